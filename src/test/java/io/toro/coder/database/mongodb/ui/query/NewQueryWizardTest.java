/*
 * Runs the new-query wizard on a temp folder and reads the written files back through
 * DatabaseQuery.load. Before each test, the wizard's static opener is swapped for one that records
 * paths, and a second connection "other" is added to the instance. Each test opens the wizard on
 * collection "users" of database "shop", points Location at the folder, then checks the written
 * query, the connection switch, or when Finish is allowed.
 */
package io.toro.coder.database.mongodb.ui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.toro.coder.database.mongodb.ui.MongoTestSupport;
import io.toro.coder.database.ui.query.AbstractDatabaseQueryWizard;
import io.toro.coder.database.ui.query.DatabaseQuery;
import io.toro.coder.example.ExampleHost;
import io.toro.martini.database.MongoDbDatabase;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NewQueryWizardTest extends MongoTestSupport {

	private Path folder;

	private final List<Path> opened = new ArrayList<>();

	private NewMongoDbQueryWizard wizard;

	@Before
	public void useFolder() throws IOException {
		folder = Files.createTempDirectory("queries");
		// The wizard's static opener is replaced so each opened file lands in the list instead of
		// an editor.
		AbstractDatabaseQueryWizard.opener = opened::add;
		instance.putDatabase(connection.toBuilder().name("other").build());
	}

	@After
	public void deleteFolder() throws IOException {
		// Each file is deleted first, because Files.delete fails on a non-empty folder.
		try (var files = Files.list(folder)) {
			// The cast turns the stream's iterator method into an Iterable, so a for-each loop can
			// delete while the stream stays open.
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.delete(file);
			}
		}
		Files.delete(folder);
	}

	private Composite open() {
		wizard = new NewMongoDbQueryWizard();
		IWorkbench workbench = ExampleHost.proxy(IWorkbench.class, (method, args) -> display);
		// The selection path ends at collection "users" in database "shop", and a written query
		// names both.
		wizard.init(workbench, new TreeSelection(new TreePath(new Object[] { ExampleHost.project("test"), "Databases",
				connection, new MongoDbDatabase.DatabaseMetadata("shop", 0, false),
				new MongoDbDatabase.CollectionMetadata("users", 2, false, null) })));
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Composite page = (Composite) wizard.getPages()[0].getControl();
		// The Location field is pointed at the temp folder, so every file the wizard writes lands
		// where the tests read and delete it.
		control(page, "Location:", Text.class).setText(folder.toString());
		return page;
	}

	/**
	 * Wraps the checked IOException so the helper can run inside the realm lambdas.
	 */
	static MongoDbQuery read(Path file) {
		try (Reader reader = Files.newBufferedReader(file)) {
			return DatabaseQuery.load(MongoDbQuery.class, reader);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	public void writesAQueryOfTheSelectedCollectionAndOpensIt() throws Exception {
		inRealm(() -> {
			Composite page = open();
			assertEquals("local", control(page, "Connection:", Combo.class).getText());
			control(page, "File Name:", Text.class).setText("users");
			// performFinish is called directly, not through the dialog's button.
			assertTrue(wizard.performFinish());
			// The wizard appends the .mongo extension to the file name.
			Path file = folder.resolve("users.mongo");
			MongoDbQuery query = read(file);
			assertEquals("local", query.getConnection());
			assertEquals("shop", query.getDatabase());
			assertEquals("users", query.getCollection());
			// A new query starts as FIND with the empty filter "{}".
			assertEquals("{}", query.getQuery());
			assertEquals(MongoDbQuery.QueryType.FIND, query.getQueryType());
			// The recorded opener received the written file exactly once.
			assertEquals(List.of(file), opened);
		});
	}

	@Test
	public void anotherConnectionDropsTheSelectedDatabaseAndCollection() throws Exception {
		inRealm(() -> {
			Composite page = open();
			Combo connections = control(page, "Connection:", Combo.class);
			connections.select(List.of(connections.getItems()).indexOf("other"));
			// select fires no event, so the listeners are notified. Switching connections clears
			// the database and collection, which are then written as empty strings.
			connections.notifyListeners(SWT.Selection, new Event());
			control(page, "File Name:", Text.class).setText("other");
			assertTrue(wizard.performFinish());
			MongoDbQuery query = read(folder.resolve("other.mongo"));
			assertEquals("other", query.getConnection());
			assertEquals("", query.getDatabase());
			assertEquals("", query.getCollection());
		});
	}

	@Test
	public void finishNeedsANewFileName() throws Exception {
		// An existing "taken.mongo" makes the name "taken" unavailable.
		Files.writeString(folder.resolve("taken.mongo"), "");
		inRealm(() -> {
			Text name = control(open(), "File Name:", Text.class);
			// With no file name yet, Finish is disabled; it turns on only for a name with no
			// existing file.
			assertFalse(wizard.canFinish());
			name.setText("taken");
			assertFalse(wizard.canFinish());
			name.setText("free");
			assertTrue(wizard.canFinish());
		});
	}
}
