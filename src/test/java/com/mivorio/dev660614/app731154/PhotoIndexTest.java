/*
 * Tests the photo index and its helpers. It covers the thumbnail grid, the cache hit on rebind and
 * the tap that opens the viewer at that position. It checks how SampledBitmapDecoder halves the
 * sample size and how a texture limit lowers it. It checks the tag test that stops a late load
 * landing on a reused view. It checks how InterstitialHelperBase.runWhenReady runs an action at
 * once or holds it for a closing or failing ad.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

    /**
     * The texture limits are static, so they are reset to 0 after each test and a limit set here
     * cannot carry into another test.
     */
    @After
    public void clearTextureLimits() {
        SampledBitmapDecoder.maxWidth = 0;
        SampledBitmapDecoder.maxHeight = 0;
    }

    @Test
    public void gridShowsThumbnailsAndATapOpensThatPhoto() throws Exception {
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);
        // Thumbnails load on background threads, so the test waits until they are bound before
        // checking any drawable.
        StartAppTest.waitForThumbnails(recycler);

        // The default 320x470 display: 4 columns of 80 px, one cell per index file.
        assertEquals(4, recycler.getChildCount());
        ImageView thumbnail = (ImageView) recycler.getChildAt(1).findViewById(R.id.thumbnail);
        assertTrue(recycler.getChildAt(1) instanceof MaxTextureSizeLinearLayout);
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        // Ads are off, so the index's banner container stays hidden.
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());

        // A later bind of the same asset takes the cached drawable at once.
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(1));
        // Clearing the drawable first means a drawable found afterwards must come from the rebind.
        thumbnail.setImageDrawable(null);
        // The asset is in SettingsManager's cache by now, so loadDrawable returns it at once, with
        // no background load.
        index.adapter.onBindViewHolder(holder, 1);
        assertNotNull(thumbnail.getDrawable());
        // A null tag shows that no load is left pending for this view.
        assertNull(thumbnail.getTag());

        // Taps the third cell, position 2.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery123045_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels as the index_position extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Building the viewer from the started intent checks that its pager opens at the tapped
        // position.
        Gallery123045_Content viewer = Robolectric.buildActivity(Gallery123045_Content.class, started).setup().get();
        assertEquals(2, viewer.photoPager.getCurrentItem());
    }

    @Test
    public void sampleSizeHalvesUntilTheLimitAndATextureLimitLowersIt() {
        Bitmap large = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        large.compress(Bitmap.CompressFormat.PNG, 100, png);

        // A buffered stream goes back to its start only to a mark, which the decoder sets.
        Bitmap sampled = SampledBitmapDecoder.decodeSampledBitmap(new BufferedInputStream(new ByteArrayInputStream(png.toByteArray())));
        // A 3000 x 2000 image comes back at 750 x 500, which is a sample size of 4.
        assertEquals(750, sampled.getWidth());
        assertEquals(500, sampled.getHeight());

        // A 512 px texture width forces one more halving: sample size 8 gives 3000 / 8 = 375.
        SampledBitmapDecoder.maxWidth = 512;
        SampledBitmapDecoder.maxHeight = 4096;
        // ByteArrayInputStream supports mark by itself, so the decoder works on it without
        // buffering.
        sampled = SampledBitmapDecoder.decodeSampledBitmap(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(375, sampled.getWidth());
    }

    @Test
    public void tagTargetSetsOnlyAViewThatStillWaitsForItsAsset() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        // The view is now tagged for another asset, so the late load must be dropped and the view
        // stays empty.
        view.setTag("other.jpg");
        new ImageViewTagTarget(view, "photo.jpg").onBitmapLoaded(drawable);
        assertNull(view.getDrawable());

        view.setTag("photo.jpg");
        // With a matching tag, the drawable is set and the tag is cleared, so the view no longer
        // counts as waiting.
        new ImageViewTagTarget(view, "photo.jpg").onBitmapLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void runWhenReadyWaitsOnlyForAShowingOrClosedAd() {
        List<String> runs = new ArrayList<>();
        FakeInterstitial helper = new FakeInterstitial();

        // IDLE and LOADING both run the action at once.
        for (int state : new int[] { InterstitialState.IDLE, InterstitialState.LOADING }) {
            helper.state = state;
            helper.runWhenReady(() -> runs.add("now"));
        }
        // SHOWING with no ad available also runs at once, which makes three runs so far.
        helper.state = InterstitialState.SHOWING;
        helper.available = false;
        helper.runWhenReady(() -> runs.add("now"));
        assertEquals(3, runs.size());

        helper.available = true;
        // SHOWING with an available ad holds the action until the ad closes.
        helper.runWhenReady(() -> runs.add("closed"));
        assertEquals(3, runs.size());
        helper.onAdClosed();
        // The second close finds no held action, so the action has run exactly once.
        helper.onAdClosed();
        assertEquals("closed", runs.get(3));
        assertEquals(4, runs.size());

        // In the CLOSED state the action is held until onAdFailed, and a repeated failure again
        // runs nothing more.
        helper.state = InterstitialState.CLOSED;
        helper.runWhenReady(() -> runs.add("failed"));
        helper.onAdFailed();
        helper.onAdFailed();
        assertEquals(5, runs.size());

        // In the SHOWING state a failure does not release the held action, so the count stays at
        // five.
        helper.state = InterstitialState.SHOWING;
        helper.runWhenReady(() -> runs.add("never"));
        helper.onAdFailed();
        assertEquals(5, runs.size());
    }

    /**
     * Lets each test set the state and availability that runWhenReady consults; isLoaded and
     * canShow both follow available.
     */
    static final class FakeInterstitial extends InterstitialHelperBase {
        int state;
        boolean available = true;

        @Override protected int getState() { return state; }
        @Override protected boolean isAvailable() { return available; }
        @Override protected boolean isLoaded() { return available; }
        /**
         * showAd does nothing, so the tests drive closing and failing by hand.
         */
        @Override protected void showAd() { }
        @Override protected boolean canShow(android.app.Activity activity) { return available; }
    }
}
