/*
 * Checks both share paths. A grid tile shares its asset directly through FileAssetProvider, while
 * the detail screen shares a copy through the package's file provider with a read grant. Each test
 * reads the shared uri back and compares its bytes with the asset, and the last test shows that a
 * failed copy starts nothing.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static Intent startedShare(Activity activity) {
        // Both paths must wrap the send intent in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static byte[] readShared(Activity activity, Intent send) throws Exception {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the content resolver exercises the provider that serves the uri, not
        // just the uri's text.
        return Screens.read(activity.getContentResolver().openInputStream(stream));
    }

    @Test
    public void gridSharesTheTileAssetThroughFileAssetProvider() throws Exception {
        Photogallery_1596792645_3b616b9f85 grid = Robolectric.setupActivity(Photogallery_1596792645_3b616b9f85.class);
        RecyclerView recycler = grid.findViewById(R.id.recycler);

        // Group 3 on tile 2 is the share item; that tile holds blue_triangle.jpg.
        Screens.chooseFromContextMenu(grid, recycler.getChildAt(2), 3);

        Intent send = startedShare(grid);
        assertEquals("content://com.ixlerel.dev637521.app863552.provider.FileAssetProvider/" + Screens.GALLERY + "blue_triangle.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertArrayEquals(Screens.asset(grid, "blue_triangle.jpg"), readShared(grid, send));
    }

    @Test
    public void detailScreenSharesACopyOfThePageThroughFileProvider() throws Exception {
        Photogallery_1596792645_3b616b9f85_Content detail = PhotoDetailTest.openAt(1).get();

        shadowOf(detail).clickMenuItem(R.id.share);

        Intent send = startedShare(detail);
        // Without the read grant, the receiving app could not open the copy.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixlerel.dev637521.app863552.provider", stream.getAuthority());
        assertArrayEquals(Screens.asset(detail, "green_square.jpg"), readShared(detail, send));
    }

    @Test
    public void detailScreenStaysUpWhenTheCopyForSharingFails() throws Exception {
        Photogallery_1596792645_3b616b9f85_Content detail = PhotoDetailTest.openAt(1).get();
        File files = detail.getFilesDir();
        // Replacing the files folder with a plain file makes writing the copy fail; delete
        // succeeds only while the folder is empty.
        assertTrue(files.delete() && files.createNewFile());

        shadowOf(detail).clickMenuItem(R.id.share);

        // Nothing was started and no exception was thrown, so the screen handled the failure.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
