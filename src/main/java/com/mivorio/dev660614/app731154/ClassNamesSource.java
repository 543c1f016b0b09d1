/*
 * Contract for supplying an array of class names, given an Android Context.
 */
package com.mivorio.dev660614.app731154;

import android.content.Context;

public interface ClassNamesSource {
    String[] getClassNamesArray(Context context);
}
