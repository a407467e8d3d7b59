/*
 * Shows a photo in a crop view, sends the cropped region through the recognize-and-translate flow
 * in BasePicActivity, and shows the recognized text and its translation as two cards in a
 * scrolling result panel. A tap on the draggable translate button calls recognizeIfOnline. The
 * base class then drives the panel through these hooks: showRecognizing, captureBitmap,
 * showOriginalText or onVisionError, showTranslating, and onTranslationReady or onTranslateFailed.
 * The source language is kept in the source tag and the current TranslationRecord in the target
 * tag, and the copy, share, speech, favor, full-screen and swap handlers all read both tags. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. Back navigation first
 * closes the language selector, then the result panel, and only then leaves the activity.
 */
package can.mob.soft.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.animation.AnimatorEndListener;
import can.mob.soft.event.LanguagesSwappedEvent;
import can.mob.soft.framework.FavorHelper;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.base.BasePicActivity;
import can.mob.soft.framework.translation.TranslationRecord;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.util.ScreenUtils;
import can.mob.soft.widget.LanguageSelectView;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.candy.common.util.ShareUtils;
import io.candy.common.util.SnackbarUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PicActivity extends BasePicActivity implements View.OnClickListener, LanguageSelectView.TargetCallback {

    private View parentView;
    private CropImageView cropImageView;
    private ImageView horizontalTranslateButton;
    private FloatingActionButton translateButton;
    private FloatingActionButton downloadButton;

    private ScrollView resultScrollView;
    private ImageView backButton;
    private CardView sourceCard;
    private TextView sourceLanguageText;
    private LinearLayout sourceLayout;
    private EditText sourceEdit;
    private LinearLayout sourceToolbar;
    private ImageView sourceCopyButton;
    private ImageView sourceShareButton;
    private ImageView sourceSpeechButton;
    private ProgressBar sourceProgress;

    private CardView targetCard;
    private TextView targetLanguageText;
    private LinearLayout targetLayout;
    private TextView targetText;
    private LinearLayout targetToolbar;
    private ImageView targetCopyButton;
    private ImageView targetShareButton;
    private ImageView targetSpeechButton;
    private ProgressBar targetProgress;
    private ImageView favorButton;

    /**
     * Size of the root view in pixels, taken when the window gains focus; both drag listeners use
     * it to keep a dragged button inside the screen.
     */
    private int parentHeight;
    private int parentWidth;

    /**
     * Raw screen coordinates of the press. Both touch listeners write these, and they are compared
     * with upRawX/upRawY to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;

    private float upRawX;
    private float upRawY;

    /**
     * Raw coordinates of the previous touch event, so each move applies only the distance
     * travelled since the last event.
     */
    private float lastRawX;
    private float lastRawY;

    private LanguageSelectView languageSelectView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Measured here rather than in initViews because a view reports a size of 0 until it has
        // been laid out, and window focus arrives after layout.
        if (hasFocus) {
            this.parentHeight = this.parentView.getHeight();
            this.parentWidth = this.parentView.getWidth();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onEvent receives LanguagesSwappedEvent; onDestroy undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic;
    }

    @Override
    protected void initViews() {
        parentView = findViewById(R.id.pic_parent_view);

        languageSelectView = (LanguageSelectView) findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);

        resultScrollView = (ScrollView) findViewById(R.id.scroll_pic_result);
        // The panel stays hidden until showRecognizing fades it in.
        resultScrollView.setVisibility(View.GONE);

        initResultViews();

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        //设置主页翻译按钮
        translateButton = (FloatingActionButton) findViewById(R.id.btn_pic_translate);
        translateButton.setClickable(true);
        // A touch listener is used instead of a click listener because the button can be dragged.
        // onClick is called from the listener only when the press barely moved.
        translateButton.setOnTouchListener(translateTouchListener);
        //设置主页下载按钮
        downloadButton = (FloatingActionButton) findViewById(R.id.btn_pic_download);
        downloadButton.setOnTouchListener(downloadTouchListener);
        downloadButton.setClickable(true);
        // Hidden by default; initData shows it only when the launching intent marks the source as
        // 1.
        downloadButton.setVisibility(View.GONE);

        cropImageView = (CropImageView) findViewById(R.id.iv_crop);
        cropImageView.setGuidelines(CropImageView.Guidelines.OFF);

        //全屏翻译触发按钮
        horizontalTranslateButton = (ImageView) findViewById(R.id.btn_pic_translate_horizontal);
        horizontalTranslateButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        final Intent intent = getIntent();
        // photoUri is a field held by the base class; the same URI is loaded into the crop view
        // below.
        photoUri = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");

        cropImageView.setImageUriAsync(photoUri);

        // When the extra is missing the default of 2 applies, so the download button stays hidden.
        if (intent.getIntExtra("EXTRA_INTENT_FROM", 2) == 1) {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cropImageView.clearImage();
        super.onDestroy();
    }

    private void initResultViews() {
        //翻译原文
        sourceCard = (CardView) findViewById(R.id.card_source);
        sourceLanguageText = (TextView) findViewById(R.id.tv_source_language);
        sourceLayout = (LinearLayout) findViewById(R.id.ll_source);
        sourceEdit = (EditText) findViewById(R.id.et_source);
        sourceToolbar = (LinearLayout) findViewById(R.id.ll_source_toolbar);
        sourceCopyButton = (ImageView) findViewById(R.id.btn_result_source_copy);
        sourceShareButton = (ImageView) findViewById(R.id.btn_result_source_share);
        sourceSpeechButton = (ImageView) findViewById(R.id.btn_result_source_speech);
        sourceCopyButton.setOnClickListener(this);
        sourceShareButton.setOnClickListener(this);
        sourceSpeechButton.setOnClickListener(this);

        sourceProgress = (ProgressBar) findViewById(R.id.pb_source);
        sourceProgress.setVisibility(View.GONE);

        //翻译译文
        targetCard = (CardView) findViewById(R.id.card_target);
        targetLanguageText = (TextView) findViewById(R.id.tv_target_language);
        targetLayout = (LinearLayout) findViewById(R.id.ll_target);
        targetText = (TextView) findViewById(R.id.et_target);
        targetToolbar = (LinearLayout) findViewById(R.id.ll_target_toolbar);
        targetCopyButton = (ImageView) findViewById(R.id.btn_result_target_copy);
        targetShareButton = (ImageView) findViewById(R.id.btn_result_target_share);
        targetSpeechButton = (ImageView) findViewById(R.id.btn_result_target_speech);
        favorButton = (ImageView) findViewById(R.id.btn_result_target_favor);

        //默认的收藏按钮
        favorButton.setTag(1);
        favorButton.setOnClickListener(this);

        targetCopyButton.setOnClickListener(this);
        targetShareButton.setOnClickListener(this);
        targetSpeechButton.setOnClickListener(this);

        targetProgress = (ProgressBar) findViewById(R.id.pb_target);
        targetProgress.setVisibility(View.GONE);
    }

    private void setSourceCardVisible(boolean visible) {
        sourceCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTargetCardVisible(boolean visible) {
        targetCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading and result states are exclusive: the progress bar replaces the text area and its
     * toolbar, and showSourceResult reverses this.
     */
    private void showSourceLoading() {
        sourceProgress.setVisibility(View.VISIBLE);
        sourceLayout.setVisibility(View.GONE);
        sourceToolbar.setVisibility(View.GONE);
    }

    private void showSourceResult() {
        sourceProgress.setVisibility(View.GONE);
        sourceLayout.setVisibility(View.VISIBLE);
        sourceToolbar.setVisibility(View.VISIBLE);
    }

    private void showTargetLoading() {
        targetProgress.setVisibility(View.VISIBLE);
        targetLayout.setVisibility(View.GONE);
        targetToolbar.setVisibility(View.GONE);
    }

    private void showTargetResult() {
        targetProgress.setVisibility(View.GONE);
        targetLayout.setVisibility(View.VISIBLE);
        targetToolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        //如果处于播放过程中，结束播放
        releasePlayer();

        closeResultPanel();
    }

    @Override
    public void onClick(View v) {
        Editable text;
        switch (v.getId()) {
            case R.id.btn_back:
                closeResultPanel();
                break;
            case R.id.btn_result_source_copy:
                text = sourceEdit.getText();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text); //将内容放入粘贴管理器
                SnackbarUtils.show(parentView, R.string.toast_original_copy_ok);
                break;
            case R.id.btn_result_source_share:
                ShareUtils.shareText(this, sourceEdit.getText().toString());
                break;
            case R.id.btn_result_target_copy:
                CharSequence translated = targetText.getText();
                ClipboardManager cmb2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb2.setText(translated); //将内容放入粘贴管理器
                SnackbarUtils.show(parentView, R.string.toast_translation_copy_ok);
                break;
            case R.id.btn_result_target_share:
                ShareUtils.shareText(this, targetText.getText().toString());
                break;
            case R.id.btn_result_source_speech:
                // A tap on either speech button while audio plays stops it and resets both icons,
                // because only one clip plays at a time.
                if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                    getMediaPlayer().stop();

                    sourceSpeechButton.setImageResource(R.drawable.icon_play);
                    targetSpeechButton.setImageResource(R.drawable.icon_play);
                } else {
                    String speakText = sourceEdit.getText().toString();
                    if (!TextUtils.isEmpty(speakText)) {
                        // The source tag holds the source language code, which is turned into a
                        // locale string so it matches the format that the speech check and the
                        // audio file name use.
                        String tag = (String) getSourceTag();
                        String speakLanguage = LanguageManager.toLocale(tag).toString();
                        //校验是否可语音播放
                        if (!MicrosoftTranslator.getInstance().isSpeakLanguage(speakLanguage)) {
                            SnackbarUtils.show(parentView, R.string.label_speech_not_available);
                            return;
                        }

                        // audioPathCache maps spoken text to an audio file path. A cached path is
                        // reused only if the file still exists; otherwise a new file is made and
                        // speakAndCache synthesizes into it.
                        String cacheFilePath = audioPathCache.get(speakText);
                        if (cacheFilePath != null) {
                            File cacheFile = new File(cacheFilePath);
                            if (cacheFile.exists()) {
                                playAudio(false, cacheFile);
                                return;
                            }
                        }

                        File audioFile = AppFileUtils.createTtsAudioFile(getApplicationContext(), speakLanguage);
                        // false marks the source side, so the playback hooks light up the source
                        // icon.
                        speakAndCache(false, speakText, speakLanguage, audioFile);
                    }
                }
                break;
            case R.id.btn_result_target_speech:
                if (getMediaPlayer() != null && getMediaPlayer().isPlaying()) {
                    getMediaPlayer().stop();

                    sourceSpeechButton.setImageResource(R.drawable.icon_play);
                    targetSpeechButton.setImageResource(R.drawable.icon_play);
                } else {
                    String speakText = targetText.getText().toString();
                    if (!TextUtils.isEmpty(speakText)) {
                        String defaultLanguage = TranslateSettings.getTargetLocale(PicActivity.this);
                        Object tag = getTargetTag();
                        // The target language comes from the TranslationRecord in the target tag;
                        // if there is no record yet, the target language from the saved settings
                        // is used.
                        String speakLanguage = LanguageManager.toLocale(tag != null ? ((TranslationRecord) tag).targetLanguage : defaultLanguage).toString();
                        //校验是否可语音播放
                        if (!MicrosoftTranslator.getInstance().isSpeakLanguage(speakLanguage)) {
                            SnackbarUtils.show(parentView, R.string.label_speech_not_available);
                            return;
                        }

                        String cacheFilePath = audioPathCache.get(speakText);
                        if (cacheFilePath != null) {
                            File cacheFile = new File(cacheFilePath);
                            if (cacheFile.exists()) {
                                playAudio(true, cacheFile);
                                return;
                            }
                        }

                        File audioFile = AppFileUtils.createTtsAudioFile(getApplicationContext(), speakLanguage);
                        speakAndCache(true, speakText, speakLanguage, audioFile);
                    }
                }
                break;
            case R.id.btn_pic_translate_horizontal:
                String targetLan = getTargetLanguage();
                String fullScreenText = getTargetText();
                // The full-screen view opens only when the base class has a target language and a
                // translated text.
                if (targetLan != null && fullScreenText != null) {
                    final Intent intent = new Intent(PicActivity.this, FullScreenActivity.class);
                    intent.putExtra("language", targetLan);
                    intent.putExtra("text", fullScreenText);
                    startActivity(intent);

                    resetPlayback();
                }
                break;
            case R.id.btn_result_target_favor:
                // Switches the tag between 1 and 2 together with the icon. The stored favorite is
                // saved or removed only when a TranslationRecord exists; without one only the icon
                // changes.
                int tag = (int) favorButton.getTag();
                if (tag == 1) {
                    favorButton.setImageResource(R.drawable.icon_collect_light);
                    favorButton.setTag(2);

                    TranslationRecord tr = (TranslationRecord) getTargetTag();
                    if (tr != null) {
                        FavorHelper.saveFavor(tr.sourceLanguage, tr.targetLanguage, tr.sourceText, tr.targetText);
                    }
                } else {
                    favorButton.setImageResource(R.drawable.icon_collect);
                    favorButton.setTag(1);

                    TranslationRecord tr = (TranslationRecord) getTargetTag();
                    if (tr != null) {
                        FavorHelper.removeFavor(tr.sourceLanguage, tr.targetLanguage, tr.sourceText, tr.targetText);
                    }
                }
                break;
            case R.id.btn_pic_translate:
                recognizeIfOnline();
                break;
            case R.id.btn_pic_download:
                // After a successful save, onImageSaved hides the download button.
                saveImageIfPermitted();
                break;
        }
    }

    @Override
    protected Bitmap captureBitmap() {
        Bitmap bitmap = null;
        if (resultScrollView.getVisibility() == View.VISIBLE) {
            Editable sourceText = sourceEdit.getText();
            String sourceLanguage = (String) getSourceTag();
            if (sourceText != null && !TextUtils.isEmpty(sourceText.toString())) {
                translateText(sourceLanguage, sourceText.toString());
            }

            AppContext.checkTranslateInterstitial();
        } else {
            bitmap = cropImageView.getCroppedImage();
        }
        return bitmap;
    }

    private void closeResultPanel() {
        // Back is handled in three levels: an active language selector is closed first; then a
        // visible result panel is cleared and faded out; only then does the activity handle back
        // itself.
        if (languageSelectView != null && languageSelectView.isActive()) {
            languageSelectView.onLanguageChanged();
        } else if (resultScrollView.getVisibility() == View.VISIBLE) {
            sourceEdit.setText("");
            targetText.setText("");

            // Both texts are cleared before the fade, so a reopened panel does not show the
            // previous result while recognition runs.
            fadeOut(resultScrollView, new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Undoes the delete icon set in showOriginalText, and hides the panel only
                    // after the fade so the animation can be seen.
                    backButton.setImageResource(R.drawable.result_icon_prev);
                    resultScrollView.setVisibility(View.GONE);
                }
            });
        } else {
            // Calls the base class's onBackPressed, not this class's override, so this does not
            // loop back into closeResultPanel.
            super.onBackPressed();
        }
    }

    @Override
    public Bitmap scaleBitmap(Bitmap bitmap, int dstSide) {
        // Scales so the longer side equals dstSide while keeping the aspect ratio. Smaller images
        // are enlarged too. For example, 4000x3000 at 1000 gives 1000x750, and 3000x4000 gives
        // 750x1000.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int nw;
        int nh;
        if (h > w) {
            // The math is done in float so w * dstSide cannot overflow int, and the result is
            // truncated. For example, 333x1000 at 500 gives 166.5, which becomes 166.
            nw = (int) ((float) w * dstSide / h);
            nh = dstSide;
        } else if (w > h) {
            nw = dstSide;
            nh = (int) ((float) h * dstSide / w);
        } else if (h == w) {
            nw = dstSide;
            nh = dstSide;
        } else {
            nw = dstSide;
            nh = dstSide;
        }

        // filter is false, so the scaling does no bilinear smoothing.
        return Bitmap.createScaledBitmap(bitmap, nw, nh, false);
    }

    private void fadeIn(View view, AnimatorEndListener listener) {
        // The view is made visible first; otherwise an alpha animation on a GONE view would not be
        // seen.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        if (listener != null) {
            animator.addListener(listener);
        }

        animator.setDuration(300L);
        animator.start();
    }

    private void fadeOut(View view, AnimatorEndListener listener) {
        // Only alpha changes here; the view stays VISIBLE, so callers hide it in the end listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        if (listener != null) {
            animator.addListener(listener);
        }

        animator.setDuration(300L);
        animator.start();
    }

    @Override
    public void onTargetChanged() {
        String sourceText = sourceEdit.getText().toString();

        if (!TextUtils.isEmpty(sourceText)) {
            String sourceLanguage = (String) getSourceTag();
            translateText(sourceLanguage, sourceText);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the language selector first, and a touch it consumes never reaches
        // the rest of the screen.
        if (languageSelectView != null && languageSelectView.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSubscribeRequested() {
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLimitReached() {
        // The dialog is added through the support fragment manager with a fixed tag.
        FreeTrialDialog freeTrialDialog = FreeTrialDialog.newInstance(false);
        freeTrialDialog.show(getSupportFragmentManager(), "FreeTrialFragment");
    }

    private final View.OnTouchListener downloadTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();

                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    upRawX = motionEvent.getRawX();
                    upRawY = motionEvent.getRawY();
                    // A short movement between press and release counts as a click
                    double distance = Math.sqrt(Math.pow(upRawX - downRawX, 2) + Math.pow(upRawY - downRawY, 2));
                    // The 5dp threshold is converted to pixels. For example, at 3x density it is
                    // 15px, so a press at (100,100) released at (103,104) (5px away) counts as a
                    // tap.
                    if (distance < ScreenUtils.dpToPx(PicActivity.this.getApplicationContext(), 5f)) {
                        PicActivity.this.onClick(downloadButton);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();

                    // Delta since the previous event; a positive dY means the finger moved up, so
                    // subtracting it moves the button up.
                    float dY = lastRawY - rawY;
                    float dX = lastRawX - rawX;

                    // Clamped to the range from 0 to parentHeight minus the button height. For
                    // example, y 500 with raw y going from 800 to 780 gives 480; with a parent of
                    // 1920 and a button 168 high, the largest allowed y is 1752.
                    float yTo = downloadButton.getY() - dY;
                    if (yTo < 0) {
                        yTo = 0;
                    } else if (yTo > (parentHeight - downloadButton.getHeight())) {
                        yTo = parentHeight - downloadButton.getHeight();
                    }

                    float xTo = downloadButton.getX() - dX;
                    if (xTo < 0) {
                        xTo = 0;
                    } else if (xTo > (parentWidth - downloadButton.getWidth())) {
                        xTo = parentWidth - downloadButton.getWidth();
                    }

                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(downloadButton, "y", downloadButton.getY(), yTo);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(downloadButton, "x", downloadButton.getX(), xTo);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorX, animatorY);
                    // A zero duration applies the new position at once, so the button follows the
                    // finger.
                    animatorSet.setDuration(0);
                    animatorSet.start();

                    // Updated after each move so the next delta is relative to this event and not
                    // to the press.
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();
                    break;
            }
            // Returning false lets the button still get the event through its own touch handling.
            return false;
        }
    };

    /**
     * Same drag-or-tap logic as the download listener, but it moves translateButton. It writes the
     * same shared coordinate fields.
     */
    private final View.OnTouchListener translateTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();

                    downRawX = motionEvent.getRawX();
                    downRawY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    upRawX = motionEvent.getRawX();
                    upRawY = motionEvent.getRawY();
                    // A short movement between press and release counts as a click
                    double distance = Math.sqrt(Math.pow(upRawX - downRawX, 2) + Math.pow(upRawY - downRawY, 2));
                    // A tap starts recognition through onClick; any larger movement is treated
                    // only as a drag.
                    if (distance < ScreenUtils.dpToPx(PicActivity.this.getApplicationContext(), 5f)) {
                        PicActivity.this.onClick(translateButton);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = motionEvent.getRawX();
                    float rawY = motionEvent.getRawY();

                    float dY = lastRawY - rawY;
                    float dX = lastRawX - rawX;

                    float yTo = translateButton.getY() - dY;
                    if (yTo < 0) {
                        yTo = 0;
                    } else if (yTo > (parentHeight - translateButton.getHeight())) {
                        yTo = parentHeight - translateButton.getHeight();
                    }

                    float xTo = translateButton.getX() - dX;
                    if (xTo < 0) {
                        xTo = 0;
                    } else if (xTo > (parentWidth - translateButton.getWidth())) {
                        xTo = parentWidth - translateButton.getWidth();
                    }

                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(translateButton, "y", translateButton.getY(), yTo);
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(translateButton, "x", translateButton.getX(), xTo);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animatorX, animatorY);
                    animatorSet.setDuration(0);
                    animatorSet.start();

                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();
                    break;
            }
            return false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On any LanguagesSwappedEvent, swaps the languages and texts of the shown translation. This
     * only happens while the target card is visible and a record exists. The record is changed in
     * place and stored again as the target tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguagesSwappedEvent event) {
        if (targetCard.getVisibility() == View.VISIBLE) {
            Object tag = getTargetTag();
            if (tag != null) {
                TranslationRecord tr = (TranslationRecord) tag;
                // The labels are set from the record before the swap, so the source label gets the
                // old target language and the target label gets the old source language.
                setSourceLanguageLabel(LanguageManager.toLocale(tr.targetLanguage));
                setTargetLanguageLabel(LanguageManager.toLocale(tr.sourceLanguage));

                // Swap source and target
                String tmpL = tr.sourceLanguage;
                String tmpT = tr.targetLanguage;

                String tmpS = tr.sourceText;
                String tmpTT = tr.targetText;

                tr.sourceLanguage = tmpT;
                tr.sourceText = tmpTT;

                tr.targetLanguage = tmpL;
                tr.targetText = tmpS;

                // The source tag must hold the new source language, because re-translation, source
                // speech and the favor lookup below all read it.
                setSourceTag(tr.sourceLanguage);
                sourceEdit.setText(tr.sourceText);

                setTargetTag(tr);
                targetText.setText(tr.targetText);

                // Speech support is checked again for each side, since each side now has a
                // different language.
                if (MicrosoftTranslator.getInstance().isSpeakLanguage(tr.sourceLanguage)) {
                    sourceSpeechButton.setImageResource(R.drawable.icon_play);
                    sourceSpeechButton.setEnabled(true);
                } else {
                    sourceSpeechButton.setImageResource(R.drawable.ic_speak_not_support);
                    sourceSpeechButton.setEnabled(false);
                }

                if (MicrosoftTranslator.getInstance().isSpeakLanguage(tr.targetLanguage)) {
                    targetSpeechButton.setImageResource(R.drawable.icon_play);
                    targetSpeechButton.setEnabled(true);
                } else {
                    targetSpeechButton.setImageResource(R.drawable.ic_speak_not_support);
                    targetSpeechButton.setEnabled(false);
                }

                // Favor state is looked up with the new source text.
                boolean favored = getSourceTag() != null ? FavorHelper.isFavored((String) getSourceTag(), tr.targetLanguage, tr.sourceText) : FavorHelper.isFavored(tr.sourceLanguage, tr.targetLanguage, tr.sourceText);
                if (favored) {
                    favorButton.setImageResource(R.drawable.icon_collect_light);
                    favorButton.setTag(2);
                } else {
                    favorButton.setImageResource(R.drawable.icon_collect);
                    favorButton.setTag(1);
                }
            }
        }
    }

    @Override
    protected void showSourceLabel(String name) {
        sourceLanguageText.setText(name);
    }

    @Override
    protected void showTargetLabel(String name) {
        targetLanguageText.setText(name);
    }

    @Override
    protected void onPlaybackStarted(boolean isTarget) {
        // The lit icon marks the side that is playing; onPlaybackStopped restores the plain icon.
        if (isTarget) {
            targetSpeechButton.setImageResource(R.drawable.icon_play_light);
        } else {
            sourceSpeechButton.setImageResource(R.drawable.icon_play_light);
        }
    }

    @Override
    protected void onPlaybackStopped(boolean isTarget) {
        if (isTarget) {
            targetSpeechButton.setImageResource(R.drawable.icon_play);
        } else {
            sourceSpeechButton.setImageResource(R.drawable.icon_play);
        }
    }

    @Override
    protected void onImageSaved(String filePath) {
        if (parentView != null) {
            // The saved file path is appended to the message. Afterwards the download button is
            // hidden.
            SnackbarUtils.show(parentView, getString(R.string.label_saved_to_album) + filePath);
        }
        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showTranslating() {
        // The target card shows its loading state, and the favor state is reset to 1 so the
        // previous result's star does not carry over.
        setTargetCardVisible(true);
        showTargetLoading();

        favorButton.setTag(1);
        favorButton.setImageResource(R.drawable.icon_collect);
    }

    @Override
    protected void onTranslateFailed(boolean retry) {
        // When retry is true and there is source text, translation is started again and no error
        // is shown. In every other case the target card is hidden and an error message appears.
        if (retry) {
            String sourceText = sourceEdit.getText().toString();
            if (!TextUtils.isEmpty(sourceText)) {
                String sourceLanguage = (String) getSourceTag();
                translateText(sourceLanguage, sourceText);
                return;
            }
        }
        setTargetCardVisible(false);
        if (parentView != null) {
            SnackbarUtils.show(parentView, R.string.toast_ocr_translate_error);
        }
    }

    @Override
    protected void onTranslationReady(String sourceLanguage, String targetLanguage, String sourceText, String targetText) {
        // this.targetText is the view; the parameter of the same name is the translated string.
        this.targetText.setText(targetText);
        setTargetCardVisible(true);
        showTargetResult();

        if (MicrosoftTranslator.getInstance().isSpeakLanguage(targetLanguage)) {
            targetSpeechButton.setImageResource(R.drawable.icon_play);
            targetSpeechButton.setEnabled(true);
        } else {
            targetSpeechButton.setImageResource(R.drawable.ic_speak_not_support);
            targetSpeechButton.setEnabled(false);
        }

        // The favor state is looked up with the source tag's language when it is set, and with the
        // reported source language otherwise; the result sets both the icon and the 1/2 tag.
        boolean favored = getSourceTag() != null ? FavorHelper.isFavored((String) getSourceTag(), targetLanguage, sourceText) : FavorHelper.isFavored(sourceLanguage, targetLanguage, sourceText);
        if (favored) {
            favorButton.setImageResource(R.drawable.icon_collect_light);
            favorButton.setTag(2);
        } else {
            favorButton.setImageResource(R.drawable.icon_collect);
            favorButton.setTag(1);
        }
    }

    @Override
    protected void showRecognizing() {
        // The panel opens with the source card loading and the target card hidden until
        // showTranslating.
        fadeIn(resultScrollView, null);
        setSourceCardVisible(true);
        showSourceLoading();
        setTargetCardVisible(false);
    }

    @Override
    protected void onVisionError() {
        // The panel is hidden after the fade. The message depends on whether a network is active,
        // so a connectivity problem gets its own text.
        fadeOut(resultScrollView, new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resultScrollView.setVisibility(View.GONE);
            }
        });

        if (parentView != null) {
            if (isNetworkConnected(PicActivity.this))
                SnackbarUtils.show(parentView, R.string.toast_ocr_vision_error);
            else
                SnackbarUtils.show(parentView, R.string.toast_ocr_vision_net_error);
        }
    }

    @Override
    protected void showOriginalText(String originalText) {
        // The back button changes to a delete icon, because back now clears the result panel
        // instead of leaving.
        backButton.setImageResource(R.drawable.result_icon_delete);
        sourceEdit.setText(originalText);
        showSourceResult();
        String sourceLanguage = (String) getSourceTag();
        // Speech for the source text is allowed only if the translator reports that the source
        // tag's language can be spoken.
        if (MicrosoftTranslator.getInstance().isSpeakLanguage(sourceLanguage)) {
            sourceSpeechButton.setImageResource(R.drawable.icon_play);
            sourceSpeechButton.setEnabled(true);
        } else {
            sourceSpeechButton.setImageResource(R.drawable.ic_speak_not_support);
            sourceSpeechButton.setEnabled(false);
        }

        AppContext.checkOcrInterstitial();
    }

    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
