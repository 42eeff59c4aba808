/*
 * Runs the editor for one MongoDB query: it binds a live query model to toolbar combos and several
 * embedded query editors, runs the query as a paged job and shows the returned documents as text
 * or in a table. A connection change cascades through 500 ms delayed listeners: the database list
 * refreshes, then the collection list, then a sample document is fetched. That sample is parsed
 * and handed to every query editor through a shared provider, and their validation is rescheduled
 * against it. The query type picks a layout that chooses which secondary editor shows and which
 * sash panes are visible. A side effect compares the live query with the input query field by
 * field to keep the dirty flag current.
 */
package io.toro.coder.database.mongodb.ui.query;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.mongodb.ui.MongoDbConstants;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.mongodb.ui.help.MongoDbHelpContexts;
import io.toro.coder.database.ui.query.AbstractQueryEditor;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.job.ui.CoderUIJobBuilder;
import io.toro.coder.mongo.CollectionDocumentProviderAdapter;
import io.toro.coder.mongo.DefaultMongoDslOptions;
import io.toro.coder.mongo.MongoDslOptionsAdapter;
import io.toro.coder.mongo.mongoDsl.Query;
import io.toro.coder.mongo.ui.embedded.EmbeddedMongoQueryViewerFactory;
import io.toro.coder.mongo.ui.embedded.EmbeddedQueryParser;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.layout.StackLayout;
import io.toro.coder.ui.databind.SettableComputedValue;
import io.toro.coder.xtend.common.extensions.CollectionExtensions2;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.common.data.Pageable;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;
import io.toro.martini.database.mongodb.MongoDatabaseApi;
import io.toro.martini.database.mongodb.MongoDbQueryResults;
import io.toro.martini.database.mongodb.QueryConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorModelAccess;
import org.eclipse.xtext.ui.editor.model.XtextDocument;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Query editor for MongoDB queries, results and result pages, built on the generic query editor
 * that owns the query, input query, binding context, jobs and connection lookups.
 */
@SuppressWarnings("all")
public class MongoDbQueryEditor extends AbstractQueryEditor<MongoDbQuery, String, MongoDbQueryResults> {
  /**
   * Parses a fetched sample document into the DSL model, and also serves the result table; it is
   * created in doInit, so the result viewer must be built after init.
   */
  private EmbeddedQueryParser parser;
  
  /**
   * Database names for the read-only database combo; replaced whole on each refresh and seeded in
   * doInit with the saved database.
   */
  private final IObservableList<String> databases = new WritableList();
  
  /**
   * Collection names for the collection combo; seeded with the saved collection and replaced whole
   * by refreshCollections.
   */
  private final IObservableList<String> collections = new WritableList();
  
  /**
   * Observable form of the current sample document; each query editor listens to it and
   * reschedules its validation job when it changes.
   */
  private final IObservableValue<io.toro.coder.mongo.mongoDsl.Object> sampleDocument = new WritableValue();
  
  /**
   * Plain copy of the sample document, read lazily by sampleDocumentProvider; it is assigned
   * before sampleDocument so validation reads the new value.
   */
  private io.toro.coder.mongo.mongoDsl.Object sampleDocumentValue;
  
  /**
   * Raw result documents of the last completed query page, one string each; both the text and
   * table result views read from it.
   */
  private final IObservableList<String> results = new WritableList();
  
  /**
   * Selects the text result pane; it starts true and is also the key that picks the top pane of
   * the result stack.
   */
  private final IObservableValue<Boolean> showTextView = new WritableValue(Boolean.valueOf(true), Boolean.class);
  
  /**
   * Bound to the Table radio button only; the result stack reads showTextView, so this value
   * affects layout only through the radio pairing.
   */
  private final IObservableValue<Boolean> showTableView = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  /**
   * Single adapter shared by all four query editors, giving them the current sample document
   * through a supplier evaluated on each request.
   */
  private final CollectionDocumentProviderAdapter sampleDocumentProvider = CollectionDocumentProviderAdapter.create(() -> sampleDocumentValue);
  
  /**
   * Layout chosen from the query type; it drives the secondary editor stack, the pane label and
   * which sash panes are visible.
   */
  private final IObservableValue<MongoDbQueryEditor.LayoutType> layoutType = new WritableValue(MongoDbQueryEditor.LayoutType.FIND, MongoDbQueryEditor.LayoutType.class);
  
