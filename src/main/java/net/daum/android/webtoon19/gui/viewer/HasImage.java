/*
 * Contract for holders of an Image that load it, release it and report completion.
 */
package net.daum.android.webtoon19.gui.viewer;

import net.daum.android.webtoon19.model.Image;

public interface HasImage {
	public static enum LoadingStatus {
		none, onLoading, onComplete
	}
	
	public Image getImage();
	
	public boolean imageLoadingCompleted();
	
	public void load();
	
	public void unload();
}
