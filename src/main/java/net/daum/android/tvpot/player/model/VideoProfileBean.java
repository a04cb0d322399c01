package net.daum.android.tvpot.player.model;

import net.daum.android.tvpot.player.utils.StringUtils;

/**
 * One quality of a video (profile name such as "BASE" or "HIGH"), with its label, duration in
 * seconds and file size in bytes.
 */
public class VideoProfileBean {
	/** Profile names from lowest to highest quality; the index is the ordering. */
	private static final String[] PROFILES = {"LOW", "BASE", "MAIN", "HIGH", "HIGH4"};
	private static final String[] LABELS = {"저화질 240p", "일반화질 360p", "고화질 480p", "HD 720p", "Full HD 1080p"};
	private static final String[] SHORT_LABELS = {"240p", "360p", "480p", "720p", "1080p"};

	private String name;
	private String label;
	private long duration;
	private long filesize;
	private boolean isLocalFile;

	public VideoProfileBean() {
		this("BASE", null, 0, 0);
	}

	public VideoProfileBean(String name, String label, long duration, long filesize) {
		this.name = name;
		this.label = label;
		this.duration = duration;
		this.filesize = filesize;
	}

	public String getName() {
		return name;
	}

	/**
	 * The server's label, or the known label of the profile name when it has none.
	 */
	public String getLabel() {
		return StringUtils.isNotBlank(label) ? label : getLabel(name);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Short form for the controller button, such as "720p"; an unknown profile shows its label.
	 */
	public String getShortLabel() {
		int index = indexOf(name);
		return index >= 0 ? SHORT_LABELS[index] : getLabel();
	}

	public long getDuration() {
		return duration;
	}

	public long getFilesize() {
		return filesize;
	}

	/**
	 * Average bitrate in kbit/s: 3,750,000 bytes over 60 s give 500. 0 without a duration.
	 */
	public long getBitrate() {
		return duration > 0 ? filesize * 8 / duration / 1000 : 0;
	}

	public boolean isLocalFile() {
		return isLocalFile;
	}

	public void setLocalFile(boolean isLocalFile) {
		this.isLocalFile = isLocalFile;
	}

	/**
	 * Label of a profile name; an unknown name is its own label.
	 */
	public static String getLabel(String profile) {
		int index = indexOf(profile);
		return index >= 0 ? LABELS[index] : profile;
	}

	/**
	 * Rank of a profile name: higher is better quality, 1 for "LOW"; 0 for an unknown name.
	 */
	public static int getOrdering(String profile) {
		return indexOf(profile) + 1;
	}

	private static int indexOf(String profile) {
		for (int i = 0; i < PROFILES.length; i++) {
			if (PROFILES[i].equals(profile)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Profiles are the same when their names are; a String is compared with the name.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof String) {
			return o.equals(name);
		}
		if (o instanceof VideoProfileBean) {
			String other = ((VideoProfileBean) o).name;
			return name == null ? other == null : name.equals(other);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return name != null ? name.hashCode() : 0;
	}
}
