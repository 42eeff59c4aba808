// Stand-in for the IDE's computed observable value.
package io.toro.coder.ui.databind;

import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

public final class SettableComputedValue {

	private SettableComputedValue() {
	}

	/**
	 * A value computed from the observables that the supplier reads, recomputed when they change.
	 */
	public static <T> IObservableValue<T> create(Supplier<T> supplier) {
		return ComputedValue.create(supplier);
	}
}
