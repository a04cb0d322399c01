package net.daum.android.webtoon19.gui.viewer.imageview;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image loader of the viewer, kept apart from the default ImageLoader so the viewer can pause,
 * stop, deny network downloads and clear its caches on its own. The application inits it.
 */
public class ViewerImageLoader extends ImageLoader {

    private volatile static ViewerImageLoader instance;

    /**
     * ViewerImageLoader 인스턴스를 반환합니다.
     */
    public static ViewerImageLoader getInstance() {
        if (instance == null) {
            synchronized (ViewerImageLoader.class) {
                if (instance == null) {
                    instance = new ViewerImageLoader();
                }
            }
        }
        return instance;
    }
}
