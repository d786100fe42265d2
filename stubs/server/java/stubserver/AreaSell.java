package stubserver;

import static stubserver.AreaCommon.addComment;
import static stubserver.AreaCommon.banners;
import static stubserver.AreaCommon.comment;
import static stubserver.AreaMall.address;
import static stubserver.AreaMall.logistics;
import static stubserver.AreaMall.myAddress;
import static stubserver.AreaMall.pay;
import static stubserver.Ops.*;
import static stubserver.Routes.AUTH;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The second-hand market (listings, hot-sale picks, sell orders), the try-out part (trials,
 * applications, reports, evaluation articles, votes), the found part (discoveries, apps, tools,
 * organizations) and the health index.
 */
final class AreaSell {

	private AreaSell() {
	}

	// ---- sell ----

	static final String[] SELL_STATUS = { "待付款", "待发货", "已发货", "交易成功", "退款中", "已退款", "交易关闭" };

	/** A listing as SellProductInfo reads it. */
	static Map<String, Object> sellItem(Map<String, Object> x) {
		Map<String, Object> out = pick(x, "spid", "name", "intro", "oprice", "cprice", "imgurls", "imgurl", "pub_time");
		out.put("can_polish", s(x.get("pub_time")).startsWith(today()) ? "0" : "1");
		return out;
	}

	private static Map<String, Object> listing(Req r, String spid) {
		Map<String, Object> x = r.store.find("sells", "spid", spid);
		if (x == null)
			throw Req.fail("宝贝不存在");
		return x;
	}

	private static Map<String, Object> myListing(Req r, String spid) {
		Map<String, Object> x = listing(r, spid);
		if (!r.urid().equals(s(x.get("urid"))))
			throw Req.fail("不是你发布的宝贝");
		return x;
	}

	private static Map<String, Object> sellOrder(Req r, String code, boolean seller) {
		Map<String, Object> o = r.store.find("sell_orders", "code", code);
		if (o == null || !r.urid().equals(s(o.get(seller ? "seller" : "buyer"))))
			throw Req.fail("订单不存在");
		return o;
	}

	private static Map<String, Object> status(Req r, Map<String, Object> o, int from, int to, String msg) {
		if (n(o.get("status")) != from)
			throw Req.fail("当前状态不能" + msg);
		o.put("status", (long) to);
		r.store.save("sell_orders");
		return m("msg", "已" + msg);
	}

	/** BuyOrderInfo.BuyBtnDisplay: 1 pay, 2 close, 3 trace, 4 accept, 5 apply for a return. */
	private static List<Object> buyerButtons(int st) {
		switch (st) {
		case 0:
			return l(m("type", 1L, "name", "去付款"), m("type", 2L, "name", "关闭交易"));
		case 2:
			return l(m("type", 4L, "name", "确认收货"), m("type", 3L, "name", "查看物流"), m("type", 5L, "name",
					"申请退货"));
		default:
			return l();
		}
	}

	/** SellOrderInfo.SellBtnDisplay: 1 price, 2 close, 3 trace, 4 deliver, 5 agree, 6 refuse refund. */
	private static List<Object> sellerButtons(int st) {
		switch (st) {
		case 0:
			return l(m("type", 1L, "name", "修改价格"), m("type", 2L, "name", "关闭交易"));
		case 1:
			return l(m("type", 4L, "name", "发货"));
		case 2:
			return l(m("type", 3L, "name", "查看物流"));
		case 4:
			return l(m("type", 5L, "name", "同意退款"), m("type", 6L, "name", "拒绝退款"));
		default:
			return l();
		}
	}

	/** A sell order for its buyer (BuyOrderInfo) or its seller (SellOrderInfo). */
	static Map<String, Object> sellOrderItem(Req r, Map<String, Object> o, boolean seller) {
		int st = n(o.get("status"));
		Map<String, Object> out = m("product", o.get("product"), "consignee", o.get("consignee"), "code", o.get(
				"code"), "ordermsg", SELL_STATUS[Math.min(st, 6)], "message", s(o.get("message")), "orderstatus",
				(long) st, "btn_display", seller ? sellerButtons(st) : buyerButtons(st), "time", o.get("time"));
		if (seller)
			out.put("buy_user", snapOf(r, o.get("buyer")));
		else {
			out.put("sell_user", snapOf(r, o.get("seller")));
			out.put("vouchermsg", "");
			out.put("pay", m("paytype", o.get("paytype"), "paystatus", (long) (st == 0 ? 0 : 1), "payinfo", o.get(
					"payinfo")));
		}
		return out;
	}

