package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One API call: its name, its parameters (query and form body together, repeated keys kept in order),
 * the session of its token and the session's user, and the base URL the client used to reach us.
 */
final class Req {

	final String name;
	final Map<String, List<String>> params;
	final String base;
	final Store store;
	Map<String, Object> session;
	Map<String, Object> user;

	Req(String name, Map<String, List<String>> params, String base, Store store) {
		this.name = name;
		this.params = params;
		this.base = base;
		this.store = store;
	}

	/** The first value of a parameter, "" when absent. */
	String p(String key) {
		List<String> v = params.get(key);
		return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
	}

	/** Every value of a repeated parameter, empty ones left out. */
	List<String> ps(String key) {
		List<String> out = new ArrayList<>();
		List<String> v = params.get(key);
		if (v != null) {
			for (String s : v) {
				if (s != null && !s.isEmpty())
					out.add(s);
			}
		}
		return out;
	}

	int pi(String key, int def) {
		try {
			return Integer.parseInt(p(key).trim());
		}
		catch (NumberFormatException e) {
			return def;
		}
	}

	boolean has(String key) {
		return !p(key).isEmpty();
	}

	String urid() {
		return user == null ? "" : Store.str(user.get("urid"));
	}

	/** True when the session belongs to no registered account. */
	boolean anon() {
		return user == null || Boolean.TRUE.equals(user.get("anon"));
	}

	/** A reply with an error code: "1" business failure, "100" bad session, "200" login needed. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	static Fail fail(String msg) {
		return new Fail("1", msg);
	}
}
