// Stand-in for the IDE's new query file wizard: writes the query to location/name.extension.
package io.toro.coder.database.ui.query;

import io.toro.coder.ui.wizard.AbstractCoderWizard;
import io.toro.martini.database.Database;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractDatabaseQueryWizard<Q extends DatabaseQuery<Q>> extends AbstractCoderWizard {

	/**
	 * Where the host opens a new query file.
	 */
	public static Consumer<Path> opener = path -> {
	};

	protected String defaultConnection;

	protected AbstractDatabaseQueryWizard(String title, ImageDescriptor image) {
		super(title, image);
	}

	public abstract Q makeDatabaseQuery();

	public abstract String getLocation();

	public abstract String getFileExtension();

	public abstract String fileName();

	/**
	 * The default connection is the connection node on the selected element's path.
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		super.init(workbench, selection);
		if (selection instanceof ITreeSelection && !selection.isEmpty()) {
			TreePath path = ((ITreeSelection) selection).getPathsFor(selection.getFirstElement())[0];
			for (int i = 0; i < path.getSegmentCount(); i++) {
				if (path.getSegment(i) instanceof Database) {
					defaultConnection = ((Database<?>) path.getSegment(i)).name();
				}
			}
		}
	}

	@Override
	public boolean performFinish() {
		Path file = Paths.get(getLocation(), fileName() + "." + getFileExtension());
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			makeDatabaseQuery().store(writer);
		} catch (IOException e) {
			MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
			return false;
		}
		opener.accept(file);
		return true;
	}
}
