/*
 * Exercises the MongoDB query editor against data seeded before each test: two users and an order
 * in "shop", a contact in "crm", and a temporary query file that is deleted afterwards. open
 * writes a query to that file and builds an editor on the shared shell. The helpers find widgets
 * by walking the shell's control tree, so each StyledText index depends on creation order, and a
 * second open adds six more. run types a filter, lets the delayed bindings pass it on, presses Run
 * and waits for the results text to change. The tests cover the database and collection combos,
 * running and saving, Ctrl+Enter scoping, the layout for each query type, and the text and table
 * result views.
 */
package io.toro.coder.database.mongodb.ui.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.toro.coder.database.mongodb.ui.MongoTestSupport;
import io.toro.coder.example.ExampleHost;
import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.ui.embedded.EmbeddedQueryParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPathEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class QueryEditorTest extends MongoTestSupport {

	/**
	 * The temporary .mongo file that open writes and the editor reads and saves; a new one is
	 * created for each test.
	 */
	private Path file;

	/**
	 * The editor from the latest open; editors opened earlier stay in the shell with their
	 * widgets.
	 */
	private MongoDbQueryEditor editor;

	@Before
	public void insertData() throws IOException {
		// Ann is over 30 and has an array holding an embedded object, while Bob is 25 and has no
		// tags; the filters in the tests below rely on these values.
		client.getDatabase("shop").getCollection("users").insertMany(List.of(
				Document.parse("{_id: 1, name: 'Ann', age: 31, tags: ['a', {k: true}]}"),
				Document.parse("{_id: 2, name: 'Bob', age: 25}")));
		client.getDatabase("shop").getCollection("orders").insertOne(new Document("total", 3));
		// A second database with a single collection, so the Database combo lists both and
		// switching to it shows only "contacts".
		client.getDatabase("crm").getCollection("contacts").insertOne(new Document("name", "Cy"));
		file = Files.createTempFile("users", ".mongo");
	}

	@After
	public void deleteFile() throws IOException {
		Files.delete(file);
	}

	/**
	 * Depth-first walk: a matching composite comes before its own descendants, and siblings keep
	 * getChildren order, so the indexes used by text() follow widget creation order.
	 */
	private static <T extends Control> List<T> all(Composite root, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Control child : root.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(all((Composite) child, type));
			}
		}
		return result;
	}

	private Button button(String text) {
		// The first button with this exact text wins, which is the earliest-created editor's when
		// several are open; get throws when none matches.
		return all(shell, Button.class).stream().filter(it -> it.getText().equals(text)).findFirst().get();
	}

	/** The query editors in the order they are created: filter, insert, update, projection, aggregate, results. */
	private StyledText text(int index) {
		// Six editors per open: index 6 is the second editor's filter and index 11 its results; an
		// index past the count throws.
		return all(shell, StyledText.class).get(index);
	}

	/**
	 * Stores a shop.users query with an empty filter and the given type, then opens a new editor
	 * on that file.
	 */
	private void open(MongoDbQuery.QueryType type) {
		MongoDbQuery query = new MongoDbQuery();
		query.setConnection("local");
		query.setDatabase("shop");
		query.setCollection("users");
		query.setQuery("{}");
		query.setQueryType(type);
		try (Writer writer = Files.newBufferedWriter(file)) {
			query.store(writer);
		} catch (IOException e) {
			// Wrapped unchecked so that open needs no throws clause.
			throw new UncheckedIOException(e);
		}
		try {
			editor = new MongoDbQueryEditor();
			// The site handler answers getShell with the test shell and the input handler answers
			// getPath with the temp file; every other method gets null.
			editor.init(ExampleHost.proxy(IEditorSite.class, (method, args) -> method.equals("getShell") ? shell : null),
					ExampleHost.proxy(IPathEditorInput.class,
							(method, args) -> method.equals("getPath") ? new org.eclipse.core.runtime.Path(file.toString()) : null));
		} catch (org.eclipse.ui.PartInitException e) {
			throw new IllegalStateException(e);
		}
		// Built straight into the shell, so repeated opens stack their widgets side by side in the
		// same tree.
		editor.createPartControl(shell);
	}

	private void select(String label, String item) {
		Combo combo = control(shell, label, Combo.class);
		combo.select(List.of(combo.getItems()).indexOf(item));
		// Selecting programmatically sends no SWT event, so the Selection listeners are triggered
		// by hand.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Runs the event loop while the editors' delayed bindings pass the text on.
	 */
	private static void settle() {
		// A fixed 700 ms window; the condition only ends the wait once the time has passed, so the
		// event loop keeps turning meanwhile.
		long end = System.currentTimeMillis() + 700;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	private String run(String filter) {
		text(0).setText(filter);
		settle();
		// The old text is kept so that the wait below ends only once the results differ from it.
		String before = text(5).getText();
		button("Run").notifyListeners(SWT.Selection, new Event());
		waitUntil(() -> !text(5).getText().equals(before));
		return text(5).getText();
	}

	@Test
	public void listsTheServersDatabasesRunsQueriesAndSavesTheFile() {
		inRealm(() -> {
			open(MongoDbQuery.QueryType.FIND);
			// The combo fills asynchronously, so the test polls; the boolean from waitUntil is
			// what gets asserted.
			assertTrue(waitUntil(() -> List.of(control(shell, "Database:", Combo.class).getItems()).containsAll(List.of("crm", "shop"))));
			select("Database:", "crm");
			assertTrue(waitUntil(() -> List.of(control(shell, "Collection:", Combo.class).getItems()).equals(List.of("contacts"))));
			select("Database:", "shop");
			assertTrue(waitUntil(() -> List.of(control(shell, "Collection:", Combo.class).getItems()).containsAll(List.of("users", "orders"))));
			select("Collection:", "users");

			// Projection {name: 1} keeps name and _id, which is why "age" must be absent from the
			// output.
			text(3).setText("{name: 1}");
			// age > 30 matches Ann (31) only, not Bob (25).
			String found = run("{age: {$gt: 30}}");
			assertTrue(found, found.contains("\"Ann\"") && !found.contains("Bob") && !found.contains("age"));
			// The edits made above must mark the editor dirty before any save.
			assertTrue(editor.isDirty());

			select("Query Type:", "Insert");
			// Editor 1 holds the insert document used by the Insert type.
			text(1).setText("{_id: 3, name: 'Cy'}");
			run("{}");
			// Exactly one "Cy" in users proves the insert ran once.
			assertEquals(1, client.getDatabase("shop").getCollection("users").countDocuments(new Document("name", "Cy")));

			editor.doSave(null);
			assertFalse(editor.isDirty());
			// The expected file content: the type switched to INSERT, the "{}" filter of the last
			// run, the projection and the insert document, with no update or pipeline set.
			MongoDbQuery expected = new MongoDbQuery();
			expected.setConnection("local");
			expected.setDatabase("shop");
			expected.setCollection("users");
			expected.setQueryType(MongoDbQuery.QueryType.INSERT);
			expected.setQuery("{}");
			expected.setProjection("{name: 1}");
			expected.setInsert("{_id: 3, name: 'Cy'}");
			// Both sides are compared as stored text, so the check covers exactly what store
			// writes.
			assertEquals(stored(expected), stored(NewQueryWizardTest.read(file)));
		});
	}

	/**
	 * Serializes a query into a string the same way it is written to a file.
	 */
	private static String stored(MongoDbQuery query) {
		java.io.StringWriter text = new java.io.StringWriter();
		try {
			query.store(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return text.toString();
	}

	@Test
	public void ctrlEnterRunsOnlyTheQueryOfItsOwnEditor() {
		inRealm(() -> {
			// The first editor is an update-many; if its query ran, every user would gain hidden:
			// true.
			open(MongoDbQuery.QueryType.UPDATE_MANY);
			text(2).setText("{$set: {hidden: true}}");
			open(MongoDbQuery.QueryType.FIND);
			// Lets the update text reach the first editor's query before the key is sent.
			settle();

			Event key = new Event();
			key.keyCode = SWT.CR;
			// MOD1 is Ctrl on most platforms and Command on macOS.
			key.stateMask = SWT.MOD1;
			// Sent to the second editor's filter text, so only the FIND editor owns the key.
			text(6).notifyListeners(SWT.KeyDown, key);

			assertTrue(waitUntil(() -> text(11).getText().contains("\"Ann\"")));
			// Gives a wrongly triggered update time to land before the count is checked.
			settle();
			assertEquals(0, client.getDatabase("shop").getCollection("users").countDocuments(new Document("hidden", true)));
		});
	}

	@Test
	public void eachQueryTypeShowsItsEditors() {
		inRealm(() -> {
			open(MongoDbQuery.QueryType.FIND);
			// Child 0 is the filter side and child 1 the other editors; getMaximizedControl
			// returns null when both are shown.
			SashForm sash = all(shell, SashForm.class).get(0);
			Control filter = sash.getChildren()[0];
			Control editors = sash.getChildren()[1];
			// For each type: the expected maximized child ("both" for none), whether Upsert is
			// visible, and a label that must exist. Map.of has no fixed order, so each check must
			// hold whichever type came before.
			Map<String, List<Object>> expected = Map.of(
					"Find", List.of("both", false, "Projection:"),
					"Insert", List.of(editors, false, "Document:"),
					"Replace One", List.of("both", true, "Document:"),
					"Update One", List.of("both", true, "Update:"),
					"Update Many", List.of("both", true, "Update:"),
					"Delete One", List.of(filter, false, "Document:"),
					"Delete Many", List.of(filter, false, "Document:"),
					"Aggregate", List.of(editors, false, "Pipelines:"));
			expected.forEach((type, layout) -> {
				select("Query Type:", type);
				// The result of this wait is ignored; the assertion on the next line reports the
				// failure.
				waitUntil(() -> layout.get(0).equals(sash.getMaximizedControl() == null ? "both" : sash.getMaximizedControl()));
				assertEquals(type, layout.get(0), sash.getMaximizedControl() == null ? "both" : sash.getMaximizedControl());
				assertEquals(type, layout.get(1), button("Upsert").getVisible());
				// all() does not filter by visibility, so this checks only that such a label
				// exists.
				assertTrue(type, all(shell, Label.class).stream().anyMatch(it -> it.getText().equals(layout.get(2))));
			});
		});
	}

	@Test
	public void textViewListsAnyCountButOne() {
		inRealm(() -> {
			open(MongoDbQuery.QueryType.FIND);
			// No match gives an empty bracketed list, one match a bare object, and two or more a
			// bracketed list indented by four spaces.
			assertEquals("[\n]\n", run("{_id: 99}"));
			assertEquals("{\"_id\": 2, \"name\": \"Bob\", \"age\": 25}", run("{_id: 2}"));
			String two = run("{age: {$exists: true}}");
			assertTrue(two, two.startsWith("[\n    {\"_id\": 1,") && two.contains("},\n    {\"_id\": 2,") && two.endsWith("}\n]\n"));
		});
	}

	@Test
	public void tableHasAColumnPerFieldAndOpensArraysInAnObjectTable() {
		inRealm(() -> {
			// A standalone viewer fed three raw results, the last being a plain number rather than
			// an object.
			MongoDbQueryResultTableViewer viewer = MongoDbQueryResultTableViewer.newResultTableViewer(shell,
					new EmbeddedQueryParser(), SWT.NONE, it -> it.setResults(List.of(
							"{a: 1, b: 'x', c: [1, {d: true}]}", "{a: 'y'}", "7")));
			// Columns are the union of the fields: "a" holds a number and a string, hence Mixed.
			// They are sorted because column order is not asserted.
			assertEquals(List.of("a (Mixed)", "b (String)", "c (Array)"), List.of(viewer.getTable().getColumns())
					.stream().map(TableColumn::getText).sorted().collect(Collectors.toList()));
			// Only the two objects become rows; "7" adds none.
			assertEquals(2, viewer.getTable().getItemCount());

			io.toro.coder.mongo.mongoDsl.Object row = (io.toro.coder.mongo.mongoDsl.Object) viewer.getElementAt(0);
			Array tags = (Array) row.getElements().stream().filter(it -> it.getField().getName().equals("c")).findFirst()
					.map(Element::getValue).get();
			// The array field "c" is edited through the object-table dialog editor.
			assertSame(ObjectTableDialogCellEditor.class,
					new ResultTableEditingSupport(viewer, "c").getCellEditor(row).getClass());

			ObjectTableDialog dialog = new ObjectTableDialog(shell, tags, "c");
			// Non-blocking, so the test can inspect the dialog and then close it.
			dialog.setBlockOnOpen(false);
			dialog.open();
			Table table = all(dialog.getShell(), Table.class).get(0);
			// [1, {d: true}] gives two rows: the scalar goes under Value and the object's fields
			// get their own columns, so row 0 has an empty d cell.
			assertEquals(2, table.getItemCount());
			List<String> columns = List.of(table.getColumns()).stream().map(TableColumn::getText).collect(Collectors.toList());
			assertEquals(List.of("Value (Number)", "d (Boolean)"), columns.stream().sorted().collect(Collectors.toList()));
			assertEquals("1", table.getItem(0).getText(columns.indexOf("Value (Number)")));
			assertEquals("", table.getItem(0).getText(columns.indexOf("d (Boolean)")));
			dialog.close();
		});
	}
}
