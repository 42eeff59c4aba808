package io.toro.coder.database.mongodb.ui;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.database.ui.query.DatabaseQueryConnectionProvider;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.martini.database.Database;
import io.toro.martini.database.MongoDbDatabase;

import java.net.InetSocketAddress;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;

/**
 * An in-memory MongoDB on a free loopback port, one integration instance "test" with the
 * connection "local" to it, the host's services, and a shell.
 */
public abstract class MongoTestSupport {

	protected static final Display display = Display.getDefault();

	protected MongoServer server;

	protected MongoClient client;

	protected IntegrateInstance instance;

	protected MongoDbDatabase connection;

	protected Shell shell;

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
		WorkbenchUtil.setActiveIntegrateInstance(instance);
		shell = new Shell(display);
	}

	@After
	public void stopServer() {
		shell.dispose();
		client.close();
		server.shutdownNow();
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
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {
				});
				display.sleep();
			}
		}
		return condition.getAsBoolean();
	}
}
