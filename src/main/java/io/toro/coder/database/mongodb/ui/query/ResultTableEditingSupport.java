/*
 * Controls editing of one result-table column, selected by field name, where each row is a MongoDB
 * document. `canEdit` accepts rows that contain the field. `getCellEditor` chooses a dialog editor
 * for nested documents and arrays and a text-area editor for other values. `getValue` turns the
 * field's value into what that editor expects. Both editors are created on first use and then
 * reused for every row of the column.
 */
package io.toro.coder.database.mongodb.ui.query;

import com.google.common.base.Objects;

import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.BooleanLiteral;
import io.toro.coder.mongo.mongoDsl.BsonDataType;
import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.mongoDsl.NullLiteral;
import io.toro.coder.mongo.mongoDsl.NumberLiteral;
import io.toro.coder.mongo.mongoDsl.StringLiteral;
import io.toro.coder.mongo.mongoDsl.UndefinedLiteral;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.mongo.ui.labeling.MongoDslLabelProvider;
import io.toro.coder.ui.control.celleditor.TextAreaDialogCellEditor;
import io.toro.coder.xtend.common.annotations.Lazy;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.widgets.Table;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

@SuppressWarnings("all")
class ResultTableEditingSupport extends EditingSupport {
  @Extension
  private final MongoDbQueryResultTableViewer viewer;
  
  private final String fieldName;
  
  /**
   * Created by `getTextCellEditor` on first use.
   */
  @Lazy
  private TextAreaDialogCellEditor textCellEditor;
  
  /**
   * Created by `getObjectCellEditor` on first use.
   */
  @Lazy
  private ObjectTableDialogCellEditor objectCellEditor;
  
  public ResultTableEditingSupport(final MongoDbQueryResultTableViewer viewer, final String fieldName) {
    super(viewer);
    this.viewer = viewer;
    this.fieldName = fieldName;
  }
  
  /**
   * Each row must be a document, because of the cast. The row is editable only if one of its
   * elements has a field named `fieldName`. For example, `{name: "a"}` in an `age` column gives
   * false.
   */
  protected boolean canEdit(final Object element) {
    final Functions.Function1<Element, Boolean> _function = new Functions.Function1<Element, Boolean>() {
      public Boolean apply(final Element it) {
        String _name = it.getField().getName();
        return Boolean.valueOf(Objects.equal(_name, ResultTableEditingSupport.this.fieldName));
      }
    };
    return IterableExtensions.<Element>exists(((io.toro.coder.mongo.mongoDsl.Object) element).getElements(), _function);
  }
  
  protected CellEditor getCellEditor(final Object element) {
    DialogCellEditor _xblockexpression = null;
    {
      final Functions.Function1<Element, Boolean> _function = new Functions.Function1<Element, Boolean>() {
        public Boolean apply(final Element it) {
          String _name = it.getField().getName();
          return Boolean.valueOf(Objects.equal(_name, ResultTableEditingSupport.this.fieldName));
        }
      };
      // If the field name occurs more than once, the first match decides which editor is used.
      final Element field = IterableExtensions.<Element>findFirst(((io.toro.coder.mongo.mongoDsl.Object) element).getElements(), _function);
      CellEditor _xifexpression = null;
      // A row without the field gets no cell editor.
      if ((field == null)) {
        _xifexpression = null;
      } else {
        CellEditor _xblockexpression_1 = null;
        {
          final Value value = field.getValue();
          DialogCellEditor _xifexpression_1 = null;
          // Nested documents and arrays get the dialog editor, which only displays them. All other
          // value types get the text-area editor.
          if (((value instanceof io.toro.coder.mongo.mongoDsl.Object) || (value instanceof Array))) {
            _xifexpression_1 = this.getObjectCellEditor();
          } else {
            _xifexpression_1 = this.getTextCellEditor();
          }
          _xblockexpression_1 = _xifexpression_1;
        }
        _xifexpression = _xblockexpression_1;
      }
      _xblockexpression = ((DialogCellEditor)_xifexpression);
    }
    return _xblockexpression;
  }
  
