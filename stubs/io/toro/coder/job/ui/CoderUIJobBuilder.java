// Stand-in for the IDE's job builder: work off the UI thread (run) or at once (runSync), results to onComplete on the UI thread.
package io.toro.coder.job.ui;

import io.toro.coder.job.CoderJob;
import io.toro.coder.job.MutexSchedulingRule;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;

public class CoderUIJobBuilder<T> {

	private final String name;

	private Control control;

	private ISchedulingRule rule;

	private final List<Control> guards = new ArrayList<>();

	private Procedure2<? super IProgressMonitor, ? super T> onComplete;

	private CoderUIJobBuilder(String name) {
		this.name = name;
	}

	public static <T> CoderUIJobBuilder<T> createJob(String name) {
		return new CoderUIJobBuilder<>(name);
	}

	public static <T> CoderUIJobBuilder<T> createJob(String name, Procedure1<? super CoderUIJobBuilder<T>> configure) {
		CoderUIJobBuilder<T> builder = new CoderUIJobBuilder<>(name);
		configure.apply(builder);
		return builder;
	}

	/**
	 * The control whose display shows the results and errors.
	 */
	public CoderUIJobBuilder<T> setControl(Control control) {
		this.control = control;
		return this;
	}

	public CoderUIJobBuilder<T> setRule(ISchedulingRule rule) {
		this.rule = rule;
		return this;
	}

	/**
	 * The results are dropped once the control is disposed.
	 */
	public CoderUIJobBuilder<T> guard(Control control) {
		guards.add(control);
		return this;
	}

	public CoderUIJobBuilder<T> onComplete(Procedure2<? super IProgressMonitor, ? super T> onComplete) {
		this.onComplete = onComplete;
		return this;
	}

	/**
	 * Runs the work in the background; its result goes to onComplete on the UI thread.
	 */
	public CoderJob<T> run(Function1<? super IProgressMonitor, ? extends T> work) {
		CoderJob<T> job = new CoderJob<>();
		Display display = display();
		Thread thread = new Thread(() -> {
			IProgressMonitor monitor = new NullProgressMonitor();
			if (execute(job, work, monitor, display)) {
				display.asyncExec(() -> complete(job, monitor));
			}
		}, name);
		thread.setDaemon(true);
		thread.start();
		return job;
	}

	/**
	 * Runs the work at once on this thread; the job's result is its value, or null if it failed.
	 */
	@SuppressWarnings("unchecked")
	public <R> CoderJob<R> runSync(Function1<? super IProgressMonitor, ? extends R> work) {
		CoderJob<R> job = new CoderJob<>();
		IProgressMonitor monitor = new NullProgressMonitor();
		if (execute(job, work, monitor, display())) {
			complete((CoderJob<T>) job, monitor);
		}
		return job;
	}

	private <R> boolean execute(CoderJob<R> job, Function1<? super IProgressMonitor, ? extends R> work,
			IProgressMonitor monitor, Display display) {
		Object lock = rule instanceof MutexSchedulingRule ? ((MutexSchedulingRule) rule).getObject() : rule;
		try {
			if (lock == null) {
				job.setResult(work.apply(monitor));
			} else {
				synchronized (lock) {
					job.setResult(work.apply(monitor));
				}
			}
			return true;
		} catch (RuntimeException | Error e) {
			Throwable cause = ExceptionUtils.getRootCause(e);
			IStatus status = new Status(IStatus.ERROR, "io.toro.coder.job", cause.getMessage(), e);
			display.syncExec(() -> Policy.getStatusHandler().show(status, name));
			return false;
		}
	}

	private void complete(CoderJob<T> job, IProgressMonitor monitor) {
		if (onComplete != null && guards.stream().noneMatch(Control::isDisposed)) {
			onComplete.apply(monitor, job.getResult());
		}
	}

	private Display display() {
		return control != null && !control.isDisposed() ? control.getDisplay() : Display.getDefault();
	}
}
