package stubserver;

import static stubserver.Ops.*;
import static stubserver.Routes.AUTH;
import static stubserver.Routes.FREE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Routes shared by many screens: reports, feedback, version, about, red points, banners, comments,
 * shares, favourites, regions, categories, uploads, chat users, every web page the URL builders point
 * at, and small stand-ins for the two weibo hosts.
 */
final class AreaCommon {

	private AreaCommon() {
	}

	/** Where the items of a column type live, and how to name and picture one. */
	static final class Col {
		/**
		 * coll is the store collection, and id is the field that store.find matches the item id
		 * against.
		 */
		final String coll;
		final String id;
		final Function<Map<String, Object>, Object> title;
		final Function<Map<String, Object>, Object> img;

		Col(String coll, String id, Function<Map<String, Object>, Object> title,
				Function<Map<String, Object>, Object> img) {
			this.coll = coll;
			this.id = id;
			this.title = title;
			this.img = img;
		}
	}

	/**
	 * Written only by the static block below; several codes share one Col, so "8", "9" and "14"
	 * all lead to orgs.
	 */
	static final Map<String, Col> COLUMNS = new HashMap<>();

	/**
	 * Each comma-separated code gets the same Col; a code listed twice keeps the later Col.
	 */
	private static void col(String types, Col c) {
		for (String t : types.split(","))
			COLUMNS.put(t, c);
	}

	/**
	 * Gives "" for an empty list; a map entry yields its "img" value and any other entry is
	 * returned as is, so [{"img":"a.jpg"}] gives "a.jpg" and ["b.jpg"] gives "b.jpg".
	 */
	private static Object first(Object list) {
		List<Object> l = list(list);
		if (l.isEmpty())
			return "";
		Object o = l.get(0);
		return o instanceof Map ? map(o).get("img") : o;
	}

	static {
		col("-1,0,1,2,3,4,21,22", new Col("shows", "shid", x -> x.get("name"), x -> x.get("img")));
		// the birthday column: a baby's birthday page
		col("12", new Col("babies", "ubid", x -> x.get("name"), x -> x.get("avatar")));
		col("5", new Col("mtouch", "stid", x -> x.get("title"), x -> x.get("img")));
		col("6", new Col("posts", "zpid", x -> x.get("title"), x -> first(x.get("imgs"))));
		col("7", new Col("articles", "baid", x -> x.get("title"), x -> x.get("img")));
		col("8,9,14", new Col("orgs", "id", x -> x.get("name"), x -> x.get("logo")));
		col("10,32", new Col("evaluates", "eeid", x -> x.get("title"), x -> x.get("imgurl")));
		col("13", new Col("diaries", "daid", x -> x.get("content"), x -> first(x.get("imgs"))));
		col("17", new Col("products", "spid", x -> x.get("name"), x -> x.get("thumbnail")));
		col("24", new Col("hotsales", "hpid", x -> x.get("name"), x -> first(x.get("imgurls"))));
		col("25", new Col("sells", "spid", x -> x.get("name"), x -> x.get("imgurl")));
		// Indiana and trial records keep their name and picture inside a nested "product" map, not
		// at the top level.
		col("26,27", new Col("indiana", "ipvid", x -> map(x.get("product")).get("name"),
				x -> map(x.get("product")).get("imgurl")));
		col("28", new Col("redenvs", "rbid", x -> x.get("hint"), x -> x.get("img")));
		col("31,33", new Col("trials", "tpvid", x -> map(x.get("product")).get("name"),
				x -> map(x.get("product")).get("imgurl")));
	}

	/** One column type per kind of item, so likes, favourites and comments meet whatever screen sent them. */
	static String norm(String ct) {
		// Folds the codes that share a collection onto one: "2" gives "1", "14" gives "8", "32"
		// gives "10", "27" gives "26" and "33" gives "31"; "12" (babies) and an unknown "99" come
		// back unchanged.
		Col c = COLUMNS.get(ct);
		if (c == null)
			return ct;
		switch (c.coll) {
		case "shows":
			return "1";
		case "orgs":
			return "8";
		case "evaluates":
			return "10";
		case "indiana":
			return "26";
		case "trials":
			return "31";
		default:
			return ct;
		}
	}

