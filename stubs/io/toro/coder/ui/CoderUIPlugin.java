// Stand-in for the IDE's UI plug-in; the host ships no art files, so there are no images.
package io.toro.coder.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CoderUIPlugin extends AbstractUIPlugin {

	private static final CoderUIPlugin INSTANCE = new CoderUIPlugin();

	public static CoderUIPlugin getInstance() {
		return INSTANCE;
	}

	public static Image getImage(String name) {
		return null;
	}

	public static Image toImage(String name) {
		return null;
	}

	public static Image getImageWithOverlay(String name, String overlay, int quadrant) {
		return null;
	}

	public static ImageDescriptor getImageDescriptor(String name) {
		return null;
	}
}
