/*
 * Shows the languages that MicrosoftTranslator reports for vision in a three-column grid, and
 * opens a CountryPackDialog for the language the user taps. onCreate runs its steps in a fixed
 * order: the language list must be loaded before the adapter is built from it, and the adapter
 * must exist before its click listener can be attached.
 */
package can.mob.soft.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import can.mob.soft.adapter.LanguageAdapter;
import can.mob.soft.widget.CountryPackDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.MicrosoftTranslator;

import java.util.List;

public class DownloadDictionaryActivity extends AppCompatActivity {
    private LanguageAdapter adapter;
    private List<ExtendedLocale> languages;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_dictionary);

        // Must run before setupRecyclerView, because the adapter is built from the languages field
        // and would otherwise get null.
        loadLanguages();

        setupRecyclerView();
        setupListeners();
    }

    private void loadLanguages() {
        MicrosoftTranslator translator = MicrosoftTranslator.getInstance();
        languages = translator.getVisionLanguages();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.dictionary_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off for the grid, so it does not take part in nested
        // scrolling with the layout around it.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LanguageAdapter(R.layout.item_dd, languages);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes languages directly, because that same list was handed to
                // the adapter as its data.
                ExtendedLocale locale = languages.get(position);
                CountryPackDialog dialog = new CountryPackDialog();
                Bundle bundle = new Bundle();
                // The dialog gets the locale's toString() form under the key "country". This is
                // the only argument passed to it.
                bundle.putString("country", locale.locale.toString());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "dictionary_dialog");
            }
        });
    }

}
