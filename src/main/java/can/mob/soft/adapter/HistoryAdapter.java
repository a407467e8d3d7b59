package can.mob.soft.adapter;

import can.mob.soft.framework.model.HistoryBean;

import com.chad.library.a.a.a_2;
import com.chad.library.a.a.d_2;
import com.ctgu08dx.translatorfoto.R;

import java.util.ArrayList;

public class HistoryAdapter extends a_2<HistoryBean, d_2> {

    public HistoryAdapter(ArrayList<HistoryBean> list) {
        super(R.layout.item_history_view, list);
    }

    @Override
    protected void a(d_2 helper, HistoryBean item) {

        helper.a(R.id.tv_history_source, item.getSourceText());
        helper.a(R.id.tv_history_target, item.getTargetText());
    }
}
