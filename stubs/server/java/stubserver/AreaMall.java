package stubserver;

import static stubserver.AreaCommon.addComment;
import static stubserver.AreaCommon.banners;
import static stubserver.Ops.*;
import static stubserver.Routes.AUTH;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mall (products, cart, orders, addresses, vouchers, after-sale) and the one-yuan draws (indiana).
 * Orders are stored unpaid: the pay part of a reply is the payload a pay SDK would get, and nothing
 * here ever marks an order paid.
 */
final class AreaMall {

	private AreaMall() {
	}

	static final String[] SUB_STATUS = { "待付款", "待发货", "已发货", "已完成", "", "已取消" };
	/** The stored states above as the app's SubOrderInfo.OrderStatus codes (unpaid, paid, delivering, received, -, cancelled). */
	static final long[] APP_STATUS = { 1, 2, 10, 28, 0, 99 };

	// ---- products ----

	/** A product as ProductInfo reads it (everything on one level). */
	static Map<String, Object> productItem(Map<String, Object> p) {
		return pick(p, "spid", "thumbnail", "name", "flag", "score", "sold", "comments", "msmsg", "cgmsg", "dutyfree",
				"ptype", "filter", "inventory", "gift");
	}

	static double price(Map<String, Object> inv) {
		return d(map(inv.get("cprice")).get("price"));
	}