  /**
   * Sets up the parser, seeds the combos with the saved selection and wires the connection to
   * database to collection to sample chain. It also keeps layoutType in step with the query type
   * and tracks the dirty state. Each listener is attached once per init.
   */
  @Override
  public void doInit(final IEditorSite site, final IEditorInput input) throws PartInitException {
    super.doInit(site, input);
    EmbeddedQueryParser _embeddedQueryParser = new EmbeddedQueryParser();
    this.parser = _embeddedQueryParser;
    // Adds the saved database so the read-only combo can show it before the async refresh returns;
    // a null database adds nothing.
    String _database = this.query.getDatabase();
    boolean _tripleNotEquals = (_database != null);
    if (_tripleNotEquals) {
      String _database_1 = this.query.getDatabase();
      this.databases.add(_database_1);
    }
    String _collection = this.query.getCollection();
    boolean _tripleNotEquals_1 = (_collection != null);
    if (_tripleNotEquals_1) {
      String _collection_1 = this.query.getCollection();
      this.collections.add(_collection_1);
    }
    // The 500 ms delayed observable fires only after the connection has stayed unchanged that
    // long, so a burst of edits triggers one revalidation and one database refresh.
    final IObservableValue<String> connection = Observables.<String>observeDelayedValue(500, this.query.connection());
    final IValueChangeListener<String> _function = (ValueChangeEvent<? extends String> ___) -> {
      this.bindingContext.refreshValidationStatus();
      // Passing false still reaches collections: the refresh sets the query database, which fires
      // the delayed database listener below.
      this.refreshDatabases(false);
    };
    connection.addValueChangeListener(_function);
    final IValueChangeListener<String> _function_1 = (ValueChangeEvent<? extends String> ___) -> {
      // Fires after the database has been stable for 500 ms, including when refreshDatabases has
      // just picked a database.
      this.refreshCollections(false);
    };
    Observables.<String>observeDelayedValue(500, this.query.database()).addValueChangeListener(_function_1);
    final IValueChangeListener<String> _function_2 = (ValueChangeEvent<? extends String> ___) -> {
      this.refreshSampleDocument();
    };
    Observables.<String>observeDelayedValue(500, this.query.collection()).addValueChangeListener(_function_2);
    // Maps the query type to a layout; both REPLACE_ONE and INSERT use the insert editor, both
    // deletes use DELETE and both updates use UPDATE. A null or unlisted type yields null.
    final Functions.Function0<MongoDbQueryEditor.LayoutType> getLayoutType = () -> {
      MongoDbQueryEditor.LayoutType _xifexpression = null;
      MongoDbQuery.QueryType _queryType = this.query.getQueryType();
      if (_queryType != null) {
        switch (_queryType) {
          case FIND:
            _xifexpression = MongoDbQueryEditor.LayoutType.FIND;
            break;
          case REPLACE_ONE:
            _xifexpression = MongoDbQueryEditor.LayoutType.INSERT;
            break;
          case INSERT:
            _xifexpression = MongoDbQueryEditor.LayoutType.INSERT;
            break;
          case AGGREGATE:
            _xifexpression = MongoDbQueryEditor.LayoutType.AGGREGATE;
            break;
          case DELETE_MANY:
            _xifexpression = MongoDbQueryEditor.LayoutType.DELETE;
            break;
          case UPDATE_MANY:
            _xifexpression = MongoDbQueryEditor.LayoutType.UPDATE;
            break;
          case UPDATE_ONE:
            _xifexpression = MongoDbQueryEditor.LayoutType.UPDATE;
            break;
          case DELETE_ONE:
            _xifexpression = MongoDbQueryEditor.LayoutType.DELETE;
            break;
          default:
            break;
        }
      }
      return _xifexpression;
    };
    // Sets the initial layout once; the listener below keeps it current on each later query type
    // change.
    this.layoutType.setValue(getLayoutType.apply());
    IObservableValue<MongoDbQuery.QueryType> _queryType = this.query.queryType();
    final IValueChangeListener<MongoDbQuery.QueryType> _function_3 = (ValueChangeEvent<? extends MongoDbQuery.QueryType> ___) -> {
      this.layoutType.setValue(getLayoutType.apply());
    };
    _queryType.addValueChangeListener(_function_3);
    // ISideEffect runs this now and again whenever an observable read during its last run changes.
    // The ten fields here must match those copied in handleInputQueryChanged, or a new field would
    // not mark the editor dirty.
    final Runnable _function_4 = () -> {
      final MongoDbQuery q = this.query;
      final String connection_1 = q.getConnection();
      final String database = q.getDatabase();
      final String collection = q.getCollection();
      final MongoDbQuery.QueryType queryType = q.getQueryType();
      final String query = q.getQuery();
      final String projection = q.getProjection();
      final String insert = q.getInsert();
      final String update = q.getUpdate();
      final String aggregate = q.getAggregate();
      final Boolean upsert = q.getUpsert();
      // Dirty when any field differs from the input query; Objects.equal treats two nulls as
      // equal, so an unset field in both is clean.
      this.setDirty(!Objects.equal(this.inputQuery.getConnection(), connection_1)
          || !Objects.equal(this.inputQuery.getDatabase(), database)
          || !Objects.equal(this.inputQuery.getCollection(), collection)
          || !Objects.equal(this.inputQuery.getQueryType(), queryType)
          || !Objects.equal(this.inputQuery.getQuery(), query)
          || !Objects.equal(this.inputQuery.getProjection(), projection)
          || !Objects.equal(this.inputQuery.getInsert(), insert)
          || !Objects.equal(this.inputQuery.getUpdate(), update)
          || !Objects.equal(this.inputQuery.getAggregate(), aggregate)
          || !Objects.equal(this.inputQuery.getUpsert(), upsert));
    };
    ISideEffect.create(_function_4);
  }
  
  /**
   * Copies each of the ten query fields from the new input into the live query in place, so every
   * binding on the live query's observables stays attached. This is the same field set the dirty
   * check compares.
   */
  @Override
  protected void handleInputQueryChanged(final MongoDbQuery newQuery) {
    MongoDbQuery _query = this.query;
    final Procedures.Procedure1<MongoDbQuery> _function = (MongoDbQuery it) -> {
      it.setConnection(newQuery.getConnection());
      it.setDatabase(newQuery.getDatabase());
      it.setCollection(newQuery.getCollection());
      it.setQueryType(newQuery.getQueryType());
      it.setQuery(newQuery.getQuery());
      it.setProjection(newQuery.getProjection());
      it.setInsert(newQuery.getInsert());
      it.setUpdate(newQuery.getUpdate());
      it.setAggregate(newQuery.getAggregate());
      it.setUpsert(newQuery.getUpsert());
    };
    ObjectExtensions.<MongoDbQuery>operator_doubleArrow(_query, _function);
  }
  
  /**
   * Returns the file extension constant used for MongoDB query files.
   */
  public String getFileExtension() {
    return MongoDbConstants.MONGO_EXT;
  }
  
  public Class<MongoDbQuery> getQueryClass() {
    return MongoDbQuery.class;
  }
  
  public Database.Type getDatabaseType() {
    return Database.Type.MONGODB;
  }
  
  public String getResultLabel() {
    return "Documents";
  }
  
  public String getHelpContextId() {
    return MongoDbHelpContexts.MONGODB_QUERY_EDITOR;
  }
  
