/*
 * Shared plugin identifier and the "mongo" extension string.
 */
package io.toro.coder.database.mongodb.ui;

public interface MongoDbConstants {

	String ID_PLUGIN = "io.toro.coder.database.mongodb.ui";
	
	String	MONGO_EXT = "mongo";
}
