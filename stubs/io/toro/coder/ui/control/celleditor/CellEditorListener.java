// Stand-in for the IDE's cell editor listener that shows the editor's validation message on its control.
package io.toro.coder.ui.control.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;

public class CellEditorListener implements ICellEditorListener {

	private final CellEditor cellEditor;

	public CellEditorListener(CellEditor cellEditor) {
		this.cellEditor = cellEditor;
	}

	@Override
	public void applyEditorValue() {
		cellEditor.getControl().setToolTipText(null);
	}

	@Override
	public void cancelEditor() {
		cellEditor.getControl().setToolTipText(null);
	}

	@Override
	public void editorValueChanged(boolean oldValidState, boolean newValidState) {
		cellEditor.getControl().setToolTipText(newValidState ? null : cellEditor.getErrorMessage());
	}
}
