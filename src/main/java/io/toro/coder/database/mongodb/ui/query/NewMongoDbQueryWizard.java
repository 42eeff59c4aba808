/*
 * Builds the wizard that creates a new MongoDB query file with a single page. `init` reads the
 * workbench selection to work out a default database and collection name from the selected tree
 * node. `addPages` then creates the page with the inherited `defaultConnection`.
 * `makeDatabaseQuery` builds the query from the connection chosen on that page, and uses the
 * selection-derived names only if that connection is still the default one. Location, extension
 * and file name all come from the page, so `addPages` must run before any of those getters or
 * `makeDatabaseQuery`.
 */
package io.toro.coder.database.mongodb.ui.query;

import com.google.common.base.Objects;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.ui.query.AbstractDatabaseQueryWizard;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.martini.database.MongoDbDatabase;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IWorkbench;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class NewMongoDbQueryWizard extends AbstractDatabaseQueryWizard<MongoDbQuery> {
  /**
   * Assigned only in `addPages`; every later method dereferences it, so it is null and unusable
   * before the page exists.
   */
  private NewMongoDbQueryWizardPage page;
  
  /**
   * Null unless the selection is a database node or lies beneath one in the tree.
   */
  private String defaultDatabaseName;
  
  /**
   * Null unless the selection lies at or below a collection node in the tree.
   */
  private String defaultCollectionName;
  
  public NewMongoDbQueryWizard() {
    super(MongoDbMessages.mongodbQueryWizardTitle(), CoderUIPlugin.getImageDescriptor("mongodb_wizard"));
  }
  
  @Override
  public void init(final IWorkbench workbench, final IStructuredSelection selection) {
    super.init(workbench, selection);
    // The defaults are looked up after `super.init`, so the inherited initialisation has already
    // run when the selection is examined.
    this.defaultDatabaseName = this.findDefaultDatabaseName(selection);
    this.defaultCollectionName = this.findDefaultCollectionName(selection);
  }
  
  public void addPages() {
    // The page gets the same `defaultConnection` that `makeDatabaseQuery` later compares against
    // the page's chosen connection.
    NewMongoDbQueryWizardPage _newMongoDbQueryWizardPage = new NewMongoDbQueryWizardPage(this.defaultConnection);
    this.page = _newMongoDbQueryWizardPage;
    this.addPage(this.page);
  }
  
  @Override
  public MongoDbQuery makeDatabaseQuery() {
    MongoDbQuery _mongoDbQuery = new MongoDbQuery();
    final Procedures.Procedure1<MongoDbQuery> _function = new Procedures.Procedure1<MongoDbQuery>() {
      public void apply(final MongoDbQuery it) {
        // Every new query starts with the empty document `{}` as its query text.
        it.setQuery("{}");
        String _connection = NewMongoDbQueryWizard.this.page.getConnection();
        it.setConnection(_connection);
        String _connection_1 = NewMongoDbQueryWizard.this.page.getConnection();
        boolean _equals = Objects.equal(_connection_1, NewMongoDbQueryWizard.this.defaultConnection);
        // The selection-derived defaults only apply to the connection they were found under
        if (_equals) {
          it.setDatabase(NewMongoDbQueryWizard.this.defaultDatabaseName);
          it.setCollection(NewMongoDbQueryWizard.this.defaultCollectionName);
        }
      }
    };
    // `operator_doubleArrow` runs the procedure on the new query and returns that same query.
    return ObjectExtensions.<MongoDbQuery>operator_doubleArrow(_mongoDbQuery, _function);
  }
  
  public String getLocation() {
    return this.page.getLocation();
  }
  
  public String getFileExtension() {
    return this.page.getFileExtension();
  }
  
  public String fileName() {
    return this.page.getFileName();
  }
  
  /**
   * Returns the database name in one of two ways. The first is when the first selected element is
   * itself a database node. The second is when it sits in a tree whose fourth path segment is a
   * database node, for example a collection selected on a five-segment path. Otherwise it returns
   * null.
   */
  protected String findDefaultDatabaseName(final IStructuredSelection selection) {
    String _xifexpression = null;
    Object _firstElement = selection.getFirstElement();
    if ((_firstElement instanceof MongoDbDatabase.DatabaseMetadata)) {
      Object _firstElement_1 = selection.getFirstElement();
      _xifexpression = ((MongoDbDatabase.DatabaseMetadata) _firstElement_1).name();
    } else {
      String _xifexpression_1 = null;
      // The empty check must come first, because `getPathsFor` is passed the first element and an
      // empty selection has none.
      if (((selection instanceof ITreeSelection) && (!selection.isEmpty()))) {
        TreePath[] _pathsFor = ((ITreeSelection) selection).getPathsFor(selection.getFirstElement());
        // Only the first tree path of the first selected element is used, even if that element
        // appears under several paths.
        final TreePath path = _pathsFor[0];
        int _segmentCount = path.getSegmentCount();
        String _xifexpression_2 = null;
        // The database node is the fourth segment of the tree path
        if ((_segmentCount >= 4)) {
          String _xifexpression_3 = null;
          Object _segment = path.getSegment(3);
          // A segment at that depth that is not a database node yields null rather than a wrong
          // name.
          if ((_segment instanceof MongoDbDatabase.DatabaseMetadata)) {
            Object _segment_1 = path.getSegment(3);
            _xifexpression_3 = ((MongoDbDatabase.DatabaseMetadata) _segment_1).name();
          }
          _xifexpression_2 = _xifexpression_3;
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
  
  /**
   * Only tree selections are considered. A path with at least five segments whose fifth segment is
   * a collection node gives that collection's name, so a node below a collection also resolves to
   * it. A database node on a four-segment path gives null.
   */
  protected String findDefaultCollectionName(final IStructuredSelection selection) {
    String _xifexpression = null;
    if (((selection instanceof ITreeSelection) && (!selection.isEmpty()))) {
      TreePath[] _pathsFor = ((ITreeSelection) selection).getPathsFor(selection.getFirstElement());
      final TreePath path = _pathsFor[0];
      int _segmentCount = path.getSegmentCount();
      String _xifexpression_1 = null;
      // The collection node is the fifth segment of the tree path
      if ((_segmentCount >= 5)) {
        String _xifexpression_2 = null;
        Object _segment = path.getSegment(4);
        if ((_segment instanceof MongoDbDatabase.CollectionMetadata)) {
          Object _segment_1 = path.getSegment(4);
          _xifexpression_2 = ((MongoDbDatabase.CollectionMetadata) _segment_1).name();
        }
        _xifexpression_1 = _xifexpression_2;
      }
      _xifexpression = _xifexpression_1;
    }
    return _xifexpression;
  }
}
