/*
 * State shared by load, the scroll listener and onLoadFinished: page is the next page to request,
 * hasMorePages says whether paging has reached the end, and isLoading blocks a second load. The
 * usual order is to construct the helper, optionally call setOnScrollListener, then call load for
 * the first page. A load restarts the LoaderManager's PageLoader, which runs the callback in the
 * background. The result goes back through loaderCallbacks to onLoadFinished on the main thread.
 * Every dialog's retry button calls load again.
 */
package net.daum.android.webtoon19.gui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

import net.daum.android.webtoon19.DataNotFoundException;
import net.daum.android.webtoon19.GlobalSettings_;
import net.daum.android.webtoon19.gui.dialog.ChangeIsUsingMobileNetworkDialogFragment;
import net.daum.android.webtoon19.gui.dialog.DialogButtonClickedCallback;
import net.daum.android.webtoon19.gui.dialog.ExceptionDialogFragment;
import net.daum.android.webtoon19.gui.dialog.NoAvailableNetworkDialogFragment;
import net.daum.android.webtoon19.model.ModelList;
import net.daum.android.webtoon19.model.Page;
import net.daum.android.webtoon19.util.ConnectivityUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the rows of a list fragment page by page through the fragment's LoaderManager. The
 * network checks run first, as in AsyncProcessor. A loaded first page replaces the adapter's rows,
 * later pages are appended. The callbacks get the page number that was loaded.
 */
public class ListFragmentLoaderHelper<T> {

	private static final Logger logger = LoggerFactory.getLogger(ListFragmentLoaderHelper.class);

	private static final String ARGUMENT_PAGE = "page";
	/**
	 * Page numbers start at 1.
	 */
	private static final int FIRST_PAGE = 1;

	/**
	 * Rows left below the last visible one when the next page is requested.
	 */
	private static final int PAGING_THRESHOLD = 3;

	/**
	 * Throw to report failure. DataNotFoundException, null or no rows lead to data-not-found.
	 */
	public static interface LoadInBackgroundCallback<T> {
		/**
		 * Runs on the loader's background thread. Whatever it throws is kept as the result's
		 * exception.
		 */
		ModelList<T> doSomethingWhenCalledBack(int page) throws Throwable;
	}

	/**
	 * When this callback is null, a failed load shows ExceptionDialogFragment with a retry button
	 * instead.
	 */
	public static interface OnLoadFinishedExceptionCallback {
		void doSomethingWhenCalledBack(int page);
	}

	/**
	 * Must not be null: onLoadFinished calls it without a check. The same holds for the
	 * everything-fine callback.
	 */
	public static interface OnLoadFinishedDataNotFoundCallback {
		void doSomethingWhenCalledBack(int page);
	}

	public static interface OnLoadFinishedEverythingFineCallback {
		void doSomethingWhenCalledBack(int page);
	}

	private final ListFragment fragment;
	private final ConnectivityUtils connectivityUtils;
	private final GlobalSettings_ settings;
	private final boolean usePaging;
	private final ArrayListItemAdapter<T, ? extends View> adapter;
	private final int loaderId;
	private final LoadInBackgroundCallback<T> loadInBackgroundCallback;
	private final OnLoadFinishedExceptionCallback onLoadFinishedExceptionCallback;
	private final OnLoadFinishedDataNotFoundCallback onLoadFinishedDataNotFoundCallback;
	private final OnLoadFinishedEverythingFineCallback onLoadFinishedEverythingFineCallback;

	/**
	 * Built on the thread that constructs the helper, which must therefore have a Looper. The
	 * dialogs are shown through it.
	 */
	private final Handler handler = new Handler();

	/**
	 * Moves forward only after a page loads with rows, and only when paging is on.
	 */
	private int page = FIRST_PAGE;
	/**
	 * Cleared when paging reaches the end; initializePaging sets it again.
	 */
	private boolean hasMorePages = true;
	/**
	 * Needed because onScroll fires many times while a page is still loading.
	 */
	private boolean isLoading = false;

	/**
	 * Retry only calls load again, so the network checks run again before anything is requested.
	 */
	private final DialogButtonClickedCallback retryCallback = new DialogButtonClickedCallback() {
		@Override
		public void doSomethingWhenButtonClicked() {
			load();
		}
	};

