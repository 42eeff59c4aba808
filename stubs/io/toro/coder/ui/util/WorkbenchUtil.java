// Stand-in for the IDE's workbench helpers: the integration instance the user works in, as the host sets it.
package io.toro.coder.ui.util;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.util.Optional;

public final class WorkbenchUtil {

	private static IntegrateInstance activeIntegrateInstance;

	private WorkbenchUtil() {
	}

	public static void setActiveIntegrateInstance(IntegrateInstance instance) {
		activeIntegrateInstance = instance;
	}

	public static Optional<IntegrateInstance> getActiveIntegrateInstance() {
		return Optional.ofNullable(activeIntegrateInstance);
	}
}
