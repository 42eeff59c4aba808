/*
 * A JFace viewer shows a list of `InetSocketAddress` hosts in a one-column table, next to a
 * vertical toolbar, and lets the user add, delete and edit them. The caller supplies an observable
 * list through `setInput`. That list is pushed into a writable value, and a side effect watches
 * the value and resets the table's input, so the table follows the list through an observable
 * content provider. The table's multi-selection is bound to `selection`, which decides when the
 * delete and edit actions are enabled and which hosts they act on. Keys, the context menu and the
 * toolbar all route to the same private `addHost`, `deleteHost` and `editHost` methods, which need
 * `setInput` to have been called first.
 */
package io.toro.coder.database.mongodb.ui.config;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.xtend.common.ui.control.ConfigurableColumnLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
class MongoDbClusterHostViewer extends Viewer {
	/**
	 * Outer composite built in the constructor; `getControl` returns it and `addHost` uses its
	 * display.
	 */
	private final Control control;
	
	/**
	 * Kept in step with the table's selection by `bindMultiSelection`; read by `getSelection`, the
	 * delete and edit actions and their enablement side effects, and rewritten by `setSelection`.
	 */
	private final IObservableList<InetSocketAddress> selection = new WritableList<InetSocketAddress>();
	
	/**
	 * Wrapping the list in an observable value lets the table's side effect re-run whenever
	 * `setInput` stores a new list.
	 */
	private final IObservableValue<IObservableList<InetSocketAddress>> input = new WritableValue<IObservableList<InetSocketAddress>>();
	
	/**
	 * Same list as the value in `input`; `addHost`, `deleteHost` and `setSelection` use it
	 * directly, and it stays null until `setInput`.
	 */
	private IObservableList<InetSocketAddress> hosts;
	
	@Extension
	private final DataBindingContext bindingContext = new DataBindingContext();
	
	/**
	 * Assigned while the table is built: it opens the cell editor on column 0 for the given host,
	 * wrapped by `Controls.guard` with the table.
	 */
	private Consumer<InetSocketAddress> editHost;
	
	/**
	 * The configuring procedure runs only after the whole widget tree exists, so it can safely
	 * call `setInput` or other viewer methods before the viewer is returned.
	 */
	public static MongoDbClusterHostViewer newHostsViewer(final Composite parent, final int style, final Procedure1<? super MongoDbClusterHostViewer> _function) {
		MongoDbClusterHostViewer _xblockexpression = null;
		{
			MongoDbClusterHostViewer _mongoDbClusterHostViewer = new MongoDbClusterHostViewer(parent, style);
			final MongoDbClusterHostViewer viewer = _mongoDbClusterHostViewer;
			_function.apply(viewer);
			_xblockexpression = viewer;
		}
		return _xblockexpression;
	}
	
