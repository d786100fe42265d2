package stubserver;

import static stubserver.AreaCommon.banners;
import static stubserver.AreaCommon.comment;
import static stubserver.AreaCommon.norm;
import static stubserver.AreaCommon.target;
import static stubserver.Ops.*;
import static stubserver.Routes.AUTH;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The show part (baby shows, activities, likes, gifts, votes, touching stories), the know part (posts,
 * floors, replies, book articles) and the diary part (diaries, reminders, tips, album templates).
 */
final class AreaShow {

	private AreaShow() {
	}

	// ---- shows ----

	/** A show as PictureInfo reads it. */
	static Map<String, Object> showItem(Req r, Map<String, Object> sh) {
		Map<String, Object> out = pick(sh, "shid", "type", "img", "avatar", "name", "age", "time", "rank", "media",
				"viewcount", "votecount", "intro");
		out.put("content", s(sh.get("intro")));
		out.put("count", s(sh.get("count")));
		out.put("hasimg", !list(sh.get("imgs")).isEmpty());
		out.put("isown", r.urid().equals(s(sh.get("urid"))) ? "1" : "2");
		return out;
	}

	private static Map<String, Object> activity(Map<String, Object> a) {
		return pick(a, "said", "name", "title", "url", "img", "issel", "canshow", "type");
	}

	private static Map<String, Object> show(Req r, String shid) {
		Map<String, Object> sh = r.store.find("shows", "shid", shid);
		if (sh == null)
			throw Req.fail("内容不存在");
		return sh;
	}

	/** The baby of a birthday page (column 12). */
	private static Map<String, Object> birthdayBaby(Req r, String ubid) {
		Map<String, Object> bb = r.store.find("babies", "ubid", ubid);
		if (bb == null)
			throw Req.fail("内容不存在");
		return bb;
	}

	private static Map<String, Object> gift(Req r, String gfid) {
		Map<String, Object> g = r.store.find("gifts", "gfid", gfid);
		if (g == null)
			throw Req.fail("礼物不存在");
		return g;
	}

	/** The gifts given to a show (shid) or, on the birthday column, a baby (ubid), newest first. */
	private static List<Object> giving(Req r, String key, Object id) {
		List<Object> giving = new ArrayList<>();
		for (Map<String, Object> g : q(r, "givings").is(key, id).newest("time").all())
			giving.add(m("time", g.get("time"), "who", snapOf(r, g.get("urid")), "gift", r.store.find("gifts", "gfid",
					g.get("gfid"))));
		return giving;
	}

	private static int owned(Req r, String gfid) {
		int count = 0;
		for (Map<String, Object> g : rel(r, "user_gifts", "urid", r.urid(), "gfid", gfid))
			count += n(g.get("count"));
		return count;
	}

	private static void own(Req r, String gfid, int delta) {
		List<Map<String, Object>> mine = rel(r, "user_gifts", "urid", r.urid(), "gfid", gfid);
		if (mine.isEmpty())
			r.store.add("user_gifts", m("urid", r.urid(), "gfid", gfid, "count", (long) Math.max(0, delta)));
		else {
			bump(mine.get(0), "count", delta);
			r.store.save("user_gifts");
		}
	}

	/** Shows of one activity (said) or, without one, of one column type. */
	private static Ops.Q shows(Req r, String said, String columntype) {
		Ops.Q q = q(r, "shows").eq("said", said);
		if (said.isEmpty() && columntype.matches("[123]"))
			q.is("type", columntype);
		else if (said.isEmpty() && (columntype.equals("4") || columntype.equals("0")))
			q.where(x -> Boolean.TRUE.equals(x.get("star")));
		return q;
	}

	/** A sheet of shows with the activity's names around it (ShowMorePicSheetInfo). */
	private static Map<String, Object> showSheet(Req r, Ops.Q q) {
		Map<String, Object> out = q.page("list", 12, x -> showItem(r, x));
		Map<String, Object> a = r.store.find("show_activities", "said", r.p("said"));
		if (a != null) {
			out.put("name", a.get("name"));
			out.put("title", a.get("title"));
			out.put("type", a.get("type"));
			out.put("canshow", a.get("canshow"));
			out.put("activity", activity(a));
		}
		if (r.pi("page", 1) == 1)
			out.put("banner", banners(r, "show"));
		return out;
	}

	private static Map<String, Object> newBaby(Req r) {
		List<Object> lines = new ArrayList<>(), images = new ArrayList<>();
		for (Map<String, Object> b : q(r, "babies").newest("birthday").all().subList(0,
				Math.min(3, r.store.all("babies").size()))) {
			lines.add(m("ubid", b.get("ubid"), "content", s(b.get("name")) + " " + s(b.get("birthday")) + " 出生"));
			images.add(m("ubid", b.get("ubid"), "img", b.get("avatar")));
		}
		return m("title", "新宝报到", "string", lines, "image", images);
	}

	/** Days from today to the next birthday (mm-dd of a yyyy-MM-dd date). */
	private static int daysToBirthday(Object birthday) {
		String b = s(birthday), t = today();
		if (b.length() < 10)
			return 999;
		int bd = Integer.parseInt(b.substring(5, 7)) * 31 + Integer.parseInt(b.substring(8, 10));
		int td = Integer.parseInt(t.substring(5, 7)) * 31 + Integer.parseInt(t.substring(8, 10));
		return (bd - td + 372) % 372;
	}

