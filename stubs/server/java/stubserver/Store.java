package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The data of the stand-in: every &lt;name&gt;.json of the working folder is either a collection (a JSON
 * array of records) or a document (one JSON object). Files are read on first use and written back
 * (through a temp file and a rename) after each change. Stored uploads live in files/.
 */
final class Store {

	final Path dir;
	private final Map<String, List<Map<String, Object>>> colls = new HashMap<>();
	private final Map<String, Map<String, Object>> docs = new HashMap<>();

	private Store(Path dir) {
		this.dir = dir;
	}

	/** Copies the seed into the working folder (replacing what a former run left there) and opens it. */
	static Store open(Path seed, Path work) throws IOException {
		seed = seed.toAbsolutePath().normalize();
		work = work.toAbsolutePath().normalize();
		if (!Files.isDirectory(seed))
			throw new IOException("no seed folder " + seed);
		if (seed.startsWith(work) || work.startsWith(seed))
			throw new IOException("the working folder must lie apart from the seed: " + work);
		// Only a folder this server made (it holds the marker) or an empty one is ever cleared.
		Path marker = work.resolve(".stubserver-work");
		if (Files.isDirectory(work) && !Files.exists(marker)) {
			try (Stream<Path> in = Files.list(work)) {
				if (in.findAny().isPresent())
					throw new IOException("not a working folder of this server: " + work);
			}
		}
		final Path w = work;
		if (Files.isDirectory(work)) {
			try (Stream<Path> old = Files.walk(work)) {
				old.sorted((a, b) -> b.compareTo(a)).filter(p -> !p.equals(w)).forEach(p -> p.toFile().delete());
			}
		}
		Files.createDirectories(work.resolve("files"));
		Files.write(marker, new byte[0]);
		try (Stream<Path> files = Files.walk(seed)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = work.resolve(seed.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return new Store(work);
	}

	/** The records of a collection, loaded on first use; an absent file is an empty collection. */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> all(String coll) {
		List<Map<String, Object>> list = colls.get(coll);
		if (list == null) {
			Path f = dir.resolve(coll + ".json");
			list = new ArrayList<>();
			if (Files.isRegularFile(f)) {
				for (Object o : (List<Object>) Json.parse(read(f)))
					list.add((Map<String, Object>) o);
			}
			colls.put(coll, list);
		}
		return list;
	}

	/** A document; an absent file is an empty one. */
	Map<String, Object> doc(String name) {
		Map<String, Object> d = docs.get(name);
		if (d == null) {
			Path f = dir.resolve(name + ".json");
			d = Files.isRegularFile(f) ? Json.parseObject(read(f)) : new LinkedHashMap<>();
			docs.put(name, d);
		}
		return d;
	}

	/** The first record whose field equals value (compared as text), or null. */
	Map<String, Object> find(String coll, String field, Object value) {
		if (value == null)
			return null;
		String v = String.valueOf(value);
		for (Map<String, Object> r : all(coll)) {
			if (v.equals(str(r.get(field))))
				return r;
		}
		return null;
	}

	/** Appends a record and writes the collection. */
	Map<String, Object> add(String coll, Map<String, Object> rec) {
		all(coll).add(rec);
		save(coll);
		return rec;
	}

	/** Removes a record and writes the collection. */
	boolean remove(String coll, Map<String, Object> rec) {
		boolean done = rec != null && all(coll).remove(rec);
		if (done)
			save(coll);
		return done;
	}

	/** A new numeric id for field: one more than the largest in the collection (at least 100001). */
	String newId(String coll, String field) {
		long max = 100000;
		for (Map<String, Object> r : all(coll)) {
			try {
				max = Math.max(max, Long.parseLong(str(r.get(field))));
			}
			catch (NumberFormatException e) {
				// ids that are no numbers take no part
			}
		}
		return String.valueOf(max + 1);
	}

	/** The next value of a named counter (counters.json), for ids kept outside one collection. */
	String next(String name) {
		Map<String, Object> c = doc("counters");
		long v = c.get(name) instanceof Number ? ((Number) c.get(name)).longValue() : 500000;
		c.put(name, v + 1);
		saveDoc("counters");
		return String.valueOf(v + 1);
	}

	/** Writes a collection after its records were changed in place. */
	void save(String coll) {
		write(dir.resolve(coll + ".json"), Json.pretty(all(coll)));
	}

	void saveDoc(String name) {
		write(dir.resolve(name + ".json"), Json.pretty(doc(name)));
	}

	static String str(Object o) {
		if (o == null)
			return "";
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o))
			return String.valueOf(((Double) o).longValue());
		return String.valueOf(o);
	}

	private static String read(Path f) {
		try {
			return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void write(Path f, String text) {
		write(f, text.getBytes(StandardCharsets.UTF_8));
	}

	static void write(Path f, byte[] bytes) {
		try {
			Path tmp = f.resolveSibling(f.getFileName() + ".tmp");
			Files.write(tmp, bytes);
			Files.move(tmp, f, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
