/*
 * Collects the validation options for a new MongoDB collection: a validation level and a
 * validation action from read-only combos, and a validator given either as text in an embedded
 * Mongo query editor or as a file or URL in a browse control. Each control is bound through the
 * shared dataBinding context to an observable field, and the public getters read those
 * observables, so a caller reads the user's choices from them once createPage has built the
 * controls. Two radio buttons set textSource and fileSource. A side effect derives the current
 * Source from them, shows the matching control and re-runs validation, so the file or URL check
 * only takes effect while FILE is selected.
 */
package io.toro.coder.database.mongodb.ui.collection;

import io.toro.coder.core.util.StringUtil;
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
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.mongodb.ValidationOptions;
import io.toro.martini.database.mongodb.ValidationOptions.ValidationAction;
import io.toro.martini.database.mongodb.ValidationOptions.ValidationLevel;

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
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditor;
import org.eclipse.xtext.ui.editor.embedded.EmbeddedEditorFactory;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class NewMongoDbCollectionValidationOptionsWizardPage extends AbstractCoderWizardPage {
  /**
   * The place the validator is read from; getValidatorSource derives it from the two radio
   * observables rather than storing it.
   */
  public enum Source {
    TEXT,
    
    FILE;
  }
  
  /**
   * One context holds every binding on the page, so WizardPageSupport and refreshValidationStatus
   * see the validation status of all fields together.
   */
  @Extension
  private final DataBindingContext dataBinding = new DataBindingContext();
  
  /**
   * Starts as "{}", the same as defaultValue's validator, and holds the text edited in the
   * embedded editor.
   */
  private final IObservableValue<String> validator = new WritableValue("{}", String.class);
  
  /**
   * Holds the path or URL typed or browsed in the file control; it has no initial value until the
   * binding writes one.
   */
  private final IObservableValue<String> validatorUrl = new WritableValue();
  
  private final IObservableValue<ValidationLevel> validationLevel = new WritableValue(ValidationLevel.STRICT, ValidationLevel.class);
  
  private final IObservableValue<ValidationAction> validationAction = new WritableValue(ValidationAction.ERROR, ValidationAction.class);
  
  /**
   * The two radio flags start with text selected, so getValidatorSource returns TEXT until the
   * user picks File.
   */
  private final IObservableValue<Boolean> textSource = new WritableValue(Boolean.valueOf(true), Boolean.class);
  
  private final IObservableValue<Boolean> fileSource = new WritableValue(Boolean.valueOf(false), Boolean.class);
  
  /**
   * Used as the target of the label resets; its values match the initial values of the observables
   * above, "{}", ERROR and STRICT.
   */
  private final ValidationOptions defaultValue = ValidationOptions.builder().validator("{}").validationAction(ValidationOptions.ValidationAction.ERROR).validationLevel(ValidationOptions.ValidationLevel.STRICT).build();
  
  public NewMongoDbCollectionValidationOptionsWizardPage() {
    super(MongoDbMessages.mongodbCollectionWizardTitle(), MongoDbMessages.mongodbCollectionWizardTitle(), MongoDbMessages.mongodbCollectionValidationOptionsWizardPageDesc());
  }
  
  @Override
  public Composite createPage(final Composite parent) {
    final Procedure1<Composite> _function = (Composite it) -> {
      Controls.fillGridLayout(it, 2);
      Controls.newLabel(it, "Validation Level:", 
        ((Procedure1<Label>) (Label it_1) -> {
          it_1.setToolTipText(MongoDbMessages.validationLevel());
          // Pairs the label with the default level STRICT and the observable it applies to, so a
          // reset from the label restores that default.
          Forms.reset(it_1, this.defaultValue.validationLevel(), this.validationLevel);
        }));
      Controls.newComboViewer(it, SWT.READ_ONLY | SWT.BORDER, 
        ((Procedure1<ComboViewer>) (ComboViewer it_1) -> {
          Controls.hGrab(Controls.fillHGridData(it_1.getControl()));
          it_1.setContentProvider(ArrayContentProvider.getInstance());
          Controls.labelProvider(it_1, ValidationOptions.ValidationLevel.class, 
            ((Procedure1<ConfigurableLabelProvider<ValidationOptions.ValidationLevel>>) (ConfigurableLabelProvider<ValidationOptions.ValidationLevel> it_2) -> {
              final Function1<ValidationOptions.ValidationLevel, String> _function_1 = (ValidationOptions.ValidationLevel it_3) -> {
                // The combo shows each constant through StringUtil.prettifyEnum instead of its raw
                // enum name.
                return StringUtil.prettifyEnum(it_3);
              };
              it_2.setText(_function_1);
            }));
          // The choices are every ValidationLevel constant, and the binding selects whichever one
          // the observable holds, STRICT at first.
          it_1.setInput(ValidationOptions.ValidationLevel.values());
          this.dataBinding.bind(it_1, this.validationLevel);
        }));
      Controls.newLabel(it, "Validation Action:", 
        ((Procedure1<Label>) (Label it_1) -> {
          it_1.setToolTipText(MongoDbMessages.validationAction());
          // As for the level, ties this label to the default action ERROR and the validationAction
          // observable.
          Forms.reset(it_1, this.defaultValue.validationAction(), this.validationAction);
        }));
      Controls.newComboViewer(it, SWT.READ_ONLY | SWT.BORDER, 
        ((Procedure1<ComboViewer>) (ComboViewer it_1) -> {
          Controls.hGrab(Controls.fillHGridData(it_1.getControl()));
          it_1.setContentProvider(ArrayContentProvider.getInstance());
          Controls.labelProvider(it_1, ValidationOptions.ValidationAction.class, 
            ((Procedure1<ConfigurableLabelProvider<ValidationOptions.ValidationAction>>) (ConfigurableLabelProvider<ValidationOptions.ValidationAction> it_2) -> {
              final Function1<ValidationOptions.ValidationAction, String> _function_1 = (ValidationOptions.ValidationAction it_3) -> {
                return StringUtil.prettifyEnum(it_3);
              };
              it_2.setText(_function_1);
            }));
          // Lists every ValidationAction constant; the bound observable decides which is selected.
          it_1.setInput(ValidationOptions.ValidationAction.values());
          this.dataBinding.bind(it_1, this.validationAction);
        }));
      Controls.newLabel(it, "Validator:", 
        ((Procedure1<Label>) (Label it_1) -> {
          Controls.topLeft(Controls.defaultGridData(it_1));
          it_1.setToolTipText(MongoDbMessages.validator());
          // Both reset callbacks run resetValidator, which resets whichever source is selected
          // when it is invoked, not the one selected when the menu was built.
          final Procedure0 _function_1 = () -> {
            this.resetValidator();
          };
          final Procedure0 _function_2 = () -> {
            this.resetValidator();
          };
          Forms.resetMenu(it_1, _function_1, _function_2);
          Forms.reset(it_1, this.defaultValue.validator(), this.validator);
        }));
      Controls.newComposite(it, 
        ((Procedure1<Composite>) (Composite it_1) -> {
          Controls.fillGridLayout(it_1);
          Controls.grabBoth(Controls.fillGridData(it_1));
          Controls.newComposite(it_1, 
            ((Procedure1<Composite>) (Composite it_2) -> {
              Controls.fillGridLayout(it_2, 2);
              DataBindingContext _dataBinding = this.dataBinding;
              Button _newRadioButton = Controls.newRadioButton(it_2, "Text");
              // Each radio button is bound to its own boolean, and the side effect below reacts
              // when either of these booleans changes.
              _dataBinding.bind(_newRadioButton, this.textSource);
              DataBindingContext _dataBinding_1 = this.dataBinding;
              Button _newRadioButton_1 = Controls.newRadioButton(it_2, "File");
              _dataBinding_1.bind(_newRadioButton_1, this.fileSource);
            }));
          Controls.newComposite(it_1, 
            ((Procedure1<Composite>) (Composite it_2) -> {
              // Keyed by Source, this layout shows one child at a time; FILE and TEXT are
              // registered below and setTopControl picks between them.
              final StackLayout<NewMongoDbCollectionValidationOptionsWizardPage.Source> stackLayout = new StackLayout<NewMongoDbCollectionValidationOptionsWizardPage.Source>(it_2);
              it_2.setLayout(stackLayout);
              Controls.grabBoth(Controls.fillGridData(it_2));
              final Procedure1<FileBrowseComposite> _function_3 = (FileBrowseComposite it_3) -> {
                Controls.hGrab(Controls.fillHGridData(it_3));
                // Entries come in pairs, a filter pattern followed by its display name, here JSON
                // files and all files.
                it_3.setExtensionsAndNames(new String[] { "*.json", "JSON (*.json)", "*.*", "All (*.*)" });
                it_3.setMessage("Validator file...");
                // Returns null, meaning no error, unless FILE is selected, the text is not blank
                // and it is not a valid file or URL. For example, a bad path while Text is
                // selected gives null, so a stale path cannot block the page.
                final Function<String, IStatus> _function_4 = (String it_4) -> {
                  IStatus _xblockexpression = null;
                  {
                    IStatus status = null;
                    if ((this.getValidatorSource() == NewMongoDbCollectionValidationOptionsWizardPage.Source.FILE)) {
                      boolean _isNotBlank = StringUtils.isNotBlank(it_3.getText());
                      if (_isNotBlank) {
                        boolean _isValidFileOrUrl = it_3.isValidFileOrUrl();
                        boolean _not = (!_isValidFileOrUrl);
                        if (_not) {
                          status = ValidationStatus.error(Messages.invalidFileOrUrl());
                        }
                      }
                    }
                    _xblockexpression = status;
                  }
                  return _xblockexpression;
                };
                // The validator function is passed with the binding, so it runs when the text is
                // validated and when refreshValidationStatus is called.
                this.dataBinding.bind(it_3.getTextControl(), this.validatorUrl, new Function[] { _function_4 });
              };
              FileBrowseComposite file = ObjectExtensions.<FileBrowseComposite>operator_doubleArrow(new FileBrowseComposite(it_2, SWT.NONE, it_2.getShell()), _function_3);
              stackLayout.put(NewMongoDbCollectionValidationOptionsWizardPage.Source.FILE, file);
              // The DSL options built here set parameterAllowed to false, and the adapter carries
              // them to the query viewer created next.
              final MongoDslOptionsAdapter adapter = MongoDslOptionsAdapter.create(DefaultMongoDslOptions.builder().parameterAllowed(false).build());
              final Procedure1<EmbeddedEditorFactory.Builder> _function_4 = (EmbeddedEditorFactory.Builder it_3) -> {
                it_3.showLineNumbers();
                it_3.showErrorAndWarningAnnotations();
              };
              // The adapter list is wrapped unmodifiable before being passed to the factory, which
              // builds an editor with line numbers and error and warning annotations.
              final EmbeddedEditor queryViewer = EmbeddedMongoQueryViewerFactory.newQueryViewer(it_2, Collections.<Adapter>unmodifiableList(CollectionLiterals.<Adapter>newArrayList(adapter)), _function_4);
              final Procedure1<EmbeddedEditor> _function_5 = (EmbeddedEditor it_3) -> {
                // Opens the editor with an editable part of "{}" and empty prefix and suffix,
                // matching the initial value of validator.
                it_3.createPartialEditor("", "{}", "", false);
                SourceViewerFactory.adjustRulers(it_3.getViewer());
                StyledText _textWidget = it_3.getViewer().getTextWidget();
                _textWidget.setFont(JFaceResources.getTextFont());
                // Links the editor's contents to the validator observable, so getValidator returns
                // what the user typed.
                this.dataBinding.bindDelayed(it_3.getViewer(), this.validator);
                // Registers the editor control under TEXT, the key setTopControl uses when text is
                // selected.
                stackLayout.put(NewMongoDbCollectionValidationOptionsWizardPage.Source.TEXT, it_3.getViewer().getControl());
              };
              ObjectExtensions.<EmbeddedEditor>operator_doubleArrow(queryViewer, _function_5);
              // Show the editor or file chooser matching the selected source whenever it changes
              final Runnable refresh = () -> {
                // getValidatorSource reads both radio observables, so the side effect re-runs
                // whenever either changes. Validation is refreshed because the file validator's
                // outcome depends on the selected source.
                stackLayout.setTopControl(this.getValidatorSource());
                this.dataBinding.refreshValidationStatus();
              };
              // The refresh is wrapped with Controls.guard on this composite before
              // ISideEffect.create, which also runs it once and so shows the TEXT editor first.
              ISideEffect.create(Controls.<Composite>guard(it_2, refresh));
            }));
        }));
    };
    final Composite page = Controls.newComposite(parent, _function);
    // Created after every binding exists, so the page message and completion follow the context's
    // combined validation status.
    WizardPageSupport.create(this, this.dataBinding);
    // Evaluates every validator once before the page is shown, without waiting for user input.
    this.dataBinding.refreshValidationStatus();
    return page;
  }
  
  /**
   * Returns the text from the embedded editor, which starts as "{}"; it is read whichever source
   * is selected.
   */
  public String getValidator() {
    return this.validator.getValue();
  }
  
  /**
   * Returns the raw path or URL; it holds no value until the file control's binding writes one.
   */
  public String getValidatorUrl() {
    return this.validatorUrl.getValue();
  }
  
  /**
   * TEXT is checked first, so it wins if both flags are true; FILE follows only when text is false
   * and file is true, and the result is null when both are false.
   */
  public NewMongoDbCollectionValidationOptionsWizardPage.Source getValidatorSource() {
    NewMongoDbCollectionValidationOptionsWizardPage.Source _xblockexpression = null;
    {
      NewMongoDbCollectionValidationOptionsWizardPage.Source result = null;
      Boolean _value = this.textSource.getValue();
      if ((_value).booleanValue()) {
        result = NewMongoDbCollectionValidationOptionsWizardPage.Source.TEXT;
      } else {
        NewMongoDbCollectionValidationOptionsWizardPage.Source _elvis = null;
        Boolean _value_1 = this.fileSource.getValue();
        if ((_value_1).booleanValue()) {
          _elvis = NewMongoDbCollectionValidationOptionsWizardPage.Source.FILE;
        }
        result = _elvis;
      }
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  /**
   * Returns the bound combo selection, STRICT unless the user changed it.
   */
  public ValidationLevel getValidationLevel() {
    return this.validationLevel.getValue();
  }
  
  /**
   * Returns the bound combo selection, ERROR unless the user changed it.
   */
  public ValidationAction getValidationAction() {
    return this.validationAction.getValue();
  }
  
  /**
   * With Text selected it restores the validator to the default "{}". Otherwise it clears the URL
   * to the empty string, which the file validator then accepts because blank text is not checked.
   */
  private void resetValidator() {
    Boolean _value = this.textSource.getValue();
    if ((_value).booleanValue()) {
      this.validator.setValue(this.defaultValue.validator());
    } else {
      this.validatorUrl.setValue("");
    }
  }
}
