// Stand-in for the query language's label helpers: the display type and value of a document value.
package io.toro.coder.mongo.ui.labeling;

import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.BooleanLiteral;
import io.toro.coder.mongo.mongoDsl.BsonDataType;
import io.toro.coder.mongo.mongoDsl.Literal;
import io.toro.coder.mongo.mongoDsl.NullLiteral;
import io.toro.coder.mongo.mongoDsl.NumberLiteral;
import io.toro.coder.mongo.mongoDsl.StringLiteral;
import io.toro.coder.mongo.mongoDsl.UndefinedLiteral;
import io.toro.coder.mongo.mongoDsl.Value;

import java.util.stream.Collectors;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public final class MongoDslLabelProvider {

	private MongoDslLabelProvider() {
	}

	/**
	 * "Object", "Array", "String", "Number", "Boolean", "Null", "Undefined", or a data type's name
	 * such as "ObjectId"; null for null.
	 */
	public static String getDisplayType(Value value) {
		if (value instanceof io.toro.coder.mongo.mongoDsl.Object) {
			return "Object";
		}
		if (value instanceof Array) {
			return "Array";
		}
		if (value instanceof StringLiteral) {
			return "String";
		}
		if (value instanceof NumberLiteral) {
			return "Number";
		}
		if (value instanceof BooleanLiteral) {
			return "Boolean";
		}
		if (value instanceof NullLiteral) {
			return "Null";
		}
		if (value instanceof UndefinedLiteral) {
			return "Undefined";
		}
		if (value instanceof BsonDataType) {
			return ((BsonDataType) value).getName();
		}
		return null;
	}

	/**
	 * A literal's value as text, a data type as written, and a size for objects and arrays; empty
	 * for null.
	 */
	public static String getDisplayValue(Value value) {
		if (value instanceof io.toro.coder.mongo.mongoDsl.Object) {
			int size = ((io.toro.coder.mongo.mongoDsl.Object) value).getElements().size();
			return "{ " + size + (size == 1 ? " field }" : " fields }");
		}
		if (value instanceof Array) {
			int size = ((Array) value).getValues().size();
			return "[ " + size + (size == 1 ? " item ]" : " items ]");
		}
		if (value instanceof StringLiteral) {
			return ((StringLiteral) value).getValue();
		}
		if (value instanceof Literal) {
			return getLiteralText((Literal) value);
		}
		return "";
	}

	public static StyledString getStyledDisplayValue(Value value) {
		boolean container = value instanceof io.toro.coder.mongo.mongoDsl.Object || value instanceof Array;
		return new StyledString(getDisplayValue(value), container ? StyledString.QUALIFIER_STYLER : null);
	}

	/**
	 * The literal as the shell writes it, e.g. "a", 1, true, ObjectId("...").
	 */
	public static String getLiteralText(Literal literal) {
		if (literal instanceof StringLiteral) {
			String text = ((StringLiteral) literal).getValue();
			return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		if (literal instanceof NumberLiteral) {
			return ((NumberLiteral) literal).getValue();
		}
		if (literal instanceof BooleanLiteral) {
			return String.valueOf(((BooleanLiteral) literal).isIsTrue());
		}
		if (literal instanceof NullLiteral) {
			return "null";
		}
		if (literal instanceof UndefinedLiteral) {
			return "undefined";
		}
		BsonDataType type = (BsonDataType) literal;
		return type.getName() + type.getParameters().stream()
				.map(it -> it instanceof Literal ? getLiteralText((Literal) it) : getDisplayValue(it))
				.collect(Collectors.joining(", ", "(", ")"));
	}

	/**
	 * No art files ship with the host, so there is no image.
	 */
	public static Image toImage(Object element) {
		return null;
	}
}
