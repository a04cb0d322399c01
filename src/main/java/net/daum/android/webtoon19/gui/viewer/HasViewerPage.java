/*
 * Contract for holders of a ViewerPage that load it, release it and report completion.
 */
package net.daum.android.webtoon19.gui.viewer;

import net.daum.android.webtoon19.model.ViewerPage;

public interface HasViewerPage {
	public static enum LoadingStatus {
		none, onLoading, onComplete
	}
	
	public ViewerPage getViewerPage();

	public boolean pageLoadingCompleted();
	
	public void load();
	
	public void unload();
}
