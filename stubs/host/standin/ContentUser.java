// Content stand-in for the app's servers: sign-in, user info, cabinets, votes, push settings, league ranking, and billing (always unpaid).
package standin;

import static standin.ContentRoutes.m;
import static standin.ContentRoutes.model;
import static standin.ContentRoutes.on;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.ContentData.Account;
import standin.ContentData.Ep;
import standin.ContentData.Title;
import standin.ContentServer.Req;

final class ContentUser {

	static final String NOT_LOGIN = "not_login";
	private static final String MY = "/data/android/my";

	private ContentUser() {
	}

	static Map<String, Object> ranking() {
		return m("id", ContentData.RANKING_ID, "title", "2015 상반기 리그 랭킹", "status", "vote", "startDate", "20150501000000", "endDate",
				"20150630235959", "resultDate", "20150705000000", "voteStartDate", "20150525000000", "voteEndDate", "20150630235959",
				"voteService", m("id", 6, "name", "leaguetoon", "voteCountViewYn", "Y", "voteLimitCount", 3, "voteDailyCount", 3));
	}

	static List<Map<String, Object>> rankingToons(ContentData d) {
		List<Title> league = new ArrayList<>(d.league());
		league.sort((a, b) -> d.voteCount(6, b.id) != d.voteCount(6, a.id) ? d.voteCount(6, b.id) - d.voteCount(6, a.id)
				: Long.compare(a.id, b.id));
		List<Map<String, Object>> l = new ArrayList<>();
		int rank = 1;
		for (Title t : league) {
			l.add(m("id", (int) (t.id + 100), "leagueRanking", m("id", ContentData.RANKING_ID), "leaguetoon", ContentRoutes.leaguetoon(d, t),
					"prizeType", "none", "voteTarget", m("id", (int) t.id, "voteCount", d.voteCount(6, t.id), "ranking", rank++)));
		}
		return l;
	}

	static Map<String, Object> user(Req r) {
		Account a = r.account();
		if (a == null) {
			return m("isLogin", false, "isAdult", false, "isIdentified", false, "nameCheck", false, "age", 0);
		}
		return m("daumName", a.id, "age", a.age, "gender", "M", "isLogin", true, "isAdult", a.adult, "isIdentified", a.adult, "nameCheck",
				a.adult);
	}

	private static Map<String, Object> cabinet(Req r, String key, String push) {
		ContentData d = r.data;
		String[] k = key.split(":");
		Title t = d.titles.get(Long.parseLong(k[1]));
		boolean league = "leaguetoon".equals(k[0]);
		return m("id", (int) t.id, "daumid", r.user, "daumname", r.user, "cabinetType", k[0], league ? "leaguetoon" : "webtoon",
				league ? ContentRoutes.leaguetoon(d, t) : ContentRoutes.webtoon(t), "androidPushOnOff", push, "iosPushOnOff", push,
				"myPeopleOnOff", "off", "isNew", false, "lastUpdated", 1433116800000L);
	}

	private static String cabinetKey(Req r) {
		return ("leaguetoon".equals(r.p("type")) ? "leaguetoon:" : "webtoon:") + r.p("id");
	}

