package net.daum.mf.login.ui;

/**
 * Implemented by the activities that host the login fragments; a fragment calls it when the login
 * state or the kept accounts changed, so the activity can pick the fragment to show.
 */
public interface LoginStatusChangedCallbacks {

	void onLoginStatusChanged();
}
