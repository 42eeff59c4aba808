/*
 * Table viewer that shows MongoDB query results as rows. setResults parses each result string with
 * the embedded parser and keeps only object results. setParsedResults rebuilds the columns from
 * every field name found, labels each column with its display type, renders each cell from the
 * matching element and attaches editing support per column. Cell editing opens only from the
 * keyboard or programmatically, with tab navigation across cells and rows. Instances come from
 * newResultTableViewer, which runs a builder callback before returning.
 */
package io.toro.coder.database.mongodb.ui.query;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;

import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.mongo.ui.embedded.EmbeddedQueryParser;
import io.toro.coder.mongo.ui.labeling.MongoDslLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.FocusCellOwnerDrawHighlighter;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.Pair;
import org.eclipse.xtext.xbase.lib.Procedures;

public class MongoDbQueryResultTableViewer extends TableViewer {
    /**
     * Fixed at construction and used only by setResults to turn each result string into a parsed
     * value.
     */
    private final EmbeddedQueryParser parser;
    
    private MongoDbQueryResultTableViewer(Composite parent, 
            EmbeddedQueryParser parser, int style) {
        super(parent, style);
        this.parser = parser;
        
        final Table table = getTable();
        table.setHeaderVisible(true);
        
        setContentProvider(ArrayContentProvider.getInstance());
        ColumnViewerEditorActivationStrategy activationSupport = 
                new ColumnViewerEditorActivationStrategy(this) {
            // Only KEY_PRESSED and PROGRAMMATIC events start editing, so mouse clicks select cells
            // but never open an editor.
            public boolean isEditorActivationEvent(
                    ColumnViewerEditorActivationEvent it) {
                if (it.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED || 
                        it.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC) {
                    return true;
                }
                return false;
            }
        };
        // The focus-cell manager plus these flags let Tab move across cells, wrap to neighbouring
        // rows, move vertically, and open an editor from the keyboard.
        TableViewerEditor.create(this, new TableViewerFocusCellManager(this, new FocusCellOwnerDrawHighlighter(this, false)), activationSupport, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);
    }
    
    public static MongoDbQueryResultTableViewer newResultTableViewer(Composite parent, EmbeddedQueryParser parser,
            int style, Procedures.Procedure1<? super MongoDbQueryResultTableViewer> builder) {
        MongoDbQueryResultTableViewer viewer = new MongoDbQueryResultTableViewer(parent, parser, style);
        // The builder runs after the constructor has set the content provider and editor, so it
        // can adjust or override them.
        builder.apply(viewer);
        
        return viewer;
    }
    
    /**
     * Parses the given documents and shows those that are objects.
     */
    public void setResults(List<String> results) {
        // ListExtensions.map is a lazy view, so each pass over the filtered results runs the
        // parser again; parsed values of any kind other than Object are dropped.
        setParsedResults(
                Iterables.filter(ListExtensions.map(results, dbValue -> this.parser.parse(dbValue)),
                        io.toro.coder.mongo.mongoDsl.Object.class));
    }
    
    void setParsedResults(Iterable<io.toro.coder.mongo.mongoDsl.Object> parsedResults) {
        Table table = getTable();
        // Headers are hidden when no object rows remain.
        table.setHeaderVisible(!IterableExtensions.isEmpty(parsedResults));

        // dispose and recreate the columns
        Stream.of(getTable().getColumns()).forEach(it -> it.dispose());
        final Map<String, String> columns = collectColumns(parsedResults);
        // Column width example: 0 columns gives 0, 1 gives 300, and a 900-pixel table with 4
        // columns gives 225. With 10 columns the 90-pixel share is raised to 150.
        final int width;
        if (columns.isEmpty()) {
            width = 0;
        } else if (columns.size() == 1) {
            width = 300;
        } else {
            width = Math.max(150, getTable().getBounds().width / columns.size());
        }
        columns.forEach((fieldName, dataType) -> {
            Controls.newTableViewerColumn(this, fieldName + " (" + dataType + ")", viewerColumn -> {
                TableColumn tableColumn = viewerColumn.getColumn();
                tableColumn.setWidth(width);
                
                Controls.styledLabelProvider(viewerColumn, io.toro.coder.mongo.mongoDsl.Object.class,
                        labelProvider -> {
                            labelProvider.setStyledText(row -> {
                                // Finds the row's first element with this column's field; a row
                                // lacking the field passes a null value to getStyledDisplayValue.
                                Element found = IterableExtensions.findFirst(row.getElements(),
                                        element -> Objects.equal(element.getField().getName(), fieldName));
                                Value value = null;
                                if (found != null) {
                                    value = found.getValue();
                                }
                                return MongoDslLabelProvider.getStyledDisplayValue(value);
                            });
                        });
                
                // Editing support is bound to the field name, so each column edits only its own
                // field.
                ResultTableEditingSupport editingSupport = new ResultTableEditingSupport(this, fieldName);
                viewerColumn.setEditingSupport(editingSupport);
            });
        });
        
        // toList materialises the filtered results into a list that ArrayContentProvider can serve
        // as the input.
        setInput(IterableExtensions.toList(parsedResults));
    }
    
    private Map<String, String> collectColumns(Iterable<io.toro.coder.mongo.mongoDsl.Object> results) {
        // Tracks one display type per field name across all rows while the elements are mapped.
        Map<String, String> fieldToType = CollectionLiterals.newHashMap();
        return
            IterableExtensions.toMap(
                IterableExtensions.map(
                    IterableExtensions.<io.toro.coder.mongo.mongoDsl.Object, Element>flatMap(results,
                        row -> row.getElements()
                    ),
                    element -> {
                        String displayType = MongoDslLabelProvider.getDisplayType(element.getValue());
                        // put records the new type and returns the earlier one. Example: types A
                        // then B for one field give "Mixed". A later A then finds "Mixed" as the
                        // earlier type and resets the field to "Mixed", so a mixed field stays
                        // mixed.
                        String prevType = fieldToType.put(element.getField().getName(), displayType);
                        if (prevType != null && !Objects.equal(prevType, displayType)) {
                            fieldToType.put(element.getField().getName(), "Mixed");
                        }
                        return Pair.of(element.getField().getName(), displayType);
                    }
                ),
                pair -> pair.getKey(),
                pair -> {
                    // The value is read from fieldToType rather than the pair's own type, so a
                    // column takes the merged type, including "Mixed".
                    return fieldToType.get(pair.getKey());
                }
            );
    }
}
