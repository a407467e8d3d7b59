package fentelio.support.fileservice.event;

/**
 * Posted on EventBus by FileUpdateManager for each checked file.
 */
public class FileEvent {
    private String fileName;
    /**
     * 0 when the local copy is kept, 1 when a new file is ready, 2 when the download failed.
     */
    private int status;

    public FileEvent(String fileName, int status) {
        this.fileName = fileName;
        this.status = status;
    }
}
