// Stand-in for the IDE's resource helpers.
package io.toro.coder.filesystem.resources;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstanceManager;

import org.eclipse.core.resources.IProject;

public final class CoderResourceUtil {

	private CoderResourceUtil() {
	}

	/**
	 * Whether the project is the project of one of the host's integration instances.
	 */
	public static boolean isIntegrateInstanceProject(IProject project) {
		IntegrateInstanceManager manager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
		return manager != null && manager.getInstance(project.getName()) != null;
	}
}
