/*
 * run calls the subclass's process, which hands the command itself to its access calls. The answer
 * comes back through onCompleted to onSuccess or onError, and from there to the CommandCallback if
 * one is set.
 */
package net.daum.android.tvpot.player.command.base;

import android.content.Context;

import net.daum.android.tvpot.player.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.command.callback.CommandCallback;

/**
 * A unit of work whose requests answer to the command itself; the result or failure is handed on
 * to the CommandCallback.
 */
public abstract class BaseCommand<T> extends AccessCallback<T> {
	protected Context context;
	private CommandCallback<T> callback;
	private Object requestGroup;

	public BaseCommand(Context context) {
		this.context = context;
	}

	protected abstract void process() throws Exception;

	/**
	 * An exception thrown while building or sending a request is routed to onError like a request
	 * failure, so run never throws.
	 */
	public void run() {
		try {
			process();
		} catch (Exception e) {
			onError(e);
		}
	}

	@Override
	public void onSuccess(T result) {
		// Without a callback the result is dropped.
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onError(Exception e) {
		if (callback != null) {
			callback.onError(e);
		}
	}

	/**
	 * Set this before run, because an answer that arrives earlier is missed.
	 */
	public BaseCommand<T> setCallback(CommandCallback<T> callback) {
		this.callback = callback;
		return this;
	}

	public void setRequestGroup(Object requestGroup) {
		this.requestGroup = requestGroup;
	}

	/**
	 * Overrides the null default, so requests join the group set here, such as a fragment's group
	 * that is cancelled when the fragment is destroyed.
	 */
	@Override
	public Object getRequestGroup() {
		return requestGroup;
	}
}