	private static void shows(Routes rt) {
		rt.on("getShowDetail", r -> {
			// the birthday column (12) names a baby
			Map<String, Object> bb = r.p("type").equals("12") ? r.store.find("babies", "ubid", r.p("pid")) : null;
			if (bb != null)
				return m("imgs", l(bb.get("avatar")), "user", snapOf(r, bb.get("urid")), "baby", l(baby(bb)), "intro",
						s(bb.get("name")) + " " + s(bb.get("birthday")) + " 生日", "acclaim", acclaim(r, "12", s(bb.get(
								"ubid")), bb, "acclaim"), "giving", giving(r, "ubid", bb.get("ubid")));
			Map<String, Object> sh = show(r, r.p("pid"));
			bump(sh, "viewcount", 1);
			r.store.save("shows");
			List<Object> imgs = list(sh.get("imgs")).isEmpty() ? l(sh.get("img")) : list(sh.get("imgs"));
			List<Object> showList = new ArrayList<>();
			for (Object i : imgs)
				showList.add(m("title", sh.get("intro"), "img", i));
			List<Object> giving = giving(r, "shid", sh.get("shid"));
			Map<String, Object> b = r.store.find("babies", "ubid", sh.get("ubid"));
			Map<String, Object> a = r.store.find("show_activities", "said", sh.get("said"));
			Map<String, Object> out = m("imgs", imgs, "show", showList, "user", snapOf(r, sh.get("urid")), "baby",
					b == null ? l() : l(baby(b)), "intro", s(sh.get("intro")), "acclaim", acclaim(r, "1", s(sh.get(
							"shid")), sh, "count"), "giving", giving, "share", m("title", sh.get("name"), "content", sh
									.get("intro"), "link", "web/share?columntype=1&id=" + s(sh.get("shid")), "img", sh
											.get("img")), "guess", sh.get("guess"));
			if (!s(sh.get("media")).isEmpty())
				out.put("media", m("url", sh.get("media"), "img", sh.get("img"), "second", s(sh.get("second")),
						"count", s(sh.get("playcount")), "time", sh.get("time")));
			if (a != null)
				out.put("match", l(m("smid", a.get("said"), "said", a.get("said"), "name", a.get("name"), "stime", a
						.get("stime"), "etime", a.get("etime"), "count", s(q(r, "shows").is("said", a.get("said"))
								.all().size()), "activity", activity(a))));
			return out;
		});
		rt.on("upLoadFiles", AUTH, r -> {
			int type = r.p("datatype").equals("1017") ? 2 : r.p("datatype").equals("1018") ? 3 : 1;
			List<Object> imgs = files(r, "img");
			String media = file(r, r.p(type == 2 ? "video" : "audio"));
			String thumb = file(r, r.p("thumb"));
			if (type == 1 && imgs.isEmpty() || type != 1 && media.isEmpty())
				throw Req.fail(type == 1 ? "请选择照片" : type == 2 ? "请选择视频" : "请录制声音");
			Map<String, Object> act = r.store.find("show_activities", "said", r.p("said"));
			Map<String, Object> b = q(r, "babies").is("urid", r.urid()).all().stream().findFirst().orElse(null);
			String cover = !imgs.isEmpty() ? s(imgs.get(0)) : !thumb.isEmpty() ? thumb : s(r.user.get("avatar"));
			Map<String, Object> sh = r.store.add("shows", m("shid", r.store.newId("shows", "shid"), "said",
					act == null ? "" : act.get("said"), "type", (long) type, "urid", r.urid(), "ubid", b == null ? ""
							: b.get("ubid"), "name", b == null ? r.user.get("name") : b.get("name"), "age", b == null
									? "" : age(s(b.get("birthday"))), "avatar", b == null ? r.user.get("avatar") : b
											.get("avatar"), "img", cover, "imgs", imgs, "media", media.isEmpty() ? null
													: media, "second", r.p("second"), "intro", r.p("content"),
					"birthday", r.p("birthday"), "phone", r.p("phone"), "city", s(r.user.get(
							"city")), "count", 0L, "viewcount", 0L, "votecount", 0L, "playcount", 0L, "candle", 0L,
					"time", now()));
			points(r, 5, "晒萌宝");
			return m("id", sh.get("shid"), "point", "5", "msg", "发布成功");
		});
		rt.on("commitAcclaim", AUTH, r -> {
			String ct = norm(r.p("columntype")), id = r.p("pictureid");
			Map<String, Object> item = target(r, ct, id);
			if (item == null)
				throw Req.fail("内容不存在");
			String coll = AreaCommon.COLUMNS.get(ct).coll;
			boolean added = toggle(r, "acclaims", item, coll.equals("shows") ? "count" : "acclaim", "columntype", ct,
					"id", id);
			r.store.save(coll);
			return m("msg", added ? "已赞" : "已取消赞");
		});
		rt.on("sendGift", AUTH, r -> {
			// on the birthday column (12) the gift goes to the baby
			String key = r.p("columntype").equals("12") ? "ubid" : "shid";
			Map<String, Object> to = key.equals("ubid") ? birthdayBaby(r, r.p("pictureid")) : show(r, r.p("pictureid"));
			Map<String, Object> g = gift(r, r.p("gfid"));
			if (owned(r, r.p("gfid")) > 0)
				own(r, r.p("gfid"), -1);
			else if (n(r.user.get("point")) >= n(g.get("point")))
				points(r, -n(g.get("point")), "赠送" + s(g.get("name")));
			else
				throw Req.fail("M币不足");
			r.store.add("givings", m(key, to.get(key), "urid", r.urid(), "gfid", g.get("gfid"), "time", now()));
			return m("msg", "赠送成功");
		});
		rt.on("commitPlay", r -> {
			Map<String, Object> sh = r.store.find("shows", "shid", r.p("mediaid"));
			if (sh == null)
				throw Req.fail("内容不存在");
			bump(sh, "playcount", 1);
			r.store.save("shows");
			return m("number", sh.get("playcount"));
		});
		rt.on("commitMTouchPublish", AUTH, r -> {
			List<Object> imgs = files(r, "img");
			if (r.p("title").trim().isEmpty() && r.p("url").trim().isEmpty())
				throw Req.fail("请输入标题或链接");
			Map<String, Object> t = r.store.add("mtouch", m("stid", r.store.newId("mtouch", "stid"), "title", r.p(
					"title"), "url", r.p("url"), "source", r.user.get("name"), "urid", r.urid(), "img", imgs.isEmpty()
							? "" : imgs.get(0), "imgs", imgs, "content", r.p("content"), "date", today(), "time", now()));
			return m("id", t.get("stid"), "msg", "发布成功");
		});
		// the candle is offered on a baby's birthday page (column 12): pictureid is the baby's ubid
		rt.on("commitBlowCandle", AUTH, r -> {
			Map<String, Object> bb = birthdayBaby(r, r.p("pictureid"));
			if (!rel(r, "candles", "ubid", bb.get("ubid"), "urid", r.urid()).isEmpty())
				throw Req.fail("你已经吹过蜡烛了");
			r.store.add("candles", m("ubid", bb.get("ubid"), "urid", r.urid(), "time", now()));
			int n = bump(bb, "candle", 1);
			r.store.save("babies");
			int award = n % 10 == 0 ? 10 : 1;
			points(r, award, "吹蜡烛");
			return m("award", String.valueOf(award), "point", String.valueOf(award), "msg", "蜡烛吹灭了,获得" + award
					+ "个M币");
		});
		rt.on("getStartMoreList", r -> {
			Map<String, Object> out = q(r, "shows").where(x -> Boolean.TRUE.equals(x.get("star"))).newest("time")
					.page("list", 12, x -> showItem(r, x));
			out.put("banner", banners(r, "star"));
			return out;
		});
		rt.on("getBirthdayList", r -> {
			Map<String, Object> out = q(r, "babies").sort(Comparator.comparingInt(b -> daysToBirthday(b.get(
					"birthday")))).page("list", 10, b -> m("baby", baby(b), "user", snapOf(r, b.get("urid"))));
			out.put("banner", banners(r, "birthday"));
			return out;
		});
		rt.on("getAcclaimList", r -> acclaimSheet(r, norm(r.p("columntype")), r.p("picid")));
		rt.on("getGiftList", r -> {
			Map<String, Object> out = q(r, "gifts").eq("type", r.p("type")).page("list", 20, g -> g);
			out.put("point", s(r.user.get("point")));
			return out;
		});
		rt.on("getUserGiftList", r -> {
			Map<String, Object> out = q(r, "user_gifts").is("urid", r.urid()).where(g -> n(g.get("count")) > 0)
					.page("list", 20, g -> m("count", g.get("count"), "gift", r.store.find("gifts", "gfid", g.get(
							"gfid"))));
			out.put("point", s(r.user.get("point")));
			return out;
		});
		rt.on("getMwsVideoList", r -> {
			Ops.Q q = q(r, "shows").is("type", 2);
			if (r.p("sorttype").equals("2"))
				q.most("playcount");
			else
				q.newest("time");
			return q.page("list", 10, x -> m("type", x.get("type"), "shid", x.get("shid"), "img", x.get("img"),
					"media", x.get("media"), "intro", s(x.get("intro")), "city", s(x.get("city")), "count", s(x.get(
							"playcount"))));
		});
		rt.on("getNewBabyList", r -> {
			Map<String, Object> out = q(r, "babies").newest("birthday").page("list", 10, b -> {
				Map<String, Object> o = baby(b);
				o.put("content", s(snapOf(r, b.get("urid")).get("name")) + "家的宝宝报到啦");
				return o;
			});
			out.put("count", s(r.store.all("babies").size()));
			out.put("date", today());
			return out;
		});
		rt.on("getMgdGroupList", r -> {
			Map<String, List<Object>> byDay = new LinkedHashMap<>();
			for (Map<String, Object> t : q(r, "mtouch").newest("time").all())
				byDay.computeIfAbsent(s(t.get("date")), k -> new ArrayList<>()).add(pick(t, "stid", "title", "source",
						"img"));
			List<Object> groups = new ArrayList<>();
			byDay.forEach((day, items) -> groups.add(m("time", day, "img", map(items.get(0)).get("img"), "item",
					items)));
			return paged(r, groups, "list", 5);
		});
		rt.on("search", r -> showSheet(r, shows(r, r.p("said"), r.p("columntype")).like(r.p("keyword"), "name",
				"intro").newest("time")));
		rt.on("getShowMorePictureList", r -> {
			Ops.Q q = shows(r, r.p("said"), r.p("columntype")).where(x -> s(x.get("time")).startsWith(r.p("date")));
			// ShowMoreActivity's buttons: 7 praise (votes on a vote page, 30), 1 hot (gifts), 5 views, 3 newest
			if (r.p("sorttype").equals("7"))
				q.most(r.p("columntype").equals("30") ? "votecount" : "count");
			else if (r.p("sorttype").equals("1"))
				q.sort(Comparator.comparingInt((Map<String, Object> x) -> rel(r, "givings", "shid", x.get("shid"))
						.size()).reversed());
			else if (r.p("sorttype").equals("5"))
				q.most("viewcount");
			else
				q.newest("time");
			Map<String, Object> out = showSheet(r, q);
			if (r.has("date"))
				out.put("date", r.p("date"));
			return out;
		});
		rt.on("getColumnList", r -> {
			List<Object> result = new ArrayList<>();
			for (Map<String, Object> a : q(r, "show_activities").is("column", r.p("datatype")).all()) {
				Map<String, Object> c = pick(a, "said", "type", "name", "title", "canshow");
				c.put("list", q(r, "shows").is("said", a.get("said")).newest("time").all().stream().limit(3).map(
						x -> showItem(r, x)).collect(java.util.stream.Collectors.toList()));
				result.add(c);
			}
			Map<String, Object> out = m("result", result, "page", 1L, "pages", 1L);
			if (r.p("datatype").equals("1012")) {
				out.put("newbaby", newBaby(r));
				List<Object> soon = q(r, "babies").sort(Comparator.comparingInt(b -> daysToBirthday(b.get(
						"birthday")))).all().stream().limit(4).map(Ops::baby).collect(java.util.stream.Collectors
								.toList());
				out.put("birthday", m("title", "生日提醒", "list", soon));
				List<Object> match = new ArrayList<>();
				for (Map<String, Object> a : q(r, "show_activities").where(x -> Boolean.TRUE.equals(x.get("match")))
						.all())
					match.add(m("smid", a.get("said"), "said", a.get("said"), "name", a.get("name"), "stime", a.get(
							"stime"), "etime", a.get("etime"), "count", s(q(r, "shows").is("said", a.get("said"))
									.all().size()), "activity", activity(a)));
				out.put("match", match);
			}
			return out;
		});
		rt.on("getShowActivity", r -> {
			Map<String, Object> doc = r.store.doc("show_activity");
			List<Object> acts = new ArrayList<>();
			for (Map<String, Object> a : q(r, "show_activities").is("canshow", 1).eq("type", r.p("type")).all()) {
				Map<String, Object> o = activity(a);
				o.put("issel", (long) (acts.isEmpty() ? 1 : 0));
				acts.add(o);
			}
			return m("title", doc.get("title"), "subtitle", doc.get("subtitle"), "list", acts);
		});
		rt.on("commitVote", AUTH, r -> {
			Map<String, Object> sh = show(r, r.p("shid"));
			if (!rel(r, "votes", "shid", sh.get("shid"), "urid", r.urid()).isEmpty())
				throw Req.fail("你已经投过票了");
			r.store.add("votes", m("shid", sh.get("shid"), "smid", r.p("smid"), "urid", r.urid(), "time", now()));
			bump(sh, "votecount", 1);
			r.store.save("shows");
			return m("msg", "投票成功", "number", sh.get("votecount"));
		});
		rt.on("deleteMyshow", AUTH, r -> {
			Map<String, Object> sh = show(r, r.p("id"));
			if (!r.urid().equals(s(sh.get("urid"))))
				throw Req.fail("只能删除自己的作品");
			r.store.remove("shows", sh);
			return m("msg", "已删除");
		});
		rt.on("getGiftDetail", r -> m("count", (long) owned(r, r.p("gfid")), "gift", gift(r, r.p("gfid"))));
		rt.on("buyGift", AUTH, r -> {
			Map<String, Object> g = gift(r, r.p("gfid"));
			if (n(r.user.get("point")) < n(g.get("point")))
				throw Req.fail("M币不足");
			points(r, -n(g.get("point")), "购买" + s(g.get("name")));
			own(r, r.p("gfid"), 1);
			return m("msg", "购买成功", "number", (long) owned(r, r.p("gfid")));
		});
	}

