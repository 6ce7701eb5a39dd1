/*
 * Shows the bundled asset photos as a grid of square thumbnails. Tapping a photo opens a detail
 * activity, and long-pressing it offers a context menu to set the photo as wallpaper or share it.
 * PhotoAdapter's view holders report taps back through onPhotoSelected, and they build context
 * menus whose item id is the adapter position. Setting a wallpaper first gets write-storage
 * permission, then copies the asset into the public Pictures folder, registers it with MediaStore
 * and offers an attach-data chooser. If no chooser target exists, it writes the image through
 * WallpaperManager instead, and a receiver shows a success toast only while wallpaperSetPending is
 * set.
 */
package com.ixlerel.dev637521.app863552;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1596792645_3b616b9f85 extends AndromoActivity implements PhotoSelectListener {
	PhotoAdapter adapter;
    protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before the rationale dialog so the dialog's listener requests with that code;
     * onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    /**
     * Photo index saved before an asynchronous permission request so the result callback knows
     * which photo to apply.
     */
    private int selectedPosition;
	
	/**
	 * -1 means unresolved; onCreate resolves it once through AppConfig.
	 */
	int configId = -1;

	private int lastIndex = -1;
	
	/**
	 * Set only by the in-place wallpaper path and cleared by WallpaperReceiver or on an
	 * IOException, so only that path produces the success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * imageSize and spanCount are computed from the display in onCreate; layoutMode 1 gives a
	 * grid, and any other value gives a vertical list.
	 */
	private int imageSize = 0;
	private int spanCount = 0;
	private int layoutMode = 1;
	/**
	 * Static so the nested static view holder can read it when deciding which context-menu entries
	 * to add.
	 */
	private static boolean actionsEnabled = !FeatureGate.isRestricted();
	private static boolean shareEnabled = true;
	private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();

    
    @SuppressWarnings("deprecation")
	private Uri prepareWallpaperFile(int index, boolean useWallpaperName) {
        String assetPath = getPhotoPath(index);

        Uri source = (assetPath == "") ? null : Uri.parse(assetPath);
        if (source == null) {
            return null;
        }

        String name = source.getLastPathSegment();
        // The extension is taken from the last dot and includes the dot, e.g. ".jpg".
        String ext = name.substring(name.lastIndexOf("."));

        if (useWallpaperName) {
            if (name == null || "".equals(name)) {
                name = "wallpaper";
                ext = ".jpg";
            } else {
                ext = name.substring(name.lastIndexOf("."));
                name = "wallpaper";
            }
        } else {
            if (name == null || "".equals(name)) {
                name = "image";
                ext = ".jpg";
            }
        }

        File path;
        // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
        // same Pictures path by hand.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO){
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Bob Marley Rasta Wallpaper");
        }else{
            path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bob Marley Rasta Wallpaper");
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        String dir = path.getAbsolutePath();
        String url = (dir != null) ? uniqueFileUrl(dir, name, ext) : null;
        Uri fileUri = (url != null) ? Uri.parse(url) : null;
        File file = fileUri != null ? new File(fileUri.getPath()) : null;

        // If the copy fails, the partial file is deleted, a failure toast is shown and the URI is
        // still returned; findOrInsertMediaUri then returns null since no file is left.
        if (file != null) {
            try {
                copyAsset(getResources().getAssets().openFd(assetPath), file);
                // The scan broadcast makes the new file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                sendBroadcast(intent);
            } catch (IOException ex) {
                ex.printStackTrace();
                file.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return fileUri;
    }

    /**
     * Looks for an image row whose DATA column equals the file's absolute path and returns its
     * content Uri built from the row id. If there is no row but the file exists, it inserts one
     * and returns the new Uri; otherwise it returns null. The cursor is closed in finally on every
     * branch.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[]{ path }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUrl(String dir, String name, String ext) {
        String localName = name + ext;
        File file = new File(dir, localName);
        for (int i = 1; file.exists(); ++i) {
        	localName = name + i + ext;
        	file = new File(dir, localName);
        }

        return "file://" + dir + File.separator + localName;
    }

    /**
     * Streams the asset into dest in 8 KiB chunks. IOExceptions are printed and rethrown so
     * prepareWallpaperFile can delete the partial file and show its failure toast.
     */
    private static void copyAsset(AssetFileDescriptor file, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8 * 1024];
            int bytesRead;

            in = new BufferedInputStream(file.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the output stream should flush any buffers
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

	/**
	 * Maps a gallery index to an asset path using the photo_files array, which differs from the
	 * photo_index_files array that the adapter shows. An empty array entry yields "", which every
	 * caller treats as having no photo. The index must lie within the array.
	 */
	private String getPhotoPath(int index) {
		String assetPath = "";
		String[] values = getResources().getStringArray(R.array.Photogallery_1596792645_3b616b9f85_photo_files);
		if (!"".equals(values[index])) {
			assetPath = "Photogallery_1596792645_3b616b9f85/gallery_0/" + values[index];
		}
		return assetPath;
	}

    private void applyWallpaper(int index) {
        // Below Gingerbread, when WallpaperSupport reports no chooser, the image is written
        // directly; otherwise the MediaStore and chooser flow is used.
        if (!actionsEnabled) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.usesChooser()) {
            applyWallpaperInplace(index);
        } else {
            setAsWallpaper(index);
        }
    }

    /**
     * Sets the pending flag before setStream, so the WALLPAPER_CHANGED broadcast that follows can
     * show the success toast. The asset stream is closed in finally, even when setStream throws.
     */
    private void applyWallpaperInplace(int index) {
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            try {
                wallpaperSetPending = true;
                InputStream is = getResources().getAssets().open(assetPath);
                try {
                    WallpaperManager.getInstance(this).setStream(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Because the method returns early when actionsEnabled is false, the useWallpaperName argument
     * is always true here, so the copy is saved as "wallpaper" plus the asset's extension. The
     * chooser gets read and write grants on the MediaStore Uri and runs as a new task.
     */
    private void setAsWallpaper(int index) {
        if (!actionsEnabled) return;

        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            Uri source = prepareWallpaperFile(index, actionsEnabled);
            Uri dataUri = findOrInsertMediaUri(this, new File(source.getPath()));
            if (dataUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(dataUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperSupport.hasCustomHandler()) {
                        WallpaperSupport.openCustomHandler(this);
                    } else {
                        try {
                            applyWallpaperInplace(index);
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND chooser whose stream Uri is the asset path appended to the app's
     * FileAssetProvider authority. It returns null when the index has no asset, and callers then
     * start nothing.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixlerel.dev637521.app863552.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }


    @Override
    public final void onPhotoSelected(int position) {
        try {
            Class<?> clazz = Class.forName("com.ixlerel.dev637521.app863552.Photogallery_1596792645_3b616b9f85_Content");
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ignored) {}
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu. NO_POSITION is left
		// to the superclass.
		int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		// Group ids match those added in PhotoViewHolder.onCreateContextMenu: 1 sets the
		// wallpaper, 3 shares, and 2 is consumed with no action.
		switch (item.getGroupId()) {
			case 1: {
                // When wallpaper actions are disabled the item is still reported as handled,
                // because the method returns true after the break.
                if (!actionsEnabled) break;

                permissionRequestCode = 2;

                selectedPosition = position;
                // If permission is already granted, the wallpaper is applied at once. Otherwise a
                // rationale dialog is shown when Android asks for one, and only its OK button
                // requests the permission; without a rationale the request goes out directly with
                // code 2.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Photogallery_1596792645_3b616b9f85.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    applyWallpaper(selectedPosition);
                }
			} break;

            case 2:
                break;

            case 3: {
                if (!shareEnabled) break;

                Intent intent = (shareEnabled) ? createShareIntent(position) : null;
                if (intent != null) {
                    startActivity(intent);
                }
            } break;

            default:
                return super.onContextItemSelected(item);
		}
		
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver registered here is unregistered in onDestroy, so each creation pairs with
		// one destruction.
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (configId == -1) {
			configId = AppConfig.resolveId(this);
		}
		
		setActivityTitle(R.string.Photogallery_1596792645_3b616b9f85_activity_title);
		
		recycler = findViewById(R.id.recycler);
		if (recycler != null) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		@SuppressWarnings("deprecation")
        int minRes = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		imageSize = minRes;
		spanCount = display.getWidth() / imageSize;

		if (spanCount < ((double) display.getWidth() / imageSize)) {
			spanCount += 1;
		}

		imageSize = display.getWidth() / spanCount;
		
		recycler.setHasFixedSize(true);
		switch (layoutMode) {
			case 0: {
				layoutManager = new LinearLayoutManager(this);
			}	break;
			
			case 1: {
				layoutManager = new GridLayoutManager(this, spanCount);
			}	break;
			
			default: {
				layoutManager = new LinearLayoutManager(this);
			}	break;
		}
		recycler.setLayoutManager(layoutManager);

		adapter = new PhotoAdapter(this, imageSize, this);
		// The spacing decoration is added only in grid mode.
		if (layoutMode == 1) {
			recycler.addItemDecoration(new SpacingDecoration(this, 4.0F));
		}
		recycler.setAdapter(adapter);
		}

		// The content ad is loaded even when no recycler view is found.
		LinearLayout adViewContainer = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adViewContainer, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected final boolean checkAdPolicy() {
		return adPolicy.isActive(this, "none");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // If the request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(selectedPosition);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}
	

	/**
	 * Reloads the content ad into the same container that onCreate used.
	 */
	@Override
	public final void refreshAds() {
		super.refreshAds();
		
        LinearLayout adViewContainer = findViewById(R.id.contentAdLayout); 
        AdHelper.loadAd(this, adViewContainer, AdConfig.Placement.CONTENT);
	}

	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Photogallery_1596792645_3b616b9f85_activity_title);
	}

	@Override
	protected final boolean showsAds() {
		return false;
	}

	/**
	 * As an inner class it reads and clears the activity's pending flag. Wallpaper changes made by
	 * other apps, or through the chooser, arrive while the flag is false and show no toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Lists the thumbnails named in the photo_index_files array. It gets its listener and
	 * thumbnail size through the constructor because, as a static class, it cannot reach the
	 * activity's fields.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private AsyncBitmapLoader loader = null;
		int arrayResId = R.array.Photogallery_1596792645_3b616b9f85_photo_index_files;
		private final LayoutInflater inflater;
		String[] photoFiles;
		Resources resources;
		private PhotoSelectListener listener;
		private int imageSize;

		public PhotoAdapter(Context context, int imageSize, PhotoSelectListener listener) {
			inflater = LayoutInflater.from(context);
			
			loader = AsyncBitmapLoader.create(context);

			resources = context.getResources();
			
			photoFiles = resources.getStringArray(arrayResId);

            this.imageSize = imageSize;
            this.listener = listener;
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoAdapter.PhotoViewHolder myHolder = (PhotoAdapter.PhotoViewHolder) holder;
			
			if (myHolder == null) return;
			if (myHolder.thumbnail == null) return;
			
			String url = "Photogallery_1596792645_3b616b9f85/gallery_0/" + photoFiles[position];
			ImageLoadTask task = new ImageLoadTask(myHolder.thumbnail, url);
			myHolder.thumbnail.setTag(url);
			BitmapDrawable result = loader.load(url, task);
			if (result != null) {
				myHolder.thumbnail.setImageDrawable(result);
				myHolder.thumbnail.setTag(null);
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Each entry gets its own holder, built with the square size computed in onCreate.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, imageSize, listener);
		}
		
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {	
			ImageView thumbnail = null;
			private PhotoSelectListener listener;

			/**
			 * A click listener is always attached; the context-menu listener is attached only when
			 * wallpaper or share is enabled. The thumbnail is forced to an imageSize-by-imageSize
			 * square.
			 */
			public PhotoViewHolder(View itemView, int imageSize, PhotoSelectListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
                if (actionsEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
				
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
				}
			}
			
			@Override
			public final void onClick(View v) {
				if (listener != null) {
					int position = getAdapterPosition();
					listener.onPhotoSelected(position);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id, and onContextItemSelected reads
				// it back as the photo index. Groups 1 and 3 select the wallpaper and share
				// branches there.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (actionsEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
			}
		}
	}
}
