/*
 * Runs text recognition on a photo, translates the recognized text, shows language labels, plays
 * spoken audio for either side and saves the photo to the gallery, while subclasses supply the
 * layout and display through abstract hooks. Control runs from recognizeIfOnline to recognizePhoto
 * to OcrRecognizer, returns through onVisionStart, onResult or onVisionFailed, and then
 * translateText picks one of two translation services. Their callbacks (onSuccess or onError with
 * an exception, onTranslated or onError()) store the result, write history and call
 * onTranslationReady. Two detached Views act only as tag holders: the source one keeps the
 * detected language code and the target one a TranslationRecord. Subclasses must set photoUri
 * during initViews or initData, and setView must supply the presenter before any network, OCR or
 * usage check runs.
 */
package can.mob.soft.framework.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import can.mob.soft.framework.ActionStatisticsHelper;
import can.mob.soft.framework.HistoryStore;
import can.mob.soft.framework.RapidTapGuard;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.translation2.TranslationContract;
import can.mob.soft.framework.translation2.TranslationDialogView;
import can.mob.soft.framework.dialog.LoadingDialog;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.event.LanguagesUpdatedEvent;
import can.mob.soft.framework.ocr.OcrCallback;
import can.mob.soft.framework.ocr.OcrRecognizer;
import can.mob.soft.framework.service.CameraTranslatorConfig;
import can.mob.soft.framework.translation.TranslationRecord;

import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;
import com.caldenex.libgoogletranslator.GoogleTranslator;
import com.caldenex.libgoogletranslator.exception.TranslateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import fentelio.support.log.Logger;

public abstract class BasePicActivity extends AppCompatActivity implements View.OnClickListener, TranslationContract.TranslationPresenter, OcrCallback, MicrosoftTranslator.TranslateCallback, GoogleTranslator.TranslationListener {
  /**
   * Detached View used only for its tag: onResult stores the OCR language code here, and both
   * success callbacks read it back as a String.
   */
  private View sourceTagView;
  /**
   * Detached View whose tag holds the TranslationRecord of the latest successful translation,
   * which subclasses read through getTargetTag.
   */
  private View targetTagView;
  /**
   * Assigned only in setView; checkNetwork, checkOcrAllowed, canTranslate, refreshUsage and
   * recordUsage all go through it.
   */
  private TranslationContract.TranslationView presenter;

  /**
   * The image to recognize and save: onCreate closes the activity if this is still null after
   * initData, and the background save reads its path.
   */
  protected Uri photoUri;

  /**
   * 标识是否正在保存图片
   */
  private boolean savingImage;

  /**
   * Media Player
   */
  private MediaPlayer mediaPlayer;

  /**
   * 语音文件path缓存
   */
  protected HashMap<String, String> audioPathCache = new HashMap<>();

  /**
   * 翻译结果文本
   */
  private String resultText;

  /**
   * 目标语言代码
   */
  private String resultLanguage;

