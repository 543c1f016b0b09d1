package com.mivorio.dev660614.app731154;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager; currentPageView caches the view of the page in view.
 */
public class PhotoViewPager extends ViewPager {
    View currentPageView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
