// Stand-in for the IDE's query editor base: a query file in an editor part with a connection, query controls, a Run action and results.
package io.toro.coder.database.ui.query;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.integrate.api.IntegrateInstanceManager;
import io.toro.coder.job.MutexSchedulingRule;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.util.WorkbenchUtil;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.Database;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.IWorkbenchHelpSystem;
import org.eclipse.ui.part.EditorPart;

public abstract class AbstractQueryEditor<Q extends DatabaseQuery<Q>, T, R> extends EditorPart {

	public static final int PAGE_SIZE = 50;

	protected Q inputQuery;

	protected Q query;

	protected Q lastQuery;

	/**
	 * The results of the last run.
	 */
	protected final IObservableValue<R> page = new WritableValue<>();

	protected Composite partControl;

	protected final ISchedulingRule schedulingRule = new MutexSchedulingRule(this);

	protected final DataBindingContext bindingContext = new DataBindingContext();

	protected IntegrateInstance integrateInstance;

	protected IntegrateInstanceManager integrateInstanceManager;

	protected DatabaseQueryConnectionProvider connectionProvider;

	private Path file;

	private boolean dirty;

	private int pageNumber;

	public abstract String getFileExtension();

	public abstract Class<Q> getQueryClass();

	public abstract Database.Type getDatabaseType();

	public abstract String getResultLabel();

	public abstract String getHelpContextId();

	protected abstract Object createToolBar(Composite parent);

	protected abstract Object createQueryControls(Composite parent);

	public abstract void createResultToolBar(Composite parent);

	public abstract void createResultViewer(Composite parent);

	protected abstract void doQuery(int pageNumber, int pageSize);

	protected abstract void handleInputQueryChanged(Q newQuery);

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		doInit(site, input);
	}

	/**
	 * Reads the file into inputQuery and its working copy query, whose connection is set once the
	 * part is built, and finds the instance and its services.
	 */
	protected void doInit(IEditorSite site, IEditorInput input) throws PartInitException {
		file = ((IPathEditorInput) input).getPath().toFile().toPath();
		inputQuery = read();
		query = inputQuery.copy();
		query.setConnection(null);
		integrateInstanceManager = CoderServiceUtil.getBundleService(IntegrateInstanceManager.class);
		connectionProvider = CoderServiceUtil.getBundleService(DatabaseQueryConnectionProvider.class);
		integrateInstance = WorkbenchUtil.getActiveIntegrateInstance().orElse(integrateInstanceManager.getInstances().get(0));
		setPartName(file.getFileName().toString());
	}

	/**
	 * Reads the file again, e.g. after it changed outside the editor.
	 */
	public void reload() throws PartInitException {
		Q newQuery = read();
		handleInputQueryChanged(newQuery);
		inputQuery = newQuery;
	}

	private Q read() throws PartInitException {
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return DatabaseQuery.load(getQueryClass(), reader);
		} catch (IOException e) {
			throw new PartInitException("Cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The part: a connection combo and the tool bar; the query controls; Run, Previous and Next,
	 * the result count and the result tool bar; the result viewer. Once it is built the query gets its connection,
	 * so that the subclass's listeners load what the connection holds.
	 */
	@Override
	public void createPartControl(Composite parent) {
		partControl = Controls.newComposite(parent, composite -> {
			Controls.defaultGridLayout(composite, 1);
			Controls.newComposite(composite, top -> {
				Controls.hGrab(Controls.fillHGridData(top));
				Controls.fillGridLayout(top, 2);
				Controls.newComposite(top, connection -> {
					Controls.fillGridLayout(connection, 2);
					Controls.newLabel(connection, "Connection:");
					Controls.newComboViewer(connection, SWT.READ_ONLY, combo -> {
						combo.setContentProvider(ArrayContentProvider.getInstance());
						combo.setInput(connectionProvider.getConnections(integrateInstance.getName(), getDatabaseType()));
						bindingContext.bind(combo, query.connection());
					});
				});
				Controls.newComposite(top, this::createToolBar);
			});
			Controls.grabBoth(Controls.fillGridData((Control) createQueryControls(composite)));
			Controls.newComposite(composite, bar -> {
				Controls.hGrab(Controls.fillHGridData(bar));
				Controls.fillGridLayout(bar, 3);
				Controls.newComposite(bar, buttons -> {
					buttons.setLayout(new RowLayout());
					button(buttons, "Run", () -> run(0)).setToolTipText("Run " + Controls.formatKey("M1+CR"));
					button(buttons, "Previous", () -> run(Math.max(0, pageNumber - 1)));
					button(buttons, "Next", () -> run(pageNumber + 1));
				});
				Controls.newLabel(bar, "", count -> {
					Controls.hGrab(Controls.fillHGridData(count));
					ISideEffect.create(Controls.guard(count, () -> count.setText(count(page.getValue()))));
				});
				Controls.newComposite(bar, this::createResultToolBar);
			});
			Controls.newComposite(composite, results -> {
				Controls.grabBoth(Controls.fillGridData(results));
				createResultViewer(results);
			});
		});
		Listener keys = event -> handleKey(event);
		partControl.getDisplay().addFilter(SWT.KeyDown, keys);
		partControl.addDisposeListener(event -> event.display.removeFilter(SWT.KeyDown, keys));
		CoderServiceUtil.getBundleService(IWorkbenchHelpSystem.class).setHelp(partControl, getHelpContextId());
		query.setConnection(inputQuery.getConnection());
	}

	private String count(R results) {
		if (!(results instanceof Iterable)) {
			return "";
		}
		int count = 0;
		for (Object item : (Iterable<?>) results) {
			count++;
		}
		return count + " " + getResultLabel() + " (page " + (pageNumber + 1) + ")";
	}

	/**
	 * Runs or saves this editor's query on a key pressed in a widget of its own part.
	 */
	private void handleKey(Event event) {
		Control control = event.widget instanceof Control ? (Control) event.widget : null;
		while (control != null && control != partControl) {
			control = control.getParent();
		}
		if (control == null) {
			return;
		}
		if ((event.stateMask & SWT.MOD1) != 0 && (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)) {
			run(0);
			event.doit = false;
		} else if ((event.stateMask & SWT.MOD1) != 0 && event.keyCode == 's') {
			doSave(null);
			event.doit = false;
		}
	}

	private static Button button(Composite parent, String text, Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> action.run()));
		return button;
	}

	private void run(int pageNumber) {
		this.pageNumber = pageNumber;
		doQuery(pageNumber, PAGE_SIZE);
	}

	protected void setDirty(boolean dirty) {
		if (this.dirty != dirty) {
			this.dirty = dirty;
			firePropertyChange(PROP_DIRTY);
		}
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Writes the query to the file; it becomes the new input query.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			query.store(writer);
		} catch (IOException e) {
			MessageDialog.openError(partControl.getShell(), getPartName(), e.getMessage());
			return;
		}
		inputQuery = query.copy();
		setDirty(false);
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		partControl.setFocus();
	}
}
