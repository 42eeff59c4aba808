// Stand-in for the query language's document model: null.
package io.toro.coder.mongo.mongoDsl;

public interface NullLiteral extends Literal {
}
