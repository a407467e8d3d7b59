package can.mob.soft.adapter;

import can.mob.soft.framework.translation.DictionaryData;

import com.chad.library.a.a.b_2;
import com.chad.library.a.a.d_2;
import com.ctgu08dx.translatorfoto.R;

import java.util.List;

public class FileListAdapter extends b_2<DictionaryData.DictionaryEntry, d_2> {

    public FileListAdapter(int layoutResId, List<DictionaryData.DictionaryEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 helper, DictionaryData.DictionaryEntry item) {

        helper.a(R.id.tv_name, item.getName())
                .a(R.id.tv_size, item.getSize());
    }
}
