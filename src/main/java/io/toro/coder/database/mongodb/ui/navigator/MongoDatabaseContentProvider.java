/*
 * Supplies the MongoDB navigator tree. A connection input or database connection expands into the
 * server's databases, a database expands into its collections, and a collection expands into the
 * top-level fields of a sample document. Parsed documents expand further into nested objects and
 * arrays. Only the TreePath overloads do this work; the element-based methods return null or
 * false. Remote lists are fetched through the integrate instance's MongoDB API inside a job built
 * by CoderUIJobBuilder, and the instance name is read from the path's first segment.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import com.google.common.base.Objects;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.CoderJob;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.mongoDsl.Query;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.mongo.ui.embedded.EmbeddedQueryParser;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.mongodb.MongoDatabaseApi;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreePathContentProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class MongoDatabaseContentProvider implements ITreeContentProvider, ITreePathContentProvider {

    /**
     * Looks up the MongoDB API of a named integrate instance for every fetch.
     */
    private final @Extension IntegrateInstanceManager integrateInstanceManager;

    /**
     * Turns the fetched sample document text into a DSL object tree whose elements become a
     * collection's children.
     */
    private EmbeddedQueryParser queryParser;

    public MongoDatabaseContentProvider(final IntegrateInstanceManager integrateInstanceManager) {
        this.integrateInstanceManager = integrateInstanceManager;
        this.queryParser = new EmbeddedQueryParser();
    }

    /**
     * The no-argument constructor gets the instance manager as a bundle service instead of
     * receiving it.
     */
    public MongoDatabaseContentProvider() {
        this.integrateInstanceManager = (IntegrateInstanceManager) CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
        this.queryParser = new EmbeddedQueryParser();
    }

    /**
     * Only a List input yields root nodes, in list order. Any other input, null included, gives an
     * empty tree.
     */
    public Object[] getElements(final Object inputElement) {
        Object[] _xifexpression = null;
        boolean _matched = false;
        if (inputElement instanceof List) {
            _matched=true;
            _xifexpression = ((java.util.List<?>)inputElement).toArray();
        }
        if (!_matched) {
            Object[] _emptyArray = new Object[0];
            _xifexpression = _emptyArray;
        }
        return _xifexpression;
    }

    /**
     * Resolves children from the whole tree path, since the integrate instance
     * name is taken from its first segment.
     */
    public Object[] getChildren(final TreePath parentPath) {
        Object _xblockexpression = null;
        {
            Object[] _xifexpression = null;
            // Dispatch is on the path's last segment, and the first type that matches wins. The
            // whole path is still passed on so that the fetches can read its first segment.
            final Object parent = parentPath.getLastSegment();
            Object[] _switchResult = null;
            boolean _matched = false;
            if (parent instanceof MongoDbDatabaseInput) {
                _matched=true;
                // For an input node, databases are listed for the connection name stored on it.
                _switchResult = this.fetchDatabases(((MongoDbDatabaseInput)parent).getConnectionName(), parentPath);
            }
            if (!_matched) {
                if (parent instanceof MongoDbDatabase) {
                    _matched=true;
                    // For a database connection node, its own name is used as the connection name.
                    _switchResult = this.fetchDatabases(((MongoDbDatabase)parent).name(), parentPath);
                }
            }
            if (!_matched) {
                if (parent instanceof DatabaseMetadataItem) {
                    _matched=true;
                    _switchResult = this.fetchCollections(((DatabaseMetadataItem)parent), parentPath);
                }
            }
            if (!_matched) {
                if (parent instanceof CollectionMetadataItem) {
                    _matched=true;
                    _switchResult = this.fetchSampleDocument(((CollectionMetadataItem)parent), parentPath);
                }
            }
            if (!_matched) {
                if (parent instanceof io.toro.coder.mongo.mongoDsl.Object) {
                    _matched=true;
                    // A parsed object's children are its field elements, and an array's children
                    // are its values, both in document order.
                    _switchResult = ((io.toro.coder.mongo.mongoDsl.Object)parent).getElements().toArray();
                }
            }
            if (!_matched) {
                if (parent instanceof Array) {
                    _matched=true;
                    _switchResult = ((Array)parent).getValues().toArray();
                }
            }
            if (!_matched) {
                // A field element is expanded through its value. An object value gives its fields,
                // an array value gives its entries, and any other value gives no children.
                if (parent instanceof Element) {
                    _matched=true;
                    final Value value = ((Element)parent).getValue();
                    Object[] _switchResult_1 = null;
                    boolean _matched_1 = false;
                    if (value instanceof io.toro.coder.mongo.mongoDsl.Object) {
                        _matched_1=true;
                        _switchResult_1 = ((io.toro.coder.mongo.mongoDsl.Object)value).getElements().toArray();
                    }
                    if (!_matched_1) {
                        if (value instanceof Array) {
                            _matched_1=true;
                            _switchResult_1 = ((Array)value).getValues().toArray();
                        }
                    }
                    if (!_matched_1) {
                        Object[] _emptyArray = new Object[0];
                        _switchResult_1 = _emptyArray;
                    }
                    _switchResult = _switchResult_1;
                }
            }
            if (!_matched) {
                // Types that none of the cases handle get no children.
                Object[] _emptyArray = new Object[0];
                _switchResult = _emptyArray;
            }
            _xifexpression = _switchResult;
            _xblockexpression = (_xifexpression);
        }
        return ((Object[])_xblockexpression);
    }

    /**
     * No parent paths are ever reported for any element.
     */
    public TreePath[] getParents(final Object element) {
        return new TreePath[0];
    }

    /**
     * Decides whether a node can expand from data the node already holds, so expanders show
     * without any remote fetch.
     */
    public boolean hasChildren(final TreePath path) {
        boolean _xblockexpression = false;
        {
            boolean _xifexpression = false;
            final Object parent = path.getLastSegment();
            boolean _switchResult = false;
            boolean _matched = false;
            if (parent instanceof MongoDbDatabaseInput) {
                _matched=true;
                _switchResult = true;
            }
            if (!_matched) {
                if (parent instanceof MongoDbDatabase) {
                    _matched=true;
                    // A connection can expand only while its status is STARTED, so the databases
                    // of a stopped connection are never requested.
                    final Database.Status status = ((MongoDbDatabase)parent).status();
                    _switchResult = Objects.equal(status, Database.Status.STARTED);
                }
            }
            if (!_matched) {
                // These checks use the base metadata types, so they also cover the
                // DatabaseMetadataItem and CollectionMetadataItem wrappers the tree actually
                // holds.
                if (parent instanceof MongoDbDatabase.DatabaseMetadata) {
                    _matched=true;
                    final boolean empty = ((MongoDbDatabase.DatabaseMetadata)parent).empty();
                    _switchResult = (!empty);
                }
            }
            if (!_matched) {
                if (parent instanceof MongoDbDatabase.CollectionMetadata) {
                    _matched=true;
                    // For example, a collection that reports a count of 0 shows no expander, and
                    // fetchSampleDocument is never reached for it.
                    final long count = ((MongoDbDatabase.CollectionMetadata)parent).count();
                    _switchResult = (count != 0);
                }
            }
            if (!_matched) {
                if (parent instanceof Element) {
                    _matched=true;
                    boolean _switchResult_1 = false;
                    // This mirrors getChildren: an element has children only if its value is an
                    // object or array that is not empty.
                    final Value value = ((Element)parent).getValue();
                    boolean _matched_1 = false;
                    if (value instanceof io.toro.coder.mongo.mongoDsl.Object) {
                        _matched_1=true;
                        final boolean empty = ((io.toro.coder.mongo.mongoDsl.Object)value).getElements().isEmpty();
                        _switchResult_1 = (!empty);
                    }
                    if (!_matched_1) {
                        if (value instanceof Array) {
                            _matched_1=true;
                            final boolean empty_1 = ((Array)value).getValues().isEmpty();
                            _switchResult_1 = (!empty_1);
                        }
                    }
                    if (!_matched_1) {
                        _switchResult_1 = false;
                    }
                    _switchResult = _switchResult_1;
                }
            }
            if (!_matched) {
                if (parent instanceof io.toro.coder.mongo.mongoDsl.Object) {
                    _matched=true;
                    final boolean empty = ((io.toro.coder.mongo.mongoDsl.Object)parent).getElements().isEmpty();
                    _switchResult = (!empty);
                }
            }
            if (!_matched) {
                if (parent instanceof Array) {
                    _matched=true;
                    final boolean empty_1 = ((Array)parent).getValues().isEmpty();
                    _switchResult = (!empty_1);
                }
            }
            if (!_matched) {
                _switchResult = false;
            }
            _xifexpression = _switchResult;
            _xblockexpression = (_xifexpression);
        }
        return _xblockexpression;
    }

    /**
     * The element-based methods give no children, no parent and no expander. Expansion relies on
     * the TreePath overloads above.
     */
    public Object[] getChildren(final Object parentElement) {
        return null;
    }

    public Object getParent(final Object element) {
        return null;
    }

    public boolean hasChildren(final Object element) {
        return false;
    }

    /**
     * Lists the databases of one connection on the instance named by the path. Each one is wrapped
     * so that it remembers the instance and the connection for the later collection fetch.
     */
    private Object[] fetchDatabases(final String connectionName, final TreePath path) {
        Object _xblockexpression = null;
        {
            Object _xifexpression = null;
            final String integrateInstanceName = this.getIntegrateInstanceName(path);
            // The lambda runs inside the job and gets a progress monitor, which it does not use.
            // The instance name is resolved beforehand so the lambda only captures a string.
            final Functions.Function1<IProgressMonitor, List<DatabaseMetadataItem>> _fetch = (IProgressMonitor monitor) -> {
                final Functions.Function1<MongoDbDatabase.DatabaseMetadata, DatabaseMetadataItem> _function = (MongoDbDatabase.DatabaseMetadata it) -> {
                    return new DatabaseMetadataItem(integrateInstanceName, connectionName, it);
                };
                final Iterable<DatabaseMetadataItem> _map = IterableExtensions.<MongoDbDatabase.DatabaseMetadata, DatabaseMetadataItem>map(this.integrateInstanceManager.getApi(integrateInstanceName, MongoDatabaseApi.class).getDatabases(connectionName), _function);
                return IterableExtensions.<DatabaseMetadataItem>toList(_map);
            };
            // The job gets a progress message and is started through runSync, and its result is
            // read right after.
            final CoderJob<List<DatabaseMetadataItem>> job = CoderUIJobBuilder.createJob(MongoDbMessages.fetchingDatabases()).runSync(_fetch);
            Object[] _xifexpression_1 = null;
            // A cancelled job or a null result gives an empty array, so the node just shows no
            // children.
            if ((!job.isCanceled() && (job.getResult() != null))) {
                _xifexpression_1 = ((List<?>) job.getResult()).toArray();
            } else {
                Object[] _emptyArray = new Object[0];
                _xifexpression_1 = _emptyArray;
            }
            _xifexpression = _xifexpression_1;
            _xblockexpression = (_xifexpression);
        }
        return ((Object[])_xblockexpression);
    }

    /**
     * Lists one database's collections through the connection name and database name held by the
     * item. The same names go into every CollectionMetadataItem, so each collection can later
     * fetch its sample document.
     */
    private Object[] fetchCollections(final DatabaseMetadataItem item, final TreePath path) {
        Object _xblockexpression = null;
        {
            Object _xifexpression = null;
            final String integrateInstanceName = this.getIntegrateInstanceName(path);
            final Functions.Function1<IProgressMonitor, List<CollectionMetadataItem>> _fetch = (IProgressMonitor monitor) -> {
                final Functions.Function1<MongoDbDatabase.CollectionMetadata, CollectionMetadataItem> _function = (MongoDbDatabase.CollectionMetadata it) -> {
                    String _connectionName = item.getConnectionName();
                    String _name = item.name();
                    return new CollectionMetadataItem(integrateInstanceName, _connectionName, _name, it);
                };
                final Iterable<CollectionMetadataItem> _map = IterableExtensions.<MongoDbDatabase.CollectionMetadata, CollectionMetadataItem>map(this.integrateInstanceManager.getApi(integrateInstanceName, MongoDatabaseApi.class).getCollections(item.getConnectionName(), item.name()), _function);
                return IterableExtensions.<CollectionMetadataItem>toList(_map);
            };
            final CoderJob<List<CollectionMetadataItem>> job = CoderUIJobBuilder.createJob(MongoDbMessages.fetchingCollections()).runSync(_fetch);
            Object[] _xifexpression_1 = null;
            if ((!job.isCanceled() && (job.getResult() != null))) {
                _xifexpression_1 = ((List<?>) job.getResult()).toArray();
            } else {
                Object[] _emptyArray = new Object[0];
                _xifexpression_1 = _emptyArray;
            }
            _xifexpression = _xifexpression_1;
            _xblockexpression = (_xifexpression);
        }
        return ((Object[])_xblockexpression);
    }

    /**
     * Fetches one sample document from the collection and returns its top-level fields as the
     * collection's children.
     */
    private Object[] fetchSampleDocument(final CollectionMetadataItem item, final TreePath path) {
        Object _xblockexpression = null;
        {
            Object _xifexpression = null;
            final String integrateInstanceName = this.getIntegrateInstanceName(path);
            final Functions.Function1<IProgressMonitor, String> _fetch = (IProgressMonitor monitor) -> {
                // operator_doubleArrow creates the stream, passes it to the lambda where the API
                // writes the sample into it, and returns that same stream. toString then decodes
                // the bytes with the platform default charset.
                final ByteArrayOutputStream _doubleArrow = ObjectExtensions.<ByteArrayOutputStream>operator_doubleArrow(new ByteArrayOutputStream(), ((Procedures.Procedure1<ByteArrayOutputStream>) (stream) -> {
                    // The connection, database and collection names all come from the item, and
                    // only the instance name comes from the path.
                    this.integrateInstanceManager.getApi(integrateInstanceName, MongoDatabaseApi.class).getSampleDocument(item.getConnectionName(), item.getDatabaseName(), item.name(), 1000, stream);
                }));
                return _doubleArrow.toString();
            };
            final CoderJob<String> job = CoderUIJobBuilder.createJob(MongoDbMessages.fetchingSampleDocument()).runSync(_fetch);
            Object[] _xifexpression_1 = null;
            if ((!job.isCanceled() && (job.getResult() != null))) {
                EList<Element> _elements = null;
                // The parsed query is cast to a DSL object, so the fetched text has to parse into
                // a single document. Its top-level elements become the children, in order.
                final Query parsed = this.queryParser.parse((String) job.getResult());
                final io.toro.coder.mongo.mongoDsl.Object root = ((io.toro.coder.mongo.mongoDsl.Object) parsed);
                _elements = root.getElements();
                _xifexpression_1 = (_elements.toArray());
            } else {
                Object[] _emptyArray = new Object[0];
                _xifexpression_1 = _emptyArray;
            }
            _xifexpression = _xifexpression_1;
            _xblockexpression = (_xifexpression);
        }
        return ((Object[])_xblockexpression);
    }

    /**
     * A project as first segment gives its name as the instance name. Any other first segment is
     * cast to MongoDbDatabaseInput without a check, so a path has to start with one of these two
     * types.
     */
    private String getIntegrateInstanceName(final TreePath parentPath) {
        String _xifexpression = null;
        Object _firstSegment = parentPath.getFirstSegment();
        if ((_firstSegment instanceof IProject)) {
            Object _firstSegment_1 = parentPath.getFirstSegment();
            _xifexpression = ((IProject) _firstSegment_1).getName();
        } else {
            Object _firstSegment_2 = parentPath.getFirstSegment();
            _xifexpression = ((MongoDbDatabaseInput) _firstSegment_2).getIntegrateInstanceName();
        }
        return _xifexpression;
    }
}
