/*
 * Holds the help context ids of the MongoDB UI plugin as string constants, each starting with the
 * plugin id named in the annotation. Providers such as the navigator help provider return one of
 * them to pick the help page for a selection.
 */
package io.toro.coder.database.mongodb.ui.help;

import io.toro.coder.help.HelpContextConstants;

@HelpContextConstants(pluginId = "io.toro.coder.database.mongodb.ui")
public abstract class MongoDbHelpContexts {
    public static final String MONGODB_CONNECTION_EDITOR = "io.toro.coder.database.mongodb.ui.mongodb_connection_editor";
    public static final String NAVIGATOR_MONGODB = "io.toro.coder.database.mongodb.ui.navigator_mongodb";
    public static final String MONGODB_QUERY_WIZARD = "io.toro.coder.database.mongodb.ui.mongodb_query_wizard";
    public static final String MONGODB_QUERY_EDITOR = "io.toro.coder.database.mongodb.ui.mongodb_query_editor";
    public static final String NAVIGATOR_MONGODB_QUERY_FILE = "io.toro.coder.database.mongodb.ui.navigator_mongodb_query_file";

    /**
     * The constructor throws, and it is private, so the class serves only as a holder of
     * constants.
     */
    private MongoDbHelpContexts() { throw new UnsupportedOperationException(); }
}
