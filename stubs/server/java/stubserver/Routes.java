package stubserver;

import static stubserver.Ops.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The routes table: one entry per API name, or per "Name#datatype" for the generic selectors, each with
 * its flags and its handler. This class also holds the session rules and the account routes (start-up,
 * token, login, register, logout, captchas, password and phone changes).
 *
 * Session rules: the token parameter names a session (sessions.json: token, urid). startIndex and
 * regetToken make a session with a new anonymous user when the token is absent or unknown; any other
 * call with an unknown token answers mberr "100"; AUTH routes answer "200" for an anonymous user.
 */
final class Routes {

	/** A reply that is no JSON object: a web page or a third party's form text. */
	static final class Raw {
		final String type;
		final String text;

		Raw(String type, String text) {
			this.type = type;
			this.text = text;
		}
	}

	/** Makes a session (with an anonymous user) when the token is unknown. */
	static final int OPEN = 1;
	/** Needs a registered account: "200" for an anonymous session. */
	static final int AUTH = 2;
	/** A page or third-party call: the session is looked up but never required. */
	static final int FREE = 4;

	private static final class Route {
		final int flags;
		final Function<Req, Object> fn;

		Route(int flags, Function<Req, Object> fn) {
			this.flags = flags;
			this.fn = fn;
		}
	}

	private final Map<String, Route> table = new HashMap<>();

	Routes() {
		accounts();
		AreaCommon.register(this);
		AreaShow.register(this);
		AreaMall.register(this);
		AreaSell.register(this);
		AreaUser.register(this);
	}

	void on(String name, int flags, Function<Req, Object> fn) {
		if (table.put(name, new Route(flags, fn)) != null)
			throw new IllegalStateException("route twice: " + name);
	}

	void on(String name, Function<Req, Object> fn) {
		on(name, 0, fn);
	}

	/** Runs a call; null when no route has its name. */
	Object call(Req r) {
		Route rt = table.get(r.name + "#" + r.p("datatype"));
		if (rt == null)
			rt = table.get(r.name);
		if (rt == null) {
			// a known selector with a datatype it does not serve
			for (String k : table.keySet()) {
				if (k.startsWith(r.name + "#"))
					return m("mberr", "1", "msg", "unknown datatype " + r.p("datatype") + " for " + r.name);
			}
			return null;
		}
		try {
			session(r, rt.flags);
			if ((rt.flags & AUTH) != 0 && r.anon())
				throw new Req.Fail("200", "请先登录");
			Object out = rt.fn.apply(r);
			if (out instanceof Raw || (rt.flags & FREE) != 0)
				return out;
			Map<String, Object> reply = m("mberr", "0", "msg", "");
			reply.putAll(map(out));
			return reply;
		}
		catch (Req.Fail f) {
			if ((rt.flags & FREE) != 0)
				return html(r, "提示", List.of(f.getMessage()));
			return m("mberr", f.code, "msg", f.getMessage());
		}
	}

	private void session(Req r, int flags) {
		String token = r.p("token");
		r.session = token.isEmpty() ? null : r.store.find("sessions", "token", token);
		if (r.session == null && (flags & OPEN) != 0) {
			Map<String, Object> u = newAnon(r);
			r.session = r.store.add("sessions", m("token", token(), "urid", u.get("urid"), "time", now()));
		}
		if (r.session == null && (flags & FREE) == 0)
			throw new Req.Fail("100", "登录信息已失效,请重新进入");
		if (r.session != null)
			r.user = user(r, s(r.session.get("urid")));
	}

	/** A new anonymous user; its IM account is its urid, as the chat addresses users by their urid. */
	static Map<String, Object> newAnon(Req r) {
		String urid = r.store.newId("users", "urid");
		return r.store.add("users", m("urid", urid, "anon", true, "name", "游客" + urid.substring(urid.length() - 4),
				"avatar", "files/avatar0.png", "level", "1", "point", 0L, "money", "0.00", "imid", urid,
				"impasswd", token().substring(0, 8), "time", now()));
	}

	/** Binds the session's token to another user. */
	static void bind(Req r, Map<String, Object> u) {
		r.session.put("urid", u.get("urid"));
		r.store.save("sessions");
		r.user = u;
	}

