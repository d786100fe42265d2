package stubserver;

import static stubserver.Ops.*;
import static stubserver.Routes.AUTH;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user part: the private lists of getUserPrivateList / getFriendPrivateList (one route per
 * datatype), the profile, babies, friends, M-coins, cash, and the red envelopes.
 */
final class AreaUser {

	private AreaUser() {
	}

	/** Order sections (socid / icid / twid filters) to the statuses they show; "" or "0" shows all. */
	private static boolean section(String filter, int status, int... statuses) {
		if (filter.isEmpty() || filter.equals("0"))
			return true;
		int k = n(filter) - 1;
		return k >= 0 && k < statuses.length && statuses[k] == status;
	}

	private static Map<String, Object> friend(Req r, Map<String, Object> u, String other) {
		Map<String, Object> out = snap(u);
		int type = friendType(r, other);
		out.put("isfriend", (long) type);
		out.put("status", (long) type);
		out.put("phone", s(u.get("phone")));
		out.put("count", 0L);
		for (Map<String, Object> f : rel(r, "friends", "urid", r.urid(), "furid", other)) {
			if (!s(f.get("nickname")).isEmpty())
				out.put("name", f.get("nickname"));
		}
		return out;
	}

	private static Map<String, Object> myIndiana(Req r, Map<String, Object> p, int number) {
		Map<String, Object> out = m("product", map(p.get("product")), "version", AreaMall.period(r, p), "winner_count",
				s(number), "awardnum", s(p.get("awardnum")), "flag", s(p.get("stage")), "join_title", "本期参与",
				"join_detail", "参与" + number + "人次");
		boolean won = r.urid().equals(s(p.get("winner")));
		if (!s(p.get("winner")).isEmpty())
			out.put("user", snapOf(r, p.get("winner")));
		// MyIndianaInfo.MyIndianaBtnDisplay: 1 address (until given), 2 share-order, 4 delivery (once the prize is sent)
		out.put("btn_display", !won ? l() : p.containsKey("express") ? l(m("type", 4L, "name", "查看物流"), m("type", 2L,
				"name", "晒单")) : p.containsKey("consignee") ? l(m("type", 2L, "name", "晒单")) : l(m("type", 1L, "name",
						"填写地址"), m("type", 2L, "name", "晒单")));
		out.put("surprise", won ? "恭喜您中奖了" : "");
		return out;
	}

