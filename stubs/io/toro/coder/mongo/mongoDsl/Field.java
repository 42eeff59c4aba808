// Stand-in for the query language's document model: the name of a document's field.
package io.toro.coder.mongo.mongoDsl;

public interface Field extends org.eclipse.emf.ecore.EObject {

	String getName();

	void setName(String name);
}
