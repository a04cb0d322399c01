/*
 * Lazily creates one process-wide ImageLoader subclass, used by both progress views, through
 * double-checked locking on a volatile field.
 */
package net.daum.android.webtoon19.gui;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ProgressImageLoader extends ImageLoader {

    private volatile static ProgressImageLoader instance;

    /**
     * ProgressImageLoader 인스턴스를 반환합니다.
     */
    public static ProgressImageLoader getInstance() {
        if (instance == null) {
            // The lock is taken only while the instance is still null, and the second check stops
            // two racing threads from each creating one.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ProgressImageLoader();
                }
            }
        }
        return instance;
    }
}
