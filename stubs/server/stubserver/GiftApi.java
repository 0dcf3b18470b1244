// Stand-in for the app's servers: the gift-code service (ka.api.gamesite.example/v1.0 and api.gifts.example):
// lists, search, detail, claiming codes, picking leftover codes (淘号), reservations, the user's codes.
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.obj;

class GiftApi {

	static Object handle(Store s, Req r) {
		Store.User u = s.user(r);
		String key = r.host + r.path;
		boolean put = r.method.equals("PUT");
		if (put && key.startsWith("ka.api.gamesite.example/v1.0/Activity/"))
			return claim(s, s.gifts.get(r.lastId()), u);
		if (put && key.startsWith("ka.api.gamesite.example/v1.0/Tao/"))
			return tao(s, s.gifts.get(r.lastId()), u);
		if (put && key.startsWith("ka.api.gamesite.example/v1.0/Book/"))
			return reserve(s.gifts.get(r.lastId()), u);
		if (put && key.startsWith("api.gifts.example/Activity/"))
			return "yd".equals(r.p("a")) ? reserve(s.gifts.get(r.lastId()), u) : obj("Code", 1, "Ok", false, "Reason", "不支持的操作");
		switch (key) {
		case "ka.api.gamesite.example/v1.0/slider":
			return obj("TotalCount", s.data.getAsJsonArray("giftSlider").size(), "List", s.data.get("giftSlider"));
		case "ka.api.gamesite.example/v1.0/Home":
			return home(s);
		case "ka.api.gamesite.example/v1.0/ActivityPost":
			return activityPosts(s, r);
		case "ka.api.gamesite.example/v1.0/ActivityList":
			return list(s, r);
		case "ka.api.gamesite.example/v1.0/Activity":
			return detail(s, s.gifts.get(r.i("Id", -1)), u);
		case "api.gifts.example/ActivityList":
			return r.i("type", 0) == 4 ? myGifts(s, r, u) : list(s, r);
		}
		return null;
	}

	private static String statusText(int status) {
		switch (status) {
		case -1:
			return "未开始";
		case 2:
			return "预定";
		case 4:
		case 12:
			return "领号";
		case 8:
			return "淘号";
		case 16:
			return "等待淘号";
		case 128:
			return "已结束";
		}
		return "";
	}

	private static boolean claimable(Store.Gift g) {
		return g.status == 4 || g.status == 12;
	}

	private static Map<String, Object> stGame(Store.Game g) {
		return obj("Id", g.id, "Name", g.name, "Icon", g.icon);
	}

	/** A list row (HotGiftsActivity). */
	private static Map<String, Object> row(Store.Gift g) {
		return obj("Id", "" + g.id, "Title", g.title, "StartTime", Store.time(g.start), "StartTimeStamp", "" + g.start,
				"EndTime", Store.time(g.end), "EndTimeStamp", "" + g.end, "StatusCode", g.status,
				"StatusText", statusText(g.status), "Qty", g.pool.size() + g.given.size(), "AvailableQty", g.pool.size(),
				"JoinQty", g.given.size(), "CanJoin", claimable(g) && !g.pool.isEmpty(), "CanReserve", g.status == 2,
				"NeedBindPhone", g.needPhone, "CanRepeatTake", g.repeat, "Game", stGame(g.game), "Icon", g.game.icon);
	}

