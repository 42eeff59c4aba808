// Stand-in for the IDE's column label provider whose (styled) text comes from a function of the typed row.
package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

public class ConfigurableColumnLabelProvider<T> extends ColumnLabelProvider
		implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	private final Class<T> type;

	private Function1<? super T, ? extends String> text = String::valueOf;

	private Function1<? super T, ? extends StyledString> styledText = row -> new StyledString(getText(row));

	public ConfigurableColumnLabelProvider(Class<T> type) {
		this.type = type;
	}

	public void setText(Function1<? super T, ? extends String> text) {
		this.text = text;
	}

	public void setStyledText(Function1<? super T, ? extends StyledString> styledText) {
		this.styledText = styledText;
	}

	@Override
	public String getText(Object element) {
		return type.isInstance(element) ? text.apply(type.cast(element)) : super.getText(element);
	}

	@Override
	public StyledString getStyledText(Object element) {
		return type.isInstance(element) ? styledText.apply(type.cast(element)) : new StyledString();
	}

	CellLabelProvider styled() {
		return new DelegatingStyledCellLabelProvider(this);
	}
}
