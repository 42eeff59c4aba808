// Stand-in for the IDE's source viewer helpers.
package io.toro.coder.ui.control;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Control;

public final class SourceViewerFactory {

	private SourceViewerFactory() {
	}

	/**
	 * Lays the viewer's rulers out again, e.g. after its font or line count changed.
	 */
	public static void adjustRulers(ISourceViewer viewer) {
		Control control = viewer.getTextWidget().getParent();
		control.getParent().layout(true, true);
	}
}
