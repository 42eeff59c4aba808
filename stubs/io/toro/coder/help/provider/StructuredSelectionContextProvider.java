// Stand-in for the IDE's provider of the help context of a selected navigator node.
package io.toro.coder.help.provider;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface StructuredSelectionContextProvider {

	String getContextId(Object target, IStructuredSelection selection);
}
