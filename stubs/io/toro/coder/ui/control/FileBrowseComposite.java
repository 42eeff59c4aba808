// Stand-in for the IDE's file field: a text with a Browse button that opens a file dialog.
package io.toro.coder.ui.control;

import io.toro.coder.ui.util.ValidationUtil;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FileBrowseComposite extends Composite {

	private final Text text;

	private String[] extensions = { "*.*" };

	private String[] names = { "All (*.*)" };

	public FileBrowseComposite(Composite parent, int style, Shell shell) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button browse = new Button(this, SWT.PUSH);
		browse.setText("Browse...");
		browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(event -> {
			FileDialog dialog = new FileDialog(shell, SWT.OPEN);
			dialog.setFilterExtensions(extensions);
			dialog.setFilterNames(names);
			String path = dialog.open();
			if (path != null) {
				text.setText(path);
			}
		}));
	}

	/**
	 * Pairs of a filter pattern and the name shown for it.
	 */
	public void setExtensionsAndNames(String[] extensionsAndNames) {
		extensions = new String[extensionsAndNames.length / 2];
		names = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			extensions[i] = extensionsAndNames[2 * i];
			names[i] = extensionsAndNames[2 * i + 1];
		}
	}

	public void setMessage(String message) {
		text.setMessage(message);
	}

	public String getText() {
		return text.getText();
	}

	public Text getTextControl() {
		return text;
	}

	/**
	 * Whether the text names an existing file or is a valid URL.
	 */
	public boolean isValidFileOrUrl() {
		String value = getText();
		try {
			return Files.isRegularFile(Paths.get(value)) || ValidationUtil.isValidURL(value);
		} catch (InvalidPathException e) {
			return ValidationUtil.isValidURL(value);
		}
	}
}
