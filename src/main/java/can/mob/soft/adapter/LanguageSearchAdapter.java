/*
 * Shows LanguageBean rows and narrows them by a text query through the Filterable contract.
 * Filtering reads from originalItems, a full snapshot taken on the first pass, and builds a new
 * list on Filter's worker thread. publishResults then runs on the main thread, copies that list
 * into languages and redraws. A tap on a row passes the row's ExtendedLocale to the listener set
 * by setListener and then posts a SearchEvent.
 */
package can.mob.soft.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import can.mob.soft.bean.LanguageBean;
import can.mob.soft.event.SearchEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.MicrosoftTranslator;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the language list that can be narrowed by a text filter. It keeps the list passed to
 * the constructor, so filtering rewrites that list in place.
 */
public class LanguageSearchAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> implements
        Filterable {
    //过滤器，用于过滤数据
    private LanguageFilter languageFilter;
    //原始数据数组
    private ArrayList<LanguageBean> originalItems;

    private List<LanguageBean> languages;
    /**
     * Null until setListener is called.
     */
    private SubLanguageAdapter.OnLanguageClickListener listener;
    private int mode;//1按是否支持语音显示图标 2隐藏语音图标

    public LanguageSearchAdapter(int layoutResId, List<LanguageBean> data, int mode) {
        super(layoutResId, data);
        this.languages = data;
        this.mode = mode;
    }

    @Override
    protected void convert(final BaseViewHolder helper, LanguageBean item) {
        // setGone with false hides the selected mark, so no search row ever shows one.
        helper.setText(R.id.text_language, item.getDisplayName())
                .setGone(R.id.image_selected, false);

        // Asked per row from the MicrosoftTranslator singleton, using the row's language string.
        boolean isSpeech = MicrosoftTranslator.getInstance().isSpeechLanguage(
                item.getLanguage());
        ImageView speechView = helper.getView(R.id.image_speech);
        // Mode 1 shows the speech icon only for speech languages, and mode 2 always hides it. Any
        // other mode leaves the icon as the layout or a recycled row last set it.
        if (mode == 1) {
            if (isSpeech) {
                speechView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or
                // not the icon shows.
                speechView.setVisibility(View.INVISIBLE);
            }
        } else if (mode == 2) {
            speechView.setVisibility(View.INVISIBLE);
        }

        // This is final so the click handler reports this row's locale, even after the holder is
        // bound to another item.
        final ExtendedLocale locale = item.getTranslatorLanguage();
        // The click handler is set again on every bind, because a recycled holder would otherwise
        // keep the handler of an earlier row.
        helper.getView(R.id.container_language).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setListener must have been called before any row is clicked.
                        listener.onLanguageClick(locale);
                        // The event is posted only after the listener has handled the locale.
                        EventBus.getDefault().post(new SearchEvent());
                    }
                });
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and then reused.
        if (languageFilter == null) {
            languageFilter = new LanguageFilter();
        }
        return languageFilter;
    }

    /**
     * Replaces any earlier listener. Each row's click handler reads this field at click time, so
     * rows already bound use the new listener too.
     */
    public void setListener(SubLanguageAdapter.OnLanguageClickListener listener) {
        this.listener = listener;
    }

    class LanguageFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            final FilterResults results = new FilterResults(); // Holds the results of a filtering operation in values

            // The snapshot is taken on the first pass, before publishResults has ever cleared
            // languages. Every later pass filters from this copy, so widening the query brings
            // back items that an earlier query removed.
            if (originalItems == null) {
                synchronized (LanguageSearchAdapter.class) {
                    // A copy, not a reference, so clearing languages later leaves the snapshot
                    // intact.
                    originalItems = new ArrayList<>(languages); // saves the original data
                }
            }

            // A null or empty query returns a fresh copy of the snapshot, so clearing languages in
            // publishResults never empties the snapshot too.
            if (prefix == null || prefix.length() == 0) {
                Log.d("22", "prefix");

                synchronized (LanguageSearchAdapter.class) {
                    ArrayList<LanguageBean> list = new ArrayList<>(originalItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Matches anywhere in the display name and ignores case, so "gli" matches
                // "English".
                String prefixString = prefix.toString().toLowerCase();
                // Both the query and each display name are lowered using the default locale's
                // rules.
                Log.d("22", prefixString);

                // This is always the snapshot, never languages, so each query starts from every
                // language. For example, with a snapshot of English, German and Bengali, the query
                // "en" keeps English and Bengali in that order.
                ArrayList<LanguageBean> values = originalItems;
                int count = values.size();

                ArrayList<LanguageBean> newValues = new ArrayList<LanguageBean>();
                for (int i = 0; i < count; i++) {
                    LanguageBean item = values.get(i);
                    if (item.getDisplayName().toLowerCase()
                            .contains(prefixString.toLowerCase())) {
                        newValues.add(item);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // languages is the adapter's own data list, so refilling it and then notifying updates
            // the rows on screen.
            if (languages != null) {
                // results.values is always a list built in performFiltering, never the snapshot
                // itself, so clearing languages first cannot empty the source of the addAll.
                languages.clear();
                languages.addAll((ArrayList<LanguageBean>) results.values);
            }
            Log.d("22", languages.size() + "publishResults");

            // notifyDataSetChanged rebinds every visible row, which also resets each row's click
            // handler.
            notifyDataSetChanged();
        }

    }

}
