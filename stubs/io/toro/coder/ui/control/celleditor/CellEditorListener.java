// Stand-in for the IDE's cell editor listener that shows the editor's validation message below its control.
package io.toro.coder.ui.control.celleditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;

public class CellEditorListener implements ICellEditorListener {

	private final CellEditor cellEditor;

	private DefaultToolTip message;

	public CellEditorListener(CellEditor cellEditor) {
		this.cellEditor = cellEditor;
	}

	@Override
	public void applyEditorValue() {
		hide();
	}

	@Override
	public void cancelEditor() {
		hide();
	}

	@Override
	public void editorValueChanged(boolean oldValidState, boolean newValidState) {
		hide();
		if (!newValidState && cellEditor.getErrorMessage() != null) {
			message = new DefaultToolTip(cellEditor.getControl(), ToolTip.NO_RECREATE, true);
			message.setText(cellEditor.getErrorMessage());
			message.show(new Point(0, cellEditor.getControl().getSize().y));
		}
	}

	private void hide() {
		if (message != null) {
			message.hide();
			message = null;
		}
	}
}
