// Stand-in for the IDE's label provider whose text comes from a function of the typed element.
package io.toro.coder.xtend.common.ui.control;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.xtext.xbase.lib.Functions.Function1;

public class ConfigurableLabelProvider<T> extends LabelProvider {

	private final Class<T> type;

	private Function1<? super T, ? extends String> text = String::valueOf;

	public ConfigurableLabelProvider(Class<T> type) {
		this.type = type;
	}

	public void setText(Function1<? super T, ? extends String> text) {
		this.text = text;
	}

	@Override
	public String getText(Object element) {
		return type.isInstance(element) ? text.apply(type.cast(element)) : super.getText(element);
	}
}