	private static List<Object> rows(Store s, String key) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : s.data.getAsJsonObject("giftHome").getAsJsonArray(key))
			out.add(row(s.gifts.get(e.getAsInt())));
		return out;
	}

	private static Object home(Store s) {
		List<Object> posts = new ArrayList<Object>(), boards = new ArrayList<Object>();
		for (Store.Activity a : Store.page(s.activities, 0, 4))
			posts.add(obj("Id", a.id, "Title", a.title, "Status", "进行中", "Tag", "", "Icon", a.icon, "Desc", a.desc, "Type", a.type));
		for (Store.Game g : Store.page(new ArrayList<Store.Game>(s.games.values()), 0, 4))
			boards.add(obj("Id", g.id, "Title", g.name + "专区", "Icon", g.icon, "Url", g.url));
		return obj("ActivityPosts", posts, "HotBoards", boards, "HotGiftsActivity", rows(s, "hot"),
				"RecomGiftsActivity", rows(s, "recom"));
	}

	/** Hot activities (forum topics), type 0 = all, page from 0, pl per page. */
	private static Object activityPosts(Store s, Req r) {
		List<Object> all = new ArrayList<Object>();
		for (Store.Activity a : s.activities)
			if (r.i("type", 0) == 0 || a.type == r.i("type", 0))
				all.add(obj("Id", "" + a.id, "Type", a.type, "Title", a.title, "Status", "进行中", "Tag", "",
						"Icon", a.icon, "Desc", a.desc));
		int pl = r.i("pl", 5);
		return obj("List", Store.page(all, r.i("page", 0) * pl, pl), "TotalCount", "" + all.size());
	}

	/** type 1: gifts to claim (all but 淘号), type 2: 淘号 gifts, otherwise all; searchTerm matches title or game. */
	private static Object list(Store s, Req r) {
		int type = r.i("type", 0), pl = r.i("pl", 10);
		String term = r.p("searchTerm").trim().toLowerCase();
		List<Object> all = new ArrayList<Object>();
		for (Store.Gift g : s.gifts.values()) {
			if (type == 1 && (g.status == 8 || g.status == 16) || type == 2 && g.status != 8)
				continue;
			if (!term.isEmpty() && !(g.title + g.game.name).toLowerCase().contains(term))
				continue;
			all.add(row(g));
		}
		return obj("TotalCount", all.size(), "List", Store.page(all, r.i("page", 0) * pl, pl));
	}

	private static Object detail(Store s, Store.Gift g, Store.User u) {
		if (g == null) {
			StubServer.Resp resp = StubServer.json(obj("Code", 404, "Ok", false, "Reason", "礼包不存在"));
			resp.status = 404;
			return resp;
		}
		boolean hasCode = u != null && g.given.containsValue(u.id), booked = u != null && g.booked.contains(u.id);
		int left = g.pool.size(), joined = g.given.size();
		Map<String, Object> m = obj("Id", g.id, "Title", g.title, "Icon", g.game.icon,
				"AppDetails", "<p>礼包内容：钻石×100，金币×5000，体力药水×5。</p>",
				"WeixinDetails", g.weixin > 0 ? "<p>关注公众号并回复“" + g.game.name + "”即可领取微信专属礼包。</p>" : "",
				"SiteDetails", "<p>网站领取：登录官网礼包中心，输入手机号领取。</p>",
				"HowToUse", "<p>使用方法：进入游戏→设置→兑换码，输入礼包码即可。</p>",
				"Attentesions", "<p>注意事项：每个账号限领一次，礼包码请在有效期内使用。</p>",
				"Prompt", "", "Platform", 2, "StatusCode", g.status, "StatusText", statusText(g.status),
				"StartTime", Store.time(g.start), "StartTimeStamp", "" + g.start, "EndTime", Store.time(g.end),
				"EndTimeStamp", (int) g.end, "CountdownTime", "", "CountdownTimeStamp", "0",
				"Qty", left + joined, "AvailableQty", left, "JoinQty", joined,
				"SiteQty", left + joined, "SiteAvailableQty", left, "SiteJoinQty", joined,
				"WeixinQty", g.weixin, "WeixinAvailableQty", g.weixin > 0 ? g.weixin - joined : 0,
				"WeixinJoinQty", g.weixin > 0 ? joined : 0,
				"HasJoin", g.status == 2 ? booked : hasCode, "CanJoin", claimable(g) && left > 0 && (!hasCode || g.repeat),
				"CanJoineAgain", g.repeat, "CanReserve", g.status == 2 && !booked, "ReservePoint", 0,
				"NeedBindPhone", g.needPhone, "PointNeeded", 0, "HasBooked", booked, "TqBoardId", "",
				"GameAreaUrl", g.game.url, "RelatedTopicId", 0, "Game", stGame(g.game),
				"ShareInfo", obj("Title", g.title, "Text", g.title + "，快来领取！", "Url", s.web + "/ka/" + g.id + ".html",
						"Icon", g.game.icon, "Image", g.game.icon));
		return m;
	}

	/** 领号: one code from the pool, once per user unless the gift allows taking again. */
	private static Object claim(Store s, Store.Gift g, Store.User u) {
		if (u == null)
			return obj("Code", -1, "Ok", false, "Reason", "请先登录");
		if (g == null)
			return obj("Code", 404, "Ok", false, "Reason", "礼包不存在");
		if (!claimable(g))
			return obj("Code", 1, "Ok", false, "Reason", g.status == -1 ? "礼包还未开始" : g.status == 128 ? "礼包已结束"
					: g.status == 8 ? "礼包已进入淘号阶段" : g.status == 2 ? "该礼包需要预定" : "该礼包暂不能领取");
		if (g.needPhone && u.phone.isEmpty())
			return obj("Code", 2, "Ok", false, "Reason", "领取该礼包需要先绑定手机");
		if (g.given.containsValue(u.id) && !g.repeat)
			return obj("Code", 3, "Ok", false, "Reason", "您已经领取过该礼包");
		if (g.pool.isEmpty())
			return obj("Code", 4, "Ok", false, "Reason", "礼包已领完");
		Store.Claim c = new Store.Claim();
		c.gift = g;
		c.code = g.pool.remove(0);
		c.user = u.id;
		g.given.put(c.code, u.id);
		s.claims.add(c);
		return obj("Code", 0, "Ok", true, "Reason", "", "Result", obj("GiftCode", c.code, "GiftDesc", "进入游戏→设置→兑换码，输入礼包码即可使用"));
	}

	/** 淘号: up to five of the codes already handed out, each counted as picked once more. */
	private static Object tao(Store s, Store.Gift g, Store.User u) {
		if (u == null)
			return obj("Code", -1, "Ok", false, "Reason", "请先登录");
		if (g == null)
			return obj("Code", 404, "Ok", false, "Reason", "礼包不存在");
		if (g.status != 8)
			return obj("Code", 1, "Ok", false, "Reason", "该礼包暂不能淘号");
		if (g.given.isEmpty())
			return obj("Code", 2, "Ok", false, "Reason", "暂无可淘的号");
		List<String> codes = new ArrayList<String>(g.given.keySet());
		Collections.shuffle(codes, s.random);
		List<Object> out = new ArrayList<Object>();
		for (String code : Store.page(codes, 0, 5)) {
			int n = g.taoCount.getOrDefault(code, 0) + 1;
			g.taoCount.put(code, n);
			out.add(obj("TaoCode", code, "TaoCount", "" + n));
		}
		return obj("Code", 0, "Ok", true, "Reason", "", "Result", obj("TotalCount", g.given.size(), "List", out));
	}

	/** 预定: Code 0 done, -1 not signed in, others with a Reason. */
	private static Object reserve(Store.Gift g, Store.User u) {
		if (u == null)
			return obj("Code", -1, "Ok", false, "Reason", "请先登录");
		if (g == null)
			return obj("Code", 404, "Ok", false, "Reason", "礼包不存在");
		if (g.status != 2)
			return obj("Code", 1, "Ok", false, "Reason", "该礼包不能预定");
		if (!g.booked.add(u.id))
			return obj("Code", 2, "Ok", false, "Reason", "您已经预定过该礼包");
		return obj("Code", 0, "Ok", true, "Reason", "预定成功");
	}

	/** 存号箱: the gifts the user holds codes of, most recently claimed first, with all the user's codes. */
	private static Object myGifts(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("Code", -1, "Reason", "请先登录", "List", new ArrayList<Object>());
		Map<Store.Gift, List<String>> held = new LinkedHashMap<Store.Gift, List<String>>();
		for (int i = s.claims.size() - 1; i >= 0; i--) {
			Store.Claim c = s.claims.get(i);
			if (c.user == u.id)
				held.computeIfAbsent(c.gift, k -> new ArrayList<String>()).add(c.code);
		}
		List<Object> all = new ArrayList<Object>();
		for (Map.Entry<Store.Gift, List<String>> e : held.entrySet()) {
			Store.Gift g = e.getKey();
			all.add(obj("Id", g.id, "Game", stGame(g.game), "Title", g.title, "AllCount", g.pool.size() + g.given.size(),
					"AvailableCount", g.pool.size(), "JoinedCount", g.given.size(), "StartTime", Store.time(g.start),
					"StartTimeStamp", g.start, "EndTime", Store.time(g.end), "EndTimeStamp", g.end, "StatusCode", g.status,
					"StatusText", statusText(g.status), "CountdownTime", "", "CountdownTimeStamp", 0, "HasJoined", true,
					"Codes", e.getValue(), "Tags", ""));
		}
		int pl = r.i("pl", 25);
		return obj("List", Store.page(all, r.i("page", 0) * pl, pl));
	}
}
