// Stand-in for the query language's document model: a string.
package io.toro.coder.mongo.mongoDsl;

public interface StringLiteral extends Literal {

	String getValue();

	void setValue(String value);
}
