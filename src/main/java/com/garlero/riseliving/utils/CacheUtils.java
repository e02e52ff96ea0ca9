/*
 * Keeps one process-wide cache of decoded bitmaps, created lazily by getInstance and reached
 * through getLru. BitmapLruCache is a LinkedHashMap in access order whose overridden put, remove
 * and clear keep a running byte total. put then evicts from the least recently used end until the
 * total fits the budget. get, put, remove and clear are synchronized on the cache object.
 */
package com.garlero.riseliving.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App-wide in-memory bitmap cache (avatars, QR codes, background images), keyed by a string such
 * as the image URL. It holds at most an eighth of the heap; the least recently used bitmaps go
 * first.
 */
public class CacheUtils {

    /**
     * volatile makes the fully built instance visible to other threads after the unlocked null
     * check in getInstance.
     */
    private static volatile CacheUtils instance;

    private final BitmapLruCache lru;

    private CacheUtils() {
        // The byte budget is an eighth of the largest heap the runtime allows; for example, a 256
        // MB heap gives 32 MB.
        long maxMemory = Runtime.getRuntime().maxMemory();
        lru = new BitmapLruCache(maxMemory / 8);
    }

    public static CacheUtils getInstance(Context context) {
        if (instance == null) {
            // The second check inside the lock stops two threads that both saw null from building
            // two caches.
            synchronized (CacheUtils.class) {
                if (instance == null) {
                    instance = new CacheUtils();
                }
            }
        }
        return instance;
    }

    public BitmapLruCache getLru() {
        return lru;
    }

    /**
     * An access-ordered map that drops its eldest entries once the bitmaps it holds exceed
     * {@code maxBytes}.
     */
    public static class BitmapLruCache extends LinkedHashMap<String, Bitmap> {

        private final long maxBytes;
        private long currentBytes = 0;

        BitmapLruCache(long maxBytes) {
            // true selects access order: get moves an entry to the end, so iteration starts at the
            // least recently used entry.
            super(16, 0.75f, true);
            this.maxBytes = maxBytes;
        }

        @Override
        public synchronized Bitmap get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized Bitmap put(String key, Bitmap value) {
            // Null keys or bitmaps are ignored and leave the cache unchanged.
            if (key == null || value == null) {
                return null;
            }
            // Replacing a key adds the new size and takes off the old one; for example, a 4 MB
            // bitmap replaced by a 1 MB one lowers the total by 3 MB.
            Bitmap previous = super.put(key, value);
            currentBytes += sizeOf(value);
            if (previous != null) {
                currentBytes -= sizeOf(previous);
            }
            trimToSize();
            return previous;
        }

        @Override
        public synchronized Bitmap remove(Object key) {
            Bitmap removed = super.remove(key);
            if (removed != null) {
                currentBytes -= sizeOf(removed);
            }
            return removed;
        }

        @Override
        public synchronized void clear() {
            super.clear();
            currentBytes = 0;
        }

        private void trimToSize() {
            // Iteration starts at the eldest entry, so removal goes in least-recently-used order.
            Iterator<Map.Entry<String, Bitmap>> iterator = entrySet().iterator();
            // The newest entry is kept even when it alone is over the limit.
            while (currentBytes > maxBytes && size() > 1 && iterator.hasNext()) {
                Map.Entry<String, Bitmap> eldest = iterator.next();
                currentBytes -= sizeOf(eldest.getValue());
                iterator.remove();
            }
        }

        /**
         * getByteCount is width × height × bytes per pixel; for example, 100 × 100 in ARGB_8888 is
         * 40,000 bytes.
         */
        private static long sizeOf(Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    }
}
