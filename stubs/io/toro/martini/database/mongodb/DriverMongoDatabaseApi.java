// Stand-in for the integration server's MongoDB API implementation: does the work with the MongoDB Java driver.
package io.toro.martini.database.mongodb;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.IndexOptionDefaults;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.connection.ClusterType;

import io.toro.common.data.Pageable;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

public class DriverMongoDatabaseApi implements MongoDatabaseApi {

	private static final JsonWriterSettings SHELL = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build();

	private final Function<String, Database<?>> connections;

	/**
	 * @param connections the instance's connections, looked up by name on every call
	 */
	public DriverMongoDatabaseApi(Function<String, Database<?>> connections) {
		this.connections = connections;
	}

	@Override
	public Set<MongoDbDatabase.DatabaseMetadata> getDatabases(String connection) {
		try (MongoClient client = connect(connection)) {
			Set<MongoDbDatabase.DatabaseMetadata> result = new LinkedHashSet<>();
			for (Document database : client.listDatabases()) {
				Number size = database.get("sizeOnDisk", Number.class);
				result.add(new MongoDbDatabase.DatabaseMetadata(database.getString("name"),
						size == null ? 0 : size.doubleValue(), Boolean.TRUE.equals(database.getBoolean("empty"))));
			}
			return result;
		}
	}

	@Override
	public Set<MongoDbDatabase.CollectionMetadata> getCollections(String connection, String database) {
		try (MongoClient client = connect(connection)) {
			MongoDatabase db = client.getDatabase(database);
			Set<MongoDbDatabase.CollectionMetadata> result = new LinkedHashSet<>();
			for (Document collection : db.listCollections()) {
				String name = collection.getString("name");
				Document info = collection.get("info", Document.class);
				boolean readOnly = info != null && Boolean.TRUE.equals(info.getBoolean("readOnly"));
				Object uuid = info == null ? null : info.get("uuid");
				result.add(new MongoDbDatabase.CollectionMetadata(name, db.getCollection(name).countDocuments(),
						readOnly, uuid == null ? null : uuid.toString()));
			}
			return result;
		}
	}