	private static void lists(Routes rt) {
		rt.on("getUserPrivateList#1190", AUTH, r -> q(r, "orders").is("urid", r.urid()).newest("time").where(o -> list(o
				.get("suborders")).stream().anyMatch(x -> section(r.p("filter"), n(map(x).get("status")), 0, 1, 2, 3)))
				.page("list", 10, AreaMall::orderItem));
		rt.on("getUserPrivateList#1430", AUTH, r -> q(r, "sell_orders").is("buyer", r.urid()).newest("time").where(
				o -> section(r.p("filter"), n(o.get("status")), 0, 1, 2, 3, 4)).page("list", 10,
						o -> AreaSell.sellOrderItem(r, o, false)));
		rt.on("getUserPrivateList#1420", AUTH, r -> q(r, "sell_orders").is("seller", r.urid()).newest("time").where(
				o -> section(r.p("filter"), n(o.get("status")), 0, 1, 2, 3, 4)).page("list", 10,
						o -> AreaSell.sellOrderItem(r, o, true)));
		rt.on("getUserPrivateList#1171", AUTH, r -> q(r, "posts").is("urid", r.urid()).newest("time").page("list", 10,
				p -> AreaShow.postItem(r, p)));
		rt.on("getUserPrivateList#1170", AUTH, r -> q(r, "shows").is("urid", r.urid()).newest("time").page("list", 12,
				x -> AreaShow.showItem(r, x)));
		rt.on("getUserPrivateList#1172", AUTH, r -> q(r, "favorites").is("urid", r.urid()).newest("time").page("list",
				20, f -> m("column", m("type", AreaCommon.favType(r, f), "name", s(f.get("title"))), "item", m("id", f
						.get("id"), "title", f.get("title"), "img", f.get("img"), "time", f.get("time")))));
		rt.on("getUserPrivateList#1501", AUTH, r -> {
			Map<String, Integer> joined = new LinkedHashMap<>();
			for (Map<String, Object> o : q(r, "indiana_orders").is("urid", r.urid()).is("status", 1).newest("time").all())
				joined.merge(s(o.get("ipvid")), n(o.get("number")), Integer::sum);
			List<Object> items = new ArrayList<>();
			joined.forEach((ipvid, number) -> {
				Map<String, Object> p = r.store.find("indiana", "ipvid", ipvid);
				boolean won = p != null && r.urid().equals(s(p.get("winner")));
				if (p != null && section(r.p("filter"), won ? 3 : n(p.get("stage")), 1, 3, 3))
					items.add(myIndiana(r, p, number));
			});
			return paged(r, items, "list", 10);
		});
		rt.on("getUserPrivateList#1508", AUTH, r -> {
			Map<String, Object> doc = r.store.doc("trial_index");
			Map<String, Object> out = q(r, "trial_orders").is("urid", r.urid()).newest("apply_time").where(
					o -> section(r.p("filter"), n(o.get("win")) == 1 ? 1 : 0, 0, 1)).page("list", 10, o -> {
						Map<String, Object> t = r.store.find("trials", "tpvid", o.get("tpvid"));
						Map<String, Object> x = t == null ? m() : AreaSell.trialItem(t);
						int win = n(o.get("win"));
						x.putAll(m("toid", o.get("toid"), "consignee", o.get("consignee"), "apply_time", o.get(
								"apply_time"), "end_time", t == null ? "" : t.get("etime"), "status_tips", win == 1
										? "恭喜中选" : "等待公布", "hint", win == 1 ? "收到宝贝后请提交试用报告" : "",
								// the codes of MyTryOutInfo: win 1 going, 2 won; order_status 10 won, 20 delivered,
								// 30 reported
								"win", (long) (win == 1 ? 2 : 1), "order_status", (long) n(o.get("order_status")) * 10));
						return x;
					});
			out.put("input_hint", doc.get("input_hint"));
			out.put("min_char", doc.get("min_char"));
			out.put("min_img", doc.get("min_img"));
			return out;
		});
		rt.on("getFriendPrivateList#1225", r -> q(r, "posts").is("urid", r.p("furid")).newest("time").page("list",
				10, p -> AreaShow.postItem(r, p)));
		rt.on("getFriendPrivateList#1224", r -> q(r, "shows").is("urid", r.p("furid")).newest("time").page("list",
				12, x -> AreaShow.showItem(r, x)));
		for (String dt : new String[] { "1223", "1251" }) {
			rt.on("getFriendPrivateList#" + dt, r -> {
				String ubid = r.p("filter");
				if (ubid.isEmpty()) {
					Map<String, Object> b = q(r, "babies").is("urid", r.p("furid")).all().stream().findFirst().orElse(
							null);
					if (b == null)
						return m("ubid", "", "baby", l(), "diary", l(), "page", 1L, "pages", 1L);
					ubid = s(b.get("ubid"));
				}
				return AreaShow.diarySheet(r, ubid);
			});
		}
		rt.on("getUserBabys", r -> m("baby", q(r, "babies").is("urid", r.urid()).map(Ops::baby)));
		rt.on("getFriendList", AUTH, r -> {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> f : r.store.all("friends")) {
				String other = r.urid().equals(s(f.get("urid"))) ? s(f.get("furid"))
						: r.urid().equals(s(f.get("furid"))) ? s(f.get("urid")) : null;
				if (other == null)
					continue;
				Map<String, Object> u = user(r, other);
				if (u != null && (!r.p("type").equals("0") || friendType(r, other) == 3))
					out.add(friend(r, u, other));
			}
			return m("list", out, "page", 1L, "pages", 1L);
		});
		rt.on("searchFriendList", AUTH, r -> q(r, "users").where(u -> !Boolean.TRUE.equals(u.get("anon")) && !r
				.urid().equals(s(u.get("urid"))) && !Boolean.TRUE.equals(u.get("waiter"))).is("phone", r.p("phone"))
				.like(r.p("filter"), "name", "phone").page("list", 20, u -> friend(r, u, s(u.get("urid")))));
	}

	private static Map<String, Object> myBaby(Req r, String ubid) {
		Map<String, Object> b = r.store.find("babies", "ubid", ubid);
		if (b == null || !r.urid().equals(s(b.get("urid"))))
			throw Req.fail("宝宝不存在");
		return b;
	}

	private static void profile(Routes rt) {
		rt.on("userIndex", r -> m("isfriend", 0L, "token", r.session.get("token"), "user", Routes.userOut(r, r.user)));
		rt.on("getFriendDetail", r -> {
			Map<String, Object> u = user(r, r.p("furid"));
			if (u == null)
				throw Req.fail("用户不存在");
			Map<String, Object> out = snap(u);
			out.putAll(pick(u, "cover", "medal"));
			out.putAll(pick(Routes.userOut(r, u), "point", "gift"));
			return m("isfriend", (long) friendType(r, s(u.get("urid"))), "user", out);
		});
		rt.on("commitEditUserInfo", AUTH, r -> {
			if (r.has("name")) {
				if (r.p("name").trim().isEmpty())
					throw Req.fail("昵称不能为空");
				r.user.put("name", r.p("name").trim());
			}
			if (r.has("avatar"))
				r.user.put("avatar", file(r, r.p("avatar")));
			if (r.params.containsKey("sign"))
				r.user.put("sign", r.p("sign"));
			if (r.has("sex"))
				r.user.put("sex", (long) r.pi("sex", 0));
			if (r.has("ciid")) {
				r.user.put("ciid", r.p("ciid"));
				for (Object p : list(r.store.doc("regions").get("province")))
					for (Object c : list(map(p).get("city"))) {
						if (s(map(c).get("ciid")).equals(r.p("ciid")))
							r.user.put("city", map(c).get("name"));
						// the profile's region is chosen down to a district
						for (Object d : list(map(c).get("division")))
							if (s(map(d).get("diid")).equals(r.p("ciid")))
								r.user.put("city", map(d).get("name"));
					}
			}
			r.store.save("users");
			return m("msg", "已保存");
		});
		rt.on("switchSettings#1173", AUTH, r -> {
			r.user.put("strangerset", (long) (n(r.user.get("strangerset")) == 1 ? 0 : 1));
			r.store.save("users");
			return m("number", r.user.get("strangerset"));
		});
		rt.on("switchSettings#1174", AUTH, r -> {
			r.user.put("badgeset", (long) (n(r.user.get("badgeset")) == 1 ? 0 : 1));
			r.store.save("users");
			return m("number", r.user.get("badgeset"));
		});
		rt.on("operateBaby", AUTH, r -> {
			Map<String, Object> b;
			if (r.p("datatype").equals("1188"))
				b = myBaby(r, r.p("ubid"));
			else {
				if (r.p("name").trim().isEmpty())
					throw Req.fail("请输入宝宝的名字");
				b = r.store.add("babies", m("ubid", r.store.newId("babies", "ubid"), "urid", r.urid(), "avatar",
						"files/avatar0.png", "cover", "files/cover.png"));
			}
			for (String k : new String[] { "name", "birthday", "type" }) {
				if (r.has(k))
					b.put(k, r.p(k));
			}
			if (r.has("sex"))
				b.put("sex", (long) r.pi("sex", 0));
			if (r.has("avatar"))
				b.put("avatar", file(r, r.p("avatar")));
			if (r.has("cover"))
				b.put("cover", file(r, r.p("cover")));
			r.store.save("babies");
			return baby(b);
		});
		rt.on("deleteBaby", AUTH, r -> {
			Map<String, Object> b = myBaby(r, r.p("ubid"));
			r.store.remove("babies", b);
			r.store.all("diaries").removeIf(d -> s(d.get("ubid")).equals(s(b.get("ubid"))));
			r.store.save("diaries");
			return m("msg", "已删除");
		});
		rt.on("operatFriend#1217", AUTH, r -> {
			String other = r.p("furid");
			if (user(r, other) == null || other.equals(r.urid()))
				throw Req.fail("用户不存在");
			switch (friendType(r, other)) {
			case 1:
				throw Req.fail("你们已经是好友了");
			case 2:
				throw Req.fail("已发送过好友请求,请等待对方确认");
			case 3:
				for (Map<String, Object> f : rel(r, "friends", "urid", other, "furid", r.urid()))
					f.put("status", "friend");
				r.store.save("friends");
				return m("msg", "你们已经成为好友");
			default:
				r.store.add("friends", m("urid", r.urid(), "furid", other, "status", "pending", "time", now()));
				return m("msg", "好友请求已发送");
			}
		});
		rt.on("operatFriend#1218", AUTH, r -> {
			List<Map<String, Object>> asked = rel(r, "friends", "urid", r.p("furid"), "furid", r.urid(), "status",
					"pending");
			if (asked.isEmpty())
				throw Req.fail("没有这个好友请求");
			asked.get(0).put("status", "friend");
			r.store.save("friends");
			return m("msg", "已添加好友");
		});
		for (String dt : new String[] { "1219", "1221", "1222" }) {
			// 1219 delete a friend, 1221 refuse a request, 1222 withdraw my request: the link goes away
			rt.on("operatFriend#" + dt, AUTH, r -> {
				String other = r.p("furid");
				boolean gone = r.store.all("friends").removeIf(f -> r.urid().equals(s(f.get("urid"))) && other.equals(s(f
						.get("furid"))) || other.equals(s(f.get("urid"))) && r.urid().equals(s(f.get("furid"))));
				if (!gone)
					throw Req.fail("你们还不是好友");
				r.store.save("friends");
				return m("msg", "已删除");
			});
		}
		rt.on("setFriendNickname", AUTH, r -> {
			if (friendType(r, r.p("furid")) != 1)
				throw Req.fail("你们还不是好友");
			boolean set = false;
			for (Map<String, Object> f : rel(r, "friends", "urid", r.urid(), "furid", r.p("furid"))) {
				f.put("nickname", r.p("nickname"));
				set = true;
			}
			if (!set)
				r.store.add("friends", m("urid", r.urid(), "furid", r.p("furid"), "status", "friend", "nickname", r.p(
						"nickname"), "time", now()));
			r.store.save("friends");
			return m("msg", "备注已修改");
		});
	}

	// ---- M-coins and cash ----

	private static void coins(Routes rt) {
		rt.on("getMPointList", AUTH, r -> {
			Map<String, Object> out = q(r, "point_log").is("urid", r.urid()).newest("time").page("list", 20, x -> pick(x,
					"type", "point", "cause", "time"));
			out.put("item", m("point", (long) n(r.user.get("point")), "time", now()));
			return out;
		});
		rt.on("pointPreorder", AUTH, r -> r.store.doc("point_shop"));
		rt.on("commitPointOrder", AUTH, r -> {
			Map<String, Object> group = map(r.store.doc("point_shop").get("group"));
			String code = "P" + r.store.newId("point_orders", "seq");
			int packs = r.pi("group", 1); // the count the app sends
			double price = d(group.get("price")) * packs;
			Map<String, Object> out = AreaMall.pay(r, r.p("paytype"), code, price, "M币");
			r.store.add("point_orders", m("seq", code.substring(1), "code", code, "urid", r.urid(), "number", n(group.get(
					"number")) * packs, "price", money(price), "paytype", (long) r.pi("paytype", 6), "status", 0L, "time", now()));
			return out;
		});
		rt.on("getPrecash", AUTH, r -> m("certlist", list(r.store.doc("categories").get("cert")), "banklist", list(r
				.store.doc("categories").get("bank"))));
		rt.on("getCashBank", AUTH, r -> withdraw(r, "bank", r.p("bcard")));
		rt.on("getCashAlipay", AUTH, r -> withdraw(r, "alipay", r.p("aliuser")));
	}

	private static Map<String, Object> withdraw(Req r, String kind, String account) {
		double amount = d(r.p("money"));
		if (amount <= 0)
			throw Req.fail("请输入提现金额");
		if (amount > d(r.user.get("money")))
			throw Req.fail("余额不足");
		if (account.trim().isEmpty() || r.p("name").trim().isEmpty())
			throw Req.fail("请填写完整的收款信息");
		Routes.checkCaptcha(r, r.p("phone"), "cash", r.p("captcha"), "1");
		r.store.add("cash_requests", m("urid", r.urid(), "kind", kind, "account", account, "name", r.p("name"),
				"money", money(amount), "status", 0L, "time", now()));
		cash(r, -amount, "提现", "2");
		return m("msg", "提现申请已提交");
	}

	// ---- red envelopes ----

	private static double grabbed(Req r, Object rbid) {
		double sum = 0;
		for (Map<String, Object> g : rel(r, "redenv_grabs", "rbid", rbid))
			sum += d(g.get("amount"));
		return sum;
	}

	/** A red envelope as ReceivedRedEnvelopeInfo reads it, seen by the session user. */
	static Map<String, Object> redenvItem(Req r, Map<String, Object> e) {
		List<Map<String, Object>> mine = rel(r, "redenv_grabs", "rbid", e.get("rbid"), "urid", r.urid());
		int left = n(e.get("count")) - rel(r, "redenv_grabs", "rbid", e.get("rbid")).size();
		return m("rbid", e.get("rbid"), "user", snapOf(r, e.get("urid")), "is_open", (long) (mine.isEmpty() ? 0 : 1),
				"can_open", (long) (mine.isEmpty() && left > 0 ? 1 : 0), "tid", e.get("tid"), "amount", mine.isEmpty()
						? s(e.get("amount")) : s(mine.get(0).get("amount")), "myamount", mine.isEmpty() ? "0.00" : s(mine
								.get(0).get("amount")), "time", e.get("time"), "hint", s(e.get("hint")), "tip", left > 0
										? "还剩" + left + "个" : "已抢光", "next_msg", s(e.get("next_msg")));
	}

	/** The newest red envelope the session user may still open, or null. */
	static Map<String, Object> newRedenv(Req r) {
		if (r.anon())
			return null;
		for (Map<String, Object> e : q(r, "redenvs").newest("time").all()) {
			Map<String, Object> item = redenvItem(r, e);
			if (n(item.get("can_open")) == 1)
				return item;
		}
		return null;
	}

	private static Map<String, Object> redenv(Req r, String rbid) {
		Map<String, Object> e = r.store.find("redenvs", "rbid", rbid);
		if (e == null)
			throw Req.fail("红包不存在");
		return e;
	}

	private static void redenvs(Routes rt) {
		rt.on("getIdentifyCode", AUTH, r -> {
			redenv(r, r.p("rbid"));
			String code = String.format("%04d", RANDOM.nextInt(10000));
			r.store.add("captchas", m("phone", "u" + r.urid(), "code", code, "purpose", "redenv" + r.p("rbid"),
					"expires", System.currentTimeMillis() + 10 * 60 * 1000L));
			String name = "captcha_" + token().substring(0, 12) + ".png";
			Store.write(r.store.dir.resolve("files").resolve(name), digitsPng(code));
			return m("captcha_url", "files/" + name);
		});
		rt.on("openRedEnvelope", AUTH, r -> {
			Map<String, Object> e = redenv(r, r.p("rbid"));
			if (!rel(r, "redenv_grabs", "rbid", e.get("rbid"), "urid", r.urid()).isEmpty())
				throw Req.fail("你已经领过这个红包了");
			int left = n(e.get("count")) - rel(r, "redenv_grabs", "rbid", e.get("rbid")).size();
			if (left <= 0)
				return m("mberr", "1", "msg", "红包已被抢光", "notifystatus", 1L); // OpenRedEnvelopeDialog's finished
			Routes.checkCaptcha(r, "u" + r.urid(), "redenv" + e.get("rbid"), r.p("captcha"), "2");
			double rest = d(e.get("amount")) - grabbed(r, e.get("rbid"));
			double amount = left == 1 ? rest : n(e.get("tid")) == 2 ? Math.max(0.01, Math.round(RANDOM.nextDouble() * 2
					* rest / left * 100) / 100.0) : Math.round(rest / left * 100) / 100.0;
			amount = Math.min(amount, rest);
			r.store.add("redenv_grabs", m("rbid", e.get("rbid"), "urid", r.urid(), "amount", money(amount), "time",
					now()));
			cash(r, amount, "领取红包", "1");
			return m("msg", "恭喜获得" + money(amount) + "元");
		});
		rt.on("redEnvDetail", r -> {
			Map<String, Object> e = redenv(r, r.p("rbid"));
			Map<String, Object> item = redenvItem(r, e);
			Map<String, Object> out = q(r, "redenv_grabs").is("rbid", e.get("rbid")).newest("time").page("list", 20,
					g -> m("user", snapOf(r, g.get("urid")), "amount", g.get("amount"), "time", g.get("time"), "tid",
							e.get("tid")));
			out.putAll(m("send_user", snapOf(r, e.get("urid")), "bundle", e.get("bundle"), "switch_greet", 0L,
					"cash_msg", "红包金额可在\"我的红包\"中提现", "next_msg", s(e.get("next_msg")), "share_tip",
					"分享给好友,一起抢红包", "today_msg", m("name", "今日红包", "value", s(e.get("count")) + "个"),
					"tomorrow_msg", m("name", "明日预告", "value", s(e.get("next_msg"))), "share_redenv_msg", s(e.get(
							"hint")), "myamount", item.get("myamount"), "hint", s(e.get("hint"))));
			return out;
		});
		rt.on("getShareSuccess", AUTH, r -> {
			Map<String, Object> e = redenv(r, r.p("rbid"));
			r.store.add("shares", m("urid", r.urid(), "columntype", "28", "id", e.get("rbid"), "type", r.p("type"),
					"time", now()));
			// ReceivedRedEnvelopeInfo reads everything from the nested "redenv" object when there is one
			Map<String, Object> item = redenvItem(r, e);
			item.put("hint", "分享成功,红包余额 " + s(r.user.get("money")) + " 元");
			return m("redenv", item);
		});
		// the red envelope / greeting home: how many envelopes wait to be opened; greetings have no part yet
		rt.on("getRedenvGreetIndex", r -> {
			long waiting = 0;
			for (Map<String, Object> e : r.anon() ? List.<Map<String, Object>>of() : r.store.all("redenvs"))
				waiting += n(redenvItem(r, e).get("can_open"));
			return m("banner", AreaCommon.banners(r, "redenv"), "redenv", m("name", "红包", "intro", "拆红包,领现金",
					"badge", waiting), "greet", m("name", "贺卡", "intro", "送贺卡,传祝福", "badge", 0L));
		});
		rt.on("preChangeRedEnvelope", AUTH, r -> m("m2pratio", 10.0, "redenv", s(r.user.get("money")), "rotmsg",
				"红包余额可以提现到银行卡或支付宝", "rocmsg", "单次提现不少于1元", "robmsg", "1元可兑换10个M币"));
		rt.on("getRedEnvelopeBill", AUTH, r -> {
			Map<String, Object> out = q(r, "bills").is("urid", r.urid()).newest("time").page("list", 20, b -> pick(b,
					"title", "money", "time", "type"));
			out.put("money", s(r.user.get("money")));
			out.put("hint", "红包余额");
			return out;
		});
		rt.on("getBillList", AUTH, r -> {
			Map<String, Object> out = q(r, "bills").is("urid", r.urid()).eq("bcid", r.p("bcid").equals("0") ? "" : r.p("bcid")).newest("time").page(
					"list", 20, b -> pick(b, "title", "money", "time", "type"));
			// the balance with its unit, which MyBillListActivity cuts off to read the amount
			out.put("money", s(r.user.get("money")) + "元");
			out.put("hint", "账户余额");
			return out;
		});
		rt.on("getReceivedRedEnvelopeList", AUTH, r -> {
			double total = 0;
			for (Map<String, Object> g : rel(r, "redenv_grabs", "urid", r.urid()))
				total += d(g.get("amount"));
			Map<String, Object> out = q(r, "redenvs").newest("time").page("list", 20, e -> redenvItem(r, e));
			out.put("stats", m("name", "累计领取", "value", money(total)));
			out.put("range_list", l(m("name", "已领取", "value", s(rel(r, "redenv_grabs", "urid", r.urid()).size()))));
			out.put("redenv", s(r.user.get("money")));
			return out;
		});
	}

	static void register(Routes rt) {
		lists(rt);
		profile(rt);
		coins(rt);
		redenvs(rt);
	}
}
