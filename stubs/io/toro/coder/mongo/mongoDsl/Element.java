// Stand-in for the query language's document model: one field of a document and its value.
package io.toro.coder.mongo.mongoDsl;

public interface Element extends org.eclipse.emf.ecore.EObject {

	Field getField();

	void setField(Field field);

	Value getValue();

	void setValue(Value value);
}