  /**
   * 用户设置的语言
   */
  private String savedLanguage;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The user's source language is saved, then cleared to empty. Empty means auto-detect in
    // recognizePhoto and translateText. onDestroy restores the saved value only if the setting is
    // still empty on exit.
    savedLanguage = TranslateSettings.getSourceLocale(getApplicationContext());
    TranslateSettings.setSourceLocale(getApplicationContext(), "");
    setContentView(getLayoutId());
    // The tag holders are created before attach and the subclass init hooks, so tag accessors
    // called from those hooks have a view to use.
    sourceTagView = new View(this);
    targetTagView = new View(this);
    TranslationDialogView.attach(this, this);
    initViews();
    initData();
    // photoUri has to be set by the time initViews and initData return, or the activity
    // closes.
    if (photoUri == null) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Only an empty setting is replaced, so a non-empty source language set while the activity was
    // open is kept. The event tells default-bus subscribers that the languages changed.
    if (TextUtils.isEmpty(TranslateSettings.getSourceLocale(getApplicationContext()))) {
      TranslateSettings.setSourceLocale(getApplicationContext(), savedLanguage);
      EventBus.getDefault().post(new LanguagesUpdatedEvent());
    }
    // Any player left, playing or not, is stopped and released here.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    super.onDestroy();
    System.gc();
  }

  /**
   * Releases the player only while it is playing, and unlike resetPlayback it sends no
   * onPlaybackStopped; a paused or finished player stays for playAudio to reuse.
   */
  protected void releasePlayer() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * Does nothing while a save is in progress. Without permission, hasStoragePermission starts a
   * request, and the save resumes in onRequestPermissionsResult if it is granted.
   */
  protected void saveImageIfPermitted() {
    if (!savingImage) {
      if (hasStoragePermission(this)) {
        saveImageToGallery();
      }
    }
  }

  /**
   * Recognition starts only when the presenter reports a network; otherwise the call does nothing.
   */
  protected void recognizeIfOnline() {
    if (presenter.checkNetwork()) {
      recognizePhoto();
    }
  }

  /**
   * 文字转语音，并缓存语音
   */
  protected void speakAndCache(final boolean isTarget, final String text, String locale, final File cacheFile) {
    // The dialog also serves as a liveness check, because onSuccess goes on only while it is still
    // showing.
    final LoadingDialog dialog = new LoadingDialog(this);
    dialog.show();
    MicrosoftTranslator.getInstance().speak(getApplicationContext(), text, locale, new MicrosoftTranslator.SpeakCallback() {
      @Override
      public void onError() {
        dialog.dismiss();
        // On failure the cache file, if one was given, is deleted so nothing is left at the cache
        // location.
        if (cacheFile != null) {
          cacheFile.delete();

        }
      }

      @Override
      public void onSuccess(File result) {
        // If the dialog was already dismissed when the audio arrives, the result is dropped and
        // nothing is copied, cached or played.
        if (dialog == null || !dialog.isShowing()) {
          return;
        }
        dialog.dismiss();
        // The cache entry maps the spoken text to the copied file and is added only when the copy
        // succeeds; a failed copy plays nothing.
        if (AppFileUtils.copyFile(result, cacheFile)) {
          audioPathCache.put(text, cacheFile.getAbsolutePath());
          playAudio(isTarget, cacheFile);
        }
      }
    }, CameraTranslatorConfig.getInstance().getMicrosoftKey());
  }

  /**
   * Null until the first playAudio and again after any release.
   */
  public MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  /**
   * 播放指定音频文件
   */
  protected void playAudio(final boolean isTarget, File audioFile) {
    // One player is created lazily and reused. reset returns it to the idle state, so
    // setDataSource is allowed whatever the player was doing before.
    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
    }
    mediaPlayer.reset();
    try {
      mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(audioFile));
      // On completion subclasses are told first, then the player is stopped but not released, so
      // the next playAudio can reuse it.
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          onPlaybackStopped(isTarget);
          mp.stop();
        }
      });
      // prepare is synchronous and blocks until the file is ready to play.
      mediaPlayer.prepare();
      // PlaybackParams exists only from API 23, so older devices always play at normal speed.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // 获取音频速度
        int speed = ((Integer) io.candy.common.prefs.PreferenceUtils.get(this, "speed", 50)).intValue();
        //mediaPlayer播放速度
        float value = 1.0f;
        // The speed maps piecewise. Below 50 the rate is 0.5 + speed/100, so 0 gives 0.5 and 30
        // gives 0.8. Above 50 it is 1.0 + (speed-50)*0.02, so 70 gives 1.4 and 100 gives 2.0.
        if (speed == 50) {
          value = 1.0f;
        } else if (speed < 50) {
          value = (float) (0.5 + speed * 0.01);
        } else if (speed > 50) {
          value = (float) (1.0 + (speed - 50) * 0.02);
        }
        Log.d("22", "" + value);
        PlaybackParams pp = mediaPlayer.getPlaybackParams().setSpeed(value);
        mediaPlayer.setPlaybackParams(pp);
      }
      mediaPlayer.start();
      // onPlaybackStarted runs only after start; an IOException from setDataSource or prepare
      // sends onPlaybackStopped instead.
      onPlaybackStarted(isTarget);
    } catch (IOException e) {
      onPlaybackStopped(isTarget);
    }
  }

  protected abstract void onPlaybackStarted(boolean isTarget);

  protected abstract void onPlaybackStopped(boolean isTarget);

  /**
   * 图片转文字
   */
  private void recognizePhoto() {
    // Nothing happens when the subclass supplies no bitmap or the presenter refuses OCR.
    Bitmap photo = captureBitmap();
    if (photo != null) {
      if (presenter.checkOcrAllowed()) {
        // The long side is brought to 1200 pixels before recognition; scaleBitmap keeps the aspect
        // ratio.
        photo = scaleBitmap(photo, 1200);
        String sourceLanguage = TranslateSettings.getSourceLocale(getApplicationContext());

        if (TextUtils.isEmpty(sourceLanguage)) {
          //自动识别
          OcrRecognizer.recognizeText("", photo, this, CameraTranslatorConfig.getInstance().getCloudVisionKey(), CameraTranslatorConfig.getInstance().getHeaders());
        } else {
          Locale locale = LanguageManager.toLocale(sourceLanguage);
          // This is an identity comparison with the constant. On a match the hint is "zh-TW" with
          // a hyphen, whereas locale.toString() would give "zh_TW".
          if (locale == Locale.TRADITIONAL_CHINESE) {
            OcrRecognizer.recognizeText("zh-TW", photo, this, CameraTranslatorConfig.getInstance().getCloudVisionKey(), CameraTranslatorConfig.getInstance().getHeaders());
          } else {
            OcrRecognizer.recognizeText(locale.toString(), photo, this, CameraTranslatorConfig.getInstance().getCloudVisionKey(), CameraTranslatorConfig.getInstance().getHeaders());
          }
        }
      }
    }
  }

  /**
   * 按比例缩小图片
   *
   * @param target  原图
   * @param dstSide 期望的大小
   * @return 输出图片
   */
  public Bitmap scaleBitmap(Bitmap target, int dstSide) {
    // Both sides start at dstSide, so a square image becomes dstSide by dstSide.
    int dstWidth = dstSide;
    int dstHeight = dstSide;

    float sourceWidth = target.getWidth();
    float sourceHeight = target.getHeight();
    // The longer side becomes dstSide and the shorter keeps the ratio, truncated. For 3000x4000
    // with 1200, the width is 3000*1200/4000 = 900, giving 900x1200. Smaller images are scaled up
    // the same way.
    if (sourceHeight > sourceWidth) {//长按宽缩放
      dstWidth = (int) (sourceWidth * dstSide / sourceHeight);
    } else if (sourceWidth > sourceHeight) {//宽按长缩放
      dstHeight = (int) (sourceHeight * dstSide / sourceWidth);
    }
    // Bilinear filtering is off.
    return Bitmap.createScaledBitmap(target, dstWidth, dstHeight, false);
  }

  /**
   * 开始识别文字
   */
  @Override
  public void onVisionStart() {
    // Recognition callbacks can arrive after the activity starts finishing, and the UI hooks are
    // skipped then.
    if (isFinishing()) {
      return;
    }
    showRecognizing();
  }

  /**
   * 文字识别结果
   *
   * @param result 0:语言代码，1:文字结果
   */
  @Override
  public void onResult(String[] result) {
    // isDestroyed exists only from API 17, hence the version check before calling it.
    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
      return;
    }
    Logger.log("onVisionFetchSuccess:" + result[0]);
    // result[0] feeds the source label, the source tag later written to history, and the source
    // language passed to translateText.
    setSourceLanguageLabel(LanguageManager.toLocale(result[0]));
    sourceTagView.setTag(result[0]);
    showOriginalText(result[1]);
    presenter.refreshUsage();
    translateText(result[0], result[1]);

    // OCR usage is recorded once translation has started, not when it completes.
    ActionStatisticsHelper.recordOcrUsage(this);
  }

  /**
   * 识别错误
   */
  @Override
  public void onVisionFailed() {
    if (isFinishing()) {
      return;
    }
    onVisionError();
  }

  /**
   * 开始默认语言 -> 目标语言 翻译
   */
  protected void translateText(String sourceLanguage, String text) {
    // The presenter can reject the text, and then no translation callback fires at all.
    if (!presenter.canTranslate(text)) {
      return;
    }
    //获取目标语言
    String targetLanguage = TranslateSettings.getTargetLocale(getApplicationContext());
    // When source and target match, the services are skipped and onSuccess gets the unchanged text
    // as both sides, so history and onTranslationReady still run.
    if (targetLanguage.equals(sourceLanguage)) {
      onSuccess(sourceLanguage, text, targetLanguage, text);
      return;
    }
    showTranslating();
    // 开始翻译
    ExtendedLocale source = new ExtendedLocale();
    // An empty code, as from auto-detected recognition, becomes an auto-detect source locale.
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
    // Pairs in the same group go through manager.translate with the Microsoft key and come back
    // through onTranslated or onError(). Other pairs go to Google with string tags and come back
    // through onSuccess or onError(TranslateException).
    boolean isSameGroup = manager.isSameGroup(source, target);
    if (isSameGroup) {
      manager.translate(this, text, source, target, this, CameraTranslatorConfig.getInstance().getMicrosoftKey());
    } else {
      manager.translateWithGoogle(text, source.getTag(), target.getTag(), this, CameraTranslatorConfig.getInstance().getGoogleKey(), CameraTranslatorConfig.getInstance().getHeaders());
    }
  }

  /**
   * Google翻译错误
   */
  @Override
  public void onError(TranslateException exception) {
    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed()) {
      return;
    }
    // The retry flag comes from RapidTapGuard, while the Microsoft error path always passes false.
    onTranslateFailed(RapidTapGuard.getInstance().isRapidTap());
  }

  /**
   * Google翻译成功
   */
  @Override
  public void onSuccess(String sourceLanguage, String origin, String targetLanguage, String targetText) {
    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed()) {
      return;
    }
    //处理结果
    String text = Html.fromHtml(targetText).toString();
    // getTargetLanguage and getTargetText return these values.
    this.resultLanguage = targetLanguage;
    this.resultText = text;
    // History uses the source tag from onResult and the current target setting, while the record
    // and onTranslationReady use this callback's own language arguments.
    String srcLanguage = (String) sourceTagView.getTag();
    String tgtLanguage = TranslateSettings.getTargetLocale(getApplicationContext());
    HistoryStore.saveHistory(srcLanguage, tgtLanguage, origin, text);
    setTargetLanguageLabel(LanguageManager.toLocale(targetLanguage));
    presenter.recordUsage(origin);
    TranslationRecord record = new TranslationRecord();
    record.sourceLanguage = sourceLanguage;
    record.sourceText = origin;
    record.targetLanguage = targetLanguage;
    record.targetText = text;
    targetTagView.setTag(record);
    onTranslationReady(sourceLanguage, targetLanguage, origin, text);
  }

  /**
   * Both getters return null until a translation succeeds, and after that the latest result.
   */
  protected String getTargetLanguage() {
    return this.resultLanguage;
  }

  protected String getTargetText() {
    return this.resultText;
  }

  /**
   * 微软翻译错误
   */
  @Override
  public void onError() {
    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed()) {
      return;
    }
    onTranslateFailed(false);
  }

  /**
   * 微软翻译结果
   */
  @Override
  public void onTranslated(ExtendedLocale sourceLanguage, String sourceText, ExtendedLocale targetLanguage, String targetText) {
    if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed()) {
      return;
    }
    String text = Html.fromHtml(targetText).toString();
    // This stores Locale.toString(), e.g. "zh_TW" with an underscore. The Google path stores
    // targetLanguage exactly as it was passed in.
    this.resultLanguage = targetLanguage.locale.toString();
    this.resultText = text;
    String srcLanguage = (String) sourceTagView.getTag();
    String tgtLanguage = TranslateSettings.getTargetLocale(getApplicationContext());
    HistoryStore.saveHistory(srcLanguage, tgtLanguage, sourceText, text);
    TranslationRecord record = new TranslationRecord();
    // Unlike the Google path, the record and onTranslationReady use the source tag and the target
    // setting rather than the callback's locales.
    record.sourceLanguage = srcLanguage;
    record.targetLanguage = tgtLanguage;
    record.sourceText = sourceText;
    record.targetText = text;
    targetTagView.setTag(record);
    setTargetLanguageLabel(targetLanguage.locale);
    presenter.recordUsage(sourceText);
    onTranslationReady(srcLanguage, tgtLanguage, sourceText, text);
  }

  protected abstract int getLayoutId();

  protected abstract void initViews();

  protected abstract void initData();

  protected abstract void onTranslateFailed(boolean retry);

  protected abstract void showOriginalText(String text);

  protected abstract void onTranslationReady(String srcLa, String trgLa, String srcTx, String trgTx);

  protected abstract void showTranslating();

  protected abstract void onVisionError();

  protected abstract void showRecognizing();

  /**
   * Both permissions are requested together, though hasStoragePermission checks only the write
   * permission.
   */
  private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private boolean hasStoragePermission(Activity activity) {
    //检查权限
    int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (permission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(activity, storagePermissions, 10);
      return false;
    } else {
      return true;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty result array means the request was interrupted, so nothing is saved.
    if (grantResults.length == 0) {
      return;
    }
    if (requestCode == 10) {
      // grantResults follows the order of storagePermissions, so index 0 is the result for the
      // read permission.
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        saveImageToGallery();
      }
    }
  }

  /**
   * 获取待识别的图片
   */
  protected abstract Bitmap captureBitmap();

  /**
   * 图片保存完成通知
   *
   * @param path 图片路径
   */
  protected abstract void onImageSaved(String path);

  /**
   * Shown for the length of a save; set to null when it cannot be built.
   */
  LoadingDialog loadingDialog;

  private void saveImageToGallery() {
    // The flag is set first so that repeat calls through saveImageIfPermitted are ignored. It is
    // cleared in onPostExecute or when the dialog cannot be built.
    savingImage = true;
    try {
      loadingDialog = new LoadingDialog(this);
      loadingDialog.setCancelable(false);
      loadingDialog.setCanceledOnTouchOutside(false);
    } catch (Exception e) {
      savingImage = false;
      loadingDialog = null;
      return;
    }

    new AsyncTask<Void, Void, String>() {

      @Override
      protected String doInBackground(Void... params) {
        // The empty string is the failure result, and onPostExecute then skips onImageSaved.
        String filePathStr = "";
        if (photoUri == null) {
          return filePathStr;
        }

        File photoFile = new File(photoUri.getPath());
        if (!photoFile.exists()) {
          return filePathStr;
        }

        String savePath = can.mob.soft.framework.util.AppFileUtils.getSnapDownloadDir(getApplicationContext());
        // The name is Snap_ plus the current time in milliseconds, ending in .jpg.
        String fileName = "Snap_" + System.currentTimeMillis() + ".jpg";
        // 图片保存位置
        File realFile = new File(savePath, fileName);
        try {
          FileInputStream is = new FileInputStream(photoFile);
          FileOutputStream fos = new FileOutputStream(realFile);
          byte[] buffer = new byte[is.available()];
          is.read(buffer);
          fos.write(buffer);
          is.close();
          fos.close();
        } catch (FileNotFoundException e) {
          return filePathStr;
        } catch (IOException e) {
          return filePathStr;
        }
        if (!realFile.exists()) {
          return filePathStr;
        }
        // A failure to add the image to the system album is ignored, and the copied file still
        // counts as saved.
        try {
          // save to system album
          MediaStore.Images.Media.insertImage(getContentResolver(),
              realFile.getAbsolutePath(), realFile.getName(), null);
        } catch (Exception e) {
        }
        // update media database
        Uri uri = Uri.fromFile(realFile);
        // Both the scan broadcast and MediaScannerConnection are used to get the new file indexed;
        // the scan completion callback does nothing.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        MediaScannerConnection.scanFile(getApplicationContext(),
            new String[]{realFile.getAbsolutePath()}, null,
            new MediaScannerConnection.OnScanCompletedListener() {

              @Override
              public void onScanCompleted(String path, Uri uri) {
              }
            });
        filePathStr = realFile.getAbsolutePath();
        return filePathStr;
      }

      // Runs on the UI thread before doInBackground, so the dialog is up for the whole copy.
      protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.show();
      }

      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        // An empty result means a step up to and including the copy failed. savingImage is cleared
        // in either case.
        if (!TextUtils.isEmpty(result)) {
          onImageSaved(result);
        }
        savingImage = false;
      }
    }.execute();
  }

  @Override
  public void setView(TranslationContract.TranslationView view) {
    // The TranslationView passed in is kept in the presenter field and backs every check that
    // gates recognition and translation.
    this.presenter = view;
  }

  /**
   * These accessors wrap the detached tag views; onResult and the two success callbacks overwrite
   * the tags whatever a subclass stored.
   */
  protected Object getSourceTag() {
    return sourceTagView.getTag();
  }

  protected Object getTargetTag() {
    return targetTagView.getTag();
  }

  protected void setSourceTag(Object tag) {
    sourceTagView.setTag(tag);
  }

  protected void setTargetTag(Object tag) {
    targetTagView.setTag(tag);
  }

  protected abstract void showSourceLabel(String text);

  protected abstract void showTargetLabel(String text);

  /**
   * 设置原文语言标志
   */
  protected void setSourceLanguageLabel(Locale locale) {
    // Traditional Chinese, matched by identity, gets its display country added, so the label reads
    // language(country): instead of language:.
    if (locale == Locale.TRADITIONAL_CHINESE) {
      String languageName = locale.getDisplayLanguage();
      // When LanguageManager's locale is es_ES, the name is rewritten with an uppercase first
      // letter and a lowercase rest, e.g. "chino" becomes "Chino".
      if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
        languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
      }
      showSourceLabel(languageName + "(" + locale.getDisplayCountry() + "):");
    } else {
      String languageName = locale.getDisplayLanguage();
      //如果语言系统是西班牙就第一个字符大写
      if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
        languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
      }
      showSourceLabel(languageName + ":");
    }
  }

  /**
   * 设置目的语言标志
   */
  protected void setTargetLanguageLabel(Locale locale) {
    // Same formatting as setSourceLanguageLabel, sent to showTargetLabel.
    if (locale == Locale.TRADITIONAL_CHINESE) {
      String languageName = locale.getDisplayLanguage();
      if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
        languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
      }
      showTargetLabel(languageName + "(" + locale.getDisplayCountry() + "):");
    } else {
      String languageName = locale.getDisplayLanguage();
      //如果语言系统是西班牙就第一个字符大写
      if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
        languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
      }
      showTargetLabel(languageName + ":");
    }
  }

  /**
   * Unlike releasePlayer, this also tells subclasses that both sides stopped, since it does not
   * track which side was playing. Nothing happens unless the player is playing.
   */
  protected void resetPlayback() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
      onPlaybackStopped(true);
      onPlaybackStopped(false);
    }
  }
}
