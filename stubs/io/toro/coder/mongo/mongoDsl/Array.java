// Stand-in for the query language's document model: an array.
package io.toro.coder.mongo.mongoDsl;

import org.eclipse.emf.common.util.EList;

public interface Array extends Value {

	EList<Value> getValues();
}
