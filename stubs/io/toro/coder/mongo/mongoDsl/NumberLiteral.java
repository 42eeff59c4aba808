// Stand-in for the query language's document model: a number, as written.
package io.toro.coder.mongo.mongoDsl;

public interface NumberLiteral extends Literal {

	String getValue();

	void setValue(String value);
}
