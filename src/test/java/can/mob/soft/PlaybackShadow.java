/*
 * Extends Robolectric's MediaPlayer shadow with a stored PlaybackParams: setPlaybackParams keeps
 * the given object and getPlaybackParams returns that same object.
 */
package can.mob.soft;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player with playback parameters, which the app's players set for the speech
 * speed.
 */
@Implements(MediaPlayer.class)
public class PlaybackShadow extends ShadowMediaPlayer {

    /**
     * Starts non-null, so a get before any set returns default parameters.
     */
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
