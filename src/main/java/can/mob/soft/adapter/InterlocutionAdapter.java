/*
 * Renders a two-sided conversation list in which isSource makes each item a source-side or
 * target-side bubble, with its own flag, background and text colour. The target text shows a
 * progress view while it is null, and each sound icon lights up while its speak flag is set. Taps
 * on the two sound icons go to the base adapter's child-click listener. getFlagResourceId maps a
 * language code to a flag image by reflection on R.mipmap.
 */
package can.mob.soft.adapter;

import android.support.v4.content.ContextCompat;

import can.mob.soft.bean.InterlocutionBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;

import java.lang.reflect.Field;
import java.util.List;

public class InterlocutionAdapter extends BaseQuickAdapter<InterlocutionBean, BaseViewHolder> {

    public InterlocutionAdapter(int layoutResId, List<InterlocutionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InterlocutionBean item) {
        if (item.isSource()) {
            // In this library's setGone the boolean means visible, so a source item shows
            // item_source and hides item_target. The else branch does the reverse, and both
            // branches take the flag from the item's source language.
            helper.setGone(R.id.item_source, true)
                    .setImageResource(R.id.item_source, getFlagResourceId(item.getSourceLanguage()))
                    .setBackgroundRes(R.id.item_source_container, R.drawable.source_pop)
                    .setGone(R.id.item_target, false)
                    .setTextColor(R.id.item_source_tv, ContextCompat.getColor(mContext, R.color.main_ocr_color));
        } else {
            helper.setGone(R.id.item_source, false)
                    .setBackgroundRes(R.id.item_source_container, R.drawable.target_pop)
                    .setGone(R.id.item_target, true)
                    .setImageResource(R.id.item_target, getFlagResourceId(item.getSourceLanguage()))
                    .setTextColor(R.id.item_source_tv, ContextCompat.getColor(mContext, R.color.main_voice_color));
        }

        helper.setText(R.id.item_source_tv, item.getSourceText());

        // A null target text means the translation is pending: the spinner shows and an empty
        // string replaces any earlier target text.
        if (item.getTargetText() == null) {
            helper.setGone(R.id.item_progress_translate, true).setText(R.id.item_target_tv, "");
        } else {
            helper.setText(R.id.item_target_tv, item.getTargetText()).setGone(R.id.item_progress_translate, false);
        }

        helper.setImageResource(R.id.item_source_sound, item.isSourceSpeek() ? R.drawable.icon_play_red_light : R.drawable.icon_play_red);
        helper.setImageResource(R.id.item_target_sound, item.isTargetSpeek() ? R.drawable.icon_play_red_light : R.drawable.icon_play_red);

        helper.addOnClickListener(R.id.item_source_sound).addOnClickListener(R.id.item_target_sound);
        // Marking the holder non-recyclable keeps RecyclerView from reusing this row's views for
        // another position.
        helper.setIsRecyclable(false);

    }


    /**
     * Looks up the flag drawable named after the language code, falling back to "zh".
     */
    public int getFlagResourceId(String lan) {
        // The "zh" lookup runs first to set the fallback; a field named after lan then overwrites
        // it if one exists. For example, "fr" returns the fr flag when R.mipmap has it, and an
        // unknown "xx" keeps zh. 0 is returned only if neither field exists, and a null lan throws
        // inside the try and is caught the same way.
        int flagId = 0;
        R.mipmap flag = new R.mipmap();
        try {
            Field field = R.mipmap.class.getField("zh");
            flagId = field.getInt(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Field field = R.mipmap.class.getField(lan);
            flagId = field.getInt(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flagId;

    }
}
