/*
 * Checks the loader's contract: an uncached load returns null and calls back later, a cached one
 * answers at once without a callback, and a missing asset never calls back. It also checks
 * BitmapDecoder's scaling and its null for bytes that are no image. Callbacks record their names
 * in one list, so both order and absence can be asserted.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> loaded = new ArrayList<>();

    private AsyncBitmapLoader.LoadCallback recordAs(final String name) {
        return new AsyncBitmapLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable asset) {
                loaded.add(name);
            }
        };
    }

    /**
     * idleUntil gives up silently when its time runs out, so the assertion turns a timeout into a
     * failure.
     */
    private void awaitLoaded(String name) throws InterruptedException {
        Screens.idleUntil(() -> loaded.contains(name));
        assertTrue(name + " loaded", loaded.contains(name));
    }

    @Test
    public void loadedPhotoAnswersAtOnceFromCacheAndMissingAssetNeverCallsBack() throws Exception {
        AsyncBitmapLoader loader = AsyncBitmapLoader.create(context);
        String photo = Screens.GALLERY + "red_circle.jpg";

        // Queued together, so one loader thread takes them in this order.
        assertNull(loader.load(photo, recordAs("first")));
        assertNull(loader.load(Screens.GALLERY + "missing.jpg", recordAs("missing")));
        assertNull(loader.load(Screens.GALLERY + "green_square.jpg", recordAs("after missing")));
        // Waiting only for the last load is enough: the loader thread takes the loads in order, so
        // by then the missing asset has been passed over.
        awaitLoaded("after missing");

        BitmapDrawable cached = loader.load(photo, recordAs("second"));
        assertNotNull(cached);
        assertEquals(320, cached.getBitmap().getWidth());
        // Idling after the cached answer would deliver any stray callback, so the list below shows
        // that neither second nor missing ever called back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "after missing"), loaded);
    }

    @Test
    public void decoderScalesLargeImageDownByPowersOfTwoUntilItFits() throws Exception {
        Bitmap large = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        large.compress(Bitmap.CompressFormat.PNG, 100, png);

        // 400x300 halves to 200x150, which is still wider than 150, so the sample size reaches 4.
        Bitmap decoded = BitmapDecoder.decode(new ByteArrayInputStream(png.toByteArray()), 150, 150);

        assertEquals(100, decoded.getWidth());
        assertEquals(75, decoded.getHeight());
    }

    @Test
    public void decoderAnswersNullForBytesThatAreNoImage() throws Exception {
        // Text bytes leave the measured bounds at zero or less, which decode turns into null.
        assertNull(BitmapDecoder.decode(new ByteArrayInputStream("no image".getBytes("UTF-8")), 100, 100));
    }
}
