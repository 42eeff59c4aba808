// Stand-in for the IDE's connection editor: one instance's connection in a scrolled form, saved back by name.
package io.toro.coder.database.ui.editor;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.martini.database.Database;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public abstract class AbstractIntegrateDatabaseEditor<T extends Database<T>> {

	protected IntegrateInstance integrateInstance;

	protected AbstractIntegrateDatabaseConfigPage<T, ?> configPage;

	protected abstract Database.Type getDatabaseType();

	protected abstract AbstractIntegrateDatabaseConfigPage<T, ?> createConfigPage();

	protected abstract String getHelpContextId();

	/**
	 * Opens the editor on one of the instance's connections.
	 */
	public void init(IntegrateInstance integrateInstance, T database) {
		this.integrateInstance = integrateInstance;
		this.configPage = createConfigPage();
		this.configPage.setInputDatabase(integrateInstance, database);
	}

	public Control createPartControl(Composite parent) {
		FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		ScrolledForm form = toolkit.createScrolledForm(parent);
		form.addDisposeListener(event -> toolkit.dispose());
		form.setText(configPage.inputDatabase.name());
		form.getBody().setLayout(new GridLayout());
		configPage.createControl(form.getBody());
		form.reflow(true);
		CoderServiceUtil.getBundleService(IWorkbenchHelpSystem.class).setHelp(form, getHelpContextId());
		return form;
	}

	public AbstractIntegrateDatabaseConfigPage<T, ?> getConfigPage() {
		return configPage;
	}

	/**
	 * Stores the edited connection in the instance in place of the old one; refused while a
	 * validation error stands.
	 */
	public IStatus doSave() {
		IStatus status = configPage.getValidationStatus();
		if (status.getSeverity() < IStatus.ERROR) {
			T database = configPage.getConfiguredDatabase();
			integrateInstance.putDatabase(database);
			configPage.setInputDatabase(integrateInstance, database);
		}
		return status;
	}
}