	@Override
	public void getSampleDocument(String connection, String database, String collection, int documents,
			OutputStream out) {
		try (MongoClient client = connect(connection)) {
			// One document holding every field of the first documents, each with its first value.
			Document sample = new Document();
			for (Document document : client.getDatabase(database).getCollection(collection).find().limit(documents)) {
				document.forEach(sample::putIfAbsent);
			}
			out.write(sample.toJson(SHELL).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void createCollection(String connection, String database, String collection,
			CreateCollectionOptions options) {
		com.mongodb.client.model.CreateCollectionOptions create = new com.mongodb.client.model.CreateCollectionOptions();
		if (options.capped()) {
			create.capped(true).maxDocuments(options.maxDocuments()).sizeInBytes(options.sizeInBytes());
		}
		ValidationOptions validation = options.validationOptions();
		if (validation != null) {
			com.mongodb.client.model.ValidationOptions driverValidation = new com.mongodb.client.model.ValidationOptions();
			if (validation.validator() != null) {
				driverValidation.validator(BsonDocument.parse(validation.validator()));
			}
			if (validation.validationAction() != null) {
				driverValidation.validationAction(
						com.mongodb.client.model.ValidationAction.valueOf(validation.validationAction().name()));
			}
			if (validation.validationLevel() != null) {
				driverValidation.validationLevel(
						com.mongodb.client.model.ValidationLevel.valueOf(validation.validationLevel().name()));
			}
			create.validationOptions(driverValidation);
		}
		if (options.storageEngineOptions() != null) {
			create.storageEngineOptions(BsonDocument.parse(options.storageEngineOptions()));
		}
		if (options.indexOptionDefaults() != null) {
			BsonDocument defaults = BsonDocument.parse(options.indexOptionDefaults());
			create.indexOptionDefaults(new IndexOptionDefaults().storageEngine(defaults.getDocument("storageEngine", defaults)));
		}
		Collation collation = options.collation();
		if (collation != null && StringUtils.isNotBlank(collation.locale())) {
			create.collation(toDriver(collation));
		}
		try (MongoClient client = connect(connection)) {
			client.getDatabase(database).createCollection(collection, create);
		}
	}

	@Override
	public MongoDbQueryResults query(String connection, String database, String collection, Pageable pageable,
			QueryConfiguration configuration) {
		try (MongoClient client = connect(connection)) {
			MongoCollection<BsonDocument> coll = client.getDatabase(database).getCollection(collection, BsonDocument.class);
			BsonDocument filter = parse(configuration.filter());
			List<BsonDocument> items = new ArrayList<>();
			switch (configuration.type()) {
			case FIND:
				FindIterable<BsonDocument> found = coll.find(filter).projection(parse(configuration.projection()));
				if (pageable != null && pageable.size() > 0) {
					found = found.skip(pageable.page() * pageable.size()).limit(pageable.size());
				}
				found.into(items);
				break;
			case AGGREGATE:
				List<BsonDocument> pipeline = BsonArray.parse(StringUtils.defaultIfBlank(configuration.aggregation(), "[]"))
						.stream().map(BsonValue::asDocument).collect(Collectors.toList());
				coll.aggregate(pipeline).into(items);
				break;
			case INSERT:
				String insert = StringUtils.defaultIfBlank(configuration.insert(), "{}").trim();
				List<BsonDocument> documents = insert.startsWith("[")
						? BsonArray.parse(insert).stream().map(BsonValue::asDocument).collect(Collectors.toList())
						: List.of(BsonDocument.parse(insert));
				BsonArray ids = new BsonArray();
				coll.insertMany(documents).getInsertedIds().values().forEach(ids::add);
				items.add(new BsonDocument("insertedCount", new org.bson.BsonInt32(ids.size())).append("insertedIds", ids));
				break;
			case REPLACE_ONE:
				items.add(updateReport(coll.replaceOne(filter, parse(configuration.insert()),
						new ReplaceOptions().upsert(configuration.upsert()))));
				break;
			case UPDATE_ONE:
				items.add(updateReport(coll.updateOne(filter, parse(configuration.update()),
						new UpdateOptions().upsert(configuration.upsert()))));
				break;
			case UPDATE_MANY:
				items.add(updateReport(coll.updateMany(filter, parse(configuration.update()),
						new UpdateOptions().upsert(configuration.upsert()))));
				break;
			case DELETE_ONE:
				items.add(new BsonDocument("deletedCount", new org.bson.BsonInt64(coll.deleteOne(filter).getDeletedCount())));
				break;
			case DELETE_MANY:
				items.add(new BsonDocument("deletedCount", new org.bson.BsonInt64(coll.deleteMany(filter).getDeletedCount())));
				break;
			}
			return new MongoDbQueryResults(items.stream().map(item -> item.toJson(SHELL)).collect(Collectors.toList()));
		}
	}

	private static BsonDocument updateReport(com.mongodb.client.result.UpdateResult result) {
		BsonDocument report = new BsonDocument("matchedCount", new org.bson.BsonInt64(result.getMatchedCount()))
				.append("modifiedCount", new org.bson.BsonInt64(result.getModifiedCount()));
		if (result.getUpsertedId() != null) {
			report.append("upsertedId", result.getUpsertedId());
		}
		return report;
	}

	private static BsonDocument parse(String json) {
		return BsonDocument.parse(StringUtils.defaultIfBlank(json, "{}"));
	}

	private static com.mongodb.client.model.Collation toDriver(Collation collation) {
		com.mongodb.client.model.Collation.Builder builder = com.mongodb.client.model.Collation.builder()
				.locale(collation.locale())
				.caseLevel(collation.caseLevel())
				.numericOrdering(collation.numericOrdering())
				.normalization(collation.normalization())
				.backwards(collation.backwards());
		if (collation.caseFirst() != null) {
			builder.collationCaseFirst(com.mongodb.client.model.CollationCaseFirst.fromString(collation.caseFirst().getValue()));
		}
		if (collation.strength() != null) {
			builder.collationStrength(com.mongodb.client.model.CollationStrength.fromInt(collation.strength().getValue()));
		}
		if (collation.alternate() != null) {
			builder.collationAlternate(com.mongodb.client.model.CollationAlternate.fromString(collation.alternate().getValue()));
		}
		if (collation.maxVariable() != null) {
			builder.collationMaxVariable(com.mongodb.client.model.CollationMaxVariable.fromString(collation.maxVariable().getValue()));
		}
		return builder.build();
	}

	/**
	 * A client for the named connection: its connection string, or its hosts when that is blank,
	 * with its credentials and settings.
	 */
	private MongoClient connect(String connectionName) {
		Database<?> found = connections.apply(connectionName);
		if (!(found instanceof MongoDbDatabase)) {
			throw new IllegalArgumentException("No MongoDB connection named '" + connectionName + "'");
		}
		MongoDbDatabase connection = (MongoDbDatabase) found;
		MongoDbDatabase.ClusterSettings cluster = connection.clusterSettings();
		MongoDbDatabase.ConnectionPoolSettings pool = connection.connectionPoolSettings();
		MongoDbDatabase.SocketSettings socket = connection.socketSettings();
		MongoClientSettings.Builder settings = MongoClientSettings.builder()
				.applyToClusterSettings(it -> {
					it.localThreshold(cluster.localThreshold(), TimeUnit.MILLISECONDS)
							.serverSelectionTimeout(cluster.serverSelectionTimeout(), TimeUnit.MILLISECONDS)
							.requiredClusterType(ClusterType.valueOf(cluster.type().name()));
					if (StringUtils.isBlank(connection.connectionString())) {
						it.hosts(cluster.hosts().stream().map(host -> new ServerAddress(host.getHostString(), host.getPort()))
								.collect(Collectors.toList()));
					}
				})
				.applyToConnectionPoolSettings(it -> it
						.maintenanceFrequency(pool.maintenanceFrequency(), TimeUnit.MILLISECONDS)
						.maintenanceInitialDelay(pool.maintenanceInitialDelay(), TimeUnit.MILLISECONDS)
						.minSize(pool.minSize())
						.maxSize(pool.maxSize())
						.maxConnectionIdleTime(pool.maxConnectionIdleTime(), TimeUnit.MILLISECONDS)
						.maxConnectionLifeTime(pool.maxConnectionLifeTime(), TimeUnit.MILLISECONDS)
						.maxWaitTime(pool.maxWaitTime(), TimeUnit.MILLISECONDS))
				.applyToServerSettings(it -> it
						.heartbeatFrequency(connection.serverSettings().heartbeatFrequency(), TimeUnit.MILLISECONDS)
						.minHeartbeatFrequency(connection.serverSettings().minHeartbeatFrequency(), TimeUnit.MILLISECONDS))
				.applyToSocketSettings(it -> it
						.connectTimeout((int) socket.connectTimeout(), TimeUnit.MILLISECONDS)
						.readTimeout((int) socket.readTimeout(), TimeUnit.MILLISECONDS)
						.receiveBufferSize(socket.receiveBufferSize())
						.sendBufferSize(socket.sendBufferSize()));
		if (StringUtils.isNotBlank(connection.connectionString())) {
			settings.applyConnectionString(new ConnectionString(connection.connectionString()));
		}
		if (StringUtils.isNotBlank(connection.username())) {
			settings.credential(credential(connection));
		}
		return MongoClients.create(settings.build());
	}

	private static MongoCredential credential(MongoDbDatabase connection) {
		String user = connection.username();
		String source = StringUtils.defaultIfBlank(connection.authenticationDatabase(), "admin");
		char[] password = StringUtils.defaultString(connection.password()).toCharArray();
		switch (connection.authenticationMechanism() == null ? MongoDbDatabase.AuthenticationMechanism.AUTO
				: connection.authenticationMechanism()) {
		case PLAIN:
			return MongoCredential.createPlainCredential(user, source, password);
		case SCRAM_SHA_1:
			return MongoCredential.createScramSha1Credential(user, source, password);
		case SCRAM_SHA_256:
			return MongoCredential.createScramSha256Credential(user, source, password);
		default:
			return MongoCredential.createCredential(user, source, password);
		}
	}
}