	/** The user as UserInfo reads it (own data: points, phone, settings). */
	static Map<String, Object> userOut(Req r, Map<String, Object> u) {
		Map<String, Object> out = pick(u, "urid", "name", "avatar", "cover", "sign", "city", "ciid", "sex", "level",
				"birthday", "strangerset", "badgeset");
		out.put("point", s(u.get("point")));
		out.put("account", s(u.get("phone")));
		int gifts = 0;
		for (Map<String, Object> g : rel(r, "user_gifts", "urid", u.get("urid")))
			gifts += n(g.get("count"));
		out.put("gift", String.valueOf(gifts));
		out.put("medal", u.containsKey("medal") ? u.get("medal") : l());
		return out;
	}

	/** The reply ClientNeedSetInfo reads after login, register or logout. */
	static Map<String, Object> cns(Map<String, Object> u) {
		return m("cns", m("urid", u.get("urid"), "account", s(u.get("phone")), "imuser",
				m("imid", u.get("imid"), "passwd", u.get("impasswd"))));
	}

	static boolean passwordOk(Map<String, Object> u, String passwd) {
		return u.get("salt") != null && sha256(s(u.get("salt")) + passwd).equals(u.get("hash"));
	}

	static void setPassword(Map<String, Object> u, String passwd) {
		String salt = token().substring(0, 8);
		u.put("salt", salt);
		u.put("hash", sha256(salt + passwd));
	}

	// ---- captchas (the codes go to stdout, the local stand-in for SMS) ----

	static String sendCaptcha(Req r, String phone, String purpose) {
		if (!phone.matches("1\\d{10}"))
			throw Req.fail("请输入正确的手机号");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.store.add("captchas", m("phone", phone, "code", code, "purpose", purpose, "expires",
				System.currentTimeMillis() + 10 * 60 * 1000L));
		System.out.println("[stubserver] captcha for " + phone + " (" + purpose + "): " + code);
		return code;
	}

	/** Checks and uses up a captcha; a wrong or expired one fails with errcode. */
	static void checkCaptcha(Req r, String phone, String purpose, String code, String errcode) {
		for (Map<String, Object> c : rel(r, "captchas", "phone", phone, "purpose", purpose, "code", code)) {
			Object expires = c.get("expires");
			if (expires instanceof Number && ((Number) expires).longValue() >= System.currentTimeMillis()) {
				r.store.remove("captchas", c);
				return;
			}
		}
		throw new Req.Fail(errcode, "验证码错误或已过期");
	}

	// ---- the account routes ----

