/*
 * Drives the typed-text translation screen. Source text is entered in sourceEdit and sent to the
 * base class through translateText, and results come back through the overridden hooks
 * (onTranslationStart, showResult, onTranslateFailed and others), which update targetEdit, the
 * progress bar and the favorite button. The keyboardShown flag is shared by these paths and is set
 * by the KeyboardVisibilityDetector callbacks. While the keyboard is up, the close-keyboard strip
 * is shown and both text views get height caps. Once it hides, the caps are removed and the bottom
 * action bar (copy, share, speak, favorite) is shown if a translation is present. The intent may
 * open the screen with a history pair or with clipboard text already filled in.
 */
package can.mob.soft.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import can.mob.soft.AppContext;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.base.BaseKeyboardActivity;
import can.mob.soft.framework.translation.TranslationRecord;
import can.mob.soft.framework.translation2.TranslationDialogView;
import can.mob.soft.framework.util.ScreenUtils;
import can.mob.soft.framework.util.KeyboardVisibilityDetector;
import can.mob.soft.framework.FavorHelper;
import can.mob.soft.widget.AutoResizeEditText;
import can.mob.soft.widget.LanguageSelectView;

import com.ctgu08dx.translatorfoto.R;

import io.candy.common.util.ShareUtils;
import io.candy.common.util.ToastUtils;

import java.util.HashMap;

import fentelio.support.log.Logger;

/**
 * Acts as its own click handler, keyboard-visibility listener and language-target callback, so
 * every button and the language selector route back into this one instance.
 */
