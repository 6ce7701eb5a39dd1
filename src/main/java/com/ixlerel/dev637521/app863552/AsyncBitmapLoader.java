/*
 * Loads bitmaps from the app's assets on a background thread and hands them back as drawables. A
 * load call first checks a soft-reference memory cache. On a miss it queues a request and starts
 * or replaces the single worker thread. The worker drains the queue, decodes each asset within the
 * BitmapDecoder size limits, caches the result and posts the callback to the thread that created
 * the loader. The queue and the worker-thread field are shared by callers and the worker, and
 * guarded by the queue's lock.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class AsyncBitmapLoader {
    private static final String LOG_TAG = "com.ixlerel.dev637521.app863552.AsyncBitmapLoader";
    /**
     * Stores decoded bitmaps by asset path; contains may be true while get returns null, and both
     * load and the worker treat that as a miss.
     */
    protected interface BitmapCache {
        Bitmap get(String key);
        void put(String key, Bitmap bitmap);
        boolean contains(String key);
    }
    
    /**
     * Bound to the Looper of the thread that builds the loader, so that thread needs one, and
     * every callback runs there.
     */
    private final Handler handler = new Handler();
    private final LoaderTask loaderTask = new LoaderTask();
    private final ArrayList<LoadRequest> pendingRequests;
    final BitmapCache cache;
    /**
     * Held weakly so pending work does not keep the context alive; once it is collected, uncached
     * requests are taken off the queue with no decode and no callback.
     */
    private WeakReference<Context> contextRef = null;
    
    private Thread loaderThread = new Thread(loaderTask);
    
    public interface LoadCallback {
        void onLoaded(BitmapDrawable asset);
    }

    final class LoadRequest {
        final String path;
        final LoadCallback callback;
        
        public LoadRequest(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }
    }

    /**
     * Keeps each bitmap under a SoftReference, so the garbage collector may clear it under memory
     * pressure while the key stays in the map. The methods are synchronized because load and the
     * worker use the cache from different threads.
     */
    protected final static class MemoryBitmapCache implements BitmapCache {
        private final HashMap<String, SoftReference<Bitmap>> map
                = new HashMap<String, SoftReference<Bitmap>>();

        @Override
        public final synchronized Bitmap get(String key) {
            return map.get(key).get();
        }

        @Override
        public final synchronized void put(String key, Bitmap bitmap) {
            map.put(key, new SoftReference<Bitmap>(bitmap));
        }

        @Override
        public final synchronized boolean contains(String key) {
            return map.containsKey(key);
        }
    }

    private AsyncBitmapLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        pendingRequests = new ArrayList<>();
        contextRef = new WeakReference<> (context);
    }

    public static AsyncBitmapLoader create(Context context) {
        return new AsyncBitmapLoader(new MemoryBitmapCache(), context);
    }

    /**
     * Returns the drawable at once when the path is cached and its bitmap is still held. Otherwise
     * it queues the request and returns null, and the callback gets the drawable later on the
     * handler's thread. With a null callback the bitmap is only cached.
     */
    public final BitmapDrawable load(String path, LoadCallback callback) {
        if(cache.contains(path)){
            Bitmap bitmap = cache.get(path);
            if (null != bitmap) return new BitmapDrawable(bitmap);
        }

        LoadRequest request = new LoadRequest(path, callback);
        synchronized (pendingRequests) {
            pendingRequests.add(request);
            // A Thread can be started only once. A loader that leaves its loop puts a new one in
            // its place, a terminated loader is replaced, and a running one picks up the new
            // request in its loop.
            if(loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            } else if(loaderThread.getState() == Thread.State.TERMINATED) {
                loaderThread = new Thread(loaderTask);
                loaderThread.start();
            }
        }

        return null;
    }
    final class LoaderTask implements Runnable {

        @Override
        public final void run() {
            // Holding the task's lock stops a thread started from the fresh loaderThread from
            // draining the queue while the previous thread is still leaving this loop.
            synchronized (LoaderTask.this) {
                while(true) {
                    final LoadRequest request;
                    synchronized (pendingRequests) {
                        if (pendingRequests.isEmpty()) {
                            // This thread is about to end, so the next load starts the new one.
                            loaderThread = new Thread(loaderTask);
                            break;
                        }
                        request = pendingRequests.remove(0);
                    }
                    if(request == null) break;

                    // A path queued twice is decoded once: after the first request caches it, the
                    // second finds the bitmap here and only posts its callback.
                    if(cache.contains(request.path)){
                        if(cache.get(request.path) != null){
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if(request.callback != null){
                                        Bitmap bitmap = cache.get(request.path);
                                        if(bitmap != null){
                                            request.callback.onLoaded(new BitmapDrawable(bitmap));
                                        }
                                    }
                                }
                            });
                            continue;
                        }
                    }

                    InputStream ins;
                    Context context = null;
                    if (null != contextRef) {
                        context = contextRef.get();
                    }
                    if (null != context) {
                        try {
                            ins = context.getResources().getAssets().open(request.path);
                            try {
                                // The size limit is filled in once from the display: a max bitmap
                                // size of 2048 sets both maxWidth and maxHeight to 2048, while
                                // zero or a negative value leaves them as they are.
                                if (!BitmapDecoder.isMaxSizeSet ()) {
                                    int size = DisplayInfo.getMaxBitmapSize ();
                                    if (size > 0) {
                                        BitmapDecoder.maxHeight = size;
                                        BitmapDecoder.maxWidth = size;
                                    }
                                }
                                Bitmap b = BitmapDecoder.decode(ins, BitmapDecoder.getMaxWidth(), BitmapDecoder.getMaxHeight());
                                if (b != null) {
                                    cache.put(request.path, b);
                                    final BitmapDrawable d = new BitmapDrawable(context.getResources(), b);
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (request.callback != null) {
                                                request.callback.onLoaded(d);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // Closing in finally releases the asset stream even when decoding
                                // throws; an IOException from close is caught below, like one from
                                // open.
                                ins.close();
                            }
                        } catch (IOException e) {
                            // the request is dropped
                        }
                    }
                }
            }
        }
    }
}
