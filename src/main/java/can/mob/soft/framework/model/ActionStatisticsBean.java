/*
 * A LitePal-stored row with two int counters and a long time value, exposed through plain getters
 * and setters. id has only a getter because LitePal assigns it on save.
 */
package can.mob.soft.framework.model;

import org.litepal.crud.DataSupport;

/**
 * The shared usage statistics row: the day's OCR uses and typed characters.
 */
public class ActionStatisticsBean extends DataSupport {
    private long id;
    private long lastPostTime;
    /**
     * Both counters are 0 on a new row until they are set.
     */
    private int ocrUsedTimes;
    private int textInputCharacters;

    public long getId() {
        return id;
    }

    public long getLastPostTime() {
        return lastPostTime;
    }

    public void setLastPostTime(long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public int getOcrUsedTimes() {
        return ocrUsedTimes;
    }

    public void setOcrUsedTimes(int ocrUsedTimes) {
        this.ocrUsedTimes = ocrUsedTimes;
    }

    public int getTextInputCharacters() {
        return textInputCharacters;
    }

    public void setTextInputCharacters(int textInputCharacters) {
        this.textInputCharacters = textInputCharacters;
    }
}
