// Stand-in for the query language's document model: a data type such as ObjectId("...") or ISODate("...").
package io.toro.coder.mongo.mongoDsl;

import org.eclipse.emf.common.util.EList;

public interface BsonDataType extends Literal {

	String getName();

	void setName(String name);

	EList<Value> getParameters();
}
