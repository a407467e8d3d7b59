package can.mob.soft.adapter;

import can.mob.soft.framework.model.FavorBean;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.d_2;
import com.ctgu08dx.translatorfoto.R;

import java.util.ArrayList;

public class FavorAdapter extends a_2<FavorBean, d_2> {

    public FavorAdapter(ArrayList<FavorBean> list) {
        // Shares the history row layout, so favorites render like history entries.
        super(R.layout.item_history_view, list);
    }

    @Override
    protected void a(d_2 helper, FavorBean item) {

        helper.a(R.id.tv_history_source, item.getSourceText());
        helper.a(R.id.tv_history_target, item.getTargetText());
    }
}
