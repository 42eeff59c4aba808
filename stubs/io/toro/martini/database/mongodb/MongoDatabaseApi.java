// Stand-in for the integration server's MongoDB API of one instance's named connections.
package io.toro.martini.database.mongodb;

import io.toro.common.data.Pageable;
import io.toro.martini.database.MongoDbDatabase;

import java.io.OutputStream;
import java.util.Set;

public interface MongoDatabaseApi {

	Set<MongoDbDatabase.DatabaseMetadata> getDatabases(String connection);

	Set<MongoDbDatabase.CollectionMetadata> getCollections(String connection, String database);

	void getSampleDocument(String connection, String database, String collection, int documents, OutputStream out);

	void createCollection(String connection, String database, String collection, CreateCollectionOptions options);

	MongoDbQueryResults query(String connection, String database, String collection, Pageable pageable,
			QueryConfiguration configuration);
}
