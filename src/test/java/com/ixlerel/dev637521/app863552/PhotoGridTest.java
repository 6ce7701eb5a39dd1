/*
 * Runs the grid screen to check that every tile gets its photo and that tapping a tile opens the
 * detail screen at that position.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {

    @Test
    public void tilesReceiveTheirPhotos() throws Exception {
        Photogallery_1596792645_3b616b9f85 grid = Robolectric.setupActivity(Photogallery_1596792645_3b616b9f85.class);
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        Screens.awaitLoaded(recycler);

        int photos = grid.getResources().getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_index_files).length;
        // The child count equals the photo count, so every tile is laid out and checked.
        assertEquals(photos, recycler.getChildCount());
        for (int i = 0; i < photos; i++) {
            ImageView tile = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull("tile " + i, tile.getDrawable());
            // A null tag shows that no tile is still marked as waiting for a load.
            assertNull("tile " + i, tile.getTag());
        }
    }

    @Test
    public void tapOnTileOpensDetailScreenAtThatPhoto() {
        Photogallery_1596792645_3b616b9f85 grid = Robolectric.setupActivity(Photogallery_1596792645_3b616b9f85.class);
        RecyclerView recycler = grid.findViewById(R.id.recycler);

        // No wait for photos is needed, because the click works on a tile that is still empty.
        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Photogallery_1596792645_3b616b9f85_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of matching position 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }
}
