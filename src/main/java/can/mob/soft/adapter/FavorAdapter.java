/*
 * Binds each favourite's source and target text into the two text views of the shared history row
 * layout. The draggable base adapter lets whoever holds this adapter turn on drag or swipe for the
 * rows.
 */
package can.mob.soft.adapter;

import can.mob.soft.framework.model.FavorBean;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ctgu08dx.translatorfoto.R;

import java.util.ArrayList;

public class FavorAdapter extends BaseItemDraggableAdapter<FavorBean, BaseViewHolder> {

    public FavorAdapter(ArrayList<FavorBean> list) {
        super(R.layout.item_history_view, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FavorBean item) {

        helper.setText(R.id.tv_history_source, item.getSourceText());
        helper.setText(R.id.tv_history_target, item.getTargetText());
    }
}