	/** The column type MyFavListActivity opens a favourite by. */
	static long favType(Req r, Map<String, Object> fav) {
		// Favourites are stored under the folded type, so this recovers the screen type from the
		// item: a show with star true gives 4, else its own "type"; an org with type 2 gives 9,
		// else 8; any other case, a missing item included, gives the stored type as a number.
		String ct = s(fav.get("columntype"));
		Map<String, Object> item = target(r, ct, s(fav.get("id")));
		Col c = COLUMNS.get(ct);
		if (c != null && item != null && c.coll.equals("shows"))
			return Boolean.TRUE.equals(item.get("star")) ? 4 : n(item.get("type"));
		if (c != null && item != null && c.coll.equals("orgs"))
			return n(item.get("type")) == 2 ? 9 : 8;
		return n(ct);
	}

	/** The item a column type and id name, or null. */
	static Map<String, Object> target(Req r, String ct, String id) {
		// null both for a type missing from COLUMNS and for an id with no record.
		Col c = COLUMNS.get(ct);
		return c == null ? null : r.store.find(c.coll, c.id, id);
	}

	static String title(String ct, Map<String, Object> item) {
		Col c = COLUMNS.get(ct);
		// "" when the type is unknown or the item is null, which lets commitFavorite store a
		// favourite of an unmapped type.
		return c == null || item == null ? "" : s(c.title.apply(item));
	}

	static String img(String ct, Map<String, Object> item) {
		Col c = COLUMNS.get(ct);
		return c == null || item == null ? "" : s(c.img.apply(item));
	}

	/** The banners of one place of the app (a "place" field of banners.json). */
	static List<Object> banners(Req r, String place) {
		return q(r, "banners").is("place", place).map(b -> without(b, "place"));
	}

	/** A comment as CommentInfo reads it. */
	static Map<String, Object> comment(Req r, Map<String, Object> c) {
		// power is "1" only on the caller's own comment; the author is shown through snapOf of the
		// comment's urid.
		Map<String, Object> out = pick(c, "type", "content", "time", "media", "second", "score", "spec");
		out.put("id", c.get("cmid"));
		out.put("who", snapOf(r, c.get("urid")));
		out.put("power", r.urid().equals(s(c.get("urid"))) ? "1" : "0");
		return out;
	}

	/** Stores a comment on an item and counts it there. */
	static Map<String, Object> addComment(Req r, String ct, String id, String content, List<Object> imgs,
			String media, String second) {
		// Rejects only when text, images and media are all empty, so a picture-only or voice-only
		// comment is accepted.
		if (content.trim().isEmpty() && imgs.isEmpty() && media.isEmpty())
			throw Req.fail("请输入评论内容");
		Map<String, Object> item = target(r, ct, id);
		// Type 2 marks a voice comment and 1 a text one; second is kept only alongside media. The
		// comment is stored even when no item matches.
		Map<String, Object> c = r.store.add("comments", m("cmid", r.store.newId("comments", "cmid"), "columntype",
				ct, "id", id, "urid", r.urid(), "type", (long) (media.isEmpty() ? 1 : 2), "content", content, "imgs",
				imgs, "media", media.isEmpty() ? null : media, "second", media.isEmpty() ? null : second, "time",
				now()));
		// Only a found item gets its counter bumped; COLUMNS.get(ct) is non-null here because
		// target found the item through it.
		if (item != null) {
			bump(item, "comments", 1);
			r.store.save(COLUMNS.get(ct).coll);
		}
		return c;
	}

	/** A red-point count as the app reads it: "-1" when there is nothing new. */
	static String rp(long n) {
		// 3 gives "3"; 0 and any negative count give "-1".
		return n > 0 ? String.valueOf(n) : "-1";
	}

