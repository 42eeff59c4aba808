// Stand-in for the IDE's job: whether it was cancelled, and the value its work returned.
package io.toro.coder.job;

public class CoderJob<T> {

	private volatile boolean canceled;

	private volatile T result;

	public boolean isCanceled() {
		return canceled;
	}

	public void cancel() {
		canceled = true;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
