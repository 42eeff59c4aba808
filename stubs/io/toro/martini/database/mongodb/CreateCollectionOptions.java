// Stand-in for the integration server's options of a new collection.
package io.toro.martini.database.mongodb;

public final class CreateCollectionOptions {

	private Boolean capped;
	private Long maxDocuments;
	private Long sizeInBytes;
	private Collation collation;
	private ValidationOptions validationOptions;
	private String storageEngineOptions;
	private String indexOptionDefaults;

	public static Builder builder() {
		return new Builder();
	}

	public boolean capped() {
		return Boolean.TRUE.equals(capped);
	}

	public long maxDocuments() {
		return maxDocuments == null ? 0 : maxDocuments;
	}

	public long sizeInBytes() {
		return sizeInBytes == null ? 0 : sizeInBytes;
	}

	public Collation collation() {
		return collation;
	}

	public ValidationOptions validationOptions() {
		return validationOptions;
	}

	public String storageEngineOptions() {
		return storageEngineOptions;
	}

	public String indexOptionDefaults() {
		return indexOptionDefaults;
	}

	public static final class Builder {
		private final CreateCollectionOptions options = new CreateCollectionOptions();

		public Builder capped(Boolean capped) {
			options.capped = capped;
			return this;
		}

		public Builder maxDocuments(Long maxDocuments) {
			options.maxDocuments = maxDocuments;
			return this;
		}

		public Builder sizeInBytes(Long sizeInBytes) {
			options.sizeInBytes = sizeInBytes;
			return this;
		}

		public Builder collation(Collation collation) {
			options.collation = collation;
			return this;
		}

		public Builder validationOptions(ValidationOptions validationOptions) {
			options.validationOptions = validationOptions;
			return this;
		}

		public Builder storageEngineOptions(String storageEngineOptions) {
			options.storageEngineOptions = storageEngineOptions;
			return this;
		}

		public Builder indexOptionDefaults(String indexOptionDefaults) {
			options.indexOptionDefaults = indexOptionDefaults;
			return this;
		}

		public CreateCollectionOptions build() {
			return options;
		}
	}
}