	static void register(Routes rt) {
		// Each array element is merged over the urid, dist, repv and city parameters, so an
		// element's own keys win; the collection is saved once after all elements, and number is
		// how many were stored.
		rt.on("sendClientReport", r -> {
			List<Object> data;
			try {
				data = list(Json.parse(r.p("data")));
			}
			catch (IllegalArgumentException e) {
				throw Req.fail("data is no JSON array");
			}
			for (Object o : data) {
				Map<String, Object> rec = m("urid", r.p("urid"), "dist", r.p("dist"), "repv", r.p("repv"), "city",
						r.p("city"));
				rec.putAll(map(o));
				r.store.all("reports").add(rec);
			}
			r.store.save("reports");
			return m("number", (long) data.size());
		});
		rt.on("commitFeedbacks", r -> {
			r.store.add("feedbacks", m("fbid", r.store.newId("feedbacks", "fbid"), "urid", r.urid(), "contact",
					r.p("contact"), "content", r.p("content"), "img", file(r, r.p("img")), "time", now()));
			return m("msg", "感谢您的反馈");
		});
		rt.on("getAboutusInfo", r -> r.store.doc("about"));
		rt.on("getNewVersion", r -> r.store.doc("version"));
		// Counts, for the caller: pending friend rows naming them as furid, their orders in status
		// 0, floors on their posts written by others, red envelopes they have not grabbed,
		// comments under type "1" on their shows, and their favourites.
		rt.on("getRedPoint", r -> {
			String me = r.urid();
			long friend = rel(r, "friends", "furid", me, "status", "pending").size();
			long order = q(r, "orders").is("urid", me).is("status", 0).all().size();
			long zhidao = 0;
			for (Map<String, Object> p : rel(r, "posts", "urid", me))
				zhidao += q(r, "floors").is("zpid", p.get("zpid")).where(f -> !me.equals(s(f.get("urid")))).all()
						.size();
			long redenv = q(r, "redenvs").where(e -> rel(r, "redenv_grabs", "rbid", e.get("rbid"), "urid", me)
					.isEmpty()).all().size();
			long show = 0;
			for (Map<String, Object> sh : rel(r, "shows", "urid", me))
				show += rel(r, "comments", "columntype", "1", "id", sh.get("shid")).size();
			// the app hides a badge for a negative value and shows a dot for 0: nothing new is "-1"
			return m("list", l(m("key", "show", "value", rp(show)), m("key", "friend", "value", rp(friend)),
					m("key", "order", "value", rp(order)), m("key", "zhidao", "value", rp(zhidao)),
					m("key", "collect", "value", rp(rel(r, "favorites", "urid", me).size())),
					m("key", "redenv", "value", rp(redenv))));
		});

		rt.on("getBanner", r -> m("banner", q(r, "banners").eq("columntype", r.p("columntype"))
				.map(b -> without(b, "place"))));
		rt.on("commitComment", AUTH, r -> {
			// The type is folded so comments sent from different screens about one show meet;
			// getCommentList folds it the same way when reading.
			Map<String, Object> c = addComment(r, norm(r.p("columntype")), r.p("id"), r.p("content"), files(r, "img"),
					file(r, r.p("audio")), r.p("second"));
			return m("id", c.get("cmid"), "msg", "评论成功");
		});
		rt.on("deleteComment", AUTH, r -> {
			Map<String, Object> c = r.store.find("comments", "cmid", r.p("id"));
			// A missing comment and another user's comment get the same refusal.
			if (c == null || !r.urid().equals(s(c.get("urid"))))
				throw Req.fail("只能删除自己的评论");
			// The item's collection comes from the comment's stored type, which was already folded
			// when it was added.
			Map<String, Object> item = target(r, s(c.get("columntype")), s(c.get("id")));
			r.store.remove("comments", c);
			if (item != null) {
				bump(item, "comments", -1);
				r.store.save(COLUMNS.get(s(c.get("columntype"))).coll);
			}
			return m("msg", "已删除");
		});
		// Newest first, in pages of 10, each shaped by comment.
		rt.on("getCommentList", r -> q(r, "comments").is("columntype", norm(r.p("columntype"))).is("id", r.p("id"))
				.newest("time").page("list", 10, c -> comment(r, c)));
		rt.on("commitShare", r -> {
			// smid carries the item id here; an unknown item takes its title and picture from the
			// share document instead.
			String ct = r.p("columntype"), id = r.p("smid");
			Map<String, Object> doc = r.store.doc("share");
			Map<String, Object> item = target(r, ct, id);
			String title = item == null ? s(doc.get("title")) : title(ct, item);
			String img = item == null ? s(doc.get("img")) : img(ct, item);
			Map<String, Object> share = m("title", title, "content", s(doc.get("content")) + title, "smscontent",
					s(doc.get("content")) + title + " ", "link", "web/share?columntype=" + ct + "&id=" + id, "img",
					img);
			Map<String, Object> out = m("share", share);
			// Checked before this share is recorded, so only the first share of this item by the
			// caller today earns points; every share is still recorded.
			boolean first = rel(r, "shares", "urid", r.urid(), "columntype", ct, "id", id).stream()
					.noneMatch(x -> s(x.get("time")).startsWith(today()));
			r.store.add("shares", m("urid", r.urid(), "columntype", ct, "id", id, "time", now()));
			// Anonymous callers get no points and no "point" field.
			if (first && !r.anon()) {
				points(r, 2, "分享");
				out.put("point", "2");
			}
			return out;
		});
		rt.on("commitFavorite", AUTH, r -> {
			String ct = norm(r.p("columntype")), id = r.p("id");
			// A mapped type with no such item fails; an unmapped type passes with an empty title
			// and picture.
			Map<String, Object> item = target(r, ct, id);
			if (item == null && COLUMNS.containsKey(ct))
				throw Req.fail("内容不存在");
			// toggle answers true when the favourite was added, and number reports that as 1 or 0.
			boolean added = toggle(r, "favorites", null, null, "columntype", ct, "id", id, "title", title(ct, item),
					"img", img(ct, item));
			return m("msg", added ? "收藏成功" : "已取消收藏", "number", (long) (added ? 1 : 0));
		});

		rt.on("getRegion", r -> {
			Map<String, Object> doc = r.store.doc("regions");
			return m("rv", doc.get("rv"), "province", doc.get("province"));
		});
		rt.on("searchRegion", r -> {
			// An empty name matches nothing. A city matches by name or pinyin and is returned
			// without its divisions; a division matches by name only and is returned whole, so a
			// city and one of its divisions can both appear.
			List<Object> found = new ArrayList<>();
			String name = r.p("name").trim();
			for (Object p : list(r.store.doc("regions").get("province"))) {
				for (Object c : list(map(p).get("city"))) {
					Map<String, Object> city = map(c);
					if (!name.isEmpty() && (contains(city.get("name"), name) || contains(city.get("pinyin"), name)))
						found.add(without(city, "division"));
					for (Object dv : list(city.get("division"))) {
						if (!name.isEmpty() && contains(map(dv).get("name"), name))
							found.add(dv);
					}
				}
			}
			return m("list", found, "page", 1L, "pages", 1L);
		});
		rt.on("getCategory", r -> m("category", list(r.store.doc("categories").get(r.p("datatype")))));
		// Shared by image and audio uploads; fails when file gives "" for the parameter, and
		// otherwise records who uploaded what under which holderkey.
		Function<Req, Object> upload = r -> {
			String f = file(r, r.p("file"));
			if (f.isEmpty())
				throw Req.fail("没有文件");
			r.store.add("uploads", m("urid", r.urid(), "type", r.p("type"), "holderkey", r.p("holderkey"), "url", f,
					"time", now()));
			return m("url", f);
		};
		rt.on("uploadImage", upload);
		rt.on("uploadAudio", upload);

		rt.on("getChatUserList", r -> {
			List<Object> users = new ArrayList<>();
			List<Object> ids;
			// ids may be a JSON array; if that parse fails, the raw value is split on commas
			// instead.
			try {
				ids = list(Json.parse(r.p("ids")));
			}
			catch (IllegalArgumentException e) {
				ids = new ArrayList<>(List.of((Object[]) r.p("ids").split(",")));
			}
			for (Object id : ids) {
				// Each id is tried as imid, then phone, then through user; one matching none still
				// yields an entry whose account and name are the id itself.
				Map<String, Object> u = r.store.find("users", "imid", id);
				if (u == null)
					u = r.store.find("users", "phone", id);
				if (u == null)
					u = user(r, s(id));
				users.add(u == null ? m("account", s(id), "name", s(id)) : snap(u));
			}
			return m("list", users, "count", s(users.size()), "page", 1L, "pages", 1L);
		});
		rt.on("getChatRoom", r -> r.store.doc("chatroom"));

		pages(rt);
		weibo(rt);
	}

