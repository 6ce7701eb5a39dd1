/*
 * Opens the detail screen at a chosen index and checks the page it shows: the photo, and the title
 * and caption of that index. It also checks that caption visibility is kept when the screen is
 * recreated, and that a long press on the photo reaches the screen's context menu.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {

    /**
     * setup drives the screen to resumed, so its pager and first pages exist by the time the
     * controller is returned.
     */
    static ActivityController<Photogallery_1596792645_3b616b9f85_Content> openAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photogallery_1596792645_3b616b9f85_Content.class);
        intent.putExtra("index_position", index);
        return Robolectric.buildActivity(Photogallery_1596792645_3b616b9f85_Content.class, intent).setup();
    }

    static View currentPage(Photogallery_1596792645_3b616b9f85_Content detail) {
        // Reaches into the screen's adapter for the fragment kept at the current item and returns
        // that fragment's view.
        return detail.photoAdapter.fragments.get(detail.viewPager.getCurrentItem()).get().getView();
    }

    @Test
    public void opensAtIndexPositionWithPhotoTitleAndCaption() throws Exception {
        Photogallery_1596792645_3b616b9f85_Content detail = openAt(2).get();

        assertEquals(2, detail.viewPager.getCurrentItem());
        View page = currentPage(detail);
        // The photo arrives asynchronously, so the test idles until every image on the page is
        // set.
        Screens.awaitLoaded(page);
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
        String[] titles = detail.getResources().getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_titles);
        String[] captions = detail.getResources().getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_captions);
        assertEquals(titles[2], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(captions[2], ((TextView) page.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void captionStateIsKeptWhenTheScreenIsRecreated() {
        ActivityController<Photogallery_1596792645_3b616b9f85_Content> controller = openAt(1);
        // Captions start hidden; a restore that lost the state would show them.
        assertEquals(View.INVISIBLE, currentPage(controller.get()).findViewById(R.id.caption_panel).getVisibility());

        // Recreating destroys the screen and restores its pages from saved state, where only the
        // arguments bundle carries the caption flag.
        controller.recreate();

        assertEquals(View.INVISIBLE, currentPage(controller.get()).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void longPressOnThePhotoOpensTheScreensContextMenu() {
        Photogallery_1596792645_3b616b9f85_Content detail = openAt(0).get();

        // The menu belongs to the screen because the fragment registered the photo with its
        // activity.
        Screens.chooseFromContextMenu(detail, currentPage(detail).findViewById(R.id.photo), 1);

        // Set as wallpaper, without the storage permission yet: it is asked for.
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
    }
}
