// Stand-in for the integration server's description of one MongoDB query.
package io.toro.martini.database.mongodb;

public final class QueryConfiguration {

	public enum Type {
		FIND, INSERT, REPLACE_ONE, UPDATE_ONE, UPDATE_MANY, DELETE_ONE, DELETE_MANY, AGGREGATE
	}

	private Type type;
	private String filter;
	private String projection;
	private String insert;
	private String update;
	private String aggregation;
	private Boolean upsert;

	public static Builder builder() {
		return new Builder();
	}

	public Type type() {
		return type;
	}

	public String filter() {
		return filter;
	}

	public String projection() {
		return projection;
	}

	public String insert() {
		return insert;
	}

	public String update() {
		return update;
	}

	public String aggregation() {
		return aggregation;
	}

	public boolean upsert() {
		return Boolean.TRUE.equals(upsert);
	}

	public static final class Builder {
		private final QueryConfiguration configuration = new QueryConfiguration();

		public Builder type(Type type) {
			configuration.type = type;
			return this;
		}

		public Builder filter(String filter) {
			configuration.filter = filter;
			return this;
		}

		public Builder projection(String projection) {
			configuration.projection = projection;
			return this;
		}

		public Builder insert(String insert) {
			configuration.insert = insert;
			return this;
		}

		public Builder update(String update) {
			configuration.update = update;
			return this;
		}

		public Builder aggregation(String aggregation) {
			configuration.aggregation = aggregation;
			return this;
		}

		public Builder upsert(Boolean upsert) {
			configuration.upsert = upsert;
			return this;
		}

		public QueryConfiguration build() {
			return configuration;
		}
	}
}
