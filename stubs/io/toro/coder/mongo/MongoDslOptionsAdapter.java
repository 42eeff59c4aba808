// Stand-in for the query language's adapter that hands an embedded editor its options.
package io.toro.coder.mongo;

import org.eclipse.emf.common.notify.impl.AdapterImpl;

public final class MongoDslOptionsAdapter extends AdapterImpl {

	private final DefaultMongoDslOptions options;

	private MongoDslOptionsAdapter(DefaultMongoDslOptions options) {
		this.options = options;
	}

	public static MongoDslOptionsAdapter create(DefaultMongoDslOptions options) {
		return new MongoDslOptionsAdapter(options);
	}

	public DefaultMongoDslOptions getOptions() {
		return options;
	}
}
