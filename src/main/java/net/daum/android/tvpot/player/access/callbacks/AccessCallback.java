package net.daum.android.tvpot.player.access.callbacks;

import com.koushikdutta.async.future.FutureCallback;

/**
 * Ion callback of a request: a failure goes to onError, a result to onSuccess.
 */
public abstract class AccessCallback<T> implements FutureCallback<T> {

	@Override
	public void onCompleted(Exception e, T result) {
		if (e != null) {
			onError(e);
		} else {
			onSuccess(result);
		}
	}

	public abstract void onSuccess(T result);

	public abstract void onError(Exception e);

	/**
	 * Ion group the request joins, so its owner can cancel it; null puts it in a group of its own.
	 */
	public Object getRequestGroup() {
		return null;
	}
}
