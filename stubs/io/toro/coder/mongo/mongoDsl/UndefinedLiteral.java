// Stand-in for the query language's document model: undefined.
package io.toro.coder.mongo.mongoDsl;

public interface UndefinedLiteral extends Literal {
}
