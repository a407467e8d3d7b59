/*
 * Base activity for text translation with spoken playback. translateText validates input through
 * the TranslationView given to setView, then sends the text either to LanguageManager.translate or
 * to its Google path. Both result callbacks, onSuccess and onTranslated, filter out stale results,
 * store a TranslationRecord as the tag of a hidden holder view, save history and call showResult.
 * speakText fetches or reuses synthesized audio and plays it through a single MediaPlayer that
 * playAudio creates lazily and onDestroy releases.
 */
package can.mob.soft.framework.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import can.mob.soft.framework.FavorHelper;
import can.mob.soft.framework.HistoryStore;
import can.mob.soft.framework.RapidTapGuard;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.dialog.LoadingDialog;
import can.mob.soft.framework.service.CameraTranslatorConfig;
import can.mob.soft.framework.translation.TranslationRecord;
import can.mob.soft.framework.translation2.TranslationContract;
import can.mob.soft.framework.translation2.TranslationDialogView;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.util.KeyboardVisibilityDetector;

import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;
import com.caldenex.libgoogletranslator.GoogleTranslator;
import com.caldenex.libgoogletranslator.exception.TranslateException;

import io.candy.common.util.PrefsUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public abstract class BaseKeyboardActivity extends AppCompatActivity implements
		View.OnClickListener, TranslationContract.TranslationPresenter,
		KeyboardVisibilityDetector.KeyboardListener,
		MicrosoftTranslator.TranslateCallback, GoogleTranslator.TranslationListener {

	private MediaPlayer player;
	/**
	 * Maps source text to the path of its synthesized audio file for this activity's lifetime. An
	 * entry is only used while its file still exists.
	 */
	private HashMap<String, String> audioCache =  new HashMap<String, String>();
	/**
	 * Never shown; it only carries the current TranslationRecord as its tag, which getViewTag and
	 * setViewTag read and replace.
	 */
	private View tagHolder;
	private String lastTargetLanguage;
	private String lastTranslatedText;
	protected abstract void showResult(String translatedText, boolean favored);

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());
		tagHolder = new View(this);
		initViews();

		TranslationDialogView.attach(this, this);
	}

	protected abstract void setSpeakSupported(boolean supported);
	protected abstract int getLayoutId();
	protected abstract void onTranslateFailed(boolean retry);
	protected abstract void initViews();
	protected abstract void onPlaybackStopped();
	protected abstract void onPlaybackStarted();
	protected abstract void onEmptyInput();
	protected abstract void onTranslationStart();
	protected abstract void onSpeechNotAvailable();

	protected void refreshSpeakButton() {
		String language = TranslateSettings.getTargetLocale(this);
		// Passes to setSpeakSupported whether the target language supports speech.
		setSpeakSupported(MicrosoftTranslator.getInstance().isSpeakLanguage(language));
	}

	@Override
	protected void onDestroy() {
		// Releases the player whatever its state. stopPlayback below acts only while audio is
		// playing.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}

	protected void stopPlayback() {
		// translateText and speakText only stop the player, but this method also releases it, so
		// playAudio will create a new one.
		if(player != null && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
			onPlaybackStopped();
		}
	}

	protected abstract String getInputText();

	protected void translateText(String sourceText) {
		// Audio is stopped but the player is kept; playAudio resets it before reuse.
		if(player != null && player.isPlaying()) {
			player.stop();
			onPlaybackStopped();
		}

		// checker comes from setView and is used without a null check, so setView must have run
		// before any translation. A failed network check ends the call here with no callback.
		if(checker.checkNetwork()) {
			// Whitespace-only input, such as three spaces, counts as empty.
			if(TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(sourceText.trim())) {
				onEmptyInput();
				return;
			}

			if (!checker.canTranslate(sourceText)) {
				return;
			}

			onTranslationStart();
			String sourceLocale = TranslateSettings.getSourceLocale(getApplicationContext());
			String targetLocale = TranslateSettings.getTargetLocale(getApplicationContext());
			// When the source and target locales are the same, the network is skipped and the
			// input itself is reported as the translation. sourceLocale is assumed non-null here;
			// an empty value means automatic detection.
			if(sourceLocale.equals(targetLocale)) {
				onSuccess(sourceLocale, sourceText, targetLocale, sourceText);
			} else {
				ExtendedLocale source = new ExtendedLocale();
				if (TextUtils.isEmpty(sourceLocale)) {
					source.isAuto = true;
				} else {
					source.isAuto = false;
					source.locale = LanguageManager.toLocale(sourceLocale);
				}
				ExtendedLocale target = new ExtendedLocale();
				target.isAuto = false;
				target.locale = LanguageManager.toLocale(targetLocale);
				LanguageManager lm = LanguageManager.getInstance();
				// Languages in the same group use LanguageManager.translate with the Microsoft
				// key. Other pairs go through the Google path with that key and its headers, using
				// locale tags.
				if (lm.isSameGroup(source, target)) {
					lm.translate(this, sourceText, source, target, this,
							CameraTranslatorConfig.getInstance()
									.getMicrosoftKey());
				} else {
					lm.translateWithGoogle(sourceText, source.getTag(),
							target.getTag(), this, CameraTranslatorConfig
									.getInstance().getGoogleKey(),
							CameraTranslatorConfig.getInstance().getHeaders());
				}
			}
		}
	}

	/**
	 * A call during playback only stops the audio. Empty text is ignored. A language that can't be
	 * spoken goes to onSpeechNotAvailable.
	 */
	protected void speakText(final String text) {
		if (player != null && player.isPlaying()) {
			player.stop();
			onPlaybackStopped();
			return;
		}

		if(TextUtils.isEmpty(text)) {
			return;
		}


		String targetLocale = TranslateSettings.getTargetLocale(this);
		String language = LanguageManager.toLocale(targetLocale).toString();
		if (!MicrosoftTranslator.getInstance().isSpeakLanguage(language)) {
			onSpeechNotAvailable();
			return;
		}

		String audioPath = audioCache.get(text);
		if(audioPath != null) {
			File audio = new File(audioPath);
			if(audio.exists()) {
				playAudio(audio);
				return;
			}
		}

		final LoadingDialog loading = new LoadingDialog(this);

		// The audio file path is chosen before the request, and onError deletes that file if the
		// request fails.
		final File audioFile = AppFileUtils
				.createTtsAudioFile(getApplicationContext(), language);

		loading.show();
		MicrosoftTranslator.getInstance().speak(getApplicationContext(), text,
				language, new MicrosoftTranslator.SpeakCallback() {
					@Override
					public void onSuccess(File audio) {
						// Results that arrive after the activity starts finishing are dropped.
						if (isFinishing()) {
							return;
						}

						// The loading dialog can be cancelled by touching outside it. Once it is
						// gone, the result is ignored, so a cancelled request never plays.
						// Otherwise the audio is copied into the TTS file, cached by text and then
						// played; if the copy fails, nothing plays.
						if(loading != null && loading.isShowing()) {
							loading.dismiss();
							if (AppFileUtils.copyFile(audio, audioFile)) {
								audioCache.put(text, audioFile.getAbsolutePath());
								playAudio(audioFile);
							}
						}
					}

					@Override
					public void onError() {
						if (isFinishing()) {
							return;
						}

						if(loading != null) {
							loading.dismiss();
						}
						if (audioFile != null) {
							audioFile.delete();
						}
					}
				}, CameraTranslatorConfig.getInstance().getMicrosoftKey());
	}

	private void playAudio(File audio) {
		try {
			// One MediaPlayer is reused across plays. reset returns it to the idle state so a new
			// data source can be set.
			if (player == null) {
				player = new MediaPlayer();
			}
			player.reset();
			player.setDataSource(getApplicationContext(), Uri.fromFile(audio));
			// On completion the subclass is told that playback stopped, and the player is stopped
			// but kept for reuse.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mPlayer) {
					onPlaybackStopped();
					mPlayer.stop();
				}
			});
			// prepare runs synchronously. Any IOException from setting the source or preparing
			// lands in the catch, which reports playback as stopped.
			player.prepare();

			// Playback speed can only be set from Android M onward, so older devices play at
			// normal speed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				// Maps the 0-100 speed setting to a playback rate between 0.5x and 2.0x
				int data = (int)PrefsUtils.get(this, "speed", 50);
				float speed;
				// Worked values: a setting of 0 gives 0.5, 25 gives 0.75, 50 gives 1.0, 75 gives
				// 1.5 and 100 gives 2.0.
				if (data == 50){
					speed = 1;
				}else if (data < 50){
					speed = (float) (0.5 + 0.01 * data);
				}else if (data > 50){
					data = data - 50;
					speed = (float) (1 + data * 0.02);
				}else{
					speed = 1;
				}
				Log.d("22",""+speed);
				player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
			}
			player.start();
			onPlaybackStarted();
		} catch (IOException e) {
			onPlaybackStopped();
		}
	}

	/**
	 * Assigned only in setView. It supplies the network check, the canTranslate gate and
	 * recordUsage.
	 */
	private TranslationContract.TranslationView checker;

	protected void hideSoftInput(EditText editor) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
	}

	@Override
	public void onError(TranslateException e) {
		// The retry flag passed on is whatever RapidTapGuard reports for the current tap pattern.
		onTranslateFailed(RapidTapGuard.getInstance().isRapidTap());
	}

	@Override
	public void onSuccess(final String sourceLanguage,
                          final String sourceText, final String targetLanguage,
                          String targetText) {
		if(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
			return;
		}

		// If the input was cleared while the request was in flight, the late result is dropped
		// without touching history.
		if(TextUtils.isEmpty(getInputText())) {
			return;
		}

		// The result is treated as HTML, so entities and tags become plain text before it is
		// stored or shown.
		targetText = Html.fromHtml(targetText).toString();
		lastTargetLanguage = targetLanguage;
		lastTranslatedText = targetText;

		checker.recordUsage(sourceText);

		final TranslationRecord rec = new TranslationRecord();
		rec.sourceLanguage = sourceLanguage;
		rec.sourceText = sourceText;
		rec.targetLanguage = targetLanguage;
		rec.targetText = targetText;

		// The record becomes the current tag, which subclasses can read through getViewTag.
		tagHolder.setTag(rec);

		final boolean favored = FavorHelper.isFavored(rec.sourceLanguage,
				rec.targetLanguage, rec.sourceText);

        refreshSpeakButton();

		hideWindowSoftInput();

		// History is saved on HistoryStore's background thread, so showResult does not wait for
		// the database.
		HistoryStore.saveHistory(sourceLanguage, targetLanguage, sourceText, targetText);

		showResult(targetText, favored);

	}

	private void hideWindowSoftInput(){
		InputMethodManager imm = (InputMethodManager) getSystemService(BaseKeyboardActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	@Override
	public void onError() {
		onTranslateFailed(false);
	}

	protected String getLastTargetLanguage() {
		return lastTargetLanguage;
	}

	protected String getLastTranslatedText() {
		return lastTranslatedText;
	}

	@Override
	public void onTranslated(ExtendedLocale source, String sourceText,
                             ExtendedLocale target, String targetText) {
		if(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
			return;
		}

		// Unlike onSuccess, this path also drops results with empty source text. The language
		// codes here come from each locale's toString.
		if(TextUtils.isEmpty(sourceText)) {
			return;
		}

		if(TextUtils.isEmpty(getInputText())) {
			return;
		}

		targetText = Html.fromHtml(targetText).toString();
		lastTargetLanguage = target.locale.toString();
		lastTranslatedText = targetText;

		checker.recordUsage(sourceText);

		final TranslationRecord rec = new TranslationRecord();
		rec.sourceLanguage = source.locale.toString();
		rec.sourceText = sourceText;
		rec.targetLanguage = target.locale.toString();
		rec.targetText = targetText;

		tagHolder.setTag(rec);

		final boolean favored = FavorHelper.isFavored(rec.sourceLanguage,
				rec.targetLanguage, rec.sourceText);


        refreshSpeakButton();

		hideWindowSoftInput();

		HistoryStore.saveHistory(source.locale.toString(), target.locale.toString(), sourceText, targetText);

		showResult(targetText, favored);
	}

	@Override
	public void setView(TranslationContract.TranslationView view) {
		checker = view;
	}

	protected Object getViewTag() {
		return tagHolder.getTag();
	}

	protected void setViewTag(Object tag) {
		tagHolder.setTag(tag);
	}

}
