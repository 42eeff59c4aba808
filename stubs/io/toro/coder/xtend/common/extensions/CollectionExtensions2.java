// Stand-in for the IDE's collection helpers.
package io.toro.coder.xtend.common.extensions;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.databinding.observable.Diffs;

public final class CollectionExtensions2 {

	private CollectionExtensions2() {
	}

	/**
	 * Makes the list hold the given values, in their order: what is no longer there is removed and
	 * what is new is inserted, so values that stay in their order are never removed.
	 */
	public static <T> void replace(List<T> list, Collection<? extends T> values) {
		Diffs.computeListDiff(list, new java.util.ArrayList<T>(values)).applyTo(list);
	}
}
