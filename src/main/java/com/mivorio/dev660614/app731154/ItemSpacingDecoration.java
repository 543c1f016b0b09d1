/*
 * RecyclerView decoration that gives every item a 2 dp offset on each side and pads the list
 * itself by the same 2 dp.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int padding;

    public ItemSpacingDecoration(Context context) {
        this.padding = DisplayUtils.dpToPx(context, 2.0f);
    }

    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Only the left padding is checked, so the list padding is set once; with clip-to-padding
        // off, items stay drawn inside the padded edge while scrolling.
        if (recyclerView.getPaddingLeft() != padding) {
            recyclerView.setPadding(padding, padding, padding, padding);
            recyclerView.setClipToPadding(false);
        }
        rect.top = padding;
        rect.bottom = padding;
        rect.left = padding;
        rect.right = padding;
    }
}
