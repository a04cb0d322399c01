/*
 * Receives what a BaseCommand forwards: the parsed result, or the failure of its request.
 */
package net.daum.android.tvpot.player.command.callback;

public interface CommandCallback<T> {
	void onSuccess(T result);

	void onError(Exception e);
}
