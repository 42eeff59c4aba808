/*
 * Registers an OSGi component, tagged with the MONGODB database type, that supplies MongoDB
 * support: it reports its type, names its editor by the editor class's fully qualified name, and
 * creates new named databases preset to a local server on the default port.
 */
package io.toro.coder.database.mongodb.ui;

import io.toro.coder.database.mongodb.ui.config.IntegrateMongoDbDatabaseEditor;
import io.toro.coder.database.ui.IntegrateDatabaseSupport;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import org.osgi.service.component.annotations.Component;

@Component(property = "databaseType=MONGODB")
public class IntegrateMongoDbDatabaseSupport implements IntegrateDatabaseSupport {

	@Override
	public Database.Type getType() {
		return Database.Type.MONGODB;
	}

	@Override
	public String getEditorId() {
		return IntegrateMongoDbDatabaseEditor.class.getName();
	}
	
	@Override
	public Database<?> newDatabase(String name) {
		// Each settings group is built from an empty builder, so it carries only that builder's
		// own defaults until the user edits it.
		return MongoDbDatabase.builder()
				.name(name)
				.connectionString("mongodb://localhost:27017")
				.clusterSettings(MongoDbDatabase.ClusterSettings.builder().build())
				.connectionPoolSettings(MongoDbDatabase.ConnectionPoolSettings.builder().build())
				.serverSettings(MongoDbDatabase.ServerSettings.builder().build())
				.socketSettings(MongoDbDatabase.SocketSettings.builder().build())
				.build();
	}
}
