/*
 * Binds each history entry's source and target text into item_history_view. It uses the same
 * layout and view ids as FavorAdapter, and the draggable base lets the holder enable drag or
 * swipe.
 */
package can.mob.soft.adapter;

import can.mob.soft.framework.model.HistoryBean;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseItemDraggableAdapter<HistoryBean, BaseViewHolder> {

    public HistoryAdapter(ArrayList<HistoryBean> list) {
        super(R.layout.item_history_view, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {

        helper.setText(R.id.tv_history_source, item.getSourceText());
        helper.setText(R.id.tv_history_target, item.getTargetText());
    }
}
