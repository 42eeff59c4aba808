// Stand-in for the IDE's wizard page base: the page's control is what createPage returns.
package io.toro.coder.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractCoderWizardPage extends WizardPage {

	protected AbstractCoderWizardPage(String name, String title, String description) {
		super(name, title, null);
		setDescription(description);
	}

	public abstract Composite createPage(Composite parent);

	@Override
	public void createControl(Composite parent) {
		setControl(createPage(parent));
	}

	/**
	 * Gives the page's control the focus, once it has one.
	 */
	public void setFocus() {
		Control control = getControl();
		if (control != null && !control.isDisposed()) {
			control.setFocus();
		}
	}
}
