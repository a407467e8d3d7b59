/*
 * Runs the app's home screen: a navigation drawer, a language selector, entry buttons for typed,
 * pasted, spoken, photographed and album input, a banner ad slot and a daily check-in. onCreate
 * builds the views and drawer, then other methods react to three kinds of input: clicks routed
 * through onClick, EventBus events on the main thread, and results returning to onActivityResult
 * and onRequestPermissionsResult. Typed, pasted and spoken text all end in startKeyboard, and
 * camera or picker images end in PicActivity. The check-in passes from a click to AccountManager
 * and back through the two check-in callbacks, with the checkingIn field marking a request in
 * flight.
 */
package can.mob.soft.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import can.mob.soft.AppContext;
import can.mob.soft.framework.TranslateSettings;
import can.mob.soft.framework.event.LanguagesUpdatedEvent;
import can.mob.soft.framework.event.SourceLanguageChangedEvent;
import can.mob.soft.framework.QuotaResetHelper;
import can.mob.soft.framework.util.AppFileUtils;
import can.mob.soft.framework.util.CameraFileUtils;
import can.mob.soft.widget.LanguageSelectView;
import can.mob.soft.widget.OcrDialog;
import can.mob.soft.widget.SpeedSettingDialog;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.MicrosoftTranslator;
import com.stats.agent.StatsAgent;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.blackberry.api.AccountCache;
import io.blackberry.api.AccountManager;
import io.blackberry.api.Callbacks;
import io.candy.common.net.NetworkUtils;
import io.candy.common.util.IntentUtils;
import io.candy.common.util.MailHelper;
import io.candy.common.util.MessageHelper;
import io.candy.common.util.ShareHelper;
import io.candy.common.web.WebActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fentelio.support.ads.admobile.AdMobManager;
import fentelio.support.ads.base.event.AdLoadedEvent;
import fentelio.support.log.Logger;
import fentelio.support.promotion.PromotionChecker;
import fentelio.support.review.ReviewManager;
import fentelio.support.version.AppVersionUpdater;

