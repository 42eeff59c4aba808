// Stand-in for the IDE's collection helpers.
package io.toro.coder.xtend.common.extensions;

import java.util.Collection;
import java.util.List;

public final class CollectionExtensions2 {

	private CollectionExtensions2() {
	}

	/**
	 * Makes the list hold the given values, in their order.
	 */
	public static <T> void replace(List<T> list, Collection<? extends T> values) {
		if (!list.equals(new java.util.ArrayList<T>(values))) {
			list.clear();
			list.addAll(values);
		}
	}
}
