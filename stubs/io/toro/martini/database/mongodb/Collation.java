// Stand-in for the integration server's collation options of a new collection.
package io.toro.martini.database.mongodb;

public final class Collation {

	public enum Alternate {
		NON_IGNORABLE("non-ignorable"), SHIFTED("shifted");

		private final String value;

		Alternate(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum CaseFirst {
		UPPER("upper"), LOWER("lower"), OFF("off");

		private final String value;

		CaseFirst(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum MaxVariable {
		PUNCT("punct"), SPACE("space");

		private final String value;

		MaxVariable(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public enum Strength {
		PRIMARY(1), SECONDARY(2), TERTIARY(3), QUATERNARY(4), IDENTICAL(5);

		private final int value;

		Strength(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private String locale;
	private Boolean caseLevel;
	private CaseFirst caseFirst;
	private Strength strength;
	private Boolean numericOrdering;
	private Alternate alternate;
	private MaxVariable maxVariable;
	private Boolean normalization;
	private Boolean backwards;

	public static Builder builder() {
		return new Builder();
	}

	public String locale() {
		return locale;
	}

	public boolean caseLevel() {
		return Boolean.TRUE.equals(caseLevel);
	}

	public CaseFirst caseFirst() {
		return caseFirst;
	}

	public Strength strength() {
		return strength;
	}

	public boolean numericOrdering() {
		return Boolean.TRUE.equals(numericOrdering);
	}

	public Alternate alternate() {
		return alternate;
	}

	public MaxVariable maxVariable() {
		return maxVariable;
	}

	public boolean normalization() {
		return Boolean.TRUE.equals(normalization);
	}

	public boolean backwards() {
		return Boolean.TRUE.equals(backwards);
	}

	public static final class Builder {
		private final Collation collation = new Collation();

		public Builder locale(String locale) {
			collation.locale = locale;
			return this;
		}

		public Builder caseLevel(Boolean caseLevel) {
			collation.caseLevel = caseLevel;
			return this;
		}

		public Builder caseFirst(CaseFirst caseFirst) {
			collation.caseFirst = caseFirst;
			return this;
		}

		public Builder strength(Strength strength) {
			collation.strength = strength;
			return this;
		}

		public Builder numericOrdering(Boolean numericOrdering) {
			collation.numericOrdering = numericOrdering;
			return this;
		}

		public Builder alternate(Alternate alternate) {
			collation.alternate = alternate;
			return this;
		}

		public Builder maxVariable(MaxVariable maxVariable) {
			collation.maxVariable = maxVariable;
			return this;
		}

		public Builder normalization(Boolean normalization) {
			collation.normalization = normalization;
			return this;
		}

		public Builder backwards(Boolean backwards) {
			collation.backwards = backwards;
			return this;
		}

		public Collation build() {
			return collation;
		}
	}
}
