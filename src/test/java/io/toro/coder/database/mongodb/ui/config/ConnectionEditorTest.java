/*
 * Builds the connection editor's form on the base "local" connection, types into its fields, and
 * reads the result back through the config page. The first test checks that the changed settings
 * are handed back and that doSave stores them on the instance. The second walks the connection
 * string rules: a mongodb scheme is needed, and the connection string and the hosts may not both
 * be empty.
 */
package io.toro.coder.database.mongodb.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.mongodb.ui.MongoTestSupport;
import io.toro.martini.database.MongoDbDatabase;

import java.net.InetSocketAddress;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ConnectionEditorTest extends MongoTestSupport {

	@Test
	public void editsAConnectionAndHandsBackTheChangedSettings() {
		inRealm(() -> {
			// The input adds credentials, an authentication database and one cluster host, so the
			// test can check which of them survive editing.
			MongoDbDatabase input = connection.toBuilder().username("ann").password("secret").authenticationDatabase("users")
					.clusterSettings(MongoDbDatabase.ClusterSettings.builder()
							.hosts(Set.of(InetSocketAddress.createUnresolved("db1", 27017))).build())
					.build();
			IntegrateMongoDbDatabaseEditor editor = new IntegrateMongoDbDatabaseEditor();
			editor.init(instance, input);
			Composite form = (Composite) editor.createPartControl(shell);

			assertEquals("ann", control(form, "Username:", Text.class).getText());
			// A blank username is handed back as null rather than as spaces.
			control(form, "Username:", Text.class).setText("  ");
			control(form, "Password:", Text.class).setText("changed");
			control(form, "Connection String:", Text.class).setText("mongodb://127.0.0.1:1");
			Spinner timeout = control(form, "Connect Timeout (ms):", Spinner.class);
			timeout.setSelection(2500);
			// Spinner and combo changes made in code fire no event, so the listeners are notified
			// by hand.
			timeout.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
			Combo mechanism = control(form, "Authentication Mechanism:", Combo.class);
			// Index 1 of the mechanism combo is PLAIN.
			mechanism.select(1);
			mechanism.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());

			// The configured database keeps the name, authentication database and hosts that no
			// field changed, next to the edited values.
			MongoDbDatabase configured = editor.getConfigPage().getConfiguredDatabase();
			assertEquals("local", configured.name());
			assertNull(configured.username());
			assertEquals("changed", configured.password());
			assertEquals("users", configured.authenticationDatabase());
			assertEquals(MongoDbDatabase.AuthenticationMechanism.PLAIN, configured.authenticationMechanism());
			assertEquals("mongodb://127.0.0.1:1", configured.connectionString());
			assertEquals(2500, configured.socketSettings().connectTimeout());
			assertEquals(Set.of(InetSocketAddress.createUnresolved("db1", 27017)), configured.clusterSettings().hosts());
			assertEquals(IStatus.OK, editor.getConfigPage().getValidationStatus().getSeverity());

			// After saving, the instance's own database "local" has the new password.
			editor.doSave();
			assertEquals("changed", ((MongoDbDatabase) instance.getDatabase("local")).password());
		});
	}

	@Test
	public void connectionStringNeedsAMongoDbSchemeOrHosts() {
		inRealm(() -> {
			IntegrateMongoDbDatabaseEditor editor = new IntegrateMongoDbDatabaseEditor();
			editor.init(instance, connection);
			Composite form = (Composite) editor.createPartControl(shell);
			Text connectionString = control(form, "Connection String:", Text.class);

			// A non-MongoDB scheme gives the scheme error as the validation message.
			connectionString.setText("http://127.0.0.1:1");
			assertEquals(MongoDbMessages.connectionStringMustStartWithMongodb(),
					editor.getConfigPage().getValidationStatus().getMessage());

			// The base connection has no hosts, so clearing the string leaves neither; saving then
			// returns ERROR and the stored database stays as it was.
			connectionString.setText("");
			assertEquals(MongoDbMessages.connectionStringAndHostsCannotBeBothEmpty(),
					editor.getConfigPage().getValidationStatus().getMessage());
			assertEquals(IStatus.ERROR, editor.doSave().getSeverity());
			assertEquals(connection, instance.getDatabase("local"));

			// The mongodb+srv scheme is accepted too.
			connectionString.setText("mongodb+srv://cluster.example");
			assertEquals(IStatus.OK, editor.getConfigPage().getValidationStatus().getSeverity());

			connectionString.setText("");
			// Adding a placeholder host through the hosts menu makes an empty connection string
			// valid, and the empty string is kept as "".
			ClusterHostsTest.find(control(form, "Hosts:", Composite.class)).getMenu().getItem(0)
					.notifyListeners(SWT.Selection, new Event());
			assertEquals(IStatus.OK, editor.getConfigPage().getValidationStatus().getSeverity());
			assertEquals("", editor.getConfigPage().getConfiguredDatabase().connectionString());
		});
	}
}
