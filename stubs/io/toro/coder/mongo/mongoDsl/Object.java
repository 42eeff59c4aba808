// Stand-in for the query language's document model: a document, its fields in order.
package io.toro.coder.mongo.mongoDsl;

import org.eclipse.emf.common.util.EList;

public interface Object extends Value {

	EList<Element> getElements();
}