/**
 * Serves as the drawer's item listener, the click listener for the home buttons and the check-in
 * callback target, so one instance handles all three.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, Callbacks.CheckInCallback {

    private LanguageSelectView languageSelectView;
    private RelativeLayout ocrButton;
    private RelativeLayout albumButton;
    private RelativeLayout voiceButton;
    private RelativeLayout keyboardButton;
    private AppCompatEditText hintEditText;
    /**
     * Shown only after a long press finds a clip on the clipboard, and hidden again by a keyboard
     * tap or by startKeyboard.
     */
    private RelativeLayout pasteContainer;
    private FirebaseAnalytics firebaseAnalytics;
    private ClipboardManager clipboardManager;
    private Toolbar toolBar;
    /**
     * Matched in onRequestPermissionsResult: a grant opens the camera, and anything else opens
     * OcrActivity instead.
     */
    private final int permissionRequestCode = 68;
    /**
     * Receives the banner when onEvent(AdLoadedEvent) attaches it, so it must be found before that
     * event is handled.
     */
    private LinearLayout buttonContainer;
    /**
     * Stays null when the ad manager had no banner for the home key at loadHomeAd time, and then
     * the ad event handler does nothing.
     */
    private AdView adView;
    /**
     * True from a check-in click until either callback runs, so repeated taps cannot send a second
     * request.
     */
    private boolean checkingIn;
    private ImageView avatarImage;
    private ImageView facebookButton;
    private TextView accountTypeText;
    private TextView upgradeButton;
    private TextView checkInButton;
    private ProgressBar checkInProgress;
    private ViewGroup mainContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Paired with the unregister in onDestroy, so the three onEvent subscribers only run while
        // this activity exists.
        EventBus.getDefault().register(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // initViews must run before setupDrawer, because setupDrawer passes the toolBar field that
        // initViews assigns.
        initViews();
        setupDrawer();

        ReviewManager.getInstance().init(this);
    }

    private void setupDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // With the toggle's own indicator off, the toolbar shows a custom icon, and the listener
        // below opens the drawer, since the toggle no longer does.
        toggle.setDrawerIndicatorEnabled(false);
        toolBar.setNavigationIcon(R.drawable.icon_menu);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        setupNavHeader(navigationView);
    }

    private void setupNavHeader(NavigationView navView) {
        // Header index 0 is the first header view of the navigation view, which holds the account
        // fields.
        View headerView = navView.getHeaderView(0);
        accountTypeText = (TextView) headerView.findViewById(R.id.nav_account_type);
        upgradeButton = (TextView) headerView.findViewById(R.id.nav_upgrade_btn);
        upgradeButton.setClickable(true);
        upgradeButton.setOnClickListener(this);
        upgradeButton.setVisibility(View.GONE);
        avatarImage = (ImageView) headerView.findViewById(R.id.nav_avatar);

        // The check-in button and its spinner are looked up in the activity layout, not in the
        // header view.
        checkInButton = (TextView) findViewById(R.id.btn_check_in);
        checkInButton.setOnClickListener(this);

        checkInProgress = (ProgressBar) findViewById(R.id.pb_check_in);
        checkInProgress.setVisibility(View.GONE);

        // Check-in is possible only if the last one was neither today nor within the last 24 hours
        long lastCheckInTime = AccountCache.getLastCheckInTime(getApplicationContext()) * 1000L;
        // The cached time is in seconds and is scaled to milliseconds above. Example: last
        // check-in 23:00 yesterday, now 08:00, so isSameDay is false but 9 h is under 86,400,000
        // ms, so the button stays done; after 25 h and a date change both are false and it is
        // enabled.
        boolean isSameDay = DateUtils.isToday(lastCheckInTime);
        boolean isInTime = (System.currentTimeMillis() - lastCheckInTime) < 24*60*60*1000;

        if (isSameDay || isInTime) {
            checkInButton.setText(R.string.setting_check_in_done);
            checkInButton.setEnabled(false);
        } else {
            checkInButton.setEnabled(true);
            checkInButton.setText(R.string.setting_check_in);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start so that language changes made on other screens show here.
        if (languageSelectView != null) {
            languageSelectView.refreshLanguages();
        }

        // The update check starts on each onStart and its UI is dismissed in onStop, so it never
        // outlives the visible screen.
        AppVersionUpdater.getInstance().checkUpdate(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        AppVersionUpdater.getInstance().dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(this);

        PromotionChecker.getInstance().maybeShow(this);
        // Runs on every resume, so counters that expired while the app was in the background are
        // reset before the user acts.
        QuotaResetHelper.resetExpiredCounters(this);
        ReviewManager.getInstance().checkReview(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        facebookButton = (ImageView) findViewById(R.id.btn_facebook);
        facebookButton.setOnClickListener(this);
        mainContainer = (ViewGroup) findViewById(R.id.main_container);

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        languageSelectView = (LanguageSelectView) findViewById(R.id.language_select_view);

        keyboardButton = (RelativeLayout) findViewById(R.id.btn_keyboard);
        // A long press on the keyboard button or on the hint field reveals the paste option.
        // Returning true consumes it, so no click follows.
        keyboardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updatePasteButton();
                return true;
            }
        });

        pasteContainer = (RelativeLayout) findViewById(R.id.container_paste);

        hintEditText = (AppCompatEditText) findViewById(R.id.hint_keyboard);
        // The hint field only looks like an input. Touches are redirected to the keyboard action,
        // so the cursor is hidden.
        hintEditText.setCursorVisible(false);
        hintEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                updatePasteButton();
                return true;
            }
        });
        hintEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN the touch is handled as a keyboard-button click, and returning
                // false lets the field still get the rest of the gesture, such as its long press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onClick(keyboardButton);
                }
                return false;
            }
        });
        keyboardButton.setOnClickListener(this);
        pasteContainer.setOnClickListener(this);

        voiceButton = (RelativeLayout) findViewById(R.id.btn_voice_recognize);
        albumButton = (RelativeLayout) findViewById(R.id.btn_album);
        ocrButton = (RelativeLayout) findViewById(R.id.btn_ocr);

        voiceButton.setClickable(true);
        albumButton.setClickable(true);
        ocrButton.setClickable(true);

        voiceButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        ocrButton.setOnClickListener(this);

        loadHomeAd();

        updateVoiceButton();
    }

    /**
     * Shows the voice button only when a source locale is set and the translator singleton reports
     * speech support for it. The check is re-run on each SourceLanguageChangedEvent.
     */
    private void updateVoiceButton() {
        if (voiceButton != null) {
            String currentSourceLocale = TranslateSettings.getSourceLocale(getApplicationContext());
            if (TextUtils.isEmpty(currentSourceLocale)) {
                voiceButton.setVisibility(View.GONE);
            } else {
                if(MicrosoftTranslator.getInstance().isSpeechLanguage(currentSourceLocale)) {
                    Log.d("22","MicrosoftTranslator");
                    voiceButton.setVisibility(View.VISIBLE);
                } else {
                    voiceButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The banner may still be loading here. It is attached later, when an AdLoadedEvent with the
     * same key arrives.
     */
    private void loadHomeAd() {
        buttonContainer = (LinearLayout) findViewById(R.id.container_button);
        Object adObject = AdMobManager.getInstance()
                .getBannerView("KEY_AD_FOR_HOME");
        if (adObject != null)
            adView = (AdView) adObject;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdLoadedEvent ad) {
        // Events for other ad keys are ignored, as is the case of no banner having been obtained
        // in loadHomeAd.
        if ("KEY_AD_FOR_HOME".equals(ad.getKey()) && adView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A view can have only one parent, so the banner is detached first; a repeat event
            // then moves it to the end of buttonContainer instead of throwing.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            buttonContainer.addView(adView, params);
            adView.setVisibility(View.VISIBLE);

            // The banner slides up from one banner height below its place to 0 over 1300 ms. It
            // is measured first, since it is not laid out yet when first added.
            adView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Example: a measured height of 150 px animates translationY from 150 to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(adView, "translationY", adView.getMeasuredHeight(), 0f);
            animator.setDuration(1300);
            animator.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SourceLanguageChangedEvent event) {
        updateVoiceButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguagesUpdatedEvent event) {
        if (languageSelectView != null) {
            languageSelectView.refreshLanguages();
        }
    }

    private void updatePasteButton() {
        if (pasteContainer != null) {
            // The paste option depends only on whether a primary clip exists, not on whether it
            // holds text; empty text is handled when the paste is clicked.
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                pasteContainer.setVisibility(View.VISIBLE);
            } else {
                pasteContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The language selector sees every touch first, and if it consumes one, no other view,
        // drawer included, receives it.
        if (languageSelectView != null && languageSelectView.handleTouch(event))
            return true;
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_in:
                // While a request is pending, taps do nothing. The date rule is checked again here
                // because the day may have changed since setupNavHeader ran.
                if (!checkingIn) {
                    long lastCheckInTime = AccountCache.getLastCheckInTime(getApplicationContext()) * 1000L;
                    Logger.debug(new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒").format(new Date(lastCheckInTime)));
                    boolean isSameDay = DateUtils.isToday(lastCheckInTime);
                    boolean isInTime = (System.currentTimeMillis() - lastCheckInTime) < 24*60*60*1000;

                    if (!isSameDay && !isInTime) {
                        checkInProgress.setVisibility(View.VISIBLE);
                        checkInButton.setEnabled(false);
                        checkingIn = true;
                        // The outcome arrives through onCheckInSuccess or onCheckInFail, which
                        // clear checkingIn and hide the spinner.
                        AccountManager.getInstance().callCheckIn(this);
                    } else {
                        MessageHelper.show(mainContainer, R.string.hint_today_check_in_exist);
                    }
                }
                break;
            case R.id.btn_facebook:
                // Any exception while building or starting the page intent falls back to opening
                // the same address in the in-app WebActivity.
                try {
                    startActivity(IntentUtils.getFacebookPageIntent(getPackageManager(), "https://www.facebook.com/ExampleTranslator/"));
                } catch (Exception e) {
                    startActivity(WebActivity.createIntent(this, "",
                            "https://www.facebook.com/ExampleTranslator/"));
                }
                break;
            case R.id.container_paste:
            case R.id.btn_keyboard:
                // Both the paste and keyboard entries are logged as manual input.
                AppContext.logTranslationEvent(this, "manual");
                Bundle bundle = null;
                // A paste sends the first clip item's text as the extra. If that text is empty,
                // bundle stays null and the keyboard opens blank. A keyboard tap while the paste
                // option shows only hides it, and a second tap opens the keyboard.
                if (v.getId() == R.id.container_paste) {
                    CharSequence clipboardText = clipboardManager.getPrimaryClip()
                            .getItemAt(0).getText();
                    if (!TextUtils.isEmpty(clipboardText)) {
                        bundle = new Bundle();
                        bundle.putString("extra_clipboard_content", clipboardText.toString());
                    }
                } else if (pasteContainer.getVisibility() == View.VISIBLE) {
                    pasteContainer.setVisibility(View.GONE);
                    break;
                }
                startKeyboard(bundle);
                break;
            case R.id.btn_ocr:
                OcrDialog ocrDialog = new OcrDialog();
                ocrDialog.show(getSupportFragmentManager(), "ocr_dialog");
                break;
            case R.id.btn_voice_recognize:
                AppContext.logTranslationEvent(this, "voice");
                // 33333 is the request code that onActivityResult matches to read the recognized
                // text.
                AppFileUtils.startSpeechRecognition(this, 33333, true);
                break;
            case R.id.btn_album:
                // The album button opens InterlocutionActivity directly rather than starting an
                // image pick.
                Intent inter=new Intent(this,InterlocutionActivity.class);
                startActivity(inter);
                break;
            case R.id.nav_upgrade_btn:
                startActivity(new Intent(this, VipActivity.class));
                break;
        }
    }

    /**
     * Falls back to OcrActivity when no app can take a picture or no temp file is available.
     * Otherwise the camera writes to that file through a FileProvider uri whose authority is the
     * package name plus ".provider", and result code 555 comes back to onActivityResult.
     */
    public void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = CameraFileUtils.getTempImageFile(MainActivity.this);
            if (imageFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider", imageFile);
                // setFlags replaces any flags on the intent; the read grant lets the camera app
                // use the provider uri.
                takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 555);
            } else {
                startActivity(new Intent(MainActivity.this, OcrActivity.class));
            }
        } else {
            startActivity(new Intent(MainActivity.this, OcrActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    startActivity(new Intent(MainActivity.this, OcrActivity.class));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every text path ends here: the paste option is hidden, and KeyboardActivity opens with a
     * shared-element transition from the hint field. CLEAR_TOP with SINGLE_TOP reuses an existing
     * KeyboardActivity in the task instead of stacking a new one.
     */
    private void startKeyboard(Bundle bundle) {
        if (pasteContainer != null && pasteContainer.getVisibility() != View.GONE)
            pasteContainer.setVisibility(View.GONE);

        Intent openKeyboard = new Intent(this, KeyboardActivity.class);
        if (bundle != null)
            openKeyboard.putExtras(bundle);
        openKeyboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityCompat.startActivity(
                this, openKeyboard, ActivityOptionsCompat
                        .makeSceneTransitionAnimation
                                (this, hintEditText, getString(R.string.transition_name_main_text))
                        .toBundle());
        // Turns off the default window animation, so only the shared-element transition plays.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        // Back first closes an open drawer, then leaves an active language selector, and only then
        // finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (languageSelectView != null && languageSelectView.isActive())
                languageSelectView.onLanguageChanged();
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10000 forwards the returned uri to PicActivity without checking resultCode. A null
        // intent or uri is ignored.
        if (requestCode == 10000) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, PicActivity.class);
                    intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", uri);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 33333) {
            // Only the first recognition result is used, and only if it is non-empty; it is passed
            // on as the same clipboard extra that paste uses.
            if (data != null && resultCode == Activity.RESULT_OK) {
                ArrayList<String> textMatchList = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (textMatchList != null && textMatchList.size() > 0) {
                    Logger.info("speech", textMatchList.get(0));
                    if (!TextUtils.isEmpty(textMatchList.get(0))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_clipboard_content", textMatchList.get(0));
                        startKeyboard(bundle);
                    }
                }
            }
        } else if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            // The camera wrote to the temp file given as EXTRA_OUTPUT, so the uri is rebuilt from
            // that file rather than read from data.
            Uri imageUri = Uri.fromFile(CameraFileUtils.getTempImageFile(this));

            Intent intent = new Intent();
            intent.setClass(this, PicActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", imageUri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every item, matched or not, then closes the drawer, and true marks the item as selected.
        switch (item.getItemId()) {
            case R.id.menu_phrasebook:
                startActivity(new Intent(MainActivity.this, FavorActivity.class));
                break;
            case R.id.menu_history:
                startActivity(new Intent(MainActivity.this, HistoryActivity.class));
                break;
            case R.id.menu_speech:
                SpeedSettingDialog dialog = new SpeedSettingDialog();
                dialog.show(getSupportFragmentManager(), "speed");
                dialog.setCancelable(false);
                break;
            case R.id.menu_rate:
                IntentUtils.rateApp(this);
                break;
            case R.id.menu_support:
                // The subject reads "[app name][device model] For Support".
                MailHelper.sendMail(this, "support@translator.example", "[" + getString(R.string.app_name) + "][" + Build.MODEL + "] For Support");
                break;
            case R.id.menu_dictionary:
                startActivity(new Intent(MainActivity.this, DownloadDictionaryActivity.class));
                break;
            case R.id.menu_settings:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            case R.id.menu_share:
                // The shared store link is built from this app's package name.
                ShareHelper.share(this, getString(R.string.share), "https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onCheckInSuccess() {
        // The callback can arrive after the activity is finishing or destroyed, and then the UI is
        // left alone. isDestroyed exists only from API 17, hence the version check.
        if (!isFinishing() &&
                !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            checkingIn = false;
            checkInButton.setText(R.string.setting_check_in_done);
            checkInButton.setEnabled(false);
            checkInProgress.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.action_daily_check);
            // The success message is formatted with a fixed count of 1 point.
            int points = 1;
            builder.setMessage(String.format(getString(R.string.hint_check_in_success), points));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();

            // A successful check-in adds one remaining OCR use, for example 2 becomes 3.
            int remainOcrTimes = TranslateSettings.getRemainOcrTimes(getApplicationContext()) + 1;
            TranslateSettings.setRemainOcrTimes(getApplicationContext(), remainOcrTimes);
        }
    }

    @Override
    public void onCheckInFail() {
        // The flag and spinner are cleared first, whatever the cause.
        checkingIn = false;
        checkInProgress.setVisibility(View.GONE);
        // With network access, a failure is shown as already checked in and the button stays
        // disabled. Without it, a failure message appears and the button is re-enabled for a
        // retry.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            MessageHelper.show(mainContainer, R.string.hint_today_check_in_exist);
            checkInButton.setText(R.string.setting_check_in_done);
            checkInButton.setEnabled(false);
        } else {
            MessageHelper.show(mainContainer, R.string.hint_check_in_fail);
            checkInButton.setEnabled(true);
        }
    }
}