  /**
   * Produces the editor input from the first element with the matching field name. String and
   * number literals give their value, booleans give `"true"` or `"false"`, and null and undefined
   * give those words as text. BSON type values give their parameters' display values joined by `",
   * "`. Documents and arrays are returned unchanged. Any other value, or a missing field, gives
   * null.
   */
  protected Object getValue(final Object element) {
    Object _xblockexpression = null;
    {
      Object result = null;
      final Functions.Function1<Element, Boolean> _function = new Functions.Function1<Element, Boolean>() {
        public Boolean apply(final Element it) {
          String _name = it.getField().getName();
          return Boolean.valueOf(Objects.equal(_name, ResultTableEditingSupport.this.fieldName));
        }
      };
      final Element field = IterableExtensions.<Element>findFirst(((io.toro.coder.mongo.mongoDsl.Object) element).getElements(), _function);
      Object _xifexpression = null;
      if ((field == null)) {
        _xifexpression = null;
      } else {
        Object _xblockexpression_1 = null;
        {
          final Value value = field.getValue();
          Object _switchResult = null;
          boolean _matched = false;
          if (!_matched) {
            if (value instanceof StringLiteral) {
              _matched=true;
              _switchResult = ((StringLiteral)value).getValue();
            }
          }
          if (!_matched) {
            if (value instanceof NumberLiteral) {
              _matched=true;
              _switchResult = ((NumberLiteral)value).getValue();
            }
          }
          if (!_matched) {
            if ((false || (value instanceof Array))) {
              _matched=true;
            }
            if (!_matched) {
              if ((value instanceof io.toro.coder.mongo.mongoDsl.Object)) {
                _matched=true;
              }
            }
            // Nested documents and arrays are handed over as they are for the object cell editor
            if (_matched) {
              _switchResult = value;
            }
          }
          if (!_matched) {
            if (value instanceof BooleanLiteral) {
              _matched=true;
              boolean _isIsTrue = ((BooleanLiteral)value).isIsTrue();
              _switchResult = Boolean.valueOf(_isIsTrue).toString();
            }
          }
          if (!_matched) {
            if (value instanceof NullLiteral) {
              _matched=true;
              _switchResult = "null";
            }
          }
          if (!_matched) {
            if (value instanceof UndefinedLiteral) {
              _matched=true;
              _switchResult = "undefined";
            }
          }
          if (!_matched) {
            if (value instanceof BsonDataType) {
              _matched=true;
              final Functions.Function1<Value, String> _function_1 = new Functions.Function1<Value, String>() {
                public String apply(final Value it) {
                  return MongoDslLabelProvider.getDisplayValue(it);
                }
              };
              _switchResult = IterableExtensions.join(ListExtensions.<Value, String>map(((BsonDataType)value).getParameters(), _function_1), ", ");
            }
          }
          _xblockexpression_1 = _switchResult;
        }
        _xifexpression = _xblockexpression_1;
      }
      result = _xifexpression;
      _xblockexpression = result;
    }
    return _xblockexpression;
  }
  
  protected void setValue(final Object element, final Object value) {
  }
  
  /**
   * Created on first call with the viewer's table as parent and the field name, then shared by all
   * rows of this column.
   */
  public TextAreaDialogCellEditor getTextCellEditor() {
    if (this.textCellEditor==null){
      Table _table = this.viewer.getTable();
      TextAreaDialogCellEditor _textAreaDialogCellEditor = new TextAreaDialogCellEditor(_table, this.fieldName, false);
      this.textCellEditor = _textAreaDialogCellEditor;
    }
    return this.textCellEditor;
  }
  
  /**
   * Created on first call with the viewer's table as parent and the field name, which later
   * becomes the dialog title; then shared by all rows.
   */
  public ObjectTableDialogCellEditor getObjectCellEditor() {
    if (this.objectCellEditor==null){
      Table _table = this.viewer.getTable();
      ObjectTableDialogCellEditor _objectTableDialogCellEditor = new ObjectTableDialogCellEditor(_table, this.fieldName);
      this.objectCellEditor = _objectTableDialogCellEditor;
    }
    return this.objectCellEditor;
  }
}
