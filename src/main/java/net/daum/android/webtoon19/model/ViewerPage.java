/*
 * Describes one page of an episode in the viewer: its order, an optional link, attached multimedia
 * and a Y/N vibration flag.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ViewerPage implements Serializable {

	private static final long serialVersionUID = 2018247565940042828L;
	public long id;
	public int pageOrder;
	public String vibrationYn;
	public String link;
	public ArrayList<Multimedia> webtoonEpisodePageMultimedias;

	/**
	 * Only the exact string "Y" counts; null, "N" or a lowercase "y" give false.
	 */
	public boolean isVibration() {
		return "Y".equals(vibrationYn);
	}
}
