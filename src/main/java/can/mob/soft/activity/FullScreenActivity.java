/*
 * Shows the text passed in the intent full screen and, when MicrosoftTranslator can speak the
 * language, reads it aloud. speak works as a toggle: a tap during playback stops it. Otherwise it
 * plays a cached audio file for the same text, or it fetches speech, copies it into a new TTS
 * file, caches that file's path and hands it to speakFromFile. One MediaPlayer is created lazily,
 * reused for every play and released in onDestroy.
 */
package can.mob.soft.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.framework.dialog.LoadingDialog;
import can.mob.soft.framework.service.CameraTranslatorConfig;
import can.mob.soft.framework.util.AppFileUtils;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;

import io.candy.common.util.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class FullScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private MediaPlayer mediaPlayer;
    private String language;
    private String text;
    private ImageView soundButton;
    /**
     * Maps the spoken text to the absolute path of its copied audio file. It is keyed by text
     * alone, and language stays fixed for the activity's lifetime because it comes from the
     * intent.
     */
    private HashMap<String, String> audioCache = new HashMap<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        Intent intent = getIntent();
        language = intent.getStringExtra("language");
        text = intent.getStringExtra("text");
        initViews();
    }

    private void initViews() {
        ImageView back = findViewById(R.id.full_screen_back);
        soundButton = findViewById(R.id.full_screen_sound);
        TextView textView = findViewById(R.id.full_screen_text);
        textView.setText(text);

        back.setOnClickListener(this);

        // The sound button gets a click listener only when the language can be spoken. Otherwise
        // it is hidden and onClick never sees its id.
        boolean isSpeakLanguage = MicrosoftTranslator.getInstance().isSpeakLanguage(language);
        if (isSpeakLanguage) {
            soundButton.setVisibility(View.VISIBLE);
            soundButton.setOnClickListener(this);
        } else {
            soundButton.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.full_screen_back:
                onBackPressed();
                break;
            case R.id.full_screen_sound:
                speak(text, language);
                break;
        }
    }

    private void showPlayIcon() {
        soundButton.setImageResource(R.drawable.icon_play);
    }

    private void showStopIcon() {
        soundButton.setImageResource(R.drawable.icon_play_light);
    }

    protected void speak(String text, String language) {
        // A tap while audio is playing only stops it. Nothing new is fetched or played.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            showPlayIcon();
        } else if (!TextUtils.isEmpty(text)) {
            // The locale string is used both for the speech request and to name the cache file.
            String locales = LanguageManager.toLocale(language).toString();
            Log.d("22",locales+"##"+language);
            String audioFilePath = audioCache.get(text);
            // A cached path is used only if the file still exists. If it does not, the code falls
            // through and fetches the audio again.
            if (audioFilePath != null) {
                File temp = new File(audioFilePath);
                if (temp.exists()) {
                    speakFromFile(temp);
                    return;
                }
            }
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            final File cacheFile = AppFileUtils.createTtsAudioFile(getApplicationContext()
                    , locales);

            loadingDialog.show();
            MicrosoftTranslator.getInstance().speak(getApplicationContext(),
                    text, locales, new MicrosoftTranslator.SpeakCallback() {
                @Override public void onSuccess(File file) {
                    if (isFinishing()) {
                        return;
                    }
                    // If the loading dialog is no longer showing when the result arrives, the
                    // result is discarded and nothing plays.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    } else {
                        return;
                    }
                    // The downloaded file is copied into cacheFile. Only a successful copy updates
                    // the cache and starts playback.
                    boolean result = AppFileUtils.copyFile(file, cacheFile);
                    if (result) {
                        audioCache.put(text, cacheFile.getAbsolutePath());
                        speakFromFile(cacheFile);
                    }
                }

                @Override public void onError() {
                    if (isFinishing()) {
                        return;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The file created in advance for this request is deleted on error, so no
                    // empty file is left behind.
                    if (cacheFile != null) {
                        cacheFile.delete();
                    }
                }
            }, CameraTranslatorConfig.getInstance().getMicrosoftKey());
        }
    }

    private void speakFromFile(@NonNull File cacheFile) {
        Log.d("22","speakFromFile");
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // Resetting returns a player that was stopped or completed to its idle state, so a new
        // data source can be set.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile
                    (cacheFile));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override public void onCompletion(MediaPlayer mediaPlayer) {
                    showPlayIcon();
                    mediaPlayer.stop();
                }
            });

            mediaPlayer.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Maps the stored speed (default 50) to a playback rate. 50 gives 1.0. Below 50
                // the rate is 0.5 + speed*0.01, so 20 gives 0.7 and 0 gives 0.5. Above 50 it is 1
                // + (speed-50)*0.02, so 75 gives 1.5 and 100 gives 2.0. Playback params exist only
                // from API 23.
                int speed = (int) PreferenceUtils.get(this, "speed", 50);
                float setSpeed;
                if (speed == 50) {
                    setSpeed = 1.0F;
                } else if (speed < 50) {
                    setSpeed = (float) (0.5 + speed * 0.01);
                } else if (speed > 50) {
                    speed = speed - 50;
                    setSpeed = (float) (1 + speed * 0.02);
                } else {
                    setSpeed = 1.0F;
                }
                Log.d("22",setSpeed+"");
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(setSpeed));
            }
            mediaPlayer.start();
            showStopIcon();
        } catch (IOException e) {
            Log.d("22","IOException");
            showPlayIcon();
        }
    }

    @Override protected void onDestroy() {
        // Stopped if needed and then released. Nulling the field keeps a released player from
        // being used again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