	private static Map<String, Object> causes(Req r, String key) {
		return m("list", list(r.store.doc("causes").get(key)), "page", 1L, "pages", 1L);
	}

	private static Map<String, Object> waiter(Req r, Map<String, Object> u, String phone) {
		Map<String, Object> w = snap(u);
		w.put("imgurl", w.get("avatar"));
		return m("show", 1L, "phone", phone, "content", "您好,我是" + s(w.get("name")) + ",有什么可以帮您?", "time",
				now(), "waiter", w);
	}

	private static Map<String, Object> sellSheet(Req r, Ops.Q q) {
		q.is("status", 1).eq("scid", r.p("scid"));
		switch (r.p("sort")) { // SellMoreActivity.SortType: 1 latest, 2 price low to high, 3 high to low
		case "2":
			q.sort(java.util.Comparator.comparingDouble(x -> d(map(x.get("cprice")).get("price"))));
			break;
		case "3":
			q.sort(java.util.Comparator.comparingDouble(x -> -d(map(x.get("cprice")).get("price"))));
			break;
		default:
			q.newest("pub_time");
		}
		Map<String, Object> out = q.page("list", 10, AreaSell::sellItem);
		if (r.pi("page", 1) == 1)
			out.put("banner", banners(r, "sell"));
		if (list(out.get("list")).isEmpty())
			out.put("msg", "没有找到相关宝贝");
		return out;
	}

