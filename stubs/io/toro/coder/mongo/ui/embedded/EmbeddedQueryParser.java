// Stand-in for the query language's parser: reads the shell's JSON form into the document model.
package io.toro.coder.mongo.ui.embedded;

import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.BooleanLiteral;
import io.toro.coder.mongo.mongoDsl.BsonDataType;
import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.mongoDsl.MongoDslFactory;
import io.toro.coder.mongo.mongoDsl.NumberLiteral;
import io.toro.coder.mongo.mongoDsl.Query;
import io.toro.coder.mongo.mongoDsl.StringLiteral;
import io.toro.coder.mongo.mongoDsl.Value;

public class EmbeddedQueryParser {

	private static final MongoDslFactory FACTORY = MongoDslFactory.eINSTANCE;

	private String text;

	private int position;

	private Value root;

	/**
	 * Parses one value, e.g. {a: 1, "b": ObjectId("..."), c: [true, null, undefined]}. Like an
	 * error-recovering parser, text it cannot read gives what was read up to the error, and an
	 * empty document when that is nothing.
	 */
	public synchronized Query parse(String text) {
		this.text = text == null ? "" : text;
		this.position = 0;
		this.root = null;
		try {
			Value value = value();
			skipWhitespace();
			return value;
		} catch (RuntimeException e) {
			return root != null ? root : FACTORY.createObject();
		}
	}

	private Value value() {
		skipWhitespace();
		char next = peek();
		if (next == '{') {
			return object();
		}
		if (next == '[') {
			return array();
		}
		if (next == '"' || next == '\'') {
			StringLiteral literal = FACTORY.createStringLiteral();
			literal.setValue(string());
			return track(literal);
		}
		if (next == '-' || next == '+' || next == '.' || Character.isDigit(next)) {
			NumberLiteral literal = FACTORY.createNumberLiteral();
			literal.setValue(number());
			return track(literal);
		}
		String name = identifier();
		switch (name) {
		case "true":
		case "false":
			BooleanLiteral literal = FACTORY.createBooleanLiteral();
			literal.setIsTrue(name.equals("true"));
			return track(literal);
		case "null":
			return track(FACTORY.createNullLiteral());
		case "undefined":
			return track(FACTORY.createUndefinedLiteral());
		default:
			BsonDataType type = FACTORY.createBsonDataType();
			type.setName(name);
			track(type);
			expect('(');
			if (!consume(')')) {
				do {
					type.getParameters().add(value());
				} while (consume(','));
				expect(')');
			}
			return type;
		}
	}

	private io.toro.coder.mongo.mongoDsl.Object object() {
		io.toro.coder.mongo.mongoDsl.Object object = track(FACTORY.createObject());
		expect('{');
		while (!consume('}')) {
			skipWhitespace();
			Element element = FACTORY.createElement();
			element.setField(FACTORY.createField());
			element.getField().setName(peek() == '"' || peek() == '\'' ? string() : identifier());
			expect(':');
			element.setValue(value());
			object.getElements().add(element);
			if (!consume(',')) {
				expect('}');
				break;
			}
		}
		return object;
	}

	private Array array() {
		Array array = track(FACTORY.createArray());
		expect('[');
		while (!consume(']')) {
			array.getValues().add(value());
			if (!consume(',')) {
				expect(']');
				break;
			}
		}
		return array;
	}

	private String string() {
		char quote = text.charAt(position++);
		StringBuilder result = new StringBuilder();
		while (true) {
			char c = next();
			if (c == quote) {
				return result.toString();
			}
			if (c == '\\') {
				char escaped = next();
				switch (escaped) {
				case 'n':
					result.append('\n');
					break;
				case 't':
					result.append('\t');
					break;
				case 'r':
					result.append('\r');
					break;
				case 'b':
					result.append('\b');
					break;
				case 'f':
					result.append('\f');
					break;
				case 'u':
					result.append((char) Integer.parseInt(text.substring(position, Math.min(position + 4, text.length())), 16));
					position += 4;
					break;
				default:
					result.append(escaped);
				}
			} else {
				result.append(c);
			}
		}
	}

	private String number() {
		int start = position;
		while (position < text.length() && "+-.0123456789eE".indexOf(text.charAt(position)) >= 0) {
			position++;
		}
		String number = text.substring(start, position);
		try {
			Double.parseDouble(number);
		} catch (NumberFormatException e) {
			throw new IllegalStateException("Not a number: " + number);
		}
		return number;
	}

	private String identifier() {
		skipWhitespace();
		int start = position;
		while (position < text.length()
				&& (Character.isLetterOrDigit(text.charAt(position)) || "_$.".indexOf(text.charAt(position)) >= 0)) {
			position++;
		}
		if (start == position) {
			throw new IllegalStateException("Unexpected input at " + position);
		}
		return text.substring(start, position);
	}

	private <T extends Value> T track(T value) {
		if (root == null) {
			root = value;
		}
		return value;
	}

	private boolean consume(char c) {
		skipWhitespace();
		if (position < text.length() && text.charAt(position) == c) {
			position++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!consume(c)) {
			throw new IllegalStateException("'" + c + "' expected at " + position);
		}
	}

	private char peek() {
		if (position >= text.length()) {
			throw new IllegalStateException("Unexpected end");
		}
		return text.charAt(position);
	}

	private char next() {
		char c = peek();
		position++;
		return c;
	}

	private void skipWhitespace() {
		while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
			position++;
		}
	}
}
