// Stand-in for the tiara analytics library: the parameters of one tracked event or page view.
package net.daum.mf.tiara;

public class TiaraEventTrackParamsBuilder {

	private final String text;

	private TiaraEventTrackParamsBuilder(String text) {
		this.text = text;
	}

	public static TiaraEventTrackParamsBuilder createBuilder(String serviceId, String platform, String section, String action, String pageUniqueId, String extra, float x, float y) {
		return new TiaraEventTrackParamsBuilder("event svc=" + serviceId + " platform=" + platform + " section=" + section + " action=" + action + " page=" + pageUniqueId + " extra=" + extra + " x=" + x + " y=" + y);
	}

	public static TiaraEventTrackParamsBuilder createPageParamBuilder(String serviceId, String section, String url, String pageUniqueId, String extra) {
		return new TiaraEventTrackParamsBuilder("page svc=" + serviceId + " section=" + section + " url=" + url + " page=" + pageUniqueId + " extra=" + extra);
	}

	@Override
	public String toString() {
		return text;
	}
}
