// Stand-in for the query language's document model: a parsed query or document.
package io.toro.coder.mongo.mongoDsl;

public interface Query extends org.eclipse.emf.ecore.EObject {
}
