// Content stand-in for the app's servers: the data set it serves, built in code, with the per-user state.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ContentData {

	static final String IMG = "http://m.comics.example/img/";
	static final String MEDIA = "http://m.comics.example/media/";
	static final String CLIP = "standinclip1";
	static final String[] DAYS = { "mon", "tue", "wed", "thu", "fri", "sat", "sun" };
	static final long MULTI_TITLE = 101, CHAT_TITLE = 102, PAGE_TITLE = 108, BANNER_TITLE = 105;
	static final int RANKING_ID = 1;

	static final String[] SERIALIZED = { "Night Bloom", "Neon Alley", "Velvet Room", "Tide Runner", "Glass Heart", "Paper Moon",
			"Wild Orchid", "Iron Rose", "Silk Road Inn", "Frost Line", "Amber Lane", "Crimson Tea", "Blue Hour", "Hidden Garden",
			"Scarlet Pact", "Sun Dial", "Golden Cage", "Lunar Motel", "Salt and Honey", "Rain Check", "Last Train" };
	static final String[] FINISHED = { "Old Flame", "Winter Letter", "Broken Compass", "Summer Fever", "Echo Park", "Candle Street",
			"Harbor Lights", "Velvet Storm", "Quiet Bay", "Nightingale", "Ruby Hotel", "Zero Hour" };
	static final String[] LEAGUE = { "Morning Sketch", "Rookie Diary", "Night Shift", "Pencil Kiss", "Cafe Doodle", "Open Mic" };
	static final String[] GENRES = { "drama", "romance", "thriller", "comedy", "fantasy", "daily" };

	static final class Account {
		final String id, pw;
		final boolean adult;
		final int age, cash;
		Account(String id, String pw, boolean adult, int age, int cash) {
			this.id = id; this.pw = pw; this.adult = adult; this.age = age; this.cash = cash;
		}
	}

	static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
	static {
		ACCOUNTS.put("adult19", new Account("adult19", "pass1919", true, 30, 1000));
		ACCOUNTS.put("young19", new Account("young19", "pass1515", false, 17, 0));
	}

	static final class Title {
		long id;
		String title, nickname, weekday, kind, color;
		boolean finished, league, pay;
		int ageGrade;
		double score;
		long views;
		String updated, created;
		final List<Ep> eps = new ArrayList<>();
	}

	static final class Ep {
		long id;
		Title t;
		int no, price;
		String title, date;
		boolean closed;
	}

	static final class Article {
		long id;
		String subject, content, regDate;
	}

	static final class Comment {
		long id, articleId, time, recommendCount;
		String name, content;
		boolean best;
	}

	final Map<Long, Title> titles = new LinkedHashMap<>();
	final Map<Long, Ep> eps = new LinkedHashMap<>();
	final Map<String, List<Article>> bbs = new HashMap<>();
	final List<Comment> comments = new ArrayList<>();

	// per-user and per-device state
	final Map<String, LinkedHashMap<String, String>> cabinets = new HashMap<>(); // user -> "webtoon:101" -> push on/off
	final Map<String, Map<Integer, String>> rankingCabinets = new HashMap<>(); // user -> ranking id -> on/off
	final Map<String, Integer> votes = new HashMap<>(); // user|service|target -> score
	final Map<String, Integer> voteCounts = new HashMap<>(); // service|target -> count
	final Map<String, List<Long>> rankingVotes = new HashMap<>(); // user -> voted ranking toon ids
	final Map<String, Map<String, String>> push = new HashMap<>(); // device token -> settings
	final Map<String, Integer> bookmarks = new HashMap<>(); // user|webtoon -> page
	final Set<Long> paid = new HashSet<>();
	final List<String> contentUses = new ArrayList<>();
	boolean rankingOpen = true; // a league ranking is running

	ContentData() {
		for (int d = 0; d < 7; d++) {
			for (int k = 0; k < 3; k++) {
				Title t = title(100 + d * 3 + k, SERIALIZED[d * 3 + k]);
				t.weekday = DAYS[d];
				t.ageGrade = k == 2 ? 15 : 19;
				t.pay = k == 0;
			}
		}
		titles.get(MULTI_TITLE).kind = "multi";
		titles.get(CHAT_TITLE).kind = "chatting";
		for (int i = 0; i < FINISHED.length; i++) {
			Title t = title(200 + i, FINISHED[i]);
			t.finished = true;
			t.ageGrade = i % 2 == 0 ? 19 : 15;
		}
		for (int i = 0; i < LEAGUE.length; i++) {
			Title t = title(300 + i, LEAGUE[i]);
			t.league = true;
		}
		for (Title t : titles.values()) {
			int count = 3 + (int) (t.id % 3);
			for (int n = 1; n <= count; n++) {
				Ep e = new Ep();
				e.id = t.id * 10 + n;
				e.t = t;
				e.no = n;
				e.title = n + "화";
				e.price = !t.league && n == count ? 300 : 0;
				// one episode whose service has stopped: its images are refused
				e.closed = t.id == 111 && n == 1;
				e.date = day(t.id % 7 + (count - n) * 7) + "120000";
				t.eps.add(e);
				eps.put(e.id, e);
			}
			t.updated = t.eps.get(t.eps.size() - 1).date;
			t.created = day(400 + t.id % 50) + "090000";
		}
		for (String b : new String[] { "AppNotice", "AppFaq" }) {
			List<Article> list = new ArrayList<>();
			int count = "AppNotice".equals(b) ? 25 : 12;
			for (int i = count; i >= 1; i--) {
				Article a = new Article();
				a.id = ("AppNotice".equals(b) ? 7000 : 8000) + i;
				a.subject = ("AppNotice".equals(b) ? "공지 " : "도움말 ") + i;
				a.content = "<p>" + a.subject + " 내용입니다.</p>";
				// dated back from today, every 3 days, so the app's "new within 7 days" mark shows on the latest
				a.regDate = java.time.LocalDate.now().minusDays((count - i) * 3).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE) + " 100000";
				list.add(a);
			}
			bbs.put(b, list);
		}
		long cid = 1;
		for (Ep e : eps.values()) {
			for (int i = 0; i < 6; i++) {
				Comment c = new Comment();
				c.id = cid++;
				c.articleId = e.id;
				c.best = i < 2;
				c.recommendCount = c.best ? 50 - i : i * 3;
				c.name = "reader" + (i + 1);
				c.content = (c.best ? "Best comment " : "Comment ") + (i + 1) + " on " + e.t.title + " " + e.title;
				c.time = 1433116800000L - (e.id % 100) * 86400000L - i * 3600000L;
				comments.add(c);
			}
		}
	}

	private Title title(long id, String name) {
		Title t = new Title();
		t.id = id;
		t.title = name;
		t.nickname = name.toLowerCase().replace(" ", "");
		t.kind = "series";
		t.color = color(id);
		t.score = 6 + (id * 37 % 40) / 10.0;
		t.views = 1000 + id * 7919 % 50000;
		titles.put(id, t);
		return t;
	}

	/** A day counted back from 2015-06-01 as yyyyMMdd. */
	static String day(long back) {
		java.time.LocalDate d = java.time.LocalDate.of(2015, 6, 1).minusDays(back);
		return String.format("%04d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	static String color(long id) {
		int h = (int) (id * 2654435761L >>> 8);
		int r = 64 + (h & 0x7f), g = 64 + (h >> 7 & 0x7f), b = 64 + (h >> 14 & 0x7f);
		return String.format("%02X%02X%02X", r, g, b);
	}

	static String img(int w, int h, String color) {
		return IMG + w + "x" + h + "/" + color + ".png";
	}

	boolean isPaid(Ep e) {
		return e.price == 0 || paid.contains(e.id);
	}

	List<Title> serialized() {
		List<Title> l = new ArrayList<>();
		for (Title t : titles.values())
			if (!t.finished && !t.league)
				l.add(t);
		return l;
	}

	List<Title> finished() {
		List<Title> l = new ArrayList<>();
		for (Title t : titles.values())
			if (t.finished)
				l.add(t);
		return l;
	}

	List<Title> league() {
		List<Title> l = new ArrayList<>();
		for (Title t : titles.values())
			if (t.league)
				l.add(t);
		return l;
	}

	int voteCount(int service, long target) {
		Integer c = voteCounts.get(service + "|" + target);
		return c == null ? 0 : c;
	}
}
