/*
 * Tests the hosts table in two ways. HostsEditingSupport runs on a TableViewer over a plain list:
 * its cell validator and setValue turn typed "host:port" text into addresses. The hosts viewer's
 * context menu adds placeholder hosts and deletes the selected one from a WritableList.
 */
package io.toro.coder.database.mongodb.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.mongodb.ui.MongoTestSupport;
import io.toro.coder.messages.Messages;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

public class ClusterHostsTest extends MongoTestSupport {

	private static InetSocketAddress host(String name, int port) {
		// Unresolved addresses skip any lookup, and getHostString returns the name exactly as
		// given.
		return InetSocketAddress.createUnresolved(name, port);
	}

	@Test
	public void validatorRejectsBlankHostsBadPortsDuplicatesAndUnparsableText() {
		List<InetSocketAddress> hosts = new java.util.ArrayList<>(List.of(host("a", 1), host("b", 2),
				new InetSocketAddress("127.0.0.1", 5)));
		TableViewer viewer = new TableViewer(shell);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(hosts);
		HostsEditingSupport support = new HostsEditingSupport(viewer);
		// The validator belongs to the editor of row "a:1", so "a:1" passes: the row's own value
		// does not count as a duplicate.
		ICellEditorValidator validator = support.getCellEditor(hosts.get(0)).getValidator();

		assertNull(validator.isValid("c:3"));
		assertNull(validator.isValid("a:1"));
		assertEquals(Messages.cannotBeBlank("Host"), validator.isValid(":5"));
		assertEquals(MongoDbMessages.portOutOfRange(), validator.isValid("c:65536"));
		// Text with no port gets the port range message, the same one that 65536 gets.
		assertEquals(MongoDbMessages.portOutOfRange(), validator.isValid("c"));
		assertEquals(MongoDbMessages.duplicateHost(), validator.isValid("mongodb://c:3,b:2"));
		assertEquals(MongoDbMessages.duplicateHost(), validator.isValid("127.0.0.1:5"));
		assertTrue(validator.isValid("c:3, d:4").length() > 0);

		support.setValue(hosts.get(1), "mongodb://c:3,d:4,127.0.0.1:5");
		assertEquals(List.of("a:1", "c:3", "d:4", "127.0.0.1:5"),
				hosts.stream().map(it -> it.getHostString() + ":" + it.getPort()).collect(Collectors.toList()));

		// The edited row keeps a:1, and e:5 is inserted directly after it, ahead of the older
		// rows.
		support.setValue(hosts.get(0), "a:1,e:5");
		assertEquals(List.of("a:1", "e:5", "c:3", "d:4", "127.0.0.1:5"),
				hosts.stream().map(it -> it.getHostString() + ":" + it.getPort()).collect(Collectors.toList()));
	}

	@Test
	public void addsPlaceholderHostsWithDistinctPortsAndDeletesTheSelection() {
		inRealm(() -> {
			// A WritableList needs a realm, hence inRealm.
			WritableList<InetSocketAddress> hosts = new WritableList<>(new java.util.ArrayList<>(List.of(new InetSocketAddress("127.0.0.1", 5))), null);
			MongoDbClusterHostViewer viewer = MongoDbClusterHostViewer.newHostsViewer(shell, SWT.NONE, it -> it.setInput(hosts));
			Table table = find((Composite) viewer.getControl());
			MenuItem[] menu = table.getMenu().getItems();

			// Menu item 0 adds a placeholder whose port differs from every existing one: the first
			// add gives hostname:1 and the second hostname:2.
			menu[0].notifyListeners(SWT.Selection, new Event());
			menu[0].notifyListeners(SWT.Selection, new Event());
			assertEquals(List.of("127.0.0.1:5", "hostname:1", "hostname:2"),
					hosts.stream().map(it -> it.getHostString() + ":" + it.getPort()).collect(Collectors.toList()));

			// With hostname:1 selected, menu item 1 removes it, which leaves hostname:2 as the
			// second host.
			viewer.setSelection(new StructuredSelection(hosts.get(1)), false);
			menu[1].notifyListeners(SWT.Selection, new Event());
			assertEquals(2, hosts.size());
			assertEquals(2, hosts.get(1).getPort());
		});
	}

	/**
	 * Returns the first Table found depth-first, or null. It is package-visible because
	 * ConnectionEditorTest uses it to reach the hosts menu.
	 */
	static Table find(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Table) {
				return (Table) child;
			}
			if (child instanceof Composite && find((Composite) child) != null) {
				return find((Composite) child);
			}
		}
		return null;
	}
}
