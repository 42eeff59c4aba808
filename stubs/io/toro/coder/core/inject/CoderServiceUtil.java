// Stand-in for the IDE's service lookup: the services that the host registers, by type.
package io.toro.coder.core.inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CoderServiceUtil {

	private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

	private CoderServiceUtil() {
	}

	public static <T> void register(Class<T> type, T service) {
		SERVICES.put(type, service);
	}

	public static <T> T getBundleService(Class<T> type) {
		return type.cast(SERVICES.get(type));
	}
}
