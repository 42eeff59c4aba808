// Stand-in for the IDE's database query: the connection and the query text, as observables.
package io.toro.coder.database.ui.query;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;

public abstract class DatabaseQuery<Q extends DatabaseQuery<Q>> {

	private final IObservableValue<String> connection = new WritableValue<>(null, String.class);

	private final IObservableValue<String> query = new WritableValue<>(null, String.class);

	public abstract Q copy();

	public IObservableValue<String> connection() {
		return connection;
	}

	public String getConnection() {
		return connection.getValue();
	}

	public void setConnection(String connection) {
		this.connection.setValue(connection);
	}

	public IObservableValue<String> query() {
		return query;
	}

	public String getQuery() {
		return query.getValue();
	}

	public void setQuery(String query) {
		this.query.setValue(query);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DatabaseQuery<?> other = (DatabaseQuery<?>) obj;
		return Objects.equals(getConnection(), other.getConnection()) && Objects.equals(getQuery(), other.getQuery());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getConnection(), getQuery());
	}

	/**
	 * Writes every observable property of the query as a line "name=value".
	 */
	public void store(Writer writer) throws IOException {
		Properties properties = new Properties();
		for (Method method : properties(getClass())) {
			Object value = observable(this, method).getValue();
			if (value != null) {
				properties.setProperty(method.getName(), value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
			}
		}
		java.io.StringWriter text = new java.io.StringWriter();
		properties.store(text, null);
		// without the date line that Properties writes first
		writer.write(text.toString().substring(text.toString().indexOf('\n') + 1));
	}

	/**
	 * Reads a query of the given class from what store wrote; a property it lacks keeps its default.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <Q extends DatabaseQuery<Q>> Q load(Class<Q> type, Reader reader) throws IOException {
		Properties properties = new Properties();
		properties.load(reader);
		try {
			Q query = type.getConstructor().newInstance();
			for (Method method : properties(type)) {
				String text = properties.getProperty(method.getName());
				IObservableValue observable = observable(query, method);
				Object valueType = observable.getValueType();
				if (text == null) {
					continue;
				} else if (valueType == Boolean.class) {
					observable.setValue(Boolean.valueOf(text));
				} else if (valueType instanceof Class && ((Class<?>) valueType).isEnum()) {
					observable.setValue(Enum.valueOf((Class) valueType, text));
				} else {
					observable.setValue(text);
				}
			}
			return query;
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	private static java.util.List<Method> properties(Class<?> type) {
		java.util.List<Method> result = new java.util.ArrayList<>();
		for (Method method : type.getMethods()) {
			if (method.getParameterCount() == 0 && method.getReturnType() == IObservableValue.class) {
				result.add(method);
			}
		}
		return result;
	}

	private static IObservableValue<?> observable(Object query, Method method) {
		try {
			return (IObservableValue<?>) method.invoke(query);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