	/** Who liked an item (AcclaimSheetInfo). */
	static Map<String, Object> acclaimSheet(Req r, String ct, String id) {
		Map<String, Object> out = q(r, "acclaims").is("columntype", ct).is("id", id).newest("time").page("list", 20,
				a -> m("user", snapOf(r, a.get("urid")), "isfriend", (long) friendType(r, s(a.get("urid")))));
		out.put("count", s(rel(r, "acclaims", "columntype", ct, "id", id).size()));
		return out;
	}

	// ---- know: posts, floors, replies, articles ----

	static Map<String, Object> postItem(Req r, Map<String, Object> p) {
		Map<String, Object> last = q(r, "floors").is("zpid", p.get("zpid")).newest("time").all().stream()
				.findFirst().orElse(null);
		return m("user", snapOf(r, p.get("urid")), "type", (long) (s(p.get("media")).isEmpty() ? 1 : 2), "replylz",
				last == null ? "" : s(last.get("content")), "post", m("zpid", p.get("zpid"), "title", p.get("title"),
						"hasimg", (long) (list(p.get("imgs")).isEmpty() ? 0 : 1), "viewcount", s(p.get("viewcount")),
						"replycount", s(p.get("replycount")), "time", p.get("time"), "flag", s(p.get("flag"))));
	}

