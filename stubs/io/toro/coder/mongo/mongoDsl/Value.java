// Stand-in for the query language's document model: a value.
package io.toro.coder.mongo.mongoDsl;

public interface Value extends Query {
}
