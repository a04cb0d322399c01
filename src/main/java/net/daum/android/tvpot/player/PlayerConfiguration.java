package net.daum.android.tvpot.player;

import android.graphics.Typeface;

/**
 * Player-wide settings of the host app: a loader of downloaded copies of videos and the typeface
 * of the player texts. Both may stay null.
 */
public class PlayerConfiguration {
	private LocalVideoLoader localVideoLoader;
	private Typeface typeface;

	public LocalVideoLoader getLocalVideoLoader() {
		return localVideoLoader;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * Finds a stored copy of a video in a profile; null when there is none.
	 */
	public interface LocalVideoLoader {
		LocalVideoBean loadVideo(String vid, String profile);
	}

	/**
	 * A stored copy: its file path and the profile it was saved in.
	 */
	public static class LocalVideoBean {
		private String videoPath;
		private String profile;

		public LocalVideoBean(String videoPath, String profile) {
			this.videoPath = videoPath;
			this.profile = profile;
		}

		public String getVideoPath() {
			return videoPath;
		}

		public String getProfile() {
			return profile;
		}
	}
}
