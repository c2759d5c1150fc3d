/*
 * Gives grid items equal widths with a fixed gap between columns and below every item.
 * getItemOffsets reads the span count from the layout manager and works out how much narrower each
 * item must be than an even share of the width. It then splits that difference between each item's
 * left and right insets according to its column.
 */
package com.bravoria.coloravatar.inner.friends;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

@SuppressWarnings("ResourceType")
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        super();
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
        int spanCount = getSpanCount(parent);
        // Example: width 1000, spacing 30, three columns gives content 940, item width 313 and
        // extraSpace 333 - 313 = 20. The first column gets a right inset of 20, the last a left
        // inset of 20, and the middle one 30 - 20 = 10 on each side, so every gap totals 30 and
        // every item stays 313 wide.
        float contentWidthF = parent.getWidth() - spacing * (spanCount - 1);
        final int contentWidth = (int) (contentWidthF / spanCount);
        // Difference between an evenly divided cell and the item's width
        int extraSpace = parent.getWidth() / spanCount - contentWidth;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.getViewLayoutPosition();
        // In this case only the bottom inset has been set.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The column is derived from position % spanCount, which assumes every item occupies
        // exactly one span.
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = extraSpace;
        } else if ((position + 1) % spanCount == 0){
            outRect.right = 0;
            outRect.left = extraSpace;
        } else {
            if (position % spanCount == 1) {
                outRect.left = spacing - extraSpace;
                if ((position + 2) % spanCount == 0) {
                    outRect.right = spacing - extraSpace;
                } else {
                    outRect.right = spacing / 2;
                }
            } else if ((position + 2) % spanCount == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing - extraSpace;
            } else {
                // Columns between the second and the second-to-last split the gap evenly on both
                // sides.
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any layout manager other than the two grid kinds.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }
}
