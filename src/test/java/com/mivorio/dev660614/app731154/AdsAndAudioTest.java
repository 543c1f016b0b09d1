/*
 * Checks three things. Banner containers stay hidden when the index reports ads off.
 * AdBanner.refresh reloads the last container it was given. The audio receiver acts on a paused
 * broadcast only while an item is pending.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAudioTest {

    @Test
    public void bannersStayHiddenWithoutAnAdNetwork() {
        Gallery123045 index = Robolectric.buildActivity(Gallery123045.class).setup().get();
        Gallery123045_Content viewer = PhotoViewerTest.openViewer(0).get();
        // With ads off, loadBanner tries no handler, so nothing attaches and each container is set
        // to GONE.
        assertFalse(index.isAdEnabled());
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.contentAdLayout).getVisibility());

        // A refresh loads the last container again, and hides it again.
        View container = viewer.findViewById(R.id.contentAdLayout);
        // The viewer was built last, so its container is the one AdBanner remembers. Making it
        // visible first proves that refresh really ran loadBanner again.
        container.setVisibility(View.VISIBLE);
        AdBanner.refresh();
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void receiverRecordsAPausedItemOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent paused = new Intent("").setClass(app, InterstitialHelperBase.AudioServiceReceiver.class)
                .putExtra("", AudioPlayback.PlaybackEvent.Paused.name());
        AudioItem earlier = new AudioItem();
        // Static fields shared with the receiver, set to a pending item so that the first
        // broadcast has something to clear.
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.audioItemPending = true;

        app.sendBroadcast(paused);
        // Broadcasts are delivered on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.audioItemPending);
        assertNull(InterstitialHelperBase.currentAudioItem);

        // The pending flag is now false, so a second paused broadcast must leave a restored item
        // alone.
        InterstitialHelperBase.currentAudioItem = earlier;
        app.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
    }
}