	private MongoDbClusterHostViewer(final Composite parent, final int style) {
		// The outer composite has two grid columns: the first holds the table's composite and the
		// second the toolbar.
		final Procedure1<Composite> _function = (Composite it) -> {
			Controls.fillGridLayout(it, 2);
			final Procedure1<Composite> _function_1 = (Composite it_1) -> {
				Controls.grabBoth(Controls.fillGridData(it_1));
				Controls.tableColumnLayout(it_1);
				final Procedure1<TableViewer> _function_2 = (TableViewer it_2) -> {
					Controls.grabBoth(Controls.fillGridData(it_2.getTable()));
					Table _table = it_2.getTable();
					_table.setLinesVisible(false);
					final Consumer<InetSocketAddress> _function_3 = (InetSocketAddress host) -> {
						it_2.editElement(host, 0);
					};
					this.editHost = Controls.guard(it_2.getTable(), _function_3);
					final Procedure1<TableViewerColumn> _function_4 = (TableViewerColumn it_3) -> {
						Controls.weight(it_3, 100, true);
						final Procedure1<ConfigurableColumnLabelProvider<InetSocketAddress>> _function_5 = (ConfigurableColumnLabelProvider<InetSocketAddress> it_4) -> {
							// Shows each host as host string and port, such as "hostname:1";
							// `getHostString` returns the name or literal without a reverse
							// lookup.
							final Function1<InetSocketAddress, String> _function_6 = (InetSocketAddress host) -> {
								StringConcatenation _builder = new StringConcatenation();
								String _hostString = host.getHostString();
								_builder.append(_hostString);
								_builder.append(":");
								int _port = host.getPort();
								_builder.append(_port);
								return _builder.toString();
							};
							it_4.setText(_function_6);
						};
						Controls.<InetSocketAddress>labelProvider(it_3, InetSocketAddress.class, _function_5);
						// Makes the single column editable; the editor activation strategy below
						// decides when editing may start.
						final HostsEditingSupport editingSupport = new HostsEditingSupport(it_2);
						it_3.setEditingSupport(editingSupport);
					};
					Controls.newTableViewerColumn(it_2, "Hosts", _function_4);
					// An observable-list content provider updates the rows as hosts are added to
					// or removed from the input list.
					final ObservableListContentProvider<Object> contentProvider = new ObservableListContentProvider();
					it_2.setContentProvider(contentProvider);
					final Procedure1<KeyEvent> _function_5 = (KeyEvent it_3) -> {
						// `head` yields null when nothing is selected, and `editHost` then does
						// nothing.
						this.editHost(IterableExtensions.<InetSocketAddress>head(this.selection));
					};
					Controls.onKeyPressed(it_2.getTable(), 0, SWT.CR, _function_5);
					final Procedure1<KeyEvent> _function_6 = (KeyEvent it_3) -> {
						this.addHost();
					};
					// `SWT.MOD3` together with the character 'a' adds a host when the key is
					// released.
					Controls.onKeyReleased(it_2.getTable(), SWT.MOD3, "a".charAt(0), _function_6);
					final Procedure1<KeyEvent> _function_7 = (KeyEvent it_3) -> {
						this.deleteHost(this.selection);
					};
					Controls.onKeyReleased(it_2.getTable(), 0, SWT.DEL, _function_7);
					final Procedure1<KeyEvent> _function_8 = (KeyEvent it_3) -> {
						this.editHost(IterableExtensions.<InetSocketAddress>head(this.selection));
					};
					Controls.onKeyReleased(it_2.getTable(), 0, SWT.F2, _function_8);
					// The context menu offers the same three actions as the toolbar; only delete
					// and edit are disabled on an empty selection.
					final Procedure1<Menu> _function_9 = (Menu it_3) -> {
						final Procedure1<MenuItem> _function_10 = (MenuItem it_4) -> {
							it_4.setImage(CoderUIPlugin.getImage("add"));
							int _charAt = "a".charAt(0);
							int _or = (SWT.MOD3 | _charAt);
							it_4.setAccelerator(_or);
							final Procedure1<SelectionEvent> _function_11 = (SelectionEvent it_5) -> {
								this.addHost();
							};
							Controls.onSelection(it_4, _function_11);
						};
						Controls.newPushItem(it_3, Messages.add(), _function_10);
						final Procedure1<MenuItem> _function_11 = (MenuItem it_4) -> {
							it_4.setImage(CoderUIPlugin.getImage("delete"));
							it_4.setAccelerator(SWT.DEL);
							final Procedure1<SelectionEvent> _function_12 = (SelectionEvent it_5) -> {
								this.deleteHost(this.selection);
							};
							Controls.onSelection(it_4, _function_12);
							final Runnable _function_13 = () -> {
								// Because this reads the observable `selection`, the side effect
								// re-runs on every selection change and keeps the item enabled
								// only while at least one host is selected.
								boolean _isEmpty = this.selection.isEmpty();
								boolean _not = (!_isEmpty);
								it_4.setEnabled(_not);
							};
							ISideEffect.create(Controls.guard(it_4, _function_13));
						};
						Controls.newPushItem(it_3, Messages.delete(), _function_11);
						final Procedure1<MenuItem> _function_12 = (MenuItem it_4) -> {
							it_4.setImage(CoderUIPlugin.getImage("edit"));
							it_4.setAccelerator(SWT.F2);
							final Procedure1<SelectionEvent> _function_13 = (SelectionEvent it_5) -> {
								this.editHost(IterableExtensions.<InetSocketAddress>head(this.selection));
							};
							Controls.onSelection(it_4, _function_13);
							final Runnable _function_14 = () -> {
								boolean _isEmpty = this.selection.isEmpty();
								boolean _not = (!_isEmpty);
								it_4.setEnabled(_not);
							};
							ISideEffect.create(Controls.guard(it_4, _function_14));
						};
						Controls.newPushItem(it_3, Messages.edit(), _function_12);
					};
					Controls.newMenu(it_2.getTable(), _function_9);
					// Cell editors open only on a key press or when requested programmatically
					final ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(it_2) {
						public boolean isEditorActivationEvent(final ColumnViewerEditorActivationEvent event) {
							boolean _or = false;
							// Mouse clicks therefore never start editing; F2, Enter and `addHost`
							// request it through `editElement`.
							boolean _or_1 = ((event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED) || (event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC));
							if (_or_1) {
								_or = true;
							} else {
								_or = false;
							}
							return _or;
						}
					};
					// Lets Tab move between cells and on to neighbouring rows while editing.
					TableViewerEditor.create(it_2, activationSupport, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
					final Runnable _function_10 = () -> {
						// Reading `input` here makes this side effect re-run after each `setInput`
						// and hand the new list to the table.
						it_2.setInput(this.input.getValue());
					};
					ISideEffect.create(Controls.guard(it_2.getTable(), _function_10));
					this.bindingContext.bindMultiSelection(it_2, this.selection);
				};
				// `SWT.MULTI` allows several rows to be selected, which `deleteHost` removes
				// together.
				Controls.newTable(it_1, (SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER), _function_2);
			};
			Controls.newComposite(it, _function_1);
			final Procedure1<ToolBar> _function_3 = (ToolBar it_1) -> {
				// Places the toolbar in the top-right corner of the second grid column.
				Controls.topRight(Controls.defaultGridData(it_1));
				final Procedure1<ToolItem> _function_4 = (ToolItem it_2) -> {
					String _add = Messages.add();
					String _plus = (_add + " ");
					// The tooltip appends the formatted shortcut to the action name, giving the
					// Add label, a space, then the formatted "M3+A".
					String _formatKey = Controls.formatKey("M3+A");
					String _plus_1 = (_plus + _formatKey);
					it_2.setToolTipText(_plus_1);
					it_2.setImage(CoderUIPlugin.getImage("add"));
					final Procedure1<SelectionEvent> _function_5 = (SelectionEvent it_3) -> {
						this.addHost();
					};
					Controls.onSelection(it_2, _function_5);
				};
				Controls.newPushToolItem(it_1, _function_4);
				final Procedure1<ToolItem> _function_5 = (ToolItem it_2) -> {
					String _delete = Messages.delete();
					String _plus = (_delete + " ");
					String _formatKey = Controls.formatKey("Delete");
					String _plus_1 = (_plus + _formatKey);
					it_2.setToolTipText(_plus_1);
					it_2.setImage(CoderUIPlugin.getImage("delete"));
					final Procedure1<SelectionEvent> _function_6 = (SelectionEvent it_3) -> {
						this.deleteHost(this.selection);
					};
					Controls.onSelection(it_2, _function_6);
					// Enablement follows the same rule as the matching menu item: on only while
					// `selection` is non-empty.
					final Runnable _function_7 = () -> {
						boolean _isEmpty = this.selection.isEmpty();
						boolean _not = (!_isEmpty);
						it_2.setEnabled(_not);
					};
					ISideEffect.create(Controls.guard(it_2, _function_7));
				};
				Controls.newPushToolItem(it_1, _function_5);
				final Procedure1<ToolItem> _function_6 = (ToolItem it_2) -> {
					String _edit = Messages.edit();
					String _plus = (_edit + " ");
					String _formatKey = Controls.formatKey("F2");
					String _plus_1 = (_plus + _formatKey);
					it_2.setToolTipText(_plus_1);
					it_2.setImage(CoderUIPlugin.getImage("edit"));
					final Procedure1<SelectionEvent> _function_7 = (SelectionEvent it_3) -> {
						this.editHost(IterableExtensions.<InetSocketAddress>head(this.selection));
					};
					Controls.onSelection(it_2, _function_7);
					final Runnable _function_8 = () -> {
						boolean _isEmpty = this.selection.isEmpty();
						boolean _not = (!_isEmpty);
						it_2.setEnabled(_not);
					};
					ISideEffect.create(Controls.guard(it_2, _function_8));
				};
				Controls.newPushToolItem(it_1, _function_6);
			};
			Controls.newVFlatToolBar(it, _function_3);
		};
		// `style` applies to the outer composite only; the table uses its own fixed style bits.
		this.control = Controls.newComposite(parent, style, _function);
	}
	
	@Override
	public Control getControl() {
		return this.control;
	}
	
	@Override
	public void setInput(final Object input) {
		boolean _not = (!(input instanceof IObservableList));
		if (_not) {
			throw new IllegalArgumentException("input must be of type IObservableList<InetSocketAddress>");
		}
		this.hosts = ((IObservableList<InetSocketAddress>) input);
		this.input.setValue(this.hosts);
	}
	
	@Override
	public Object getInput() {
		// Returns the list given to `setInput`, or null before the first call.
		return this.hosts;
	}
	
	@Override
	public ISelection getSelection() {
		return new StructuredSelection(this.selection);
	}
	
	@Override
	public void setSelection(final ISelection selection, final boolean reveal) {
		if ((selection instanceof IStructuredSelection)) {
			List _list = ((IStructuredSelection)selection).toList();
			final List<InetSocketAddress> elements = ((List<InetSocketAddress>) _list);
			boolean _containsAll = this.hosts.containsAll(elements);
			if (_containsAll) {
				this.selection.clear();
				Iterables.<InetSocketAddress>addAll(this.selection, elements);
			}
		}
	}
	
	@Override
	public void refresh() {
	}
	
	/**
	 * The placeholder's port comes from `StringUtil.generateUnique`, which is given the ports of
	 * existing "hostname" hosts as strings and the seed "1". The result is parsed with
	 * `Integer.valueOf`, so it must be numeric and a valid port, or the constructor throws.
	 * Editing is posted with `asyncExec`, so the cell editor opens after the current event has
	 * been handled.
	 */
	private void addHost() {
		// The new placeholder host gets a port not yet used by other placeholder hosts
		final Function1<InetSocketAddress, Boolean> _function = (InetSocketAddress host) -> {
			String _hostString = host.getHostString();
			return Boolean.valueOf(Objects.equal(_hostString, "hostname"));
		};
		final Function1<InetSocketAddress, String> _function_1 = (InetSocketAddress host) -> {
			int _port = host.getPort();
			return Integer.valueOf(_port).toString();
		};
		final String newPort = StringUtil.generateUnique(IterableExtensions.<String>toList(IterableExtensions.<InetSocketAddress, String>map(IterableExtensions.<InetSocketAddress>filter(this.hosts, _function), _function_1)), "1");
		// The placeholder name is not resolvable as a real host, but `getHostString` still returns
		// "hostname", so later calls to `addHost` can recognise it.
		final InetSocketAddress host = new InetSocketAddress("hostname", Integer.valueOf(newPort));
		this.hosts.add(host);
		final Runnable _function_2 = () -> {
			this.editHost.accept(host);
		};
		this.control.getDisplay().asyncExec(_function_2);
	}
	
	private void deleteHost(final List<InetSocketAddress> selection) {
		// The selection is copied before removal, so the removal works on a fixed snapshot even if
		// the bound selection changes as rows disappear.
		Iterables.removeAll(this.hosts, IterableExtensions.<InetSocketAddress>toList(selection));
	}
	
	private void editHost(final InetSocketAddress host) {
		// A null host, from an empty selection, is ignored.
		if ((host != null)) {
			this.editHost.accept(host);
		}
	}
}
