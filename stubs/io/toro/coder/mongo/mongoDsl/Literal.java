// Stand-in for the query language's document model: a scalar value.
package io.toro.coder.mongo.mongoDsl;

public interface Literal extends Value {
}
