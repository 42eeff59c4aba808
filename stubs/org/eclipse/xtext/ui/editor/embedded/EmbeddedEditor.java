// Replacement for Xtext's embedded editor (the Xtext UI bundles are not served): a JFace source viewer.
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ST;
import org.eclipse.xtext.ui.editor.model.XtextDocument;

public class EmbeddedEditor {

	private final SourceViewer viewer;

	private final XtextDocument document = new XtextDocument();

	EmbeddedEditor(SourceViewer viewer) {
		this.viewer = viewer;
		viewer.setDocument(document);
		viewer.getTextWidget().setKeyBinding(SWT.MOD1 | 'a', ST.SELECT_ALL);
	}

	public SourceViewer getViewer() {
		return viewer;
	}

	public XtextDocument getDocument() {
		return document;
	}

	/**
	 * Shows only the editable text between the given prefix and suffix.
	 */
	public EmbeddedEditorModelAccess createPartialEditor(String prefix, String editablePart, String suffix,
			boolean insertLineBreaks) {
		String separator = insertLineBreaks ? "\n" : "";
		String head = prefix.isEmpty() ? "" : prefix + separator;
		String tail = suffix.isEmpty() ? "" : separator + suffix;
		document.set(head + editablePart + tail);
		if (!head.isEmpty() || !tail.isEmpty()) {
			viewer.setVisibleRegion(head.length(), editablePart.length());
		}
		return new EmbeddedEditorModelAccess(document, head, tail);
	}
}
