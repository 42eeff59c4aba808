// Stand-in for the IDE's job: whether it was cancelled, and the value its work returned.
package io.toro.coder.job;

public class CoderJob<T> {

	private volatile T result;

	/**
	 * The host offers no way to cancel a job.
	 */
	public boolean isCanceled() {
		return false;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
