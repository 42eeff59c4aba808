/*
 * Shows a nested MongoDB document or array from a result cell in its own table dialog. A document
 * becomes one row, and each item of an array becomes one row. Items that are not documents are
 * wrapped into a document with a single `"Value"` field, so every row has the same shape. Size and
 * stored settings come from the `PersistedDialog` hooks.
 */
package io.toro.coder.database.mongodb.ui.query;

import com.google.common.collect.ImmutableList;

import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.mongoDsl.Field;
import io.toro.coder.mongo.mongoDsl.MongoDslFactory;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.dialog.PersistedDialog;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.util.Collections;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
class ObjectTableDialog extends PersistedDialog {
  /**
   * Expected to be a document or an array; any value that is not a document is cast to `Array`.
   */
  private final Value value;
  
  /**
   * Used as the window title; the cell editor passes the field name here.
   */
  private final String title;
  
  public ObjectTableDialog(final Shell parentShell, final Value value, final String title) {
    super(parentShell);
    this.value = value;
    this.title = title;
  }
  
  @Override
  protected Control createDialogArea(final Composite parent) {
    Control _xblockexpression = null;
    {
      // The table is added inside the area created by the superclass, so the standard dialog
      // margins and layout are kept.
      Composite area = ((Composite) super.createDialogArea(parent));
      final Procedures.Procedure1<Composite> _function = new Procedures.Procedure1<Composite>() {
        public void apply(final Composite it) {
          // The composite fills the dialog area and grows in both directions with it, so the table
          // resizes with the dialog.
          Controls.fillGridLayout(it);
          Controls.grabBoth(Controls.fillGridData(it));
          final Procedures.Procedure1<MongoDbQueryResultTableViewer> _function = new Procedures.Procedure1<MongoDbQueryResultTableViewer>() {
            public void apply(final MongoDbQueryResultTableViewer it) {
              Controls.grabBoth(Controls.fillGridData(it.getControl()));
              Iterable<io.toro.coder.mongo.mongoDsl.Object> _xifexpression = null;
              if ((ObjectTableDialog.this.value instanceof io.toro.coder.mongo.mongoDsl.Object)) {
                // A single document is shown as a one-row table.
                _xifexpression = Collections.<io.toro.coder.mongo.mongoDsl.Object>singletonList(((io.toro.coder.mongo.mongoDsl.Object)ObjectTableDialog.this.value));
              } else {
                // Converts each array item into one row.
                final Functions.Function1<Value, io.toro.coder.mongo.mongoDsl.Object> _function = new Functions.Function1<Value, io.toro.coder.mongo.mongoDsl.Object>() {
                  public io.toro.coder.mongo.mongoDsl.Object apply(final Value it) {
                    io.toro.coder.mongo.mongoDsl.Object _xifexpression = null;
                    if ((it instanceof io.toro.coder.mongo.mongoDsl.Object)) {
                      _xifexpression = ((io.toro.coder.mongo.mongoDsl.Object)it);
                    } else {
                      // Wrap a non-object array item into an object with a single "Value" field
                      io.toro.coder.mongo.mongoDsl.Object _createObject = MongoDslFactory.eINSTANCE.createObject();
                      final io.toro.coder.mongo.mongoDsl.Object object = _createObject;
                      Element _createElement = MongoDslFactory.eINSTANCE.createElement();
                      final Element elem = _createElement;
                      Field _createField = MongoDslFactory.eINSTANCE.createField();
                      elem.setField(_createField);
                      Field _field = elem.getField();
                      _field.setName("Value");
                      // The wrapper gets a copy of the item, so the original array item stays
                      // where it is. For example, the array `[1, {a: 2}]` gives the rows `{Value:
                      // 1}` and `{a: 2}`.
                      Value _copy = EcoreUtil.<Value>copy(it);
                      elem.setValue(_copy);
                      EList<Element> _elements = object.getElements();
                      _elements.add(elem);
                      _xifexpression = object;
                    }
                    return _xifexpression;
                  }
                };
                // The mapped result is copied into a fixed list, so each item is wrapped once at
                // this point rather than whenever the rows are read.
                _xifexpression = ImmutableList.<io.toro.coder.mongo.mongoDsl.Object>copyOf(ListExtensions.<Value, io.toro.coder.mongo.mongoDsl.Object>map(((Array) ObjectTableDialog.this.value).getValues(), _function));
              }
              it.setParsedResults(_xifexpression);
            }
          };
          // The table scrolls both horizontally and vertically, so wide or long documents stay
          // reachable.
          MongoDbQueryResultTableViewer.newResultTableViewer(it, null, SWT.H_SCROLL | SWT.V_SCROLL, _function);
        }
      };
      Controls.newComposite(area, SWT.BORDER, _function);
      _xblockexpression = area;
    }
    return _xblockexpression;
  }
  
  @Override
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    // Shows the field name passed in by the cell editor as the window title.
    newShell.setText(this.title);
  }
  
  protected Point getDefaultDialogSizeSetting() {
    // Gives a default size of 600 by 600 pixels.
    return new Point(600, 600);
  }
  
  protected AbstractUIPlugin getPlugin() {
    return CoderUIPlugin.getInstance();
  }
  
  protected String getSettingsId() {
    // The class name is used as the settings key, so all instances of this dialog share one set of
    // stored settings.
    return this.getClass().getName();
  }
}
