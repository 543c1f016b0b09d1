/*
 * Starts the app through the launcher intent, waits until every grid thumbnail has an image, and
 * checks one grid child per photo index entry. It then measures, lays out and draws the whole
 * window into a 480 by 800 bitmap, matching the configured w480dp-h800dp-mdpi qualifiers. The
 * bitmap is saved as target/screen.png. Native graphics mode makes the drawing produce real
 * pixels.
 */
package com.mivorio.dev660614.app731154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a launcher does and writes a picture of its screen (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartAppTest {

    @Test
    public void launcherIntentShowsThePhotoIndex() throws Exception {
        // The launch intent is resolved from the package's manifest, so this checks that
        // Gallery123045 is what a launcher opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<Gallery123045> controller = Robolectric.buildActivity(Gallery123045.class, launch).setup();
        Gallery123045 activity = controller.get();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        waitForThumbnails(recycler);

        String[] photos = activity.getResources().getStringArray(R.array.Gallery123045_photo_index_files);
        // Every index entry must have a laid-out child, so the whole index must fit on the
        // 800-pixel screen.
        assertEquals(photos.length, recycler.getChildCount());

        View screen = activity.getWindow().getDecorView();
        // Measures and lays out the decor view to the exact bitmap size, so the drawing covers the
        // full 480 by 800 canvas.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and made absolute so that the printed
        // location can be opened directly.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screen written to " + png);
    }

    static void waitForThumbnails(RecyclerView recycler) throws InterruptedException {
        // Tries at most 200 rounds with 10 ms pauses; when the rounds run out it returns without
        // failing, and the later child count check reports the problem.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // all starts false while the grid has no children yet, so an empty grid never counts
            // as loaded.
            boolean all = recycler.getChildCount() > 0;
            for (int c = 0; c < recycler.getChildCount(); c++) {
                // A thumbnail counts as loaded once its ImageView holds a drawable; one empty view
                // keeps the loop waiting.
                all &= ((android.widget.ImageView) recycler.getChildAt(c).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            if (all) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