	// ---- the pages the URL builders point at ----

	private static Routes.Raw page(Req r, Map<String, Object> rec, String title, String... fields) {
		if (rec == null)
			throw Req.fail("内容不存在");
		List<Object> blocks = new ArrayList<>();
		for (String f : fields) {
			Object v = rec.get(f);
			if (v instanceof List)
				for (Object o : (List<?>) v)
					blocks.add(o instanceof Map ? map(o).getOrDefault("img", map(o).get("url")) : o);
			else if (v instanceof Map)
				blocks.add(map(v).getOrDefault("price", ""));
			else
				blocks.add(v);
		}
		return html(r, s(rec.get(title)), blocks);
	}

	private static void pages(Routes rt) {
		rt.on("getArticleDetail", FREE, r -> page(r, r.store.find("articles", "baid", r.p("id")), "title", "img",
				"content"));
		rt.on("getHtmlDetail#1079", FREE, r -> page(r, r.store.find("glorify", "dgid", r.p("id")), "name", "url",
				"intro"));
		rt.on("getHtmlDetail#1084", FREE, r -> page(r, r.store.find("tips", "taid", r.p("id")), "title",
				"content"));
		rt.on("getHtmlDetail#1092", FREE, r -> page(r, r.store.find("tools", "chid", r.p("id")), "name", "img",
				"content"));
		rt.on("getHtmlDetail#1102", FREE, r -> page(r, r.store.find("orgs", "id", r.p("id")), "name", "intro",
				"html"));
		rt.on("getHtmlDetail#1103", FREE, r -> page(r, r.store.find("orgs", "id", r.p("id")), "name", "imgs",
				"opentime", "address"));
		rt.on("getHtmlDetail#1104", FREE, r -> page(r, r.store.find("products", "spid", r.p("id")), "name",
				"thumbnail", "detail"));
		rt.on("getHtmlDetail#1281", FREE, r -> page(r, r.store.find("show_activities", "said", r.p("id")), "name",
				"img", "rules"));
		rt.on("getHtmlDetail#1156", FREE, r -> {
			// Shows the user named by id, or the caller when no id is given.
			Map<String, Object> u = user(r, r.has("id") ? r.p("id") : r.urid());
			if (u == null)
				throw Req.fail("用户不存在");
			return html(r, s(u.get("name")) + " Lv" + s(u.get("level")), List.of(u.get("avatar"), "M币: "
					+ s(u.get("point")), s(r.store.doc("pages").get("level"))));
		});
		rt.on("getHtmlDetail#1292", FREE, r -> {
			Map<String, Object> sg = r.store.find("suggestions", "hsid", r.p("hsid"));
			if (sg == null)
				throw Req.fail("内容不存在");
			List<Object> blocks = new ArrayList<>();
			blocks.add(sg.get("bgimg"));
			for (Object c : list(sg.get("content")))
				blocks.add(s(map(c).get("name")) + " " + s(map(c).get("value")));
			return html(r, s(sg.get("title")), blocks);
		});
		// 1108 help of the mall, 1153 coin rules, 1177 help, 1802 draw rules: texts of pages.json
		for (String[] p : new String[][] { { "1108", "mall" }, { "1153", "points" }, { "1177", "help" },
				{ "1802", "indiana" } }) {
			// Each lambda captures its own pair, so 1108 reads the "mall" text and 1802 the
			// "indiana" text.
			rt.on("getHtmlDetail#" + p[0], FREE, r -> {
				Map<String, Object> doc = map(r.store.doc("pages").get(p[1]));
				return html(r, s(doc.get("title")), list(doc.get("text")));
			});
		}
		rt.on("getSurprise", FREE, r -> {
			Map<String, Object> sh = r.store.find("shows", "shid", r.p("smid"));
			if (sh == null)
				throw Req.fail("内容不存在");
			return html(r, s(sh.get("name")) + "的惊喜", List.of(sh.get("img"), s(sh.get("intro")), "已收到 "
					+ s(sh.get("count")) + " 个赞, " + s(sh.get("candle")) + " 支蜡烛"));
		});
		rt.on("getMTouchDetail", FREE, r -> page(r, r.store.find("mtouch", "stid", r.p("stid")), "title", "img",
				"source", "content", "url"));
		rt.on("getAlbumDetail", FREE, r -> {
			// The baby's owner sees every diary entry; the filter below hides the rest from
			// others.
			Map<String, Object> b = r.store.find("babies", "ubid", r.p("id"));
			if (b == null)
				throw Req.fail("宝宝不存在");
			List<Object> blocks = new ArrayList<>();
			// others see the visible entries only ("2" on the wire)
			for (Map<String, Object> dia : q(r, "diaries").is("ubid", b.get("ubid")).where(d -> r.urid().equals(s(b.get(
					"urid"))) || "2".equals(s(d.get("visible")))).newest("time").all()) {
				blocks.add(s(dia.get("time")) + " " + s(dia.get("content")));
				for (Object i : list(dia.get("imgs")))
					blocks.add(map(i).get("url"));
			}
			return html(r, s(b.get("name")) + "的相册", blocks);
		});
		rt.on("getIndianaIntro", FREE, r -> {
			// Matched by ipid, not the ipvid that COLUMNS uses, and the first match wins.
			Map<String, Object> p = q(r, "indiana").is("ipid", r.p("ipid")).all().stream().findFirst().orElse(null);
			if (p == null)
				throw Req.fail("内容不存在");
			Map<String, Object> prod = map(p.get("product"));
			List<Object> blocks = new ArrayList<>(list(prod.get("imgurls")));
			blocks.add(prod.get("intro"));
			return html(r, s(prod.get("name")), blocks);
		});
		rt.on("getTrialIntro", FREE, r -> {
			Map<String, Object> t = r.store.find("trials", "tpvid", r.p("tpvid"));
			if (t == null)
				throw Req.fail("内容不存在");
			Map<String, Object> prod = map(t.get("product"));
			return html(r, s(prod.get("name")), List.of(prod.get("imgurl"), s(prod.get("intro")), s(t.get("detail")),
					"名额 " + s(t.get("limited")) + " 份, " + s(t.get("stime")) + " 至 " + s(t.get("etime"))));
		});
		rt.on("getCheckReport", FREE, r -> {
			// Only the caller's own report for the trial is shown.
			Map<String, Object> rep = q(r, "trial_reports").is("tpvid", r.p("tpvid")).is("urid", r.urid()).all()
					.stream().findFirst().orElse(null);
			if (rep == null)
				throw Req.fail("还没有提交试用报告");
			List<Object> blocks = new ArrayList<>();
			blocks.add(rep.get("content"));
			blocks.addAll(list(rep.get("imgurls")));
			return html(r, "我的试用报告", blocks);
		});
		rt.on("getShoppingWebdetail", FREE, r -> page(r, r.store.find("products", "spid", r.p("spid")), "name",
				"thumbnail", "detail"));
		rt.on("shoppingGift", FREE, r -> {
			Map<String, Object> p = r.store.find("products", "spid", r.p("spid"));
			if (p == null)
				throw Req.fail("商品不存在");
			Map<String, Object> gift = map(p.get("gift"));
			// An empty gift map shows a placeholder line instead of name, count and price.
			return html(r, "赠品 - " + s(p.get("name")), gift.isEmpty() ? List.of("本商品暂无赠品")
					: List.of(s(gift.get("name")) + " x" + s(gift.get("number")), "原价 " + s(gift.get("oprice"))));
		});
		rt.on("webShare", FREE, r -> {
			String ct = r.p("columntype");
			// Falls back to the share document when the item is unknown; otherwise the body takes
			// intro, else content, else "".
			Map<String, Object> item = target(r, ct, r.p("id"));
			Map<String, Object> doc = r.store.doc("share");
			if (item == null)
				return html(r, s(doc.get("title")), List.of(doc.get("img"), doc.get("content")));
			return html(r, title(ct, item), List.of(img(ct, item), s(item.getOrDefault("intro", item.getOrDefault(
					"content", "")))));
		});
	}

