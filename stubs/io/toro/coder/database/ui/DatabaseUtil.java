// Stand-in for the IDE's database helpers; the host ships no art files, so there is no image.
package io.toro.coder.database.ui;

import io.toro.martini.database.Database;

import org.eclipse.swt.graphics.Image;

public final class DatabaseUtil {

	private DatabaseUtil() {
	}

	public static Image getDatabaseImage(Database.Type type, Database.Status status) {
		return null;
	}
}
