// Stand-in for the IDE's provider of an integration instance's connection names of a database type.
package io.toro.coder.database.ui.query;

import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.martini.database.Database;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class DatabaseQueryConnectionProvider {

	private final IntegrateInstanceManager instanceManager;

	public DatabaseQueryConnectionProvider(IntegrateInstanceManager instanceManager) {
		this.instanceManager = instanceManager;
	}

	public List<String> getConnections(String integrateInstanceName, Database.Type type) {
		IntegrateInstance instance = instanceManager.getInstance(integrateInstanceName);
		return instance == null ? Collections.emptyList()
				: instance.getDatabases().stream().filter(it -> it.type() == type).map(Database::name)
						.collect(Collectors.toList());
	}
}
