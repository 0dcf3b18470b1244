// Stand-in for the app's servers: news, video, search, banner, article comments, followed games and the
// discover pages (app.api / api.app / rpc.api search / rpc.api.newsportal / api.newsportal / api.portal).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.obj;

class NewsApi {

	static Object handle(Store s, Req r) {
		Store.User u = s.user(r);
		switch (r.host + r.path) {
		case "app.api.gamesite.example/chwapp/nav":
			JsonObject nav = s.data.getAsJsonObject("nav");
			return obj("ret", 0, "msg", "", "data", obj("home", nav.get("home"), "video", nav.get("video")));
		case "app.api.gamesite.example/chwapp/index_data":
			return indexData(s, u);
		case "app.api.gamesite.example/chwapp/video_data":
		case "rpc.api.newsportal.example/posts/get_post_bycid_forapp":
		case "rpc.api.newsportal.example/posts/get_acgpost_bycid_forapp":
			return obj("ret", 0, "msg", "", "data", articles(s, r, r.i("cid", -1), null, 10));
		case "rpc.api.newsportal.example/posts/get_post_info":
			return postInfo(s, r);
		case "rpc.api.gamesite.example/posts/search_forapp":
			if (r.p("keyword").trim().isEmpty())
				return obj("ret", 1, "msg", "请输入关键词", "data", new ArrayList<Object>());
			return obj("ret", 0, "msg", "", "data", articles(s, r, -1, r.p("keyword").trim(), 20));
		case "rpc.api.gamesite.example/games/search":
			return searchGames(s, r, u);
		case "api.newsportal.example/index.php":
			return "chwad_app_banner".equals(r.p("a")) ? banner(s, r) : null;
		case "app.api.gamesite.example/chwapp/keyword":
			return obj("ret", 0, "msg", "", "data", s.data.get("hotWords"));
		case "app.api.gamesite.example/chwapp/add_user_comment":
			return addComment(s, r, u);
		case "app.api.gamesite.example/chwapp/get_user_comment":
			return userComments(s, r, u);
		case "app.api.gamesite.example/chwapp/get_post_comment":
			return postComments(s, r);
		case "api.portal.example/":
			return "doVote".equals(r.p("a")) ? voteComment(s, r, u) : null;
		case "app.api.gamesite.example/chwapp/suggestion":
			if (r.p("mess").trim().isEmpty())
				return obj("ret", 1, "msg", "请填写意见内容");
			s.suggestions.add(Map.of("phone", r.p("phone"), "mess", r.p("mess"), "appVersion", r.p("appVersion"),
					"systemVersion", r.p("systemVersion"), "model", r.p("model"), "os", r.p("os")));
			return obj("ret", 0, "msg", "提交成功", "data", "");
		case "app.api.gamesite.example/chwapp/tui_games":
			return recommended(s, r, u);
		case "app.api.gamesite.example/chwapp/guanzhu":
			return follow(s, r, u);
		case "app.api.gamesite.example/chwapp/user_guanzhu":
			return myFollows(s, r, u);
		case "app.api.gamesite.example/chwapp/faxian":
			return discover(s, u);
		case "api.app.example/chwapp/faxian_zs":
			return weekly(s);
		}
		return null;
	}

	// ---- articles

	static Map<String, Object> indexBase(Store.Article a, boolean withContent) {
		Map<String, Object> m = obj("id", a.id, "type", 1, "name", a.name, "title", a.title, "summary", a.summary,
				"picture", a.picture, "url", a.url, "looks", a.looks, "pdate", a.pdate,
				"pdate_str", Store.time(a.pdate).substring(0, 10), "vtime", a.pdate, "cname", a.cname,
				"stitle", a.game.name, "tag", List.of(a.topic, a.game.name),
				"category", obj("id", a.cid, "name", a.cname), "author", obj("id", 1, "name", "小编"));
		if (withContent)
			m.put("content", a.content);
		return m;
	}

	/**
	 * One page of articles, newest first: of a channel (cid) or matching a keyword; the page after the
	 * item named by last_id / last_pdate (both 0 on the first page); limit as sent, else the default.
	 */
	private static List<Object> articles(Store s, Req r, int cid, String keyword, int defLimit) {
		List<Store.Article> all = new ArrayList<Store.Article>();
		for (Store.Article a : s.articles)
			if (keyword == null ? a.cid == cid : (a.title + a.summary + a.name).toLowerCase().contains(keyword.toLowerCase()))
				all.add(a);
		Collections.sort(all, (x, y) -> x.pdate != y.pdate ? Long.compare(y.pdate, x.pdate) : y.id - x.id);
		int lastId = r.i("last_id", 0), limit = r.i("limit", defLimit);
		long lastPdate = r.l("last_pdate");
		List<Object> out = new ArrayList<Object>();
		for (Store.Article a : all) {
			if (out.size() >= (limit > 0 ? limit : defLimit))
				break;
			if ((lastId > 0 || lastPdate > 0) && !(a.pdate < lastPdate || a.pdate == lastPdate && a.id < lastId))
				continue;
			out.add(indexBase(a, false));
		}
		return out;
	}

