package fentelio.support.ads.base.event;

/**
 * Posted on EventBus when the ad for a key in ad_list.json is ready to show.
 */
public class AdLoadedEvent {
    private String key;

    public AdLoadedEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
