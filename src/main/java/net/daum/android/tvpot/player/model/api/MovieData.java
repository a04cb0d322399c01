package net.daum.android.tvpot.player.model.api;

import java.util.ArrayList;

/**
 * Video data as the video API answers it: its outputs (one per profile), owner and ad fields.
 */
public class MovieData {
	private OutputList output_list;
	private String ownerid;
	private boolean is_youth_pest_video;
	private boolean has_ad;
	private String smr_token;
	private String secid;

	public OutputList getOutput_list() {
		return output_list;
	}

	public void setOutput_list(OutputList output_list) {
		this.output_list = output_list;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public boolean isIs_youth_pest_video() {
		return is_youth_pest_video;
	}

	public boolean hasAd() {
		return has_ad;
	}

	public String getSmrToken() {
		return smr_token;
	}

	public String getSecid() {
		return secid;
	}

	public static class OutputList {
		private ArrayList<Output> output_list;

		public ArrayList<Output> getOutput_list() {
			return output_list != null ? output_list : new ArrayList<Output>();
		}
	}

	/**
	 * One encoding: profile name, label, duration in seconds, size in bytes.
	 */
	public static class Output {
		private String profile;
		private String label;
		private long duration;
		private long filesize;

		public String getProfile() {
			return profile;
		}

		public String getLabel() {
			return label;
		}

		public long getDuration() {
			return duration;
		}

		public long getFilesize() {
			return filesize;
		}
	}
}
