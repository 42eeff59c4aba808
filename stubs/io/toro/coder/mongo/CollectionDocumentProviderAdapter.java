// Stand-in for the query language's adapter that hands an embedded editor the collection's sample document.
package io.toro.coder.mongo;

import java.util.function.Supplier;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

public final class CollectionDocumentProviderAdapter extends AdapterImpl {

	private final Supplier<? extends io.toro.coder.mongo.mongoDsl.Object> document;

	private CollectionDocumentProviderAdapter(Supplier<? extends io.toro.coder.mongo.mongoDsl.Object> document) {
		this.document = document;
	}

	public static CollectionDocumentProviderAdapter create(Supplier<? extends io.toro.coder.mongo.mongoDsl.Object> document) {
		return new CollectionDocumentProviderAdapter(document);
	}

	public io.toro.coder.mongo.mongoDsl.Object getDocument() {
		return document.get();
	}
}