	// ---- weibo stand-ins (RemoteServer.SINA_API / TENCENT_API may point here) ----

	private static void weibo(Routes rt) {
		rt.on("sinaToken", FREE, r -> {
			// A missing code answers with an error map, not a failure.
			if (r.p("code").isEmpty())
				return m("error", "invalid_request", "error_code", 21323L);
			String tok = token();
			r.store.add("weibo_tokens", m("platform", "sina", "code", r.p("code"), "token", tok, "time", now()));
			// uid is "5" plus the first 9 characters of the token with a to f turned into 1: a
			// token starting "3fa9b0c12" gives "5311910112".
			return m("access_token", tok, "remind_in", "604800", "expires_in", 604800L, "uid", "5" + tok.substring(0,
					9).replaceAll("[a-f]", "1"));
		});
		rt.on("sinaUpdate", FREE, r -> {
			// Any token stored in weibo_tokens passes, whichever platform issued it; the same text
			// posted twice under one token is refused.
			if (r.store.find("weibo_tokens", "token", r.p("access_token")) == null)
				return m("error", "invalid_access_token", "error_code", 21332L);
			if (!rel(r, "weibo_posts", "token", r.p("access_token"), "text", r.p("status")).isEmpty())
				return m("error", "repeated weibo text", "error_code", 20019L);
			Map<String, Object> p = r.store.add("weibo_posts", m("id", r.store.newId("weibo_posts", "id"), "token",
					r.p("access_token"), "text", r.p("status"), "time", now()));
			return m("id", p.get("id"), "text", p.get("text"));
		});
		rt.on("tencentToken", FREE, r -> {
			// Answers form-encoded text rather than a map; the refresh token is a fresh token()
			// that is not stored.
			if (r.p("code").isEmpty())
				return new Routes.Raw("text/plain; charset=utf-8", "errorCode=1&errorMsg=no code");
			String tok = token();
			r.store.add("weibo_tokens", m("platform", "tencent", "code", r.p("code"), "token", tok, "time", now()));
			return new Routes.Raw("text/plain; charset=utf-8", "access_token=" + tok
					+ "&expires_in=604800&refresh_token=" + token() + "&name=weibo_user");
		});
		rt.on("t/add", FREE, r -> {
			// Same checks as sinaUpdate, but errors come as ret and errcode fields.
			if (r.store.find("weibo_tokens", "token", r.p("access_token")) == null)
				return m("ret", 3L, "errcode", 36L, "msg", "access_token is invalid");
			if (!rel(r, "weibo_posts", "token", r.p("access_token"), "text", r.p("content")).isEmpty())
				return m("ret", 4L, "errcode", 13L, "msg", "repeated content");
			Map<String, Object> p = r.store.add("weibo_posts", m("id", r.store.newId("weibo_posts", "id"), "token",
					r.p("access_token"), "text", r.p("content"), "time", now()));
			return m("ret", 0L, "errcode", 0L, "msg", "ok", "data", m("id", p.get("id")));
		});
	}
}
