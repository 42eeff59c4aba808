// Stand-in for the integration server's document validation options of a new collection.
package io.toro.martini.database.mongodb;

public final class ValidationOptions {

	public enum ValidationAction {
		ERROR, WARN
	}

	public enum ValidationLevel {
		OFF, STRICT, MODERATE
	}

	private String validator;
	private ValidationAction validationAction;
	private ValidationLevel validationLevel;

	public static Builder builder() {
		return new Builder();
	}

	public String validator() {
		return validator;
	}

	public ValidationAction validationAction() {
		return validationAction;
	}

	public ValidationLevel validationLevel() {
		return validationLevel;
	}

	public static final class Builder {
		private final ValidationOptions options = new ValidationOptions();

		public Builder validator(String validator) {
			options.validator = validator;
			return this;
		}

		public Builder validationAction(ValidationAction validationAction) {
			options.validationAction = validationAction;
			return this;
		}

		public Builder validationLevel(ValidationLevel validationLevel) {
			options.validationLevel = validationLevel;
			return this;
		}

		public ValidationOptions build() {
			return options;
		}
	}
}
