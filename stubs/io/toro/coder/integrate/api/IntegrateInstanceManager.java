// Stand-in for the IDE's integration instance manager: the instances and the server APIs of each.
package io.toro.coder.integrate.api;

import io.toro.martini.database.mongodb.DriverMongoDatabaseApi;
import io.toro.martini.database.mongodb.MongoDatabaseApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IntegrateInstanceManager {

	private final List<IntegrateInstance> instances = new CopyOnWriteArrayList<>();

	public List<IntegrateInstance> getInstances() {
		return instances;
	}

	public IntegrateInstance getInstance(String name) {
		return instances.stream().filter(it -> it.getName().equals(name)).findFirst().orElse(null);
	}

	public void addInstance(IntegrateInstance instance) {
		instances.add(instance);
	}

	/**
	 * The named instance's API of the given type.
	 */
	public <T> T getApi(String instanceName, Class<T> type) {
		IntegrateInstance instance = getInstance(instanceName);
		if (instance == null) {
			throw new IllegalArgumentException("No integration instance named '" + instanceName + "'");
		}
		if (type != MongoDatabaseApi.class) {
			throw new UnsupportedOperationException("No " + type.getSimpleName() + " for " + instanceName);
		}
		return type.cast(new DriverMongoDatabaseApi(instance::getDatabase));
	}
}
