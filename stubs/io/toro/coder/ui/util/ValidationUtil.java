// Stand-in for the IDE's validation helpers.
package io.toro.coder.ui.util;

import java.net.URI;
import java.net.URISyntaxException;

public final class ValidationUtil {

	private ValidationUtil() {
	}

	/**
	 * Whether the text is an absolute URL with a scheme and a host or path, e.g. "https://a/b" or
	 * "file:/tmp/x".
	 */
	public static boolean isValidURL(String text) {
		try {
			URI uri = new URI(text);
			return uri.isAbsolute() && uri.getScheme().length() > 1 && uri.toURL() != null;
		} catch (URISyntaxException | IllegalArgumentException | java.net.MalformedURLException | NullPointerException e) {
			return false;
		}
	}
}
