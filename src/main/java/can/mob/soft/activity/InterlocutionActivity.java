/*
 * Runs a two-way spoken conversation translator. Tapping either language label starts speech
 * recognition, and the first recognized phrase is appended as a new entry. The phrase is then
 * translated by one of two engines, saved to history, and its result is read aloud. The isSource
 * field remembers which side spoke, and every later step uses it to decide the translation
 * direction. Both translation callbacks fill in the last entry of the list. Synthesized audio is
 * cached by language and text and played through one shared MediaPlayer, and the entries' speaking
 * flags follow its play and stop state.
 */
package can.mob.soft.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.adapter.InterlocutionAdapter;
import can.mob.soft.bean.InterlocutionBean;
import can.mob.soft.framework.RapidTapGuard;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.translation2.TranslationContract;
import can.mob.soft.framework.translation2.TranslationDialogView;
import can.mob.soft.framework.dialog.LoadingDialog;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.service.CameraTranslatorConfig;
import can.mob.soft.history.InterlocutionHistory;
import can.mob.soft.widget.LanguageSelectView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;

import com.caldenex.libgoogletranslator.GoogleTranslator;
import com.caldenex.libgoogletranslator.exception.TranslateException;

import io.candy.common.util.CommonUtils;
import io.candy.common.util.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePalApplication;

/**
 * The activity itself is the listener for clicks, both language pickers, the translation dialog
 * presenter and both translation engines, so all results come back to this one object.
 */
