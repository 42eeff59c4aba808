/*
 * Builds the wizard page for a new MongoDB collection's collation settings, such as locale, case
 * handling, strength, ordering and normalization. Each setting is an observable value bound to a
 * combo or check box through one data-binding context. The widgets are laid out as
 * label-and-control rows in a two-column grid, and getters read the observables back. Each label
 * callback passes that setting's value from a fixed Collation, together with its observable, to
 * Forms.reset.
 */
package io.toro.coder.database.mongodb.ui.collection;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.ui.databind.DataBindingContext;
import io.toro.coder.ui.wizard.AbstractCoderWizardPage;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.mongodb.Collation;
import io.toro.martini.database.mongodb.Collation.Alternate;
import io.toro.martini.database.mongodb.Collation.CaseFirst;
import io.toro.martini.database.mongodb.Collation.MaxVariable;
import io.toro.martini.database.mongodb.Collation.Strength;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class NewMongoDbCollectionCollationWizardPage extends AbstractCoderWizardPage {
  @Extension
  private final DataBindingContext dataBinding = new DataBindingContext();
  
  /**
   * Starts as an empty string rather than null, because it is bound to the text of an editable
   * combo.
   */
  private final IObservableValue<String> locale = new WritableValue<String>("", String.class);
  
  /**
   * This and the other three Boolean observables are created with no value, so their getters
   * return null until something writes them.
   */
  private final IObservableValue<Boolean> caseLevel = new WritableValue<Boolean>();
  
  /**
   * The enum observables start at OFF, TERTIARY, NON_IGNORABLE and PUNCT, the same values
   * defaultValue sets; change both together so the page's starting state and the values handed to
   * Forms.reset agree.
   */
  private final IObservableValue<CaseFirst> caseFirst = new WritableValue<CaseFirst>(CaseFirst.OFF, CaseFirst.class);
  
  private final IObservableValue<Strength> strength = new WritableValue<Strength>(Strength.TERTIARY, Strength.class);
  
  private final IObservableValue<Boolean> numericOrdering = new WritableValue<Boolean>();
  
  private final IObservableValue<Alternate> alternate = new WritableValue<Alternate>(Alternate.NON_IGNORABLE, Alternate.class);
  
  private final IObservableValue<MaxVariable> maxVariable = new WritableValue<MaxVariable>(MaxVariable.PUNCT, MaxVariable.class);
  
  private final IObservableValue<Boolean> normalization = new WritableValue<Boolean>();
  
  private final IObservableValue<Boolean> backwards = new WritableValue<Boolean>();
  
  /**
   * Unmodifiable suggestion list for the locale combo; because that combo is editable and bound by
   * its text, a locale outside this list can still be typed.
   */
  private final List<String> commonLocales = Collections.<String>unmodifiableList(CollectionLiterals.<String>newArrayList("simple", "en", "fr", "de", "it", "ja", "ko", "zh", "zh_Hant"));
  
  /**
   * locale and the Boolean flags are not set here, so for those fields defaultValue carries
   * whatever the builder defaults to.
   */
  private final Collation defaultValue = Collation.builder().alternate(Alternate.NON_IGNORABLE).caseFirst(CaseFirst.OFF).strength(Strength.TERTIARY).maxVariable(MaxVariable.PUNCT).build();
  
  public NewMongoDbCollectionCollationWizardPage() {
    super(MongoDbMessages.mongodbCollectionWizardTitle(), 
      MongoDbMessages.mongodbCollectionWizardTitle(), 
      MongoDbMessages.mongodbCollectionCollationWizardPageDesc());
  }
  
  @Override
  public Composite createPage(final Composite parent) {
    final Procedures.Procedure1<Composite> _function = (Composite it) -> {
      // Two columns, so each label and the control created right after it share a row; the call
      // order below fixes the row order on the page.
      Controls.fillGridLayout(it, 2);
      final Procedures.Procedure1<Label> _function_1 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.locale());
        Forms.reset(label, this.defaultValue.locale(), this.locale);
      };
      Controls.newLabel(it, "Locale:", _function_1);
      // Unlike the enum combos, the locale combo is created with SWT.BORDER and without READ_ONLY,
      // and it is bound through bindText, so the model receives the raw combo text, including
      // anything the user types.
      final Procedures.Procedure1<ComboViewer> _function_2 = (ComboViewer viewer) -> {
        Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(this.commonLocales);
        this.dataBinding.bindText(viewer.getCombo(), this.locale);
      };
      Controls.newComboViewer(it, SWT.BORDER, _function_2);
      final Procedures.Procedure1<Label> _function_3 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.caseLevel());
        Forms.reset(label, Boolean.valueOf(this.defaultValue.caseLevel()), this.caseLevel);
      };
      Controls.newLabel(it, "Case Level:", _function_3);
      Button _newCheckButton = Controls.newCheckButton(it);
      this.dataBinding.bind(_newCheckButton, this.caseLevel);
      final Procedures.Procedure1<Label> _function_4 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.caseFirst());
        Forms.reset(label, this.defaultValue.caseFirst(), this.caseFirst);
      };
      Controls.newLabel(it, "Case First:", _function_4);
      final Procedures.Procedure1<ComboViewer> _function_5 = (ComboViewer viewer) -> {
        Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        final Procedures.Procedure1<ConfigurableLabelProvider<CaseFirst>> _function_6 = (ConfigurableLabelProvider<CaseFirst> provider) -> {
          // Shows each option through StringUtils.capitalize of its value, which upper-cases only
          // the first character: a value "abc" is shown as "Abc", and a null value stays null.
          final Functions.Function1<CaseFirst, String> _function_7 = (CaseFirst option) -> {
            String _value = option.getValue();
            return StringUtils.capitalize(_value);
          };
          provider.setText(_function_7);
        };
        Controls.<CaseFirst>labelProvider(viewer, CaseFirst.class, _function_6);
        // The input is the full values() array, so every constant is listed in declaration order;
        // READ_ONLY limits the choice to these entries, and the binding stores the selected
        // constant in caseFirst.
        viewer.setInput(CaseFirst.values());
        this.dataBinding.bind(viewer, this.caseFirst);
      };
      Controls.newComboViewer(it, SWT.READ_ONLY, _function_5);
      final Procedures.Procedure1<Label> _function_6 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.strength());
        Forms.reset(label, this.defaultValue.strength(), this.strength);
      };
      Controls.newLabel(it, "Strength:", _function_6);
      final Procedures.Procedure1<ComboViewer> _function_7 = (ComboViewer viewer) -> {
        Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        final Procedures.Procedure1<ConfigurableLabelProvider<Strength>> _function_8 = (ConfigurableLabelProvider<Strength> provider) -> {
          final Functions.Function1<Strength, String> _function_9 = (Strength option) -> {
            // Strength labels come from StringUtil.prettifyEnum applied to the constant itself,
            // not from capitalize of its getValue text as the other three enum combos use.
            return StringUtil.prettifyEnum(option);
          };
          provider.setText(_function_9);
        };
        Controls.<Strength>labelProvider(viewer, Strength.class, _function_8);
        viewer.setInput(Strength.values());
        this.dataBinding.bind(viewer, this.strength);
      };
      Controls.newComboViewer(it, SWT.READ_ONLY, _function_7);
      final Procedures.Procedure1<Label> _function_8 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.numericOrdering());
        Forms.reset(label, Boolean.valueOf(this.defaultValue.numericOrdering()), this.numericOrdering);
      };
      Controls.newLabel(it, "Numeric Ordering:", _function_8);
      Button _newCheckButton_1 = Controls.newCheckButton(it);
      this.dataBinding.bind(_newCheckButton_1, this.numericOrdering);
      final Procedures.Procedure1<Label> _function_9 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.alternate());
        Forms.reset(label, this.defaultValue.alternate(), this.alternate);
      };
      Controls.newLabel(it, "Alternate:", _function_9);
      final Procedures.Procedure1<ComboViewer> _function_10 = (ComboViewer viewer) -> {
        Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        final Procedures.Procedure1<ConfigurableLabelProvider<Alternate>> _function_11 = (ConfigurableLabelProvider<Alternate> provider) -> {
          final Functions.Function1<Alternate, String> _function_12 = (Alternate option) -> {
            String _value = option.getValue();
            return StringUtils.capitalize(_value);
          };
          provider.setText(_function_12);
        };
        Controls.<Alternate>labelProvider(viewer, Alternate.class, _function_11);
        viewer.setInput(Alternate.values());
        this.dataBinding.bind(viewer, this.alternate);
      };
      Controls.newComboViewer(it, SWT.READ_ONLY, _function_10);
      final Procedures.Procedure1<Label> _function_11 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.maxVariable());
        Forms.reset(label, this.defaultValue.maxVariable(), this.maxVariable);
      };
      Controls.newLabel(it, "Max Variable:", _function_11);
      final Procedures.Procedure1<ComboViewer> _function_12 = (ComboViewer viewer) -> {
        Controls.hGrab(Controls.fillHGridData(viewer.getControl()));
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        final Procedures.Procedure1<ConfigurableLabelProvider<MaxVariable>> _function_13 = (ConfigurableLabelProvider<MaxVariable> provider) -> {
          final Functions.Function1<MaxVariable, String> _function_14 = (MaxVariable option) -> {
            String _value = option.getValue();
            return StringUtils.capitalize(_value);
          };
          provider.setText(_function_14);
        };
        // The same order as the other enum combos: the label provider is registered before the
        // input is set, and the binding comes last, so the bound value selects an entry that
        // already exists.
        Controls.<MaxVariable>labelProvider(viewer, MaxVariable.class, _function_13);
        viewer.setInput(MaxVariable.values());
        this.dataBinding.bind(viewer, this.maxVariable);
      };
      Controls.newComboViewer(it, SWT.READ_ONLY, _function_12);
      final Procedures.Procedure1<Label> _function_13 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.normalization());
        Forms.reset(label, Boolean.valueOf(this.defaultValue.normalization()), this.normalization);
      };
      Controls.newLabel(it, "Normalization:", _function_13);
      Button _newCheckButton_2 = Controls.newCheckButton(it);
      this.dataBinding.bind(_newCheckButton_2, this.normalization);
      final Procedures.Procedure1<Label> _function_14 = (Label label) -> {
        label.setToolTipText(MongoDbMessages.backwards());
        Forms.reset(label, Boolean.valueOf(this.defaultValue.backwards()), this.backwards);
      };
      Controls.newLabel(it, "Backwards:", _function_14);
      Button _newCheckButton_3 = Controls.newCheckButton(it);
      this.dataBinding.bind(_newCheckButton_3, this.backwards);
    };
    final Composite page = Controls.newComposite(parent, _function);
    // Set up only after every binding has been added inside the composite callback;
    // refreshValidationStatus then reports the initial status at once, so the page's state is
    // right before any edit.
    WizardPageSupport.create(this, this.dataBinding);
    this.dataBinding.refreshValidationStatus();
    return page;
  }
  
  /**
   * Returns the raw combo text, which may be the empty starting string or a value that is not in
   * commonLocales.
   */
  public String getLocale() {
    return locale.getValue();
  }
  
  public Boolean getCaseLevel() {
    return caseLevel.getValue();
  }
  
  public CaseFirst getCaseFirst() {
    return caseFirst.getValue();
  }
  
  public Strength getStrength() {
    return strength.getValue();
  }
  
  /**
   * Like the other Boolean getters, this may return null if nothing has written a value.
   */
  public Boolean getNumericOrdering() {
    return numericOrdering.getValue();
  }
  
  public Alternate getAlternate() {
    return alternate.getValue();
  }
  
  public MaxVariable getMaxVariable() {
    return maxVariable.getValue();
  }
  
  public Boolean getNormalization() {
    return normalization.getValue();
  }
  
  public Boolean getBackwards() {
    return backwards.getValue();
  }
}
