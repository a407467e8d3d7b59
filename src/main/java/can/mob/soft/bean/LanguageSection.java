/*
 * Section-list entry typed on ExtendedLocale; its only constructor passes a header flag and a
 * label string to SectionEntity.
 */
package can.mob.soft.bean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.mob.translator.locale.ExtendedLocale;

public class LanguageSection extends SectionEntity<ExtendedLocale> {

    public LanguageSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
