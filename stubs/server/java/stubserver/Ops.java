package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The generic operations and small helpers the routes are made of: record building, queries with
 * paging, user snapshots, relation toggles with counters, points, stored files and HTML pages.
 */
final class Ops {

	static final SecureRandom RANDOM = new SecureRandom();

	private Ops() {
	}

	// ---- values ----

	/** An ordered map of key/value pairs; null values are left out. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (kv[i + 1] != null)
				out.put((String) kv[i], kv[i + 1]);
		}
		return out;
	}

	static List<Object> l(Object... v) {
		return new ArrayList<>(Arrays.asList(v));
	}

	static String s(Object o) {
		return Store.str(o);
	}

	static int n(Object o) {
		try {
			return (int) Math.round(Double.parseDouble(s(o).trim()));
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(Object o) {
		try {
			return Double.parseDouble(s(o).trim());
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Money with two decimals, as text. */
	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A copy holding only the given keys that the record has. */
	static Map<String, Object> pick(Map<String, Object> rec, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>();
		if (rec != null) {
			for (String k : keys) {
				if (rec.containsKey(k))
					out.put(k, rec.get(k));
			}
		}
		return out;
	}

	/** A copy without the given keys. */
	static Map<String, Object> without(Map<String, Object> rec, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>(rec);
		for (String k : keys)
			out.remove(k);
		return out;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	/** Adds delta to a numeric field of a record (kept as a number). */
	static int bump(Map<String, Object> rec, String field, int delta) {
		int v = Math.max(0, n(rec.get(field)) + delta);
		rec.put(field, (long) v);
		return v;
	}

	static boolean contains(Object field, String keyword) {
		return s(field).toLowerCase().contains(keyword.toLowerCase());
	}

	// ---- queries ----

	static Q q(Req r, String coll) {
		return new Q(r, new ArrayList<>(r.store.all(coll)));
	}

	/** A filtered and sorted copy of a collection, turned into a paged reply. */
	static final class Q {
		final Req r;
		List<Map<String, Object>> items;

		Q(Req r, List<Map<String, Object>> items) {
			this.r = r;
			this.items = items;
		}

		/** Keeps records whose field equals value; an empty value filters nothing. */
		Q eq(String field, String value) {
			if (value != null && !value.isEmpty())
				items.removeIf(x -> !value.equals(s(x.get(field))));
			return this;
		}

		/** Keeps records whose field equals value, even an empty one. */
		Q is(String field, Object value) {
			String v = s(value);
			items.removeIf(x -> !v.equals(s(x.get(field))));
			return this;
		}

		/** Keeps records where one of the fields contains the keyword; an empty keyword filters nothing. */
		Q like(String keyword, String... fields) {
			if (keyword != null && !keyword.trim().isEmpty()) {
				String k = keyword.trim();
				items.removeIf(x -> {
					for (String f : fields) {
						if (contains(x.get(f), k))
							return false;
					}
					return true;
				});
			}
			return this;
		}

		Q where(Predicate<Map<String, Object>> keep) {
			items.removeIf(keep.negate());
			return this;
		}

		/** Newest first by a time-like text field. */
		Q newest(String field) {
			items.sort(Comparator.comparing((Map<String, Object> x) -> s(x.get(field))).reversed());
			return this;
		}

		/** Largest first by a numeric field. */
		Q most(String field) {
			items.sort(Comparator.comparingDouble((Map<String, Object> x) -> d(x.get(field))).reversed());
			return this;
		}

		Q sort(Comparator<Map<String, Object>> c) {
			items.sort(c);
			return this;
		}

		List<Map<String, Object>> all() {
			return items;
		}

		List<Object> map(Function<Map<String, Object>, Object> fn) {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : items)
				out.add(fn.apply(x));
			return out;
		}

		/** {page, pages, key: the page's items through fn}. */
		Map<String, Object> page(String key, int size, Function<Map<String, Object>, Object> fn) {
			return paged(r, map(fn), key, size);
		}
	}

	/**
	 * One page of items: the page parameter (1 when absent), pages = max(1, ceil(n/size)); a page
	 * beyond the last one is empty, with page &gt;= pages.
	 */
	static Map<String, Object> paged(Req r, List<?> items, String key, int size) {
		int page = Math.max(1, r.pi("page", 1));
		int pages = Math.max(1, (items.size() + size - 1) / size);
		int from = Math.min(items.size(), (page - 1) * size);
		int to = Math.min(items.size(), from + size);
		return m("page", (long) page, "pages", (long) pages, key, new ArrayList<>(items.subList(from, to)));
	}

	// ---- users ----

	static Map<String, Object> user(Req r, String urid) {
		return r.store.find("users", "urid", urid);
	}

	/** What lists show of a user. */
	static Map<String, Object> snap(Map<String, Object> u) {
		if (u == null)
			return m();
		return pick(u, "urid", "name", "avatar", "level", "sign", "city", "sex");
	}

