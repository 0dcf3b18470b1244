// Stand-in for the app's servers: accounts on rpc.api.gamesite.example/user/* (sign-in, auth codes,
// register, passwords, phone binding, profile, avatar) and the QQ web sign-in page.
package stubserver;

import java.util.Map;

import static stubserver.Store.obj;

class UserApi {

	static Object handle(Store s, Req r) {
		Store.User u = s.user(r);
		switch (r.host + r.path) {
		case "rpc.api.gamesite.example/user/login":
			return login(s, r);
		case "rpc.api.gamesite.example/user/channelLogin":
			if (r.p("platformName").isEmpty() || r.p("channelId").isEmpty())
				return obj("ret", 1, "msg", "授权信息不完整");
			return signedIn(s, channelUser(s, r.p("platformName"), r.p("channelId"), r.p("nickname"), r.p("avatar"),
					r.i("gender", 0)), "登录成功");
		case "rpc.api.gamesite.example/user/getUserInfo":
			return u == null ? obj("ret", 1, "msg", "登录已失效，请重新登录") : obj("ret", 0, "msg", "", "data", info(u));
		case "rpc.api.gamesite.example/user/getAuthCode":
			return authCode(s, r);
		case "rpc.api.gamesite.example/user/register":
			return register(s, r);
		case "rpc.api.gamesite.example/user/resetPassword":
			return resetPassword(s, r);
		case "rpc.api.gamesite.example/user/changePassword":
			return changePassword(r, u);
		case "rpc.api.gamesite.example/user/rebindPhone":
			return rebindPhone(s, r, u);
		case "rpc.api.gamesite.example/user/updateUserInfo":
			return updateUserInfo(r, u);
		case "rpc.api.gamesite.example/user/updateAvatar":
			return updateAvatar(s, r, u);
		case "rpc.api.gamesite.example/user/logout":
			return s.sessions.remove(r.p("ak")) == null ? obj("ret", 1, "msg", "您还没有登录") : obj("ret", 0, "msg", "退出成功");
		case "passport.login-site.example/Auth/ChannelLogin":
			return qqLogin(s, r);
		}
		return null;
	}

	static Map<String, Object> info(Store.User u) {
		return obj("ID", u.id, "Nickname", u.nickname, "Avatar", u.avatar, "Phone", u.phone, "Email", u.email,
				"Gender", u.gender, "HasCheckin", false, "LoginType", u.loginType);
	}

	private static Object signedIn(Store s, Store.User u, String msg) {
		String ak = s.newSession(u);
		return obj("ret", 0, "msg", msg, "data", obj("ret", 0, "msg", "", "ak", ak, "info", info(u)));
	}

	private static Object login(Store s, Req r) {
		if (r.p("identity").isEmpty() || r.p("password").isEmpty())
			return obj("ret", 1, "msg", "请输入账号和密码");
		Store.User u = s.findUser(r.p("identity").trim());
		if (u == null)
			return obj("ret", 2, "msg", "账号不存在");
		if (!u.password.equals(r.p("password")))
			return obj("ret", 3, "msg", "密码错误");
		return signedIn(s, u, "登录成功");
	}

	/** The account of a third-party identity: one per platform and uid, made on first sign-in. */
	private static Store.User channelUser(Store s, String platform, String uid, String nickname, String avatar, int gender) {
		for (Store.User u : s.users.values())
			if (platform.equals(u.platform) && uid.equals(u.uid))
				return u;
		Store.User u = new Store.User();
		u.id = s.nextUser++;
		u.platform = platform;
		u.uid = uid;
		u.nickname = nickname.isEmpty() ? platform + "用户" + u.id : nickname;
		u.avatar = avatar.isEmpty() ? s.img + "/avatar/" + u.id + ".png" : avatar;
		u.gender = gender;
		u.loginType = "thirdParty";
		s.users.put(u.id, u);
		return u;
	}

	private static Object authCode(Store s, Req r) {
		String identity = r.p("identity").trim();
		if (identity.isEmpty())
			return obj("ret", 1, "msg", "请输入手机号或邮箱");
		String code = s.issueCode(identity);
		// The code is only printed to the server console and never delivered to the phone or
		// mailbox, although the reply says it was sent.
		System.out.println("[stub-server] 验证码 " + identity + ": " + code);
		return obj("ret", 0, "msg", "验证码已发送");
	}

	private static String codeError(Store s, String identity, String code) {
		if (!s.authCodes.containsKey(identity))
			return "请先获取验证码";
		return s.takeCode(identity, code) ? null : "验证码错误";
	}

	private static boolean badPassword(String p) {
		return p.length() < 6 || p.length() > 18;
	}

