// Stand-in for the IDE's cell editor that shows the value in a text area dialog.
package io.toro.coder.ui.control.celleditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextAreaDialogCellEditor extends DialogCellEditor {

	private final String title;

	private final boolean editable;

	public TextAreaDialogCellEditor(Composite parent, String title, boolean editable) {
		super(parent);
		this.title = title;
		this.editable = editable;
	}

	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		String value = getValue() == null ? "" : getValue().toString();
		TextAreaDialog dialog = new TextAreaDialog(cellEditorWindow.getShell(), value);
		return dialog.open() == Dialog.OK && editable ? dialog.text : null;
	}

	private class TextAreaDialog extends Dialog {

		private String text;

		TextAreaDialog(Shell shell, String text) {
			super(shell);
			this.text = text;
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(title);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			int style = SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | (editable ? 0 : SWT.READ_ONLY);
			Text area2 = new Text(area, style);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.widthHint = 400;
			data.heightHint = 200;
			area2.setLayoutData(data);
			area2.setText(text);
			area2.addModifyListener(event -> text = area2.getText());
			return area;
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			if (editable) {
				createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			}
		}
	}
}
