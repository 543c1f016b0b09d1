/*
 * Tints a menu item's icon with one color; a null item or an item without an icon is left
 * unchanged.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuIconTinter {
    public static void tintMenuIcon(MenuItem item, int color) {
        if (item != null) {
            Drawable iconDrawable = item.getIcon();
            if (iconDrawable != null) {
                Drawable wrapDrawable = DrawableCompat.wrap(iconDrawable);
                // mutate gives the wrapped drawable its own state, so the tint does not reach
                // other users of the same icon.
                DrawableCompat.setTint(wrapDrawable.mutate(), color);
                item.setIcon(wrapDrawable);
            }
        }
    }
}
