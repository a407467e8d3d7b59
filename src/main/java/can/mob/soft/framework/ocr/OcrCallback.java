/*
 * OcrRecognizer calls onVisionStart first, then either onResult or onVisionFailed once.
 */
package can.mob.soft.framework.ocr;

/**
 * Answers of OcrRecognizer, all on the main thread.
 */
public interface OcrCallback {
    void onVisionStart();

    /**
     * @param result 0: the language code of the text, 1: the text
     */
    void onResult(String[] result);

    void onVisionFailed();
}