	private static Object indexData(Store s, Store.User u) {
		List<Object> hot = new ArrayList<Object>();
		for (Store.Game g : s.games.values())
			if (hot.size() < s.data.get("hotGames").getAsInt())
				hot.add(game(s, g, u));
		String cid = "";
		for (JsonElement e : s.data.getAsJsonObject("nav").getAsJsonArray("home"))
			if ("index".equals(e.getAsJsonObject().get("mark").getAsString()))
				cid = e.getAsJsonObject().get("cid").getAsString();
		List<Object> rows = articles(s, new Req(), Integer.parseInt(cid), null, 12);
		JsonArray ads = s.data.getAsJsonArray("indexAds");
		for (int i = 0; i < ads.size(); i++) {
			JsonObject ad = ads.get(i).getAsJsonObject();
			rows.add(Math.min(rows.size(), 1 + i * 3), obj("id", 9001 + i, "type", 2, "attr", ad.get("attr").getAsString(),
					"param", ad.get("param").getAsString(), "title", ad.get("title").getAsString(),
					"img", s.img + "/ad/" + (9001 + i) + ".jpg", "picture", s.img + "/ad/" + (9001 + i) + ".jpg",
					"cname", "推广", "pdate", 1718000000L, "url", ""));
		}
		return obj("ret", 0, "msg", "", "data", obj("hot_game", hot, "post_list", rows));
	}

	private static Object postInfo(Store s, Req r) {
		Store.Article found = s.article(r.i("id", 0));
		for (Store.Article a : s.articles)
			if (found == null && !r.p("name").isEmpty() && (r.p("name").equals(a.name) || r.p("name").equals(a.title)))
				found = a;
		if (found == null)
			return obj("ret", 1, "msg", "文章不存在");
		found.looks++;
		return obj("ret", 0, "msg", "", "data", indexBase(found, true));
	}

	private static Object banner(Store s, Req r) {
		List<Object> sliders = new ArrayList<Object>();
		Object open = null;
		JsonObject banners = s.data.getAsJsonObject("banner");
		for (String id : r.p("ids").split(",")) {
			JsonObject b = banners.getAsJsonObject(id.trim());
			if (b == null)
				continue;
			for (JsonElement e : b.getAsJsonArray("Sliders"))
				sliders.add(e);
			if (open == null)
				open = b.get("OpenScreen");
		}
		return obj("IsPass", true, "pass", true, "Sliders", sliders, "OpenScreen", open, "LinkConverterRules", new ArrayList<Object>());
	}

	// ---- article comments

	private static Object addComment(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		String text = r.p("content").trim();
		if (text.isEmpty())
			return obj("ret", 2, "msg", "评论内容不能为空");
		if (s.article(r.i("pid", 0)) == null)
			return obj("ret", 3, "msg", "文章不存在");
		Store.Comment c = new Store.Comment();
		c.id = s.nextComment++;
		c.pid = r.i("pid", 0);
		c.userId = u.id;
		c.text = text;
		c.ctime = Store.now();
		s.comments.add(c);
		return obj("ret", 0, "msg", "评论成功", "data", obj("id", c.id));
	}

	/** The signed-in user's comments, newest first, after last_id; 'limit' per page. */
	private static Object userComments(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录", "data", new ArrayList<Object>());
		int lastId = r.i("last_id", 0), limit = r.i("limit", 20);
		List<Object> out = new ArrayList<Object>();
		for (int i = s.comments.size() - 1; i >= 0 && out.size() < limit; i--) {
			Store.Comment c = s.comments.get(i);
			if (c.userId == u.id && (lastId <= 0 || c.id < lastId))
				out.add(obj("id", c.id, "type", 1, "post", indexBase(s.article(c.pid), false), "text", c.text,
						"good_count", c.good, "bad_count", 0, "ctime", c.ctime));
		}
		return obj("ret", 0, "msg", "", "data", out);
	}

	/** One article's comments (the comment page of the article), newest first, after last_id. */
	private static Object postComments(Store s, Req r) {
		int pid = r.i("pid", 0), lastId = r.i("last_id", 0), limit = r.i("limit", 20);
		List<Object> out = new ArrayList<Object>();
		for (int i = s.comments.size() - 1; i >= 0 && out.size() < limit; i--) {
			Store.Comment c = s.comments.get(i);
			Store.User w = s.users.get(c.userId);
			if (c.pid == pid && (lastId <= 0 || c.id < lastId))
				out.add(obj("commentId", c.id, "userId", c.userId, "nickname", w == null ? "" : w.nickname,
						"avatar", w == null ? "" : w.avatar, "text", c.text, "goodCount", c.good,
						"time", Store.time(c.ctime).substring(0, 16).replace('T', ' ')));
		}
		return obj("ret", 0, "msg", "", "data", out);
	}

