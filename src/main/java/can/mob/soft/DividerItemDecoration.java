/*
 * Draws divider drawables between the visible children of a RecyclerView that uses a linear layout
 * manager, and reserves room for them. The orientation, checked in setOrientation, picks the path:
 * a vertical list gets horizontal bars under each child, and a horizontal list gets vertical bars
 * to the right of each child. getItemOffsets reserves the drawable's intrinsic height or width
 * after each item, and onDraw paints into that gap beneath the children.
 */
package can.mob.soft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Inset in pixels applied to both ends of horizontal dividers. A value of 0 or less draws the
     * drawable full width with no backing fill.
     */
    private int dividerPadding;
    private int orientation;

    private Drawable divider;

    /**
     * White fill painted behind an inset horizontal divider, so the inset ends show white rather
     * than the list background.
     */
    private Paint paint;

    public DividerItemDecoration(Context context, int orientation, int drawableId, int padding) {
        divider = context.getResources().getDrawable(drawableId);
        dividerPadding = padding;
        paint = new Paint();
        paint.setColor(context.getResources().getColor(
                android.R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setOrientation(orientation);
    }


    public void setOrientation(int orientation) {
        // Only the linear manager's VERTICAL and HORIZONTAL constants are accepted; any other
        // value throws, so the constructor fails at once on a bad orientation.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int start = parent.getPaddingLeft();
        final int end = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stopping at childCount - 1 skips the last visible child, so no bar follows it. With zero
        // or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The bar starts below the child's bottom margin. For example, bottom 200, margin 8
            // and a 2-px drawable give a bar from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            if (dividerPadding > 0) {
                // With padding 16 in a 1080-wide list that has no list padding, the white rect
                // spans 0..1080 and the divider spans 16..1064, leaving 16 px of white at each
                // end.
                c.drawRect(start, top, end, bottom, paint);
                divider.setBounds(start + dividerPadding, top, end - dividerPadding, bottom);
            } else {
                divider.setBounds(start, top, end, bottom);
            }
            divider.draw(c);
        }
    }

    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Vertical bars ignore dividerPadding and always span the list's padded height.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets this gap, the last one included, whatever its position.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
