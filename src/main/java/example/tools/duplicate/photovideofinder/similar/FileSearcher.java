/*
 * Finds likely duplicate files under a root directory, matching either equal byte lengths or a
 * name key with a trailing copy marker such as " (1)" or "-copy" removed. searchBySize and
 * searchByName turn megabyte bounds into bytes, set the MIME category through caseMimeType, clear
 * the static maps and list, then run one of three recursive walkers picked by limit. A walker
 * keeps the first file per key in a map, appends each later file with that key to the static
 * results list and records the first one, which the public method appends last. A walk stops early
 * once SimilarSearchActivity.running turns false.
 */
package example.tools.duplicate.photovideofinder.similar;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class FileSearcher {
	public final static String TAG = "FileSearcher";
	/**
	 * Category substring that a file's MIME type must contain to be kept; set by caseMimeType at
	 * the start of each search.
	 */
	private static String mimeType;
	private static Integer KILO = 1024;
	/**
	 * Byte floor used when the caller's minimum is zero: with a 0 MB minimum a 40-byte file is
	 * still skipped, because the test is size > 50.
	 */
	private static Integer NOT_NULL = 50;
	/**
	 * Maps a size to the first file seen with that size, filled only once a second file of the
	 * same size turns up; appended to the results at the end of searchBySize.
	 */
	private static HashMap<Long, File> addToResult = new HashMap<>();
	/**
	 * Name-key counterpart of addToResult, used by searchByName.
	 */
	private static HashMap<String, File> addToResultName = new HashMap<>();
	/**
	 * Maps a size to the first file seen with that size during the current walk; a later file of
	 * equal size counts as its duplicate.
	 */
	private static HashMap<Long, File> matches = new HashMap<>();
	/**
	 * Suffix lengths removed by changeToNecessaryNameKey, picked there by index, e.g. index 2 is
	 * 4, the length of " (3)".
	 */
	private static int[] nameEndsLength = { 2, 3, 4, 5, 7, 8, 11 };
	/**
	 * Maps a name key to the first file seen with that key during the current walk.
	 */
	private static HashMap<String, File> nameMatches = new HashMap<>();
	/**
	 * False only for category 6, in which case the walkers skip the MIME check.
	 */
	private static boolean notAll = true;
	/**
	 * Shared output list; walkers append to it at every level of recursion and return it, so the
	 * nested calls' return values can be ignored.
	 */
	private static ArrayList<File> results = new ArrayList<>();

	/**
	 * Walks dir and every subdirectory with no name exclusions, grouping regular files by length.
	 * A file is considered when it is non-empty, passes the MIME filter and lies strictly between
	 * minSize and maxSize bytes. Returns the static results list, or a new empty list when
	 * listFiles returns null for dir.
	 */
	private static ArrayList<File> findEqualFiles(final HashMap<Long, File> map, File dir, long minSize,
			long maxSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		// The running flag is checked per entry, so clearing it ends every level of the recursion
		// at its next file.
		for (int i = 0; i < files.length && SimilarSearchActivity.running; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				findEqualFiles(map, file, minSize, maxSize);
			} else {
				String name = file.getAbsolutePath();
				boolean findMime = false;
				if (notAll) {
					String s;
					try {
						s = getMimeType(files[i]);
						// findMime true means the type lacks the wanted category and the file is
						// excluded; if the lookup throws IOException it stays false and the file
						// is kept.
						findMime = !s.contains(mimeType);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				Long size = files[i].length();
				// Example with min 1 MB and max 10 MB: a 2,000,000-byte file passes, while one of
				// exactly 10,485,760 bytes fails the strict upper bound.
				if (!(size == 0 || findMime || !(size > minSize && size < maxSize))) {
					// The first file of a size stays in the map; on its first match it is copied
					// into addToResult once, and each new match goes straight to results.
					if (map.containsKey(size)) {
						File f = map.get(size);
						if (!addToResult.containsKey(size)) {
							addToResult.put(size, f);
						}
						results.add(files[i]);
					} else {
						map.put(size, files[i]);
					}
				}
			}
		}
		return results;
	}

	/**
	 * Same walk as findEqualFiles but keyed by changeToNecessaryNameKey of the file name, so
	 * "photo (1).jpg" and "photo.JPG" share the key "photo.jpg" even when they sit in different
	 * folders.
	 */
	private static ArrayList<File> findEqualFilesByName(final HashMap<String, File> map, File dir, long minSize,
			long maxSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		for (int i = 0; i < files.length && SimilarSearchActivity.running; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				findEqualFilesByName(map, file, minSize, maxSize);
			} else {
				boolean findMime = false;
				if (notAll) {
					String s;
					try {
						s = getMimeType(files[i]);

						findMime = !s.contains(mimeType);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				Long size = files[i].length();
				// Empty files and those failing the MIME filter are skipped before the key is
				// built; the size window is checked afterwards.
				if (!(size == 0 || findMime)) {
					String key = changeToNecessaryNameKey(files[i].getName());
					if (size > minSize && size < maxSize) {
						if (map.containsKey(key)) {
							File f = map.get(key);
							if (!addToResultName.containsKey(key)) {
								addToResultName.put(key, f);
							}
							results.add(files[i]);
						} else {
							map.put(key, files[i]);
						}
					}
				}
			}
		}

		return results;
	}

	/**
	 * Name-keyed walk like findEqualFilesByName, but it does not descend into directories whose
	 * own name contains mnt, sdcard, sys or proc anywhere, so a folder named "system" is skipped
	 * too.
	 */
	private static ArrayList<File> findEqualFilesByNameInternal(final HashMap<String, File> map, File dir,
			long minSize, long maxSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		for (int i = 0; i < files.length && SimilarSearchActivity.running; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				String path = files[i].getName();
				if (!(path.contains("mnt") || (path.contains("sdcard") || (path.contains("sys") || (path.contains("proc")))))) {
					findEqualFilesByNameInternal(map, file, minSize, maxSize);
				}
			} else {
				boolean findMime = false;
				if (notAll) {
					String s;
					try {
						s = getMimeType(files[i]);
						findMime = !s.contains(mimeType);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				Long size = files[i].length();
				if (!(size == 0 || findMime)) {
					String key = changeToNecessaryNameKey(files[i].getName());
					if (size > minSize && size < maxSize) {
						if (map.containsKey(key)) {
							File f = map.get(key);
							if (!addToResultName.containsKey(key)) {
								addToResultName.put(key, f);
							}
							results.add(files[i]);
						} else {
							map.put(key, files[i]);
						}
					}
				}
			}
		}

		return results;
	}

	/**
	 * Size-keyed walk used for limit 2; it skips the same directory names as
	 * findEqualFilesByNameInternal.
	 */
	private static ArrayList<File> findEqualFilesInternal(final HashMap<Long, File> map, File dir, long minSize,
			long maxSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		for (int i = 0; i < files.length && SimilarSearchActivity.running; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				String path = files[i].getName();
				if (!(path.contains("mnt") || (path.contains("sdcard") || (path.contains("sys") || (path.contains("proc")))))) {
					findEqualFilesInternal(map, file, minSize, maxSize);
				}
			} else {
				String name = file.getAbsolutePath();
				boolean findMime = false;
				if (notAll) {
					String s;
					try {
						s = getMimeType(files[i]);
						findMime = !s.contains(mimeType);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				Long size = files[i].length();
				if (!(size == 0 || findMime || !(size > minSize && size < maxSize))) {
					if (map.containsKey(size)) {
						File f = map.get(size);
						if (!addToResult.containsKey(size)) {
							addToResult.put(size, f);
						}
						results.add(files[i]);
					} else {
						map.put(size, files[i]);
					}
				}
			}
		}

		return results;
	}

	/**
	 * Size-keyed walk for any limit other than 1 or 2; it skips directories whose name contains
	 * sys, proc or mnt but, unlike the limit 2 walk, enters sdcard folders.
	 */
	private static ArrayList<File> findEqualFilesAll(final HashMap<Long, File> map, File dir, long minSize,
			long maxSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		for (int i = 0; i < files.length && SimilarSearchActivity.running; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				String path = files[i].getName();
				if (!(path.contains("sys") || (path.contains("proc") || (path.contains("mnt"))))) {
					findEqualFilesAll(map, file, minSize, maxSize);
				}
			} else {
				String name = file.getAbsolutePath();
				boolean findMime = false;
				if (notAll) {
					String s;

					try {
						s = getMimeType(files[i]);
						findMime = !s.contains(mimeType);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				Long size = files[i].length();
				if (!(size == 0 || findMime || !(size > minSize && size < maxSize))) {
					if (map.containsKey(size)) {
						File f = map.get(size);
						if (!addToResult.containsKey(size)) {
							addToResult.put(size, f);
						}
						results.add(files[i]);
					} else {
						map.put(size, files[i]);
					}
				}
			}
		}

		return results;
	}

	/**
	 * Name-keyed walk for any limit other than 1 or 2, with the same directory exclusions as
	 * findEqualFilesAll.
	 */
	private static ArrayList<File> findEqualFilesByNameAll(final HashMap<String, File> map, File dir, long minSize,
			long maxSize) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new ArrayList<>();
		}

		for (int i = 0; i < files.length && SimilarSearchActivity.running; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				String path = files[i].getName();
				if (!(path.contains("sys") || (path.contains("proc") || (path.contains("mnt"))))) {
					findEqualFilesByNameAll(map, file, minSize, maxSize);
				}
			} else {
				boolean findMime = false;
				if (notAll) {
					String s;
					try {
						s = getMimeType(files[i]);
						findMime = !s.contains(mimeType);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				Long size = files[i].length();
				if (!(size == 0 || findMime)) {
					String key = changeToNecessaryNameKey(files[i].getName());
					if (size > minSize && size < maxSize) {
						if (map.containsKey(key)) {
							File f = map.get(key);
							if (!addToResultName.containsKey(key)) {
								addToResultName.put(key, f);
							}
							results.add(files[i]);
						} else {
							map.put(key, files[i]);
						}
					}
				}
			}
		}

		return results;
	}

	/**
	 * Returns files sharing a byte length with another file under sd; minSize and maxSize are in
	 * megabytes and fileType 1 to 6 selects the category through caseMimeType. The list holds
	 * every second and later file of a group in walk order, followed by the first file of each
	 * group, so members of one group are not necessarily adjacent.
	 */
	public static ArrayList<File> searchBySize(int limit, File sd, long minSize, long maxSize, Integer fileType) {
		// Example: minSize 2 becomes 2 * 1024 * 1024 = 2,097,152 bytes.
		minSize = minSize * KILO * KILO;
		maxSize = maxSize * KILO * KILO;
		if (minSize == 0) {
			minSize = NOT_NULL;
		}
		mimeType = caseMimeType(fileType);
		// All shared state is reset here, so results from the previous search are discarded.
		results.clear();
		addToResult.clear();
		matches.clear();
		// Limit 1 excludes no directories, 2 excludes names containing mnt, sdcard, sys or proc,
		// and any other value excludes sys, proc and mnt.
		if (limit == 1) {
			results = findEqualFiles(matches, sd, minSize, maxSize);
		} else if (limit == 2) {
			results = findEqualFilesInternal(matches, sd, minSize, maxSize);
		} else
			results = findEqualFilesAll(matches, sd, minSize, maxSize);

		// The first file of each group is added last; a size seen only once never reaches
		// addToResult and so is not returned.
		results.addAll(new ArrayList<>(addToResult.values()));
		return results;
	}

	/**
	 * Same as searchBySize but groups by the name key, using nameMatches and addToResultName.
	 */
	public static ArrayList<File> searchByName(int limit, File sd, long minSize, long maxSize, Integer fileType) {
		minSize = minSize * KILO * KILO;
		maxSize = maxSize * KILO * KILO;
		if (minSize == 0) {
			minSize = NOT_NULL;
		}
		mimeType = caseMimeType(fileType);
		results.clear();
		addToResultName.clear();
		nameMatches.clear();
		if (limit == 1) {
			results = findEqualFilesByName(nameMatches, sd, minSize, maxSize);
		} else if (limit == 2) {
			results = findEqualFilesByNameInternal(nameMatches, sd, minSize, maxSize);
		} else {
			results = findEqualFilesByNameAll(nameMatches, sd, minSize, maxSize);
		}
		results.addAll(new ArrayList<>(addToResultName.values()));
		return results;
	}

	/**
	 * Builds a grouping key from a file name: the stem loses at most one trailing copy marker
	 * numbered 0 to 5, and the lowercased extension is put back. Example: "photo-copy(2).JPG"
	 * gives stem "photo-copy(2)", which ends with "-copy(2)", so 8 characters are removed and the
	 * key is "photo.jpg". Higher numbers, as in "photo (7)", are left in place.
	 */
	public static String changeToNecessaryNameKey(String key) {

		try {
			String extension = getExtension(key);
			key = stripExtension(key);
			// Set after a removal so the later checks, in the loop and after it, do not trim the
			// already shortened stem again.
			boolean isReplace = false;
			for (int i = 0; i <= 5; i++) {
				if (key.endsWith("-copy(" + i + ")")) {
					key = delEnds(key, nameEndsLength[5]);
					isReplace = true;

				}
				if (key.endsWith(" - copy (" + i + ")")) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[6]);
						isReplace = true;
					}

				}
				if (key.endsWith("_copy(" + i + ")")) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[5]);
						isReplace = true;
					}

				}

				if (key.endsWith("-" + i)) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[0]);
						isReplace = true;
					}
				}
				if (key.endsWith("_" + i)) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[0]);
						isReplace = true;
					}

				}

				// Tested before the bare parenthesis form so that "photo (1)" loses all 4
				// characters and becomes "photo" rather than "photo ".
				if (key.endsWith(" (" + i + ")")) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[2]);
						isReplace = true;
					}
				}
				if (key.endsWith("(" + i + ")")) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[1]);
						isReplace = true;
					}
				}
				if (key.endsWith(" - " + i)) {
					if (!isReplace) {
						key = delEnds(key, nameEndsLength[2]);
						isReplace = true;
					}
				}

			}
			// Unnumbered markers are tried only after the loop and only if nothing was removed
			// yet; e.g. "doc - copy" matches only the last test and loses 7 characters to become
			// "doc".
			if (key.endsWith("_copy")) {
				if (!isReplace) {
					key = delEnds(key, nameEndsLength[3]);
					isReplace = true;
				}

			}
			if (key.endsWith("-copy")) {
				if (!isReplace) {
					key = delEnds(key, nameEndsLength[3]);
					isReplace = true;
				}
			}
			if (key.endsWith(" - copy")) {
				if (!isReplace) {
					key = delEnds(key, nameEndsLength[4]);
					isReplace = true;
				}
			}
			// The extension from getExtension keeps its dot; names without a dot get only the stem
			// back.
			key = key + extension;
		} catch (StringIndexOutOfBoundsException e) {
		}
		// If a removal index falls outside the string, the exception is swallowed and the partly
		// trimmed stem is returned without its extension.
		return key;
	}

	/**
	 * Returns everything before the last dot, or the whole name when there is none; ".nomedia"
	 * yields an empty stem and null gives null.
	 */
	static String stripExtension(String str) {
		if (str == null) {
			return null;
		}
		int pos = str.lastIndexOf(".");
		if (pos != -1) {
			return str.substring(0, pos);
		}
		return str;
	}

	/**
	 * Returns the text from the last dot onwards, dot included and lowercased, e.g. ".JPG" becomes
	 * ".jpg"; null gives null.
	 */
	static String getExtension(String str) {
		if (str == null) {
			return null;
		}
		int pos = str.lastIndexOf(".");
		if (pos != -1) {
			str = str.substring(pos, str.length()).toLowerCase();
		} else {
			// A name without a dot has no extension.
			str = "";
		}
		return str;
	}

	/**
	 * Drops the last length characters; throws StringIndexOutOfBoundsException when length exceeds
	 * the string's length.
	 */
	static String delEnds(String str, int length) {
		str = str.substring(0, (str.length() - length));
		return str;
	}

	/**
	 * Maps fileType to the substring the MIME type must contain and sets notAll. Type 6 turns the
	 * filter off; values outside 1 to 6 return null and leave notAll unchanged.
	 */
	private static String caseMimeType(Integer type) {
		switch (type) {
		case 1:
			notAll = true;
			return "text";
		case 2:
			notAll = true;
			return "audio";
		case 3:
			notAll = true;
			return "video";
		case 4:
			notAll = true;
			return "image";
		case 5:
			notAll = true;
			return "application";
		case 6:
			notAll = false;
			return "all";
		}
		return null;
	}

	/**
	 * Guesses a type from the file name alone through the platform's file name map, without
	 * reading the file. Names the map does not know yield "unknow", which contains none of the
	 * categories, so such files are dropped whenever a category filter is active.
	 */
	public static String getMimeType(File file) throws IOException {
		String s = null;
		try {
			String name = file.getName();
			String urlReady;
			// Any '#' is removed before the lookup, so "a#b.mp3" is looked up as "ab.mp3".
			if (name.contains("#")) {
				urlReady = name.replace("#", "");
			} else {
				urlReady = name;
			}
			String type = null;

			type = URLConnection.getFileNameMap().getContentTypeFor(urlReady);
			if (type == null) {
				s = "unknow";
			} else {
				// Word, Excel and PDF types are counted as text, so category 1 keeps them and
				// category 5 (application) does not.
				if (type.contains("msword") || type.contains("pdf") || type.contains("vnd.ms-excel")
						|| type.contains("vnd.openxmlformats-officedocument.wordprocessingml.document")
						|| type.contains("vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
					type = "text";
				}
				if (type.contains("pdf")) {
					s = "text";
				} else
					s = type;
			}
		} catch (StringIndexOutOfBoundsException e) {
			// On this exception s stays null and null is returned.
			Log.e(TAG, "ERROR");
		}
		return s;

	}

}
