// Stand-in for the integration server's query results: documents in the shell's JSON form.
package io.toro.martini.database.mongodb;

import java.util.Iterator;
import java.util.List;

public final class MongoDbQueryResults implements Iterable<String> {

	private final List<String> items;

	public MongoDbQueryResults(List<String> items) {
		this.items = List.copyOf(items);
	}

	public List<String> items() {
		return items;
	}

	@Override
	public Iterator<String> iterator() {
		return items.iterator();
	}
}