	private static Object register(Store s, Req r) {
		String identity = r.p("identity").trim();
		if (identity.isEmpty())
			return obj("ret", 1, "msg", "请输入手机号或邮箱");
		if (s.findUser(identity) != null)
			return obj("ret", 2, "msg", "该账号已注册");
		if (badPassword(r.p("password")))
			return obj("ret", 3, "msg", "密码长度为6-18位");
		String err = codeError(s, identity, r.p("code"));
		if (err != null)
			return obj("ret", 4, "msg", err);
		Store.User u = new Store.User();
		u.id = s.nextUser++;
		if (identity.contains("@"))
			u.email = identity;
		else
			u.phone = identity;
		u.loginType = identity.contains("@") ? "email" : "phone";
		u.password = r.p("password");
		u.nickname = "玩家" + u.id;
		u.avatar = s.img + "/avatar/" + u.id + ".png";
		s.users.put(u.id, u);
		return signedIn(s, u, "注册成功");
	}

	private static Object resetPassword(Store s, Req r) {
		String identity = r.p("identity").trim();
		Store.User u = s.findUser(identity);
		if (u == null)
			return obj("ret", 1, "msg", "账号不存在");
		if (badPassword(r.p("password")))
			return obj("ret", 2, "msg", "密码长度为6-18位");
		String err = codeError(s, identity, r.p("code"));
		if (err != null)
			return obj("ret", 3, "msg", err);
		u.password = r.p("password");
		return obj("ret", 0, "msg", "密码重置成功");
	}

	private static Object changePassword(Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		if (!u.password.equals(r.p("oldPassword")))
			return obj("ret", 2, "msg", "原密码错误");
		if (!r.p("newPassword").equals(r.p("confirmPassword")))
			return obj("ret", 3, "msg", "两次输入的密码不一致");
		if (badPassword(r.p("newPassword")))
			return obj("ret", 4, "msg", "密码长度为6-18位");
		u.password = r.p("newPassword");
		return obj("ret", 0, "msg", "密码修改成功");
	}

	/** Binds a new phone: the code sent to it; the account's password, or a new one when it has none (third party). */
	private static Object rebindPhone(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		String phone = r.p("identity").trim();
		if (!phone.matches("1\\d{10}"))
			return obj("ret", 2, "msg", "手机号格式不正确");
		Store.User other = s.findUser(phone);
		if (other != null && other != u)
			return obj("ret", 3, "msg", "该手机号已被绑定");
		if (!u.password.isEmpty() && !u.password.equals(r.p("password")))
			return obj("ret", 4, "msg", "密码错误");
		if (u.password.isEmpty() && badPassword(r.p("password")))
			return obj("ret", 5, "msg", "密码长度为6-18位");
		String err = codeError(s, phone, r.p("code"));
		if (err != null)
			return obj("ret", 6, "msg", err);
		u.phone = phone;
		if (u.password.isEmpty())
			u.password = r.p("password");
		return obj("ret", 0, "msg", "绑定成功");
	}

	private static Object updateUserInfo(Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		String nickname = r.form.containsKey("Nickname") ? r.p("Nickname").trim() : null;
		if (nickname != null && (nickname.isEmpty() || nickname.length() > 16))
			return obj("ret", 2, "msg", "昵称长度为1-16个字");
		if (nickname != null)
			u.nickname = nickname;
		if (r.form.containsKey("gender"))
			u.gender = r.i("gender", u.gender);
		return obj("ret", 0, "msg", "修改成功", "data", info(u));
	}

	/** Keeps the uploaded image ('upfile') under an image URL the server answers, and makes it the avatar. */
	private static Object updateAvatar(Store s, Req r, Store.User u) {
		if (u == null)
			return obj("ret", 1, "msg", "请先登录");
		if (r.files.isEmpty())
			return obj("ret", 2, "msg", "请选择头像");
		Req.Part part = r.files.get(0);
		for (Req.Part p : r.files)
			if ("upfile".equals(p.name))
				part = p;
		String path = "/upload/avatar_" + u.id + "_" + s.nextAttachment++ + ".png";
		s.uploads.put(s.img.replace("http://", "") + path, part.data);
		u.avatar = s.img + path;
		return obj("ret", 0, "msg", "上传成功", "data", obj("avatar", u.avatar));
	}

	/** The QQ web sign-in page: signs the device's QQ account in and sends the browser to bu with the key. */
	private static Object qqLogin(Store s, Req r) {
		Store.User u = channelUser(s, "qq", "qq-" + r.p("dk"), "", "", 0);
		String ak = s.newSession(u);
		String bu = r.p("bu").isEmpty() ? "tq://qqloginok/accesskey" : r.p("bu");
		String target = bu.contains("accesskey") ? bu.replace("accesskey", ak) : bu + ak;
		StubServer.Resp resp = StubServer.html("QQ登录", "<script>location.href='" + target + "';</script>");
		resp.status = 302;
		resp.location = target;
		return resp;
	}
}
