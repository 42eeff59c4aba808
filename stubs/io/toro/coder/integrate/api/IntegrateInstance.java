// Stand-in for the IDE's integration instance: its name, whether it is connected, and its database connections.
package io.toro.coder.integrate.api;

import io.toro.martini.database.Database;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IntegrateInstance {

	private final String name;

	private final boolean connected;

	private final List<Database<?>> databases = new CopyOnWriteArrayList<>();

	public IntegrateInstance(String name, boolean connected) {
		this.name = name;
		this.connected = connected;
	}

	public String getName() {
		return name;
	}

	public boolean isConnected() {
		return connected;
	}

	public List<Database<?>> getDatabases() {
		return databases;
	}

	public Database<?> getDatabase(String name) {
		return databases.stream().filter(it -> it.name().equals(name)).findFirst().orElse(null);
	}

	/**
	 * Puts the connection in place of the one of the same name, or adds it.
	 */
	public void putDatabase(Database<?> database) {
		Database<?> old = getDatabase(database.name());
		if (old == null) {
			databases.add(database);
		} else {
			databases.set(databases.indexOf(old), database);
		}
	}
}
