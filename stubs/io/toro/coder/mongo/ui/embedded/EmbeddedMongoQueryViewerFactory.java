// Stand-in for the query language's factory of embedded query editors.
package io.toro.coder.mongo.ui.embedded;

import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public final class EmbeddedMongoQueryViewerFactory {

	private EmbeddedMongoQueryViewerFactory() {
	}

	/**
	 * An embedded editor configured by the procedure. The adapters (options, sample document) feed
	 * content assist and validation, which this stand-in does not have.
	 */
	public static EmbeddedEditor newQueryViewer(Composite parent, List<Adapter> adapters,
			Procedure1<? super EmbeddedEditorFactory.Builder> options) {
		EmbeddedEditorFactory.Builder builder = new EmbeddedEditorFactory.Builder();
		options.apply(builder);
		return builder.withParent(parent);
	}
}
