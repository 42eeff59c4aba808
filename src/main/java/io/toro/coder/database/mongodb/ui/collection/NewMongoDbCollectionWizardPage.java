/*
 * Builds a wizard page that collects a MongoDB connection, a database name and a new collection
 * name for one named instance. The constructor seeds the database value, and createPage lays out
 * three rows, binding each control to an observable value with its validators. A connection change
 * reloads the database list in a background job whose completion picks a database. A side effect
 * on the database combo then reloads the collection list, which the collection validator uses to
 * reject names that already exist. The getters hand the chosen values to the enclosing wizard.
 */
package io.toro.coder.database.mongodb.ui.collection;

import com.google.common.collect.Iterables;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.ui.DatabaseMessages;
import io.toro.coder.database.ui.query.DatabaseQueryConnectionProvider;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.mongodb.MongoDatabaseApi;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class NewMongoDbCollectionWizardPage extends AbstractCoderWizardPage {
    /**
     * Matches one or more characters, none of which is a slash, dot, space, double quote, dollar,
     * asterisk, angle bracket, colon, pipe or question mark; an empty string does not match.
     */
    private final Pattern databaseNamePattern = Pattern.compile("((?![\\/\\.\\ \"\\$\\*\\<\\>\\:\\|\\?]).)+");
    
    private final DatabaseQueryConnectionProvider connectionProvider;
    
    @Extension
    private final IntegrateInstanceManager instanceManager;

    private final String integrateInstanceName;

    private final String defaultDatabaseName;
    
    @Extension
    private final DataBindingContext dataBinding = new DataBindingContext();

    /**
     * Filled from the connection provider while the page is built, and shown by the connection
     * combo through its content provider.
     */
    private final IObservableList<String> availableConnections = new WritableList();
    
    /**
     * Replaced by the database refresh job and cleared when no connection is set;
     * refreshCollections also checks it before querying.
     */
    private final IObservableList<String> availableDatabases = new WritableList();
    
    /**
     * Holds the collection names of the current database only, and the collection validator reads
     * it to reject duplicates.
     */
    private final IObservableList<String> availableCollections = new WritableList();
    
    /**
     * Starts as the default database name and changes when the user types or picks a name, or when
     * a database refresh picks one.
     */
    private final IObservableValue<String> databaseName = new WritableValue();
    
    private final IObservableValue<String> collectionName = new WritableValue();
    
    private final IObservableValue<String> connection = new WritableValue();

    public NewMongoDbCollectionWizardPage(final IntegrateInstanceManager instanceManager,
            final DatabaseQueryConnectionProvider connectionProvider,
            final String integrateInstanceName,
            final String defaultDatabaseName) {
        super(
                MongoDbMessages.mongodbCollectionWizardTitle(), 
                MongoDbMessages.mongodbCollectionWizardTitle(),
                MongoDbMessages.mongodbCollectionWizardPageDesc());
        // Set dependencies.
        this.instanceManager = Objects.requireNonNull(instanceManager, "null instanceManager");
        this.connectionProvider = Objects.requireNonNull(connectionProvider, "null connectionProvider");
        this.integrateInstanceName = Objects.requireNonNull(integrateInstanceName, "null integrateInstanceName");
        // Unlike the other arguments this is not null-checked, so it may be null or blank.
        this.defaultDatabaseName = defaultDatabaseName;
        
        databaseName.setValue(defaultDatabaseName);
        
        // Seeding the list lets the combo offer the default before any database refresh, and lets
        // refreshCollections accept it, since that method only queries databases found in this
        // list.
        if (StringUtils.isNotBlank(defaultDatabaseName)) {
        	availableDatabases.add(defaultDatabaseName);
        }
    }

    @Override
    public Composite createPage(final Composite parent) {
        // Create the new container.
        Composite page = Controls.newComposite(parent, composite -> {
            Controls.fillGridLayout(composite, 2);
         
            // Connection
            Controls.newLabel(composite, "Connection:");
            Controls.newComboViewer(composite, SWT.READ_ONLY, combo -> {
                Controls.hGrab(Controls.fillHGridData(combo.getControl()));
                
                // populate available connections.
                final List<String> connections = connectionProvider
                    .getConnections(integrateInstanceName, Database.Type.MONGODB);
                // Copied into the observable list so the combo's content provider shows it and the
                // validator below can check it for emptiness.
                Iterables.addAll(availableConnections, connections);
                final ObservableListContentProvider contentProvider = new ObservableListContentProvider();
                combo.setContentProvider(contentProvider);
                combo.setInput(availableConnections);
                
                // Set default value.
                if (connection.getValue() == null) {
                	// Only fills the value when setConnectionName has not already set one; with no
                	// connections the head is null, which connectionRequired reports as an error.
                	connection.setValue(IterableExtensions.head(availableConnections));
                }

                // Connection is required.
                final Function<String, IStatus> connectionRequired =selected -> {
                    // Stays null while a connection is selected and becomes an error status only
                    // when none is.
                    IStatus result = null;
                    if (selected == null) {
                        result = ValidationStatus
                            .error(DatabaseMessages.connectionMustBeSelected());
                    }
                    return result;
                };
                dataBinding.bind(combo, connection, connectionRequired);

                // Only available connections can be selected
                final Function<List<String>, IStatus> connectionsAvailable = list -> {
                    IStatus result = null;
                    // If none are available, user cannot exit this page
                    // validation fails.
                    if (list.isEmpty()) {
                        result = ValidationStatus
                            .error(DatabaseMessages.noAvailableConnections());
                    }
                    return result;
                };
                // Validates the list itself rather than the selection, so an instance with no
                // MongoDB connections gets its own error message.
                dataBinding.validate(combo.getControl(), availableConnections, connectionsAvailable);
            });

            // Database Name
            Controls.newLabel(composite, "Database Name:", label -> {
                label.setToolTipText(MongoDbMessages.mongodbDatabaseName());
                Forms.reset(label, "", defaultDatabaseName, databaseName);
            });

            Controls.newComboViewer(composite, SWT.BORDER, combo -> {
                Controls.hGrab(Controls.fillHGridData(combo.getControl()));
                
                final ObservableListContentProvider contentProvider = new ObservableListContentProvider();
                combo.setContentProvider(contentProvider);
                combo.setInput(availableDatabases);

                // Database Name is valid
                final Function<String, IStatus> databaseNameValid = value -> {
                    IStatus result = null;
                    // For example "sales" matches, while "my.db" or "my db" fails and yields the
                    // invalid-characters error.
                    if (!databaseNamePattern.matcher(value).matches()) {
                        result = ValidationStatus.error(
                        		MongoDbMessages.databaseNameInvalidCharacters());
                    }
                    return result;
                };

                // The name must be non-blank and 1 to 63 characters long, then pass the character
                // pattern; a typed name need not be in the list.
                dataBinding.bindText(
                        combo.getCombo(),
                        databaseName,
                        dataBinding.getNotBlank(),
                        dataBinding.length(1, 63),
                        databaseNameValid);

                // The runnable reads both the connection and the database name, so ISideEffect's
                // dependency tracking runs it again when either changes and refreshes the
                // collection list.
                ISideEffect.create(Controls.guard(combo.getCombo(), () -> {
                        refreshCollections(connection.getValue(), databaseName.getValue());
                }));

                setFocus();
            });

            // Collection Name
            Controls.newLabel(composite, "Collection Name:", label -> {
                label.setToolTipText(MongoDbMessages.collectionName());
                Forms.reset(label, "", collectionName);
            });

            Controls.newText(composite, SWT.BORDER, text -> {
                Controls.hGrab(Controls.fillHGridData(text));

                final Function<String, IStatus> collectionNameValid = value -> {
                	IStatus result = null;
                	// Shadows the field so the length check below uses the current database name,
                	// with null treated as an empty string.
                	final String databaseName = this.databaseName.getValue();
                	
                	// Only names loaded for the current database are checked; for a typed database
                	// missing from the list, that list is empty and this check never fires.
                	if (availableCollections.contains(value)) {
                		result = ValidationStatus.error(
                				MongoDbMessages.collectionAlreadyExists());
                	} else if (value.startsWith("system.")) {
                		result = ValidationStatus.error(
                				MongoDbMessages.collectionNameBeingsWithSystemdot());
                	} else if ((Objects.toString(databaseName, "") + '.' + value).length() > 120) {
                		// "database.collection" must not exceed 120 characters.
                		result = ValidationStatus.error(
                				MongoDbMessages.databaseCollectionNameExceedLength());
                	}
                	return result;
                };
                
                // Besides the checks above, the name must be non-blank and must not contain a
                // dollar sign.
                dataBinding.bind(
                        text,
                        collectionName,
                        dataBinding.getNotBlank(),
    	        		dataBinding.notContains("$"),
                        collectionNameValid);
            });
        });

        // Use the databinding context to leverage the wizard's validation page.
        WizardPageSupport.create(this, dataBinding);
        dataBinding.refreshValidationStatus();
        
        // Reload databases whenever the connection changes.
        final IValueChangeListener<String> connectionListener = event -> {
            refreshDatabases(event.diff.getNewValue());
        };
        // The default connection was set before this listener existed, so the initial database
        // list is loaded by the explicit call that follows rather than by the listener.
        connection.addValueChangeListener(connectionListener);
        
        // load initial data.
        refreshDatabases(connection.getValue());
        return page;
    }

    /**
     * Called before createPage, this value keeps the first connection from being chosen as the
     * default; after createPage, the change fires the listener and reloads databases.
     */
    public void setConnectionName(final String connectionName) {
    	connection.setValue(connectionName);
    }
    
    public String getConnectionName() {
    	return connection.getValue();
    }
    
    public String getCollectionName() {
        return collectionName.getValue();
    }

    public String getDatabaseName() {
        return databaseName.getValue();
    }
    
    /**
     * Returns null and empties the database list when the connection is null or blank; otherwise
     * it returns a job builder that fetches the databases and then reselects one.
     */
    private CoderUIJobBuilder<Set<MongoDbDatabase.DatabaseMetadata>> refreshDatabases(final String connection) {
        CoderUIJobBuilder<Set<MongoDbDatabase.DatabaseMetadata>> job = null;
        if (StringUtils.isNotBlank(connection)) {
            job = CoderUIJobBuilder.createJob(
            		MongoDbMessages.refreshingDatabases(), builder -> {
                // Display.getCurrent is non-null only on the UI thread, so this method must be
                // called from that thread.
                builder.setControl(Display.getCurrent().getActiveShell());
                // The rule is keyed on the list that this job's completion replaces.
                builder.setRule(new MutexSchedulingRule(availableDatabases));
                builder.onComplete((IProgressMonitor monitor, Set<MongoDbDatabase.DatabaseMetadata> databases) -> {
                	// Read before the list is replaced so the user's choice can be kept if the new
                	// list still has it.
                	final String oldDatabaseName = NewMongoDbCollectionWizardPage.this.databaseName.getValue();
                	CollectionExtensions2.replace(availableDatabases,
                			IterableExtensions.toList(IterableExtensions.map(databases, it -> it.name())));
                	// For example, with "sales" selected and databases [admin, local] returned,
                	// "sales" is gone, so "admin" becomes the value; if "sales" were returned it
                	// would stay selected.
                	final String newDatabaseName = availableDatabases.contains(oldDatabaseName) ? 
                			oldDatabaseName : IterableExtensions.head(availableDatabases);
                	// Setting the name here also triggers the collection side effect, so the
                	// collection list follows the newly chosen database.
                	NewMongoDbCollectionWizardPage.this.databaseName.setValue(newDatabaseName);
                });
                // Runs as the job's work: it looks up the MongoDB API of the named instance and
                // lists the databases of the given connection, and onComplete receives the result.
                builder.run(monitor -> {
                    return NewMongoDbCollectionWizardPage.this.instanceManager
                        .<MongoDatabaseApi>getApi(
                                NewMongoDbCollectionWizardPage.this.integrateInstanceName,
                                MongoDatabaseApi.class)
                        .getDatabases(connection);
                });
            });
        } else {
            availableDatabases.clear();
        }
        return job;
    }
    
    /**
     * Mirrors refreshDatabases for collections, returning null after clearing the list when it
     * cannot query.
     */
    private CoderUIJobBuilder<Set<MongoDbDatabase.CollectionMetadata>> refreshCollections(final String connection, 
    		final String databaseName) {
        CoderUIJobBuilder<Set<MongoDbDatabase.CollectionMetadata>> job = null;
        // Databases missing from the list are treated as new and unqueried, so a typed name leads
        // to an empty collection list rather than a remote call.
        if (StringUtils.isNotBlank(connection) && availableDatabases.contains(databaseName)) {
            job = CoderUIJobBuilder.createJob(
            		MongoDbMessages.refreshingCollections(), builder -> {
                builder.setControl(Display.getCurrent().getActiveShell());
                builder.setRule(new MutexSchedulingRule(availableCollections));
                builder.onComplete((IProgressMonitor monitor, Set<MongoDbDatabase.CollectionMetadata> collections) -> {
                	// Keeps only the names, which is all the duplicate check in the collection
                	// validator compares against.
                	CollectionExtensions2.replace(availableCollections,
                			IterableExtensions.toList(IterableExtensions.map(collections, it -> it.name())));
                });
                builder.run(monitor -> {
                    return NewMongoDbCollectionWizardPage.this.instanceManager
                        .<MongoDatabaseApi>getApi(
                                NewMongoDbCollectionWizardPage.this.integrateInstanceName,
                                MongoDatabaseApi.class)
                        .getCollections(connection, databaseName);
                });
            });
        } else {
            availableCollections.clear();
        }
        return job;
    }

}
