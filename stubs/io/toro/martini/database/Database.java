// Stand-in for the integration server's database connection model: what every connection has.
package io.toro.martini.database;

public abstract class Database<T extends Database<T>> {

	public enum Type {
		MONGODB
	}

	public enum Status {
		STARTED, STOPPED
	}

	public abstract String name();

	public abstract Type type();

	public abstract Status status();

	public abstract boolean autoStart();
}
