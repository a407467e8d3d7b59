/*
 * Shows a list of languages to pick from, built as header rows followed by locale rows. The source
 * or target mode and the speech (interlocution) mode come from intent extras made by createIntent.
 * Clicks on a language go to a static listener that callers must set before starting the activity.
 * The screen closes itself when a LanguageCloseEvent is posted on the EventBus.
 */
package can.mob.soft.activity;

import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import can.mob.soft.adapter.LanguageSelectAdapter;
import can.mob.soft.adapter.SubLanguageAdapter;
import can.mob.soft.bean.LanguageSection;
import can.mob.soft.framework.RecentLanguageStore;
import can.mob.soft.framework.event.LanguageCloseEvent;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.MicrosoftTranslator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {
    private int languageType;
    private AppBarLayout appBar;
    private ImageView backButton;
    private TextView titleView;
    private boolean isInterlocution;
    private LanguageSelectAdapter adapter;
    private RecyclerView languageList;
    /**
     * Static, so it is shared by every instance and outlives each one. populateLanguages reads it,
     * so setLanguageListener must be called before the activity is created.
     */
    private static SubLanguageAdapter.OnLanguageClickListener languageListener;
    /**
     * Set only in the speech branch of populateLanguages. It tells whether any recent locale is
     * among the speech languages.
     */
    private boolean hasRecent = false;

    /**
     * Passed to the adapter before it is filled; notifyDataSetChanged at the end of
     * populateLanguages makes the rows appear.
     */
    private List<LanguageSection> languageItems = new ArrayList<LanguageSection>();

    /**
     * Builds the only intent shape onCreate reads: the language type (1 for source) and whether
     * speech languages are listed.
     */
    public static Intent createIntent(Context context, int type, boolean isInterlocution) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra("key_type_language", type);
        intent.putExtra("key_is_interlocution", isInterlocution);
        return intent;
    }

    public static void setLanguageListener(SubLanguageAdapter.OnLanguageClickListener listener) {
        languageListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // type 1: source language, otherwise target language
        languageType = getIntent().getIntExtra("key_type_language", 1);
        isInterlocution = getIntent().getBooleanExtra("key_is_interlocution", false);

        appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(getApplicationContext(), R.animator.appbar_elevation));
        }

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.text_title);

        ImageView searchButton = (ImageView) findViewById(R.id.search_language);
        // Search is offered only in translation mode; the speech list has no search button.
        if (isInterlocution) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this);
        }

        if (languageType == 1) {
            titleView.setText(R.string.title_src_language);
        } else {
            titleView.setText(R.string.title_target_language);
        }

        populateLanguages();

        // Registered here and unregistered in onDestroy, so close events are received only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    private void populateLanguages() {
        languageList = (RecyclerView) findViewById(R.id.recycler_language);
        languageList.setLayoutManager(new LinearLayoutManager(this));
        languageList.setNestedScrollingEnabled(false);
        adapter = new LanguageSelectAdapter(languageType, languageItems, isInterlocution);
        adapter.setOnLanguageSelectedListener(languageListener);
        languageList.setAdapter(adapter);

        // The recent header appears only if at least one recent locale is a speech language, and
        // only the recent speech languages are listed under it.
        if (isInterlocution) {
            // Speech mode has no auto-detect row, and both the recent rows and the full list are
            // limited to speech languages. Example: recent [X, Y] and speech [Y, Z] give the rows
            // Recent header, Y, All header, Y, Z. Recent [X] alone gives no recent header.
            List<ExtendedLocale> locales = MicrosoftTranslator.getInstance().getSpeechLanguages();
            List<ExtendedLocale> recentLocales = RecentLanguageStore.loadRecentLanguages(languageType);
            if (recentLocales != null) {
                for (ExtendedLocale locale : recentLocales) {
                    if (locales.contains(locale)) {
                        hasRecent = true;
                        break;
                    }

                }
            }
            if (recentLocales != null && recentLocales.size() > 0 && hasRecent) {
                LanguageSection section = new LanguageSection(true, getString(R.string.title_recent_used_language));
                languageItems.add(section);
                for (ExtendedLocale locale : recentLocales) {
                    // Auto-detect entries are skipped in every list, and recent locales are kept
                    // only if they are speech languages.
                    if (!locale.isAuto && locales.contains(locale)) {
                        section = new LanguageSection(false, "");
                        section.t = locale;
                        languageItems.add(section);
                    }
                }
            }
            LanguageSection section = new LanguageSection(true, getString(R.string.title_all_language));
            languageItems.add(section);
            for (ExtendedLocale locale : locales) {
                if (!locale.isAuto) {
                    section = new LanguageSection(false, "");
                    section.t = locale;
                    languageItems.add(section);
                }
            }
        } else {
            List<ExtendedLocale> locales = MicrosoftTranslator.getInstance().getTranslateLanguages(languageType == 1);
            // Only the source list starts with an auto-detect row, built from a fresh
            // ExtendedLocale with isAuto set. Targets cannot be auto-detected.
            if (languageType == 1) {
                ExtendedLocale autoDetectedLanguage = new ExtendedLocale();
                autoDetectedLanguage.isAuto = true;
                LanguageSection autoSection = new LanguageSection(false, "");
                autoSection.t = autoDetectedLanguage;
                languageItems.add(autoSection);
            }
            List<ExtendedLocale> recentLocales = RecentLanguageStore.loadRecentLanguages(languageType);
            // In translation mode, the recent header appears whenever the stored list is
            // non-empty. Its rows skip auto-detect entries and are not checked against the
            // translate languages.
            if (recentLocales != null && recentLocales.size() > 0) {
                LanguageSection recentSection = new LanguageSection(true, getString(R.string.title_recent_used_language));
                languageItems.add(recentSection);
                for (ExtendedLocale locale : recentLocales) {
                    if (!locale.isAuto) {
                        recentSection = new LanguageSection(false, "");
                        recentSection.t = locale;
                        languageItems.add(recentSection);
                    }
                }
            }
            LanguageSection section = new LanguageSection(true, getString(R.string.title_all_language));
            languageItems.add(section);
            for (ExtendedLocale locale : locales) {
                if (!locale.isAuto) {
                    section = new LanguageSection(false, "");
                    section.t = locale;
                    languageItems.add(section);
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.search_language:
                startActivity(SearchActivity.createIntent(this, languageType));
                break;
        }
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageCloseEvent event) {
        finish();
    }
}
