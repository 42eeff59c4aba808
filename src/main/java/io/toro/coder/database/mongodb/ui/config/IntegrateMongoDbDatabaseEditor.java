/*
 * Fits the shared database editor to MongoDB: it reports the MONGODB type, builds a new MongoDB
 * configuration page each time one is asked for, and names the help context used for this
 * connection editor.
 */
package io.toro.coder.database.mongodb.ui.config;

import io.toro.coder.database.mongodb.ui.help.MongoDbHelpContexts;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseConfigPage;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseEditor;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

@SuppressWarnings("all")
public class IntegrateMongoDbDatabaseEditor extends AbstractIntegrateDatabaseEditor<MongoDbDatabase> {
  @Override
  protected Database.Type getDatabaseType() {
    return Database.Type.MONGODB;
  }
  
  @Override
  protected AbstractIntegrateDatabaseConfigPage<MongoDbDatabase, ?> createConfigPage() {
    return new IntegrateMongoDbDatabaseConfigPage();
  }
  
  @Override
  protected String getHelpContextId() {
    return MongoDbHelpContexts.MONGODB_CONNECTION_EDITOR;
  }
}