	public ListFragmentLoaderHelper(ListFragment fragment, ConnectivityUtils connectivityUtils, GlobalSettings_ settings, boolean usePaging,
			ArrayListItemAdapter<T, ? extends View> adapter, int loaderId, LoadInBackgroundCallback<T> loadInBackgroundCallback,
			OnLoadFinishedExceptionCallback onLoadFinishedExceptionCallback, OnLoadFinishedDataNotFoundCallback onLoadFinishedDataNotFoundCallback,
			OnLoadFinishedEverythingFineCallback onLoadFinishedEverythingFineCallback) {
		this.fragment = fragment;
		this.connectivityUtils = connectivityUtils;
		this.settings = settings;
		this.usePaging = usePaging;
		this.adapter = adapter;
		this.loaderId = loaderId;
		this.loadInBackgroundCallback = loadInBackgroundCallback;
		this.onLoadFinishedExceptionCallback = onLoadFinishedExceptionCallback;
		this.onLoadFinishedDataNotFoundCallback = onLoadFinishedDataNotFoundCallback;
		this.onLoadFinishedEverythingFineCallback = onLoadFinishedEverythingFineCallback;
	}

	/**
	 * Loads the current page. Ignored while a load runs or when no page is left.
	 */
	public void load() {
		logger.debug("load 시작합니다. page : {}, isLoading : {}, hasMorePages : {}", page, isLoading, hasMorePages);
		// Without an activity the fragment is detached, and neither loaders nor dialogs can be
		// used.
		if (isLoading || !hasMorePages || fragment.getActivity() == null) {
			return;
		}

		FragmentManager fragmentManager = fragment.getFragmentManager();
		// With no network at all, that dialog is shown. Otherwise the mobile-data setting is
		// checked next.
		if (!connectivityUtils.isAvailableNetwork()) {
			NoAvailableNetworkDialogFragment.show(handler, fragmentManager, retryCallback, null);
			return;
		}
		if (connectivityUtils.isNotAllowedMobileConnectionOnly(settings.usingMobileNetwork().get())) {
			ChangeIsUsingMobileNetworkDialogFragment.show(handler, fragmentManager, settings, retryCallback, null);
			return;
		}

		// Set before restartLoader, so scroll events during the load cannot start another one.
		isLoading = true;
		if (page == FIRST_PAGE) {
			// Only the first page hides the list. Later pages load while the current rows stay on
			// screen.
			setListShown(false);
		}
		Bundle args = new Bundle();
		args.putInt(ARGUMENT_PAGE, page);
		// restartLoader drops any earlier loader with this id and creates a new PageLoader for
		// this page.
		fragment.getLoaderManager().restartLoader(loaderId, args, loaderCallbacks);
	}

	/**
	 * Stops the running load; its result is dropped.
	 */
	public void cancelLoading() {
		// Cleared even when the fragment is detached, so a later load is not blocked. page is left
		// unchanged, so the next load asks for the same page.
		isLoading = false;
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getLoaderManager().destroyLoader(loaderId);
		setListShown(true);
	}

	/**
	 * The next load asks for the first page again and replaces the rows.
	 */
	public void initializePaging() {
		// isLoading is not touched here. A load already running still finishes, and its own page
		// number decides whether rows are replaced or appended.
		page = FIRST_PAGE;
		hasMorePages = true;
	}