	private static Object voteComment(Store s, Req r, Store.User u) {
		Store.Comment found = null;
		for (Store.Comment c : s.comments)
			if (String.valueOf(c.id).equals(r.p("pid")))
				found = c;
		if (found == null)
			return obj("ret", 1, "msg", "评论不存在");
		if (!found.voters.add(u != null ? "u" + u.id : "d" + r.p("dk")))
			return obj("ret", 2, "msg", "您已经赞过了");
		found.good++;
		return obj("ret", 0, "msg", "", "data", obj("good_count", found.good));
	}

	// ---- games, follows, discover

	static Map<String, Object> game(Store s, Store.Game g, Store.User u) {
		boolean followed = u != null && s.follows(u.id).contains(g.id);
		return obj("id", g.id, "icon", g.icon, "name", g.name, "descinfo", g.kind + "手游，" + g.name + "好评如潮",
				"url", g.url, "guanzhu", followed ? 1 : 2);
	}

	private static Object recommended(Store s, Req r, Store.User u) {
		int n = s.data.get("recommended").getAsInt(), limit = r.i("limit", 0);
		List<Object> out = new ArrayList<Object>();
		for (Store.Game g : s.games.values())
			if (out.size() < n && (limit <= 0 || out.size() < limit))
				out.add(game(s, g, u));
		return obj("ret", 0, "msg", "", "data", out);
	}

	private static Object follow(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		Store.Game g = s.games.get(r.i("gid", 0));
		if (g == null)
			return obj("ret", 2, "msg", "游戏不存在");
		Set<Integer> set = s.follows(u.id);
		if (r.i("type", 0) == 1)
			set.add(g.id);
		else if (r.i("type", 0) == 2)
			set.remove(g.id);
		else
			return obj("ret", 3, "msg", "参数错误");
		return obj("ret", 0, "msg", r.i("type", 0) == 1 ? "关注成功" : "取消关注成功");
	}

	private static Object myFollows(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (int id : s.follows(u.id))
			all.add(game(s, s.games.get(id), u));
		int page = Math.max(1, r.i("page", 1)), limit = r.i("limit", 20);
		return obj("ret", 0, "msg", "", "data", obj("count", all.size(), "page", page,
				"list", Store.page(all, (page - 1) * limit, limit)));
	}

	private static Object searchGames(Store s, Req r, Store.User u) {
		String kw = r.p("keyword").trim().toLowerCase();
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Store.Game g : s.games.values())
			if (!kw.isEmpty() && (g.name + g.kind + "手游").toLowerCase().contains(kw))
				all.add(game(s, g, u));
		int page = Math.max(1, r.i("page", 1)), limit = r.i("limit", 20);
		return obj("ret", 0, "msg", all.isEmpty() ? "没有找到相关游戏" : "", "data",
				obj("page", page, "count", all.size(), "list", Store.page(all, (page - 1) * limit, limit)));
	}

	private static Object discover(Store s, Store.User u) {
		JsonObject fx = s.data.getAsJsonObject("faxian");
		List<Object> games = new ArrayList<Object>();
		for (JsonElement e : fx.getAsJsonArray("fxzq")) {
			Store.Game g = s.games.get(e.getAsInt());
			games.add(obj("gid", "" + g.id, "id", "" + g.id, "name", g.name, "img", g.icon, "url", g.url,
					"desc", g.kind + "，" + g.name + "专区"));
		}
		return obj("ret", 0, "msg", "", "data", obj("ad", obj("ad1", fx.get("ad1"), "ad2", fx.get("ad2")),
				"fxzq", games, "downurl", fx.get("downurl")));
	}

	private static Object weekly(Store s) {
		JsonObject zs = s.data.getAsJsonObject("zhoushou");
		return obj("ret", 0, "msg", "", "data", obj("ad", obj("ad1", zs.get("ad1")),
				"hots", news(s, zs.getAsJsonArray("hots")), "news", news(s, zs.getAsJsonArray("news"))));
	}

	private static List<Object> news(Store s, JsonArray ids) {
		List<Object> out = new ArrayList<Object>();
		for (JsonElement e : ids) {
			Store.Game g = s.games.get(e.getAsInt());
			out.add(obj("id", g.id, "icon", g.icon, "name", g.name, "android_downurl", g.downurl,
					"ios_downurl", "http://dl.gamesite.example/game/" + g.id + ".ipa", "desc", g.kind + "，本周推荐"));
		}
		return out;
	}
}