public class InterlocutionActivity extends AppCompatActivity implements View.OnClickListener, TranslationContract.TranslationPresenter, LanguageSelectView.TargetCallback, LanguageSelectView.SourceCallback, MicrosoftTranslator.TranslateCallback, GoogleTranslator.TranslationListener {
    private LanguageSelectView lsv;
    private ImageView backImageView;
    private ImageView deleteImageView;
    private TextView target_language;
    private TextView source_language;
    private RecyclerView recyclerView;
    /**
     * This is the same list instance the adapter is built on. Entries are edited or cleared in
     * place and then notifyDataSetChanged is called, which keeps the adapter bound to it.
     */
    private List<InterlocutionBean> interlocutions = new ArrayList<>();
    private InterlocutionAdapter adapter;
    /**
     * Assigned only in setView. translate, onSuccess and onTranslated call it without a null
     * check, so it must be set before the first recognition result arrives.
     */
    private TranslationContract.TranslationView translationService;
    /**
     * True when the last phrase was spoken in the source language, false for the target language.
     * It is set before recognition starts and is read again when the result and its translation
     * arrive.
     */
    private boolean isSource = true;
    private String targetLanguage;
    private MediaPlayer mediaPlayer;
    /**
     * Maps "ttsLanguage:text" to the path of a synthesized audio file. It lives only in memory, so
     * it is empty again whenever the activity is recreated.
     */
    private HashMap<String, String> ttsCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interlocution);
        initView();
    }

    private void initView() {
        lsv = findViewById(R.id.language_select_view);
        lsv.setCallback(this);
        lsv.setSourceCallback(this);
        target_language = findViewById(R.id.target_language);
        source_language = findViewById(R.id.source_language);
        target_language.setClickable(true);
        source_language.setClickable(true);
        target_language.setOnClickListener(this);
        source_language.setOnClickListener(this);
        recyclerView = findViewById(R.id.interlocution_rc);
        backImageView = findViewById(R.id.btn_back);
        backImageView.setClickable(true);
        backImageView.setOnClickListener(this);
        deleteImageView = findViewById(R.id.btn_delete);
        deleteImageView.setClickable(true);
        deleteImageView.setOnClickListener(this);
        TranslationDialogView.attach(this, this);
        // setAdapter must run before setOnItemChildClickListener, because that method dereferences
        // adapter.
        setAdapter();
        updateTranslationInfo();
        setOnItemChildClickListener();
    }

    private void setOnItemChildClickListener() {

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_source_sound:
                        Log.d("22", "source");
                        // A new clip starts only when nothing is playing. Taps that arrive during
                        // playback are ignored here.
                        if (mediaPlayer == null || !mediaPlayer.isPlaying())
                            speak(interlocutions.get(position).getSourceText(), true, position, true);
                        break;
                    case R.id.item_target_sound:
                        Log.d("22", "target");
                        if (mediaPlayer == null || !mediaPlayer.isPlaying())
                            speak(interlocutions.get(position).getTargetText(), true, position, false);
                        break;
                }
            }
        });
    }

    private void setAdapter() {
        List<InterlocutionBean> data = InterlocutionHistory.getInterlocutions();
        // Both branches leave the list equal to the saved history. The list is refilled in place
        // rather than replaced.
        if (interlocutions.isEmpty())
            interlocutions.addAll(data);
        else {
            interlocutions.clear();
            interlocutions.addAll(data);
        }

        adapter = new InterlocutionAdapter(R.layout.item_interlocution_rc, interlocutions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEmptyView(emptyView());
        recyclerView.setAdapter(adapter);
        // Scrolls to the newest entry; for example, 5 saved entries scroll to position 4.
        if (!data.isEmpty())
            recyclerView.scrollToPosition(data.size() - 1);
    }

    /**
     * Inflated without a parent. The adapter shows this view while the list is empty.
     */
    private View emptyView() {
        return getLayoutInflater().inflate(R.layout.interlocution_empty_rv, null);
    }

    /**
     * Reads both stored locale codes and refreshes both labels.
     */
    private void updateTranslationInfo() {

        String source = TranslateSettings.getSourceLocale(LitePalApplication.getContext());
        String target = TranslateSettings.getTargetLocale(LitePalApplication.getContext());

        setLanguageView(source, source_language);
        setLanguageView(target, target_language);
    }

    /**
     * Refreshes only the target label, while onSourceChanged refreshes both.
     */
    @Override
    public void onTargetChanged() {
        targetLanguage = TranslateSettings.getTargetLocale(LitePalApplication.getContext());
        setLanguageView(targetLanguage, target_language);
    }

    @Override
    public void onSourceChanged() {
        updateTranslationInfo();
    }

    /**
     * Sets the label to the locale's display language. The Locale.TRADITIONAL_CHINESE constant
     * also gets its country in parentheses, for example "Chinese(Taiwan)". When the app locale is
     * es_ES, the first letter is uppercased and the rest lowercased, for example "español" becomes
     * "Español".
     */
    private void setLanguageView(String language, TextView textView) {
        Locale local = LanguageManager.toLocale(language);
        // This is a reference comparison, so it matches only when toLocale returns that exact
        // constant object.
        if (local == Locale.TRADITIONAL_CHINESE) {
            String l = local.getDisplayLanguage();
            if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
                String result = l.substring(0, 1).toUpperCase() + l.substring(1).toLowerCase();
                textView.setText(result + "(" + local.getDisplayCountry() + ")");
            } else {
                textView.setText(l + "(" + local.getDisplayCountry() + ")");
            }
        } else {
            if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
                String l = local.getDisplayLanguage();
                String result = l.substring(0, 1).toUpperCase() + l.substring(1).toLowerCase();
                textView.setText(result);
            } else {
                textView.setText(local.getDisplayLanguage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_delete:
                // With an empty conversation the delete button does nothing.
                if (!interlocutions.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InterlocutionActivity.this);
                    builder.setTitle(R.string.interlocution_dialog_title);
                    builder.setMessage(R.string.interlocution_dialog_message);
                    builder.setPositiveButton(R.string.interlocution_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Clears the persisted history first, then empties the in-memory list
                            // and refreshes the view.
                            InterlocutionHistory.clearInterlocutions();
                            if (interlocutions != null) {
                                interlocutions.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.interlocution_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();
                }
                break;
            case R.id.source_language:
                // isSource is set before launching recognition, so onActivityResult knows which
                // language was spoken. The request code 33333 is the one checked there.
                isSource = true;
                AppFileUtils.startSpeechRecognition(InterlocutionActivity.this, 33333, true);
                break;
            case R.id.target_language:
                isSource = false;
                AppFileUtils.startSpeechRecognition(InterlocutionActivity.this, 33333, false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled or failed recognition, and an empty first result are all
        // ignored. Only the first candidate in the result list is used.
        if (requestCode == 33333) {
            if (data != null && resultCode == RESULT_OK) {
                List<String> speech = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (speech != null && speech.size() > 0) {
                    Log.d("22", speech.get(0));
                    if (!TextUtils.isEmpty(speech.get(0))) {
                        InterlocutionBean bean = new InterlocutionBean();
                        bean.setSource(isSource);
                        // For the target side, the two languages are swapped so that the entry's
                        // source language is always the one actually spoken.
                        if (isSource) {
                            bean.setSourceLanguage(TranslateSettings.getSourceLocale(LitePalApplication.getContext()));
                            bean.setTargetLanguage(TranslateSettings.getTargetLocale(LitePalApplication.getContext()));
                        } else {
                            Log.d("22", "!!!" + TranslateSettings.getTargetLocale(LitePalApplication.getContext()));
                            bean.setSourceLanguage(TranslateSettings.getTargetLocale(LitePalApplication.getContext()));
                            bean.setTargetLanguage(TranslateSettings.getSourceLocale(LitePalApplication.getContext()));
                        }
                        bean.setSourceText(speech.get(0));
                        // The entry is added before translating, with no target text. The
                        // translation callbacks later fill in this last entry.
                        interlocutions.add(bean);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(interlocutions.size() - 1);
                        translate(speech.get(0));
                    }
                }
            }
        }
    }

    /**
     * Does nothing when checkNetwork fails or canTranslate rejects the text. Blank or
     * whitespace-only text shows a hint instead. Otherwise it picks the direction from isSource
     * and sends the text to one of the engines.
     */
    private void translate(String originalText) {
        if (translationService.checkNetwork()) {
            if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(originalText.trim())) {
                //Translation
                if (translationService.canTranslate(originalText)) {
                    // With isSource false, the stored target locale becomes the source. For
                    // example, with settings source en and target fr, a target-side phrase is
                    // translated fr to en.
                    String sourceLanguage;
                    String targetLanguage;
                    if (isSource) {
                        sourceLanguage = TranslateSettings.getSourceLocale(getApplicationContext());
                        targetLanguage = TranslateSettings.getTargetLocale(getApplicationContext());
                    } else {
                        sourceLanguage = TranslateSettings.getTargetLocale(getApplicationContext());
                        targetLanguage = TranslateSettings.getSourceLocale(getApplicationContext());
                    }
                    // Identical languages skip the network entirely. For example, with both set to
                    // en, onSuccess("en", text, "en", text) echoes the phrase back as its own
                    // translation.
                    if (sourceLanguage.equals(targetLanguage)) {
                        onSuccess(sourceLanguage, originalText, targetLanguage, originalText);
                    } else {
                        ExtendedLocale source = new ExtendedLocale();
                        // An empty source code means auto-detect, so the source locale is left
                        // unset.
                        if (TextUtils.isEmpty(sourceLanguage)) {
                            source.isAuto = true;
                        } else {
                            source.isAuto = false;
                            source.locale = LanguageManager.toLocale(sourceLanguage);
                        }

                        ExtendedLocale target = new ExtendedLocale();
                        target.isAuto = false;
                        target.locale = LanguageManager.toLocale(targetLanguage);

                        LanguageManager manager = LanguageManager.getInstance();
                        if (manager.isSameGroup(source, target)) {
                            // Language pairs in the same group go to the Microsoft translator with
                            // its key. All other pairs go to Google with its key and headers.
                            manager.translate(this, originalText, source, target, this, CameraTranslatorConfig.getInstance().getMicrosoftKey());
                        } else {
                            //goole翻译的源和目标语种
                            manager.translateWithGoogle(originalText, source.getTag(), target.getTag(), this, CameraTranslatorConfig.getInstance().getGoogleKey(), CameraTranslatorConfig.getInstance().getHeaders());
                        }
                    }
                }
            } else {
                // This else belongs to the blank-text check, not to the network check.
                showInvalidTextHint();
            }

        }
    }

    /**
     * lsv serves only as the anchor view for the toast.
     */
    private void showInvalidTextHint() {
        CommonUtils.showCustomToast(lsv, R.string.hint_please_enter_valid_text);
    }

    @Override
    public void onError(TranslateException e) {
        // Failures during a burst of rapid taps are treated as transient and retried, while other
        // failures drop the pending entry.
        boolean isRapidTaps = RapidTapGuard.getInstance().isRapidTap();
        /**
         * 连续快速翻译，我们认为某些情况下翻译失败了，需要自动触发翻译。
         */
        retryIfRapidTaps(isRapidTaps);
    }

    private void retryIfRapidTaps(boolean isRapidTaps) {
        if (isRapidTaps) {
            Log.d("22", "翻译失败，需要再次触发翻译.");
            // The retry translates the last entry's source text again, using the current isSource.
            translate(interlocutions.get(interlocutions.size() - 1).getSourceText());
        } else {
            onTranslationFailed();
        }
    }

    /**
     * Fills in the last entry with the result after Html.fromHtml strips markup and decodes
     * entities, so "&#39;" becomes "'". The same bean is removed and re-added at the end, which
     * leaves its position unchanged. History is saved even if the list is empty.
     */
    @Override
    public void onSuccess(String sl, String orginText, String tl, String resultText) {
        if (!interlocutions.isEmpty()) {
            InterlocutionBean bean = interlocutions.get(interlocutions.size() - 1);
            resultText = Html.fromHtml(resultText).toString();
            bean.setTargetText(resultText);
            interlocutions.remove(interlocutions.size() - 1);
            interlocutions.add(bean);
            adapter.notifyDataSetChanged();
        }
        InterlocutionHistory.saveInterlocution(sl, tl, orginText, resultText, isSource);

        translationService.recordUsage(orginText);
        // Passing fromItem false makes speak pick the voice language from the settings rather than
        // from an entry. engineSpeaking then marks the last entry's target side.
        speak(resultText, false, 0, false);
    }

    private void onTranslationFailed() {
        // Assumes the list is non-empty, since it removes the last entry, which is the phrase
        // awaiting translation.
        interlocutions.remove(interlocutions.size() - 1);
        adapter.notifyDataSetChanged();
        CommonUtils.showCustomToast(lsv, R.string.interlocution_translation_failed);
    }

    @Override
    public void onError() {
        onTranslationFailed();
    }

    /**
     * Works like onSuccess, but the history stores only each locale's language code, so zh_TW is
     * saved as "zh". The bean is edited in place without being re-added.
     */
    @Override
    public void onTranslated(ExtendedLocale from, String originalText, ExtendedLocale to, String translatedText) {
        if (!interlocutions.isEmpty()) {
            InterlocutionBean bean = interlocutions.get(interlocutions.size() - 1);
            translatedText = Html.fromHtml(translatedText).toString();
            bean.setTargetText(translatedText);
            adapter.notifyDataSetChanged();
        }
        InterlocutionHistory.saveInterlocution(from.locale.getLanguage(), to.locale.getLanguage(), originalText, translatedText, isSource);
        translationService.recordUsage(originalText);
        speak(translatedText, false, 0, false);
    }

    @Override
    public void onLimitReached() {

    }

    @Override
    public void onSubscribeRequested() {

    }

    /**
     * Stores the view that translate and both success callbacks depend on.
     */
    @Override
    public void setView(TranslationContract.TranslationView callback) {
        this.translationService = callback;
    }

    /**
     * A call made while audio is playing acts as a stop button: it stops the player and returns
     * without speaking. Otherwise it resolves the language, either from the tapped entry or from
     * the settings. It then plays a cached file if one exists, or synthesizes the speech, copies
     * it to a new file, caches it and plays it.
     */
    protected void speak(String text, boolean fromItem, int itemPos, boolean isSource) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            // Clears the speaking flag for the entry and side passed to this call.
            engineSpeaking(false, fromItem, itemPos, isSource);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String language = "";
        if (!fromItem) {
            // Here isSource is the parameter, which shadows the field. True selects the stored
            // target locale.
            if (isSource == true) {
                language = TranslateSettings.getTargetLocale(this);
            } else {
                language = TranslateSettings.getSourceLocale(this);
            }
        } else {
            if (isSource) {
                language = interlocutions.get(itemPos).getSourceLanguage();
            } else {
                language = interlocutions.get(itemPos).getTargetLanguage();
            }
        }
        Log.d("22", language + "@@@" + text);
        String ttsLanguage = LanguageManager.toLocale(language).toString();
        // Languages the Microsoft voice does not support show a toast, and no audio request is
        // made.
        if (!MicrosoftTranslator.getInstance().isSpeakLanguage(ttsLanguage)) {
            showSpeakNotSupport();
            return;
        }

        // Keyed by language and text, since the same text sounds different in each language.
        final String cacheKey = ttsLanguage + ":" + text;
        // For example, English text "Hello" uses the key "en_US:Hello".
        String audioPath = ttsCache.get(cacheKey);
        if (audioPath != null) {
            File audioFile = new File(audioPath);
            // If the cached file has been deleted, the code falls through to synthesize again, and
            // the cache entry is overwritten on success.
            if (audioFile.exists()) {
                playAudio(audioFile, fromItem, itemPos, isSource);
                return;
            }
        }

        final LoadingDialog loading = new LoadingDialog(this);
        // The destination file is created before the request and deleted again if synthesis fails.
        final File target = AppFileUtils.createTtsAudioFile(getApplicationContext(), ttsLanguage);
        loading.show();
        MicrosoftTranslator.getInstance().speak(getApplicationContext(), text, ttsLanguage, new MicrosoftTranslator.SpeakCallback() {
            @Override
            public void onError() {
                // Callbacks that arrive after the activity starts finishing are dropped.
                if (!isFinishing()) {
                    if (loading != null) {
                        loading.dismiss();
                    }
                    if (target != null) {
                        target.delete();
                    }
                }
            }

            @Override
            public void onSuccess(File file) {
                if (!isFinishing()) {
                    // The audio is copied, cached and played only while the loading dialog is
                    // still showing.
                    if (loading != null && loading.isShowing()) {

                        loading.dismiss();

                        // If the copy fails, nothing is cached or played.
                        boolean success = AppFileUtils.copyFile(file, target);
                        if (success) {
                            ttsCache.put(cacheKey, target.getAbsolutePath());
                            playAudio(target, fromItem, itemPos, isSource);
                        }
                    }
                }
            }
        }, CameraTranslatorConfig.getInstance().getMicrosoftKey());
    }

    /**
     * Mirrors playback state into the entries so the adapter can redraw the speaker icons. Each
     * bean is removed and re-added at the same index, so the order never changes.
     */
    private void engineSpeaking(boolean speaking, boolean fromItem, int itemPos, boolean isSource) {
        // The conversation may have been cleared while the audio played; a new result has
        // itemPos 0, so this also covers an empty list.
        if (itemPos >= interlocutions.size()) {
            return;
        }
        if (fromItem) {
            InterlocutionBean bean = interlocutions.get(itemPos);
            if (isSource) {
                bean.setSourceSpeek(speaking);
            } else {
                bean.setTargetSpeek(speaking);
            }
            interlocutions.remove(itemPos);
            interlocutions.add(itemPos, bean);
        } else {
            // Results of a fresh translation are spoken with itemPos 0, so the guard above only
            // requires a non-empty list. The flag goes on the last entry, which is the one just
            // translated.
            InterlocutionBean lastBean = interlocutions.get(interlocutions.size() - 1);
            lastBean.setTargetSpeek(speaking);
            interlocutions.remove(interlocutions.size() - 1);
            interlocutions.add(lastBean);
        }
        adapter.notifyDataSetChanged();
    }

    private void showSpeakNotSupport() {
        CommonUtils.showCustomToast(lsv, R.string.label_speech_not_available);
    }


    /**
     * Reuses one player for all clips. reset returns it to the idle state so a new data source can
     * be set even after an earlier clip.
     */
    private void playAudio(File audio, boolean fromItem, int itemPos, boolean isSource) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();

        try {
            FileInputStream fis = new FileInputStream(audio);
            mediaPlayer.setDataSource(fis.getFD());
            // The player holds its own copy of the descriptor once setDataSource returns.
            fis.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The flags are cleared before stopping, so the item shows as idle as soon as
                    // the clip ends.
                    engineSpeaking(false, fromItem, itemPos, isSource);
                    mp.stop();
                }
            });
            // prepare is synchronous, so start can follow directly.
            mediaPlayer.prepare();
            // Playback speed needs API 23 or later. Older devices always play at normal speed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Map the stored speed setting (50 = normal) to a playback rate
                float p = 1.0f;
                // The speed preference defaults to 50, which means normal speed.
                int sp = (Integer) PreferenceUtils.get(this, "speed", 50);
                if (sp == 50) {
                    p = 1.0f;
                } else if (sp < 50) {
                    // Below 50, the rate is 0.5 + sp × 0.01, so 20 gives 0.7 and 0 gives 0.5.
                    p = (float) ((sp * 0.01) + 0.5);
                } else if (sp > 50) {
                    sp = sp - 50;
                    // Above 50, the rate is 1 + (sp − 50) × 0.02, so 75 gives 1.5 and 100 gives
                    // 2.0.
                    p = (float) ((sp * 0.02) + 1);
                }
                Log.d("22", p + "");
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(p));
            }
            mediaPlayer.start();
            engineSpeaking(true, fromItem, itemPos, isSource);
        } catch (IOException e) {
            Log.d("22", e.toString());
            engineSpeaking(false, fromItem, itemPos, isSource);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the shared player. It is set to null so nothing touches a released
        // instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
