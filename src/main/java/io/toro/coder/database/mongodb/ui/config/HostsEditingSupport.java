/*
 * Lets a user edit one row of a host table in place, where each row is an InetSocketAddress in the
 * viewer's input list. Typed text is split on commas into host/port pairs by toSocketAddresses,
 * which both the validator and setValue use. The validator rejects blank hosts, ports outside 0 to
 * 65535 and pairs that match another row. setValue puts the new addresses where the edited row
 * was, skipping ones already present elsewhere. The viewer's input must be a List of
 * InetSocketAddress that can be changed in place.
 */
package io.toro.coder.database.mongodb.ui.config;

import com.google.common.base.Objects;

import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.celleditor.CellEditorListener;
import io.toro.coder.xtend.common.annotations.Lazy;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pair;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
class HostsEditingSupport extends EditingSupport {
  /**
   * Same viewer as passed to super; read for its input list and table, and used to set the
   * selection after an edit.
   */
  private final TableViewer tableViewer;
  
  /**
   * Null until getTextCellEditor first runs; one editor then serves every row.
   */
  @Lazy
  private TextCellEditor textCellEditor;
  
  public HostsEditingSupport(final TableViewer viewer) {
    super(viewer);
    this.tableViewer = viewer;
  }
  
  /**
   * Only address rows open an editor; any other element returns false.
   */
  protected boolean canEdit(final Object element) {
    return (element instanceof InetSocketAddress);
  }
  
  /**
   * The shared editor gets a new validator on each call so the validator captures the current row,
   * which the duplicate check must skip; operator_doubleArrow runs the procedure on the editor and
   * returns it.
   */
  protected CellEditor getCellEditor(final Object element) {
    TextCellEditor _textCellEditor = this.getTextCellEditor();
    final Procedure1<TextCellEditor> _function = new Procedure1<TextCellEditor>() {
        public void apply(final TextCellEditor it) {
          final ICellEditorValidator _function = new ICellEditorValidator() {
            public String isValid(final Object value) {
              String _xblockexpression = null;
              {
                String result = null;
                try {
                  // A URISyntaxException from parsing lands in the catch below, and its localized
                  // message becomes the error text.
                  final List<Pair<String,Integer>> newHosts = HostsEditingSupport.this.toSocketAddresses(((String) value));
                  Object _input = HostsEditingSupport.this.tableViewer.getInput();
                  final List<InetSocketAddress> hosts = ((List<InetSocketAddress>) _input);
                  for (final Pair<String,Integer> host : newHosts) {
                    {
                      boolean _isBlank = StringUtils.isBlank(host.getKey());
                      if (_isBlank) {
                        // The first failing pair ends the check with its message; later pairs are
                        // not looked at.
                        return Messages.cannotBeBlank("Host");
                      }
                      int _value = host.getValue();
                      // URI.getPort gives -1 when no port is typed, so an entry such as "db1" with
                      // no port is rejected here as out of range.
                      if ((_value < 0)) {
                        return MongoDbMessages.portOutOfRange();
                      } else {
                        int _value_1 = host.getValue();
                        if ((_value_1 > 65535)) {
                          return MongoDbMessages.portOutOfRange();
                        }
                      }
                      final Function1<InetSocketAddress,Boolean> _function = new Function1<InetSocketAddress,Boolean>() {
                        public Boolean apply(final InetSocketAddress socket) {
                          // The identity test leaves out the row being edited, so typing that
                          // row's own text, such as "db1:27017", is not reported as a duplicate.
                          return ((socket != element) && (Objects.equal(socket.getHostString(), host.getKey()) && 
                            (socket.getPort() == (host.getValue()).intValue())));
                        }
                      };
                      final boolean exists = IterableExtensions.<InetSocketAddress>exists(hosts, _function);
                      if (exists) {
                        return MongoDbMessages.duplicateHost();
                      }
                    }
                  }
                } catch (final Throwable _t) {
                  if (_t instanceof Throwable) {
                    final Throwable e = (Throwable)_t;
                    return e.getLocalizedMessage();
                  } else {
                    throw Exceptions.sneakyThrow(_t);
                  }
                }
                // Reaching here means every pair passed; result is still null, which tells the
                // cell editor the value is valid.
                _xblockexpression = (result);
              }
              return _xblockexpression;
            }
          };
          it.setValidator(_function);
        }
      };
    return ObjectExtensions.<TextCellEditor>operator_doubleArrow(_textCellEditor, _function);
  }
  
  /**
   * Gives the row's editable text as host string and port joined by a colon, for example
   * "db1:27017"; setValue compares the new value against this to spot an unchanged edit.
   */
  protected Object getValue(final Object element) {
    String _xblockexpression = null;
    {
      final InetSocketAddress host = ((InetSocketAddress) element);
      StringConcatenation _builder = new StringConcatenation();
      String _hostString = host.getHostString();
      _builder.append(_hostString);
      _builder.append(":");
      int _port = host.getPort();
      _builder.append(_port);
      _xblockexpression = (_builder.toString());
    }
    return _xblockexpression;
  }
  
