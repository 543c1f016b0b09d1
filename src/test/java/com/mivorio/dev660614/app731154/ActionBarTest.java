/*
 * Robolectric tests of the shared activity chrome. They cover the action bar title, the Up button
 * and the theme on the index and the viewer, and the viewer's options menu and its icon tint. They
 * also cover Up navigation by the class list, the About dialog, and how TintableImageView turns
 * its tint attribute into a colour filter. Native graphics mode lets icons really be drawn and
 * their pixels read back.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionBarTest {

    @Test
    public void titlesUpAboutAndTheDetailTheme() {
        // setup takes the activity through to resumed, so the action bar and menu are ready to
        // inspect.
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        // Opens the viewer at position 1 through PhotoViewerTest's helper.
        Gallery123045_Content viewer = PhotoViewerTest.openViewer(1).get();
        String title = index.getString(R.string.Gallery123045_activity_title);
        assertEquals(title, index.getSupportActionBar().getTitle());
        assertEquals(title, viewer.getSupportActionBar().getTitle());
        // Only the detail activity shows Up: the flag is set on the viewer and clear on the index.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // callGetThemeResId reads back the theme id the activity actually applied in onCreate.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
        assertEquals(R.style.AppTheme, (int) shadowOf(index).callGetThemeResId());

        // The viewer's share action icon is tinted to show on the dark action bar.
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.share);
        // Drawing the icon into a 24 px bitmap and reading its centre pixel checks the real tint
        // colour, not just that a filter exists.
        Bitmap icon = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        share.getIcon().setBounds(0, 0, 24, 24);
        share.getIcon().draw(new Canvas(icon));
        assertEquals(Color.WHITE, icon.getPixel(12, 12));
        assertTrue(menu.findItem(R.id.about) != null);
        // The viewer's menu has no captions item.
        assertNull(menu.findItem(R.id.captions));

        // android.R.id.home is the Up button's item id, and selecting it must be consumed.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Up starts the index, the activity before the viewer in the class list. CLEAR_TOP makes
        // the index already on the stack come back to the top.
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery123045.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The viewer finishes after starting the index.
        assertTrue(viewer.isFinishing());

        assertTrue(index.onOptionsItemSelected(new RoboMenuItem(R.id.about)));
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the about_version string filled with the package's versionName.
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void activityIndexAndUpFollowTheClassList() {
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        Activity unlisted = Robolectric.buildActivity(Activity.class).setup().get();
        // The index is first in R.array.activity_000_classes, and an activity missing from the
        // list gives -1.
        assertEquals(0, MenuNavigation.findActivityIndex(index));
        assertEquals(-1, MenuNavigation.findActivityIndex(unlisted));
        // Index 0 has nothing before it, so navigateUp returns false and leaves the activity
        // running.
        assertFalse(NavigationHelper.navigateUp(index));
        assertFalse(index.isFinishing());
    }

    @Test
    public void tintableImageViewTintsForItsStateAndSkipsAMissingResource() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TintableImageView plain = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "#ff00ff00").build());
        // A plain colour tint becomes a SRC_IN filter of that same colour.
        assertEquals(new PorterDuffColorFilter(0xff00ff00, PorterDuff.Mode.SRC_IN), plain.getColorFilter());

        // The expected colour is read from the same state list, so the test does not rely on the
        // list's actual values.
        ColorStateList list = activity.getResources().getColorStateList(android.R.color.primary_text_dark, null);
        TintableImageView stateful = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "@android:color/primary_text_dark").build());
        // Disabling the view must reapply the filter with the disabled-state colour.
        stateful.setEnabled(false);
        int disabled = list.getColorForState(new int[] { -android.R.attr.state_enabled }, 0);
        assertEquals(new PorterDuffColorFilter(disabled, PorterDuff.Mode.SRC_IN), stateful.getColorFilter());
        stateful.setEnabled(true);
        // Re-enabling must move the filter off the disabled colour.
        assertFalse(new PorterDuffColorFilter(disabled, PorterDuff.Mode.SRC_IN).equals(stateful.getColorFilter()));

        TintableImageView missing = new TintableImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.tint, "@string/app_name").build());
        // A tint that points at a string resource is skipped, leaving no filter rather than
        // throwing.
        assertNull(missing.getColorFilter());
    }
}
