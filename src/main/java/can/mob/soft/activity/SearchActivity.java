/*
 * Shows a searchable list of translation languages. onCreate reads the language type from the
 * launching intent, builds LanguageBean rows from the translator's language list, and binds them
 * to a LanguageSearchAdapter. That adapter's filter is rerun on every edit of the search box. Row
 * selection goes to a static listener that must be set with setSelectListener before the activity
 * is created, because initViews hands it to the adapter only once. The activity stays registered
 * on the default EventBus for its lifetime and closes itself when a SearchEvent arrives.
 */
package can.mob.soft.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import can.mob.soft.DensityUtils;
import can.mob.soft.DividerItemDecoration;
import can.mob.soft.adapter.LanguageSearchAdapter;
import can.mob.soft.adapter.SubLanguageAdapter.OnLanguageClickListener;
import can.mob.soft.bean.LanguageBean;
import can.mob.soft.event.SearchEvent;
import can.mob.soft.framework.event.LanguageCloseEvent;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;
import com.mob.translator.locale.MicrosoftTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageView searchButton;
    private ImageView clearButton;
    private RecyclerView recyclerView;

    private LanguageSearchAdapter adapter;
    private List<LanguageBean> languages = new ArrayList<>();
    /**
     * Read from the "key_type_language" extra that createIntent sets, defaulting to 1 when the
     * extra is absent, and passed on unchanged to the adapter.
     */
    private int languageType;

    /**
     * Static, so it outlives any one activity instance: whichever listener was set last is used by
     * every SearchActivity created afterwards, and null is handed to the adapter if none was ever
     * set.
     */
    private static OnLanguageClickListener selectListener;

    public static void setSelectListener(OnLanguageClickListener listener) {
        SearchActivity.selectListener = listener;
    }

    /**
     * The extra key written here must match the one onCreate reads, or the type silently falls
     * back to 1.
     */
    public static Intent createIntent(Context context, int languageType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("key_type_language", languageType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        languageType = getIntent().getIntExtra("key_type_language", 1);

        // Must run before initViews, because the adapter is constructed with this same list
        // reference and shows whatever it already holds.
        loadLanguages();

        initViews();
        setListeners();

        // Registered after the views exist, so a SearchEvent delivered right away finds a ready
        // activity; onDestroy unregisters so the bus does not keep this instance reachable.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        searchInput = findViewById(R.id.search_et);
        recyclerView = findViewById(R.id.search_rv);
        searchButton = findViewById(R.id.search_search);
        clearButton = findViewById(R.id.search_deleted);

        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Vertical divider whose inset is 15dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, R.drawable.divider, DensityUtils.dpToPx(this, 15f)));

        adapter = new LanguageSearchAdapter(R.layout.item_language, languages, languageType);
        adapter.setListener(selectListener);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds one bean per language from the list returned for the false argument. Each bean keeps
     * the language code as its key, a localized label, and the original ExtendedLocale so a chosen
     * row can be passed back without being rebuilt.
     */
    private void loadLanguages() {
        for (ExtendedLocale locale : MicrosoftTranslator.getInstance().getTranslateLanguages(false)) {
            LanguageBean language = new LanguageBean();

            // The full locale string, for example "zh_TW", drives the label, while getLanguage
            // keeps only the language part, for example "zh".
            String localeStr = locale.locale.toString();
            String languageKey = locale.locale.getLanguage();
            String languageName = getLanguageDisplayName(localeStr);

            language.setLanguage(languageKey);
            language.setDisplayName(languageName);
            language.setTranslatorLanguage(locale);

            Log.d("33", languageName);

            languages.add(language);
        }
    }

    /**
     * The identity comparison with Locale.TRADITIONAL_CHINESE holds only when toLocale returns
     * that same constant object; in that branch the display country is appended in parentheses
     * after the language name.
     */
    private String getLanguageDisplayName(String localeStr) {
        String languageName;

        Locale tempLocale = LanguageManager.toLocale(localeStr);
        if (tempLocale == Locale.TRADITIONAL_CHINESE) {
            languageName = tempLocale.getDisplayLanguage();
            // Only when the app locale is exactly "es_ES": the first letter is upper-cased and the
            // rest lower-cased, so "chino" becomes "Chino". An empty display name would make
            // substring throw here.
            if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
                languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
            }
            languageName += "(" + tempLocale.getDisplayCountry() + ")";
        } else {
            languageName = tempLocale.getDisplayLanguage();
            Log.d("44", languageName + "%%%%%%%%" + tempLocale);
            if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
                languageName = languageName.substring(0, 1).toUpperCase() + languageName.substring(1).toLowerCase();
            }
            // The Filipino label is replaced only when the translator's current locale language is
            // "zh"; every other case keeps the name computed above.
            if ("Filipino".equals(languageName) && "zh".equals(MicrosoftTranslator.getInstance().getCurrentLocale().getLanguage())) {
                languageName = "塔加洛文";
            }
        }
        return languageName;
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseAdapter, View view, int position) {

            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on the whole current text rather than the changed slice, so each
                // keystroke reapplies the full query; clearing the box filters with "".
                adapter.getFilter().filter(searchInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Delivered on the main thread because it closes the activity. The screen is closed first,
     * then LanguageCloseEvent is posted for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        Log.d("22", "searchActivity");
        onBackPressed();
        EventBus.getDefault().post(new LanguageCloseEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The search icon runs no search, since filtering already follows typing; it only
            // closes the screen.
            case R.id.search_search:
                onBackPressed();
                break;
            case R.id.search_deleted:
                // Setting empty text fires onTextChanged, which resets the filter to an empty
                // query.
                searchInput.setText("");
                break;
        }
    }
}
