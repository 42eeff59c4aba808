// Stand-in for the IDE's database messages.
package io.toro.coder.database.ui;

public final class DatabaseMessages {

	private DatabaseMessages() {
	}

	public static String autoStart() {
		return "Starts the connection when the integration instance starts.";
	}

	public static String connectionMustBeSelected() {
		return "A connection must be selected.";
	}

	public static String noAvailableConnections() {
		return "There are no available connections.";
	}
}
