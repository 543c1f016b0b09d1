/*
 * Robolectric tests of the photo viewer activity: it opens at the page named by the intent's index
 * extra, and each page shows a title and a caption. The captions menu item toggles the caption
 * panel on the current page and its neighbour, and that state survives a recreate and carries on
 * to newly selected pages. SlidingPanel's expand and collapse animation rules are also checked.
 * The openViewer and page helpers are reused by ShareTest and WallpaperTest.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Sends the start index as the "index_position" extra and drives the activity through setup,
     * returning the controller so a test can later recreate it.
     */
    static ActivityController<Gallery123045_Content> openViewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery123045_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery123045_Content.class, intent).setup();
    }

    static View page(Gallery123045_Content viewer, int position) {
        // Asks the pager adapter for the fragment at that position and returns its view, which
        // holds the title, caption and caption_panel views the tests inspect.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, position)).getView();
    }

    @Test
    public void pagesShowTitleAndCaptionAndTheToggleSurvivesARestart() {
        ActivityController<Gallery123045_Content> controller = openViewer(2);
        Gallery123045_Content viewer = controller.get();
        assertEquals(2, viewer.photoPager.getCurrentItem());
        // Index 2 of four pages, so page 3 is the only one after it, which the end of the test
        // selects.
        assertEquals(4, viewer.pagerAdapter.getCount());

        View current = page(viewer, 2);
        assertEquals("Gold", ((TextView) current.findViewById(R.id.title)).getText().toString());
        assertEquals("A placeholder photo in gold.", ((TextView) current.findViewById(R.id.caption)).getText().toString());
        View panel = current.findViewById(R.id.caption_panel);
        // Page 1 is the neighbour left of the current page; the toggle must reach it too, but
        // without an animation.
        View neighbour = page(viewer, 1).findViewById(R.id.caption_panel);
        assertEquals(View.GONE, panel.getVisibility());

        // Only the current page's panel animates in; the neighbour just becomes visible, with no
        // animation attached.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getAnimation() != null);
        assertEquals(View.VISIBLE, neighbour.getVisibility());
        assertNull(neighbour.getAnimation());

        // recreate destroys and rebuilds the activity, so a visible panel here shows that the
        // toggle state outlived the old instance.
        viewer = controller.recreate().get();
        assertEquals(View.VISIBLE, page(viewer, viewer.photoPager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // The captions were toggled off just before, so the newly selected page 3 must show the
        // hidden state rather than a stale visible one.
        viewer.onPageSelected(3);
        assertEquals(View.GONE, page(viewer, 3).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void slidingPanelIgnoresARepeatAndHidesAtOnceWithoutAnimation() {
        Gallery123045_Content viewer = openViewer(0).get();
        SlidingPanel panel = (SlidingPanel) page(viewer, 0).findViewById(R.id.caption_panel);

        // Expanding with animation attaches a 300 ms animation, and a second identical request
        // keeps that same object instead of restarting it.
        panel.setExpanded(true, true);
        Animation expanding = panel.getAnimation();
        assertEquals(300, expanding.getDuration());
        panel.setExpanded(true, true);
        assertSame(expanding, panel.getAnimation());

        // Clears the running expand animation, so that the null check below reflects only the
        // collapse, which must hide the panel at once without animating.
        panel.clearAnimation();
        panel.setExpanded(false, false);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(panel.getAnimation());
    }
}