	private static Map<String, Object> content(Req r, Map<String, Object> x, String idKey) {
		Map<String, Object> out = pick(x, "title", "content", "imgs", "media", "second", "flag", "time", "layer");
		out.put(idKey, x.get(idKey));
		for (String k : new String[] { "viewcount", "replycount", "acclaimcount" }) {
			if (x.containsKey(k))
				out.put(k, s(x.get(k)));
		}
		out.put("issatisfy", (long) n(x.get("issatisfy")));
		out.put("ishot", (long) n(x.get("ishot")));
		out.put("power", (long) (r.urid().equals(s(x.get("urid"))) ? 1 : 0));
		return out;
	}

	private static Map<String, Object> floorItem(Req r, Map<String, Object> f, Map<String, Object> post) {
		Map<String, Object> acc = acclaim(r, "floor", s(f.get("zrid")), f, "acclaimcount");
		boolean mine = r.urid().equals(s(f.get("urid"))) || post != null && r.urid().equals(s(post.get("urid")));
		return m("user", snapOf(r, f.get("urid")), "replylz", content(r, f, "zrid"), "isacclaim", acc.get(
				"isacclaim"), "xcount", s(q(r, "replyx").is("zrid", f.get("zrid")).all().size()), "issatisfy", (long) n(
						f.get("issatisfy")), "power", (long) (mine ? 1 : 0), "acclaim", acc);
	}

