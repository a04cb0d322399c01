// Stand-in for the mobile login library: a loader that runs loadInBackground once and keeps its result.
package net.daum.mf.login.impl.tasks;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

	private D result;

	public AsyncLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		}
		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(D data) {
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		result = null;
	}
}