	private static boolean knownTitle(Req r, String key) {
		String[] k = key.split(":");
		try {
			Title t = r.data.titles.get(Long.parseLong(k[1]));
			return t != null && t.league == "leaguetoon".equals(k[0]);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static List<Object> cabinets(Req r) {
		List<Object> l = new ArrayList<>();
		LinkedHashMap<String, String> c = r.data.cabinets.get(r.user);
		if (c != null) {
			for (Map.Entry<String, String> e : c.entrySet()) {
				l.add(cabinet(r, e.getKey(), e.getValue()));
			}
		}
		return l;
	}

	private static List<Object> productOrders(Req r) {
		List<Object> l = new ArrayList<>();
		for (Long id : r.data.paid) {
			Ep e = r.data.eps.get(id);
			if (e != null && e.price > 0) {
				Map<String, Object> p = ContentRoutes.product(e);
				Map<String, Object> o = new LinkedHashMap<>(p);
				Map<String, Object> em = ContentRoutes.episodeSummary(e);
				em.put("webtoon", ContentRoutes.webtoon(e.t));
				o.put("product", p);
				o.put("episodeId", e.id);
				o.put("webtoonEpisode", em);
				o.put("valid", "true");
				l.add(o);
			}
		}
		return l;
	}

	private static List<Object> coupons(Req r) {
		List<Object> l = new ArrayList<>();
		if ("adult19".equals(r.user)) {
			l.add(m("no", "STANDIN-0001", "period", 30, "startDate", "20150101000000", "endDate", "20150131235959", "couponStatus", "used",
					"couponCash", m("id", 1, "cashAmount", 500, "validAmount", 0, "startDate", "20150101000000", "endDate", "20150131235959",
							"couponCashStatus", "used"),
					"couponProduct", m("id", 1, "productType", "settlement", "title", "가입 축하 쿠폰", "image",
							ContentRoutes.image(990, 237, 137, "FFB300"), "price", 500)));
		}
		return l;
	}

	private static Map<String, Object> my(Req r) {
		Account a = r.account();
		return m("cashAmount", a.cash, "couponCashAmount", 0, "couponExpire", false, "cabinets", cabinets(r), "bookmarks", List.of(),
				"productOrders", productOrders(r), "coupons", coupons(r));
	}

	private static int score(Req r) {
		int s = r.intParam("score", -1);
		return s < 0 || s > 10 ? -1 : s;
	}

	static void register() {
		// ---- sign-in (logins host) ----
		on("POST", "/accounts/login.do", (r, mt) -> {
			String id = r.p("id"), pw = r.p("pw");
			if (id.isEmpty() || pw.isEmpty()) {
				r.json(400, m("status", "400", "message", "아이디와 비밀번호를 입력해 주세요."));
				return;
			}
			Account a = ContentData.ACCOUNTS.get(id);
			if (a == null || !a.pw.equals(pw)) {
				r.json(m("status", "401", "message", "아이디 또는 비밀번호가 올바르지 않습니다."));
				return;
			}
			r.header("Set-Cookie", "HM_CU=u-" + a.id + "; Path=/");
			r.json(m("status", "200", "loginId", a.id, "daumId", a.id));
		});
		on("*", "/accounts/cookieauthtoken.do", (r, mt) -> {
			String token = r.cookies.containsKey("HM_CU") ? r.cookies.get("HM_CU") : r.p("HM_CU");
			String id = token.startsWith("u-") ? token.substring(2) : "";
			if (!ContentData.ACCOUNTS.containsKey(id)) {
				r.json(m("status", "401", "message", "로그인 정보가 없습니다."));
				return;
			}
			r.json(m("status", "200 OK", "loginId", id, "daumId", id, "token", "t-" + id));
		});
		on("GET", "/data/android/my/v114/adult/user_info", (r, mt) -> r.json(model(user(r))));
		// ---- cabinets ----
		on("GET", MY + "/v114/adult/get_cabinet/(\\d+)", (r, mt) -> {
			String key = ("leaguetoon".equals(r.p("type")) ? "leaguetoon:" : "webtoon:") + mt.group(1);
			Map<String, String> c = r.user == null ? null : r.data.cabinets.get(r.user);
			r.json(model(c == null || !c.containsKey(key) ? null : cabinet(r, key, c.get(key))));
		});
		on("POST", MY + "/v114/adult/cabinet_push_on_off", (r, mt) -> {
			String key = cabinetKey(r), onOff = r.p("push_on_off");
			if (r.user == null) {
				r.json(model(NOT_LOGIN));
			} else if (!knownTitle(r, key) || !("on".equals(onOff) || "off".equals(onOff))) {
				r.json(model("fail"));
			} else {
				r.data.cabinets.computeIfAbsent(r.user, u -> new LinkedHashMap<>()).put(key, onOff);
				r.json(model("success"));
			}
		});
		on("POST", MY + "/v114/adult/remove_cabinet", (r, mt) -> {
			if (r.user == null) {
				r.json(model(NOT_LOGIN));
				return;
			}
			LinkedHashMap<String, String> c = r.data.cabinets.computeIfAbsent(r.user, u -> new LinkedHashMap<>());
			if ("true".equals(r.p("isAll"))) {
				c.clear();
				r.json(model("success"));
			} else {
				r.json(model(c.remove(cabinetKey(r)) != null ? "success" : "fail"));
			}
		});
		on("POST", MY + "/v116/adult/cabinet/webtoon", (r, mt) -> r.json(model(r.user == null ? null : m("cabinets", cabinets(r)))));
		on("*", MY + "/v11[46]/adult/index", (r, mt) -> r.json(model(r.user == null ? null : my(r))));
		on("POST", MY + "/v114/coupon", (r, mt) -> r.json(model(r.user == null ? null : m("coupons", coupons(r)))));
		on("GET", MY + "/v114/use", (r, mt) -> r.json(model(r.user == null ? null : m("productOrders", productOrders(r)))));
		on("POST", MY + "/v114/use_coupon", (r, mt) -> r.json(model(r.user == null ? NOT_LOGIN : r.p("no").trim().isEmpty() ? "fail" : "empty")));
		on("POST", MY + "/v114/adult/create_bookmark", (r, mt) -> {
			if (r.user == null) {
				r.json(model(NOT_LOGIN));
				return;
			}
			r.data.bookmarks.put(r.user + "|" + r.p("id"), r.intParam("page_no", 0));
			r.json(model("success"));
		});
		on("POST", MY + "/v114/adult/remove_bookmark", (r, mt) -> {
			if (r.user == null) {
				r.json(model(NOT_LOGIN));
				return;
			}
			r.data.bookmarks.keySet().removeIf(k -> k.startsWith(r.user + "|"));
			r.json(model("success"));
		});
		// ---- league ranking ----
		on("GET", "/data/android/league/ranking_info", (r, mt) -> r.json(model(ranking())));
		on("POST", MY + "/get_league_ranking_cabinet/(\\d+)", (r, mt) -> {
			int id = Integer.parseInt(mt.group(1));
			Map<Integer, String> c = r.user == null ? null : r.data.rankingCabinets.get(r.user);
			r.json(model(c == null || !c.containsKey(id) || id != ContentData.RANKING_ID ? null
					: m("id", id, "androidPushOnOff", c.get(id), "iosPushOnOff", c.get(id), "lastUpdated", "20150601120000", "leagueRanking",
							ranking())));
		});
		on("POST", MY + "/league_ranking_cabinet_push_on_off", (r, mt) -> {
			if (r.user == null) {
				r.json(model(NOT_LOGIN));
			} else if (r.intParam("id", -1) != ContentData.RANKING_ID) {
				r.json(model("fail"));
			} else {
				r.data.rankingCabinets.computeIfAbsent(r.user, u -> new LinkedHashMap<>()).put(ContentData.RANKING_ID,
						"on".equals(r.p("push_on_off")) ? "on" : "off");
				r.json(model("success"));
			}
		});
		on("GET", "/data/android/league/ranking/voted/(\\d+)", (r, mt) -> {
			List<Object> l = new ArrayList<>();
			List<Long> voted = r.user == null ? null : r.data.rankingVotes.get(r.user);
			if (voted != null) {
				for (Map<String, Object> rt : rankingToons(r.data)) {
					if (voted.contains(((Integer) rt.get("id")).longValue())) {
						l.add(rt);
					}
				}
			}
			r.json(model(l));
		});
		on("POST", "/data/android/league/ranking/vote/(\\d+)/(\\d+)", (r, mt) -> {
			long toon = Long.parseLong(mt.group(2));
			Title t = r.data.titles.get(toon - 100);
			List<Long> voted = r.user == null ? null : r.data.rankingVotes.computeIfAbsent(r.user, u -> new ArrayList<>());
			if (voted == null || t == null || !t.league || voted.size() >= 3) {
				r.json(model(r.user == null ? -1 : 1));
				return;
			}
			voted.add(toon);
			r.data.voteCounts.merge("6|" + t.id, 1, Integer::sum);
			r.json(model(0));
		});
		// ---- votes and transaction tokens ----
		on("GET", "/data/android/vote/v114/adult/get_by_user/(\\d+)/(\\d+)", (r, mt) -> {
			if (r.host.startsWith("api.")) { // the transaction-token client (TransactionTokenRestClient)
				String token = UUID.randomUUID().toString().replace("-", "");
				r.header("Set-Cookie", "VOTE=" + token);
				r.json(model(m("token", token)));
				return;
			}
			Integer s = r.user == null ? null : r.data.votes.get(r.user + "|" + mt.group(1) + "|" + mt.group(2));
			r.json(model(s == null ? null : m("id", 1, "voteTargetId", Integer.parseInt(mt.group(2)), "daumid", r.user, "daumname", r.user,
					"score", s, "dateCreated", "20150601120000", "lastUpdated", "20150601120000")));
		});
		on("GET", "/data/android/vote/v114/issue", (r, mt) -> {
			String token = UUID.randomUUID().toString().replace("-", "");
			r.header("Set-Cookie", "VOTE=" + token);
			r.json(model(token));
		});
		on("POST", "/data/android/vote/v114/adult/(index|modify_score)", (r, mt) -> {
			String key = r.user + "|" + r.p("vote_service_id") + "|" + r.p("service_target_id");
			int s = score(r);
			if (r.user == null || !r.cookies.containsKey("VOTE")) {
				r.json(model(-1));
			} else if (s < 0 || r.p("service_target_id").isEmpty()) {
				r.json(model(2));
			} else if ("index".equals(mt.group(1)) && r.data.votes.containsKey(key)) {
				r.json(model(1)); // already voted: the client then modifies the score
			} else {
				if (!r.data.votes.containsKey(key)) {
					r.data.voteCounts.merge(r.p("vote_service_id") + "|" + r.p("service_target_id"), 1, Integer::sum);
				}
				r.data.votes.put(key, s);
				r.json(model(0));
			}
		});
		on("POST", "/data/android/vote/v114/adult/multi_vote", (r, mt) -> {
			r.data.voteCounts.merge(r.p("vote_service_id") + "|" + r.p("service_target_id"), 1, Integer::sum);
			r.text("");
		});
		// ---- push ----
		on("POST", "/data/android/v114/adult/push_on_off", (r, mt) -> {
			String token = r.p("token");
			if (token.isEmpty()) {
				r.json(model(null));
				return;
			}
			Map<String, String> s = r.data.push.computeIfAbsent(token, k -> new LinkedHashMap<>());
			for (String k : new String[] { "on_off", "cabinet_push_on_off", "recommend_push_on_off", "night_push_on_off" }) {
				if (r.params.containsKey(k)) {
					s.put(k, r.p(k));
				}
			}
			String status = s.getOrDefault("on_off", "on"); // the device's overall switch; the others are kept per kind
			r.json(model(m("id", Math.abs(token.hashCode()), "contentUser", user(r), "serviceCode", r.p("serviceCode"), "serviceStatus", status,
					"targetType", "android")));
		});
		// ---- billing: products exist, nothing is ever bought here ----
		on("GET", "/data/android/product/v114/adult/list_by_related_content/webtoon/(\\d+)", (r, mt) -> {
			Ep e = r.data.eps.get(Long.parseLong(mt.group(1)));
			List<Object> l = new ArrayList<>();
			if (e != null && e.price > 0) {
				l.add(ContentRoutes.product(e));
			}
			r.json(ContentRoutes.page(l, 1, 20));
		});
		on("GET", "/data/android/product/v114/adult/is_valid_order_by_product/(\\d+)", (r, mt) -> {
			long id = Long.parseLong(mt.group(1));
			Ep e = ContentRoutes.episodeOfProduct(r.data, id);
			Title pack = ContentRoutes.titleOfPack(r.data, id);
			// true means "already bought": only a purchase set paid by a test counts; a pack, once all its paid episodes are
			boolean bought = e != null && e.price > 0 && r.data.paid.contains(e.id);
			if (pack != null) {
				bought = true;
				for (Ep pe : pack.eps) {
					bought &= r.data.isPaid(pe);
				}
			}
			r.json(model(bought));
		});
		on("POST", "/data/android/order/v114/request_(daum|coupon)_cash_order", (r, mt) -> {
			if (r.user == null) {
				r.json(model(NOT_LOGIN));
			} else {
				r.json(model("coupon".equals(mt.group(1)) ? "not_enough_coupon_cash" : "fail"));
			}
		});
		on("POST", "/data/android/content_use", (r, mt) -> {
			r.data.contentUses.add(r.p("content_type") + ":" + r.p("related_content_id"));
			r.text("{\"data\":\"success\"}");
		});
	}
}