	static Map<String, Object> articleItem(Req r, Map<String, Object> a) {
		Map<String, Object> out = pick(a, "baid", "img", "title", "istopic");
		out.put("count", s(a.get("count")));
		out.put("isfav", (long) (faved(r, "7", s(a.get("baid"))) ? 1 : 0));
		return out;
	}

	private static Map<String, Object> post(Req r, String zpid) {
		Map<String, Object> p = r.store.find("posts", "zpid", zpid);
		if (p == null)
			throw Req.fail("帖子不存在");
		return p;
	}

	private static Map<String, Object> floor(Req r, String zrid) {
		Map<String, Object> f = r.store.find("floors", "zrid", zrid);
		if (f == null)
			throw Req.fail("回复不存在");
		return f;
	}

	private static void mine(Req r, Map<String, Object> rec, String what) {
		if (!r.urid().equals(s(rec.get("urid"))))
			throw Req.fail("只能删除自己的" + what);
	}

	private static void know(Routes rt) {
		rt.on("getSuggestWord", r -> {
			boolean book = r.p("type").equals("1040");
			List<Object> words = new ArrayList<>();
			for (Map<String, Object> x : q(r, book ? "articles" : "posts").like(r.p("key"), "title").all()) {
				if (words.size() < 10 && !words.contains(x.get("title")))
					words.add(x.get("title"));
			}
			return m("list", words);
		});
		rt.on("getPostList", r -> {
			Map<String, Object> out = q(r, "posts").eq("bfid", r.p("id")).newest("time").page("list", 10,
					p -> postItem(r, p));
			if (r.pi("page", 1) == 1)
				out.put("banner", banners(r, "post"));
			return out;
		});
		rt.on("searchPost", r -> q(r, "posts").like(r.p("id"), "title", "content").newest("time").page("list", 10,
				p -> postItem(r, p)));
		rt.on("getPostOrFloorDetail#1060", r -> {
			Map<String, Object> f = floor(r, r.p("id"));
			Map<String, Object> item = floorItem(r, f, r.store.find("posts", "zpid", f.get("zpid")));
			Map<String, Object> out = q(r, "replyx").is("zrid", f.get("zrid")).sort(Comparator.comparing(x -> s(x.get(
					"time")))).page("replyx", 20, x -> m("user", snapOf(r, x.get("urid")), "reply", content(r, x,
							"zeid")));
			out.put("item", item);
			out.put("acclaim", item.get("acclaim"));
			return out;
		});
		rt.on("getPostOrFloorDetail", r -> {
			Map<String, Object> p = post(r, r.p("id"));
			bump(p, "viewcount", 1);
			r.store.save("posts");
			Map<String, Object> acc = acclaim(r, "post", s(p.get("zpid")), p, "acclaimcount");
			Map<String, Object> item = m("user", snapOf(r, p.get("urid")), "post", content(r, p, "zpid"), "isacclaim",
					acc.get("isacclaim"), "isfav", (long) (faved(r, "6", s(p.get("zpid"))) ? 1 : 0), "issatisfy",
					(long) n(p.get("issatisfy")), "power", (long) (r.urid().equals(s(p.get("urid"))) ? 1 : 0),
					"acclaim", acc);
			Ops.Q floors = q(r, "floors").is("zpid", p.get("zpid")).sort(Comparator.comparing(x -> s(x.get("time"))));
			if (r.p("seelz").equals("1"))
				floors.is("urid", p.get("urid"));
			Map<String, Object> out = floors.page("floor", 10, f -> floorItem(r, f, p));
			out.put("item", item);
			out.put("acclaim", acc);
			return out;
		});
		rt.on("getNewAcclaimList", r -> acclaimSheet(r, r.p("datatype").equals("1061") ? "floor" : r.p("datatype")
				.equals("1006") ? "1" : "post", r.p("id")));
		rt.on("commitPostOpreate#1050", AUTH, r -> {
			Map<String, Object> p = post(r, r.p("id"));
			boolean added = toggle(r, "acclaims", p, "acclaimcount", "columntype", "post", "id", p.get("zpid"));
			r.store.save("posts");
			return m("msg", added ? "已赞" : "已取消赞");
		});
		rt.on("commitPostOpreate#1051", AUTH, r -> {
			Map<String, Object> f = floor(r, r.p("id"));
			boolean added = toggle(r, "acclaims", f, "acclaimcount", "columntype", "floor", "id", f.get("zrid"));
			r.store.save("floors");
			return m("msg", added ? "已赞" : "已取消赞");
		});
		rt.on("commitPostOpreate#1052", AUTH, r -> {
			Map<String, Object> f = floor(r, r.p("id"));
			Map<String, Object> p = post(r, s(f.get("zpid")));
			if (!r.urid().equals(s(p.get("urid"))))
				throw Req.fail("只有楼主可以采纳");
			f.put("issatisfy", 1L);
			p.put("issatisfy", 1L);
			r.store.save("floors");
			r.store.save("posts");
			return m("msg", "已采纳");
		});
		rt.on("commitPostOpreate#1062", AUTH, r -> {
			Map<String, Object> x = r.store.find("replyx", "zeid", r.p("id"));
			if (x == null)
				throw Req.fail("回复不存在");
			mine(r, x, "回复");
			r.store.remove("replyx", x);
			return m("msg", "已删除");
		});
		rt.on("commitPostOpreate#1054", AUTH, r -> {
			r.store.add("post_reports", m("id", r.p("id"), "urid", r.urid(), "time", now()));
			return m("msg", "已举报");
		});
		rt.on("commitPostOpreate#1055", AUTH, r -> {
			Map<String, Object> p = post(r, r.p("id"));
			mine(r, p, "帖子");
			r.store.remove("posts", p);
			r.store.all("floors").removeIf(f -> s(f.get("zpid")).equals(s(p.get("zpid"))));
			r.store.save("floors");
			return m("msg", "已删除");
		});
		rt.on("commitPostOpreate#1053", AUTH, r -> {
			Map<String, Object> f = floor(r, r.p("id"));
			mine(r, f, "回复");
			r.store.remove("floors", f);
			Map<String, Object> p = r.store.find("posts", "zpid", f.get("zpid"));
			if (p != null) {
				bump(p, "replycount", -1);
				r.store.save("posts");
			}
			return m("msg", "已删除");
		});
		rt.on("commitPostPublish", AUTH, r -> {
			if (r.p("title").trim().isEmpty())
				throw Req.fail("请输入标题");
			List<Object> imgs = files(r, "img");
			String media = file(r, r.p("audio"));
			if (media.isEmpty())
				media = file(r, r.p("video"));
			Map<String, Object> p = r.store.add("posts", m("zpid", r.store.newId("posts", "zpid"), "bfid", r.p("id"),
					"title", r.p("title"), "content", r.p("message"), "imgs", imgs, "media", media.isEmpty() ? null
							: media, "second", media.isEmpty() ? null : r.p("second"), "urid", r.urid(), "viewcount",
					0L, "replycount", 0L, "acclaimcount", 0L, "flag", "", "time", now()));
			points(r, 3, "发帖");
			return m("id", p.get("zpid"), "point", "3", "msg", "发布成功");
		});
		rt.on("commitPostReplylz", AUTH, r -> {
			Map<String, Object> p = post(r, r.p("id"));
			List<Object> imgs = files(r, "img");
			String media = file(r, r.p("audio"));
			if (r.p("content").trim().isEmpty() && imgs.isEmpty() && media.isEmpty())
				throw Req.fail("请输入回复内容");
			int layer = bump(p, "replycount", 1) + 1;
			r.store.save("posts");
			Map<String, Object> f = r.store.add("floors", m("zrid", r.store.newId("floors", "zrid"), "zpid", p.get(
					"zpid"), "content", r.p("content"), "imgs", imgs, "media", media.isEmpty() ? null : media,
					"second", media.isEmpty() ? null : r.p("second"), "urid", r.urid(), "layer", layer + "楼",
					"acclaimcount", 0L, "issatisfy", 0L, "time", now()));
			return m("id", f.get("zrid"), "msg", "回复成功");
		});
		rt.on("commitPostReplyX", AUTH, r -> {
			Map<String, Object> f = floor(r, r.p("id"));
			if (r.p("content").trim().isEmpty())
				throw Req.fail("请输入回复内容");
			Map<String, Object> x = r.store.add("replyx", m("zeid", r.store.newId("replyx", "zeid"), "zrid", f.get(
					"zrid"), "aturid", r.p("aturid"), "content", r.p("content"), "urid", r.urid(), "time", now()));
			return m("id", x.get("zeid"), "msg", "回复成功");
		});

		rt.on("getArticleList", r -> {
			Map<String, Object> out = q(r, "articles").eq("acid", r.p("acid")).newest("time").page("list", 10,
					a -> articleItem(r, a));
			if (r.pi("page", 1) == 1)
				out.put("banner", banners(r, "article"));
			return out;
		});
		// A topic's articles: the app sends the topic article's baid as acid (BookListActivity 1038).
		rt.on("getTopicList", r -> q(r, "articles").is("topic", r.p("acid")).newest("time").page(
				"list", 50, a -> articleItem(r, a)));
		rt.on("searchAritcle", r -> q(r, "articles").like(r.p("acid"), "title", "content").newest("time").page(
				"list", 10, a -> articleItem(r, a)));
		rt.on("getNewArticleIndex", r -> {
			Map<String, List<Object>> byDay = new LinkedHashMap<>();
			for (Map<String, Object> a : q(r, "articles").newest("time").all())
				byDay.computeIfAbsent(s(a.get("time")).substring(0, 10), k -> new ArrayList<>()).add(articleItem(r,
						a));
			List<Object> groups = new ArrayList<>();
			byDay.forEach((day, items) -> groups.add(m("time", day, "item", items)));
			return paged(r, groups, "list", 5);
		});
	}

