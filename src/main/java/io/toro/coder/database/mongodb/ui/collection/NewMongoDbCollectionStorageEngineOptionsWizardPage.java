/*
 * Builds a wizard page that takes storage engine options either as JSON typed into an embedded
 * Mongo query editor or as a path or URL chosen in a file browser. Radio buttons bound to
 * textSource and fileSource decide which control a stack layout shows. A side effect swaps that
 * control and refreshes validation when the choice changes. The chosen kind and both values are
 * read afterwards through getSource, getText and getUrl.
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
public class NewMongoDbCollectionStorageEngineOptionsWizardPage extends AbstractCoderWizardPage {

  /**
   * Holds every binding of the page; createPage attaches it to the page through WizardPageSupport
   * so its status sets the page's messages.
   */
  @Extension
  private final DataBindingContext dataBinding = new DataBindingContext();

  public enum Source {
    TEXT, FILE
  }

  /**
   * Starts as "{}", the same text the editor opens with, so leaving the Text source untouched
   * yields an empty JSON object.
   */
  private final IObservableValue<String> storageEngineOptions =
      new WritableValue<String>("{}", String.class);
  /**
   * Created without a value and bound to the file browser's text control in createPage.
   */
  private final IObservableValue<String> storageEngineOptionsUrl = new WritableValue<String>();

  /**
   * Text is selected at start and File is not, so getSource reports TEXT before any radio click.
   */
  private final IObservableValue<Boolean> textSource = new WritableValue<Boolean>(true, Boolean.class);
  private final IObservableValue<Boolean> fileSource = new WritableValue<Boolean>(false, Boolean.class);

  public NewMongoDbCollectionStorageEngineOptionsWizardPage() {
    super(
        MongoDbMessages.mongodbCollectionWizardTitle(),
        MongoDbMessages.mongodbCollectionWizardTitle(),
        MongoDbMessages.mongodbCollectionStorageEngineOptionsWizardPageDesc());
  }

  @Override
  public Composite createPage(final Composite parent) {
    Composite page = Controls.newComposite(parent, composite -> {
      Controls.fillGridLayout(composite);
      Controls.grabBoth(Controls.fillGridData(composite));
      Controls.newComposite(composite, sourceRow -> {
        Controls.fillGridLayout(sourceRow, 3);
        // Both menu entries run the same reset, which decides at run time which value to clear
        // from the currently selected radio.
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
          fileBrowseCtl.setMessage("Storage engine options file...");
          // Produces null (valid) unless File is selected, the browser field is not blank and
          // isValidFileOrUrl is false; with Text selected, any path text is accepted.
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
              storageEngineOptionsUrl,
              statusFunction);
        });
        // Keying the stack by Source lets refresh show a control from getSource's result directly.
        stackLayout.put(Source.FILE, fileBrowse);
        // DSL options for the embedded editor with parameters turned off, given to the viewer as
        // its single adapter.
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
          // The prefix and suffix are empty, so the editable region is the whole document and
          // starts as "{}", in line with storageEngineOptions.
          editor.createPartialEditor(
              "",
              "{}",
              "",
              false);
          SourceViewerFactory.adjustRulers(editor.getViewer());
          StyledText textWidget = editor.getViewer().getTextWidget();
          textWidget.setFont(JFaceResources.getTextFont());
          dataBinding.bindDelayed(editor.getViewer(), storageEngineOptions);
          stackLayout.put(Source.TEXT, editor.getViewer().getControl());
        });
        // refresh reads both radio flags through getSource, so the ISideEffect built from it
        // reruns on every radio change, bringing the matching control to the top and revalidating.
        final Runnable refresh = ()->{
          stackLayout.setTopControl(getSource());
          dataBinding.refreshValidationStatus();
        };
        ISideEffect.create(Controls.guard(sourceStack, refresh));
      });
    });
    WizardPageSupport.create(this, dataBinding);
    // An initial refresh after WizardPageSupport is attached makes the page reflect the status of
    // its default values when first shown.
    dataBinding.refreshValidationStatus();
    return page;
  }

  public String getText() {
    return storageEngineOptions.getValue();
  }

  public String getUrl() {
    return storageEngineOptionsUrl.getValue();
  }

  /**
   * Gives TEXT if the text flag is true, otherwise FILE if the file flag is true, otherwise null.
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
   * Resets only the selected source: the editor value back to "{}" or the URL to an empty string.
   */
  private void resetSourceValue() {
    Boolean textSelected = this.textSource.getValue();
    if (textSelected) {
      this.storageEngineOptions.setValue("{}");
    } else {
      this.storageEngineOptionsUrl.setValue("");
    }
  }

}
