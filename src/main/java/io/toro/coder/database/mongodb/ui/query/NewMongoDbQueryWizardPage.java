/*
 * Specialises the generic database query page for MongoDB by supplying the MongoDB title,
 * description and help context, the MongoDB file extension and the MongoDB database type.
 */
package io.toro.coder.database.mongodb.ui.query;

import io.toro.coder.database.mongodb.ui.MongoDbConstants;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.mongodb.ui.help.MongoDbHelpContexts;
import io.toro.coder.database.ui.query.AbstractDatabaseQueryWizardPage;
import io.toro.martini.database.Database;

@SuppressWarnings("all")
public class NewMongoDbQueryWizardPage extends AbstractDatabaseQueryWizardPage {
  /**
   * Used by the wizard; it is the only constructor here that sets the help context id.
   */
  protected NewMongoDbQueryWizardPage(final String defaultConnection) {
    super(defaultConnection, MongoDbMessages.mongodbQueryWizardTitle(), MongoDbMessages.mongodbQueryWizardPageDesc());
    this.setHelpContextId(MongoDbHelpContexts.MONGODB_QUERY_WIZARD);
  }
  
  /**
   * Takes a caller-supplied file name, title and description, and sets no help context id.
   */
  public NewMongoDbQueryWizardPage(final String defaultConnection, final String fileName, final String title, final String description) {
    super(defaultConnection, fileName, title, description);
  }
  
  public String getFileExtension() {
    return MongoDbConstants.MONGO_EXT;
  }
  
  public Database.Type getDatabaseType() {
    return Database.Type.MONGODB;
  }
}
