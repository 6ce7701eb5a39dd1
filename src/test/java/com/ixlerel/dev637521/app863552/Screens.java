/*
 * Helpers the tests share: idling the main looper while background loads finish, and checking that
 * a view tree's images are set. They also pick a context menu item the way the window delivers it,
 * and read streams and gallery assets into bytes.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do on the screens as a user and the host would. */
final class Screens {
    static final String GALLERY = "Photogallery_1596792645_3b616b9f85/gallery_0/";

    /** Idles the main looper until the condition holds, for up to five seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs 100 rounds of 50 ms: the sleep lets loader threads work, and the idle runs what
        // they posted. The condition is checked before each round, and a timeout returns silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until every ImageView under root shows a photo. */
    static void awaitLoaded(final View root) throws InterruptedException {
        idleUntil(() -> allLoaded(root));
    }

    /**
     * Recursive: any ImageView without a drawable fails the tree, while other leaves pass, so an
     * empty group counts as loaded.
     */
    private static boolean allLoaded(View view) {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!allLoaded(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A long press on view, then the context menu's item of that group, as the window hands it on. */
    static void chooseFromContextMenu(Activity activity, View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Lets the view and its parents fill the menu, as a long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == groupId) {
                // Routing through FEATURE_CONTEXT_MENU lands in the activity's
                // onContextItemSelected; only the first item of the group is chosen.
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        fail("no context menu item in group " + groupId);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, count);
        }
        // Closes the stream it was given, so callers need not close it.
        in.close();
        return bytes.toByteArray();
    }

    static byte[] asset(Context context, String name) throws IOException {
        return read(context.getAssets().open(GALLERY + name));
    }
}
