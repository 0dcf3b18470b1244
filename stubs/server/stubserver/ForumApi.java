// Stand-in for the app's servers: the forum (api.bbs.forum.example: topics, floors, votes, replies,
// sub-replies) and its image upload (api.bbs.gamesite.example/Attachment).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.Store.obj;

class ForumApi {

	static Object handle(Store s, Req r) {
		Store.User u = s.user(r);
		String key = r.host + r.path;
		if (key.equals("api.bbs.gamesite.example/Attachment") && r.method.equals("POST"))
			return upload(s, r);
		if (key.startsWith("api.bbs.forum.example/Topic/") && r.method.equals("GET"))
			return topic(s.topics.get(r.lastId()), u);
		if (key.startsWith("api.bbs.forum.example/Post/")) {
			if (r.method.equals("GET"))
				return floors(s.topics.get(r.lastId()), r, u);
			if (r.method.equals("PUT"))
				return vote(s.posts.get(r.path.substring(r.path.lastIndexOf('/') + 1)), r, u);
			if (r.method.equals("POST"))
				return newFloor(s, s.topics.get(r.lastId()), r, u);
		}
		if (key.startsWith("api.bbs.forum.example/Comment/") && r.method.equals("POST"))
			return subReply(s, s.posts.get(r.path.substring(r.path.lastIndexOf('/') + 1)), r, u);
		return null;
	}

	private static String floorName(int floor) {
		return floor == 0 ? "楼主" : floor == 1 ? "沙发" : floor == 2 ? "板凳" : floor == 3 ? "地板" : (floor + 1) + "楼";
	}

	private static long stamp(String time) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return f.parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** A body as stored: each known emoji code such as [微笑] becomes the image tag of its face (f_001.png for the first). */
	private static String faces(Store s, String body) {
		for (int i = 0; i < s.faces.size(); i++)
			body = body.replace("[" + s.faces.get(i) + "]",
					"<img src=\"" + s.img + "/face/f_" + String.format("%03d", i + 1) + ".png\">");
		return body;
	}

	/** An author as a UserInfoResponse (floors, sub-replies). */
	private static Map<String, Object> person(Store.User u) {
		return obj("Id", u.id, "UserId", "" + u.id, "Nickname", u.nickname, "Avatar", u.avatar, "Gender", u.gender, "Gold", "0");
	}

	private static Map<String, Object> reply(Store.Reply c) {
		return obj("Id", c.id, "Time", c.time, "CommentBy", person(c.by), "ReplyTo", c.to == null ? null : person(c.to),
				"Body", c.body, "CanDelete", "false");
	}

	private static List<Object> replies(Store.Post p) {
		List<Object> out = new ArrayList<Object>();
		for (Store.Reply c : p.comments)
			out.add(reply(c));
		return out;
	}

	private static Map<String, Object> votes(Store.Post p, Store.User u) {
		return obj("UserVoteGood", u != null && p.up.contains(u.id), "VoteGoodCount", p.good + p.up.size(),
				"UserVoteBad", u != null && p.down.contains(u.id), "VoteBadCount", p.bad + p.down.size());
	}

	private static Map<String, Object> floor(Store.Post p, Store.User u) {
		Map<String, Object> m = obj("Id", p.id, "Floor", p.floor, "FloorName", floorName(p.floor), "Body", p.body,
				"LastUpdateTime", p.time, "LastUpdateTimeStamp", "" + stamp(p.time), "Images", p.images,
				"Attachments", p.attachments, "Author", person(p.author), "Comments", replies(p),
				"CommentCount", p.comments.size(), "CanComment", true, "CanDelete", false, "CanEdit", false,
				"IsSelf", u != null && u.id == p.author.id, "IsTopicPublisher", false);
		m.putAll(votes(p, u));
		return m;
	}

	private static Object topic(Store.Topic t, Store.User u) {
		if (t == null) {
			StubServer.Resp resp = StubServer.json(obj("Ok", false, "Reason", "帖子不存在"));
			resp.status = 404;
			return resp;
		}
		t.views++;
		Store.Post p = t.main;
		Map<String, Object> main = obj("Id", p.id, "Brief", "", "PostStatus", "Normal", "CanComment", true,
				"CanDelete", false, "CanEdit", false, "IsSelf", u != null && u.id == p.author.id, "IsTopicPublisher", true,
				"CommentCount", t.floors.size(), "LastUpdateTime", p.time, "Floor", 0, "FloorName", floorName(0),
				"ViewCount", t.views, "Body", p.body, "Attachments", p.attachments, "Images", p.images,
				"Author", obj("Id", "" + p.author.id, "Nickname", p.author.nickname, "Avatar", p.author.avatar,
						"AdminLevel", 0, "AdminTitle", "", "ForumLevel", 3, "ForumTitle", "活跃玩家", "Gold", 120.0,
						"Level", 3, "Point", 360, "TopicCount", 8));
		main.putAll(votes(p, u));
		String last = t.floors.isEmpty() ? p.time : t.floors.get(t.floors.size() - 1).time;
		return obj("Id", "" + t.id, "Title", t.title, "CreateTime", t.time, "LastUpdateTime", last,
				"ReplyCount", t.floors.size(), "ViewCount", t.views, "Brief", "", "IsTop", false, "IsDigest", false,
				"TopicStatus", "Normal", "IsVoteTopic", false, "IsBetTopic", false, "IsRotate", false, "CanDelete", false,
				"CanEdit", false, "CanReply", true, "CreatedBy", person(p.author), "ForumIds", List.of("1"),
				"MainPost", main, "Pictures", p.images,
				"ShareInfo", obj("Title", t.title, "Text", t.title, "Url", "http://bbs.forum.example/thread-" + t.id,
						"Icon", p.images.isEmpty() ? "" : p.images.get(0), "Image", p.images.isEmpty() ? "" : p.images.get(0)));
	}

