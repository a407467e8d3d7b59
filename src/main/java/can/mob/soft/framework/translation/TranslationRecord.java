/*
 * Plain serializable holder for one translation's two languages and two texts.
 */
package can.mob.soft.framework.translation;

import java.io.Serializable;

public class TranslationRecord implements Serializable {

    public String sourceLanguage;
    public String targetLanguage;
    public String targetText;
    public String sourceText;

}
