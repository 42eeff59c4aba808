// Stand-in for the IDE's data binding context: Eclipse's own, with binding helpers for the plug-in's controls; errors show at the control.
package io.toro.coder.ui.databind;

import io.toro.coder.messages.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateListStrategy;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.ObservableTracker;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.MultiValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.databinding.viewers.typed.ViewerProperties;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DataBindingContext extends org.eclipse.core.databinding.DataBindingContext {

	private static final int DELAY = 400;

	private final List<RuleValidator> validators = new ArrayList<>();

	@SafeVarargs
	public final <T> Binding bind(Text text, IObservableValue<T> value, Function<T, IStatus>... validators) {
		return bind(text, WidgetProperties.text(SWT.Modify).observe(text), value, validators);
	}

	@SafeVarargs
	public final <T> Binding bindText(Combo combo, IObservableValue<T> value, Function<T, IStatus>... validators) {
		return bind(combo, WidgetProperties.text().observe(combo), value, validators);
	}

	/**
	 * The spinner's int goes to the value as an Integer or, for a Long value, as a Long.
	 */
	@SafeVarargs
	public final <T extends Number> Binding bind(Spinner spinner, IObservableValue<T> value,
			Function<T, IStatus>... validators) {
		Strategy toModel = new Strategy(validators);
		UpdateValueStrategy toTarget = new UpdateValueStrategy();
		if (value.getValueType() == Long.class) {
			toModel.setConverter(IConverter.create(Integer.class, Long.class, it -> Long.valueOf((Integer) it)));
			toTarget.setConverter(IConverter.create(Long.class, Integer.class,
					it -> it == null ? 0 : (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (Long) it))));
		}
		return decorate(spinner, toModel.recheck(bindValue(WidgetProperties.spinnerSelection().observe(spinner), value, toModel, toTarget)));
	}

	@SafeVarargs
	public final Binding bind(Button button, IObservableValue<Boolean> value, Function<Boolean, IStatus>... validators) {
		return bind(button, WidgetProperties.buttonSelection().observe(button), value, validators);
	}

	/**
	 * The viewer's single selection, the element itself.
	 */
	@SafeVarargs
	public final <T> Binding bind(StructuredViewer viewer, IObservableValue<T> value, Function<T, IStatus>... validators) {
		return bind(viewer.getControl(), ViewerProperties.singleSelection().observe(viewer), value, validators);
	}

	public Binding bind(Label label, IObservableValue<String> value) {
		return bindValue(WidgetProperties.text().observe(label), value,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}

	public Binding bindEnabled(Control control, IObservableValue<Boolean> value) {
		return bindValue(WidgetProperties.enabled().observe(control), value,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}

	public Binding bindVisible(Control control, IObservableValue<Boolean> value) {
		return bindValue(WidgetProperties.visible().observe(control), value,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER), null);
	}

	public <T> Binding bindMultiSelection(StructuredViewer viewer, IObservableList<T> list) {
		return bindList(ViewerProperties.multipleSelection().observe(viewer), list);
	}

	/**
	 * Keeps the value and the viewer's text in step; the viewer's edits reach the value once typing
	 * pauses.
	 */
	public void bindDelayed(ITextViewer viewer, IObservableValue<String> value) {
		IDocument document = viewer.getDocument();
		Control control = viewer.getTextWidget();
		if (!Objects.equals(document.get(), StringUtils.defaultString(value.getValue()))) {
			document.set(StringUtils.defaultString(value.getValue()));
		}
		Runnable push = () -> {
			if (!control.isDisposed() && !Objects.equals(document.get(), value.getValue())) {
				value.setValue(document.get());
			}
		};
		document.addDocumentListener(new IDocumentListener() {
			@Override
			public void documentAboutToBeChanged(DocumentEvent event) {
			}

			@Override
			public void documentChanged(DocumentEvent event) {
				control.getDisplay().timerExec(-1, push);
				control.getDisplay().timerExec(DELAY, push);
			}
		});
		value.addValueChangeListener(event -> {
			String text = StringUtils.defaultString(event.diff.getNewValue());
			if (!control.isDisposed() && !Objects.equals(document.get(), text)) {
				document.set(text);
			}
		});
	}

	/**
	 * Checks the list with the rule whenever it changes; the error shows at the control.
	 */
	public <T> void validate(Control control, IObservableList<T> list, Function<List<T>, IStatus> rule) {
		RuleValidator validator = new RuleValidator(() -> rule.apply(list));
		validators.add(validator);
		addValidationStatusProvider(validator);
		decorate(control, validator.getValidationStatus());
	}

	public void refreshValidationStatus() {
		for (Object binding : getBindings()) {
			((Binding) binding).validateTargetToModel();
		}
		validators.forEach(RuleValidator::recheck);
	}

	public Function<String, IStatus> getNotBlank() {
		return value -> StringUtils.isBlank(value) ? ValidationStatus.error(Messages.cannotBeBlank("Value")) : null;
	}

	public Function<String, IStatus> length(int min, int max) {
		return value -> {
			int length = StringUtils.length(value);
			return length < min || length > max
					? ValidationStatus.error("Length must be from " + min + " to " + max + " characters.")
					: null;
		};
	}

	public Function<String, IStatus> notContains(String text) {
		return value -> StringUtils.contains(value, text)
				? ValidationStatus.error("Must not contain '" + text + "'.")
				: null;
	}

	private <T> Binding bind(Control control, IObservableValue target, IObservableValue<T> value,
			Function<T, IStatus>[] validators) {
		Strategy toModel = new Strategy(validators);
		return decorate(control, toModel.recheck(bindValue(target, value, toModel, null)));
	}

	private static Binding decorate(Control control, Binding binding) {
		decorate(control, binding.getValidationStatus());
		return binding;
	}

	private static void decorate(Control control, IObservableValue<IStatus> status) {
		ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
		decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage());
		ISideEffect.create(() -> {
			IStatus value = status.getValue();
			if (control.isDisposed()) {
				return;
			}
			if (value == null || value.isOK()) {
				decoration.hide();
			} else {
				decoration.setDescriptionText(value.getMessage());
				decoration.show();
			}
		});
	}

	/**
	 * Checks the value with the validators, and again when an observable that they read changes;
	 * a value that passes then goes to the model.
	 */
	private static final class Strategy extends UpdateValueStrategy implements IChangeListener {

		private final Function[] validators;

		private final Set<IObservable> read = new HashSet<>();

		private Binding binding;

		Strategy(Function[] validators) {
			this.validators = validators;
			setAfterConvertValidator(this::check);
		}

		Binding recheck(Binding binding) {
			this.binding = binding;
			return binding;
		}

		private IStatus check(Object value) {
			IStatus[] result = { ValidationStatus.ok() };
			IObservable[] observables = ObservableTracker.runAndMonitor(() -> {
				for (Function validator : validators) {
					IStatus status = validator == null ? null : (IStatus) validator.apply(value);
					if (status != null && !status.isOK()) {
						result[0] = status;
						return;
					}
				}
			}, null, null);
			for (IObservable observable : observables) {
				if (read.add(observable)) {
					observable.addChangeListener(this);
				}
			}
			return result[0];
		}

		@Override
		public void handleChange(ChangeEvent event) {
			if (binding != null && !binding.isDisposed()) {
				binding.updateTargetToModel();
			}
		}
	}

	private static final class RuleValidator extends MultiValidator {

		private final java.util.function.Supplier<IStatus> rule;

		RuleValidator(java.util.function.Supplier<IStatus> rule) {
			this.rule = rule;
		}

		@Override
		protected IStatus validate() {
			IStatus status = rule.get();
			return status == null ? ValidationStatus.ok() : status;
		}

		void recheck() {
			revalidate();
		}
	}
}
