// Stand-in for the IDE's form helpers: expandable sections and label reset menus.
package io.toro.coder.ui.control;

import java.util.Collection;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;

public final class Forms {

	private Forms() {
	}

	/**
	 * An expandable section whose client is what the function returns.
	 */
	public static Section newSection(Composite parent, String title, Function1<? super Section, ? extends Control> client) {
		Section section = new Section(parent, ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR);
		section.setText(title);
		section.setClient(client.apply(section));
		return section;
	}

	/**
	 * A context menu on the label: Reset puts back the input value, Restore Default the default.
	 */
	public static <T> Menu reset(Label label, T input, T defaultValue, IObservableValue<T> value) {
		return resetMenu(label, () -> value.setValue(input), () -> value.setValue(defaultValue));
	}

	public static <T> Menu reset(Label label, T defaultValue, IObservableValue<T> value) {
		return resetMenu(label, null, () -> value.setValue(defaultValue));
	}

	public static <T> Menu reset(Label label, Collection<? extends T> input, Collection<? extends T> defaultValue,
			IObservableList<T> value) {
		return resetMenu(label, () -> replace(value, input), () -> replace(value, defaultValue));
	}

	/**
	 * A context menu on the label with Reset and Restore Default, unless the label has a menu
	 * already; a null action has no item.
	 */
	public static Menu resetMenu(Label label, Procedure0 reset, Procedure0 restoreDefault) {
		if (label.getMenu() != null) {
			return label.getMenu();
		}
		Menu menu = new Menu(label);
		item(menu, "Reset", reset);
		item(menu, "Restore Default", restoreDefault);
		label.setMenu(menu);
		return menu;
	}

	private static void item(Menu menu, String text, Procedure0 action) {
		if (action != null) {
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(text);
			item.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> action.apply()));
		}
	}

	private static <T> void replace(IObservableList<T> list, Collection<? extends T> values) {
		list.clear();
		list.addAll(values);
	}
}
