// Stand-in for the IDE's scheduling rule that lets one job at a time work on the same object.
package io.toro.coder.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class MutexSchedulingRule implements ISchedulingRule {

	private final Object object;

	public MutexSchedulingRule(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	@Override
	public boolean contains(ISchedulingRule rule) {
		return isConflicting(rule);
	}

	@Override
	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this || rule instanceof MutexSchedulingRule && ((MutexSchedulingRule) rule).object == object;
	}
}
