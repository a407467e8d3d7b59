/*
 * Plain holder for the review prompt settings that ReviewManager parses from review_info.json: the
 * dialog texts plus the rules for when the prompt may appear.
 */
package fentelio.support.review;

public class ReviewInfo {
    private String title;
    /**
     * Defaults to false, so checkReview shows nothing until a loaded file sets it true.
     */
    private boolean canShowReview;
    private String message;
    /**
     * Number of checkReview calls needed before the first dialog.
     */
    private int activeCount;
    private String goText;
    private String cancelText;
    /**
     * In minutes; checkReview multiplies it by 60*1000 to get the gap between later dialogs.
     */
    private long resetTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCanShowReview() {
        return canShowReview;
    }

    public void setCanShowReview(boolean canShowReview) {
        this.canShowReview = canShowReview;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public String getGoText() {
        return goText;
    }

    public void setGoText(String goText) {
        this.goText = goText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public long getResetTime() {
        return resetTime;
    }

    public void setResetTime(long resetTime) {
        this.resetTime = resetTime;
    }
}