	// ---- diary ----

	static Map<String, Object> diaryItem(Map<String, Object> d) {
		Map<String, Object> out = pick(d, "daid", "ubid", "content", "audio", "video", "imgs", "visible", "type",
				"comments", "time");
		out.put("acclaim", s(d.get("acclaim")));
		return out;
	}

	private static Map<String, Object> myBaby(Req r, String ubid) {
		Map<String, Object> b = r.store.find("babies", "ubid", ubid);
		if (b == null || !r.urid().equals(s(b.get("urid"))))
			throw Req.fail("宝宝不存在");
		return b;
	}

	private static Map<String, Object> myDiary(Req r, String daid) {
		Map<String, Object> d = r.store.find("diaries", "daid", daid);
		if (d == null || !r.urid().equals(s(d.get("urid"))))
			throw Req.fail("日记不存在");
		return d;
	}

	private static Map<String, Object> myRemind(Req r, String drid) {
		Map<String, Object> x = r.store.find("reminds", "drid", drid);
		if (x == null || !r.urid().equals(s(x.get("urid"))))
			throw Req.fail("提醒不存在");
		return x;
	}

	/** The diaries of a baby; others see the visible ones only ("2" is visible on the wire). */
	static Map<String, Object> diarySheet(Req r, String ubid) {
		Map<String, Object> b = r.store.find("babies", "ubid", ubid);
		if (b == null)
			throw Req.fail("宝宝不存在");
		boolean own = r.urid().equals(s(b.get("urid")));
		Map<String, Object> out = q(r, "diaries").is("ubid", ubid).where(d -> own || "2".equals(s(d.get("visible"))))
				.newest("time").page("diary", 50, AreaShow::diaryItem);
		out.put("ubid", ubid);
		out.put("baby", l(baby(b)));
		return out;
	}

