// Example host: plays the IDE's part for the MongoDB plug-in (in-memory MongoDB, one integration instance, a window).
package io.toro.coder.example;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.mongodb.ui.IntegrateMongoDbDatabaseSupport;
import io.toro.coder.database.mongodb.ui.collection.NewMongoDbCollectionWizard;
import io.toro.coder.database.mongodb.ui.query.MongoDbQueryEditor;
import io.toro.coder.database.mongodb.ui.query.NewMongoDbQueryWizard;
import io.toro.coder.database.ui.query.AbstractDatabaseQueryWizard;
import io.toro.coder.database.ui.query.AbstractDatabaseQueryWizardPage;
import io.toro.coder.database.mongodb.ui.help.MongoDbNavigatorHelpContextProvider;
import io.toro.coder.database.mongodb.ui.navigator.MongoDatabaseContentProvider;
import io.toro.coder.database.mongodb.ui.navigator.MongoDatabaseLabelProvider;
import io.toro.coder.database.mongodb.ui.navigator.MongoDbDatabaseToolTipViewer;
import io.toro.coder.database.mongodb.ui.navigator.RefreshMongoDatabaseHandler;
import io.toro.coder.database.ui.IntegrateDatabaseSupport;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseEditor;
import io.toro.coder.database.ui.query.DatabaseQueryConnectionProvider;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreePathContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class ExampleHost {

	/** Setting (system property, or the environment variable MONGODB_PORT) of the in-memory server's port. */
	public static final String PORT = "mongodb.port";

	/** Setting (system property, or the environment variable CODER_QUERY_FOLDER) of the folder of query files. */
	public static final String QUERY_FOLDER = AbstractDatabaseQueryWizardPage.QUERY_FOLDER;

	/** Setting (system property, or the environment variable CODER_INSTANCE) of the integration instance's name. */
	public static final String INSTANCE = "coder.instance";

	/** The host's registry of database types, as the IDE's components register them. */
	static final Map<Database.Type, IntegrateDatabaseSupport> DATABASE_TYPES = List
			.<IntegrateDatabaseSupport>of(new IntegrateMongoDbDatabaseSupport()).stream()
			.collect(Collectors.toMap(IntegrateDatabaseSupport::getType, Function.identity()));

	final Display display;

	final IntegrateInstanceManager instanceManager = new IntegrateInstanceManager();

	final IntegrateInstance instance;

	Shell shell;

	Composite navigatorArea;

	CTabFolder editorArea;

	Label statusLine;

	Menu commands;

	TreeViewer navigator;

	/** The "Databases" folder of an instance's project. */
	static final String DATABASES = "Databases";

	/** The topic of the event that a connection's databases changed. */
	static final String DATABASE_CHANGED = "coder/integrate/database/changed";

	/** The workbench that the plug-in's wizards are initialised with: it answers its display. */
	final IWorkbench workbench;

	/** The id of the IDE's database navigator part. */
	static final String NAVIGATOR_ID = "io.toro.coder.database.ui.navigator.DatabaseNavigator";

	ExampleHost(Display display, String instanceName, int port) {
		this.display = display;
		this.instance = new IntegrateInstance(instanceName, true);
		instanceManager.addInstance(instance);
		WorkbenchUtil.setActiveIntegrateInstance(instance);
		CoderServiceUtil.register(IntegrateInstanceManager.class, instanceManager);
		CoderServiceUtil.register(DatabaseQueryConnectionProvider.class, new DatabaseQueryConnectionProvider(instanceManager));
		// The event broker in this stub acts only on post or send of the database-changed topic,
		// and both queue a navigator refresh on the UI thread, whereas in Eclipse send delivers
		// synchronously; subscribe and unsubscribe register nothing and answer false, unlike
		// Eclipse, where a subscribed handler receives the topic's events.
		CoderServiceUtil.register(IEventBroker.class, proxy(IEventBroker.class, this::deliver));
		// The help system here handles only setHelp on a Control, and F1 then writes the context
		// id to the status line instead of opening a help topic as Eclipse does; every other
		// method does nothing and answers null.
		CoderServiceUtil.register(IWorkbenchHelpSystem.class, proxy(IWorkbenchHelpSystem.class, this::help));
		TrayDialog.setDialogHelpAvailable(true);
		// This workbench answers only getDisplay; every other method apart from equals, hashCode
		// and toString gives null here, where an Eclipse workbench returns its windows, services
		// and so on.
		workbench = proxy(IWorkbench.class, (method, args) -> method.equals("getDisplay") ? display : null);
		MongoDbDatabase connection = (MongoDbDatabase) DATABASE_TYPES.get(Database.Type.MONGODB).newDatabase("MongoDB");
		instance.putDatabase(connection.toBuilder().connectionString("mongodb://127.0.0.1:" + port)
				.status(Database.Status.STARTED).build());
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(setting(PORT, "MONGODB_PORT", "27017"));
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		System.setProperty(QUERY_FOLDER, setting(QUERY_FOLDER, "CODER_QUERY_FOLDER", System.getProperty("user.dir")));
		Display display = new Display();
		try {
			Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
				ExampleHost host = new ExampleHost(display, setting(INSTANCE, "CODER_INSTANCE", "Integrate"), port);
				host.open();
				host.run();
			});
		} finally {
			display.dispose();
			server.shutdownNow();
		}
	}

	static String setting(String property, String variable, String defaultValue) {
		String value = System.getProperty(property, System.getenv(variable));
		return value == null || value.isBlank() ? defaultValue : value;
	}

	Shell open() {
		shell = new Shell(display);
		shell.setText("MongoDB plug-in - " + instance.getName());
		shell.setLayout(new GridLayout());
		commands = new Menu(shell, SWT.BAR);
		shell.setMenuBar(commands);
		Menu file = menu("&File");
		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		navigatorArea = new Composite(sash, SWT.NONE);
		navigatorArea.setLayout(new GridLayout());
		editorArea = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
		sash.setWeights(1, 3);
		createNavigator(navigatorArea);
		Menu navigatorMenu = menu("&Navigator");
		item(navigatorMenu, "&Refresh\tF5", SWT.F5, this::refresh);
		item(navigatorMenu, "&Edit Connection", 0, this::editConnection);
		item(navigatorMenu, "New &Collection...", 0, () -> openWizard(new NewMongoDbCollectionWizard()));
		item(navigatorMenu, "New &Query...", 0, () -> openWizard(new NewMongoDbQueryWizard()));
		item(file, "&Open Query...", 0, this::openQuery);
		item(file, "&Save\tCtrl+S", SWT.MOD1 | 'S', this::save);
		new MenuItem(file, SWT.SEPARATOR);
		item(file, "E&xit", 0, shell::close);
		AbstractDatabaseQueryWizard.opener = query -> {
			navigator.refresh();
			openQueryEditor(query);
		};
		navigator.addDoubleClickListener(event -> {
			Object selected = navigator.getStructuredSelection().getFirstElement();
			if (selected instanceof IFile) {
				openQueryEditor(Paths.get(((IFile) selected).getLocation().toOSString()));
			} else {
				editConnection();
			}
		});
		display.addFilter(SWT.KeyDown, this::helpKey);
		statusLine = new Label(shell, SWT.NONE);
		statusLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		shell.setSize(1270, 860);
		shell.open();
		return shell;
	}

	/**
	 * The navigator in the IDE's shape: instance project, "Databases" folder, MongoDB connections;
	 * deeper levels come from the plug-in's providers.
	 */
	TreeViewer createNavigator(Composite parent) {
		navigator = new TreeViewer(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		navigator.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		MongoDatabaseContentProvider mongoContent = new MongoDatabaseContentProvider();
		MongoDatabaseLabelProvider mongoLabels = new MongoDatabaseLabelProvider();
		navigator.setContentProvider(new ITreePathContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return ((List<?>) input).toArray();
			}

			@Override
			public Object[] getChildren(TreePath path) {
				Object parent = path.getLastSegment();
				if (parent instanceof IProject) {
					return Stream.concat(Stream.of(DATABASES), queryFiles().stream()).toArray();
				}
				if (parent == DATABASES) {
					String name = ((IProject) path.getFirstSegment()).getName();
					return instanceManager.getInstance(name).getDatabases().stream()
							.filter(it -> it.type() == Database.Type.MONGODB).toArray();
				}
				return mongoContent.getChildren(path);
			}

			@Override
			public boolean hasChildren(TreePath path) {
				Object parent = path.getLastSegment();
				return parent instanceof IProject || parent == DATABASES || mongoContent.hasChildren(path);
			}

			@Override
			public TreePath[] getParents(Object element) {
				return new TreePath[0];
			}
		});
		class Labels extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {
			@Override
			public StyledString getStyledText(Object element) {
				if (element instanceof IProject) {
					return new StyledString(((IProject) element).getName());
				}
				if (element instanceof Database) {
					return new StyledString(((Database<?>) element).name());
				}
				if (element instanceof IFile) {
					return new StyledString(((IFile) element).getName());
				}
				return element == DATABASES ? new StyledString(DATABASES) : mongoLabels.getStyledText(element);
			}

			@Override
			public org.eclipse.swt.graphics.Image getImage(Object element) {
				return element instanceof IProject || element instanceof String || element instanceof IFile ? null
						: mongoLabels.getImage(element);
			}
		}
		navigator.setLabelProvider(new DelegatingStyledCellLabelProvider(new Labels()));
		navigator.setInput(instanceManager.getInstances().stream().map(it -> project(it.getName())).collect(Collectors.toList()));
		MongoDbNavigatorHelpContextProvider help = new MongoDbNavigatorHelpContextProvider();
		navigator.addSelectionChangedListener(event -> {
			IStructuredSelection selection = event.getStructuredSelection();
			showHelp(help.getContextId(selection.getFirstElement(), selection));
		});
		MongoDbDatabaseToolTipViewer toolTips = new MongoDbDatabaseToolTipViewer();
		new ToolTip(navigator.getControl(), ToolTip.NO_RECREATE, false) {
			@Override
			protected boolean shouldCreateToolTip(Event event) {
				return super.shouldCreateToolTip(event) && toolTips.hasToolTip(element(event));
			}

			@Override
			protected Composite createToolTipContentArea(Event event, Composite parent) {
				return toolTips.createToolTipContentArea(element(event), parent);
			}

			@Override
			public Object getToolTipArea(Event event) {
				return element(event);
			}

			private Object element(Event event) {
				TreeItem item = navigator.getTree().getItem(new org.eclipse.swt.graphics.Point(event.x, event.y));
				return item == null ? null : item.getData();
			}
		};
		return navigator;
	}

	/**
	 * The .mongo files of the query folder, as the workspace's files.
	 */
	List<IFile> queryFiles() {
		try (Stream<Path> files = Files.list(Paths.get(System.getProperty(QUERY_FOLDER)))) {
			return files.filter(it -> it.toString().endsWith(".mongo")).sorted().map(ExampleHost::file)
					.collect(Collectors.toList());
		} catch (IOException e) {
			return List.of();
		}
	}

	/**
	 * The host's help: a control's help context shows in the status line on F1 (or a dialog's help
	 * button) in the control, as the IDE's help system shows its topic.
	 */
	Object help(String method, Object[] args) {
		if (method.equals("setHelp") && args[0] instanceof Control) {
			((Control) args[0]).addHelpListener(event -> showHelp((String) args[1]));
		}
		return null;
	}

	/**
	 * F1 asks for the help of the focused control or its nearest parent that has help, as the IDE's
	 * key binding of context help does.
	 */
	void helpKey(Event event) {
		if (event.keyCode == SWT.F1 && event.stateMask == 0) {
			for (Control control = display.getFocusControl(); control != null; control = control.getParent()) {
				if (control.isListening(SWT.Help)) {
					control.notifyListeners(SWT.Help, new Event());
					return;
				}
			}
		}
	}

	void showHelp(String context) {
		statusLine.setText(context == null ? "" : "Help: " + context);
	}

	/**
	 * Opens the selected connection in the editor whose id its database type's support gives.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	void editConnection() {
		Object selected = navigator.getStructuredSelection().getFirstElement();
		if (!(selected instanceof Database)) {
			return;
		}
		Database<?> connection = (Database<?>) selected;
		for (CTabItem open : editorArea.getItems()) {
			if (open.getData() instanceof AbstractIntegrateDatabaseEditor && open.getText().equals(connection.name())) {
				editorArea.setSelection(open);
				return;
			}
		}
		try {
			String editorId = DATABASE_TYPES.get(connection.type()).getEditorId();
			AbstractIntegrateDatabaseEditor editor = (AbstractIntegrateDatabaseEditor) Class.forName(editorId)
					.getConstructor().newInstance();
			editor.init(instance, (Database) connection);
			CTabItem tab = new CTabItem(editorArea, SWT.CLOSE);
			tab.setText(connection.name());
			tab.setData(editor);
			tab.setControl(editor.createPartControl(editorArea));
			editorArea.setSelection(tab);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Opens the wizard, initialised with the workbench and the navigator's selection.
	 */
	void openWizard(org.eclipse.ui.INewWizard wizard) {
		wizard.init(workbench, navigator.getStructuredSelection());
		new WizardDialog(shell, wizard).open();
	}

	/**
	 * Asks for a query file in the query folder and opens it.
	 */
	void openQuery() {
		org.eclipse.swt.widgets.FileDialog dialog = new org.eclipse.swt.widgets.FileDialog(shell, SWT.OPEN);
		dialog.setFilterPath(System.getProperty(QUERY_FOLDER));
		dialog.setFilterExtensions(new String[] { "*.mongo" });
		String path = dialog.open();
		if (path != null) {
			openQueryEditor(Paths.get(path));
		}
	}

	/**
	 * Opens the query file in the query editor.
	 */
	void openQueryEditor(Path file) {
		MongoDbQueryEditor editor = new MongoDbQueryEditor();
		try {
			// The editor site answers only getShell, and the input only getPath and exists, which
			// is always true; other calls, such as getName on the input, give null here, where in
			// Eclipse they return values.
			editor.init(proxy(org.eclipse.ui.IEditorSite.class, (method, args) -> method.equals("getShell") ? shell : null),
					proxy(org.eclipse.ui.IPathEditorInput.class, (method, args) -> method.equals("getPath")
							? new org.eclipse.core.runtime.Path(file.toString())
							: method.equals("exists") ? (Object) true : null));
		} catch (org.eclipse.ui.PartInitException e) {
			MessageDialog.openError(shell, "Open Query", e.getMessage());
			return;
		}
		CTabItem tab = new CTabItem(editorArea, SWT.CLOSE);
		tab.setText(editor.getPartName());
		tab.setData(editor);
		Composite body = new Composite(editorArea, SWT.NONE);
		body.setLayout(new org.eclipse.swt.layout.FillLayout());
		editor.createPartControl(body);
		tab.setControl(body);
		editor.addPropertyListener((source, property) -> {
			if (!tab.isDisposed()) {
				tab.setText((editor.isDirty() ? "*" : "") + editor.getPartName());
			}
		});
		tab.addDisposeListener(event -> editor.dispose());
		editorArea.setSelection(tab);
	}

	/**
	 * The host's event broker: the database-changed event, posted or sent, reloads the navigator.
	 */
	Object deliver(String method, Object[] args) {
		if ((method.equals("post") || method.equals("send")) && DATABASE_CHANGED.equals(args[0])) {
			display.asyncExec(() -> {
				if (!navigator.getControl().isDisposed()) {
					navigator.refresh();
				}
			});
			return true;
		}
		return method.startsWith("subscribe") || method.equals("unsubscribe") ? false : null;
	}

	/**
	 * Saves the editor of the selected tab.
	 */
	void save() {
		CTabItem tab = editorArea.getSelection();
		if (tab != null && tab.getData() instanceof MongoDbQueryEditor) {
			((MongoDbQueryEditor) tab.getData()).doSave(null);
		} else if (tab != null && tab.getData() instanceof AbstractIntegrateDatabaseEditor) {
			org.eclipse.core.runtime.IStatus status = ((AbstractIntegrateDatabaseEditor<?>) tab.getData()).doSave();
			if (status.getSeverity() == org.eclipse.core.runtime.IStatus.ERROR) {
				MessageDialog.openError(shell, "Save", "Not saved: " + status.getMessage());
			} else {
				navigator.refresh();
			}
		}
	}

	/**
	 * Runs the plug-in's Refresh handler as the IDE does: with the navigator as the active part and
	 * its selection.
	 */
	void refresh() {
		EvaluationContext context = new EvaluationContext(null, navigator.getStructuredSelection());
		context.addVariable(ISources.ACTIVE_PART_NAME, part(NAVIGATOR_ID, navigator));
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, navigator.getStructuredSelection());
		try {
			new RefreshMongoDatabaseHandler().execute(new ExecutionEvent(null, Map.of(), null, context));
		} catch (org.eclipse.core.commands.ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A workbench part with the given site id that adapts to the viewer.
	 */
	public static IWorkbenchPart part(String id, TreeViewer viewer) {
		// The site answers only getId, and the part only getSite and getAdapter for TreeViewer;
		// any other call on the part or site gives null here.
		IWorkbenchPartSite site = proxy(IWorkbenchPartSite.class, (method, args) -> method.equals("getId") ? id : null);
		return proxy(IWorkbenchPart.class, (method, args) -> method.equals("getSite") ? site
				: method.equals("getAdapter") && args[0] == TreeViewer.class ? viewer : null);
	}

	/**
	 * An instance's project, which answers its name.
	 */
	public static IProject project(String name) {
		// The project answers only getName; calls such as exists or getLocation give null here.
		// Two projects of the same name are not equal, unlike Eclipse resource handles, which
		// compare by path.
		return proxy(IProject.class, (method, args) -> method.equals("getName") ? name : null);
	}

	/**
	 * A workspace file, which answers its name, extension and location.
	 */
	public static IFile file(Path path) {
		org.eclipse.core.runtime.IPath location = new org.eclipse.core.runtime.Path(path.toString());
		// The file answers only getName, getFileExtension and getLocation; getFullPath, getProject
		// and the rest give null here, and two files are equal only if they are the same object,
		// not by path as Eclipse files are.
		return proxy(IFile.class, (method, args) -> method.equals("getName") ? location.lastSegment()
				: method.equals("getFileExtension") ? location.getFileExtension()
				: method.equals("getLocation") ? location : null);
	}

	/**
	 * A stand-in of the interface that answers the given calls, is equal to itself only, and answers
	 * null to anything else.
	 */
	public static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "toString":
				return type.getSimpleName() + " " + answers.apply("getName", args);
			default:
				return answers.apply(method.getName(), args);
			}
		}));
	}

	Menu menu(String text) {
		MenuItem header = new MenuItem(commands, SWT.CASCADE);
		header.setText(text);
		Menu menu = new Menu(shell, SWT.DROP_DOWN);
		header.setMenu(menu);
		return menu;
	}

	static MenuItem item(Menu menu, String text, int accelerator, Runnable action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setAccelerator(accelerator);
		item.addListener(SWT.Selection, event -> action.run());
		return item;
	}

	/**
	 * The event loop: an exception is reported in a dialog, and the loop goes on.
	 */
	void run() {
		while (!shell.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (RuntimeException | Error e) {
				e.printStackTrace();
				MessageDialog.openError(shell, "Error", String.valueOf(ExceptionUtils.getRootCause(e).getMessage()));
			}
		}
	}
}
