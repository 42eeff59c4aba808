/*
 * Pairs one database's metadata from the database API with the integrate instance and connection
 * names used to fetch it. The content provider can then list that database's collections without
 * looking the names up again. Emptiness, name and size on disk come from the wrapped delegate, and
 * the two names are set in the constructor.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import io.toro.martini.database.MongoDbDatabase;

import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

@Accessors(AccessorType.NONE)
public class DatabaseMetadataItem extends MongoDbDatabase.DatabaseMetadata {
    @Accessors(AccessorType.PUBLIC_GETTER) private final String integrateInstanceName;
    @Accessors(AccessorType.PUBLIC_GETTER) private final String connectionName;

    private final MongoDbDatabase.DatabaseMetadata delegate;

    public DatabaseMetadataItem(String integrateInstanceName, String connectionName, MongoDbDatabase.DatabaseMetadata delegate) {
        this.integrateInstanceName = integrateInstanceName;
        this.connectionName = connectionName;
        this.delegate = delegate;
    }

    /**
     * The content provider checks this flag to decide whether a database node shows an expander,
     * without fetching its collections.
     */
    @Override
    public boolean empty() {
        return this.delegate.empty();
    }

    @Override
    public String name() {
        return this.delegate.name();
    }

    @Override
    public double sizeOnDisk() {
        return this.delegate.sizeOnDisk();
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
