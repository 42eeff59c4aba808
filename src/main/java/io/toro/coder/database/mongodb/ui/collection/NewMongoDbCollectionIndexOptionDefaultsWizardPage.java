/*
 * Builds a wizard page where the user gives index option defaults either as JSON typed into an
 * embedded Mongo query editor or as a file path or URL picked through a file browser. Two radio
 * buttons bound to textSource and fileSource choose which of the two controls a stack layout
 * shows. The editor text and the browser text are held in separate observables, which callers read
 * through getText, getUrl and getSource once createPage has built the controls.
 */
package io.toro.coder.database.mongodb.ui.collection;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.messages.Messages;
import io.toro.coder.mongo.DefaultMongoDslOptions;
import io.toro.coder.mongo.MongoDslOptionsAdapter;
import io.toro.coder.mongo.ui.embedded.EmbeddedMongoQueryViewerFactory;
import io.toro.coder.ui.control.FileBrowseComposite;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.control.SourceViewerFactory;
import io.toro.coder.ui.control.layout.StackLayout;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.util.Collections;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("PMD")
public class NewMongoDbCollectionIndexOptionDefaultsWizardPage extends AbstractCoderWizardPage {

  /**
   * Every binding on the page is registered here, and createPage hands this context to
   * WizardPageSupport so its validation status drives the page.
   */
  @Extension
  private final DataBindingContext dataBinding = new DataBindingContext();

  public enum Source {
    TEXT, FILE
  }

  /**
   * Starts as "{}", the same text the editor is created with, so an untouched Text source yields
   * an empty JSON object; resetSourceValue restores this value.
   */
  private final IObservableValue<String> indexOptionDefaults =
      new WritableValue<String>("{}", String.class);
  /**
   * Has no initial value; the file browser's text control is bound to it in createPage.
   */
  private final IObservableValue<String> indexOptionDefaultsUrl = new WritableValue<String>();

  /**
   * Text starts selected and File unselected, so getSource returns TEXT before the user touches
   * the radio buttons.
   */
  private final IObservableValue<Boolean> textSource = new WritableValue<Boolean>(true, Boolean.class);
  private final IObservableValue<Boolean> fileSource = new WritableValue<Boolean>(false, Boolean.class);

  public NewMongoDbCollectionIndexOptionDefaultsWizardPage() {
    super(
        MongoDbMessages.mongodbCollectionWizardTitle(),
        MongoDbMessages.mongodbCollectionWizardTitle(),
        MongoDbMessages.mongodbCollectionIndexOptionDefaultsWizardPageDesc());
  }

