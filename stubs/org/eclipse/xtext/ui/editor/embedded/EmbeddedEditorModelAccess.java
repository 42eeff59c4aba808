// Replacement for Xtext's access to an embedded editor's editable text (the Xtext UI bundles are not served).
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.jface.text.IDocument;

public class EmbeddedEditorModelAccess {

	private final IDocument document;

	private final String prefix;

	private final String suffix;

	EmbeddedEditorModelAccess(IDocument document, String prefix, String suffix) {
		this.document = document;
		this.prefix = prefix;
		this.suffix = suffix;
	}

	public String getEditablePart() {
		String text = document.get();
		return text.substring(prefix.length(), text.length() - suffix.length());
	}

	/**
	 * Replaces the editable text.
	 */
	public void updateModel(String editablePart) {
		document.set(prefix + editablePart + suffix);
	}
}
