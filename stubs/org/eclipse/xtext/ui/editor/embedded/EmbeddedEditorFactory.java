// Replacement for Xtext's embedded editor factory (the Xtext UI bundles are not served).
package org.eclipse.xtext.ui.editor.embedded;

import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class EmbeddedEditorFactory {

	public static class Builder {

		private boolean lineNumbers;

		private boolean readOnly;

		public Builder showLineNumbers() {
			lineNumbers = true;
			return this;
		}

		/**
		 * This replacement does not validate, so there are no annotations to show.
		 */
		public Builder showErrorAndWarningAnnotations() {
			return this;
		}

		public Builder readOnly() {
			readOnly = true;
			return this;
		}

		/**
		 * The editor fills its parent's grid.
		 */
		public EmbeddedEditor withParent(Composite parent) {
			CompositeRuler ruler = null;
			if (lineNumbers) {
				ruler = new CompositeRuler();
				ruler.addDecorator(0, new LineNumberRulerColumn());
			}
			SourceViewer viewer = new SourceViewer(parent, ruler, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			if (parent.getLayout() instanceof GridLayout) {
				viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			}
			EmbeddedEditor editor = new EmbeddedEditor(viewer);
			viewer.setEditable(!readOnly);
			return editor;
		}
	}
}
