// Stand-in for the IDE's string helpers.
package io.toro.coder.core.util;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * A byte count in the largest unit that keeps it at or above 1, e.g. 2048 as "2.0 KiB" (or
	 * "2.0 kB" for 2000 with SI units).
	 */
	public static String formatByte(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		int exponent = (int) (Math.log(bytes) / Math.log(unit));
		String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exponent), prefix);
	}

	/**
	 * The constant's name as words, e.g. REPLICA_SET as "Replica Set"; null for null.
	 */
	@SuppressWarnings("deprecation")
	public static String prettifyEnum(Enum<?> value) {
		return value == null ? null : WordUtils.capitalizeFully(value.name().replace('_', ' '));
	}

	/**
	 * The base if the existing values lack it; otherwise the first free one counting up from a
	 * numeric base, or the base with a number appended.
	 */
	public static String generateUnique(Collection<String> existing, String base) {
		if (!existing.contains(base)) {
			return base;
		}
		boolean numeric = StringUtils.isNumeric(base);
		for (long i = numeric ? Long.parseLong(base) + 1 : 1;; i++) {
			String candidate = numeric ? String.valueOf(i) : base + i;
			if (!existing.contains(candidate)) {
				return candidate;
			}
		}
	}

	public static String removeAllWhitespace(String value) {
		return StringUtils.deleteWhitespace(value);
	}
}