	/**
	 * With paging, scrolling near the end of the list loads the next page.
	 */
	public void setOnScrollListener() {
		fragment.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// page > FIRST_PAGE means the first page has loaded, so scrolling never starts the
				// first load. Example: 20 rows with 5 visible from row 12 gives 12+5=17 ≥ 20−3=17,
				// so the next page is requested.
				if (usePaging && page > FIRST_PAGE && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - PAGING_THRESHOLD) {
					load();
				}
			}
		});
	}

	/**
	 * An IllegalStateException from ListFragment.setListShown is only logged, so a view that
	 * cannot toggle does not break the load.
	 */
	private void setListShown(boolean shown) {
		try {
			if (fragment.getView() != null) {
				fragment.setListShown(shown);
			}
		} catch (IllegalStateException ignore) {
			logger.debug("리스트 표시 상태를 바꿀 수 없습니다.", ignore);
		}
	}

	private void onLoadFinished(LoadResult<T> result) {
		// Every outcome ends the load and shows the list again.
		isLoading = false;
		setListShown(true);
		int loadedPage = result.page;
		logger.debug("onLoadFinished page : {}, exception : {}", loadedPage, result.exception);

		// DataNotFoundException falls through to the not-found branch, as do null and empty
		// results.
		if (result.exception != null && !(result.exception instanceof DataNotFoundException)) {
			if (onLoadFinishedExceptionCallback != null) {
				onLoadFinishedExceptionCallback.doSomethingWhenCalledBack(loadedPage);
			} else {
				ExceptionDialogFragment.show(handler, fragment.getFragmentManager(), result.exception, null, retryCallback, null);
			}
			// page does not advance, so retry requests the same page again.
			return;
		}

		ModelList<T> modelList = result.modelList;
		ArrayList<T> rows = modelList != null ? modelList.data : null;
		if (rows == null || rows.isEmpty()) {
			// Without paging every load asks for the one page again, so nothing is used up.
			hasMorePages = !usePaging;
			onLoadFinishedDataNotFoundCallback.doSomethingWhenCalledBack(loadedPage);
			return;
		}

		// A first page replaces the rows, which also covers a reload after initializePaging.
		if (loadedPage == FIRST_PAGE) {
			adapter.clear();
		}
		adapter.addAllForAll(rows);

		if (usePaging) {
			page = loadedPage + 1;
			Page pageInfo = modelList.page;
			// Example with size 20 and a total of 55: page 2 gives 40 < 55 and paging continues,
			// while page 3 gives 60 ≥ 55 and paging stops. If the page info is missing or its size
			// is 0, only an empty page ends paging.
			if (pageInfo != null && pageInfo.size > 0 && loadedPage * pageInfo.size >= pageInfo.totalItemCount) {
				hasMorePages = false;
			}
		}
		onLoadFinishedEverythingFineCallback.doSomethingWhenCalledBack(loadedPage);
	}

	private final LoaderManager.LoaderCallbacks<LoadResult<T>> loaderCallbacks = new LoaderManager.LoaderCallbacks<LoadResult<T>>() {
		@Override
		public Loader<LoadResult<T>> onCreateLoader(int id, Bundle args) {
			// load always puts the page into args, so the default is not used on that path.
			return new PageLoader<T>(fragment, loadInBackgroundCallback, args.getInt(ARGUMENT_PAGE, FIRST_PAGE));
		}

		@Override
		public void onLoadFinished(Loader<LoadResult<T>> loader, LoadResult<T> result) {
			// A result comes again when the fragment restarts; it is handled only once.
			if (result == null || result.handled) {
				return;
			}
			result.handled = true;
			ListFragmentLoaderHelper.this.onLoadFinished(result);
		}

		@Override
		public void onLoaderReset(Loader<LoadResult<T>> loader) {
		}
	};

	/**
	 * handled is set on the object itself, so the cached copy that the loader delivers again
	 * carries the flag.
	 */
	private static class LoadResult<T> {
		final int page;
		ModelList<T> modelList;
		Throwable exception;
		boolean handled;

		LoadResult(int page) {
			this.page = page;
		}
	}

	private static class PageLoader<T> extends AsyncTaskLoader<LoadResult<T>> {
		private final LoadInBackgroundCallback<T> callback;
		private final int page;
		private LoadResult<T> result;

		PageLoader(ListFragment fragment, LoadInBackgroundCallback<T> callback, int page) {
			// Built only from load's restartLoader, which runs after the check that the activity
			// is not null.
			super(fragment.getActivity());
			this.callback = callback;
			this.page = page;
		}

		@Override
		protected void onStartLoading() {
			// A loader that has already finished hands back its cached result instead of loading
			// again. That repeated delivery is what handled filters out.
			if (result != null) {
				deliverResult(result);
			} else {
				forceLoad();
			}
		}

		@Override
		public LoadResult<T> loadInBackground() {
			LoadResult<T> loadResult = new LoadResult<T>(page);
			try {
				// A null return is kept as it is and treated as not-found on the main thread.
				loadResult.modelList = callback.doSomethingWhenCalledBack(page);
			} catch (Throwable t) {
				logger.debug("목록을 불러오던 중 예외가 발생했습니다. page : {}", page, t);
				loadResult.exception = t;
			}
			return loadResult;
		}

		@Override
		public void deliverResult(LoadResult<T> data) {
			// Cached before being passed on, so onStartLoading can deliver it again.
			result = data;
			super.deliverResult(data);
		}
	}
}
