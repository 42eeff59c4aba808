// Stand-in for the IDE's SWT/JFace widget, layout, menu, key and selection helpers.
package io.toro.coder.xtend.common.ui.control;

import java.util.function.Consumer;

import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public final class Controls {

	private Controls() {
	}

	// Layouts

	public static GridLayout fillGridLayout(Composite composite) {
		return fillGridLayout(composite, 1);
	}

	public static GridLayout fillGridLayout(Composite composite, int columns) {
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		return layout;
	}

	public static GridLayout defaultGridLayout(Composite composite, int columns) {
		GridLayout layout = new GridLayout(columns, false);
		composite.setLayout(layout);
		return layout;
	}

	public static GridLayout margins(GridLayout layout, int width, int height) {
		layout.marginWidth = width;
		layout.marginHeight = height;
		return layout;
	}

	public static TableColumnLayout tableColumnLayout(Composite composite) {
		TableColumnLayout layout = new TableColumnLayout();
		composite.setLayout(layout);
		return layout;
	}

	public static TableViewerColumn weight(TableViewerColumn column, int weight, boolean resizable) {
		Composite parent = column.getColumn().getParent().getParent();
		((TableColumnLayout) parent.getLayout()).setColumnData(column.getColumn(),
				new ColumnWeightData(weight, resizable));
		return column;
	}

	// Grid data: the *GridData methods set a control's grid data; the others change grid data

	public static <T extends Control> GridData defaultGridData(T control) {
		return set(control, new GridData());
	}

	public static <T extends Control> GridData fillGridData(T control) {
		return set(control, new GridData(SWT.FILL, SWT.FILL, false, false));
	}

	public static <T extends Control> GridData fillHGridData(T control) {
		return set(control, new GridData(SWT.FILL, SWT.CENTER, false, false));
	}

	public static <T extends Control> GridData hGrab(GridData data) {
		data.grabExcessHorizontalSpace = true;
		return data;
	}

	public static <T extends Control> GridData grabBoth(GridData data) {
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		return data;
	}

	public static <T extends Control> GridData topLeft(GridData data) {
		return align(data, SWT.LEFT, SWT.TOP);
	}

	public static <T extends Control> GridData topRight(GridData data) {
		return align(data, SWT.RIGHT, SWT.TOP);
	}

	public static <T extends Control> GridData rightCenter(GridData data) {
		return align(data, SWT.RIGHT, SWT.CENTER);
	}

	private static GridData align(GridData data, int horizontal, int vertical) {
		data.horizontalAlignment = horizontal;
		data.verticalAlignment = vertical;
		return data;
	}

	private static GridData set(Control control, GridData data) {
		control.setLayoutData(data);
		return data;
	}

	// Widgets

	public static Composite newComposite(Composite parent, Procedure1<? super Composite> init) {
		return newComposite(parent, SWT.NONE, init);
	}

	public static Composite newComposite(Composite parent, int style, Procedure1<? super Composite> init) {
		return with(new Composite(parent, style), init);
	}

	public static SashForm newHSash(Composite parent, Procedure1<? super SashForm> init) {
		return with(new SashForm(parent, SWT.HORIZONTAL), init);
	}

	public static Label newLabel(Composite parent, String text) {
		return newLabel(parent, text, null);
	}

	public static Label newLabel(Composite parent, String text, Procedure1<? super Label> init) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		return with(label, init);
	}

	public static CLabel newCLabel(Composite parent, String text, Procedure1<? super CLabel> init) {
		CLabel label = new CLabel(parent, SWT.NONE);
		label.setText(text);
		return with(label, init);
	}

	public static Text newText(Composite parent, int style, Procedure1<? super Text> init) {
		return with(new Text(parent, style), init);
	}

	public static Spinner newSpinner(Composite parent, int style, Procedure1<? super Spinner> init) {
		return with(new Spinner(parent, style), init);
	}

	public static Spinner min(Spinner spinner, int minimum) {
		spinner.setMinimum(minimum);
		return spinner;
	}

	public static Spinner max(Spinner spinner, int maximum) {
		spinner.setMaximum(maximum);
		return spinner;
	}

	public static Button newCheckButton(Composite parent) {
		return newCheckButton(parent, null);
	}

	public static Button newCheckButton(Composite parent, Procedure1<? super Button> init) {
		return with(new Button(parent, SWT.CHECK), init);
	}

	public static Button newCheckButton(Composite parent, String text, Procedure1<? super Button> init) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		return with(button, init);
	}

	public static Button newRadioButton(Composite parent, String text) {
		return newRadioButton(parent, text, null);
	}

	public static Button newRadioButton(Composite parent, String text, Procedure1<? super Button> init) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(text);
		return with(button, init);
	}

	public static ComboViewer newComboViewer(Composite parent, int style, Procedure1<? super ComboViewer> init) {
		return with(new ComboViewer(parent, style), init);
	}

	public static TableViewer newTable(Composite parent, int style, Procedure1<? super TableViewer> init) {
		return with(new TableViewer(parent, style), init);
	}

	public static TableViewerColumn newTableViewerColumn(TableViewer viewer, String text,
			Procedure1<? super TableViewerColumn> init) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(text);
		return with(column, init);
	}

	public static ToolBar newVFlatToolBar(Composite parent, Procedure1<? super ToolBar> init) {
		return with(new ToolBar(parent, SWT.FLAT | SWT.VERTICAL), init);
	}

	public static ToolItem newPushToolItem(ToolBar parent, Procedure1<? super ToolItem> init) {
		return with(new ToolItem(parent, SWT.PUSH), init);
	}

	/**
	 * A pop-up menu of the control.
	 */
	public static Menu newMenu(Control control, Procedure1<? super Menu> init) {
		Menu menu = new Menu(control);
		control.setMenu(menu);
		return with(menu, init);
	}

	public static MenuItem newPushItem(Menu menu, String text, Procedure1<? super MenuItem> init) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		return with(item, init);
	}

	// Label providers

	public static <T> ConfigurableLabelProvider<T> labelProvider(StructuredViewer viewer, Class<T> type,
			Procedure1<? super ConfigurableLabelProvider<T>> init) {
		ConfigurableLabelProvider<T> provider = with(new ConfigurableLabelProvider<T>(type), init);
		viewer.setLabelProvider(provider);
		return provider;
	}

	public static <T> ConfigurableColumnLabelProvider<T> labelProvider(ViewerColumn column, Class<T> type,
			Procedure1<? super ConfigurableColumnLabelProvider<T>> init) {
		ConfigurableColumnLabelProvider<T> provider = with(new ConfigurableColumnLabelProvider<T>(type), init);
		column.setLabelProvider(provider);
		return provider;
	}

	public static <T> ConfigurableColumnLabelProvider<T> styledLabelProvider(ViewerColumn column, Class<T> type,
			Procedure1<? super ConfigurableColumnLabelProvider<T>> init) {
		ConfigurableColumnLabelProvider<T> provider = with(new ConfigurableColumnLabelProvider<T>(type), init);
		column.setLabelProvider(provider.styled());
		return provider;
	}

	// Events

	public static <T extends Widget> T onSelection(T widget, Procedure1<? super SelectionEvent> handler) {
		Consumer<SelectionEvent> consumer = handler::apply;
		if (widget instanceof MenuItem) {
			((MenuItem) widget).addSelectionListener(SelectionListener.widgetSelectedAdapter(consumer));
		} else if (widget instanceof ToolItem) {
			((ToolItem) widget).addSelectionListener(SelectionListener.widgetSelectedAdapter(consumer));
		} else {
			((Button) widget).addSelectionListener(SelectionListener.widgetSelectedAdapter(consumer));
		}
		return widget;
	}

	public static <T extends Control> T onKeyPressed(T control, int stateMask, int keyCode,
			Procedure1<? super KeyEvent> handler) {
		control.addKeyListener(KeyListener.keyPressedAdapter(event -> handleKey(event, stateMask, keyCode, handler)));
		return control;
	}

	public static <T extends Control> T onKeyReleased(T control, int stateMask, int keyCode,
			Procedure1<? super KeyEvent> handler) {
		control.addKeyListener(KeyListener.keyReleasedAdapter(event -> handleKey(event, stateMask, keyCode, handler)));
		return control;
	}

	private static void handleKey(KeyEvent event, int stateMask, int keyCode, Procedure1<? super KeyEvent> handler) {
		if ((event.stateMask & SWT.MODIFIER_MASK) == stateMask
				&& (event.keyCode == keyCode || Character.toLowerCase(event.keyCode) == keyCode)) {
			handler.apply(event);
		}
	}

	/**
	 * The key sequence in the platform's notation, e.g. "M3+A" as "Alt+A".
	 */
	public static String formatKey(String keySequence) {
		try {
			return "(" + KeySequence.getInstance(keySequence).format() + ")";
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The work runs only while the widget is not disposed.
	 */
	public static <W extends Widget> Runnable guard(W widget, Runnable work) {
		return () -> {
			if (!widget.isDisposed()) {
				work.run();
			}
		};
	}

	public static <T> Consumer<T> guard(Widget widget, Consumer<T> work) {
		return value -> {
			if (!widget.isDisposed()) {
				work.accept(value);
			}
		};
	}

	private static <T> T with(T object, Procedure1<? super T> init) {
		if (init != null) {
			init.apply(object);
		}
		return object;
	}
}
