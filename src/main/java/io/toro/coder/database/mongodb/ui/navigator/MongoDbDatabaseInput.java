/*
 * Describes one navigator root: an integrate instance name and a connection name, both set in the
 * constructor. The content provider reads the instance name when this object heads a tree path and
 * the connection name when it lists databases. The label provider shows the connection name.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

/**
 * Input type for the database navigator.
 */
@Accessors(AccessorType.NONE)
public class MongoDbDatabaseInput {
    @Accessors(AccessorType.PUBLIC_GETTER) private final String integrateInstanceName;
    @Accessors(AccessorType.PUBLIC_GETTER) private final String connectionName;

    public MongoDbDatabaseInput(String integrateInstanceName, String connectionName) {
        this.integrateInstanceName = integrateInstanceName;
        this.connectionName = connectionName;
    }

    @Pure
    public String getIntegrateInstanceName() {
        return this.integrateInstanceName;
    }

    @Pure
    public String getConnectionName() {
        return this.connectionName;
    }
}
