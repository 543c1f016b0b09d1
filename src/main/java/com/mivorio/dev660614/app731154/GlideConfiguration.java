/*
 * Sets field g of the Glide builder passed to a(...) to DecodeFormat.PREFER_ARGB_8888.
 */
package com.mivorio.dev660614.app731154;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public void a(f_2 builder) {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
