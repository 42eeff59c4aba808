// Replacement for Xtext's document (the Xtext UI bundles are not served): a plain JFace document without validation.
package org.eclipse.xtext.ui.editor.model;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.Document;

public class XtextDocument extends Document {

	/**
	 * This replacement does not validate, so there is no validation job.
	 */
	public Job getValidationJob() {
		return null;
	}
}
