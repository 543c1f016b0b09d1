/*
 * Converts dp to whole screen pixels, rounded to the nearest pixel; at density 2, 24dp gives 48px.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.util.TypedValue;

final class DisplayUtils {
    static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