  /**
   * Builds three label and combo pairs in a six-column grid: database, collection and query type.
   * It returns the query type combo viewer, the last one created.
   */
  protected Object createToolBar(final Composite parent) {
    ComboViewer _xblockexpression = null;
    {
      Controls.hGrab(Controls.fillHGridData(parent));
      Controls.fillGridLayout(parent, 6);
      Controls.newLabel(parent, "Database:");
      final Procedures.Procedure1<ComboViewer> _function = (ComboViewer it) -> {
        GridData _defaultGridData = Controls.defaultGridData(it.getControl());
        final Procedures.Procedure1<GridData> _function_1 = (GridData it_1) -> {
          // Fixed 150-pixel width hint keeps the combo from resizing as the database list changes;
          // the other two combos use the same hint.
          it_1.widthHint = 150;
        };
        ObjectExtensions.<GridData>operator_doubleArrow(_defaultGridData, _function_1);
        ObservableListContentProvider<Object> _observableListContentProvider = new ObservableListContentProvider<Object>();
        it.setContentProvider(_observableListContentProvider);
        // The content provider tracks the observable list, so clearing and refilling databases in
        // refreshDatabases updates the combo items directly.
        it.setInput(this.databases);
        this.bindingContext.bind(it, this.query.database());
      };
      Controls.newComboViewer(parent, SWT.READ_ONLY, _function);
      Controls.newLabel(parent, "Collection:");
      final Procedures.Procedure1<ComboViewer> _function_1 = (ComboViewer it) -> {
        GridData _defaultGridData = Controls.defaultGridData(it.getControl());
        final Procedures.Procedure1<GridData> _function_2 = (GridData it_1) -> {
          it_1.widthHint = 150;
        };
        ObjectExtensions.<GridData>operator_doubleArrow(_defaultGridData, _function_2);
        ObservableListContentProvider<Object> _observableListContentProvider = new ObservableListContentProvider<Object>();
        it.setContentProvider(_observableListContentProvider);
        it.setInput(this.collections);
        this.bindingContext.bind(it, this.query.collection());
      };
      Controls.newComboViewer(parent, SWT.READ_ONLY, _function_1);
      Controls.newLabel(parent, "Query Type:");
      final Procedures.Procedure1<ComboViewer> _function_2 = (ComboViewer it) -> {
        GridData _defaultGridData = Controls.defaultGridData(it.getControl());
        final Procedures.Procedure1<GridData> _function_3 = (GridData it_1) -> {
          it_1.widthHint = 150;
        };
        ObjectExtensions.<GridData>operator_doubleArrow(_defaultGridData, _function_3);
        it.setContentProvider(ArrayContentProvider.getInstance());
        final Procedures.Procedure1<ConfigurableLabelProvider<MongoDbQuery.QueryType>> _function_4 = (ConfigurableLabelProvider<MongoDbQuery.QueryType> it_1) -> {
          final Functions.Function1<MongoDbQuery.QueryType, String> _function_5 = (MongoDbQuery.QueryType queryType) -> {
            String _prettifyEnum = StringUtil.prettifyEnum(queryType);
            return _prettifyEnum;
          };
          it_1.setText(_function_5);
        };
        Controls.labelProvider(it, MongoDbQuery.QueryType.class, _function_4);
        // Offers every QueryType value, shown through StringUtil.prettifyEnum, and binds the
        // selection to the query type, which triggers the layout listener in doInit.
        it.setInput(MongoDbQuery.QueryType.values());
        this.bindingContext.bind(it, this.query.queryType());
      };
      _xblockexpression = Controls.newComboViewer(parent, SWT.READ_ONLY, _function_2);
    }
    return _xblockexpression;
  }
  
