/*
 * Drives set-as-wallpaper from the grid's context menu and from the detail screen's menu. With the
 * storage permission, the photo is copied into the app's folder under public Pictures, and a
 * chooser offers it for ATTACH_DATA through a media store uri. Without the permission, it is
 * requested, sometimes after a rationale dialog, and only a grant goes on. When no app can take
 * the chooser, the wallpaper is set directly and a toast follows the change broadcast.
 */
package com.ixlerel.dev637521.app863552;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Photo file names in tile order, used to find the asset each position should copy.
     */
    private static final String[] PHOTOS = RuntimeEnvironment.getApplication().getResources()
            .getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_files);

    /**
     * Where a copy is expected: a named file in the app's own folder under the public Pictures
     * directory.
     */
    private static File saved(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(new File(pictures, "Bob Marley Rasta Wallpaper"), name);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Photogallery_1596792645_3b616b9f85 openGrid() {
        return Robolectric.setupActivity(Photogallery_1596792645_3b616b9f85.class);
    }

    private static void setAsWallpaperFromGrid(Photogallery_1596792645_3b616b9f85 grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Group 1 of a tile's context menu is the set-as-wallpaper item.
        Screens.chooseFromContextMenu(grid, recycler.getChildAt(position), 1);
    }

    private static void assertSetAsChooserStarted(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be a media store uri, so the copy was registered there before the chooser
        // started.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
    }

    private static void clickLatestDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling lets the work the click posted to the main looper finish before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] bytesOf(File file) throws Exception {
        return Screens.read(new FileInputStream(file));
    }

    @Test
    public void gridCopiesThePhotoAndOffersItToSetAs() throws Exception {
        grantStorage();
        Photogallery_1596792645_3b616b9f85 grid = openGrid();

        setAsWallpaperFromGrid(grid, 1);

        // The copy keeps the photo's exact bytes.
        assertArrayEquals(Screens.asset(grid, PHOTOS[1]), bytesOf(saved("wallpaper.jpg")));
        assertSetAsChooserStarted(grid);

        setAsWallpaperFromGrid(grid, 3);

        // A second copy takes a new name, wallpaper1.jpg, instead of overwriting the first.
        assertArrayEquals(Screens.asset(grid, PHOTOS[3]), bytesOf(saved("wallpaper1.jpg")));
        assertSetAsChooserStarted(grid);
    }

    @Test
    public void withoutPermissionItIsRequestedAndOnlyAGrantGoesOn() throws Exception {
        Photogallery_1596792645_3b616b9f85 grid = openGrid();

        setAsWallpaperFromGrid(grid, 2);

        ShadowActivity.PermissionsRequest request = shadowOf(grid).getLastRequestedPermission();
        // Request code 2 ties the results below back to the wallpaper action.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertFalse(saved("wallpaper.jpg").exists());
        // Robolectric records the permission request as a started activity, so the test takes it
        // off before the later null check.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(grid).getNextStartedActivity().getAction());

        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result, as a cancelled request gives, is treated like a denial: no copy is made
        // and no chooser starts.
        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(grid).getNextStartedActivity());

        grid.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Screens.asset(grid, PHOTOS[2]), bytesOf(saved("wallpaper.jpg")));
        assertSetAsChooserStarted(grid);
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnlyOnOk() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Photogallery_1596792645_3b616b9f85 grid = openGrid();

        setAsWallpaperFromGrid(grid, 2);
        // Cancel drops the action without any request.
        clickLatestDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(grid).getLastRequestedPermission());

        setAsWallpaperFromGrid(grid, 2);
        clickLatestDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() {
        grantStorage();
        Photogallery_1596792645_3b616b9f85 grid = openGrid();
        // checkActivities makes startActivity throw when no app resolves the intent, so the
        // chooser fails and the direct path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        setAsWallpaperFromGrid(grid, 0);

        // The system wallpaper now holds a 320-pixel-wide bitmap made from photo 0.
        assertEquals(320, shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // No toast yet: the success message waits for the change broadcast, not for the set call.
        assertNull(ShadowToast.getTextOfLatestToast());
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailScreenMenuCopiesThePageThatShows() throws Exception {
        grantStorage();
        Photogallery_1596792645_3b616b9f85_Content detail = PhotoDetailTest.openAt(3).get();

        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);

        // The copy comes from page 3, the page that shows, not from the first page.
        assertArrayEquals(Screens.asset(detail, PHOTOS[3]), bytesOf(saved("wallpaper.jpg")));
        assertSetAsChooserStarted(detail);
    }
}
