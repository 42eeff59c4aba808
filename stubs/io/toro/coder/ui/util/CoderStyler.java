// Stand-in for the IDE's text stylers.
package io.toro.coder.ui.util;

import org.eclipse.jface.viewers.StyledString;

public final class CoderStyler {

	private CoderStyler() {
	}

	public static StyledString.Styler getGrayStyler() {
		return StyledString.QUALIFIER_STYLER;
	}
}