	/** Floors from number bf (1 = the first reply), count of them. */
	private static Object floors(Store.Topic t, Req r, Store.User u) {
		List<Object> out = new ArrayList<Object>();
		if (t != null)
			for (Store.Post p : t.floors)
				if (p.floor >= r.i("bf", 1) && out.size() < r.i("count", 20))
					out.add(floor(p, u));
		return obj("List", out);
	}

	/** vt 1 agree, 2 disagree, 0 take back. */
	private static Object vote(Store.Post p, Req r, Store.User u) {
		if (u == null)
			return obj("Code", -1, "Ok", false, "Reason", "请先登录");
		if (p == null)
			return obj("Code", 404, "Ok", false, "Reason", "帖子不存在");
		int vt = r.i("vt", -1);
		if (vt < 0 || vt > 2)
			return obj("Code", 1, "Ok", false, "Reason", "参数错误");
		p.up.remove(u.id);
		p.down.remove(u.id);
		if (vt == 1)
			p.up.add(u.id);
		if (vt == 2)
			p.down.add(u.id);
		return obj("Code", 0, "Ok", true, "Reason", "", "Result", votes(p, u));
	}

	/** A reply to the topic: a new floor with the uploaded images named by AttachmentIds. */
	private static Object newFloor(Store s, Store.Topic t, Req r, Store.User u) {
		if (u == null)
			return obj("Code", "-1", "Ok", false, "Reason", "请先登录");
		if (t == null)
			return obj("Code", "404", "Ok", false, "Reason", "帖子不存在");
		List<Map<String, Object>> atts = new ArrayList<Map<String, Object>>();
		for (String id : r.p("AttachmentIds").split(","))
			if (s.attachments.containsKey(parse(id)))
				atts.add(s.attachments.get(parse(id)));
		if (r.p("Body").trim().isEmpty() && atts.isEmpty())
			return obj("Code", "1", "Ok", false, "Reason", "回复内容不能为空");
		int n = t.floors.isEmpty() ? 1 : t.floors.get(t.floors.size() - 1).floor + 1;
		Store.Post p = s.post(t.id + String.format("%03d", n), n, u, faces(s, r.p("Body")), Store.now());
		for (Map<String, Object> a : atts) {
			p.attachments.add(a);
			p.images.add((String) a.get("Url"));
		}
		t.floors.add(p);
		return obj("Code", "0", "Ok", true, "Reason", "", "Result", obj(
				"Author", obj("ID", "" + u.id, "Nickname", u.nickname, "Avatar", u.avatar, "Gender", "" + u.gender,
						"AdminLevel", "0", "TopicCount", "0", "Level", "1", "ForumLevel", "1", "ForumTitle", "新手上路", "Gold", 0),
				"CanComment", true, "PostStatus", "Normal", "IsTopicPublisher", u.id == t.main.author.id, "CanDelete", true,
				"CanEdit", true, "IsSelf", true, "Id", p.id, "CommentCount", "0", "LastUpdateTime", p.time,
				"LastUpdateTimeStamp", "" + stamp(p.time), "Images", p.images, "Floor", p.floor, "FloorName", floorName(p.floor),
				"VoteBadCount", "0", "VoteGoodCount", 0, "UserVoteBad", false, "UserVoteGood", false, "Body", p.body,
				"Attachments", p.attachments));
	}

	/** A reply under a floor, to the floor (ReplyCommentId 0) or to one of its replies. */
	private static Object subReply(Store s, Store.Post p, Req r, Store.User u) {
		if (u == null)
			return obj("Code", -1, "Ok", false, "Reason", "请先登录");
		if (p == null)
			return obj("Code", 404, "Ok", false, "Reason", "楼层不存在");
		if (r.p("Body").trim().isEmpty())
			return obj("Code", 1, "Ok", false, "Reason", "回复内容不能为空");
		Store.User to = null;
		for (Store.Reply c : p.comments)
			if (c.id.equals(r.p("ReplyCommentId")))
				to = c.by;
		p.comments.add(s.reply(u, to, faces(s, r.p("Body")), Store.now()));
		return obj("Code", 0, "Ok", true, "Reason", "", "Result", obj("List", replies(p)));
	}

	/** Keeps every uploaded file under an image URL the server answers. */
	private static Object upload(Store s, Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Req.Part part : r.files) {
			int id = s.nextAttachment++;
			String name = part.fileName == null ? "" : part.fileName.toLowerCase();
			String ext = name.matches(".*\\.(png|gif|jpeg|jpg)$") ? name.substring(name.lastIndexOf('.')) : ".jpg";
			String path = "/upload/att_" + id;
			s.uploads.put(s.img.replace("http://", "") + path + ext, part.data);
			s.uploads.put(s.img.replace("http://", "") + path + "_s" + ext, part.data);
			Map<String, Object> info = obj("Id", id, "Url", s.img + path + ext, "ThumbnailUrl", s.img + path + "_s" + ext);
			s.attachments.put(id, info);
			out.add(info);
		}
		return obj("List", out);
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
