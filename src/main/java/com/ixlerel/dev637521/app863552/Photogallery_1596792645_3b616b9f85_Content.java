/*
 * Shows a swipeable gallery of bundled asset photos, one fragment per page, and lets the user
 * toggle captions, share the current photo or set it as wallpaper. Photo paths come from a string
 * array resource, prefixed with the gallery's asset folder. The pager adapter builds each fragment
 * from parallel file, title and caption arrays and keeps weak references to them so caption
 * changes can reach pages that are alive. Wallpaper requests pass a storage permission check, copy
 * the asset into the public pictures folder, register it with the media store and offer it to
 * ATTACH_DATA apps, or else stream it into WallpaperManager. Caption visibility survives
 * recreation under the "CaptionState" key.
 */
package com.ixlerel.dev637521.app863552;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1596792645_3b616b9f85_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Request code passed to requestPermissions when no rationale is shown, and matched in
     * onRequestPermissionsResult to resume the wallpaper flow.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    PhotoPagerAdapter photoAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra instead of the
     * first page.
     */
    private boolean showIndexFromIntent = true;
    /**
     * Starts false when FeatureGate reports a restriction; false hides the wallpaper menu entries
     * and turns setWallpaper and setAsWallpaper into no-ops.
     */
    private boolean wallpaperEnabled = !FeatureGate.isRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager stream write and cleared when that write fails, or
     * by the receiver after it shows the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Holds the code the rationale dialog's OK button passes to requestPermissions;
     * requestStoragePermissionAndSet sets it to the storage code on every call.
     */
    private int permissionRequestCode;
    /**
     * Current caption visibility: starts from captionsEnabled, is restored from saved state and
     * flipped by the captions menu item, and is handed to each fragment the adapter creates.
     */
    private boolean captionState = captionsEnabled;

    private static AdPolicy adPolicy;
    /**
     * Created in onCreate before the adapter exists and passed to every fragment built in getItem;
     * null until then.
     */
    private AsyncBitmapLoader imageLoader = null;

    static {
        adPolicy = new AdPolicy();
    }

    private static String uniqueFileUri(String path, String fileName, String fileExtension) {
        String s = fileName + fileExtension;
        File file = new File(path, s);
        int c = 0;

        while (file.exists()) {
            // Pre-increment, so the first retry uses 1 and the plain name is never numbered 0.
            s = fileName + ++c + fileExtension;
            file = new File(path, s);
        }

        return "file://" + path + File.separator + s;
    }

    /**
     * Indices outside the adapter's range are ignored, which covers position + 1 on the last page.
     * instantiateItem returns the fragment already held for that position or builds one, so this
     * call can create a page.
     */
    private void updatePhotoCaption(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < photoAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) photoAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Looks for an existing MediaStore image row whose DATA column equals the file's absolute path
     * and returns its content Uri. If none matches and the file exists, it inserts a row holding
     * only that path. It returns null when neither applies or the insert yields null.
     */
    private static Uri insertImageToMediaStore(Context context, File file) {
        final String path = file.getAbsolutePath();
        Uri result = null;
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionParams = new String[]{path};

        Cursor cursor = context.getContentResolver().query(base, projection, selection, selectionParams, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The content Uri is the base plus the row id, for example id 42 gives
                // EXTERNAL_CONTENT_URI/42.
                result = Uri.withAppendedPath(base, String.valueOf(imageId));
            } else if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, path);
                result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /*
    Copies the asset behind the descriptor into the target file.
    */
    private static void copyAsset(AssetFileDescriptor assetFileDesc, File targetFile) throws IOException {
        // Streams the asset in 8 KB chunks. Any read, write or close error is printed and
        // rethrown, so the caller can delete the partial target.
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            byte buf[] = new byte[8192];
            inStream = new BufferedInputStream(assetFileDesc.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len;

            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written.
            while ((len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (outStream != null) {
                    outStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Both OK and Cancel call the same listener, so it must check the which argument to tell them
     * apart.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into app-private storage under the current time in milliseconds plus the
     * asset's extension, then exposes it through FileProvider with authority package name +
     * ".provider". Returns null when sharing is off, the index has no path, or any step throws; a
     * failed copy is not removed.
     */
    private Intent createShareIntent(int index) {
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String path = getPhotoPath(index);
            if (path != "") {
                // Takes everything from the last dot on, for example .../sunset.jpg gives .jpg,
                // which is then appended to the millisecond timestamp.
                String name = path.substring(path.lastIndexOf("."));
                name = System.currentTimeMillis() + name;
                File file = new File(getFilesDir(), name);

                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    out = new FileOutputStream(file);

                    int count;
                    while ((count = in.read(buffer, 0, 1024)) > 0) {
                        out.write(buffer, 0, count);
                    }

                    // Both streams are closed before the Uri is built, so the receiver gets a
                    // complete file.
                    out.close();
                    in.close();
                    // getUriForFile throws for a file outside the provider's configured paths; the
                    // catch below turns that into a null result.
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read the content Uri.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    result = shareIntent;

                } catch (Exception e) {
                    result = null;
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException closeError) {
                        // the share is dropped either way
                    }
                }
            }
        }

        return result;
    }

    /**
     * Wraps the share intent in a system chooser titled by share_using; returns null whenever
     * createShareIntent does.
     */
    private Intent createShareChooser(int index) {
        Intent result = null;

        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                result = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * Maps a page index to its asset path under the gallery folder. Returns "" both for an
     * out-of-range index and for a blank entry in the files array, and callers treat "" as nothing
     * to do.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_files);
        if (index >= 0 && index < photoFiles.length) {
            if (!"".equals(photoFiles[index])) {
                return "Photogallery_1596792645_3b616b9f85/gallery_0/" + photoFiles[index];
            }
        }

        return "";
    }

    /**
     * The page count is the length of the files array. getItem reads titles and captions at the
     * same position, so all three arrays must be equally long.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references by position let the captions toggle reach live fragments without keeping
         * destroyed ones in memory. Entries are cleared, never removed, so a key can map to a
         * reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int index) {
            // Each new fragment gets the captionState in force at the time, so pages built after a
            // toggle already follow it.
            Fragment result = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    result = PhotoViewerFragment.newInstance(
                            "Photogallery_1596792645_3b616b9f85/gallery_0/" + photoFiles[index],
                            photoTitles[index], photoCaptions[index],
                            captionState, imageLoader);
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment it already holds for this position or calls getItem. Any
            // older weak reference for the position is cleared before being replaced.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment photoViewerFrag = (PhotoViewerFragment) result;
                WeakReference<Fragment> fragItem = fragments.get(position);
                if (fragItem != null) {
                    fragItem.clear();
                }

                fragments.put(position, new WeakReference<Fragment>(photoViewerFrag));
            }

            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Only the reference is cleared; the map key stays.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragment = fragments.get(position);
            if (fragment != null) {
                fragment.clear();
            }
        }
    }

    private Uri prepareWallpaperFile(int index, boolean useWallpaperName) {
        Uri uri = null;
        String path = getPhotoPath(index);
        if (path != "") {
            uri = Uri.parse(path);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // Extension taken from the last dot, for example "sunset.jpg" gives ".jpg".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                File file = null;
                Uri fileUri = null;
                // With useWallpaperName the base name becomes "wallpaper" and the asset's
                // extension is kept, so saved copies are wallpaper.jpg, wallpaper1.jpg and so on.
                if (useWallpaperName) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File saveDir;
                // From FROYO on the public pictures directory comes from the platform; older
                // releases build "Pictures" under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Bob Marley Rasta Wallpaper"
                    );
                } else {
                    saveDir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                                    + "Bob Marley Rasta Wallpaper"
                    );
                }
                if (!saveDir.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // target throws an IOException, which the catch below reports with a toast.
                    saveDir.mkdirs();
                }

                String targetUri = saveDir.getAbsolutePath();
                if (targetUri != null) {
                    targetUri = uniqueFileUri(targetUri, fileName, fileExtension);
                }

                if (targetUri != null) {
                    fileUri = Uri.parse(targetUri);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // openFd throws for assets stored compressed in the package, which also
                        // lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(path), file);
                        // The scan lets the media store index the new file, so
                        // insertImageToMediaStore can find it by path later.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // This Uri is returned even when the copy threw; the partial file is deleted, so
                // insertImageToMediaStore then finds no file.
                return fileUri;
            }
        }

        return null;
    }

    /**
     * Gets every wallpaper change broadcast but toasts only while a direct set is pending, then
     * clears the flag so one success gives one toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Saves the photo to shared storage, gets a MediaStore content Uri for it and offers it to
     * ATTACH_DATA apps through a chooser with read and write grants. If no activity can take it,
     * WallpaperSupport's custom handler is used when present; otherwise the asset is streamed
     * straight into WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        String path;
        if (wallpaperEnabled) {
            path = getPhotoPath(index);
            if (path != "") {
                // wallpaperEnabled is passed as useWallpaperName and is always true in this
                // branch, so saved copies get the wallpaper base name.
                Uri uri = prepareWallpaperFile(index, wallpaperEnabled);
                File file = new File(uri.getPath());
                Uri mediaUri = insertImageToMediaStore(this, file);

                if (mediaUri != null) {
                    Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setIntent.setDataAndType(mediaUri, "image/*");
                    // Repeats the MIME type as a "mimeType" extra alongside the intent's data
                    // type, for receivers that read it from there.
                    setIntent.putExtra("mimeType", "image/*");
                    setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent setChooserIntent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                    setChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(setChooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasCustomHandler()) {
                            WallpaperSupport.openCustomHandler(this);
                        } else {
                            // No app handles ATTACH_DATA, so set the wallpaper directly
                            try {
                                if (path != "") {
                                    try {
                                        // Set before setStream so the change broadcast that
                                        // follows triggers the success toast.
                                        wallpaperSetPending = true;
                                        InputStream fis = getResources().getAssets().open(path);
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        try {
                                            wpm.setStream(fis);
                                        } finally {
                                            fis.close();
                                        }
                                    } catch (IOException ioException) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Before GINGERBREAD, and only when WallpaperSupport does not use a chooser, it streams the
     * asset directly into WallpaperManager; in every other case it goes through setAsWallpaper.
     * Does nothing while wallpaper is disabled.
     */
    private void setWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.usesChooser()) {
                String path = getPhotoPath(index);
                if (path != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream fis = getResources().getAssets().open(path);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        try {
                            wpm.setStream(fis);
                        } finally {
                            fis.close();
                        }
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                setAsWallpaper(index);
            }
        }
    }

    /**
     * With storage write already granted it sets the current page's wallpaper at once. Otherwise
     * it asks for the permission, first showing a rationale dialog when the platform says so. The
     * set then happens in onRequestPermissionsResult, for whichever page is current at that time.
     */
    private void requestStoragePermissionAndSet() {
        permissionRequestCode = PERMISSION_WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1596792645_3b616b9f85_Content.this,
                                    new String[]{WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode
                            );
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    protected final boolean isDetailScreen() {
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both pages visible mid-swipe, position and position + 1, get the current caption state
        // so the incoming page matches.
        updatePhotoCaption(position, captionState, false);
        updatePhotoCaption(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int index) {
        this.viewPager.activeView = null;
        this.updatePhotoCaption(index, this.captionState, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1596792645_3b616b9f85_activity_title);
    }

    @Override
    protected final boolean checkAdPolicy() {
        // Asks the shared ad policy whether ads are active for this screen, passing the key
        // "none".
        return adPolicy.isActive(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle() {
        // Unpinned detail styles are mapped to their pinned counterparts; any other style passes
        // through.
        int style = super.getThemeStyle();

        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Group ids match the ones added in onCreateContextMenu: 1 sets the wallpaper and 3
        // shares. Group 2 is consumed with no action. Both work on the pager's current page.
        boolean handled = false;
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        requestStoragePermissionAndSet();
                    }
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareWith = createShareChooser(index);
                        if (shareWith != null) {
                            startActivity(shareWith);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Photogallery_1596792645_3b616b9f85_activity_title);
        // A saved bundle without the key gives true; a first launch uses captionsEnabled.
        captionState = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled);
        // Must exist before the adapter is set, because getItem passes it to each fragment.
        imageLoader = AsyncBitmapLoader.create(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperChangeReceiver, filter);
        photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        int dips = 16;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 16 dp to pixels for the gap between pages, for example density 2.0 gives 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, metrics));
        viewPager.setAdapter(photoAdapter);
        viewPager.setOnPageChangeListener(this);
        if (showIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            int indexFromIntent = -1;
            if (extras != null) {
                indexFromIntent = extras.getInt("index_position", -1);
            }
            // -1 means no extra was given; the page is shown without animation.
            if (indexFromIntent != -1) {
                viewPager.showPage(indexFromIntent, false);
            }
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // captionsEnabled is false and never reassigned, so the captions item is always
            // removed here.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code rather than in the XML menu and is always shown as
            // an action with the share icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page's caption is animated and other live fragments are updated
                // without animation through the weak references; pages not built yet pick up the
                // new state in getItem.
                captionState = !captionState;
                int index = viewPager.getCurrentItem();
                updatePhotoCaption(index, captionState, true);
                for (int i = 0; i < photoAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragItem = photoAdapter.fragments.get(i);
                    Fragment fragment = fragItem == null ? null : fragItem.get();
                    PhotoViewerFragment photoFrag = (PhotoViewerFragment) fragment;
                    if (i != index) {
                        if (photoFrag != null) {
                            photoFrag.setCaptionVisible(captionState, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestStoragePermissionAndSet();
                return true;
            case R.id.share:
                Intent shareWith = createShareChooser(viewPager.getCurrentItem());
                if (shareWith != null) {
                    startActivity(shareWith);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Only the first result is checked because only one permission is requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read again after onCreate, with the same true default when the key is missing.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
