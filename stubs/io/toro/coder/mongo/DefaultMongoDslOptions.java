// Stand-in for the query language's options: which kind of text an embedded editor holds.
package io.toro.coder.mongo;

import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

public final class DefaultMongoDslOptions {

	private final Builder values;

	private DefaultMongoDslOptions(Builder values) {
		this.values = values;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static DefaultMongoDslOptions build(Procedure1<? super Builder> configure) {
		Builder builder = builder();
		configure.apply(builder);
		return builder.build();
	}

	public boolean isParameterAllowed() {
		return values.parameterAllowed;
	}

	public static final class Builder {
		private boolean parameterAllowed = true;
		private boolean filter;
		private boolean insert;
		private boolean update;
		private boolean projection;
		private boolean aggregate;

		public Builder parameterAllowed(boolean parameterAllowed) {
			this.parameterAllowed = parameterAllowed;
			return this;
		}

		public void setFilter(boolean filter) {
			this.filter = filter;
		}

		public void setInsert(boolean insert) {
			this.insert = insert;
		}

		public void setUpdate(boolean update) {
			this.update = update;
		}

		public void setProjection(boolean projection) {
			this.projection = projection;
		}

		public void setAggregate(boolean aggregate) {
			this.aggregate = aggregate;
		}

		public DefaultMongoDslOptions build() {
			return new DefaultMongoDslOptions(this);
		}
	}
}
