// Stand-in for the integration server's MongoDB connection model, its settings groups and metadata.
// Defaults of the settings builders are the MongoDB Java driver's own.
package io.toro.martini.database;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MongoDbDatabase extends Database<MongoDbDatabase> {

	public enum AuthenticationMechanism {
		AUTO, PLAIN, SCRAM_SHA_1, SCRAM_SHA_256
	}

	private final Builder values;

	private MongoDbDatabase(Builder builder) {
		this.values = builder.copy();
	}

	public static Builder builder() {
		return new Builder();
	}

	public Builder toBuilder() {
		return values.copy();
	}

	@Override
	public String name() {
		return values.name;
	}

	@Override
	public Type type() {
		return Type.MONGODB;
	}

	@Override
	public Status status() {
		return values.status;
	}

	@Override
	public boolean autoStart() {
		return values.autoStart;
	}

	public String connectionString() {
		return values.connectionString;
	}

	public String username() {
		return values.username;
	}

	public String password() {
		return values.password;
	}

	public AuthenticationMechanism authenticationMechanism() {
		return values.authenticationMechanism;
	}

	public String authenticationDatabase() {
		return values.authenticationDatabase;
	}

	public ClusterSettings clusterSettings() {
		return values.clusterSettings;
	}

	public ConnectionPoolSettings connectionPoolSettings() {
		return values.connectionPoolSettings;
	}

	public ServerSettings serverSettings() {
		return values.serverSettings;
	}

	public SocketSettings socketSettings() {
		return values.socketSettings;
	}

	public static final class Builder implements Cloneable {
		private String name;
		private Status status = Status.STOPPED;
		private boolean autoStart = true;
		private String connectionString;
		private String username;
		private String password;
		private AuthenticationMechanism authenticationMechanism = AuthenticationMechanism.AUTO;
		private String authenticationDatabase;
		private ClusterSettings clusterSettings = ClusterSettings.builder().build();
		private ConnectionPoolSettings connectionPoolSettings = ConnectionPoolSettings.builder().build();
		private ServerSettings serverSettings = ServerSettings.builder().build();
		private SocketSettings socketSettings = SocketSettings.builder().build();

		private Builder copy() {
			try {
				return (Builder) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder status(Status status) {
			this.status = status;
			return this;
		}

		public Builder autoStart(boolean autoStart) {
			this.autoStart = autoStart;
			return this;
		}

		public Builder connectionString(String connectionString) {
			this.connectionString = connectionString;
			return this;
		}

		public Builder username(String username) {
			this.username = username;
			return this;
		}

		public Builder password(String password) {
			this.password = password;
			return this;
		}

		public Builder authenticationMechanism(AuthenticationMechanism authenticationMechanism) {
			this.authenticationMechanism = authenticationMechanism;
			return this;
		}

		public Builder authenticationDatabase(String authenticationDatabase) {
			this.authenticationDatabase = authenticationDatabase;
			return this;
		}

		public Builder clusterSettings(ClusterSettings clusterSettings) {
			this.clusterSettings = clusterSettings;
			return this;
		}

		public Builder connectionPoolSettings(ConnectionPoolSettings connectionPoolSettings) {
			this.connectionPoolSettings = connectionPoolSettings;
			return this;
		}

		public Builder serverSettings(ServerSettings serverSettings) {
			this.serverSettings = serverSettings;
			return this;
		}

		public Builder socketSettings(SocketSettings socketSettings) {
			this.socketSettings = socketSettings;
			return this;
		}

		public MongoDbDatabase build() {
			return new MongoDbDatabase(this);
		}
	}

	public static final class ClusterSettings {

		public enum Type {
			UNKNOWN, STANDALONE, REPLICA_SET, SHARDED
		}

		private Set<InetSocketAddress> hosts = Collections.emptySet();
		private Type type = Type.UNKNOWN;
		private long localThreshold = 15;
		private int maxWaitQueueSize = 500;
		private long serverSelectionTimeout = 30000;

		public static Builder builder() {
			return new Builder();
		}

		public Set<InetSocketAddress> hosts() {
			return hosts;
		}

		public Type type() {
			return type;
		}

		public long localThreshold() {
			return localThreshold;
		}

		public int maxWaitQueueSize() {
			return maxWaitQueueSize;
		}

		public long serverSelectionTimeout() {
			return serverSelectionTimeout;
		}

		public static final class Builder {
			private final ClusterSettings settings = new ClusterSettings();

			public Builder hosts(Set<InetSocketAddress> hosts) {
				settings.hosts = Collections.unmodifiableSet(new LinkedHashSet<>(hosts));
				return this;
			}

			public Builder type(Type type) {
				settings.type = type;
				return this;
			}

			public Builder localThreshold(long localThreshold) {
				settings.localThreshold = localThreshold;
				return this;
			}

			public Builder maxWaitQueueSize(int maxWaitQueueSize) {
				settings.maxWaitQueueSize = maxWaitQueueSize;
				return this;
			}

			public Builder serverSelectionTimeout(long serverSelectionTimeout) {
				settings.serverSelectionTimeout = serverSelectionTimeout;
				return this;
			}

			public ClusterSettings build() {
				return settings;
			}
		}
	}

	public static final class ConnectionPoolSettings {
		private long maintenanceFrequency = 60000;
		private long maintenanceInitialDelay = 0;
		private int minSize = 0;
		private long maxConnectionIdleTime = 0;
		private long maxConnectionLifeTime = 0;
		private long maxWaitTime = 120000;
		private int maxWaitQueueSize = 500;
		private int maxSize = 100;

		public static Builder builder() {
			return new Builder();
		}

		public long maintenanceFrequency() {
			return maintenanceFrequency;
		}

		public long maintenanceInitialDelay() {
			return maintenanceInitialDelay;
		}

		public int minSize() {
			return minSize;
		}

		public long maxConnectionIdleTime() {
			return maxConnectionIdleTime;
		}

		public long maxConnectionLifeTime() {
			return maxConnectionLifeTime;
		}

		public long maxWaitTime() {
			return maxWaitTime;
		}

		public int maxWaitQueueSize() {
			return maxWaitQueueSize;
		}

		public int maxSize() {
			return maxSize;
		}

		public static final class Builder {
			private final ConnectionPoolSettings settings = new ConnectionPoolSettings();

			public Builder maintenanceFrequency(long value) {
				settings.maintenanceFrequency = value;
				return this;
			}

			public Builder maintenanceInitialDelay(long value) {
				settings.maintenanceInitialDelay = value;
				return this;
			}

			public Builder minSize(int value) {
				settings.minSize = value;
				return this;
			}

			public Builder maxConnectionIdleTime(long value) {
				settings.maxConnectionIdleTime = value;
				return this;
			}

			public Builder maxConnectionLifeTime(long value) {
				settings.maxConnectionLifeTime = value;
				return this;
			}

			public Builder maxWaitTime(long value) {
				settings.maxWaitTime = value;
				return this;
			}

			public Builder maxWaitQueueSize(int value) {
				settings.maxWaitQueueSize = value;
				return this;
			}

			public Builder maxSize(int value) {
				settings.maxSize = value;
				return this;
			}

			public ConnectionPoolSettings build() {
				return settings;
			}
		}
	}

	public static final class ServerSettings {
		private long heartbeatFrequency = 10000;
		private long minHeartbeatFrequency = 500;

		public static Builder builder() {
			return new Builder();
		}

		public long heartbeatFrequency() {
			return heartbeatFrequency;
		}

		public long minHeartbeatFrequency() {
			return minHeartbeatFrequency;
		}

		public static final class Builder {
			private final ServerSettings settings = new ServerSettings();

			public Builder heartbeatFrequency(long value) {
				settings.heartbeatFrequency = value;
				return this;
			}

			public Builder minHeartbeatFrequency(long value) {
				settings.minHeartbeatFrequency = value;
				return this;
			}

			public ServerSettings build() {
				return settings;
			}
		}
	}

	public static final class SocketSettings {
		private long connectTimeout = 10000;
		private long readTimeout = 0;
		private int receiveBufferSize = 0;
		private int sendBufferSize = 0;

		public static Builder builder() {
			return new Builder();
		}

		public long connectTimeout() {
			return connectTimeout;
		}

		public long readTimeout() {
			return readTimeout;
		}

		public int receiveBufferSize() {
			return receiveBufferSize;
		}

		public int sendBufferSize() {
			return sendBufferSize;
		}

		public static final class Builder {
			private final SocketSettings settings = new SocketSettings();

			public Builder connectTimeout(long value) {
				settings.connectTimeout = value;
				return this;
			}

			public Builder readTimeout(long value) {
				settings.readTimeout = value;
				return this;
			}

			public Builder receiveBufferSize(int value) {
				settings.receiveBufferSize = value;
				return this;
			}

			public Builder sendBufferSize(int value) {
				settings.sendBufferSize = value;
				return this;
			}

			public SocketSettings build() {
				return settings;
			}
		}
	}

	public static class DatabaseMetadata {
		private String name;
		private double sizeOnDisk;
		private boolean empty;

		protected DatabaseMetadata() {
		}

		public DatabaseMetadata(String name, double sizeOnDisk, boolean empty) {
			this.name = name;
			this.sizeOnDisk = sizeOnDisk;
			this.empty = empty;
		}

		public String name() {
			return name;
		}

		public double sizeOnDisk() {
			return sizeOnDisk;
		}

		public boolean empty() {
			return empty;
		}
	}

	public static class CollectionMetadata {
		private String name;
		private long count;
		private boolean readOnly;
		private String id;

		protected CollectionMetadata() {
		}

		public CollectionMetadata(String name, long count, boolean readOnly, String id) {
			this.name = name;
			this.count = count;
			this.readOnly = readOnly;
			this.id = id;
		}

		public String name() {
			return name;
		}

		public long count() {
			return count;
		}

		public boolean readOnly() {
			return readOnly;
		}

		public String id() {
			return id;
		}
	}
}
