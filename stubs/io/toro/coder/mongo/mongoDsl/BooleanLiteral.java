// Stand-in for the query language's document model: true or false.
package io.toro.coder.mongo.mongoDsl;

public interface BooleanLiteral extends Literal {

	boolean isIsTrue();

	void setIsTrue(boolean isTrue);
}
