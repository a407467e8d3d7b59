/*
 * A LitePal-stored history entry with the same fields as FavorBean but its own class, and so its
 * own table, which keeps history and phrasebook rows apart.
 */
package can.mob.soft.framework.model;

import org.litepal.crud.DataSupport;

/**
 * One translation in the history list.
 */
public class HistoryBean extends DataSupport {
    /**
     * Assigned by LitePal on save and readable through getId, which callers can use to find this
     * row.
     */
    private long id;
    private String sourceLanguage;
    private String targetLanguage;
    private String sourceText;
    /**
     * All four strings stay null until they are set.
     */
    private String targetText;

    public long getId() {
        return id;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getTargetText() {
        return targetText;
    }

    public void setTargetText(String targetText) {
        this.targetText = targetText;
    }
}