	/** {product, inventory} of an inventory id, or null. */
	static Map<String, Object>[] inv(Req r, String siid) {
		for (Map<String, Object> p : r.store.all("products")) {
			for (Object i : list(p.get("inventory"))) {
				if (s(map(i).get("siid")).equals(siid)) {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					Map<String, Object>[] pair = new Map[] { p, map(i) };
					return pair;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> act(Req r, String said) {
		Map<String, Object> a = r.store.find("acts", "said", said);
		return a == null ? null : pick(a, "said", "name", "imgurl", "intro", "prom");
	}

	/** An activity with its products, as ActsItemInfo reads it. */
	private static Map<String, Object> actItem(Req r, Map<String, Object> a) {
		return m("act", pick(a, "said", "name", "imgurl", "intro", "prom"), "showtype", a.get("showtype"), "coverurl", a
				.get("coverurl"), "prodlist", q(r, "products").is("said", a.get("said")).map(AreaMall::productItem));
	}

	/** Products filtered by the list parameters and sorted by sort. */
	private static Map<String, Object> productSheet(Req r, Ops.Q q) {
		// a category picks its own products and those of its sub-categories
		String scid = r.p("scid");
		if (!scid.isEmpty()) {
			List<String> ids = new ArrayList<>(List.of(scid));
			for (Object c : list(r.store.doc("categories").get("mall"))) {
				if (s(map(c).get("scid")).equals(scid))
					for (Object sub : list(map(c).get("subcate")))
						ids.add(s(map(sub).get("scid")));
			}
			q.where(p -> ids.contains(s(p.get("scid"))));
		}
		q.eq("sbid", r.p("sbid"));
		double min = d(r.p("minprice")), max = d(r.p("maxprice"));
		q.where(p -> {
			double pr = list(p.get("inventory")).isEmpty() ? 0 : price(map(list(p.get("inventory")).get(0)));
			return pr >= min && (max <= 0 || pr <= max);
		});
		if (r.has("pmids")) {
			// a JSON array of ids (MallCategoryFragment) or a comma list
			List<String> want = List.of(r.p("pmids").replaceAll("[\\[\\]\" ]", "").split(","));
			q.where(p -> list(p.get("pmids")).stream().anyMatch(x -> want.contains(s(x))));
		}
		Comparator<Map<String, Object>> byPrice = Comparator.comparingDouble(p -> list(p.get("inventory")).isEmpty() ? 0
				: price(map(list(p.get("inventory")).get(0))));
		// the app's ProdListActivity.SortType: 1 price up, 2 price down, 3 newest, 4 sold, 5 discount
		switch (r.p("sort")) {
		case "1":
			q.sort(byPrice);
			break;
		case "2":
			q.sort(byPrice.reversed());
			break;
		case "3":
			q.sort(Comparator.comparingLong((Map<String, Object> p) -> Long.parseLong(s(p.get("spid")))).reversed());
			break;
		case "4":
			q.most("sold");
			break;
		case "5":
			q.sort(Comparator.comparingDouble(p -> {
				Map<String, Object> i = map(list(p.get("inventory")).get(0));
				double old = d(map(i.get("oprice")).get("price"));
				return old <= 0 ? 1 : price(i) / old;
			}));
			break;
		default:
		}
		return q.page("list", 10, AreaMall::productItem);
	}

	// ---- cart and orders ----

	static Map<String, Object> address(Map<String, Object> a) {
		Map<String, Object> out = pick(a, "uaid", "name", "phone", "address", "region", "ciid", "invoice");
		out.put("isdefault", (long) n(a.get("isdefault")));
		out.put("default", s(a.get("isdefault")));
		return out;
	}

	/** The given address of the session user, else the default one, else null. */
	static Map<String, Object> myAddress(Req r, String uaid) {
		List<Map<String, Object>> mine = rel(r, "addresses", "urid", r.urid());
		for (Map<String, Object> a : mine) {
			if (s(a.get("uaid")).equals(uaid))
				return a;
		}
		for (Map<String, Object> a : mine) {
			if (n(a.get("isdefault")) == 1)
				return a;
		}
		return mine.isEmpty() ? null : mine.get(0);
	}

	/** [{siid, number, selected}] of an inventory parameter. */
	static List<Map<String, Object>> lines(Req r, String json) {
		List<Map<String, Object>> out = new ArrayList<>();
		try {
			for (Object o : list(Json.parse(json)))
				out.add(map(o));
		}
		catch (RuntimeException e) {
			throw Req.fail("商品信息有误");
		}
		return out;
	}

	/** Lines grouped by merchant as MerchantInfo reads them; only selected lines count in the amounts. */
	static List<Object> merchants(Req r, List<Map<String, Object>> lines) {
		Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
		for (Map<String, Object> line : lines) {
			Map<String, Object>[] pi = inv(r, s(line.get("siid")));
			if (pi == null)
				continue;
			String smid = s(pi[0].get("smid"));
			Map<String, Object> g = groups.get(smid);
			if (g == null) {
				Map<String, Object> mer = r.store.find("merchants", "smid", smid);
				g = m("merchant", pick(mer, "smid", "name", "imgurl"), "sendmsg", mer == null ? "" : mer.get(
						"sendmsg"), "prominfo", l(), "freight", mer == null ? "0.00" : s(mer.get("freight")), "count",
						"0", "amount", "0.00", "mlist", l());
				groups.put(smid, g);
			}
			int number = Math.max(1, n(line.get("number")));
			boolean selected = !"0".equals(s(line.get("selected")));
			Map<String, Object> item = productItem(pi[0]);
			item.put("inventory", l(pi[1]));
			item.put("number", (long) number);
			item.put("selected", (long) (selected ? 1 : 0));
			list(g.get("mlist")).add(item);
			if (selected) {
				g.put("count", s(n(g.get("count")) + number));
				g.put("amount", money(d(g.get("amount")) + price(pi[1]) * number));
			}
		}
		return new ArrayList<>(groups.values());
	}

	static int cartCount(Req r) {
		int n = 0;
		for (Map<String, Object> c : rel(r, "carts", "urid", r.urid()))
			n += n(c.get("number"));
		return n;
	}

	/** The pay part of an order reply; nothing is charged, the order stays unpaid. */
	static Map<String, Object> pay(Req r, String paytype, String code, double amount, String subject) {
		// the app sends its choice (2 UnionPay, 3 Alipay, 4 WeChat); the reply names the SDK (6 Alipay)
		int pt = paytype.isEmpty() || paytype.equals("3") ? 6 : n(paytype);
		String payinfo;
		// Registers the shop and indiana request handlers, which read and write collections of
		// maps in r.store and save each collection they change. The product and cart handlers
		// share inv, which finds a product and inventory pair by siid, and merchants, which groups
		// lines by the product's smid and sums count and amount over selected lines only.
		// commitOrder turns those groups into one order whose suborders are coded code-1, code-2
		// and so on, marks the chosen vouchers used, clears the bought cart lines unless quick is
		// "1", and returns pay's reply. Later handlers find a suborder through myOrderSub:
		// cancelOrder moves status 0 to 5, and confirmRceive moves 2 to 3. commitIndianaOrder
		// lowers rest_count only when balancePays reports success.
		if (pt == 4)
			payinfo = Json.write(m("appid", "wx_stand_in", "partnerid", "1900000000", "prepayid", "wx" + code,
					"noncestr", token().substring(0, 16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"package", "Sign=WXPay", "sign", sha1((code + amount).getBytes())));
		else
			payinfo = "partner=\"stand_in\"&out_trade_no=\"" + code + "\"&subject=\"" + subject + "\"&total_fee=\""
					+ money(amount) + "\"";
		return m("code", code, "pay", m("paytype", (long) pt, "payinfo", payinfo, "paystatus", 0L));
	}

	private static Map<String, Object> myOrderSub(Req r, String subcode) {
		for (Map<String, Object> o : rel(r, "orders", "urid", r.urid())) {
			for (Object sub : list(o.get("suborders"))) {
				if (s(map(sub).get("subcode")).equals(subcode))
					return map(sub);
			}
		}
		throw Req.fail("订单不存在");
	}

	private static Map<String, Object> orderOf(Req r, Map<String, Object> sub) {
		for (Map<String, Object> o : r.store.all("orders")) {
			if (list(o.get("suborders")).contains(sub))
				return o;
		}
		return m();
	}

	private static List<Object> buttons(int status) {
		switch (status) {
		case 0:
			return l(m("type", 6L, "name", "去付款"), m("type", 3L, "name", "取消订单"));
		case 1:
			return l(m("type", 1L, "name", "联系客服"));
		case 2:
			return l(m("type", 2L, "name", "查看物流"), m("type", 5L, "name", "确认收货"));
		case 3:
			// the app's 7 is the after-sale of one line, offered on the lines themselves
			return l(m("type", 4L, "name", "评价"));
		default:
			return l();
		}
	}

	/** A mall order as NewOrderInfo reads it. */
	static Map<String, Object> orderItem(Map<String, Object> o) {
		List<Object> subs = new ArrayList<>();
		for (Object x : list(o.get("suborders"))) {
			Map<String, Object> sub = map(x);
			int st = n(sub.get("status"));
			int count = 0;
			for (Object i : list(sub.get("inventory")))
				count += n(map(i).get("number"));
			subs.add(m("merchant", sub.get("merchant"), "subcode", sub.get("subcode"), "subordermsg", SUB_STATUS[Math
					.min(st, 5)], "suborderstatus", st == 3 && n(sub.get("commented")) == 1 ? 30L : APP_STATUS[Math
							.min(st, 5)], "amount", sub.get("amount"), "finalprice", sub.get(
							"finalprice"), "freight", sub.get("freight"), "prominfo", l(), "inventory", sub.get(
									"inventory"), "btn_display", buttons(st), "message", s(sub.get("message")),
					"count", s(count)));
		}
		return m("consignee", o.get("consignee"), "code", o.get("code"), "amount", o.get("amount"), "time", o.get(
				"time"), "pay", m("paytype", o.get("paytype"), "paystatus", (long) (n(o.get("status")) == 0 ? 0 : 1),
						"payinfo", o.get("payinfo")), "vouchermsg", s(o.get("vouchermsg")), "voucherlist", list(o.get(
								"voucherlist")), "suborderlist", subs);
	}

	/** Logistics of an order part (LogisticsSheetInfo). */
	static Map<String, Object> logistics(Map<String, Object> consignee, Map<String, Object> express, String time) {
		List<Object> trace = new ArrayList<>(list(express.get("trace")));
		if (trace.isEmpty())
			trace.add(m("content", express.isEmpty() ? "订单已提交,等待发货" : "商品已发出", "time", time));
		return m("consignee", consignee, "express", trace, "order", m("ecode", s(express.get("ecode")), "company", s(
				express.get("company")), "phone", s(express.get("phone")), "time", s(express.getOrDefault("time",
						time))), "page", 1L, "pages", 1L);
	}

	private static Map<String, Object> myVoucher(Req r, String code) {
		Map<String, Object> v = q(r, "vouchers").is("urid", r.urid()).is("code", code).all().stream().findFirst()
				.orElse(null);
		if (v == null)
			throw Req.fail("优惠券不存在");
		return v;
	}

	private static void mall(Routes rt) {
		rt.on("getProductDetail", r -> {
			Map<String, Object> p = r.store.find("products", "spid", r.p("spid"));
			if (p == null)
				throw Req.fail("商品不存在");
			Map<String, Object> mer = r.store.find("merchants", "smid", p.get("smid"));
			Map<String, Object> other = m("freight", s(p.getOrDefault("freight", mer == null ? "0" : mer.get(
					"freight"))), "hint", s(p.get("hint")), "intro", s(p.get("intro")), "phone", mer == null ? "" : s(mer
							.get("phone")), "detail", richText(r, p.get("detail"), p.get("thumbnail")), "act", act(r,
									s(p.get("said"))));
			return m("item", productItem(p), "otherinfo", other, "evaluate_list", q(r, "evaluates").is("spid", p.get(
					"spid")).map(e -> pick(e, "eeid", "viewcount", "acclaim", "imgurl", "title")), "rcmdactlist", q(r,
							"acts").all().stream().limit(2).map(a -> act(r, s(a.get("said")))).collect(
									java.util.stream.Collectors.toList()), "rcmdprodlist", q(r, "products").is("scid", p
											.get("scid")).where(x -> x != p).map(AreaMall::productItem));
		});
		rt.on("add2ShoppingCart", AUTH, r -> {
			Map<String, Object>[] pi = inv(r, r.p("siid"));
			if (pi == null)
				throw Req.fail("商品不存在");
			int number = Math.max(1, r.pi("number", 1));
			List<Map<String, Object>> mine = rel(r, "carts", "urid", r.urid(), "siid", r.p("siid"));
			int total = number + (mine.isEmpty() ? 0 : n(mine.get(0).get("number")));
			if (total > n(pi[1].get("inventory")))
				throw Req.fail("库存不足");
			if (mine.isEmpty())
				r.store.add("carts", m("urid", r.urid(), "siid", r.p("siid"), "spid", pi[0].get("spid"), "number",
						(long) number, "selected", 1L, "time", now()));
			else {
				mine.get(0).put("number", (long) total);
				r.store.save("carts");
			}
			return m("number", (long) cartCount(r), "msg", "已加入购物车");
		});
		rt.on("editShoppingCart", AUTH, r -> {
			for (Map<String, Object> line : lines(r, r.p("inventory"))) {
				for (Map<String, Object> c : rel(r, "carts", "urid", r.urid(), "siid", line.get("siid"))) {
					c.put("number", (long) Math.max(1, n(line.get("number"))));
					c.put("selected", (long) ("0".equals(s(line.get("selected"))) ? 0 : 1));
				}
			}
			r.store.save("carts");
			return m("number", (long) cartCount(r));
		});
		rt.on("getShoppingCartList", AUTH, r -> {
			List<Map<String, Object>> mine = q(r, "carts").is("urid", r.urid()).newest("time").all();
			return m("count", s(cartCount(r)), "list", merchants(r, mine));
		});
		rt.on("deleteShoppingCart", AUTH, r -> {
			List<String> ids = List.of(r.p("siid").split(","));
			r.store.all("carts").removeIf(c -> r.urid().equals(s(c.get("urid"))) && ids.contains(s(c.get("siid"))));
			r.store.save("carts");
			return m("number", (long) cartCount(r), "msg", "已删除");
		});
		rt.on("getCartNumInfo", r -> m("number", (long) cartCount(r)));
		rt.on("preOrder", AUTH, r -> {
			List<Object> groups = merchants(r, lines(r, r.p("inventory")));
			double amount = 0;
			for (Object g : groups)
				amount += d(map(g).get("amount")) + d(map(g).get("freight"));
			double total = amount;
			Map<String, Object> addr = myAddress(r, r.p("uaid"));
			return m("consignee", addr == null ? null : address(addr), "list", groups, "orderamount", total,
					"hasdutyfree", 0L, "idcard_list", l(), "idcard_intro", "", "voucher_list", q(r, "vouchers").is(
							"urid", r.urid()).is("status", "0").where(v -> d(v.get("condition")) <= total).map(
									v -> without(v, "urid")), "redenv", d(r.user.get("money")));
		});
		rt.on("commitOrder", AUTH, r -> {
			List<Map<String, Object>> lines = lines(r, r.p("inventory"));
			List<Object> groups = merchants(r, lines);
			if (groups.isEmpty())
				throw Req.fail("请选择商品");
			Map<String, Object> addr = myAddress(r, r.p("uaid"));
			if (addr == null)
				throw Req.fail("请选择收货地址");
			Map<String, String> messages = new LinkedHashMap<>();
			if (r.has("message")) {
				try {
					for (Object o : list(Json.parse(r.p("message"))))
						messages.put(s(map(o).get("smid")), s(map(o).get("msg")));
				}
				catch (RuntimeException e) {
					// a message that is no JSON is left out
				}
			}
			String code = "M" + r.store.newId("orders", "seq");
			double total = 0;
			List<Object> subs = new ArrayList<>();
			int k = 0;
			for (Object g : groups) {
				Map<String, Object> mg = map(g);
				List<Object> inv = new ArrayList<>();
				for (Object it : list(mg.get("mlist"))) {
					Map<String, Object> item = map(it), i = map(list(item.get("inventory")).get(0));
					inv.add(m("spid", item.get("spid"), "siid", i.get("siid"), "name", item.get("name"), "price", money(
							price(i)), "number", item.get("number"), "spec", s(i.get("spec")), "imgurl", item.get(
									"thumbnail"), "aftersale", 0L));
				}
				double amount = d(mg.get("amount")) + d(mg.get("freight"));
				total += amount;
				String smid = s(map(mg.get("merchant")).get("smid"));
				subs.add(m("subcode", code + "-" + (++k), "smid", smid, "merchant", mg.get("merchant"), "status", 0L,
						"amount", money(amount), "finalprice", money(amount), "freight", mg.get("freight"), "inventory",
						inv, "message", messages.getOrDefault(smid, "")));
			}
			List<Object> used = new ArrayList<>();
			String vouchermsg = "";
			if (r.has("vouchers")) {
				List<Object> codes;
				try {
					codes = list(Json.parse(r.p("vouchers")));
				}
				catch (RuntimeException e) {
					codes = l(r.p("vouchers"));
				}
				for (Object c : codes) {
					if (s(c).isEmpty() || s(c).equals("0"))
						continue; // the "no voucher" choice
					Map<String, Object> v = myVoucher(r, s(c));
					if (!"0".equals(s(v.get("status"))) || d(v.get("condition")) > total)
						throw Req.fail("优惠券不可用");
					v.put("status", "1");
					total = Math.max(0, total - d(v.get("price")));
					used.add(without(v, "urid"));
					vouchermsg = "已使用优惠券 " + money(d(v.get("price"))) + " 元";
				}
				r.store.save("vouchers");
			}
			Map<String, Object> o = r.store.add("orders", m("seq", code.substring(1), "code", code, "urid", r.urid(),
					"time", now(), "amount", money(total), "paytype", (long) (r.has("paytype") ? r.pi("paytype", 6)
							: 6), "status", 0L, "consignee", address(addr), "idcard", r.p("idcard"), "voucherlist", used,
					"vouchermsg", vouchermsg, "suborders", subs));
			if (!"1".equals(r.p("quick"))) {
				List<Object> bought = new ArrayList<>();
				for (Map<String, Object> line : lines)
					bought.add(s(line.get("siid")));
				r.store.all("carts").removeIf(c -> r.urid().equals(s(c.get("urid"))) && bought.contains(s(c.get(
						"siid"))));
				r.store.save("carts");
			}
			if (total <= 0) { // a voucher paid it all: nothing is left to pay
				o.put("status", 1L);
				for (Object sub : subs)
					map(sub).put("status", 1L);
			}
			Map<String, Object> out = pay(r, r.p("paytype"), code, total, "商城订单");
			o.put("payinfo", map(out.get("pay")).get("payinfo"));
			o.put("paytype", map(out.get("pay")).get("paytype")); // the SDK to pay again with
			r.store.save("orders");
			return out;
		});
		rt.on("commitOOSNotify", AUTH, r -> {
			if (inv(r, r.p("siid")) == null)
				throw Req.fail("商品不存在");
			if (rel(r, "oos_notify", "urid", r.urid(), "siid", r.p("siid")).isEmpty())
				r.store.add("oos_notify", m("urid", r.urid(), "siid", r.p("siid"), "time", now()));
			return m("notifystatus", 1L, "msg", "到货后会通知您");
		});
		rt.on("checkVoucher", AUTH, r -> {
			Map<String, Object> v = myVoucher(r, r.p("voucher"));
			double amount = 0;
			for (Object g : merchants(r, lines(r, r.p("inventory"))))
				amount += d(map(g).get("amount"));
			if (!"0".equals(s(v.get("status"))))
				throw Req.fail("优惠券已使用或已过期");
			if (d(v.get("condition")) > amount)
				throw Req.fail("订单满" + s(v.get("condition")) + "元才能使用");
			return without(v, "urid");
		});
		rt.on("cancelOrder", AUTH, r -> {
			Map<String, Object> sub = myOrderSub(r, r.p("subcode"));
			if (n(sub.get("status")) != 0)
				throw Req.fail("当前状态不能取消");
			sub.put("status", 5L);
			sub.put("cancel", r.p("samid"));
			r.store.save("orders");
			return m("msg", "订单已取消");
		});
		rt.on("confirmRceive", AUTH, r -> {
			Map<String, Object> sub = myOrderSub(r, r.p("subcode"));
			if (n(sub.get("status")) != 2)
				throw Req.fail("当前状态不能确认收货");
			sub.put("status", 3L);
			r.store.save("orders");
			return m("msg", "已确认收货");
		});
		rt.on("afterSaleMsg", r -> m("list", list(map(r.store.doc("causes")).get(r.has("type") ? r.p("type") : "1")),
				"page", 1L, "pages", 1L));
		rt.on("commitAfterSale", AUTH, r -> {
			Map<String, Object> sub = myOrderSub(r, r.p("code"));
			Map<String, Object> line = null;
			for (Object i : list(sub.get("inventory"))) {
				if (s(map(i).get("siid")).equals(r.p("siid")))
					line = map(i);
			}
			if (line == null)
				throw Req.fail("订单中没有这件商品");
			if (r.pi("number", 1) > n(line.get("number")))
				throw Req.fail("数量超过购买数量");
			line.put("aftersale", 1L);
			r.store.save("orders");
			Map<String, Object> a = r.store.add("aftersales", m("asid", r.store.newId("aftersales", "asid"), "urid", r
					.urid(), "code", r.p("code"), "siid", r.p("siid"), "number", (long) r.pi("number", 1), "samiid", r.p(
							"samiid"), "cause", r.p("cause"), "imgs", files(r, "img"), "status", 0L, "time", now()));
			return m("id", a.get("asid"), "msg", "申请已提交");
		});
		rt.on("getWaiter", r -> m("waiter", snap(r.store.find("users", "urid", r.store.doc("service").get(
				"urid")))));
		rt.on("getOrderInventoryList", AUTH, r -> {
			Map<String, Object> sub = myOrderSub(r, r.p("code"));
			return m("inventory", sub.get("inventory"), "time", orderOf(r, sub).get("time"), "page", 1L, "pages", 1L);
		});
		rt.on("commitProductComment", AUTH, r -> {
			Map<String, Object> sub = myOrderSub(r, r.p("code"));
			if (n(sub.get("status")) != 3)
				throw Req.fail("确认收货后才能评价");
			int k = 0;
			for (Map<String, Object> c : lines(r, r.p("commentjson"))) {
				Map<String, Object>[] pi = inv(r, s(c.get("siid")));
				if (pi == null)
					continue;
				Map<String, Object> rec = addComment(r, "17", s(pi[0].get("spid")), s(c.get("content")), l(), "", "");
				rec.put("score", d(c.get("score")));
				rec.put("spec", s(pi[1].get("spec")));
				k++;
			}
			r.store.save("comments");
			sub.put("commented", 1L);
			r.store.save("orders");
			return m("number", (long) k, "msg", "评价成功");
		});
		rt.on("getAddressList", AUTH, r -> q(r, "addresses").is("urid", r.urid()).page("list", 50,
				AreaMall::address));
		rt.on("operateAddress", AUTH, r -> {
			if (r.p("name").trim().isEmpty() || r.p("phone").trim().isEmpty() || r.p("address").trim().isEmpty())
				throw Req.fail("请填写完整的收货信息");
			Map<String, Object> a = r.p("datatype").equals("1203") ? q(r, "addresses").is("urid", r.urid()).is("uaid",
					r.p("uaid")).all().stream().findFirst().orElse(null) : null;
			if (r.p("datatype").equals("1203") && a == null)
				throw Req.fail("地址不存在");
			if (a == null)
				a = r.store.add("addresses", m("uaid", r.store.newId("addresses", "uaid"), "urid", r.urid()));
			boolean def = r.p("default").equals("1") || rel(r, "addresses", "urid", r.urid()).size() == 1;
			a.putAll(m("name", r.p("name"), "phone", r.p("phone"), "ciid", r.p("ciid"), "region", r.p("city"),
					"address", r.p("address"), "invoice", m("type", (long) r.pi("invoicetype", 0), "title", r.p(
							"invoicetitle"))));
			if (def)
				for (Map<String, Object> x : rel(r, "addresses", "urid", r.urid()))
					x.put("isdefault", (long) (x == a ? 1 : 0));
			r.store.save("addresses");
			return m("id", a.get("uaid"), "uaid", a.get("uaid"), "msg", "已保存");
		});
		rt.on("deleteAddress", AUTH, r -> {
			Map<String, Object> a = q(r, "addresses").is("urid", r.urid()).is("uaid", r.p("uaid")).all().stream()
					.findFirst().orElse(null);
			if (a == null)
				throw Req.fail("地址不存在");
			r.store.remove("addresses", a);
			return m("msg", "已删除");
		});
		rt.on("setDefaultAddress", AUTH, r -> {
			List<Map<String, Object>> mine = rel(r, "addresses", "urid", r.urid());
			if (mine.stream().noneMatch(a -> s(a.get("uaid")).equals(r.p("uaid"))))
				throw Req.fail("地址不存在");
			for (Map<String, Object> a : mine)
				a.put("isdefault", (long) (s(a.get("uaid")).equals(r.p("uaid")) ? 1 : 0));
			r.store.save("addresses");
			return m("msg", "已设为默认地址");
		});
		rt.on("getMallWaiter", r -> {
			Map<String, Object> p = r.store.find("products", "spid", r.p("spid"));
			Map<String, Object> mer = r.store.find("merchants", "smid", r.has("smid") ? r.p("smid") : p == null ? ""
					: s(p.get("smid")));
			Map<String, Object> w = user(r, mer != null ? s(mer.get("waiter")) : s(r.store.doc("service").get(
					"urid")));
			Map<String, Object> waiter = snap(w);
			waiter.put("imgurl", waiter.get("avatar"));
			return m("show", 1L, "phone", mer == null ? s(r.store.doc("service").get("phone")) : s(mer.get("phone")),
					"content", "您好,我是" + s(waiter.get("name")) + ",请问有什么可以帮您?", "time", now(), "waiter",
					waiter);
		});
		rt.on("getPointInfo", AUTH, r -> {
			if (rel(r, "point_log", "urid", r.urid(), "cause", "每日签到").stream().anyMatch(x -> s(x.get("time"))
					.startsWith(today())))
				throw Req.fail("今天已经领过了,明天再来吧");
			points(r, 5, "每日签到");
			return m("point", "5", "msg", "签到成功,获得5个M币");
		});
		rt.on("getPromsCategoeyInfo", r -> m("promlist", r.store.all("proms"), "catelist", list(r.store.doc(
				"categories").get("actcate"))));
		rt.on("getCategoryBrandInfo#1399", r -> m("list", q(r, "brands").like(r.p("keyword"), "name", "capital")
				.all()));
		rt.on("getCategoryBrandInfo", r -> m("promlist", r.store.all("proms"), "catelist", list(r.store.doc("categories").get(
				"mall"))));
		rt.on("getMallMainInfo", r -> {
			boolean signed = rel(r, "point_log", "urid", r.urid(), "cause", "每日签到").stream().anyMatch(x -> s(x
					.get("time")).startsWith(today()));
			Map<String, Object> out = m("banner", banners(r, "mall"), "givepoint", (long) (signed ? 1 : 0),
					"seckilllist", q(r, "products").where(p -> Boolean.TRUE.equals(p.get("seckill"))).map(
							AreaMall::productItem), "rcmdactlist", q(r, "acts").map(a -> actItem(r, a)),
					"rcmdprodlist", q(r, "products").most("sold").all().stream().limit(6).map(AreaMall::productItem)
							.collect(java.util.stream.Collectors.toList()));
			Map<String, Object> env = AreaUser.newRedenv(r);
			if (env != null)
				out.put("redenv", env);
			return out;
		});
		rt.on("getActsDetail", r -> {
			Map<String, Object> out = productSheet(r, q(r, "products").eq("said", r.p("said")));
			Map<String, Object> a = r.store.find("acts", "said", r.p("said"));
			if (a != null) {
				out.put("act", act(r, r.p("said")));
				out.put("coverurl", a.get("coverurl"));
				out.put("hint", s(a.get("intro")));
			}
			return out;
		});
		rt.on("getSecKillProdList", r -> productSheet(r, q(r, "products").where(p -> Boolean.TRUE.equals(p.get(
				"seckill")))));
		rt.on("getSearchProdList", r -> {
			Map<String, Object> out = productSheet(r, q(r, "products").eq("said", r.p("said")).like(r.p("keywords"),
					"name", "intro"));
			out.put("hint", list(out.get("list")).isEmpty() ? "没有找到相关商品" : "");
			return out;
		});
		rt.on("getProdList", r -> productSheet(r, q(r, "products")));
		rt.on("getActList", r -> q(r, "acts").eq("sacid", r.p("sacid")).page("list", 10, a -> actItem(r, a)));
		// the app's list reads status "1" as usable and shows those first (stored: "0" unused, "1" used)
		rt.on("getVouchersList", AUTH, r -> q(r, "vouchers").is("urid", r.urid()).sort(Comparator.comparing(
				(Map<String, Object> v) -> s(v.get("status")))).page("list", 20, v -> {
					Map<String, Object> out = without(v, "urid");
					out.put("status", "0".equals(s(v.get("status"))) ? "1" : "2");
					return out;
				}));
		rt.on("getExpressList", AUTH, r -> {
			Map<String, Object> sub = myOrderSub(r, r.p("code"));
			Map<String, Object> o = orderOf(r, sub);
			return logistics(map(o.get("consignee")), map(sub.get("express")), s(o.get("time")));
		});
	}

	// ---- indiana (one-yuan draws) ----

	static Map<String, Object> period(Req r, Map<String, Object> p) {
		Map<String, Object> out = pick(p, "ipvid", "code", "total_count", "rest_count", "multiple", "max", "stage",
				"stage_msg", "stage_tmsg", "stage_cmsg", "join_msg", "nipvid", "tips");
		// the period's paid records, as getAwardRecord 1700 lists them
		out.put("order_count", (long) rel(r, "indiana_orders", "ipvid", p.get("ipvid"), "status", 1).size());
		return out;
	}

	/** A draw as SellProductInfo reads it: its product with the period under "version". */
	static Map<String, Object> drawItem(Req r, Map<String, Object> p) {
		Map<String, Object> out = m();
		out.putAll(map(p.get("product")));
		out.put("version", period(r, p));
		return out;
	}

	private static Map<String, Object> draw(Req r, String ipvid) {
		Map<String, Object> p = r.store.find("indiana", "ipvid", ipvid);
		if (p == null)
			throw Req.fail("活动不存在");
		return p;
	}

	private static void indiana(Routes rt) {
		rt.on("getIndianaIndex", r -> {
			Ops.Q q = q(r, "indiana");
			if (r.p("sort").equals("2")) // IndianaFragment.SortType: 2 latest, 3 soonest (fewest left)
				q.newest("time");
			if (r.p("sort").equals("3"))
				q.sort(Comparator.comparingInt(p -> n(p.get("rest_count"))));
			return q.sort(Comparator.comparingInt(p -> n(p.get("stage")))).page("list", 10, p -> drawItem(r, p));
		});
		rt.on("getSearchIndianaAllProducts", r -> q(r, "indiana").eq("icid", r.p("icid")).where(p -> contains(map(p
				.get("product")).get("name"), r.p("keyword"))).page("list", 10, p -> drawItem(r, p)));
		rt.on("getIndianaDetail", r -> {
			Map<String, Object> p = draw(r, r.p("ipvid"));
			int mine = rel(r, "indiana_orders", "ipvid", p.get("ipvid"), "urid", r.urid(), "status", 1).stream()
					.mapToInt(o -> n(o.get("number"))).sum();
			Map<String, Object> out = m("product", map(p.get("product")), "version", period(r, p), "otherinfo", m(
					"intro", s(map(p.get("product")).get("intro")), "detail", richText(r, map(p.get("product")).get(
							"intro"), list(map(p.get("product")).get("imgurls")).toArray()), "time", s(p.get("time")), "myrobnum", s(mine),
							"awardnum", s(p.get("awardnum"))), "winner_count", (long) q(r,
									"indiana").is("ipid", p.get("ipid")).where(x -> !s(x.get("winner")).isEmpty())
									.all().size());
			if (!s(p.get("winner")).isEmpty())
				out.put("user", snapOf(r, p.get("winner")));
			return out;
		});
		// a visitor may join a draw too, with a phone number to hear the result (IndianaOrderConfirmActivity)
		rt.on("getIndianaPreOrder", r -> {
			Map<String, Object> p = draw(r, r.p("ipvid"));
			if (n(p.get("stage")) != 1)
				throw Req.fail("本期已结束");
			Map<String, Object> out = drawItem(r, p);
			out.put("redenv", r.anon() ? 0.0 : d(r.user.get("money")));
			return out;
		});
		rt.on("commitIndianaOrder", r -> {
			Map<String, Object> p = draw(r, r.p("ipvid"));
			int number = r.pi("number", 0);
			if (r.anon() && !r.p("phone").matches("1\\d{10}"))
				throw Req.fail("请输入手机号码");
			if (n(p.get("stage")) != 1)
				throw Req.fail("本期已结束");
			if (number < 1 || number > n(p.get("rest_count")) || n(p.get("max")) > 0 && number > n(p.get("max")))
				throw Req.fail("参与人次不正确");
			String code = "I" + r.store.newId("indiana_orders", "seq");
			double price = number * d(p.getOrDefault("price", 1));
			long status = 0;
			if (balancePays(r, price, "一元夺宝 " + s(map(p.get("product")).get("name")))) {
				bump(p, "rest_count", -number);
				r.store.save("indiana");
				status = 1;
			}
			r.store.add("indiana_orders", m("seq", code.substring(1), "code", code, "ipvid", p.get("ipvid"), "ipid", p
					.get("ipid"), "urid", r.urid(), "number", (long) number, "phone", r.p("phone"), "paytype", (long) r
							.pi("paytype", 6), "status", status, "time", now()));
			return pay(r, r.p("paytype"), code, price, "一元夺宝");
		});
		rt.on("putIndianaShowSubmit", AUTH, r -> {
			Map<String, Object> p = draw(r, r.p("ipvid"));
			if (!r.urid().equals(s(p.get("winner"))))
				throw Req.fail("只有获奖者可以晒单");
			List<Object> imgs = files(r, "img");
			if (imgs.isEmpty())
				throw Req.fail("请至少上传一张照片");
			Map<String, Object> sh = r.store.add("indiana_shows", m("isid", r.store.newId("indiana_shows", "isid"),
					"ipvid", p.get("ipvid"), "ipid", p.get("ipid"), "code", p.get("code"), "urid", r.urid(), "intro", r
							.p("intro"), "imgurls", imgs, "time", now()));
			p.put("shared", true);
			r.store.save("indiana");
			return m("id", sh.get("isid"), "msg", "晒单成功");
		});
		rt.on("getAwardRecord#1700", r -> q(r, "indiana_orders").is("ipvid", r.p("id")).is("status", 1).newest(
				"time").page("list", 20, o -> m("code", o.get("code"), "time", o.get("time"), "count", s(o.get(
						"number")), "user", snapOf(r, o.get("urid")))));
		rt.on("getAwardRecord#1701", r -> q(r, "indiana").is("ipid", r.p("id")).where(p -> !s(p.get("winner"))
				.isEmpty()).newest("time").page("list", 20, p -> m("code", p.get("code"), "time", p.get("time"),
						"awardnum", s(p.get("awardnum")), "count", s(p.get("total_count")), "user", snapOf(r, p.get(
								"winner")))));
		rt.on("getAwardRecord#1702", r -> q(r, "indiana_shows").is("ipid", r.p("id")).newest("time").page("list",
				20, x -> m("code", x.get("code"), "time", x.get("time"), "intro", x.get("intro"), "imgurls", x.get(
						"imgurls"), "user", snapOf(r, x.get("urid")))));
		rt.on("getMyIndianaAddress", AUTH, r -> {
			Map<String, Object> a = myAddress(r, "");
			return a == null ? m() : address(a);
		});
		rt.on("commitMyIndianaAddress", AUTH, r -> {
			Map<String, Object> p = draw(r, r.p("ipvid"));
			if (!r.urid().equals(s(p.get("winner"))))
				throw Req.fail("只有获奖者可以填写收货地址");
			if (r.p("name").trim().isEmpty() || r.p("address").trim().isEmpty())
				throw Req.fail("请填写完整的收货信息");
			p.put("consignee", m("name", r.p("name"), "phone", r.p("phone"), "ciid", r.p("cityid"), "region", r.p(
					"cityname"), "address", r.p("address")));
			r.store.save("indiana");
			return m("msg", "地址已提交");
		});
		rt.on("getMyIndianaTrace", AUTH, r -> {
			// the app asks with the period's ipvid (MyIndianaListFragment), under "code"
			Map<String, Object> p = q(r, "indiana").where(x -> s(x.get("ipvid")).equals(r.p("code")) || s(x.get("code"))
					.equals(r.p("code"))).is("winner", r.urid()).all().stream().findFirst().orElse(null);
			if (p == null)
				throw Req.fail("没有找到奖品");
			return logistics(map(p.get("consignee")), map(p.get("express")), s(p.get("time")));
		});
	}

	static void register(Routes rt) {
		mall(rt);
		indiana(rt);
	}
}
