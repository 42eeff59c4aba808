/*
 * Tests the MongoDB navigator pieces against the in-memory server. The content and label providers
 * render connection "local" as a tree of databases, collections and the fields of the stored
 * documents. The refresh handler reloads a selected node only when the active part is the database
 * navigator. The tooltip viewer renders status, connection string or hosts, and username. The help
 * context provider picks an id by element type or file extension.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import io.toro.coder.database.mongodb.ui.MongoTestSupport;
import io.toro.coder.database.mongodb.ui.help.MongoDbHelpContexts;
import io.toro.coder.database.mongodb.ui.help.MongoDbNavigatorHelpContextProvider;
import io.toro.coder.example.ExampleHost;
import io.toro.martini.database.MongoDbDatabase;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bson.Document;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISources;
import org.junit.Test;

public class NavigatorTest extends MongoTestSupport {

	private TreeViewer tree() {
		TreeViewer viewer = new TreeViewer(shell);
		viewer.setContentProvider(new MongoDatabaseContentProvider());
		viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new MongoDatabaseLabelProvider()));
		// The input names the integration instance "test" and its connection "local" from
		// MongoTestSupport.
		viewer.setInput(List.of(new MongoDbDatabaseInput("test", "local")));
		// Expanding everything makes each level's items exist before their labels are read.
		viewer.expandAll();
		return viewer;
	}

	/**
	 * Depth-first walk that indents each level by two more spaces.
	 */
	private static List<String> labels(TreeItem[] items, String indent) {
		List<String> result = new ArrayList<>();
		for (TreeItem item : items) {
			result.add(indent + item.getText());
			result.addAll(labels(item.getItems(), indent + "  "));
		}
		return result;
	}

	@Test
	public void showsDatabasesCollectionsAndTheSampleDocumentsFields() {
		client.getDatabase("shop").getCollection("users").insertOne(Document.parse(
				"{_id: 1, name: 'Ann', address: {city: 'Oslo'}, tags: ['a', {k: true}]}"));
		client.getDatabase("shop").getCollection("users").insertOne(Document.parse("{_id: 2, vip: true}"));
		client.getDatabase("shop").createCollection("empty");
		inRealm(() -> {
			TreeViewer viewer = tree();
			// Fields from both documents are merged under users, so vip from the second document
			// appears. Objects and arrays nest their contents, and an object inside an array shows
			// as "{ 1 field }".
			assertEquals(List.of(
					"local",
					"  shop (0 B)",
					"    users (2 Documents)",
					"      _id (Number)",
					"      name (String)",
					"      address Object",
					"        city (String)",
					"      tags Array",
					"        \"a\" (String)",
					"        { 1 field }",
					"          k (Boolean)",
					"      vip (Boolean)",
					"    empty (0 Documents)"), labels(viewer.getTree().getItems(), ""));
			// Item 0 is the connection, its item 0 is shop, and that item's item 1 is the empty
			// collection, which shows no expand arrow.
			Object empty = viewer.getTree().getItem(0).getItem(0).getItem(1).getData();
			assertFalse(viewer.isExpandable(empty));
		});
	}

	@Test
	public void refreshReloadsSelectedNodesOnlyFromTheNavigator() throws Exception {
		client.getDatabase("shop").getCollection("users").insertOne(new Document("a", 1));
		inRealm(() -> {
			TreeViewer viewer = tree();
			TreeItem database = viewer.getTree().getItem(0).getItem(0);
			// The collection is added after the tree was built, so only a refresh can show it.
			client.getDatabase("shop").getCollection("orders").insertOne(new Document("b", 2));

			// From any other part, the handler leaves the database node untouched, still with one
			// child.
			execute("some.other.View", viewer, database.getData());
			assertEquals(1, database.getItemCount());

			// From the database navigator, the node reloads, and the new collection appears after
			// users.
			execute("io.toro.coder.database.ui.navigator.DatabaseNavigator", viewer, database.getData());
			assertEquals(List.of("users (1 Documents)", "orders (1 Documents)"),
					List.of(database.getItems()).stream().map(TreeItem::getText).collect(Collectors.toList()));
		});
	}

	private static void execute(String partId, TreeViewer viewer, Object selected) {
		StructuredSelection selection = new StructuredSelection(selected);
		// The selection is also the context's default variable, as well as the current selection
		// variable.
		EvaluationContext context = new EvaluationContext(null, selection);
		context.addVariable(ISources.ACTIVE_PART_NAME, ExampleHost.part(partId, viewer));
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, selection);
		try {
			new RefreshMongoDatabaseHandler().execute(new ExecutionEvent(null, Map.of(), null, context));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the text of each tooltip line and assumes that every child of the content area is a
	 * CLabel.
	 */
	private List<String> toolTip(MongoDbDatabase database) {
		MongoDbDatabaseToolTipViewer toolTips = new MongoDbDatabaseToolTipViewer();
		Composite area = toolTips.createToolTipContentArea(database, shell);
		List<String> lines = new ArrayList<>();
		for (Control label : area.getChildren()) {
			lines.add(((CLabel) label).getText());
		}
		return lines;
	}

	@Test
	public void toolTipShowsTheConnectionStringWithoutHostsAndAtMostFiveHosts() {
		assertEquals(List.of("Status: Started", "Connection String: " + connection.connectionString(), "Username:  <none> "),
				toolTip(connection));

		// With an empty connection string and seven hosts, the second line lists hosts instead of
		// the string.
		MongoDbDatabase clustered = connection.toBuilder().connectionString("").username("ann")
				.clusterSettings(MongoDbDatabase.ClusterSettings.builder().hosts(IntStream.rangeClosed(1, 7)
						.mapToObj(i -> InetSocketAddress.createUnresolved("h" + i, i)).collect(Collectors.toSet()))
						.build())
				.build();
		List<String> lines = toolTip(clustered);
		assertEquals(3, lines.size());
		// Five hosts plus a trailing "..." split into six pieces. The hosts come from a Set, so
		// the test checks only the prefix and the suffix, not the order.
		assertEquals(6, lines.get(1).split(",").length);
		assertEquals(true, lines.get(1).startsWith("Hosts: h") && lines.get(1).endsWith(",..."));
		assertEquals("Username:  ann ", lines.get(2));
		// Elements that are not databases get no tooltip.
		assertFalse(new MongoDbDatabaseToolTipViewer().hasToolTip("other"));
	}

	@Test
	public void helpContextsOfConnectionsAndQueryFiles() {
		MongoDbNavigatorHelpContextProvider help = new MongoDbNavigatorHelpContextProvider();
		StructuredSelection selection = StructuredSelection.EMPTY;
		assertEquals(MongoDbHelpContexts.NAVIGATOR_MONGODB, help.getContextId(connection, selection));
		// Only the .mongo extension maps to the query-file context; other extensions, no
		// extension, and plain strings get null.
		assertEquals(MongoDbHelpContexts.NAVIGATOR_MONGODB_QUERY_FILE, help.getContextId(file("users.mongo"), selection));
		assertNull(help.getContextId(file("users.json"), selection));
		assertNull(help.getContextId(file("users"), selection));
		assertNull(help.getContextId("shop", selection));
	}

	private static IFile file(String name) {
		return ExampleHost.file(Paths.get(name));
	}
}