  /**
   * Builds a horizontal sash with two children in a fixed order: child 0 holds the filter query
   * editor and child 1 a stack of the insert, update, projection and aggregate editors. A side
   * effect maximizes one child or shows both, depending on layout and query type.
   */
  protected Object createQueryControls(final Composite parent) {
    final Procedures.Procedure1<SashForm> _function = (SashForm sashControl) -> {
      Controls.fillGridLayout(sashControl);
      final SashForm sash = sashControl;
      // First sash child, the filter pane; updatePaneVisibility reaches it as getChildren()[0], so
      // it must stay the first child created.
      final Procedures.Procedure1<Composite> _function_1 = (Composite it) -> {
        Controls.fillGridLayout(it);
        final Procedures.Procedure1<Composite> _function_2 = (Composite it_1) -> {
          Controls.hGrab(Controls.fillHGridData(it_1));
          Controls.fillGridLayout(it_1, 2);
          Controls.newLabel(it_1, "Filter:");
          final Procedures.Procedure1<Button> _function_3 = (Button filterButton) -> {
            filterButton.setVisible(false);
          };
          Controls.newCheckButton(it_1, _function_3);
        };
        Controls.newComposite(it, _function_2);
        final Procedures.Procedure1<Composite> _function_3 = (Composite queryPane) -> {
          Controls.fillGridLayout(queryPane);
          Controls.grabBoth(Controls.fillGridData(queryPane));
          // Sets the filter flag so this editor's DSL options mark its content as a filter; the
          // other editors set insert, update, projection or aggregate instead.
          final Procedures.Procedure1<DefaultMongoDslOptions.Builder> _function_4 = (DefaultMongoDslOptions.Builder builder) -> {
            builder.setFilter(true);
          };
          final MongoDslOptionsAdapter dslOptions = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.build(_function_4));
          final Procedures.Procedure1<EmbeddedEditorFactory.Builder> viewerOptions = (EmbeddedEditorFactory.Builder builder) -> {
            builder.showErrorAndWarningAnnotations();
            builder.showLineNumbers();
          };
          final Procedures.Procedure1<EmbeddedEditor> _function_5 = (EmbeddedEditor editor) -> {
            // Swaps the editor into partial mode with "{}" as its starting text before binding, so
            // the delayed binding writes into the editable region.
            this.configureQueryViewer(editor);
            this.bindingContext.bindDelayed(editor.getViewer(), this.query.query());
            final XtextDocument document = editor.getDocument();
            // When a new sample document arrives, rescheduling validation lets this editor's
            // markers be rechecked against it; a document with no validation job is skipped.
            final IValueChangeListener<io.toro.coder.mongo.mongoDsl.Object> _function_6 = (ValueChangeEvent<? extends io.toro.coder.mongo.mongoDsl.Object> ___) -> {
              Job _validationJob = document.getValidationJob();
              if (_validationJob!=null) {
                _validationJob.schedule();
              }
            };
            this.sampleDocument.addValueChangeListener(_function_6);
          };
          // The adapter list joins the shared sample provider with this editor's own options; the
          // same pattern repeats for each editor in the second pane.
          EmbeddedEditor _newQueryViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(queryPane, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(this.sampleDocumentProvider, dslOptions)), viewerOptions);
          ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(_newQueryViewer, _function_5);
        };
        Controls.newComposite(it, SWT.BORDER, _function_3);
      };
      Controls.newComposite(sashControl, _function_1);
      // Second sash child: a header with a layout-driven label and an Upsert box, then the stacked
      // secondary editors. It is reached as getChildren()[1].
      final Procedures.Procedure1<Composite> _function_2 = (Composite it) -> {
        Controls.fillGridLayout(it);
        final Procedures.Procedure1<Composite> _function_3 = (Composite it_1) -> {
          Controls.hGrab(Controls.fillHGridData(it_1));
          Controls.fillGridLayout(it_1, 2);
          final Procedures.Procedure1<Label> _function_4 = (Label it_2) -> {
            Controls.hGrab(Controls.fillHGridData(it_2));
            // Computed label text: FIND gives "Projection:", UPDATE "Update:", INSERT "Document:",
            // AGGREGATE "Pipelines:"; DELETE or a null layout falls back to "Document:".
            this.bindingContext.bind(it_2, SettableComputedValue.<String>create(() -> {
              String _xifexpression = null;
              MongoDbQueryEditor.LayoutType _value = this.layoutType.getValue();
              if (_value != null) {
                switch (_value) {
                  case FIND:
                    _xifexpression = "Projection:";
                    break;
                  case UPDATE:
                    _xifexpression = "Update:";
                    break;
                  case INSERT:
                    _xifexpression = "Document:";
                    break;
                  case AGGREGATE:
                    _xifexpression = "Pipelines:";
                    break;
                  default:
                    _xifexpression = "Document:";
                    break;
                }
              } else {
                _xifexpression = "Document:";
              }
              return _xifexpression;
            }));
          };
          Controls.newLabel(it_1, "", _function_4);
          final Procedures.Procedure1<Button> _function_5 = (Button upsertButton) -> {
            this.bindingContext.bind(upsertButton, this.query.upsert());
            // Upsert is visible only for UPDATE_ONE, UPDATE_MANY and REPLACE_ONE; a null query
            // type hides it. It stays bound to query.upsert either way.
            final Supplier<Boolean> _function_6 = () -> {
              boolean _xifexpression = false;
              MongoDbQuery.QueryType _queryType = this.query.getQueryType();
              if (_queryType != null) {
                switch (_queryType) {
                  case UPDATE_ONE:
                    _xifexpression = true;
                    break;
                  case UPDATE_MANY:
                    _xifexpression = true;
                    break;
                  case REPLACE_ONE:
                    _xifexpression = true;
                    break;
                  default:
                    _xifexpression = false;
                    break;
                }
              } else {
                _xifexpression = false;
              }
              return Boolean.valueOf(_xifexpression);
            };
            this.bindingContext.bindVisible(upsertButton, SettableComputedValue.<Boolean>create(_function_6));
          };
          Controls.newCheckButton(it_1, "Upsert", _function_5);
        };
        Controls.newComposite(it, _function_3);
        final Procedures.Procedure1<Composite> _function_4 = (Composite editorPane) -> {
          // The stack layout keys each editor control by LayoutType; only INSERT, UPDATE, FIND and
          // AGGREGATE get an entry here.
          final StackLayout<MongoDbQueryEditor.LayoutType> stackLayout = new StackLayout<MongoDbQueryEditor.LayoutType>(editorPane);
          editorPane.setLayout(stackLayout);
          Controls.grabBoth(Controls.fillGridData(editorPane));
          final Procedures.Procedure1<DefaultMongoDslOptions.Builder> _function_5 = (DefaultMongoDslOptions.Builder builder) -> {
            builder.setInsert(true);
          };
          final MongoDslOptionsAdapter insertOptions = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.build(_function_5));
          final Procedures.Procedure1<EmbeddedEditorFactory.Builder> insertViewerOptions = (EmbeddedEditorFactory.Builder builder) -> {
            builder.showErrorAndWarningAnnotations();
            builder.showLineNumbers();
          };
          final Procedures.Procedure1<EmbeddedEditor> _function_6 = (EmbeddedEditor editor) -> {
            this.configureQueryViewer(editor);
            // Registers this editor under INSERT, which also covers REPLACE_ONE through the layout
            // mapping in doInit.
            stackLayout.put(MongoDbQueryEditor.LayoutType.INSERT, editor.getViewer().getControl());
            this.bindingContext.bindDelayed(editor.getViewer(), this.query.insert());
            final XtextDocument document = editor.getDocument();
            final IValueChangeListener<io.toro.coder.mongo.mongoDsl.Object> _function_7 = (ValueChangeEvent<? extends io.toro.coder.mongo.mongoDsl.Object> ___) -> {
              Job _validationJob = document.getValidationJob();
              if (_validationJob!=null) {
                _validationJob.schedule();
              }
            };
            this.sampleDocument.addValueChangeListener(_function_7);
          };
          EmbeddedEditor _insertViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(editorPane, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(this.sampleDocumentProvider, insertOptions)), insertViewerOptions);
          ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(_insertViewer, _function_6);
          final Procedures.Procedure1<DefaultMongoDslOptions.Builder> _function_7 = (DefaultMongoDslOptions.Builder builder) -> {
            builder.setUpdate(true);
          };
          final MongoDslOptionsAdapter updateOptions = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.build(_function_7));
          final Procedures.Procedure1<EmbeddedEditorFactory.Builder> updateViewerOptions = (EmbeddedEditorFactory.Builder builder) -> {
            builder.showErrorAndWarningAnnotations();
            builder.showLineNumbers();
          };
          final Procedures.Procedure1<EmbeddedEditor> _function_8 = (EmbeddedEditor editor) -> {
            this.configureQueryViewer(editor);
            stackLayout.put(MongoDbQueryEditor.LayoutType.UPDATE, editor.getViewer().getControl());
            this.bindingContext.bindDelayed(editor.getViewer(), this.query.update());
            final XtextDocument document = editor.getDocument();
            final IValueChangeListener<io.toro.coder.mongo.mongoDsl.Object> _function_9 = (ValueChangeEvent<? extends io.toro.coder.mongo.mongoDsl.Object> ___) -> {
              Job _validationJob = document.getValidationJob();
              if (_validationJob!=null) {
                _validationJob.schedule();
              }
            };
            this.sampleDocument.addValueChangeListener(_function_9);
          };
          EmbeddedEditor _updateViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(editorPane, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(this.sampleDocumentProvider, updateOptions)), updateViewerOptions);
          ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(_updateViewer, _function_8);
          final Procedures.Procedure1<DefaultMongoDslOptions.Builder> _function_9 = (DefaultMongoDslOptions.Builder builder) -> {
            builder.setProjection(true);
          };
          final MongoDslOptionsAdapter projectionOptions = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.build(_function_9));
          final Procedures.Procedure1<EmbeddedEditorFactory.Builder> projectionViewerOptions = (EmbeddedEditorFactory.Builder builder) -> {
            builder.showErrorAndWarningAnnotations();
            builder.showLineNumbers();
          };
          final Procedures.Procedure1<EmbeddedEditor> _function_10 = (EmbeddedEditor editor) -> {
            this.configureQueryViewer(editor);
            // The projection editor is registered under FIND, so find queries show it beside the
            // filter.
            stackLayout.put(MongoDbQueryEditor.LayoutType.FIND, editor.getViewer().getControl());
            this.bindingContext.bindDelayed(editor.getViewer(), this.query.projection());
            final XtextDocument document = editor.getDocument();
            final IValueChangeListener<io.toro.coder.mongo.mongoDsl.Object> _function_11 = (ValueChangeEvent<? extends io.toro.coder.mongo.mongoDsl.Object> ___) -> {
              Job _validationJob = document.getValidationJob();
              if (_validationJob!=null) {
                _validationJob.schedule();
              }
            };
            this.sampleDocument.addValueChangeListener(_function_11);
          };
          EmbeddedEditor _projectionViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(editorPane, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(this.sampleDocumentProvider, projectionOptions)), projectionViewerOptions);
          ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(_projectionViewer, _function_10);
          final Procedures.Procedure1<DefaultMongoDslOptions.Builder> _function_11 = (DefaultMongoDslOptions.Builder builder) -> {
            builder.setAggregate(true);
          };
          final MongoDslOptionsAdapter aggregateOptions = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.build(_function_11));
          final Procedures.Procedure1<EmbeddedEditorFactory.Builder> aggregateViewerOptions = (EmbeddedEditorFactory.Builder builder) -> {
            builder.showErrorAndWarningAnnotations();
            builder.showLineNumbers();
          };
          final Procedures.Procedure1<EmbeddedEditor> _function_12 = (EmbeddedEditor editor) -> {
            this.configureQueryViewer(editor);
            stackLayout.put(MongoDbQueryEditor.LayoutType.AGGREGATE, editor.getViewer().getControl());
            this.bindingContext.bindDelayed(editor.getViewer(), this.query.aggregate());
            final XtextDocument document = editor.getDocument();
            final IValueChangeListener<io.toro.coder.mongo.mongoDsl.Object> _function_13 = (ValueChangeEvent<? extends io.toro.coder.mongo.mongoDsl.Object> ___) -> {
              Job _validationJob = document.getValidationJob();
              if (_validationJob!=null) {
                _validationJob.schedule();
              }
            };
            this.sampleDocument.addValueChangeListener(_function_13);
          };
          EmbeddedEditor _aggregateViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(editorPane, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(this.sampleDocumentProvider, aggregateOptions)), aggregateViewerOptions);
          ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(_aggregateViewer, _function_12);
          // The top control must be set after all four editors are registered, so the initial
          // layout finds its entry.
          stackLayout.setTopControl(this.layoutType.getValue());
          final IValueChangeListener<MongoDbQueryEditor.LayoutType> _function_13 = (ValueChangeEvent<? extends MongoDbQueryEditor.LayoutType> layoutChange) -> {
            // Uses the new value from the change event, so the stack follows every layoutType
            // change from then on.
            stackLayout.setTopControl(layoutChange.diff.getNewValue());
          };
          this.layoutType.addValueChangeListener(_function_13);
        };
        Controls.newComposite(it, SWT.BORDER, _function_4);
      };
      Controls.newComposite(sashControl, _function_2);
      // Computes sash visibility: UPDATE, FIND or a REPLACE_ONE query shows both panes; INSERT or
      // AGGREGATE shows only the second; anything else, DELETE or null, shows only the filter
      // pane.
      final Runnable updatePaneVisibility = () -> {
        final MongoDbQueryEditor.LayoutType currentLayout = this.layoutType.getValue();
        final MongoDbQuery.QueryType queryType = this.query.getQueryType();
        // REPLACE_ONE maps to the INSERT layout, but it still needs a filter to choose the
        // document to replace. That is why it is tested by query type here, before the INSERT
        // branch.
        if (((Objects.equal(currentLayout, MongoDbQueryEditor.LayoutType.UPDATE) || Objects.equal(currentLayout, MongoDbQueryEditor.LayoutType.FIND)) || 
          Objects.equal(queryType, MongoDbQuery.QueryType.REPLACE_ONE))) {
          // A null maximized control restores the sash so both children are visible.
          sash.setMaximizedControl(null);
        } else {
          if ((Objects.equal(currentLayout, MongoDbQueryEditor.LayoutType.INSERT) || Objects.equal(currentLayout, MongoDbQueryEditor.LayoutType.AGGREGATE))) {
            // Index 1 depends on creation order above; reordering the two newComposite calls would
            // maximize the wrong pane.
            Control _get = sashControl.getChildren()[1];
            sash.setMaximizedControl(_get);
          } else {
            Control _get_1 = sashControl.getChildren()[0];
            sash.setMaximizedControl(_get_1);
          }
        }
      };
      ISideEffect.create(updatePaneVisibility);
    };
    return Controls.newHSash(parent, _function);
  }
  
  /**
   * Builds the "View:" label and two radio buttons bound to showTextView and showTableView in a
   * three-column grid. Since both radios share one parent, selecting one clears the other.
   */
  public void createResultToolBar(final Composite parent) {
    Controls.fillGridLayout(parent, 3);
    Controls.rightCenter(Controls.defaultGridData(Controls.newLabel(parent, "View:")));
    final Procedures.Procedure1<Button> _function = (Button it) -> {
      Controls.rightCenter(Controls.defaultGridData(it));
      this.bindingContext.bind(it, this.showTextView);
    };
    Controls.newRadioButton(parent, "Text", _function);
    final Procedures.Procedure1<Button> _function_1 = (Button it) -> {
      Controls.rightCenter(Controls.defaultGridData(it));
      this.bindingContext.bind(it, this.showTableView);
    };
    Controls.newRadioButton(parent, "Table", _function_1);
  }
  
  /**
   * Stacks a read-only text pane under key true and a table pane under key false. The top one
   * follows showTextView through a side effect, so the radio choice swaps panes without
   * rebuilding.
   */
  public void createResultViewer(final Composite parent) {
    final StackLayout<Boolean> stackLayout = new StackLayout<Boolean>(parent);
    parent.setLayout(stackLayout);
    final Procedures.Procedure1<Composite> _function = (Composite textPane) -> {
      stackLayout.put(Boolean.valueOf(true), textPane);
      Controls.fillGridLayout(textPane);
      final Procedures.Procedure1<EmbeddedEditorFactory.Builder> _function_1 = (EmbeddedEditorFactory.Builder builder) -> {
        builder.readOnly();
        builder.showLineNumbers();
      };
      final Procedures.Procedure1<EmbeddedEditor> _function_2 = (EmbeddedEditor editor) -> {
        final EmbeddedEditorModelAccess modelAccess = this.configureQueryViewer(editor);
        // Rebuilds the read-only text whenever results or showTextView change. Both are read
        // before the early return, so switching back to Text re-runs it with the latest results.
        final Runnable _function_3 = () -> {
          final int size = this.results.size();
          // Skips rendering while the table is showing; no text is pushed to the hidden editor.
          boolean _not = (!(this.showTextView.getValue()).booleanValue());
          if (_not) {
            return;
          }
          String _xifexpression = null;
          // Anything but one result is wrapped as an array, with each document indented four
          // spaces. For example, two results {a:1} and {b:2} give "[", "    {a:1},", "    {b:2}",
          // "]" on separate lines; zero results give "[" and "]".
          if ((size != 1)) {
            String _xblockexpression_1 = null;
            {
              final StringConcatenation stringBuilder = new StringConcatenation();
              stringBuilder.append("[");
              stringBuilder.newLine();
              boolean hasElements = false;
              for(final String result : this.results) {
                if (!hasElements) {
                  hasElements = true;
                } else {
                  // appendImmediate puts the comma straight after the previous document, ahead of
                  // its line break, so commas sit at line ends and none follows the last element.
                  stringBuilder.appendImmediate(",", "    ");
                }
                stringBuilder.append("    ");
                stringBuilder.append(result, "    ");
                stringBuilder.newLineIfNotEmpty();
              }
              stringBuilder.append("]");
              stringBuilder.newLine();
              _xblockexpression_1 = stringBuilder.toString();
            }
            _xifexpression = _xblockexpression_1;
          } else {
            // A single result is shown bare, without the surrounding array brackets.
            _xifexpression = IterableExtensions.<String>head(this.results);
          }
          final String content = _xifexpression;
          // Writes the rendered text into the editable region of the partial editor created by
          // configureQueryViewer.
          modelAccess.updateModel(content);
        };
        ISideEffect.create(_function_3);
      };
      EmbeddedEditor _newQueryViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(textPane, CollectionLiterals.emptyList(), _function_1);
      ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(_newQueryViewer, _function_2);
    };
    Controls.newComposite(parent, SWT.BORDER, _function);
    final Procedures.Procedure1<Composite> _function_1 = (Composite tablePane) -> {
      // Registers the table under key false, so showTextView false brings it to the top.
      stackLayout.put(Boolean.valueOf(false), tablePane);
      Controls.fillGridLayout(tablePane);
      final Procedures.Procedure1<MongoDbQueryResultTableViewer> _function_2 = (MongoDbQueryResultTableViewer tableViewer) -> {
        Controls.grabBoth(Controls.fillGridData(tableViewer.getControl()));
        final Runnable setResults = () -> {
          // Hands the shared results list to the table; the side effect is wrapped with
          // Controls.guard on the table control.
          tableViewer.setResults(this.results);
        };
        ISideEffect.create(Controls.guard(tableViewer.getControl(), setResults));
      };
      MongoDbQueryResultTableViewer.newResultTableViewer(tablePane, this.parser, ((SWT.FULL_SELECTION | SWT.H_SCROLL) | SWT.V_SCROLL), _function_2);
    };
    Controls.newComposite(parent, SWT.BORDER, _function_1);
    final Runnable _function_2 = () -> {
      stackLayout.setTopControl(this.showTextView.getValue());
    };
    ISideEffect.create(_function_2);
  }
  
  /**
   * Records the query as lastQuery, checks that its connection exists for the current instance and
   * builds a QueryConfiguration from the live fields. It then runs a job that fetches one page and
   * stores the items in results and the whole page in page.
   */
  protected void doQuery(final int pageNumber, final int pageSize) {
    // lastQuery is copied before the connection check, so it is updated even when the method
    // returns early.
    this.lastQuery = this.query.copy();
    final String instanceName = this.integrateInstance.getName();
    final String poolName = this.query.getConnection();
    // Returns silently, with no job and no result change, when the connection is not among the
    // instance's MongoDB connections.
    boolean _contains = this.connectionProvider.getConnections(instanceName, Database.Type.MONGODB).contains(this.query.getConnection());
    boolean _not = (!_contains);
    if (_not) {
      return;
    }
    final QueryConfiguration.Builder queryBuilder = QueryConfiguration.builder();
    final Procedures.Procedure1<QueryConfiguration.Builder> _function = (QueryConfiguration.Builder it) -> {
      MongoDbQuery.QueryType _queryType = this.query.getQueryType();
      String _string = _queryType.toString();
      // Converts by enum name, so each MongoDbQuery.QueryType constant needs a
      // QueryConfiguration.Type constant of the same name, or valueOf throws
      // IllegalArgumentException.
      it.type(QueryConfiguration.Type.valueOf(_string));
      it.filter(this.query.getQuery());
      it.projection(this.query.getProjection());
      it.insert(this.query.getInsert());
      it.update(this.query.getUpdate());
      it.aggregation(this.query.getAggregate());
      it.upsert(this.query.getUpsert());
    };
    final QueryConfiguration queryConfig = ObjectExtensions.<QueryConfiguration.Builder>operator_doubleArrow(queryBuilder, _function).build();
    // Database and collection are read now, so the job uses the values from the moment of the call
    // even if the combos change while it runs.
    final String database = this.query.getDatabase();
    final String collection = this.query.getCollection();
    final Procedures.Procedure1<CoderUIJobBuilder<MongoDbQueryResults>> _function_1 = (CoderUIJobBuilder<MongoDbQueryResults> it) -> {
      it.guard(this.partControl);
      // Shares the editor's scheduling rule with the sample document job.
      it.setRule(this.schedulingRule);
      final Procedures.Procedure2<IProgressMonitor, MongoDbQueryResults> _function_2 = (IProgressMonitor monitor, MongoDbQueryResults result) -> {
        // Replaces the results list content, which re-runs the text and table side effects; page
        // receives the full result object.
        CollectionExtensions2.replace(this.results, result.items());
        this.page.setValue(result);
      };
      it.onComplete(_function_2);
      final Functions.Function1<IProgressMonitor, MongoDbQueryResults> _function_3 = (IProgressMonitor monitor) -> {
        MongoDatabaseApi _api = this.integrateInstanceManager.<MongoDatabaseApi>getApi(instanceName, MongoDatabaseApi.class);
        Pageable _create = Pageable.create(pageNumber, pageSize);
        // Asks the instance's MongoDB API for the given page and size of the named pool, database
        // and collection.
        return _api.query(poolName, database, collection, _create, queryConfig);
      };
      it.run(_function_3);
    };
    CoderUIJobBuilder.<MongoDbQueryResults>createJob(MongoDbMessages.executingQuery(), _function_1);
  }
  
  /**
   * Loads database names for the current connection in a job and refills the database combo,
   * keeping the current database if it is still listed and otherwise choosing the first. A null
   * connection or one the instance does not list does nothing.
   */
  private void refreshDatabases(final boolean forceRefresh) {
    final String instanceName = this.integrateInstance.getName();
    final String poolName = this.query.getConnection();
    String _connection = this.query.getConnection();
    boolean _tripleNotEquals = (_connection != null);
    if (_tripleNotEquals) {
      boolean _contains = this.connectionProvider.getConnections(instanceName, Database.Type.MONGODB).contains(this.query.getConnection());
      if (_contains) {
        final Procedures.Procedure1<CoderUIJobBuilder<List<String>>> _function = (CoderUIJobBuilder<List<String>> it) -> {
          it.guard(this.partControl);
          // A new MutexSchedulingRule over the databases list is built for each refresh job.
          final MutexSchedulingRule mutexSchedulingRule = new MutexSchedulingRule(this.databases);
          it.setRule(mutexSchedulingRule);
          final Procedures.Procedure2<IProgressMonitor, List<String>> _function_1 = (IProgressMonitor monitor, List<String> result) -> {
            List<String> databases = null;
            // A null job result is treated as an empty list, which empties the combo and sets the
            // database to null below.
            if (result!=null) {
              databases = result;
            } else {
              databases = CollectionLiterals.<String>emptyList();
            }
            // The current database is read before clear(), because clearing the combo's input
            // could reset the bound selection.
            final String database = this.query.getDatabase();
            this.databases.clear();
            Iterables.<String>addAll(this.databases, databases);
            // Example: with names [admin, sales] and current database "test", the query database
            // becomes "admin"; with an empty list head returns null and the database is cleared.
            boolean _contains_1 = this.databases.contains(database);
            boolean _not = (!_contains_1);
            if (_not) {
              this.query.setDatabase(IterableExtensions.<String>head(this.databases));
            } else {
              this.query.setDatabase(database);
            }
            // With forceRefresh the collection refresh is called directly, as well as through the
            // delayed database listener.
            if (forceRefresh) {
              this.refreshCollections(forceRefresh);
            }
          };
          it.onComplete(_function_1);
          final Functions.Function1<IProgressMonitor, List<String>> _function_2 = (IProgressMonitor monitor) -> {
            // Maps each database's metadata to its name, keeping the server's order.
            List<String> _list = IterableExtensions.<String>toList(IterableExtensions.<MongoDbDatabase.DatabaseMetadata, String>map(this.integrateInstanceManager.<MongoDatabaseApi>getApi(instanceName, MongoDatabaseApi.class).getDatabases(poolName), (MongoDbDatabase.DatabaseMetadata metadata) -> metadata.name()));
            return _list;
          };
          it.run(_function_2);
        };
        CoderUIJobBuilder.<List<String>>createJob(MongoDbMessages.refreshingDatabases(), _function);
      }
    }
  }
  
  /**
   * Loads collection names for the current connection and database and refills the collection
   * combo, with the same keep-or-first rule as databases. It does nothing when the connection is
   * missing or unknown, or the database is null.
   */
  private void refreshCollections(final boolean forceRefresh) {
    final String instanceName = this.integrateInstance.getName();
    final String poolName = this.query.getConnection();
    // Captured before the job starts; later database changes start their own refresh through the
    // delayed listener.
    final String database = this.query.getDatabase();
    String _connection = this.query.getConnection();
    boolean _tripleNotEquals = (_connection != null);
    if (_tripleNotEquals) {
      boolean _contains = this.connectionProvider.getConnections(instanceName, Database.Type.MONGODB).contains(this.query.getConnection());
      if (_contains) {
        String _database = this.query.getDatabase();
        boolean _tripleNotEquals_1 = (_database != null);
        if (_tripleNotEquals_1) {
          final Procedures.Procedure1<CoderUIJobBuilder<List<String>>> _function = (CoderUIJobBuilder<List<String>> it) -> {
            it.guard(this.partControl);
            final MutexSchedulingRule mutexSchedulingRule = new MutexSchedulingRule(this.collections);
            it.setRule(mutexSchedulingRule);
            final Procedures.Procedure2<IProgressMonitor, List<String>> _function_1 = (IProgressMonitor monitor, List<String> result) -> {
              List<String> collections = null;
              if (result!=null) {
                collections = result;
              } else {
                collections = CollectionLiterals.<String>emptyList();
              }
              String _collection = this.query.getCollection();
              final String collection = _collection;
              // Replaces the list content in place so the combo's observable content provider
              // stays attached.
              CollectionExtensions2.replace(this.collections, collections);
              // Example: collections [orders, users] with current "logs" selects "orders"; an
              // empty list sets the collection to null.
              boolean _contains_1 = this.collections.contains(collection);
              boolean _not = (!_contains_1);
              if (_not) {
                this.query.setCollection(IterableExtensions.<String>head(this.collections));
              } else {
                this.query.setCollection(collection);
              }
              if (forceRefresh) {
                this.refreshSampleDocument();
              }
            };
            it.onComplete(_function_1);
            final Functions.Function1<IProgressMonitor, List<String>> _function_2 = (IProgressMonitor monitor) -> {
              List<String> _list = IterableExtensions.<String>toList(IterableExtensions.<MongoDbDatabase.CollectionMetadata, String>map(this.integrateInstanceManager.<MongoDatabaseApi>getApi(instanceName, MongoDatabaseApi.class).getCollections(poolName, database), (MongoDbDatabase.CollectionMetadata metadata) -> metadata.name()));
              return _list;
            };
            it.run(_function_2);
          };
          CoderUIJobBuilder.<List<String>>createJob(MongoDbMessages.refreshingCollections(), _function);
        }
      }
    }
  }
  
  /**
   * Fetches a sample document for the current connection, database and collection into a byte
   * buffer, then parses it and publishes it to all query editors. It runs only when all three are
   * set and the connection is known.
   */
  private void refreshSampleDocument() {
    final String instanceName = this.integrateInstance.getName();
    final String poolName = this.query.getConnection();
    final String database = this.query.getDatabase();
    final String collection = this.query.getCollection();
    String _connection = this.query.getConnection();
    boolean _tripleNotEquals = (_connection != null);
    if (_tripleNotEquals) {
      boolean _contains = this.connectionProvider.getConnections(instanceName, Database.Type.MONGODB).contains(this.query.getConnection());
      if (_contains) {
        String _database = this.query.getDatabase();
        boolean _tripleNotEquals_1 = (_database != null);
        if (_tripleNotEquals_1) {
          String _collection = this.query.getCollection();
          boolean _tripleNotEquals_2 = (_collection != null);
          if (_tripleNotEquals_2) {
            // The buffer is filled by the job body and read in onComplete, so it carries the
            // sample text between the two steps of the job.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final Procedures.Procedure1<CoderUIJobBuilder<Boolean>> _function = (CoderUIJobBuilder<Boolean> it) -> {
              it.guard(this.partControl);
              it.setRule(this.schedulingRule);
              final Procedures.Procedure2<IProgressMonitor, Boolean> _function_1 = (IProgressMonitor monitor, Boolean result) -> {
                // The buffer is decoded with the platform default charset before parsing.
                final Query root = this.parser.parse(baos.toString());
                io.toro.coder.mongo.mongoDsl.Object sampleDocumentResult = null;
                // Only an object root is used as a sample; any other parse result clears the
                // sample to null.
                if ((root instanceof io.toro.coder.mongo.mongoDsl.Object)) {
                  sampleDocumentResult = ((io.toro.coder.mongo.mongoDsl.Object)root);
                } else {
                  sampleDocumentResult = null;
                }
                // The field is set before the observable, so validation rescheduled by the
                // sampleDocument listeners reads the new sample through sampleDocumentProvider.
                this.sampleDocumentValue = sampleDocumentResult;
                io.toro.coder.mongo.mongoDsl.Object _value = this.sampleDocumentValue;
                this.sampleDocument.setValue(_value);
              };
              it.onComplete(_function_1);
              final Functions.Function1<IProgressMonitor, Boolean> _function_2 = (IProgressMonitor monitor) -> {
                boolean _xblockexpression = false;
                {
                  // Streams the sample into the buffer, passing 1000 as an argument; the job
                  // result is always true once this call returns.
                  this.integrateInstanceManager.<MongoDatabaseApi>getApi(instanceName, MongoDatabaseApi.class).getSampleDocument(poolName, database, collection, 1000, baos);
                  _xblockexpression = true;
                }
                return Boolean.valueOf(_xblockexpression);
              };
              it.run(_function_2);
            };
            CoderUIJobBuilder.<Boolean>createJob(MongoDbMessages.executingQuery(), _function);
          }
        }
      }
    }
  }
  
  /**
   * Turns an embedded editor into a partial editor, adjusts its rulers and sets the JFace text
   * font. It returns the model access, which the result viewer uses to replace the displayed text.
   */
  private EmbeddedEditorModelAccess configureQueryViewer(final EmbeddedEditor editor) {
    EmbeddedEditorModelAccess _xblockexpression = null;
    {
      // Empty prefix and suffix with "{}" as the editable part, so a new editor starts as an empty
      // document object.
      final EmbeddedEditorModelAccess modelAccess = editor.createPartialEditor("", "{}", "", false);
      SourceViewerFactory.adjustRulers(editor.getViewer());
      StyledText _textWidget = editor.getViewer().getTextWidget();
      _textWidget.setFont(JFaceResources.getTextFont());
      _xblockexpression = modelAccess;
    }
    return _xblockexpression;
  }
  
  /**
   * Layouts picked from the query type; FIND, UPDATE, INSERT and AGGREGATE key editors in the
   * query stack, while DELETE has no editor entry and shows only the filter pane.
   */
  public static enum LayoutType {
    FIND,
    
    UPDATE,
    
    INSERT,
    
    DELETE,
    
    AGGREGATE;
  }
}
