// Stand-in for the IDE's new query file page: the connection, the folder and the file name, validated.
package io.toro.coder.database.ui.query;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public abstract class AbstractDatabaseQueryWizardPage extends WizardPage {

	/**
	 * The setting that names the folder of new query files.
	 */
	public static final String QUERY_FOLDER = "coder.queryFolder";

	private final DataBindingContext dataBinding = new DataBindingContext();

	private final IObservableValue<String> connection = new WritableValue<>(null, String.class);

	private final IObservableValue<String> location = new WritableValue<>(
			System.getProperty(QUERY_FOLDER, System.getProperty("user.dir")), String.class);

	private final IObservableValue<String> fileName = new WritableValue<>("", String.class);

	private String helpContextId;

	protected AbstractDatabaseQueryWizardPage(String defaultConnection, String title, String description) {
		this(defaultConnection, "", title, description);
	}

	protected AbstractDatabaseQueryWizardPage(String defaultConnection, String fileName, String title,
			String description) {
		super(title, title, null);
		setDescription(description);
		this.connection.setValue(defaultConnection);
		this.fileName.setValue(fileName);
	}

	public abstract String getFileExtension();

	public abstract Database.Type getDatabaseType();

	public void setHelpContextId(String helpContextId) {
		this.helpContextId = helpContextId;
	}

	public String getHelpContextId() {
		return helpContextId;
	}

	public String getConnection() {
		return connection.getValue();
	}

	public String getLocation() {
		return location.getValue();
	}

	public String getFileName() {
		return fileName.getValue();
	}

	@Override
	public void createControl(Composite parent) {
		setControl(Controls.newComposite(parent, composite -> {
			Controls.defaultGridLayout(composite, 2);
			Controls.newLabel(composite, "Connection:");
			Controls.newComboViewer(composite, SWT.READ_ONLY, combo -> {
				Controls.hGrab(Controls.fillHGridData(combo.getControl()));
				combo.setContentProvider(ArrayContentProvider.getInstance());
				combo.setInput(getConnections());
				if (getConnection() == null && !getConnections().isEmpty()) {
					connection.setValue(getConnections().get(0));
				}
				dataBinding.bind(combo, connection, value -> value == null
						? ValidationStatus.error("A connection must be selected.") : null);
			});
			Controls.newLabel(composite, "Location:");
			Controls.newText(composite, SWT.BORDER, text -> {
				Controls.hGrab(Controls.fillHGridData(text));
				dataBinding.bind(text, location, dataBinding.getNotBlank(), value -> Files.isDirectory(Paths.get(value))
						? null : ValidationStatus.error("No such folder."));
			});
			Controls.newLabel(composite, "File Name:");
			Controls.newText(composite, SWT.BORDER, text -> {
				Controls.hGrab(Controls.fillHGridData(text));
				dataBinding.bind(text, fileName, value -> StringUtils.isBlank(value)
						? ValidationStatus.error(Messages.cannotBeBlank("File name")) : fileExists(value));
			});
		}));
		CoderServiceUtil.getBundleService(IWorkbenchHelpSystem.class).setHelp(getControl(), getHelpContextId());
		WizardPageSupport.create(this, dataBinding);
		dataBinding.refreshValidationStatus();
	}

	private IStatus fileExists(String name) {
		return StringUtils.isNotBlank(getLocation())
				&& Files.exists(Paths.get(getLocation(), name + "." + getFileExtension()))
						? ValidationStatus.error("The file exists already.") : null;
	}

	private java.util.List<String> getConnections() {
		IntegrateInstanceManager manager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
		DatabaseQueryConnectionProvider provider = CoderServiceUtil.getBundleService(DatabaseQueryConnectionProvider.class);
		IntegrateInstance instance = WorkbenchUtil.getActiveIntegrateInstance()
				.orElse(manager.getInstances().isEmpty() ? null : manager.getInstances().get(0));
		return instance == null ? java.util.List.of() : provider.getConnections(instance.getName(), getDatabaseType());
	}
}