	private static void sell(Routes rt) {
		rt.on("getGetSellTab", r -> m("list", list(r.store.doc("categories").get("selltab"))));
		rt.on("getHotSaleDetail", r -> {
			Map<String, Object> h = r.store.find("hotsales", "hpid", r.p("hpid"));
			if (h == null)
				throw Req.fail("内容不存在");
			List<Object> spread = new ArrayList<>();
			for (Object spid : list(h.get("spids"))) {
				Map<String, Object> p = r.store.find("products", "spid", spid);
				if (p != null)
					spread.add(m("spid", p.get("spid"), "name", p.get("name"), "imgurl", p.get("thumbnail"), "price",
							money(AreaMall.price(map(list(p.get("inventory")).get(0))))));
			}
			return m("product", pick(h, "hpid", "name", "reason", "imgurls", "rank"), "acclaim", acclaim(r, "24", s(h
					.get("hpid")), h, "acclaim"), "spread", m("title", "在哪里买", "intro", s(h.get("reason")), "list",
							spread));
		});
		rt.on("getSellDetail", r -> {
			Map<String, Object> x = listing(r, r.p("spid"));
			return m("sell_user", snapOf(r, x.get("urid")), "product", sellItem(x), "acclaim", acclaim(r, "25", s(x.get(
					"spid")), x, "acclaim"), "region", m("pcdid", x.get("pcdid"), "name", s(x.get("region"))));
		});
		rt.on("getMoreWaiter", r -> waiter(r, user(r, s(r.store.doc("service").get("urid"))), s(r.store.doc(
				"service").get("phone"))));
		rt.on("getSellWaiter", r -> {
			Map<String, Object> x = listing(r, r.p("spid"));
			Map<String, Object> u = user(r, s(x.get("urid")));
			return waiter(r, u, s(u == null ? "" : u.get("phone")));
		});
		rt.on("hotSaleAcclaimSubmit", AUTH, r -> {
			Map<String, Object> h = r.store.find("hotsales", "hpid", r.p("hpid"));
			if (h == null)
				throw Req.fail("内容不存在");
			boolean added = toggle(r, "acclaims", h, "acclaim", "columntype", "24", "id", h.get("hpid"));
			r.store.save("hotsales");
			return m("msg", added ? "已赞" : "已取消赞");
		});
		rt.on("sellAcclaimSubmit", AUTH, r -> {
			Map<String, Object> x = listing(r, r.p("spid"));
			boolean added = toggle(r, "acclaims", x, "acclaim", "columntype", "25", "id", x.get("spid"));
			r.store.save("sells");
			return m("msg", added ? "已赞" : "已取消赞");
		});
		rt.on("getSellCategory", r -> m("list", list(r.store.doc("categories").get("sell")), "page", 1L, "pages", 1L));
		rt.on("sellAdd", AUTH, r -> {
			List<Object> imgs = files(r, "img");
			if (r.p("name").trim().isEmpty())
				throw Req.fail("请输入宝贝名称");
			if (imgs.isEmpty())
				throw Req.fail("请至少上传一张照片");
			if (d(r.p("cprice")) <= 0)
				throw Req.fail("请输入价格");
			Map<String, Object> x = r.has("spid") ? myListing(r, r.p("spid")) : r.store.add("sells", m("spid", r.store
					.newId("sells", "spid"), "urid", r.urid(), "acclaim", 0L, "comments", 0L, "time", now()));
			// an edit (spid given) keeps the stored category and city the call leaves empty (SellEditActivity)
			String scid = r.has("scid") ? r.p("scid") : s(x.get("scid")), pcdid = r.has("pcdid") ? r.p("pcdid") : s(x
					.get("pcdid"));
			String region = "";
			for (Object p : list(r.store.doc("regions").get("province"))) {
				for (Object c : list(map(p).get("city"))) {
					if (s(map(c).get("ciid")).equals(pcdid))
						region = s(map(c).get("name"));
					for (Object dv : list(map(c).get("division")))
						if (s(map(dv).get("diid")).equals(pcdid))
							region = s(map(c).get("name")) + " " + s(map(dv).get("name"));
				}
			}
			x.putAll(m("name", r.p("name"), "intro", r.p("intro"), "scid", scid, "oprice", m("title", "原价",
					"price", money(d(r.p("oprice")))), "cprice", m("title", "转让价", "price", money(d(r.p("cprice")))),
					"imgurls", imgs, "imgurl", imgs.get(0), "pcdid", pcdid, "region", region, "status", 1L,
					"pub_time", now()));
			r.store.save("sells");
			return m("id", x.get("spid"), "msg", "发布成功");
		});
		rt.on("sellDel", AUTH, r -> {
			r.store.remove("sells", myListing(r, r.p("spid")));
			return m("msg", "已删除");
		});
		rt.on("downSell", AUTH, r -> {
			myListing(r, r.p("spid")).put("status", 2L);
			r.store.save("sells");
			return m("msg", "已下架");
		});
		rt.on("fresh", AUTH, r -> {
			Map<String, Object> x = myListing(r, r.p("spid"));
			if (s(x.get("pub_time")).startsWith(today()))
				throw Req.fail("今天已经擦亮过了");
			x.put("pub_time", now());
			x.put("status", 1L);
			r.store.save("sells");
			return m("msg", "擦亮成功");
		});
		rt.on("getSellSearchList", r -> sellSheet(r, q(r, "sells").like(r.p("keyword"), "name", "intro")));
		rt.on("getSellMoreList", r -> sellSheet(r, q(r, "sells")));
		rt.on("getSellIndex", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object c : list(r.store.doc("categories").get("sell"))) {
				List<Object> prods = q(r, "sells").is("status", 1).is("scid", map(c).get("scid")).newest("pub_time")
						.map(AreaSell::sellItem);
				if (!prods.isEmpty())
					rows.add(m("category", c, "prodlist", prods.subList(0, Math.min(4, prods.size()))));
			}
			return m("list", rows, "page", 1L, "pages", 1L);
		});
		rt.on("getHotSaleList", r -> {
			Ops.Q q = q(r, "hotsales").eq("hcid", r.p("hcid"));
			if (r.p("sort").equals("1"))
				q.most("acclaim");
			else // SellOtherFragment.SortType: 2 price low to high, 3 high to low
				q.sort(java.util.Comparator.comparingDouble(h -> d(h.get("price")) * (r.p("sort").equals("3") ? -1 : 1)));
			Map<String, Object> out = q.page("list", 10, h -> pick(h, "hpid", "name", "reason", "imgurls", "rank"));
			if (r.pi("page", 1) == 1)
				out.put("banner", banners(r, "hotsale"));
			return out;
		});
		rt.on("getPublishList", AUTH, r -> q(r, "sells").is("urid", r.urid()).is("status", r.has("type") ? r.p("type")
				: "1").newest("pub_time").page("list", 10, AreaSell::sellItem));
		rt.on("sellPreOrder", AUTH, r -> {
			Map<String, Object> x = listing(r, r.p("spid"));
			if (n(x.get("status")) != 1)
				throw Req.fail("宝贝已下架");
			Map<String, Object> a = myAddress(r, r.p("uaid"));
			return m("voucher_list", l(), "consignee", a == null ? null : address(a), "sell_user", snapOf(r, x.get(
					"urid")), "product", sellItem(x), "hint", "二手宝贝不支持七天无理由退货", "redenv", d(r.user.get(
							"money")));
		});
		rt.on("commitSellOrder", AUTH, r -> {
			Map<String, Object> x = listing(r, r.p("spid"));
			if (n(x.get("status")) != 1)
				throw Req.fail("宝贝已下架");
			if (r.urid().equals(s(x.get("urid"))))
				throw Req.fail("不能购买自己的宝贝");
			Map<String, Object> a = myAddress(r, r.p("uaid"));
			if (a == null && !r.p("sendtype").equals("2"))
				throw Req.fail("请选择收货地址");
			String code = "S" + r.store.newId("sell_orders", "seq");
			double price = d(map(x.get("cprice")).get("price"));
			long status = balancePays(r, price, "购买 " + s(x.get("name"))) ? 1 : 0;
			Map<String, Object> out = pay(r, r.p("paytype"), code, price, s(x.get("name")));
			r.store.add("sell_orders", m("seq", code.substring(1), "code", code, "spid", x.get("spid"), "product",
					sellItem(x), "seller", x.get("urid"), "buyer", r.urid(), "consignee", a == null ? null : address(a),
					"price", money(price), "message", r.p("message"), "sendtype", r.p("sendtype"), "paytype", map(out.get(
							"pay")).get("paytype"), "payinfo", map(out.get("pay")).get("payinfo"), "status", status, "time",
					now()));
			x.put("status", 3L); // sold: off the market and out of the seller's lists (1 on sale, 2 delisted)
			r.store.save("sells");
			return out;
		});
		rt.on("sellOrderCloseTrade", AUTH, r -> {
			Map<String, Object> o = r.store.find("sell_orders", "code", r.p("code"));
			if (o == null || !r.urid().equals(s(o.get("buyer"))) && !r.urid().equals(s(o.get("seller"))))
				throw Req.fail("订单不存在");
			o.put("close", r.p("message"));
			Map<String, Object> out = status(r, o, 0, 6, "关闭交易");
			r.store.find("sells", "spid", o.get("spid")).put("status", 1L); // no trade: the listing is on sale again
			r.store.save("sells");
			return out;
		});
		rt.on("sellChangePrice", AUTH, r -> {
			Map<String, Object> o = sellOrder(r, r.p("code"), true);
			if (n(o.get("status")) != 0)
				throw Req.fail("买家付款后不能改价");
			if (d(r.p("price")) <= 0)
				throw Req.fail("请输入价格");
			o.put("price", money(d(r.p("price"))));
			map(o.get("product")).put("cprice", m("title", "转让价", "price", money(d(r.p("price"))))); // the listing keeps its own
			o.put("payinfo", map(pay(r, s(o.get("paytype")), s(o.get("code")), d(r.p("price")), s(map(o.get("product")).get(
					"name"))).get("pay")).get("payinfo")); // the buyer is asked for the new price
			r.store.save("sell_orders");
			return m("msg", "价格已修改");
		});
		rt.on("sellDelivery", AUTH, r -> {
			Map<String, Object> o = sellOrder(r, r.p("code"), true);
			Map<String, Object> company = r.store.find("express_companies", "ecid", r.p("ecid"));
			if (company == null || r.p("ecode").trim().isEmpty())
				throw Req.fail("请选择快递公司并填写单号");
			o.put("express", m("ecode", r.p("ecode"), "company", company.get("name"), "phone", company.get("phone"),
					"time", now(), "trace", l(m("content", "卖家已发货," + s(company.get("name")) + " " + r.p("ecode"),
							"time", now()))));
			return status(r, o, 1, 2, "发货");
		});
		rt.on("expressList", r -> m("list", r.store.all("express_companies")));
		rt.on("sellConfirmRceive", AUTH, r -> status(r, sellOrder(r, r.p("code"), false), 2, 3, "确认收货"));
		rt.on("sellOrderApplyReturn", AUTH, r -> {
			Map<String, Object> o = sellOrder(r, r.p("code"), false);
			o.put("refund", r.p("message"));
			return status(r, o, 2, 4, "申请退货");
		});
		rt.on("sellOrderReturnMoneyAgreeOrNot#1423", AUTH, r -> {
			Map<String, Object> o = sellOrder(r, r.p("code"), true);
			Map<String, Object> out = status(r, o, 4, 5, "同意退款");
			if (n(o.get("paytype")) == 5) // a red-envelope payment goes back to the buyer
				cash(r, user(r, s(o.get("buyer"))), d(o.get("price")), "退款 " + s(map(o.get("product")).get("name")), "1");
			return out;
		});
		rt.on("sellOrderReturnMoneyAgreeOrNot", AUTH, r -> {
			Map<String, Object> o = sellOrder(r, r.p("code"), true);
			o.put("refuse", r.p("message"));
			return status(r, o, 4, 2, "拒绝退款");
		});
		rt.on("getSellCancelOrderMessage", r -> causes(r, "1419"));
		rt.on("getSellOrderRefuseReturnMessage", r -> causes(r, "1425"));
		rt.on("getBuyOrderRefundApplyMessage", r -> causes(r, "1434"));
		rt.on("getSellOrderTrace", AUTH, r -> {
			Map<String, Object> o = r.store.find("sell_orders", "code", r.p("code"));
			if (o == null || !r.urid().equals(s(o.get("buyer"))) && !r.urid().equals(s(o.get("seller"))))
				throw Req.fail("订单不存在");
			return logistics(map(o.get("consignee")), map(o.get("express")), s(o.get("time")));
		});
	}

	// ---- try-out ----

	/** A trial as TryOutProductInfo reads it: its period in epoch seconds, which TryOutDetailActivity counts down. */
	static Map<String, Object> trialItem(Map<String, Object> t) {
		return m("product", t.get("product"), "version", m("tpvid", t.get("tpvid"), "limited", s(t.get("limited")),
				"stime", epochDay(t.get("stime"), 0), "etime", epochDay(t.get("etime"), 1), "status", t.get("status")));
	}

	/** A stored day (yyyy-MM-dd) as epoch seconds: its start, or with next = 1 the last second of it. */
	private static String epochDay(Object day, int next) {
		return String.valueOf(java.time.LocalDate.parse(s(day)).plusDays(next).atStartOfDay(java.time.ZoneId
				.systemDefault()).toEpochSecond() - next);
	}

	/** Products to buy as TryOutRcmdProductInfo reads them. */
	private static List<Object> rcmd(Req r) {
		return q(r, "products").most("sold").all().stream().limit(4).map(p -> {
			Map<String, Object> i = map(list(p.get("inventory")).get(0));
			return (Object) m("spid", p.get("spid"), "flag", s(p.get("flag")), "discount", "", "name", p.get("name"),
					"thumbnail", p.get("thumbnail"), "oprice", i.get("oprice"), "cprice", i.get("cprice"), "url", "",
					"esid", 0L);
		}).collect(java.util.stream.Collectors.toList());
	}

	private static Map<String, Object> trial(Req r, String tpvid) {
		Map<String, Object> t = r.store.find("trials", "tpvid", tpvid);
		if (t == null)
			throw Req.fail("试用不存在");
		return t;
	}

	private static Map<String, Object> myTrialOrder(Req r, String toid) {
		Map<String, Object> o = r.store.find("trial_orders", "toid", toid);
		if (o == null || !r.urid().equals(s(o.get("urid"))))
			throw Req.fail("申请不存在");
		return o;
	}

	private static Map<String, Object> reportItem(Req r, Map<String, Object> x) {
		return m("user", snapOf(r, x.get("urid")), "report", pick(x, "trid", "content", "time", "imgurls"));
	}

	static Map<String, Object> evaluateItem(Req r, Map<String, Object> e) {
		Map<String, Object> out = pick(e, "eeid", "viewcount", "acclaim", "imgurl", "title");
		out.put("hasacclaim", n(acclaim(r, "10", s(e.get("eeid")), e, "acclaim").get("isacclaim")) == 1);
		return out;
	}

	private static void trials(Routes rt) {
		rt.on("getEvaluatingIndex", r -> {
			Map<String, Object> doc = r.store.doc("trial_index");
			Map<String, Object> out = q(r, "trials").sort(java.util.Comparator.comparingInt(t -> n(t.get("status"))))
					.page("list", 10, AreaSell::trialItem);
			out.put("title", doc.get("title"));
			out.put("intro", doc.get("intro"));
			if (r.pi("page", 1) == 1) {
				out.put("banner", banners(r, "trial"));
				out.put("evaluate", m("title", "精选测评", "intro", doc.get("evaluate"), "list", q(r, "evaluates")
						.newest("time").all().stream().limit(3).map(e -> evaluateItem(r, e)).collect(
								java.util.stream.Collectors.toList())));
				Map<String, Object> env = AreaUser.newRedenv(r);
				if (env != null)
					out.put("redenv", env);
			}
			return out;
		});
		rt.on("getTrialDetail", r -> {
			Map<String, Object> t = trial(r, r.p("tpvid"));
			Map<String, Object> out = trialItem(t);
			List<Map<String, Object>> orders = q(r, "trial_orders").is("tpvid", t.get("tpvid")).newest("apply_time")
					.all();
			// the button (TryOutDetailActivity): 3 applied by this user, 2 ended, 1 open
			map(out.get("version")).put("status", (long) (orders.stream().anyMatch(o -> r.urid().equals(s(o.get(
					"urid")))) ? 3 : today().compareTo(s(t.get("etime"))) > 0 ? 2 : 1));
			out.put("order_count", (long) orders.size());
			out.put("order_list", orders.stream().limit(8).map(o -> (Object) snapOf(r, o.get("urid"))).collect(
					java.util.stream.Collectors.toList()));
			out.put("order_imgurl", t.get("order_imgurl"));
			out.put("report_list", q(r, "trial_reports").is("tpid", t.get("tpid")).newest("time").all().stream().limit(
					3).map(x -> (Object) reportItem(r, x)).collect(java.util.stream.Collectors.toList()));
			out.put("detail", s(t.get("detail")));
			return out;
		});
		rt.on("getTrialPreorder", AUTH, r -> {
			Map<String, Object> t = trial(r, r.p("tpvid"));
			Map<String, Object> out = trialItem(t);
			Map<String, Object> a = myAddress(r, r.p("uaid"));
			out.put("order_count", (long) rel(r, "trial_orders", "tpvid", t.get("tpvid")).size());
			out.put("hint", "请确认收货信息,中选后将按此地址寄送");
			out.put("consignee", a == null ? null : address(a));
			return out;
		});
		rt.on("getTrialOrder", AUTH, r -> {
			Map<String, Object> t = trial(r, r.p("tpvid"));
			if (n(t.get("status")) != 1)
				throw Req.fail("申请已结束");
			if (!rel(r, "trial_orders", "tpvid", t.get("tpvid"), "urid", r.urid()).isEmpty())
				throw Req.fail("你已经申请过了");
			Map<String, Object> a = myAddress(r, r.p("uaid"));
			if (a == null)
				throw Req.fail("请选择收货地址");
			Map<String, Object> o = r.store.add("trial_orders", m("toid", r.store.newId("trial_orders", "toid"),
					"tpvid", t.get("tpvid"), "tpid", t.get("tpid"), "urid", r.urid(), "consignee", address(a),
					"content", r.p("content"), "apply_time", now(), "win", 0L, "order_status", 0L, "shares", 0L));
			return m("toid", o.get("toid"), "msg", "申请成功");
		});
		rt.on("getCommitApplySuccess", AUTH, r -> {
			Map<String, Object> o = myTrialOrder(r, r.p("toid"));
			Map<String, Object> out = trialItem(trial(r, s(o.get("tpvid"))));
			out.put("hint", "申请成功!分享给好友可以提高中选机会");
			out.put("rcmdprod_list", rcmd(r));
			return out;
		});
		rt.on("getTrialShareSucc", AUTH, r -> {
			Map<String, Object> o = myTrialOrder(r, r.p("toid"));
			int shares = bump(o, "shares", 1);
			r.store.save("trial_orders");
			Map<String, Object> out = trialItem(trial(r, s(o.get("tpvid"))));
			out.put("hint", "分享成功!已分享" + shares + "次,中选机会提高了");
			out.put("rcmdprod_list", rcmd(r));
			return out;
		});
		rt.on("getApplicantList", r -> q(r, "trial_orders").is("tpid", r.p("tpid")).newest("apply_time").page("list",
				20, o -> {
					Map<String, Object> u = snapOf(r, o.get("urid"));
					u.put("time", o.get("apply_time"));
					return u;
				}));
		rt.on("getTryOutReportList", r -> {
			Ops.Q q = q(r, "trial_reports").is("tpid", r.p("tpid")).newest("time");
			Map<String, Object> out = q.page("list", 10, x -> reportItem(r, x));
			out.put("all_count", s(q.all().size()));
			out.put("hasimg_count", s(q.all().stream().filter(x -> !list(x.get("imgurls")).isEmpty()).count()));
			return out;
		});
		rt.on("getReportData", AUTH, r -> {
			Map<String, Object> o = q(r, "trial_orders").is("tpvid", r.p("tpvid")).is("urid", r.urid()).all().stream()
					.findFirst().orElse(null);
			if (o == null || n(o.get("win")) != 1)
				throw Req.fail("中选后才能提交试用报告");
			if (!rel(r, "trial_reports", "tpvid", r.p("tpvid"), "urid", r.urid()).isEmpty())
				throw Req.fail("你已经提交过报告了");
			String text = r.p("content");
			try {
				StringBuilder b = new StringBuilder();
				for (Object part : list(Json.parse(text)))
					b.append(part instanceof Map ? s(map(part).getOrDefault("content", map(part).get("answer"))) : s(
							part)).append('\n');
				text = b.toString().trim();
			}
			catch (RuntimeException e) {
				// plain text stays as it is
			}
			Map<String, Object> x = r.store.add("trial_reports", m("trid", r.store.newId("trial_reports", "trid"),
					"tpid", o.get("tpid"), "tpvid", o.get("tpvid"), "urid", r.urid(), "content", text, "imgurls", files(
							r, "img"), "time", now()));
			o.put("order_status", 3L);
			r.store.save("trial_orders");
			return m("id", x.get("trid"), "msg", "报告已提交");
		});
		rt.on("getTrialExpress", AUTH, r -> {
			Map<String, Object> o = q(r, "trial_orders").is("urid", r.urid()).where(x -> s(x.get("toid")).equals(r.p(
					"code")) || s(x.get("tpvid")).equals(r.p("code"))).all().stream().findFirst().orElse(null);
			if (o == null)
				throw Req.fail("申请不存在");
			return logistics(map(o.get("consignee")), map(o.get("express")), s(o.get("apply_time")));
		});
		rt.on("getEvaluatingArticleTab", r -> m("list", list(r.store.doc("categories").get("evaluate"))));
		rt.on("getMoreEvaluatingList", r -> q(r, "evaluates").eq("ecid", r.p("ecid")).newest("time").page("list", 10,
				e -> evaluateItem(r, e)));
		rt.on("getEvaluateDetail", r -> {
			Map<String, Object> e = r.store.find("evaluates", "eeid", r.p("eeid"));
			if (e == null)
				throw Req.fail("文章不存在");
			bump(e, "viewcount", 1);
			r.store.save("evaluates");
			List<Map<String, Object>> comments = q(r, "comments").is("columntype", "10").is("id", e.get("eeid"))
					.newest("time").all();
			return m("isfav", faved(r, "10", s(e.get("eeid"))), "evaluate", evaluateItem(r, e), "detail", s(e.get(
					"detail")), "trial_list", q(r, "trials").is("tpid", e.get("tpid")).map(AreaSell::trialItem),
					"rcmdprod_list", rcmd(r), "comment_count", s(comments.size()), "comment_list", comments.stream()
							.limit(3).map(c -> (Object) comment(r, c)).collect(java.util.stream.Collectors.toList()));
		});
		rt.on("getEvaluateAcclaimSubmit", AUTH, r -> {
			Map<String, Object> e = r.store.find("evaluates", "eeid", r.p("eeid"));
			if (e == null)
				throw Req.fail("文章不存在");
			boolean added = toggle(r, "acclaims", e, "acclaim", "columntype", "10", "id", e.get("eeid"));
			r.store.save("evaluates");
			return m("msg", added ? "已赞" : "已取消赞", "number", e.get("acclaim"));
		});
		rt.on("CommitCommentList", AUTH, r -> {
			if (r.store.find("evaluates", "eeid", r.p("eeid")) == null)
				throw Req.fail("文章不存在");
			Map<String, Object> c = addComment(r, "10", r.p("eeid"), r.p("content"), l(), "", "");
			return m("id", c.get("cmid"), "msg", "评论成功");
		});
		rt.on("getAllCommentList", r -> q(r, "comments").is("columntype", "10").is("id", r.p("eeid")).newest("time")
				.page("list", 10, c -> comment(r, c)));
		rt.on("getVoteProductList", r -> {
			Map<String, Object> out = q(r, "vote_products").most("votecount").page("list", 20, v -> {
				Map<String, Object> o = pick(v, "ehid", "name", "imgurls", "votecount");
				o.put("hasvote", (long) (rel(r, "vote_records", "ehid", v.get("ehid"), "urid", r.urid()).isEmpty() ? 0
						: 1));
				return o;
			});
			out.put("hint", "投出你最想试用的宝贝");
			return out;
		});
		rt.on("choiceVoteSubmit", AUTH, r -> {
			Map<String, Object> v = r.store.find("vote_products", "ehid", r.p("ehid"));
			if (v == null)
				throw Req.fail("宝贝不存在");
			if (!rel(r, "vote_records", "ehid", v.get("ehid"), "urid", r.urid()).isEmpty())
				throw Req.fail("你已经投过了");
			r.store.add("vote_records", m("ehid", v.get("ehid"), "urid", r.urid(), "time", now()));
			bump(v, "votecount", 1);
			r.store.save("vote_products");
			return m("msg", "投票成功", "number", v.get("votecount"));
		});
		rt.on("getVoteSubmit", AUTH, r -> {
			if (r.p("content").trim().isEmpty())
				throw Req.fail("请输入想试用的宝贝");
			r.store.add("vote_suggestions", m("urid", r.urid(), "content", r.p("content"), "time", now()));
			return m("msg", "提交成功");
		});
	}

	// ---- found and health ----

	/** An organization as OrganizationInfo reads it. */
	private static Map<String, Object> org(Req r, Map<String, Object> o) {
		return without(o, "html", "filtertype", "ciid", "diid");
	}

	/** A filter value; the filter dialog's "全部" (all) choice filters nothing. */
	private static String anyOf(String value) {
		return "全部".equals(value) ? "" : value;
	}

	private static void found(Routes rt) {
		rt.on("getDiscover", r -> {
			Map<String, Object> doc = r.store.doc("discover");
			return m("banner", banners(r, "found"), "mall", doc.get("mall"), "function", doc.get("function"), "page",
					1L, "pages", 1L);
		});
		rt.on("getChildTools", r -> m("list", q(r, "tools").map(t -> pick(t, "chid", "name")), "page", 1L, "pages",
				1L));
		rt.on("getSoftwareList", r -> {
			Map<String, Object> out = q(r, "software").eq("tgid", r.p("tgid")).most("downcount").page("list", 20,
					x -> pick(x, "id", "name", "intro", "img", "downurl"));
			out.put("banner", banners(r, "software"));
			return out;
		});
		rt.on("commitDownCount", r -> {
			Map<String, Object> x = r.store.find("software", "id", r.p("sid"));
			if (x == null)
				throw Req.fail("应用不存在");
			bump(x, "downcount", 1);
			r.store.save("software");
			return m("number", x.get("downcount"));
		});
		rt.on("getNearby", r -> m("list", q(r, "orgs").map(o -> org(r, o)), "page", 1L, "pages", 1L));
		rt.on("getOrganizaDetail", r -> {
			Map<String, Object> o = r.store.find("orgs", "id", r.p("id"));
			if (o == null)
				throw Req.fail("机构不存在");
			Map<String, Object> out = org(r, o);
			out.put("isfav", (long) (faved(r, "8", s(o.get("id"))) ? 1 : 0));
			return out;
		});
		rt.on("getFilter", r -> {
			Map<String, Object> f = map(r.store.doc("org_filters").get(r.has("filtertype") ? r.p("filtertype") : "1"));
			List<Object> division = new ArrayList<>();
			for (Object p : list(r.store.doc("regions").get("province")))
				for (Object c : list(map(p).get("city")))
					if (s(map(c).get("ciid")).equals(r.p("id")))
						division.addAll(list(map(c).get("division")));
			return m("division", division, "tags", f.get("tags"), "fitage", f.get("fitage"));
		});
		rt.on("getOrganizaList", r -> {
			// 1097 lists the type 2 places (the app sends no filtertype for them), 1098 the type 1 ones
			Ops.Q q = q(r, "orgs").is("type", r.p("datatype").equals("1097") ? 2 : 1).eq("filtertype", r.p(
					"filtertype")).eq("ciid", r.p("ciid")).eq("diid", r.p("diid"))
					.like(anyOf(r.p("tags")), "tags").like(anyOf(r.p("fitage")), "fitage");
			return q.page("list", 10, o -> org(r, o));
		});
		rt.on("getHealthIndex", r -> {
			String city = "", ciid = "";
			for (Object p : list(r.store.doc("regions").get("province")))
				for (Object c : list(map(p).get("city"))) {
					if (s(map(c).get("ciid")).equals(r.p("pcdid")))
						city = s(map(c).get("name"));
					// the weather city is chosen down to a division (CitySettingsActivity EndType 2)
					for (Object d : list(map(c).get("division")))
						if (s(map(d).get("diid")).equals(r.p("pcdid")))
							city = s(map(d).get("name"));
					if (ciid.isEmpty() && !city.isEmpty())
						ciid = s(map(c).get("ciid"));
				}
			// dno: 1 today, 2 tomorrow, 3 the day after
			int dno = Math.max(1, r.pi("dno", 1));
			Map<String, Object> w = without(q(r, "weather").is("ciid", ciid).is("dno", dno).all().stream().findFirst()
					.orElseThrow(() -> Req.fail("暂无天气")), "ciid", "dno");
			w.put("title", city);
			w.put("date", java.time.LocalDate.now().plusDays(dno - 1).toString());
			w.put("last", now());
			return m("weatherinfo", w, "suggest", q(r, "suggestions").eq("hcid", r.p("hcid")).all(), "page", 1L,
					"pages", 1L);
		});
	}

	static void register(Routes rt) {
		sell(rt);
		trials(rt);
		found(rt);
	}
}
