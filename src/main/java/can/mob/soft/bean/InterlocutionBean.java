/*
 * A LitePal-stored record of one conversation turn: both language codes, both texts and a flag for
 * the speaking side, with plain getters and setters and no logic.
 */
package can.mob.soft.bean;

import org.litepal.crud.DataSupport;

/**
 * One utterance of a conversation and its translation. source tells which side spoke. The two
 * speaking flags are screen state only and are not stored.
 */
public class InterlocutionBean extends DataSupport {
    /**
     * LitePal assigns id when the row is saved; this class offers no accessor for it.
     */
    private long id;
    private boolean source;
    /**
     * Language codes are plain strings here, with no check on their form.
     */
    private String sourceLanguage;
    private String targetLanguage;
    private String sourceText;
    private String targetText;
    /**
     * Marked transient, so Java serialization leaves both flags out, and a bean read back starts
     * with both set to false.
     */
    private transient boolean sourceSpeek;
    private transient boolean targetSpeek;

    public boolean isSource() {
        return source;
    }

    public void setSource(boolean source) {
        this.source = source;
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

    public boolean isSourceSpeek() {
        return sourceSpeek;
    }

    public void setSourceSpeek(boolean sourceSpeek) {
        this.sourceSpeek = sourceSpeek;
    }

    public boolean isTargetSpeek() {
        return targetSpeek;
    }

    public void setTargetSpeek(boolean targetSpeek) {
        this.targetSpeek = targetSpeek;
    }
}