	private static Map<String, Object> remindItem(Map<String, Object> x) {
		return pick(x, "drid", "ubid", "content", "time", "repeat", "end", "done");
	}

	private static Map<String, Object> glorifyItem(Req r, Map<String, Object> g) {
		List<Map<String, Object>> mine = rel(r, "user_glorify", "urid", r.urid(), "dgid", g.get("dgid"));
		return m("glorify", pick(g, "dgid", "name", "url", "point"), "own", m("have", (long) (mine.isEmpty() ? 0 : 1),
				"used", (long) (!mine.isEmpty() && n(mine.get(0).get("used")) == 1 ? 1 : 0)));
	}

	private static void diary(Routes rt) {
		rt.on("downDiary", r -> diarySheet(r, r.p("ubid")));
		rt.on("getDiaryDetail", r -> {
			Map<String, Object> d = r.store.find("diaries", "daid", r.p("daid"));
			if (d == null)
				throw Req.fail("日记不存在");
			Map<String, Object> out = q(r, "comments").is("columntype", "13").is("id", d.get("daid")).newest("time")
					.page("list", 10, c -> comment(r, c));
			out.putAll(pick(d, "content", "audio", "video", "imgs", "time"));
			out.put("visible", s(d.get("visible")));
			out.put("acclaim", acclaim(r, "13", s(d.get("daid")), d, "acclaim"));
			out.put("isown", r.urid().equals(s(d.get("urid"))) ? "1" : "2");
			return out;
		});
		rt.on("getTips", r -> {
			Map<String, Object> b = r.store.find("babies", "ubid", r.p("ubid"));
			int months = b == null ? -1 : months(s(b.get("birthday")));
			List<Object> article = new ArrayList<>(), remind = new ArrayList<>();
			for (Map<String, Object> t : q(r, "tips").eq("tcid", r.p("tcid")).all()) {
				if (months >= 0 && (months < n(t.get("from")) || months > n(t.get("to"))))
					continue;
				(n(t.get("type")) == 3 ? remind : article).add(pick(t, "taid", "title", "type"));
			}
			Map<String, Object> cat = null;
			for (Object c : list(r.store.doc("categories").get("1083"))) {
				if (s(map(c).get("tcid")).equals(r.p("tcid")))
					cat = map(c);
			}
			return m("ubid", r.p("ubid"), "baby", b == null ? l() : l(baby(b)), "category", cat, "article", article,
					"remind", remind, "page", 1L, "pages", 1L);
		});
		rt.on("downRemind", r -> m("remind", q(r, "reminds").is("ubid", r.p("ubid")).is("urid", r.urid()).map(
				AreaShow::remindItem), "page", 1L, "pages", 1L));
		rt.on("operateNormalDiary", AUTH, r -> {
			Map<String, Object> b = myBaby(r, r.p("ubid"));
			Map<String, Object> d = r.p("datatype").equals("1231") && r.has("extra") ? myDiary(r, r.p("extra"))
					: null;
			if (d == null) {
				d = r.store.add("diaries", m("daid", r.store.newId("diaries", "daid"), "ubid", b.get("ubid"), "urid", r
						.urid(), "imgs", l(), "comments", 0L, "acclaim", 0L));
			}
			d.put("content", r.p("content"));
			d.put("visible", r.p("visible"));
			d.put("type", (long) r.pi("type", 1));
			d.put("time", r.has("time") ? r.p("time") : now());
			r.store.save("diaries");
			return m("daid", d.get("daid"));
		});
		rt.on("operateDiary#1232", AUTH, r -> {
			r.store.remove("diaries", myDiary(r, r.p("id")));
			return m("msg", "已删除");
		});
		rt.on("operateDiary#1234", AUTH, r -> {
			for (Map<String, Object> d : q(r, "diaries").is("urid", r.urid()).all()) {
				if (list(d.get("imgs")).removeIf(i -> s(map(i).get("dpid")).equals(r.p("id")))) {
					r.store.save("diaries");
					return m("msg", "已删除");
				}
			}
			throw Req.fail("图片不存在");
		});
		rt.on("operateDiary#1236", AUTH, r -> {
			for (Map<String, Object> d : q(r, "diaries").is("urid", r.urid()).all()) {
				for (String k : new String[] { "audio", "video" }) {
					if (s(map(d.get(k)).get("dmid")).equals(r.p("id"))) {
						d.remove(k);
						r.store.save("diaries");
						return m("msg", "已删除");
					}
				}
			}
			throw Req.fail("媒体不存在");
		});
		rt.on("operateDiary#1239", AUTH, r -> {
			r.store.remove("reminds", myRemind(r, r.p("id")));
			return m("msg", "已删除");
		});
		rt.on("operateDiary#1240", AUTH, r -> {
			myRemind(r, r.p("id")).put("done", "1");
			r.store.save("reminds");
			return m("msg", "已完成");
		});
		rt.on("operateDiaryRemind", AUTH, r -> {
			Map<String, Object> b = myBaby(r, r.p("parentid"));
			if (r.p("content").trim().isEmpty())
				throw Req.fail("请输入提醒内容");
			Map<String, Object> x = r.store.add("reminds", m("drid", r.store.newId("reminds", "drid"), "ubid", b.get(
					"ubid"), "urid", r.urid(), "content", r.p("content"), "time", r.p("time"), "repeat", (long) r.pi(
							"repeat", 0), "end", r.p("end"), "done", "0"));
			return remindItem(x);
		});
		rt.on("addDiaryImg", AUTH, r -> {
			Map<String, Object> d = myDiary(r, r.p("daid"));
			String url = file(r, r.p("img")), thumb = file(r, r.p("thumb"));
			if (url.isEmpty())
				throw Req.fail("没有图片");
			Map<String, Object> img = m("dpid", r.store.next("dpid"), "img", thumb.isEmpty() ? url : thumb, "url", url,
					"time", now());
			list(d.get("imgs")).add(img);
			if (!d.containsKey("imgs"))
				d.put("imgs", l(img));
			r.store.save("diaries");
			return img;
		});
		rt.on("addDiaryMedia", AUTH, r -> {
			Map<String, Object> d = myDiary(r, r.p("daid"));
			String url = file(r, r.p("media"));
			if (url.isEmpty())
				throw Req.fail("没有文件");
			Map<String, Object> media = m("dmid", r.store.next("dmid"), "url", url, "img", file(r, r.p("cover")),
					"second", r.p("second"), "time", now());
			d.put(r.p("type").equals("1") ? "video" : "audio", media);
			r.store.save("diaries");
			return media;
		});
		rt.on("downBaby", r -> {
			List<Object> babies = q(r, "babies").is("urid", r.urid()).map(Ops::baby);
			return m("baby", babies, "count", s(babies.size()), "page", 1L, "pages", 1L);
		});
		rt.on("getGlorifyList", r -> {
			List<Object> mylist = new ArrayList<>(), buylist = new ArrayList<>();
			for (Map<String, Object> g : q(r, "glorify").eq("type", r.p("type")).all()) {
				Map<String, Object> item = glorifyItem(r, g);
				(n(map(item.get("own")).get("have")) == 1 ? mylist : buylist).add(item);
			}
			return m("point", s(r.user.get("point")), "mylist", mylist, "buylist", buylist, "page", 1L, "pages", 1L);
		});
		rt.on("commitBuy", AUTH, r -> {
			Map<String, Object> g = r.store.find("glorify", "dgid", r.p("id"));
			if (g == null)
				throw Req.fail("模板不存在");
			if (!rel(r, "user_glorify", "urid", r.urid(), "dgid", g.get("dgid")).isEmpty())
				throw Req.fail("已经拥有");
			if (n(r.user.get("point")) < n(g.get("point")))
				throw Req.fail("M币不足");
			points(r, -n(g.get("point")), "购买" + s(g.get("name")));
			r.store.add("user_glorify", m("urid", r.urid(), "dgid", g.get("dgid"), "used", 0L, "time", now()));
			return m("msg", "购买成功", "point", s(r.user.get("point")));
		});
		rt.on("commitUse", AUTH, r -> {
			List<Map<String, Object>> mine = rel(r, "user_glorify", "urid", r.urid());
			if (mine.stream().noneMatch(x -> s(x.get("dgid")).equals(r.p("id"))))
				throw Req.fail("请先购买该模板");
			for (Map<String, Object> x : mine)
				x.put("used", (long) (s(x.get("dgid")).equals(r.p("id")) ? 1 : 0));
			r.store.save("user_glorify");
			return m("msg", "已应用");
		});
	}

	static void register(Routes rt) {
		shows(rt);
		know(rt);
		diary(rt);
	}
}
