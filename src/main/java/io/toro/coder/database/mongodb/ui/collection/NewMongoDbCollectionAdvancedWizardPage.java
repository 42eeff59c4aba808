/*
 * Builds the wizard page where the user chooses whether a new MongoDB collection is capped, along
 * with its maximum document count and size in bytes. Each setting lives in an observable value
 * that a widget is bound to through one shared data-binding context. The public getters read those
 * observables back. Until createPage has run, the getters return only the initial values.
 */
package io.toro.coder.database.mongodb.ui.collection;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.mongodb.CreateCollectionOptions;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Procedures;

public class NewMongoDbCollectionAdvancedWizardPage extends AbstractCoderWizardPage {
  @Extension
  private final DataBindingContext dataBinding = new DataBindingContext();
  
  /**
   * Starts at 0 as a Long, but the spinner bound to it is limited to 0..Integer.MAX_VALUE, so the
   * page cannot produce a value above 2147483647.
   */
  private final IObservableValue<Long> maxDocuments = new WritableValue<Long>(Long.valueOf(0), Long.class);
  
  /**
   * Created with no initial value or type, so it holds null until something writes it, unlike the
   * two Long observables.
   */
  private final IObservableValue<Boolean> capped = new WritableValue<Boolean>();
  
  private final IObservableValue<Long> sizeInBytes = new WritableValue<Long>(Long.valueOf(0), Long.class);
  
  /**
   * Built with no builder setters, so its capped, maxDocuments and sizeInBytes are the builder's
   * own defaults; each label hands the matching one to Forms.reset along with its observable.
   */
  private final CreateCollectionOptions defaultValue = CreateCollectionOptions.builder().build();
  
  public NewMongoDbCollectionAdvancedWizardPage() {
    super(MongoDbMessages.mongodbCollectionWizardTitle(), 
      MongoDbMessages.mongodbCollectionWizardTitle(), 
      MongoDbMessages.mongodbCollectionAdvancedWizardPageDesc());
  }
  
  @Override
  public Composite createPage(final Composite parent) {
    final Procedures.Procedure1<Composite> _function = (Composite it) -> {
      // Two columns, so each newLabel call and the control created right after it share a row;
      // adding a control without a label would shift every later pair.
      Controls.fillGridLayout(it, 2);
      final Procedures.Procedure1<Label> _function_1 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.capped());
        Forms.reset(label, Boolean.valueOf(this.defaultValue.capped()), this.capped);
      };
      Controls.newLabel(it, "Capped:", _function_1);
      Button _newCheckButton = Controls.newCheckButton(it);
      this.dataBinding.bind(_newCheckButton, this.capped);
      final Procedures.Procedure1<Label> _function_2 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.maxDocuments());
        Forms.reset(label, Long.valueOf(this.defaultValue.maxDocuments()), this.maxDocuments);
      };
      Controls.newLabel(it, "Max Documents:", _function_2);
      final Procedures.Procedure1<Spinner> _function_3 = (Spinner spinner) -> {
        Controls.hGrab(Controls.fillHGridData(spinner));
        Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
        this.dataBinding.bind(spinner, this.maxDocuments);
        // Both spinners get this second binding from capped, so each depends on the check box
        // rather than on the other spinner.
        this.dataBinding.bindEnabled(spinner, this.capped);
      };
      Controls.newSpinner(it, SWT.BORDER, _function_3);
      final Procedures.Procedure1<Label> _function_4 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.sizeInBytes());
        Forms.reset(label, Long.valueOf(this.defaultValue.sizeInBytes()), this.sizeInBytes);
      };
      Controls.newLabel(it, "Size In Bytes:", _function_4);
      final Procedures.Procedure1<Spinner> _function_5 = (Spinner spinner) -> {
        Controls.hGrab(Controls.fillHGridData(spinner));
        Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
        this.dataBinding.bind(spinner, this.sizeInBytes);
        this.dataBinding.bindEnabled(spinner, this.capped);
      };
      Controls.newSpinner(it, SWT.BORDER, _function_5);
    };
    final Composite page = Controls.newComposite(parent, _function);
    // Runs only after the composite and every binding inside it exist; refreshValidationStatus
    // then reports the current status at once rather than after the first edit.
    WizardPageSupport.create(this, this.dataBinding);
    this.dataBinding.refreshValidationStatus();
    return page;
  }
  
  public Long getMaxDocuments() {
    return maxDocuments.getValue();
  }
  
  /**
   * May return null when capped was never written, so callers that unbox it need a null check.
   */
  public Boolean getCapped() {
    return capped.getValue();
  }
  
  public Long getSizeInBytes() {
    return sizeInBytes.getValue();
  }
}
