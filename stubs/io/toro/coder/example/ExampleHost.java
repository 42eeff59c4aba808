// Example host: plays the IDE's part for the MongoDB plug-in (in-memory MongoDB, one integration instance, a window).
package io.toro.coder.example;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.mongodb.ui.IntegrateMongoDbDatabaseSupport;
import io.toro.coder.database.ui.IntegrateDatabaseSupport;
import io.toro.coder.database.ui.query.DatabaseQueryConnectionProvider;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class ExampleHost {

	/** Setting (system property, or the environment variable MONGODB_PORT) of the in-memory server's port. */
	public static final String PORT = "mongodb.port";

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

	ExampleHost(Display display, String instanceName) {
		this.display = display;
		this.instance = new IntegrateInstance(instanceName, true);
		instanceManager.addInstance(instance);
		WorkbenchUtil.setActiveIntegrateInstance(instance);
		CoderServiceUtil.register(IntegrateInstanceManager.class, instanceManager);
		CoderServiceUtil.register(DatabaseQueryConnectionProvider.class, new DatabaseQueryConnectionProvider(instanceManager));
		MongoDbDatabase connection = (MongoDbDatabase) DATABASE_TYPES.get(Database.Type.MONGODB).newDatabase("MongoDB");
		instance.putDatabase(connection.toBuilder().status(Database.Status.STARTED).build());
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(setting(PORT, "MONGODB_PORT", "27017"));
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("127.0.0.1", port);
		Display display = new Display();
		try {
			Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
				ExampleHost host = new ExampleHost(display, setting(INSTANCE, "CODER_INSTANCE", "Integrate"));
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
		item(file, "E&xit", 0, shell::close);
		SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		navigatorArea = new Composite(sash, SWT.NONE);
		navigatorArea.setLayout(new GridLayout());
		editorArea = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
		sash.setWeights(1, 2);
		statusLine = new Label(shell, SWT.NONE);
		statusLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		shell.setSize(1100, 750);
		shell.open();
		return shell;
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