	private void accounts() {
		on("startIndex", OPEN, r -> {
			Map<String, Object> out = m();
			out.putAll(r.store.doc("startIndex"));
			out.putAll(r.store.doc("version"));
			Map<String, Object> u = userOut(r, r.user);
			u.put("token", r.session.get("token"));
			out.put("token", r.session.get("token"));
			out.put("user", u);
			out.put("imuser", m("imid", r.user.get("imid"), "passwd", r.user.get("impasswd")));
			out.put("date", today());
			if (r.has("ctid"))
				out.put("ctid", r.p("ctid"));
			return out;
		});
		// the older name of the start-up call, which the network test screen (NetTestActivity) sends
		on("Newconfig", OPEN, table.get("startIndex").fn);
		on("regetToken", OPEN, r -> {
			r.session.put("token", token());
			r.store.save("sessions");
			return m("token", r.session.get("token"), "urid", r.urid());
		});
		on("regetUser", r -> {
			if (!r.anon())
				bind(r, newAnon(r));
			return m("token", r.session.get("token"), "user", userOut(r, r.user));
		});
		on("oupgrade", r -> cns(r.user));
		on("getImUser", r -> cns(r.user));
		// tags are "key_value": XiaomiPushTagManager keeps one topic per key
		on("ApiPushTag", r -> m("list", l("app_all", "city_" + (r.has("ctid") ? r.p("ctid") : "1073"),
				r.anon() ? "role_guest" : "role_member", "user_" + r.urid())));
		on("userLogin", r -> {
			Map<String, Object> u = r.store.find("users", "phone", r.p("phone"));
			if (u == null)
				throw Req.fail("该手机号尚未注册");
			if (!passwordOk(u, r.p("passwd")))
				throw Req.fail("密码错误");
			bind(r, u);
			return cns(u);
		});
		on("userLoginOut", r -> {
			bind(r, newAnon(r));
			return cns(r.user);
		});
		on("userRcaptcha", r -> {
			if (r.store.find("users", "phone", r.p("phone")) != null)
				throw Req.fail("该手机号已注册");
			sendCaptcha(r, r.p("phone"), "register");
			return m("msg", "验证码已发送");
		});
		on("userRegister", r -> {
			String phone = r.p("phone");
			if (r.store.find("users", "phone", phone) != null)
				throw Req.fail("该手机号已注册");
			if (r.p("passwd").length() < 6)
				throw Req.fail("密码至少6位");
			checkCaptcha(r, phone, "register", r.p("captcha"), "1");
			Map<String, Object> u = newAnon(r);
			u.remove("anon");
			u.put("phone", phone);
			u.put("name", "萌友" + phone.substring(7));
			setPassword(u, r.p("passwd"));
			r.store.save("users");
			bind(r, u);
			return cns(u);
		});
		on("userFcatcha", r -> {
			if (r.store.find("users", "phone", r.p("phone")) == null)
				throw Req.fail("该手机号尚未注册");
			sendCaptcha(r, r.p("phone"), "forget");
			return m("msg", "验证码已发送");
		});
		on("userForgetPwd", r -> {
			Map<String, Object> u = r.store.find("users", "phone", r.p("phone"));
			if (u == null)
				throw Req.fail("该手机号尚未注册");
			if (r.p("passwd").length() < 6)
				throw Req.fail("密码至少6位");
			checkCaptcha(r, r.p("phone"), "forget", r.p("captcha"), "1");
			setPassword(u, r.p("passwd"));
			r.store.save("users");
			return m("msg", "密码已重置");
		});
		on("userResetpwd", AUTH, r -> {
			if (!passwordOk(r.user, r.p("opasswd")))
				throw Req.fail("原密码错误");
			if (r.p("npasswd").length() < 6)
				throw Req.fail("密码至少6位");
			setPassword(r.user, r.p("npasswd"));
			r.store.save("users");
			return m("msg", "密码已修改");
		});
		on("userResetPhone", AUTH, r -> {
			String phone = r.p("phone");
			if (!passwordOk(r.user, r.p("passwd")))
				throw Req.fail("密码错误");
			if (r.store.find("users", "phone", phone) != null)
				throw Req.fail("该手机号已注册");
			checkCaptcha(r, phone, "register", r.p("captcha"), "1");
			r.user.put("phone", phone);
			r.store.save("users");
			return cns(r.user);
		});
		on("getCaptcha", r -> {
			String phone = r.p("phone");
			Map<String, Object> owner = r.store.find("users", "phone", phone);
			sendCaptcha(r, phone, "bind");
			return m("phone", phone, "isnew", (long) (owner == null ? 1 : 0), "msg", "验证码已发送");
		});
		on("bindPhone", r -> {
			String phone = r.p("phone");
			// 1167 signs in to the phone's account by its password; 1166 and 1169 (which sets a new one) by captcha
			if (!r.p("datatype").equals("1167"))
				checkCaptcha(r, phone, "bind", r.p("captcha"), "1");
			Map<String, Object> owner = r.store.find("users", "phone", phone);
			if (owner != null && r.p("datatype").equals("1169")) {
				setPassword(owner, r.p("passwd"));
				r.store.save("users");
			}
			if (owner != null && owner != r.user || r.p("datatype").equals("1167")) {
				// the phone has an account: this device signs in to it
				if (owner == null || !passwordOk(owner, r.p("passwd")))
					throw Req.fail("密码错误");
				bind(r, owner);
			}
			else {
				if (r.p("passwd").length() < 6 && r.user.get("salt") == null)
					throw Req.fail("密码至少6位");
				r.user.remove("anon");
				r.user.put("phone", phone);
				if (!r.p("passwd").isEmpty())
					setPassword(r.user, r.p("passwd"));
				r.store.save("users");
			}
			return m("urid", r.urid(), "phone", phone, "msg", "绑定成功");
		});
		on("apiCaptcha", AUTH, r -> {
			sendCaptcha(r, r.p("phone"), "cash");
			return m("msg", "验证码已发送");
		});
		on("checkBind", AUTH, r -> m("phone", s(r.user.get("phone"))));
	}
}
