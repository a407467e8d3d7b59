/*
 * Shows each dictionary entry's name and size in a row whose layout the caller supplies. That
 * layout must contain tv_name and tv_size views, because convert sets both on every bind.
 */
package can.mob.soft.adapter;

import can.mob.soft.framework.translation.DictionaryData;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;

import java.util.List;

public class FileListAdapter extends BaseQuickAdapter<DictionaryData.DictionaryEntry, BaseViewHolder> {

    public FileListAdapter(int layoutResId, List<DictionaryData.DictionaryEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DictionaryData.DictionaryEntry item) {

        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_size, item.getSize());
    }
}