  @Override
  public Composite createPage(final Composite parent) {
    Composite page = Controls.newComposite(parent, composite -> {
      Controls.fillGridLayout(composite);
      Controls.grabBoth(Controls.fillGridData(composite));
      Controls.newComposite(composite, sourceRow -> {
        Controls.fillGridLayout(sourceRow, 3);
        // Both menu actions call the same method, which checks the selected source when it runs
        // and clears only that source's value.
        Procedures.Procedure0 resetText = ()->resetSourceValue();
        Procedures.Procedure0 resetFile = ()->resetSourceValue();
        Forms.resetMenu(
            Controls.newLabel(sourceRow, "Source:"),
            resetText, resetFile);
        dataBinding.bind(Controls.newRadioButton(sourceRow, "Text"), textSource);
        dataBinding.bind(Controls.newRadioButton(sourceRow, "File"), fileSource);
      });
      Controls.newComposite(composite, sourceStack -> {
        StackLayout<Source> stackLayout = new StackLayout<Source>(sourceStack);
        sourceStack.setLayout(stackLayout);
        Controls.grabBoth(Controls.fillGridData(sourceStack));
        final Shell shell = sourceStack.getShell();
        FileBrowseComposite fileBrowse = ObjectExtensions.operator_doubleArrow(
            new FileBrowseComposite(sourceStack, SWT.NULL, shell), fileBrowseCtl -> {
          Controls.hGrab(Controls.fillHGridData(fileBrowseCtl));
          fileBrowseCtl.setExtensionsAndNames( new String[] {
            "*.json", "JSON (*.json)",
            "*.*", "All (*.*)",
          });
          fileBrowseCtl.setMessage("Index option defaults file...");
          // Gives no error (null) unless File is the selected source, the field holds non-blank
          // text and the browser reports it is not a valid file or URL; for example, a blank field
          // with File selected passes.
          final Function<String, IStatus> statusFunction = (selectPath)->{
            IStatus status = null;
            if(getSource() == Source.FILE
                && StringUtils.isNotBlank(fileBrowseCtl.getText())
                && !fileBrowseCtl.isValidFileOrUrl()){
              status = ValidationStatus.error(Messages.invalidFileOrUrl());
            }
            return status;
          };
          dataBinding.bind(
              fileBrowseCtl.getTextControl(),
              indexOptionDefaultsUrl,
              statusFunction);
        });
        // The stack keys its controls by Source, which lets refresh pass getSource straight to
        // setTopControl.
        stackLayout.put(Source.FILE, fileBrowse);
        // Options for the embedded editor's DSL with parameters disallowed, passed to the viewer
        // as its only adapter.
        MongoDslOptionsAdapter dbObjectOptions = MongoDslOptionsAdapter.create(
            DefaultMongoDslOptions.builder()
              .parameterAllowed(false)
              .build());
        EmbeddedEditor queryViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(
            sourceStack,
            Collections.unmodifiableList(CollectionLiterals.<Adapter>newArrayList(dbObjectOptions)),
            builder -> {
              builder.showLineNumbers();
              builder.showErrorAndWarningAnnotations();
            });
        ObjectExtensions.operator_doubleArrow(queryViewer, editor->{
          // The empty prefix and suffix leave "{}" as the whole editable text, matching the
          // initial value of indexOptionDefaults.
          editor.createPartialEditor(
              "",
              "{}",
              "",
              false);
          SourceViewerFactory.adjustRulers(editor.getViewer());
          StyledText textWidget = editor.getViewer().getTextWidget();
          textWidget.setFont(JFaceResources.getTextFont());
          dataBinding.bindDelayed(editor.getViewer(), indexOptionDefaults);
          stackLayout.put(Source.TEXT, editor.getViewer().getControl());
        });
        // ISideEffect reruns its runnable when observables it read change, and refresh reads both
        // radio flags through getSource, so switching radios swaps the visible control and
        // rechecks validation.
        final Runnable refresh = ()->{
          stackLayout.setTopControl(getSource());
          dataBinding.refreshValidationStatus();
        };
        ISideEffect.create(Controls.guard(sourceStack, refresh));
      });
    });
    WizardPageSupport.create(this, dataBinding);
    // Refreshes once after WizardPageSupport is attached so the page shows the status of the
    // default values on first display.
    dataBinding.refreshValidationStatus();
    return page;
  }

  public String getText() {
    return indexOptionDefaults.getValue();
  }

  public String getUrl() {
    return indexOptionDefaultsUrl.getValue();
  }

  /**
   * Returns TEXT when the text flag is true, FILE when only the file flag is true, and null when
   * neither is set.
   */
  public Source getSource() {
    Source source = null;
    Boolean textSelected = textSource.getValue();
    if (textSelected) {
      source = Source.TEXT;
    } else {
      Source fileSourceValue = null;
      Boolean fileSelected = fileSource.getValue();
      if (fileSelected) {
        fileSourceValue = Source.FILE;
      }
      source = fileSourceValue;
    }
    return source;
  }

  /**
   * Clears whichever source is selected: the editor value goes back to "{}", the URL value to an
   * empty string.
   */
  private void resetSourceValue() {
    Boolean textSelected = this.textSource.getValue();
    if (textSelected) {
      this.indexOptionDefaults.setValue("{}");
    } else {
      this.indexOptionDefaultsUrl.setValue("");
    }
  }

}
