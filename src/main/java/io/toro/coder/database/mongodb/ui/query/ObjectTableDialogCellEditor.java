/*
 * A table cell editor for document and array values. The cell shows only a size summary, such as
 * `{3}` for a document with three fields or `[5]` for an array of five values. Its button opens
 * `ObjectTableDialog` to browse the nested value.
 */
package io.toro.coder.database.mongodb.ui.query;

import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Value;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtend2.lib.StringConcatenation;

@SuppressWarnings("all")
class ObjectTableDialogCellEditor extends DialogCellEditor {
  /**
   * Passed on as the dialog title.
   */
  private final String fieldName;
  
  public ObjectTableDialogCellEditor(final Composite parent, final String fieldName) {
    super(parent);
    this.fieldName = fieldName;
  }
  
  /**
   * Opens the dialog on the cell's current value and always returns null. Because of that, closing
   * the dialog never changes the cell's value.
   */
  protected Object openDialogBox(final Control cellEditorWindow) {
    Object _xblockexpression = null;
    {
      Object result = null;
      final Shell shell = cellEditorWindow.getShell();
      final Object value = this.getValue();
      // The cell value is cast to `Value`, so the editing support must supply the raw document or
      // array here.
      final ObjectTableDialog dlg = new ObjectTableDialog(shell, ((Value) value), this.fieldName);
      dlg.open();
      result = null;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  @Override
  protected void updateContents(final Object value) {
    Object _xifexpression = null;
    // Values that are neither documents nor arrays pass null to the superclass as the label.
    if ((value instanceof io.toro.coder.mongo.mongoDsl.Object)) {
      StringConcatenation _builder = new StringConcatenation();
      _builder.append("{");
      int _size = ((io.toro.coder.mongo.mongoDsl.Object)value).getElements().size();
      _builder.append(_size, "");
      _builder.append("}");
      _xifexpression = _builder;
    } else {
      Object _xifexpression_1 = null;
      if ((value instanceof Array)) {
        StringConcatenation _builder_1 = new StringConcatenation();
        _builder_1.append("[");
        int _size_1 = ((Array)value).getValues().size();
        _builder_1.append(_size_1, "");
        _builder_1.append("]");
        _xifexpression_1 = _builder_1;
      }
      _xifexpression = _xifexpression_1;
    }
    Object _value = _xifexpression;
    super.updateContents(_value);
  }
}
