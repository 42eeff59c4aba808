/*
 * Wraps one collection's metadata from the database API together with the integrate instance,
 * connection and database names it was fetched under. A collection node therefore carries enough
 * context for later calls, such as fetching its sample document. The count, id, name and read-only
 * flag are forwarded to the wrapped delegate. The three names are set in the constructor and only
 * read through getters.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import io.toro.martini.database.MongoDbDatabase;

import org.eclipse.xtend.lib.annotations.AccessorType;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Pure;

@Accessors(AccessorType.NONE)
public class CollectionMetadataItem extends MongoDbDatabase.CollectionMetadata {
    /**
     * Comes from the first segment of the tree path when the content provider builds the item.
     */
    @Accessors(AccessorType.PUBLIC_GETTER) private final String integrateInstancename;
    @Accessors(AccessorType.PUBLIC_GETTER) private final String connectionName;
    @Accessors(AccessorType.PUBLIC_GETTER) private final String databaseName;

    /**
     * All four metadata overrides read from this object, so the item reports whatever the API
     * returned for the collection.
     */
    private final MongoDbDatabase.CollectionMetadata delegate;

    /**
     * The content provider passes the parent database item's connection name and uses the database
     * item's name as databaseName.
     */
    public CollectionMetadataItem(String integrateInstancename, String connectionName, String databaseName, MongoDbDatabase.CollectionMetadata delegate) {
        this.integrateInstancename = integrateInstancename;
        this.connectionName = connectionName;
        this.databaseName = databaseName;
        this.delegate = delegate;
    }

    @Override
    public long count() {
        return this.delegate.count();
    }

    @Override
    public String id() {
        return this.delegate.id();
    }

    @Override
    public String name() {
        return this.delegate.name();
    }

    @Override
    public boolean readOnly() {
        return this.delegate.readOnly();
    }

    @Pure
    public String getIntegrateInstancename() {
        return this.integrateInstancename;
    }

    @Pure
    public String getConnectionName() {
        return this.connectionName;
    }

    @Pure
    public String getDatabaseName() {
        return this.databaseName;
    }

}