  protected void setValue(final Object element, final Object value) {
    Object _input = this.tableViewer.getInput();
    final List<InetSocketAddress> hosts = ((List<InetSocketAddress>) _input);
    // Entries already in other rows are dropped; the edited row's own address is kept, as the new
    // hosts take that row's place.
    final Function1<Pair<String,Integer>,Boolean> _function = new Function1<Pair<String,Integer>,Boolean>() {
      public Boolean apply(final Pair<String,Integer> it) {
        final Function1<InetSocketAddress,Boolean> _function = new Function1<InetSocketAddress,Boolean>() {
          public Boolean apply(final InetSocketAddress socket) {
            return ((socket != element) && (Objects.equal(socket.getHostString(), it.getKey()) && (socket.getPort() == (it.getValue()).intValue())));
          }
        };
        boolean _exists = IterableExtensions.<InetSocketAddress>exists(hosts, _function);
        return Boolean.valueOf((!_exists));
      }
    };
    final Function1<Pair<String,Integer>,InetSocketAddress> _function_1 = new Function1<Pair<String,Integer>,InetSocketAddress>() {
      public InetSocketAddress apply(final Pair<String,Integer> it) {
        return new InetSocketAddress(it.getKey(), (it.getValue()).intValue());
      }
    };
    // Filters the parsed pairs, then builds addresses; this constructor of InetSocketAddress tries
    // to resolve the host name.
    final List<InetSocketAddress> newHosts = IterableExtensions.<InetSocketAddress>toList(IterableExtensions.<Pair<String,Integer>, InetSocketAddress>map(IterableExtensions.<Pair<String,Integer>>filter(this.toSocketAddresses(((String) value)), _function), _function_1));
    // When every entry already exists, or the value is the row's own unchanged text, the list and
    // selection are left untouched.
    boolean _isEmpty = newHosts.isEmpty();
    boolean _not = ((!_isEmpty) && (!Objects.equal(value, this.getValue(element))));
    if (_not) {
      final InetSocketAddress oldHost = ((InetSocketAddress) element);
      // The index is taken before removal so the new addresses take the old row's place: editing b
      // in [a, b, c] to "x:1,y:2" gives [a, x, y, c].
      int _indexOf = hosts.indexOf(oldHost);
      hosts.remove(oldHost);
      hosts.addAll(_indexOf, newHosts);
      // Selects the inserted rows so the user sees what replaced the edited one.
      StructuredSelection _structuredSelection = new StructuredSelection(newHosts);
      this.tableViewer.setSelection(_structuredSelection);
    }
  }
  
  /**
   * Parses a comma-separated host list, optionally prefixed with a MongoDB
   * connection scheme, into host/port pairs.
   */
  private List<Pair<String,Integer>> toSocketAddresses(final String value) {
    String modified = value;
    boolean _startsWith = modified.startsWith("mongodb://");
    if (_startsWith) {
      int _length = modified.length();
      modified = modified.substring(10, _length);
    }
    boolean _startsWith_1 = modified.startsWith("mongodb+srv://");
    if (_startsWith_1) {
      int _length_1 = modified.length();
      modified = modified.substring(14, _length_1);
    }
    final Function1<String,Pair<String,Integer>> _function = new Function1<String,Pair<String,Integer>>() {
      public Pair<String,Integer> apply(final String it) {
        try {
          Pair<String,Integer> _xblockexpression = null;
          {
            Pair<String,Integer> _xifexpression = null;
            {
              // Each piece gets a scheme again so that URI splits host from port: "b:2" gives
              // ("b", 2), "b" gives ("b", -1), and " b:2" with a space throws. getHost is null
              // when the authority is not a valid server name, and the validator reports that as a
              // blank host.
              final URI uri = new URI(("mongodb://" + it));
              _xifexpression = Pair.<String,Integer>of(uri.getHost(), Integer.valueOf(uri.getPort()));
            }
            _xblockexpression = (_xifexpression);
          }
          return _xblockexpression;
        } catch (Throwable _e) {
          // Rethrows the checked URISyntaxException unchanged, so callers see it without declaring
          // it.
          throw Exceptions.sneakyThrow(_e);
        }
      }
    };
    // String.split drops trailing empty strings, so "a:1," yields only one pair.
    return ListExtensions.<String, Pair<String,Integer>>map(((List<String>)Conversions.doWrapArray(modified.split(","))), _function);
  }
  
  /**
   * Builds the editor on the viewer's own table and attaches a CellEditorListener built around it.
   */
  private TextCellEditor initTextCellEditor() {
    TextCellEditor _xblockexpression = null;
    {
      final Table table = this.tableViewer.getTable();
      TextCellEditor result = new TextCellEditor(table);
      CellEditorListener cellEditorListener = new CellEditorListener(result);
      result.addListener(cellEditorListener);
      _xblockexpression = (result);
    }
    return _xblockexpression;
  }
  
  /**
   * The first call creates the editor; later calls return the same instance.
   */
  public TextCellEditor getTextCellEditor() {
    if (this.textCellEditor == null) {
      this.textCellEditor = initTextCellEditor();
    }
    return this.textCellEditor;
  }
}
