/*
 * Plain RecyclerView adapter that lists languages as single text rows and reports a tap through
 * OnLanguageClickListener, the same callback type LanguageSelectAdapter uses. The list, listener
 * and context come in through the constructor and are stored as given. getItemCount reads the list
 * size on each call, so changes to that list appear once the adapter is notified. Names follow the
 * same rules as the other language lists: auto detect, Traditional Chinese with its country, and
 * sentence case under es_ES.
 */
package can.mob.soft.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctgu08dx.translatorfoto.R;
import com.mob.translator.locale.ExtendedLocale;
import com.mob.translator.locale.LanguageManager;

import java.util.List;
import java.util.Locale;

public class SubLanguageAdapter extends RecyclerView.Adapter<SubLanguageAdapter.SubLanguageViewHolder> {

    private List<ExtendedLocale> languages;
    private OnLanguageClickListener listener;
    private Context context;

    public SubLanguageAdapter(Context context, List<ExtendedLocale> languages, OnLanguageClickListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public SubLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_sub_language, parent, false);
        return new SubLanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubLanguageViewHolder holder, int position) {
        ExtendedLocale extendedLocale = languages.get(position);
        if (extendedLocale.isAuto) {
            holder.nameText.setText(R.string.auto_detect);
            // This sets the same auto_detect text again, this time through setLocalizedText, which
            // applies the es_ES casing rule to it.
            setLocalizedText(holder.nameText, context.getString(R.string.auto_detect));
        } else if (extendedLocale.locale == Locale.TRADITIONAL_CHINESE) {
            setLocalizedText(holder.nameText, extendedLocale.locale.getDisplayLanguage() + "(" + extendedLocale.locale.getDisplayCountry() + ")");
        } else {
            setLocalizedText(holder.nameText, extendedLocale.locale.getDisplayLanguage());
        }


        // The locale is captured in a final local so the anonymous click listener is bound to the
        // item at this position. The constructor's listener must be non-null before any row is
        // tapped.
        final ExtendedLocale locale = languages.get(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLanguageClick(locale);
            }
        });

    }

    private void setLocalizedText(TextView view, String text) {
        // Under an es_ES app locale, the first character is upper-cased and the rest lower-cased;
        // the text must be non-empty.
        if (LanguageManager.getInstance().getLocale().toString().equals("es_ES")) {
            text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
        }

        view.setText(text);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class SubLanguageViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public TextView nameText;

        public SubLanguageViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and cached in public fields, so
            // onBindViewHolder does no lookups.
            container = itemView.findViewById(R.id.sub_language_view);
            nameText = (TextView) itemView.findViewById(R.id.tv_language_name);
        }
    }

    /**
     * One-method callback that receives the ExtendedLocale of the tapped row; both this adapter
     * and LanguageSelectAdapter call it.
     */
    public interface OnLanguageClickListener {
        void onLanguageClick(ExtendedLocale locale);
    }
}