public class KeyboardActivity extends BaseKeyboardActivity implements View.OnClickListener, KeyboardVisibilityDetector.KeyboardListener, LanguageSelectView.TargetCallback {
    /**
     * Target text passed in with a history entry; the full-screen button uses it when the base
     * class has no last translation.
     */
    private String historyTarget;
    private ImageView favoriteButton;
    private ImageView speakButton;
    private Toolbar toolbar;
    private LanguageSelectView languageSelectView;
    private AutoResizeEditText sourceEdit, targetEdit;
    private ScrollView scrollView;
    private RelativeLayout bottomTabBar, containerBackground, closeKeyboardContainer;
    private ImageView horizontalButton, backButton, sourceDeleteButton, closeKeyboardButton;
    private FloatingActionButton translateButton;
    private ProgressBar progressBar;
    private HashMap<String, String> translationCache = new HashMap<String, String>();
    /**
     * Shared by both text views so that a scrollable field keeps the drag for itself instead of
     * letting the outer ScrollView take it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Because && binds tighter than ||, each view id is paired with its own scroll check;
            // the parent is blocked from intercepting only for the field that can actually scroll.
            if (v.getId() == R.id.source_edit_view && isScrollable(sourceEdit) || v.getId() == R.id.target_text_view && isScrollable(targetEdit)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            // Returning false leaves the event unconsumed, so the EditText still handles it
            // normally (cursor placement, its own scrolling).
            return false;
        }
    };

    /**
     * 是否可以滚动
     */
    private boolean isScrollable(EditText editText) {
        // Works out how far the text layout extends past the visible area inside the compound
        // padding.
        int y = editText.getScrollY();
        // Example: layout height 500, view height 200, paddings 20 and 20 give 500 - 160 = 340 of
        // scroll range; when the text fits exactly the result is 0, and when it is shorter the
        // result is negative.
        int scrollYMax = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        // The pre-decrement changes only the local value. With a range of 340 and y = 0, the check
        // is 0 < 339, so the field counts as scrollable. A range of 0 returns false. A negative
        // range, such as -50, also returns false, because y > 0 fails and 0 < -51 fails.
        return (scrollYMax != 0) && (y > 0 || y < --scrollYMax);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_keyboard;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        containerBackground = (RelativeLayout) findViewById(R.id.container_background);

        languageSelectView = (LanguageSelectView) findViewById(R.id.language_select_view);
        languageSelectView.setCallback(this);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay on screen over the
                // previous activity.
                if (keyboardShown) {
                    hideSoftInput(sourceEdit);
                }
                onBackPressed();
            }
        });

        sourceEdit = (AutoResizeEditText) findViewById(R.id.source_edit_view);
        targetEdit = (AutoResizeEditText) findViewById(R.id.target_text_view);

        progressBar = (ProgressBar) findViewById(R.id.progress_translate);
        progressBar.setVisibility(View.INVISIBLE);

        sourceEdit.setOnTouchListener(touchListener);
        targetEdit.setOnTouchListener(touchListener);

        // The paste hook is only installed on API 23 and above; on older versions, pasted text is
        // not translated automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            sourceEdit.setCustomSelectionActionModeCallback(selectionCallback);

        sourceEdit.setOnBackPressedListener(new AutoResizeEditText.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                // An open language selector takes priority over the back key: it is closed through
                // onLanguageChanged, and the screen stays open.
                if (!languageSelectView.isActive()) {
                    // With the keyboard up, the first back press only hides it; the screen is left
                    // only when there is no source text. With the keyboard already hidden, back
                    // leaves at once.
                    if (keyboardShown) {
                        hideSoftInput(sourceEdit);
                        String text = sourceEdit.getText().toString();
                        if (TextUtils.isEmpty(text)) {
                            KeyboardActivity.this.onBackPressed();
                        }
                    } else {
                        KeyboardActivity.this.onBackPressed();
                    }
                } else {
                    languageSelectView.onLanguageChanged();
                }
                // Returning false lets the EditText continue its own back-key handling after this
                // logic.
                return false;
            }
        });

        closeKeyboardContainer = (RelativeLayout) findViewById(R.id.container_close_keyboard);
        closeKeyboardContainer.setVisibility(View.GONE);

        closeKeyboardButton = (ImageView) findViewById(R.id.icon_close_keyboard);
        closeKeyboardButton.setClickable(true);
        closeKeyboardButton.setOnClickListener(this);

        sourceDeleteButton = (ImageView) findViewById(R.id.btn_source_text_delete);
        sourceDeleteButton.setClickable(true);
        sourceDeleteButton.setOnClickListener(this);
        // Hidden until the text watcher sees text, or until a history entry sets it visible
        // directly.
        sourceDeleteButton.setVisibility(View.INVISIBLE);


        translateButton = (FloatingActionButton) findViewById(R.id.btn_translate);
        translateButton.setOnClickListener(this);

        horizontalButton = (ImageView) findViewById(R.id.btn_keyboard_translate_horizontal);
        horizontalButton.setOnClickListener(this);

        initBottomBar();

        // The watcher is attached here only when handleIntentExtras returns true. In the clipboard
        // case it has already attached the watcher itself, so this check keeps it from being
        // registered twice.
        if (handleIntentExtras()) {
            sourceEdit.addTextChangedListener(sourceTextWatcher);
        }

        // Both helpers receive this activity as the host and as the listener, so keyboard changes
        // arrive in onKeyboardShown and onKeyboardHidden.
        KeyboardVisibilityDetector.attach(this, this);
        TranslationDialogView.attach(this, this);
    }

    private void initBottomBar() {
        bottomTabBar = (RelativeLayout) findViewById(R.id.bottom_translation_tab_bar);
        bottomTabBar.setVisibility(View.GONE);

        ImageView bottomButton = (ImageView) findViewById(R.id.btn_keyboard_translate_copy);
        bottomButton.setOnClickListener(this);

        bottomButton = (ImageView) findViewById(R.id.btn_keyboard_translate_share);
        bottomButton.setOnClickListener(this);

        speakButton = (ImageView) findViewById(R.id.btn_keyboard_translate_speak);
        speakButton.setOnClickListener(this);

        // tag 1: not favored, tag 2: favored
        favoriteButton = (ImageView) findViewById(R.id.btn_keyboard_translate_favorite);
        // The favorite state lives in the view tag as an Integer, and onClick unboxes it with an
        // int cast, so the tag must always be set to 1 or 2.
        favoriteButton.setTag(1);
        favoriteButton.setClickable(true);
        favoriteButton.setOnClickListener(this);
    }

    private void setBottomBarVisible(boolean visible) {
        bottomTabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The language selector sees every touch first; if it consumes one, normal dispatch is
        // skipped. The null check covers touches that arrive before initViews has assigned the
        // view.
        return languageSelectView != null && languageSelectView.handleTouch(event) || super.dispatchTouchEvent(event);
    }


    /**
     * Installed on sourceEdit in initViews, which runs after field initializers, so it is never
     * null when used.
     */
    private SelectionActionCallback selectionCallback = new SelectionActionCallback();

    @Override
    public void onBackPressed() {
        // Both fields are cleared before the activity finishes, whether back comes from the
        // toolbar, the close button or the back key.
        sourceEdit.setText("");
        targetEdit.setText("");
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation each time the activity finishes.
        overridePendingTransition(0, 0);
    }

    /**
     * -1 means not yet computed. The target cap is worked out on the first keyboard show and then
     * reused, even if a later keyboard has a different height.
     */
    private int maxTargetHeight = -1;
    /**
     * Starts as true, assuming the keyboard is up when the screen opens, until the detector
     * reports otherwise.
     */
    private boolean keyboardShown = true;

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // resize the source and target edit text
        Logger.log("onKeyboardShow:" + keyboardHeight);
        setBottomBarVisible(false);
        closeKeyboardContainer.setVisibility(View.VISIBLE);
        sourceEdit.setMaxHeight((int) getResources().getDimension(R.dimen.keyboard_source_text_height));
        // Example: screen 1920 minus keyboard 800, status bar 72, toolbar 168, close strip 120,
        // source area 300 and padding 40 leaves 420 px for the target text.
        if (maxTargetHeight == -1) {
            maxTargetHeight = (int) (ScreenUtils.getScreenHeight(getApplicationContext()) - keyboardHeight - ScreenUtils.getStatusBarHeight(getApplicationContext()) - toolbar.getHeight() - (int) getResources().getDimension(R.dimen.keyboard_close_height) - (int) getResources().getDimension(R.dimen.keyboard_source_text_height) - getResources().getDimension(R.dimen.keyboard_default_padding));
        }
        targetEdit.setMaxHeight(maxTargetHeight);
        keyboardShown = true;
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        closeKeyboardContainer.setVisibility(View.GONE);
        // MAX_VALUE lifts the caps, so both fields can grow to fit their text once the keyboard is
        // gone.
        sourceEdit.setMaxHeight(Integer.MAX_VALUE);
        targetEdit.setMaxHeight(Integer.MAX_VALUE);
        String text = targetEdit.getText().toString();
        // The action bar is shown only when there is a translation to act on.
        if (!TextUtils.isEmpty(text)) {
            setBottomBarVisible(true);
        }
        keyboardShown = false;
    }

    /**
     * 定义输入框文字监听，如果内容为空，就隐藏删除按钮
     */
    private TextWatcher sourceTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Clearing the text also hides a visible progress bar, so a pending translation's
            // spinner does not stay up over an empty field.
            if (TextUtils.isEmpty(text)) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                if (sourceDeleteButton.getVisibility() != View.INVISIBLE) {
                    sourceDeleteButton.setVisibility(View.INVISIBLE);
                }
            } else {
                if (sourceDeleteButton.getVisibility() != View.VISIBLE) {
                    sourceDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears both fields and hides the action bar, but the favorite tag and the base
            // class's stored record are left as they are.
            case R.id.btn_source_text_delete:
                sourceEdit.setText("");
                targetEdit.setText("");
                setBottomBarVisible(false);
                break;
            case R.id.btn_translate:
                String text = sourceEdit.getText().toString();
                translateText(text);
                break;
            case R.id.icon_close_keyboard:
                // close the keyboard, and leave when there is no source text
                String text01 = sourceEdit.getText().toString();
                // Closes the keyboard in either case, but leaves the screen only when there is no
                // source text.
                if (!TextUtils.isEmpty(text01)) {
                    if (keyboardShown) {
                        hideSoftInput(sourceEdit);
                    }
                } else {
                    if (keyboardShown) {
                        hideSoftInput(sourceEdit);
                    }
                    KeyboardActivity.this.onBackPressed();
                }
                break;
            case R.id.btn_keyboard_translate_speak:
                speakText(targetEdit.getText().toString());
                break;
            case R.id.btn_keyboard_translate_copy:
                String copy = targetEdit.getText().toString();
                if (!TextUtils.isEmpty(copy)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(copy);
                    ToastUtils.show(containerBackground, R.string.toast_translation_copy_ok);
                }

                break;
            case R.id.btn_keyboard_translate_share:
                String share = targetEdit.getText().toString();
                if (!TextUtils.isEmpty(share)) {
                    ShareUtils.shareText(this, share);
                }
                break;
            case R.id.btn_keyboard_translate_favorite:
                // Toggles between 1 (not favored) and 2 (favored), updating the icon and then
                // saving or removing the record held by the base class; if there is no record,
                // only the icon changes.
                int state = (int) favoriteButton.getTag();
                if (state == 1) {
                    favoriteButton.setTag(2);
                    favoriteButton.setImageResource(R.drawable.icon_collect_light);
                    TranslationRecord r = (TranslationRecord) getViewTag();
                    if (r != null) {
                        FavorHelper.saveFavor(r.sourceLanguage, r.targetLanguage, r.sourceText, r.targetText);
                    }
                } else {
                    favoriteButton.setTag(1);
                    favoriteButton.setImageResource(R.drawable.icon_collect);
                    TranslationRecord r = (TranslationRecord) getViewTag();
                    if (r != null) {
                        FavorHelper.removeFavor(r.sourceLanguage, r.targetLanguage, r.sourceText, r.targetText);
                    }
                }
                break;
            case R.id.btn_keyboard_translate_horizontal:

                // Prefers the base class's last translation and its language. If there is none, it
                // falls back to the history target with the current target locale from settings.
                // If neither exists, nothing happens.
                String targetLanguage = getLastTargetLanguage();
                String translateText = getLastTranslatedText();

                if (targetLanguage != null && translateText != null) {
                    Intent intent = new Intent(this, FullScreenActivity.class);
                    intent.putExtra("language", targetLanguage);
                    intent.putExtra("text", translateText);
                    startActivity(intent);
                    // Stops any speech playback, since the full-screen view replaces this screen
                    // in front of the user.
                    stopPlayback();
                } else if (historyTarget != null) {
                    Intent intent = new Intent(this, FullScreenActivity.class);
                    intent.putExtra("language", TranslateSettings.getTargetLocale(this));
                    intent.putExtra("text", historyTarget);
                    startActivity(intent);
                    stopPlayback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 粘贴时触发翻译
     */
    private class SelectionActionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                switch (item.getItemId()) {
                    case android.R.id.paste:
                        // Posted, so that it runs after the default paste has put the text in.
                        translateButton.post(new Runnable() {
                            @Override
                            public void run() {
                                onClick(translateButton);
                            }
                        });
                        break;
                }
            } catch (Exception e) {
            }
            // Returning false leaves the item unhandled here, so the system still performs the
            // paste before the posted click runs.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

    /**
     * Fills the fields from intent extras. It returns false only when clipboard text was loaded;
     * otherwise it returns true, including when there are no extras.
     */
    private boolean handleIntentExtras() {
        boolean showKeyboard = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String sourceText = bundle.getString("extra_history_source");
            historyTarget = bundle.getString("extra_history_target");
            // A history entry needs both texts; if either is empty, the clipboard extra is tried
            // instead.
            if (!TextUtils.isEmpty(sourceText) && !TextUtils.isEmpty(historyTarget)) {
                sourceEdit.setText(sourceText);
                sourceEdit.setSelection(sourceText.length());
                targetEdit.setText(historyTarget);
                targetEdit.setSelection(historyTarget.length());
                // Set by hand because the text watcher is not attached yet when setText runs on
                // this path.
                sourceDeleteButton.setVisibility(View.VISIBLE);
                // Rebuilds the record from the current locale settings so that the favorite button
                // and FavorHelper work on the restored pair.
                TranslationRecord r = new TranslationRecord();
                r.sourceLanguage = TranslateSettings.getSourceLocale(getApplicationContext());
                r.sourceText = sourceText;
                r.targetLanguage = TranslateSettings.getTargetLocale(getApplicationContext());
                r.targetText = historyTarget;
                setViewTag(r);
                // Posted so the favorite lookup and refreshSpeakButton run after the current setup
                // pass finishes.
                targetEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        TranslationRecord r = (TranslationRecord) getViewTag();
                        if (r != null) {
                            if (FavorHelper.isFavored(r.sourceLanguage, r.targetLanguage, r.sourceText)) {
                                favoriteButton.setImageResource(R.drawable.icon_collect_light);
                                favoriteButton.setTag(2);
                            } else {
                                favoriteButton.setImageResource(R.drawable.icon_collect);
                                favoriteButton.setTag(1);
                            }
                        }
                        refreshSpeakButton();
                    }
                });
            } else {
                String clipboardContent = bundle.getString("extra_clipboard_content");
                if (!TextUtils.isEmpty(clipboardContent)) {
                    // Attached before setText so that the watcher reacts to the clipboard text and
                    // shows the delete button.
                    sourceEdit.addTextChangedListener(sourceTextWatcher);
                    sourceEdit.setText(clipboardContent);
                    sourceEdit.setSelection(clipboardContent.length());
                    showKeyboard = false;
                }
            }
        }
        return showKeyboard;
    }

    @Override
    public void onTargetChanged() {
        // Switching the target language re-translates only when the trimmed source text is not
        // empty.
        String translateText = sourceEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(translateText)) {
            onClick(translateButton);
        }
    }

    @Override
    public void onSubscribeRequested() {
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLimitReached() {
        FreeTrialDialog freeTrialFragment = FreeTrialDialog.newInstance(false);
        freeTrialFragment.show(getSupportFragmentManager(), "FreeTrialFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setSpeakSupported(boolean supported) {
        Log.d("22",""+supported);

        // When speech is unsupported, the button is disabled as well as given a different icon, so
        // taps no longer reach speakText.
        if (supported) {
            speakButton.setImageResource(R.drawable.icon_play);
            speakButton.setEnabled(true);
        } else {
            speakButton.setImageResource(R.drawable.ic_speak_not_support);
            speakButton.setEnabled(false);
        }
    }

    @Override
    protected void onPlaybackStopped() {
        speakButton.setImageResource(R.drawable.icon_play);
    }

    @Override
    protected void onPlaybackStarted() {
        speakButton.setImageResource(R.drawable.icon_play_light);
    }

    @Override
    protected void onEmptyInput() {
        ToastUtils.show(containerBackground, R.string.hint_please_enter_valid_text);
    }

    @Override
    protected void onTranslationStart() {
        // when start translating, we clear the target, show loading
        // and reset the favorite state

        targetEdit.setText("");
        progressBar.setVisibility(View.VISIBLE);
        favoriteButton.setTag(1);
        favoriteButton.setImageResource(R.drawable.icon_collect);
    }

    @Override
    protected void onSpeechNotAvailable() {
        ToastUtils.show(containerBackground, R.string.label_speech_not_available);
    }

    @Override
    protected void onTranslateFailed(boolean retry) {
        // On a retry request with non-blank source, the translate button is clicked again and the
        // method returns early. The progress bar stays visible because onTranslationStart will run
        // for the new attempt.
        if (retry) {
            Logger.log("翻译失败，需要再次触发翻译.");
            String translateText = sourceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(translateText)) {
                onClick(translateButton);
                return;
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected String getInputText() {
        return sourceEdit.getText().toString();
    }

    @Override
    protected void showResult(String target, boolean fromDataBase) {
        // A result read from the database is treated as already favored; a fresh result resets the
        // button to not favored.
        if(fromDataBase){
            favoriteButton.setTag(2);
            favoriteButton.setImageResource(R.drawable.icon_collect_light );
        }else{
            favoriteButton.setTag(1);
            favoriteButton.setImageResource(R.drawable.icon_collect);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // An empty result leaves targetEdit as it is; onTranslationStart has already cleared it.
        if (!TextUtils.isEmpty(target)) {
            targetEdit.setText(target);
        }
        // While the keyboard is up, the action bar stays hidden; onKeyboardHidden shows it later
        // because the target text is then non-empty.
        if (!keyboardShown) {
            setBottomBarVisible(true);
        }
        AppContext.checkTranslateInterstitial();
    }
}
