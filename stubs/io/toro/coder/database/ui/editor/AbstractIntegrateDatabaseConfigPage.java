// Stand-in for the IDE's connection settings page: the connection it edits and its data binding context.
package io.toro.coder.database.ui.editor;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.martini.database.Database;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractIntegrateDatabaseConfigPage<T extends Database<T>, B> {

	protected IntegrateInstance integrateInstance;

	protected T inputDatabase;

	protected final DataBindingContext databindingContext = new DataBindingContext();

	public void setInputDatabase(IntegrateInstance integrateInstance, T database) {
		this.integrateInstance = integrateInstance;
		this.inputDatabase = database;
	}

	public abstract T getConfiguredDatabase();

	protected abstract void createForm(Composite parent);

	public void createControl(Composite parent) {
		createForm(parent);
		databindingContext.refreshValidationStatus();
	}

	/**
	 * The most severe validation status of the page's fields.
	 */
	public IStatus getValidationStatus() {
		return new AggregateValidationStatus(databindingContext, AggregateValidationStatus.MAX_SEVERITY).getValue();
	}
}
