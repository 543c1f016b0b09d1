package com.mivorio.dev660614.app731154;

/**
 * The declare-styleable attribute arrays that the custom views read (res/values/attrs.xml).
 */
final class Attrs {
    static final class styleable {
        static final int[] SlidingPanel = R.styleable.SlidingPanel;
        static final int[] TintableImageView = R.styleable.TintableImageView;
    }
}