	static Map<String, Object> snapOf(Req r, Object urid) {
		return snap(user(r, s(urid)));
	}

	static Map<String, Object> me(Req r) {
		return snap(r.user);
	}

	/** What lists show of a baby (UserInfo reads ubid as the id). */
	static Map<String, Object> baby(Map<String, Object> b) {
		Map<String, Object> out = pick(b, "ubid", "name", "avatar", "cover", "birthday", "sex", "type", "age");
		if (!out.containsKey("age") && b != null)
			out.put("age", age(s(b.get("birthday"))));
		return out;
	}

	/** An age text from a yyyy-MM-dd birthday. */
	static String age(String birthday) {
		try {
			String[] p = birthday.split("-");
			String[] t = today().split("-");
			int months = (Integer.parseInt(t[0]) - Integer.parseInt(p[0])) * 12 + Integer.parseInt(t[1])
					- Integer.parseInt(p[1]);
			if (months < 0)
				return "孕期";
			if (months < 12)
				return months + "个月";
			return months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "");
		}
		catch (RuntimeException e) {
			return "";
		}
	}

	/** Months of age from a yyyy-MM-dd birthday, -1 when unknown. */
	static int months(String birthday) {
		try {
			String[] p = birthday.split("-");
			String[] t = today().split("-");
			return (Integer.parseInt(t[0]) - Integer.parseInt(p[0])) * 12 + Integer.parseInt(t[1])
					- Integer.parseInt(p[1]);
		}
		catch (RuntimeException e) {
			return -1;
		}
	}

	/** 0 none, 1 friends, 2 I asked and wait, 3 they asked and wait for me. */
	static int friendType(Req r, String other) {
		String me = r.urid();
		for (Map<String, Object> f : r.store.all("friends")) {
			boolean out = me.equals(s(f.get("urid"))) && other.equals(s(f.get("furid")));
			boolean in = other.equals(s(f.get("urid"))) && me.equals(s(f.get("furid")));
			if (!out && !in)
				continue;
			if ("friend".equals(f.get("status")))
				return 1;
			return out ? 2 : 3;
		}
		return 0;
	}

	// ---- relations ----

	/** The records of a relation collection matching all given pairs. */
	static List<Map<String, Object>> rel(Req r, String coll, Object... kv) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> x : r.store.all(coll)) {
			boolean ok = true;
			for (int i = 0; i + 1 < kv.length && ok; i += 2)
				ok = s(kv[i + 1]).equals(s(x.get((String) kv[i])));
			if (ok)
				out.add(x);
		}
		return out;
	}

	/**
	 * Adds the session user's relation record (key pairs plus urid and time) when absent, removes it
	 * when present, and moves the counter field of the target record by one. Returns true when added.
	 */
	static boolean toggle(Req r, String coll, Map<String, Object> target, String counter, Object... kv) {
		Object[] mine = Arrays.copyOf(kv, kv.length + 2);
		mine[kv.length] = "urid";
		mine[kv.length + 1] = r.urid();
		List<Map<String, Object>> found = rel(r, coll, mine);
		boolean added = found.isEmpty();
		if (added) {
			Map<String, Object> rec = m(kv);
			rec.put("urid", r.urid());
			rec.put("time", now());
			r.store.add(coll, rec);
		}
		else {
			r.store.all(coll).removeAll(found);
			r.store.save(coll);
		}
		if (target != null && counter != null)
			bump(target, counter, added ? 1 : -1);
		return added;
	}

	/** {isacclaim, count, who}: the likes of an item, count from the item's counter field. */
	static Map<String, Object> acclaim(Req r, String ct, String id, Map<String, Object> item, String counter) {
		List<Map<String, Object>> likes = rel(r, "acclaims", "columntype", ct, "id", id);
		boolean mine = false;
		List<Object> who = new ArrayList<>();
		for (Map<String, Object> a : likes) {
			if (r.urid().equals(s(a.get("urid"))))
				mine = true;
			if (who.size() < 8)
				who.add(snapOf(r, a.get("urid")));
		}
		int count = item != null && item.containsKey(counter) ? n(item.get(counter)) : likes.size();
		return m("isacclaim", (long) (mine ? 1 : 0), "count", (long) count, "who", who);
	}

	static boolean faved(Req r, String ct, String id) {
		return !rel(r, "favorites", "urid", r.urid(), "columntype", ct, "id", id).isEmpty();
	}

	// ---- points and money ----

	/** Moves the session user's points and logs the change; returns the new total. */
	static int points(Req r, int delta, String cause) {
		int total = bump(r.user, "point", delta);
		r.store.save("users");
		// type as PointInfo.PointType: 1 added, 0 spent
		r.store.add("point_log", m("urid", r.urid(), "type", (long) (delta >= 0 ? 1 : 0), "point",
				(delta >= 0 ? "+" : "") + delta, "cause", cause, "time", now()));
		return total;
	}

	/** Moves the session user's red-envelope money and writes a bill line. */
	static void cash(Req r, double delta, String title, String bcid) {
		cash(r, r.user, delta, title, bcid);
	}

	/** Moves a user's red-envelope money and writes a bill line. */
	static void cash(Req r, Map<String, Object> u, double delta, String title, String bcid) {
		u.put("money", money(d(u.get("money")) + delta));
		r.store.save("users");
		r.store.add("bills", m("urid", u.get("urid"), "bcid", bcid, "title", title, "money",
				(delta >= 0 ? "+" : "") + money(delta), "type", (long) (delta >= 0 ? 1 : 2), "time", now()));
	}

	/** Pays at once from the red-envelope balance when the call's paytype is 5; false for another paytype. */
	static boolean balancePays(Req r, double price, String title) {
		if (!r.p("paytype").equals("5"))
			return false;
		if (r.anon() || d(r.user.get("money")) < price)
			throw Req.fail("红包余额不足");
		cash(r, -price, title, "2");
		return true;
	}

	// ---- files ----

	/**
	 * A file field: base64 bytes are stored as files/&lt;sha1&gt;.&lt;ext&gt; (ext from the magic bytes) and
	 * that path is returned; a value that already is a URL or a stored path is returned as it is.
	 */
	static String file(Req r, String value) {
		if (value == null || value.isEmpty())
			return "";
		if (value.startsWith("http://") || value.startsWith("https://") || value.startsWith("files/"))
			return value;
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(value);
		}
		catch (IllegalArgumentException e) {
			return value;
		}
		if (bytes.length == 0)
			return "";
		String name = sha1(bytes) + "." + ext(bytes);
		Store.write(r.store.dir.resolve("files").resolve(name), bytes);
		return "files/" + name;
	}

	static List<Object> files(Req r, String key) {
		List<Object> out = new ArrayList<>();
		for (String v : r.ps(key)) {
			String f = file(r, v);
			if (!f.isEmpty())
				out.add(f);
		}
		return out;
	}

	private static String ext(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return "png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
			return "jpg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "gif";
		if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xf0) == 0xf0)
			return "aac";
		if (b.length > 7 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p')
			return "mp4";
		return "bin";
	}

	static String sha1(byte[] b) {
		return hex(digest("SHA-1", b));
	}

	static String sha256(String text) {
		return hex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] digest(String alg, byte[] b) {
		try {
			return MessageDigest.getInstance(alg).digest(b);
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String token() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return hex(b);
	}

	// ---- pages ----

	/** A page for the app's web views: a title, then text paragraphs and image URLs. */
	static Routes.Raw html(Req r, String title, Collection<?> blocks) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
				.append("</title></head><body><h3>").append(esc(title)).append("</h3>");
		for (Object o : blocks) {
			String v = s(o);
			if (v.isEmpty())
				continue;
			if (v.startsWith("files/") || v.startsWith("http://") || v.startsWith("https://"))
				b.append("<p><img style=\"max-width:100%\" src=\"").append(esc(StubServer.absolute(r.base, v)))
						.append("\"></p>");
			else
				b.append("<p>").append(esc(v)).append("</p>");
		}
		return new Routes.Raw("text/html; charset=utf-8", b.append("</body></html>").toString());
	}

	/** Rich text for the app's HtmlTextView: the text, then the pictures (absolute URLs). */
	static String richText(Req r, Object text, Object... imgs) {
		StringBuilder b = new StringBuilder("<p>").append(esc(s(text))).append("</p>");
		for (Object i : imgs) {
			if (!s(i).isEmpty())
				b.append("<p><img src=\"").append(esc(StubServer.absolute(r.base, s(i)))).append("\"></p>");
		}
		return b.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- a picture of digits (the captcha image) ----

	private static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
			"111101111101111", "111101111001111" };

	/** A small black-on-white PNG showing the digits, 4 pixels per font dot. */
	static byte[] digitsPng(String digits) {
		int scale = 4, w = (digits.length() * 4 + 1) * scale, h = 7 * scale;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int fx = x / scale - 1, fy = y / scale - 1, ch = fx / 4, col = fx % 4;
				boolean on = fx >= 0 && fy >= 0 && fy < 5 && col < 3 && ch < digits.length()
						&& DIGITS[digits.charAt(ch) - '0'].charAt(fy * 3 + col) == '1';
				raw.write(on ? 0 : 255);
			}
		}
		Deflater def = new Deflater();
		def.setInput(raw.toByteArray());
		def.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!def.finished())
			z.write(buf, 0, def.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(png, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 0, 0, 0,
				0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int len = data.length;
		out.writeBytes(new byte[] { (byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len });
		out.writeBytes(t);
		out.writeBytes(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
