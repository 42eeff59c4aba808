// Stand-in for the IDE's extension point of database types.
package io.toro.coder.database.ui;

import io.toro.martini.database.Database;

public interface IntegrateDatabaseSupport {

	Database.Type getType();

	String getEditorId();

	Database<?> newDatabase(String name);
}
