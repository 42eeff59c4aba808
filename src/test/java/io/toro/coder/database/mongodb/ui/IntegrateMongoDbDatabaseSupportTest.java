/*
 * Checks the MongoDB database support in three separate tests. The first fixes every default that
 * a new database carries. The second checks that the editor id is the editor class's fully
 * qualified name. The third checks that each public static String key of the message class has a
 * non-blank entry in the resource bundle that shares the class's name.
 */
package io.toro.coder.database.mongodb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.toro.coder.database.mongodb.ui.config.IntegrateMongoDbDatabaseEditor;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;

import org.junit.Test;

public class IntegrateMongoDbDatabaseSupportTest {

	private final IntegrateMongoDbDatabaseSupport support = new IntegrateMongoDbDatabaseSupport();

	@Test
	public void newDatabaseIsALocalMongoDbConnectionWithTheDriverDefaults() {
		// The cast assumes that newDatabase returns a MongoDbDatabase; any other type fails the
		// test with a ClassCastException.
		MongoDbDatabase database = (MongoDbDatabase) support.newDatabase("orders");

		assertEquals("orders", database.name());
		assertEquals(Database.Type.MONGODB, database.type());
		assertEquals(support.getType(), database.type());
		assertEquals("mongodb://localhost:27017", database.connectionString());
		// A new database lists no hosts and has cluster type UNKNOWN, so only its connection
		// string points it at a server.
		assertTrue(database.clusterSettings().hosts().isEmpty());
		assertEquals(MongoDbDatabase.ClusterSettings.Type.UNKNOWN, database.clusterSettings().type());
		assertEquals(15, database.clusterSettings().localThreshold());
		assertEquals(30000, database.clusterSettings().serverSelectionTimeout());
		assertEquals(500, database.clusterSettings().maxWaitQueueSize());
		assertEquals(60000, database.connectionPoolSettings().maintenanceFrequency());
		assertEquals(0, database.connectionPoolSettings().minSize());
		assertEquals(100, database.connectionPoolSettings().maxSize());
		assertEquals(120000, database.connectionPoolSettings().maxWaitTime());
		assertEquals(10000, database.serverSettings().heartbeatFrequency());
		assertEquals(500, database.serverSettings().minHeartbeatFrequency());
		assertEquals(10000, database.socketSettings().connectTimeout());
		assertEquals(0, database.socketSettings().readTimeout());
	}

	@Test
	public void editorIdNamesTheEditorClass() {
		assertEquals(IntegrateMongoDbDatabaseEditor.class.getName(), support.getEditorId());
	}

	@Test
	public void everyMessageKeyHasAnEntry() throws IllegalAccessException {
		// The bundle's base name is the message class's fully qualified name, so a matching
		// properties file must be on the test classpath.
		ResourceBundle bundle = ResourceBundle.getBundle(MongoDbMessages.class.getName());
		int keys = 0;
		for (Field field : MongoDbMessages.class.getFields()) {
			// getFields returns public fields only, inherited ones included; only the static
			// String ones count as keys, which is why get(null) needs no instance.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String key = (String) field.get(null);
				// getString throws for a missing key, and the key serves as the failure message,
				// so a blank or missing entry names itself.
				assertFalse(key, bundle.getString(key).isBlank());
				keys++;
			}
		}
		// The key count is fixed at 73, so adding or removing a key means updating this number.
		assertEquals(73, keys);
		assertEquals(bundle.getString(MongoDbMessages.HOSTS), MongoDbMessages.hosts());
	}
}
