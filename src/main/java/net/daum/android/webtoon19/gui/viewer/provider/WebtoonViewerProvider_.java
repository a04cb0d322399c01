/*
 * Wires a WebtoonViewerProvider to a context. Each getInstance_ call builds a new provider, and
 * init_ fetches the user service, async processor and activity tracker for the context, then sets
 * the inherited context.
 */
package net.daum.android.webtoon19.gui.viewer.provider;

import android.content.Context;

import net.daum.android.webtoon19.gui.ActivityTracker_;
import net.daum.android.webtoon19.gui.AsyncProcessor_;
import net.daum.android.webtoon19.service.UserService_;

@SuppressWarnings("unused")
public final class WebtoonViewerProvider_ extends WebtoonViewerProvider {

	private Context context_;

	private WebtoonViewerProvider_(Context context) {
		context_ = context;
		init_();
	}

	public static WebtoonViewerProvider_ getInstance_(Context context) {
		return new WebtoonViewerProvider_(context);
	}

	private void init_() {
		userService = UserService_.getInstance_(context_);
		asyncProcessor = AsyncProcessor_.getInstance_(context_);
		activityTracker = ActivityTracker_.getInstance_(context_);
		context = context_;
	}

	/**
	 * Swaps in the new context and fetches every collaborator again for it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
