package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Minimal JSON for the stand-in backend: objects are LinkedHashMap, arrays ArrayList, numbers Long or
 * Double, plus String, Boolean and null.
 */
final class Json {

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		p.ws();
		Object v = p.value();
		p.ws();
		if (p.i < p.s.length())
			throw p.err("trailing text");
		return v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		return (Map<String, Object>) parse(text);
	}

	private Object value() {
		if (i >= s.length())
			throw err("end of text");
		char c = s.charAt(i);
		switch (c) {
		case '{':
			return object();
		case '[':
			return array();
		case '"':
			return string();
		case 't':
			return word("true", Boolean.TRUE);
		case 'f':
			return word("false", Boolean.FALSE);
		case 'n':
			return word("null", null);
		default:
			return number();
		}
	}

	private Map<String, Object> object() {
		Map<String, Object> m = new LinkedHashMap<>();
		i++;
		ws();
		if (peek('}'))
			return m;
		while (true) {
			ws();
			String k = string();
			ws();
			expect(':');
			ws();
			m.put(k, value());
			ws();
			if (peek('}'))
				return m;
			expect(',');
		}
	}

	private List<Object> array() {
		List<Object> a = new ArrayList<>();
		i++;
		ws();
		if (peek(']'))
			return a;
		while (true) {
			ws();
			a.add(value());
			ws();
			if (peek(']'))
				return a;
			expect(',');
		}
	}

	private String string() {
		expect('"');
		StringBuilder b = new StringBuilder();
		while (true) {
			if (i >= s.length())
				throw err("open string");
			char c = s.charAt(i++);
			if (c == '"')
				return b.toString();
			if (c != '\\') {
				b.append(c);
				continue;
			}
			char e = s.charAt(i++);
			switch (e) {
			case 'n':
				b.append('\n');
				break;
			case 't':
				b.append('\t');
				break;
			case 'r':
				b.append('\r');
				break;
			case 'b':
				b.append('\b');
				break;
			case 'f':
				b.append('\f');
				break;
			case 'u':
				b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			default:
				b.append(e);
			}
		}
	}

	/**
	 * Any run of sign, digit, dot and exponent characters is read as one number, which is looser
	 * than the JSON grammar: "+5" comes back as the Long 5 because Long.valueOf accepts a leading
	 * plus, and "1." or ".5" come back as Doubles through Double.valueOf, although standard JSON
	 * rejects all three. A run such as "1-2" has no dot or exponent, so it goes to Long.valueOf,
	 * which throws NumberFormatException rather than err's message.
	 */
	private Object number() {
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(start, i);
		if (n.isEmpty())
			throw err("unexpected '" + s.charAt(i) + "'");
		if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0)
			return Double.valueOf(n);
		return Long.valueOf(n);
	}

	private Object word(String w, Object v) {
		if (!s.startsWith(w, i))
			throw err("bad word");
		i += w.length();
		return v;
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private boolean peek(char c) {
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!peek(c))
			throw err("expected '" + c + "'");
	}

	private IllegalArgumentException err(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	// ---- writing ----

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v, null, -1);
		return b.toString();
	}

	/** Writes v; strings pass through fix first (the server turns stored file paths into URLs). */
	static String write(Object v, UnaryOperator<String> fix) {
		StringBuilder b = new StringBuilder();
		write(b, v, fix, -1);
		return b.toString();
	}

	/** Indented form, used for the data files. */
	static String pretty(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v, null, 0);
		return b.append('\n').toString();
	}

	private static void write(StringBuilder b, Object v, UnaryOperator<String> fix, int depth) {
		if (v == null) {
			b.append("null");
		}
		else if (v instanceof String) {
			quote(b, fix != null ? fix.apply((String) v) : (String) v);
		}
		else if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				if (depth >= 0)
					indent(b, depth + 1);
				quote(b, String.valueOf(e.getKey()));
				b.append(depth >= 0 ? ": " : ":");
				write(b, e.getValue(), fix, depth < 0 ? -1 : depth + 1);
			}
			if (!first && depth >= 0)
				indent(b, depth);
			b.append('}');
		}
		else if (v instanceof List) {
			b.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first)
					b.append(',');
				first = false;
				if (depth >= 0)
					indent(b, depth + 1);
				write(b, o, fix, depth < 0 ? -1 : depth + 1);
			}
			if (!first && depth >= 0)
				indent(b, depth);
			b.append(']');
		}
		else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				b.append((long) d).append(".0");
			else
				b.append(d);
		}
		else {
			b.append(v);
		}
	}

	/** depth -1 writes compact text; pretty output passes depths from 0 on. */
	private static void indent(StringBuilder b, int depth) {
		if (depth < 0)
			return;
		b.append('\n');
		for (int k = 0; k < depth; k++)
			b.append("  ");
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"':
				b.append("\\\"");
				break;
			case '\\':
				b.append("\\\\");
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			default:
				if (c < 0x20)
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}
}
