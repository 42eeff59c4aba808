// Stand-in for the IDE's provider of a navigator node's tooltip content.
package io.toro.coder.ui.control.tooltip;

import org.eclipse.swt.widgets.Composite;

public interface ToolTipViewer {

	Composite createToolTipContentArea(Object target, Composite parent);

	boolean hasToolTip(Object target);
}
