// Stand-in for the IDE's UI plug-in; the host ships no art files, so an image is the initial of its name.
package io.toro.coder.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CoderUIPlugin extends AbstractUIPlugin {

	private static final CoderUIPlugin INSTANCE = new CoderUIPlugin();

	private static final Map<String, Image> IMAGES = new HashMap<>();

	public static CoderUIPlugin getInstance() {
		return INSTANCE;
	}

	/**
	 * A 16 by 16 image that shows the name's initial, e.g. "A" for "add".
	 */
	public static Image getImage(String name) {
		return IMAGES.computeIfAbsent(name, key -> {
			Display display = Display.getCurrent();
			Image image = new Image(display, 16, 16);
			GC gc = new GC(image);
			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(0, 0, 16, 16);
			gc.drawText(key.substring(0, 1).toUpperCase(), 4, 1, true);
			gc.dispose();
			return image;
		});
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
