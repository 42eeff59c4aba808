// Stand-in for the IDE's resizable dialog; it opens at the default size it is given (no stored sizes here).
package io.toro.coder.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public abstract class PersistedDialog extends Dialog {

	protected PersistedDialog(Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}

	protected abstract Point getDefaultDialogSizeSetting();

	@Override
	protected Point getInitialSize() {
		return getDefaultDialogSizeSetting();
	}
}
