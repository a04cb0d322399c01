// Content stand-in for the app's servers: app info, events and banners, notices, comments, trackers, the video player's API, and images.
package standin;

import static standin.ContentRoutes.m;
import static standin.ContentRoutes.on;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.ContentData.Article;
import standin.ContentData.Comment;
import standin.ContentServer.Req;

final class ContentMisc {

	private static final Pattern IMG = Pattern.compile(".*/img/(\\d+)x(\\d+)/([0-9A-Fa-f]{6})\\.(png|gif)");
	private static final Pattern THUMB = Pattern.compile("/thumb/[RC](\\d+)x(\\d+)[^/]*/");

	private ContentMisc() {
	}

	static Map<String, Object> channel(Object item) {
		return m("channel", m("item", item));
	}

	static Map<String, Object> regDate(long time) {
		return m("time", time);
	}

	private static Map<String, Object> comment(Comment c) {
		return m("id", c.id, "regDate", regDate(c.time), "commentContent", c.content, "daumName", c.name, "recommendCount", c.recommendCount);
	}

	static byte[] picture(int w, int h, String rgb, String format) throws IOException {
		w = Math.max(1, Math.min(w, 2048));
		h = Math.max(1, Math.min(h, 4096));
		BufferedImage im = new BufferedImage(w, h, "gif".equals(format) ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(Integer.parseInt(rgb, 16)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, format, out);
		return out.toByteArray();
	}

	/** Answers an image path of this server, or a thumbnail URL wrapping one (fname=...). */
	static void image(Req r) throws IOException {
		int w = 0, h = 0;
		String target = r.path;
		Matcher t = THUMB.matcher(r.path);
		if (t.find()) {
			w = Integer.parseInt(t.group(1));
			h = Integer.parseInt(t.group(2));
			try {
				target = URI.create(r.p("fname")).getPath();
			} catch (IllegalArgumentException e) {
				target = "";
			}
		}
		Matcher m = IMG.matcher(target == null ? "" : target);
		String color = "9E9E9E", format = "png";
		if (m.matches()) {
			format = m.group(4);
			color = m.group(3);
			int iw = Integer.parseInt(m.group(1)), ih = Integer.parseInt(m.group(2));
			if (w > 0 && h == 0) {
				h = ih * w / Math.max(iw, 1);
			}
			if (w == 0) {
				w = iw;
				h = ih;
			}
		} else if (!t.find(0) && !r.path.contains("MovieThumb")) {
			r.error(404, "no such image");
			return;
		}
		if (w == 0 || h == 0) {
			w = w == 0 ? 320 : w;
			h = h == 0 ? 180 : h;
		}
		r.send(200, "image/" + format, picture(w, h, color, format));
	}

	private static final byte[] MP4 = { 0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o',
			'm', 0, 0, 0, 8, 'f', 'r', 'e', 'e' };
	private static final byte[] MP3 = { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	static void register() {
		// ---- images and media ----
		on("GET", "/img/.*", (r, mt) -> image(r));
		on("GET", "/thumb/.*", (r, mt) -> image(r));
		on("GET", "/viewer/MovieThumb.do", (r, mt) -> image(r));
		on("GET", "/media/(.+)\\.mp4", (r, mt) -> r.send(200, "video/mp4", MP4));
		on("GET", "/media/(.+)\\.mp3", (r, mt) -> r.send(200, "audio/mpeg", MP3));
		on("GET", "/media/movie", (r, mt) -> r.send(200, "video/mp4", MP4));
		// ---- app info, events, banners (XML-feed JSON: {channel:{item}}) ----
		on("GET", "/xml/cartoon/android_adult_version.json", (r, mt) -> r.json(channel(m("version", "1.0.0", "currentVersion", "1.0.0",
				"forceVersion", ""))));
		on("GET", "/xml/cartoon/android_loading_image.json", (r, mt) -> r.json(channel(m("loadingImage", ContentData.img(720, 1280,
				"263238")))));
		on("GET", "/xml/cartoon/android_adult_event.json", (r, mt) -> r.json(channel(m("eventUrl", "http://m.webtoon.example/event/1",
				"eventMainTitle", "여름 이벤트", "eventSubTitle", "스탠드인 이벤트", "eventContent", "이벤트 안내", "eventImage",
				ContentData.img(600, 800, "FF7043"), "useEvent", "on", "useValuepotion", "off"))));
		on("GET", "/xml/cartoon/android_banner.json", (r, mt) -> r.json(channel(List.of(
				m("bannerImage", ContentData.img(270, 69, "5C6BC0"), "bannerUrl", "daumwebtoon://view/100"),
				m("bannerImage", ContentData.img(270, 69, "26A69A"), "bannerUrl", "http://m.webtoon.example/event/1"),
				m("bannerImage", ContentData.img(270, 69, "EF6C00"), "bannerUrl", "daumwebtoon://view/103")))));
		on("GET", "/xml/cartoon/settlement_mobile_banner.json", (r, mt) -> r.json(channel(List.of(
				m("title", "캐시 충전 안내", "url", "http://m.webtoon.example/notice/cash", "isShow", "Y"),
				m("title", "쿠폰 안내", "url", "http://m.webtoon.example/notice/coupon", "isShow", "N")))));
		on("GET", "/xml/cartoon/android_viewer_banner.json", (r, mt) -> r.json(channel(m("title", "다른 작품 보기", "url",
				"daumwebtoon19://view/103", "image", ContentData.img(720, 120, "8D6E63")))));
		on("GET", "/xml/cartoon/webtoon_shop.json", (r, mt) -> r.json(channel(m("url", "http://m.webtoon.example/shop", "version", 1,
				"isNew", "on"))));
		on("GET", "/xml/cartoon/coupon_notice.json", (r, mt) -> r.json(channel(m("url", "http://m.webtoon.example/notice/coupon"))));
		on("GET", "/data/android/event/v114/adult/get_token", (r, mt) -> r.text("ev-" + (r.user == null ? "guest" : r.user)));
		// ---- notices and help (gaia boards) ----
		on("GET", "/gaia/do/json/cartoon/v114/adult/list", (r, mt) -> {
			List<Article> list = r.data.bbs.get(r.p("bbsId"));
			if (list == null) {
				r.json(m("result", ContentRoutes.result(404, "게시판을 찾을 수 없습니다.")));
				return;
			}
			List<Object> l = new ArrayList<>();
			for (Article a : list) {
				l.add(m("id", a.id, "subject", a.subject, "content", a.content, "regDate", a.regDate));
			}
			r.json(ContentRoutes.page(l, r.intParam("pageIndex", 1), r.intParam("countPerPage", 10)));
		});
		// ---- comments ----
		on("GET", "/rhea/do/social/json/commentList", (r, mt) -> {
			long article;
			try {
				article = Long.parseLong(r.p("articleId"));
			} catch (NumberFormatException e) {
				r.error(400, "articleId");
				return;
			}
			List<Comment> all = new ArrayList<>();
			List<Object> best = new ArrayList<>();
			for (Comment c : r.data.comments) {
				if (c.articleId == article) {
					all.add(c);
					if (c.best) {
						best.add(comment(c));
					}
				}
			}
			if ("rc".equals(r.p("cSortKey"))) {
				all.sort((a, b) -> Long.compare(b.recommendCount, a.recommendCount));
			} else {
				all.sort((a, b) -> Long.compare(b.time, a.time));
			}
			int size = r.intParam("cPageSize", 10), page = Math.max(1, r.intParam("cPageIndex", 1));
			List<Object> l = new ArrayList<>();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
				l.add(comment(all.get(i)));
			}
			r.json(m("totalCommentCount", (long) all.size(), "bestComments", best, "comments", l));
		});
		// ---- trackers: accepted, empty answers ----
		on("POST", "/content_view", (r, mt) -> {
			r.data.contentUses.add("click:" + r.p("content_type") + ":" + r.p("content_id"));
			r.text("");
		});
		on("*", "/pv/click-tiara.php", (r, mt) -> r.text(""));
		on("GET", "/Player", (r, mt) -> {
			r.data.contentUses.add("player:" + r.p("act") + ":" + r.p("type") + ":" + r.p("target") + ":" + r.p("cprog"));
			r.text("");
		});
		on("GET", "/Ads", (r, mt) -> r.text(""));
		// ---- video player ----
		on("GET", "/imp", (r, mt) -> r.send(200, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ad></ad>".getBytes()));
		on("*", "/NetInsight/.*", (r, mt) -> r.json(m("ads", List.of())));
		on("GET", "/controller/api/closed/v1_1/IntegratedMovieData.json", (r, mt) -> {
			if (!ContentData.CLIP.equals(r.p("vid"))) {
				r.error(404, "no such clip");
				return;
			}
			r.json(m("location", m("url", ContentData.MEDIA + ContentData.CLIP + ".mp4"), "thumbnail", m("main", m("url",
					ContentData.img(640, 360, "37474F"))), "output_list", m("output_list", List.of(m("profile", "BASE", "label", "360P", "duration", 10, "filesize", 500000),
							m("profile", "MAIN", "label", "480P", "duration", 10, "filesize", 1000000), m("profile", "HIGH", "label",
									"HD 720P", "duration", 10, "filesize", 2000000))), "ownerid", "standin", "is_youth_pest_video", false,
					"has_ad", true, "secid", "standin-slot", "smr_token", ""));
		});
		on("GET", "/controller/api/open/v1_4/MovieLocation.json", (r, mt) -> {
			if (!ContentData.CLIP.equals(r.p("vid"))) {
				r.error(404, "no such clip");
				return;
			}
			r.json(m("url", ContentData.MEDIA + ContentData.CLIP + ".mp4"));
		});
		on("GET", "/api/clip/ClipStart.json", (r, mt) -> {
			r.data.contentUses.add("clipstart:" + r.p("vid") + ":" + r.p("cprog"));
			r.json(ContentData.CLIP.equals(r.p("vid")) ? m("status", 200, "result_msg", "success") : m("status", 404, "result_msg",
					"no such clip"));
		});
		on("GET", "/api/clip/ClipRiseUp.json", (r, mt) -> r.json(r.user == null ? m("status", 401, "result_msg", "login required")
				: r.intParam("clipid", 0) > 0 ? m("status", 200, "result_msg", "success") : m("status", 400, "result_msg", "clipid")));
		// ---- short links ----
		on("GET", "/([A-Za-z0-9_]+)", (r, mt) -> {
			if (r.host.startsWith("durl.me")) {
				r.text(mt.group(1));
			}
		});
	}
}
