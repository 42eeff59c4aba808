// Stand-in for the IDE's wizard base: a JFace wizard that keeps the workbench, the selection and the host's services.
package io.toro.coder.ui.wizard;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractCoderWizard extends Wizard implements INewWizard {

	protected IWorkbench workbench;

	protected IStructuredSelection selection;

	protected final IntegrateInstanceManager instanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);

	protected final IntegrateInstanceManager integrateInstanceStore = instanceManager;

	protected AbstractCoderWizard(String title, ImageDescriptor image) {
		setWindowTitle(title);
		setDefaultPageImageDescriptor(image);
		setNeedsProgressMonitor(false);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	/**
	 * The host's service of the given type, or null.
	 */
	public Object getService(Class<?> type) {
		return CoderServiceUtil.getBundleService(type);
	}
}
