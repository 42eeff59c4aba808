package io.toro.coder.database.mongodb.ui;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.ui.query.DatabaseQueryConnectionProvider;
import io.toro.coder.example.ExampleHost;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.StatusHandler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.junit.After;
import org.junit.Before;

/**
 * An in-memory MongoDB on a free loopback port, one integration instance "test" with the
 * connection "local" to it, the host's services (a help system that shows nothing), a shell, and the errors reported to the user.
 */
public abstract class MongoTestSupport {

	protected static final Display display = Display.getDefault();

	protected MongoServer server;

	protected MongoClient client;

	protected IntegrateInstance instance;

	protected MongoDbDatabase connection;

	protected Shell shell;

	/** The errors that the jobs reported to the user. */
	protected final List<IStatus> reported = new ArrayList<>();

	@Before
	public void startServer() {
		server = new MongoServer(new MemoryBackend());
		InetSocketAddress address = server.bind();
		String connectionString = "mongodb://127.0.0.1:" + address.getPort();
		client = MongoClients.create(connectionString);
		IntegrateInstanceManager manager = new IntegrateInstanceManager();
		instance = new IntegrateInstance("test", true);
		manager.addInstance(instance);
		connection = ((MongoDbDatabase) new IntegrateMongoDbDatabaseSupport().newDatabase("local")).toBuilder()
				.connectionString(connectionString).status(Database.Status.STARTED).build();
		instance.putDatabase(connection);
		CoderServiceUtil.register(IntegrateInstanceManager.class, manager);
		CoderServiceUtil.register(DatabaseQueryConnectionProvider.class, new DatabaseQueryConnectionProvider(manager));
		CoderServiceUtil.register(IWorkbenchHelpSystem.class, ExampleHost.proxy(IWorkbenchHelpSystem.class, (method, args) -> null));
		WorkbenchUtil.setActiveIntegrateInstance(instance);
		shell = new Shell(display);
		Policy.setStatusHandler(new StatusHandler() {
			@Override
			public void show(IStatus status, String title) {
				reported.add(status);
			}
		});
	}

	@After
	public void stopServer() {
		while (display.readAndDispatch()) {
			// the work that the test left posted runs while its widgets live
		}
		shell.dispose();
		client.close();
		server.shutdownNow();
	}

	/**
	 * The control right after the label with the given text.
	 */
	protected static <T extends Control> T control(Composite root, String label, Class<T> type) {
		for (Control child : root.getChildren()) {
			if (child instanceof Label && label.equals(((Label) child).getText())) {
				Control[] siblings = root.getChildren();
				return type.cast(siblings[List.of(siblings).indexOf(child) + 1]);
			}
			if (child instanceof Composite) {
				T found = control((Composite) child, label, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void inRealm(Runnable test) {
		Realm.runWithDefault(DisplayRealm.getRealm(display), test);
	}

	/**
	 * Runs the event loop until the condition holds, for at most five seconds.
	 */
	protected static boolean waitUntil(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			while (display.readAndDispatch()) {
				// the pending events and the posted work run before the condition is checked again
			}
			display.timerExec(20, () -> {
			});
			display.sleep();
		}
		return condition.getAsBoolean();
	}
}
