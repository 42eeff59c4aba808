// Stand-in for the IDE's common messages.
package io.toro.coder.messages;

public final class Messages {

	private Messages() {
	}

	public static String add() {
		return "Add";
	}

	public static String delete() {
		return "Delete";
	}

	public static String edit() {
		return "Edit";
	}

	public static String generalConfig() {
		return "General Configuration";
	}

	public static String cannotBeBlank(String name) {
		return name + " cannot be blank.";
	}

	public static String invalidFileOrUrl() {
		return "Not an existing file or a valid URL.";
	}
}
