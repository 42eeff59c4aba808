/*
 * Builds the navigator's styled labels and icons for connection inputs, database and collection
 * items, and parsed sample-document nodes. A label is the node's name or text, followed by gray
 * detail: a database's size on disk as formatted bytes, a collection's document count, or a DSL
 * value's display type. Icons are chosen for the three navigator types, and every other element
 * uses the MongoDB DSL label provider's image.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.mongo.mongoDsl.Array;
import io.toro.coder.mongo.mongoDsl.Element;
import io.toro.coder.mongo.mongoDsl.Literal;
import io.toro.coder.mongo.mongoDsl.Value;
import io.toro.coder.mongo.ui.labeling.MongoDslLabelProvider;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.util.CoderStyler;

import java.text.NumberFormat;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class MongoDatabaseLabelProvider
    extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

    @Override
    public StyledString getStyledText(final Object element) {
        StyledString _xblockexpression = null;
        {
            final StyledString str = new StyledString();
            if ((element instanceof MongoDbDatabaseInput)) {
                // A connection input shows only its connection name, with no gray detail.
                str.append(((MongoDbDatabaseInput)element).getConnectionName());
            } else {
                if ((element instanceof DatabaseMetadataItem)) {
                    final DatabaseMetadataItem db = ((DatabaseMetadataItem)element);
                    final StyledString nameText = str.append(db.name());
                    // sizeOnDisk is a double and is truncated to a long before formatting, for
                    // example 1536.7 becomes 1536.
                    final String formattedSize = StringUtil.formatByte(Double.valueOf(db.sizeOnDisk()).longValue(), true);
                    nameText.append(" (" + formattedSize + ")", CoderStyler.getGrayStyler());
                } else {
                    if ((element instanceof CollectionMetadataItem)) {
                        final CollectionMetadataItem collection = ((CollectionMetadataItem)element);
                        final StyledString nameText_1 = str.append(collection.name());
                        // The count is grouped according to the default locale, for example 12345
                        // can show as (12,345 Documents) in an English locale.
                        final String formattedCount = NumberFormat.getInstance().format(collection.count());
                        nameText_1.append(" (" + formattedCount + " Documents)", CoderStyler.getGrayStyler());
                    } else {
                        if ((element instanceof Element)) {
                            // A field shows its name, then its value's display type in gray.
                            // Scalar types are wrapped in parentheses, while object and array
                            // types are shown bare.
                            str.append(((Element)element).getField().getName());
                            final Value value = ((Element)element).getValue();
                            String type = MongoDslLabelProvider.getDisplayType(value);
                            if (((!(value instanceof io.toro.coder.mongo.mongoDsl.Object)) && (!(value instanceof Array)))) {
                                type = new StringBuilder("(").append(type).append(")").toString();
                            }
                            if ((type != null)) {
                                str.append(new StringBuilder(" ").append(type).toString(), CoderStyler.getGrayStyler());
                            }
                        } else {
                            // A bare literal, such as a scalar entry of an array, shows its text
                            // followed by its display type.
                            if ((element instanceof Literal)) {
                                str.append(MongoDslLabelProvider.getLiteralText(((Literal)element)));
                                String type_1 = MongoDslLabelProvider.getDisplayType(((Value)element));
                                if (((!(element instanceof io.toro.coder.mongo.mongoDsl.Object)) && (!(element instanceof Array)))) {
                                    type_1 = new StringBuilder("(").append(type_1).append(")").toString();
                                }
                                if ((type_1 != null)) {
                                    str.append(new StringBuilder(" ").append(type_1).toString(), CoderStyler.getGrayStyler());
                                }
                            } else {
                                // Objects and arrays without a field name, such as array entries,
                                // show only their display value, in gray.
                                if ((element instanceof io.toro.coder.mongo.mongoDsl.Object)) {
                                    str.append(MongoDslLabelProvider.getDisplayValue(((Value)element)), CoderStyler.getGrayStyler());
                                } else {
                                    if ((element instanceof Array)) {
                                        str.append(MongoDslLabelProvider.getDisplayValue(((Value)element)), CoderStyler.getGrayStyler());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any element that no branch handles ends up with an empty label.
            _xblockexpression = str;
        }
        return _xblockexpression;
    }

    @Override
    public Image getImage(final Object element) {
        Image _switchResult = null;
        boolean _matched = false;
        if (element instanceof MongoDbDatabaseInput) {
            _matched=true;
            _switchResult = CoderUIPlugin.toImage("mongodb");
        }
        if (!_matched) {
            if (element instanceof DatabaseMetadataItem) {
                _matched=true;
                _switchResult = CoderUIPlugin.toImage("sql_schema");
            }
        }
        if (!_matched) {
            if (element instanceof CollectionMetadataItem) {
                _matched=true;
                // A collection uses the model type icon with an array overlay at the bottom right.
                _switchResult = CoderUIPlugin.getImageWithOverlay("model_type", "array_overlay", IDecoration.BOTTOM_RIGHT);
            }
        }
        if (!_matched) {
            // Everything else, including DSL elements and values, gets its image from the MongoDB
            // DSL label provider.
            _switchResult = MongoDslLabelProvider.toImage(element);
        }
        return _switchResult;
    }
}
