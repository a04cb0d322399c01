/*
 * Models the event and banner settings the app fetches from the server, and offers simple on/off
 * checks over them. Each static finder asks the shared eventRestClient for one response and
 * unwraps channel.item from it; the response has the nested channel-then-item shape that the
 * container classes below mirror. findEvent fills a whole Event. The banner finders create an
 * empty Event and set only the one banner field they fetched. findEvent and findLeftBanners
 * rethrow failures as WebtoonException, while the other two return null.
 */
package net.daum.android.webtoon19.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.daum.android.webtoon19.WebtoonException;
import net.daum.android.webtoon19.dao.EventRestClient;
import net.daum.android.webtoon19.dao.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Event implements Serializable {

	private static final long serialVersionUID = -7555480231070678693L;
    private static final transient Logger logger = LoggerFactory.getLogger(Event.class);

	/**
	 * Static and shared by every request method. Nothing in this class assigns it, so it must be
	 * set before any finder runs.
	 */
	@RestClient
	private static EventRestClient eventRestClient;

	public String eventUrl;
	public String eventSubTitle;
	public String eventMainTitle;
	public String eventContent;
	public String eventImage;

	public ViewerBanner viewerBanner;
	public ArrayList<SettlementBanner> settlementBanners;
	public ArrayList<LeftBanner> leftBanners;

	public String useEvent;

	private final static String ON_STRING = "on";
	public String useValuepotion;

	/**
	 * Case-insensitive match on "on": "ON" or "On" give true, while null, empty or any other value
	 * gives false. The same rule applies to useValuepotion below.
	 */
	public boolean isEventAvailable() {
		return ON_STRING.equalsIgnoreCase(useEvent);
	}

	public boolean isValuePotionADAvailable() {
		return ON_STRING.equalsIgnoreCase(useValuepotion);
	}

	/*
	 * Network Requests
	 */
	public static Event findEvent() throws WebtoonException {
		try {
			// A missing channel throws NullPointerException, which is wrapped like any other
			// RuntimeException.
			return eventRestClient.findEvent().channel.item;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static Event findLeftBanners() throws WebtoonException {
		try {
			// The returned Event carries only leftBanners; all its other fields stay null.
			Event event = new Event();
			event.leftBanners = eventRestClient.findLeftBanners().channel.item;

			return event;
		} catch (RuntimeException re) {
			throw new WebtoonException(re);
		}
	}

	public static Event findSettlementBanners() {
		Event event;
		try {
			event = new Event();
			event.settlementBanners = eventRestClient.findSettlementBanners().channel.item;
			
		} catch (RuntimeException re) {
			// A failure is printed and turned into a null result instead of an exception, so
			// callers must check for null.
			re.printStackTrace();
			event = null;
		}
		
		return event;
	}

	public static Event findViewerBanners() throws WebtoonException {
		Event event;
		try {
			event = new Event();
			event.viewerBanner = eventRestClient.findViewerBanners().channel.item;
		} catch (RuntimeException re) {
			// A RuntimeException is printed and null is returned, so this method reports failure
			// by its result rather than by throwing.
			re.printStackTrace();
			event = null;
		}
		
		return event;
	}

	/*
	 * Gson JsonParsingContainer
	 */
	public static class TemporaryJsonParsingContainer implements Serializable {
		private static final long serialVersionUID = -1234962516464463245L;
		/**
		 * Matches the response body for findEvent: a channel object whose item is a full Event.
		 */
		public TemporaryJsonParsingContainerChannel channel;
	}
	public static class TemporaryJsonParsingContainerChannel implements Serializable {
		private static final long serialVersionUID = 5546914703673167407L;
		public Event item;
	}

	/**
	 * The left-banner list uses one container per nesting level: channel, then item as a list.
	 */
	public static class EventBannerJsonParsingContainer implements Serializable {
		private static final long serialVersionUID = 7694640984165999468L;
		public EventBannerJsonParsingContainerChannel channel;
	}

	public static class EventBannerJsonParsingContainerChannel implements Serializable {
		private static final long serialVersionUID = 782730999290453545L;
		public ArrayList<LeftBanner> item;
	}

	public static class SettlementBannerJsonParsingContainer implements Serializable {
		private static final long serialVersionUID = -600513348063731188L;
		public SettlementBannerJsonParsingContainerChannel channel;
	}
	public static class SettlementBannerJsonParsingContainerChannel implements Serializable {
		private static final long serialVersionUID = -8606706949413609665L;
		public ArrayList<SettlementBanner> item;
	}
	
	public static class ViewerBannerJsonParsingContainer implements Serializable {
		private static final long serialVersionUID = -600513348063731188L;
		public ViewerBannerJsonParsingContainerChannel channel;
	}
	public static class ViewerBannerJsonParsingContainerChannel implements Serializable {
		private static final long serialVersionUID = -8606706949413609665L;
		public ViewerBanner item;
	}

    /**
     * Plain holders for banner fields filled from the responses above; isShow is kept as the raw
     * string sent by the server.
     */
    public class LeftBanner implements Serializable {
        public String bannerImage;
        public String bannerUrl;
    }
    public class SettlementBanner implements Serializable {
        public String title;
        public String url;
        public String isShow;
    }
    public class ViewerBanner implements Serializable {
        public String title;
        public String url;
        public String image;
    }
}
