/*
 * Backs an editor page for a MongoDB database definition, keeping one observable value or list per
 * editable setting. setInputDatabase copies a MongoDbDatabase and its four nested settings objects
 * into those observables. createForm lays out five sections of label and control rows bound to the
 * same observables through the inherited databindingContext. getConfiguredDatabase reads the
 * observables back into a new MongoDbDatabase built from the input's builder. The connection
 * string and the host list are validated against each other, and at least one of them must be
 * filled in before either control reports no error.
 */
package io.toro.coder.database.mongodb.ui.config;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.mongodb.ui.MongoDbMessages;
import io.toro.coder.database.ui.DatabaseMessages;
import io.toro.coder.database.ui.editor.AbstractIntegrateDatabaseConfigPage;
import io.toro.coder.integrate.api.IntegrateInstance;
import io.toro.coder.messages.Messages;
import io.toro.coder.ui.control.Forms;
import io.toro.coder.xtend.common.ui.control.ConfigurableLabelProvider;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.MongoDbDatabase;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

/**
 * The type arguments tie the inherited inputDatabase and the builder used in getConfiguredDatabase
 * to MongoDbDatabase and MongoDbDatabase.Builder.
 */
@SuppressWarnings("all")
public class IntegrateMongoDbDatabaseConfigPage extends AbstractIntegrateDatabaseConfigPage<MongoDbDatabase, MongoDbDatabase.Builder> {
  /**
   * Username, password and authentication database start as empty strings. getConfiguredDatabase
   * turns a blank username or authentication database back into null, but passes the password on
   * as held.
   */
  private final IObservableValue<String> username = new WritableValue<String>("", String.class);
  
  private final IObservableValue<String> password = new WritableValue<String>("", String.class);
  
  /**
   * Holds true until setInputDatabase overwrites it with the loaded database's flag, which the
   * Auto Start check button is then bound to.
   */
  private final IObservableValue<Boolean> autoStart = new WritableValue<Boolean>(Boolean.valueOf(true), Boolean.class);
  
  private final IObservableValue<String> connectionString = new WritableValue<String>("", String.class);
  
  /**
   * Starts at AUTO, the same value the Authentication Mechanism label's reset call is given as its
   * default.
   */
  private final IObservableValue<MongoDbDatabase.AuthenticationMechanism> authenticationMechanism = new WritableValue<MongoDbDatabase.AuthenticationMechanism>(MongoDbDatabase.AuthenticationMechanism.AUTO, String.class);
  
  private final IObservableValue<String> authenticationDatabase = new WritableValue<String>("", String.class);
  
  /**
   * Starts at UNKNOWN, and is replaced by the loaded cluster type in setInputDatabase and picked
   * from the Type combo afterwards.
   */
  private final IObservableValue<MongoDbDatabase.ClusterSettings.Type> type = new WritableValue<MongoDbDatabase.ClusterSettings.Type>(MongoDbDatabase.ClusterSettings.Type.UNKNOWN, MongoDbDatabase.ClusterSettings.Type.class);
  
  /**
   * A list here, but a set in both the loaded ClusterSettings and the built result.
   * setInputDatabase fills it from the set, the hosts viewer uses it as input, and
   * getConfiguredDatabase copies it into an ImmutableSet, so a host entered twice appears once in
   * the result.
   */
  private final IObservableList<InetSocketAddress> hosts = new WritableList<InetSocketAddress>();
  
  /**
   * Times are held as Long and counts as Integer, matching the boxed values passed to the
   * Forms.reset calls that build the labels. The numbers given here are only what the observables
   * hold before setInputDatabase replaces them.
   */
  private final IObservableValue<Long> localThreshold = new WritableValue<Long>(Long.valueOf(15L), Long.class);
  
  /**
   * Both the cluster settings and the connection pool settings have a max wait queue size, so two
   * separate observables are kept, each suffixed with the block it is read from and written back
   * to.
   */
  private final IObservableValue<Integer> maxWaitQueueSizeClusterSettings = new WritableValue<Integer>(Integer.valueOf(500), Integer.class);
  
  private final IObservableValue<Long> serverSelectionTimeout = new WritableValue<Long>(Long.valueOf(30000L), Long.class);
  
  /**
   * The fields from here through maxSize map onto ConnectionPoolSettings. The two heartbeat fields
   * map onto ServerSettings, and the last four onto SocketSettings, in the same grouping
   * setInputDatabase and getConfiguredDatabase use.
   */
  private final IObservableValue<Long> maintenanceFrequency = new WritableValue<Long>(Long.valueOf(60000L), Long.class);
  
  private final IObservableValue<Long> maintenanceInitialDelay = new WritableValue<Long>(Long.valueOf(0L), Long.class);
  
  private final IObservableValue<Integer> minSize = new WritableValue<Integer>(Integer.valueOf(0), Integer.class);
  
  private final IObservableValue<Long> maxConnectionIdleTime = new WritableValue<Long>(Long.valueOf(0L), Long.class);
  
  private final IObservableValue<Long> maxConnectionLifeTime = new WritableValue<Long>(Long.valueOf(0L), Long.class);
  
  private final IObservableValue<Long> maxWaitTime = new WritableValue<Long>(Long.valueOf(120000L), Long.class);
  
  private final IObservableValue<Integer> maxWaitQueueSizeConnectionPool = new WritableValue<Integer>(Integer.valueOf(500), Integer.class);
  
  private final IObservableValue<Integer> maxSize = new WritableValue<Integer>(Integer.valueOf(100), Integer.class);
  
  private final IObservableValue<Long> heartbeatFrequency = new WritableValue<Long>(Long.valueOf(10000L), Long.class);
  
  private final IObservableValue<Long> minHeartbeatFrequency = new WritableValue<Long>(Long.valueOf(500L), Long.class);
  
  private final IObservableValue<Long> connectTimeout = new WritableValue<Long>(Long.valueOf(10000L), Long.class);
  
  private final IObservableValue<Long> readTimeout = new WritableValue<Long>(Long.valueOf(0L), Long.class);
  
  private final IObservableValue<Integer> receiveBufferSize = new WritableValue<Integer>(Integer.valueOf(0), Integer.class);
  
  private final IObservableValue<Integer> sendBufferSize = new WritableValue<Integer>(Integer.valueOf(0), Integer.class);
  
  /**
   * Built once per page with a fixed name, a localhost connection string and four nested settings
   * objects taken straight from their builders with nothing set. Its values are used only as the
   * default argument of the Forms.reset calls on the labels, never as the page's own initial
   * values.
   */
  private final MongoDbDatabase defaultValues = MongoDbDatabase.builder().name("default").connectionString("mongodb://localhost:27017").clusterSettings(MongoDbDatabase.ClusterSettings.builder().build()).connectionPoolSettings(MongoDbDatabase.ConnectionPoolSettings.builder().build()).serverSettings(MongoDbDatabase.ServerSettings.builder().build()).socketSettings(MongoDbDatabase.SocketSettings.builder().build()).build();
  
  @Override
  public void setInputDatabase(final IntegrateInstance integrateInstance, final MongoDbDatabase database) {
    // The superclass runs first. The form builders and getConfiguredDatabase read
    // this.inputDatabase, so it must be non-null before either of them runs.
    super.setInputDatabase(integrateInstance, database);
    // Each top-level value is copied as given. A null username or password lands in the observable
    // as null, and only getConfiguredDatabase maps blank text back to null.
    this.username.setValue(database.username());
    this.password.setValue(database.password());
    this.authenticationMechanism.setValue(database.authenticationMechanism());
    this.authenticationDatabase.setValue(database.authenticationDatabase());
    this.autoStart.setValue(database.autoStart());
    this.connectionString.setValue(database.connectionString());
    // operator_doubleArrow is the Xbase with-operator: it runs the procedure on the given settings
    // object and returns that object, which is discarded here. It is used only to read one nested
    // block at a time.
    final Procedure1<MongoDbDatabase.ClusterSettings> _function = (MongoDbDatabase.ClusterSettings settings) -> {
      this.type.setValue(settings.type());
      // The list is cleared before refilling, so loading a second database replaces the hosts
      // rather than appending to them. For example, two old hosts followed by a database with one
      // host leaves exactly one entry.
      this.hosts.clear();
      Set<InetSocketAddress> _hosts = settings.hosts();
      // The entries follow the iteration order of the loaded set, and that order is what the hosts
      // viewer shows.
      Iterables.<InetSocketAddress>addAll(this.hosts, _hosts);
      this.localThreshold.setValue(settings.localThreshold());
      // The cluster's wait queue size goes into its own observable. The pool's value is copied
      // separately in the next block.
      this.maxWaitQueueSizeClusterSettings.setValue(settings.maxWaitQueueSize());
      this.serverSelectionTimeout.setValue(settings.serverSelectionTimeout());
    };
    ObjectExtensions.<MongoDbDatabase.ClusterSettings>operator_doubleArrow(database.clusterSettings(), _function);
    // Copies all eight connection pool values, including the pool's own max wait queue size.
    final Procedure1<MongoDbDatabase.ConnectionPoolSettings> _function_1 = (MongoDbDatabase.ConnectionPoolSettings settings) -> {
      this.maintenanceFrequency.setValue(settings.maintenanceFrequency());
      this.maintenanceInitialDelay.setValue(settings.maintenanceInitialDelay());
      this.minSize.setValue(settings.minSize());
      this.maxConnectionIdleTime.setValue(settings.maxConnectionIdleTime());
      this.maxConnectionLifeTime.setValue(settings.maxConnectionLifeTime());
      this.maxWaitTime.setValue(settings.maxWaitTime());
      this.maxWaitQueueSizeConnectionPool.setValue(settings.maxWaitQueueSize());
      this.maxSize.setValue(settings.maxSize());
    };
    ObjectExtensions.<MongoDbDatabase.ConnectionPoolSettings>operator_doubleArrow(database.connectionPoolSettings(), _function_1);
    // Only the two heartbeat values are read from ServerSettings.
    final Procedure1<MongoDbDatabase.ServerSettings> _function_2 = (MongoDbDatabase.ServerSettings settings) -> {
      this.heartbeatFrequency.setValue(settings.heartbeatFrequency());
      this.minHeartbeatFrequency.setValue(settings.minHeartbeatFrequency());
    };
    ObjectExtensions.<MongoDbDatabase.ServerSettings>operator_doubleArrow(database.serverSettings(), _function_2);
    // The four socket values are copied last. After this block, every observable reflects the
    // loaded database.
    final Procedure1<MongoDbDatabase.SocketSettings> _function_3 = (MongoDbDatabase.SocketSettings settings) -> {
      this.connectTimeout.setValue(settings.connectTimeout());
      this.readTimeout.setValue(settings.readTimeout());
      this.receiveBufferSize.setValue(settings.receiveBufferSize());
      this.sendBufferSize.setValue(settings.sendBufferSize());
    };
    ObjectExtensions.<MongoDbDatabase.SocketSettings>operator_doubleArrow(database.socketSettings(), _function_3);
  }
  
  @Override
  public MongoDbDatabase getConfiguredDatabase() {
    // The local only carries the built database to the single return.
    MongoDbDatabase _xblockexpression = null;
    {
      // Every editable observable is written into the builder. Fields this lambda never sets, such
      // as the name, keep whatever inputDatabase.toBuilder() starts with.
      final Procedure1<MongoDbDatabase.Builder> _function = (MongoDbDatabase.Builder target) -> {
        target.connectionString(this.connectionString.getValue());
        String _xifexpression = null;
        // A blank username is stored as null. For example, "" and "   " both become null, while "
        // admin" is kept untrimmed as " admin" because isBlank is false for it.
        boolean _isBlank = StringUtils.isBlank(this.username.getValue());
        if (_isBlank) {
          _xifexpression = null;
        } else {
          _xifexpression = this.username.getValue();
        }
        target.username(_xifexpression);
        // The password gets no blank check, so an empty password field yields an empty string, not
        // null.
        target.password(this.password.getValue());
        target.authenticationMechanism(this.authenticationMechanism.getValue());
        String _xifexpression_1 = null;
        // Same blank-to-null rule as the username, so clearing the Authentication Database field
        // removes the value instead of storing spaces.
        boolean _isBlank_1 = StringUtils.isBlank(this.authenticationDatabase.getValue());
        if (_isBlank_1) {
          _xifexpression_1 = null;
        } else {
          _xifexpression_1 = this.authenticationDatabase.getValue();
        }
        target.authenticationDatabase(_xifexpression_1);
        // The Boolean is unboxed by the builder call.
        target.autoStart(this.autoStart.getValue());
        // Each nested settings object is rebuilt from a fresh builder rather than from the input's
        // settings, so only the fields set in these chains come from the page. ImmutableSet.copyOf
        // collapses duplicate hosts and keeps the list's order.
        target.clusterSettings(MongoDbDatabase.ClusterSettings.builder().hosts(ImmutableSet.<InetSocketAddress>copyOf(this.hosts)).type(this.type.getValue()).localThreshold(this.localThreshold.getValue()).maxWaitQueueSize(this.maxWaitQueueSizeClusterSettings.getValue()).serverSelectionTimeout(this.serverSelectionTimeout.getValue()).build());
        // The pool's wait queue size comes from maxWaitQueueSizeConnectionPool, not from the
        // cluster observable of the same meaning.
        target.connectionPoolSettings(MongoDbDatabase.ConnectionPoolSettings.builder().maintenanceFrequency(this.maintenanceFrequency.getValue()).maintenanceInitialDelay(this.maintenanceInitialDelay.getValue()).minSize(this.minSize.getValue()).maxConnectionIdleTime(this.maxConnectionIdleTime.getValue()).maxConnectionLifeTime(this.maxConnectionLifeTime.getValue()).maxWaitTime(this.maxWaitTime.getValue()).maxWaitQueueSize(this.maxWaitQueueSizeConnectionPool.getValue()).maxSize(this.maxSize.getValue()).build());
        target.serverSettings(MongoDbDatabase.ServerSettings.builder().heartbeatFrequency(this.heartbeatFrequency.getValue()).minHeartbeatFrequency(this.minHeartbeatFrequency.getValue()).build());
        target.socketSettings(MongoDbDatabase.SocketSettings.builder().connectTimeout(this.connectTimeout.getValue()).readTimeout(this.readTimeout.getValue()).receiveBufferSize(this.receiveBufferSize.getValue()).sendBufferSize(this.sendBufferSize.getValue()).build());
      };
      // Starts from the input database's builder, applies the lambda through the with-operator,
      // and builds. Each call yields a new MongoDbDatabase from the current observable values.
      _xblockexpression = ObjectExtensions.<MongoDbDatabase.Builder>operator_doubleArrow(this.inputDatabase.toBuilder(), _function).build();
    }
    return _xblockexpression;
  }
  
  @Override
  protected void createForm(final Composite parent) {
    // The call order sets the top-to-bottom order of the five sections on the page.
    this.createGeneralConfig(parent);
    this.createClusterConfig(parent);
    this.createConnectionPoolConfig(parent);
    this.createServerConfig(parent);
    this.createSocketConfig(parent);
  }
  
  private void createGeneralConfig(final Composite parent) {
    // The function receives the new section, styles it, and returns the composite built inside it
    // to Forms.newSection.
    final Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.<Section>hGrab(Controls.<Section>fillGridData(section));
        // General and Cluster sections are expanded explicitly. The other three sections never
        // call setExpanded.
        section.setExpanded(true);
        section.setToolTipText(Messages.generalConfig());
        final Procedure1<Composite> _function_1 = (Composite composite) -> {
          // Two columns, so each newLabel and the control created after it form one row.
          // Reordering the calls moves the rows.
          Controls.defaultGridLayout(composite, 2);
          Controls.newLabel(composite, "Name:");
          // The name is shown read-only and set once from inputDatabase. It is not bound to any
          // observable, so it cannot change the built database.
          final Procedure1<Text> _function_2 = (Text text) -> {
            Controls.<Text>hGrab(Controls.<Text>fillGridData(text));
            String _name = this.inputDatabase.name();
            text.setText(_name);
          };
          Controls.newText(composite, SWT.BORDER | SWT.READ_ONLY, _function_2);
          final Procedure1<Label> _function_3 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.connectionString());
            Forms.<String>reset(label, this.inputDatabase.connectionString(), this.defaultValues.connectionString(), this.connectionString);
          };
          Controls.newLabel(composite, "Connection String:", _function_3);
          final Procedure1<Text> _function_4 = (Text text) -> {
            Controls.<Text>hGrab(Controls.<Text>fillGridData(text));
            // Either a connection string or at least one host is required; a given string needs a MongoDB scheme
            final Function<String, IStatus> _function_5 = (String value) -> {
              IStatus _xifexpression = null;
              if ((this.hosts.isEmpty() && StringUtils.isBlank(value))) {
                _xifexpression = ValidationStatus.error(MongoDbMessages.connectionStringAndHostsCannotBeBothEmpty());
              } else {
                IStatus _xifexpression_1 = null;
                if (((!StringUtils.isBlank(value)) && (!value.startsWith("mongodb://")) && (!value.startsWith("mongodb+srv://")))) {
                  _xifexpression_1 = ValidationStatus.error(MongoDbMessages.connectionStringMustStartWithMongodb());
                }
                _xifexpression = _xifexpression_1;
              }
              // A null status is returned when neither rule is broken.
              return _xifexpression;
            };
            // The validator reads this.hosts when it runs, so its result depends on the host list
            // at validation time, not on the list when the form was built.
            this.databindingContext.bind(text, this.connectionString, _function_5);
          };
          Controls.newText(composite, SWT.BORDER, _function_4);
          final Procedure1<Label> _function_6 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.username());
            // The default given to the reset call is an empty string here, not a value from
            // defaultValues.
            Forms.<String>reset(label, this.inputDatabase.username(), "", this.username);
          };
          Controls.newLabel(composite, "Username:", _function_6);
          final Procedure1<Text> _function_7 = (Text text) -> {
            Controls.<Text>hGrab(Controls.<Text>fillGridData(text));
            // Bound without a validator, so any text, including blanks, is accepted.
            this.databindingContext.bind(text, this.username);
          };
          Controls.newText(composite, SWT.BORDER, _function_7);
          final Procedure1<Label> _function_8 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.password());
            Forms.<String>reset(label, this.inputDatabase.password(), "", this.password);
          };
          Controls.newLabel(composite, "Password:", _function_8);
          final Procedure1<Text> _function_9 = (Text text) -> {
            Controls.<Text>hGrab(Controls.<Text>fillGridData(text));
            this.databindingContext.bind(text, this.password);
          };
          // SWT.PASSWORD masks the typed characters. The binding still stores the plain text in
          // the password observable.
          Controls.newText(composite, SWT.BORDER | SWT.PASSWORD, _function_9);
          final Procedure1<Label> _function_10 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.authenticationMechanism());
            // AUTO is passed as the default, matching the observable's initial value.
            Forms.<MongoDbDatabase.AuthenticationMechanism>reset(label, this.inputDatabase.authenticationMechanism(), MongoDbDatabase.AuthenticationMechanism.AUTO, this.authenticationMechanism);
          };
          Controls.newLabel(composite, "Authentication Mechanism:", _function_10);
          final Procedure1<ComboViewer> _function_11 = (ComboViewer viewer) -> {
            // The combo's control, not the viewer, receives the grid data.
            Controls.<Control>hGrab(Controls.<Control>fillGridData(viewer.getControl()));
            // ArrayContentProvider treats the array given to setInput as the list of elements.
            viewer.setContentProvider(ArrayContentProvider.getInstance());
            final Procedure1<ConfigurableLabelProvider<MongoDbDatabase.AuthenticationMechanism>> _function_12 = (ConfigurableLabelProvider<MongoDbDatabase.AuthenticationMechanism> provider) -> {
              final Function1<MongoDbDatabase.AuthenticationMechanism, String> _function_13 = (MongoDbDatabase.AuthenticationMechanism mechanism) -> {
                String _switchResult = null;
                // A null mechanism, or any constant not listed in the switch, falls through with
                // null as its label text.
                if (mechanism != null) {
                  switch (mechanism) {
                    case AUTO:
                      _switchResult = "Auto";
                      break;
                    case PLAIN:
                      _switchResult = "Plain";
                      break;
                    case SCRAM_SHA_1:
                      _switchResult = "SCRAM-SHA-1";
                      break;
                    case SCRAM_SHA_256:
                      _switchResult = "SCRAM-SHA-256";
                      break;
                    default:
                      break;
                  }
                }
                return _switchResult;
              };
              provider.setText(_function_13);
            };
            Controls.<MongoDbDatabase.AuthenticationMechanism>labelProvider(viewer, MongoDbDatabase.AuthenticationMechanism.class, _function_12);
            // values() supplies every constant in declaration order as the combo's choices.
            viewer.setInput(MongoDbDatabase.AuthenticationMechanism.values());
            // Binds the viewer's selection to authenticationMechanism, so picking an entry changes
            // what getConfiguredDatabase writes.
            this.databindingContext.bind(viewer, this.authenticationMechanism);
          };
          // SWT.READ_ONLY keeps the combo to the listed constants, so no free text can be typed.
          Controls.newComboViewer(composite, SWT.BORDER | SWT.READ_ONLY, _function_11);
          final Procedure1<Label> _function_12 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.authenticationDatabase());
            // Empty string default, the same pattern as username and password.
            Forms.<String>reset(label, this.inputDatabase.authenticationDatabase(), "", this.authenticationDatabase);
          };
          Controls.newLabel(composite, "Authentication Database:", _function_12);
          final Procedure1<Text> _function_13 = (Text text) -> {
            Controls.<Text>hGrab(Controls.<Text>fillGridData(text));
            this.databindingContext.bind(text, this.authenticationDatabase);
          };
          Controls.newText(composite, SWT.BORDER, _function_13);
          final Procedure1<Label> _function_14 = (Label label) -> {
            label.setToolTipText(DatabaseMessages.autoStart());
            // The primitive flags are boxed so that the loaded value, the default, and the Boolean
            // observable share one type.
            Forms.<Boolean>reset(label, Boolean.valueOf(this.inputDatabase.autoStart()), Boolean.valueOf(this.defaultValues.autoStart()), this.autoStart);
          };
          Controls.newLabel(composite, "Auto Start:", _function_14);
          final Procedure1<Button> _function_15 = (Button button) -> {
            this.databindingContext.bind(button, this.autoStart);
          };
          // The check button is created after its label, so it sits in the second column of the
          // last row.
          Controls.newCheckButton(composite, _function_15);
        };
        // The composite returned here becomes the value the section function gives back.
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    // The section title and its tooltip both use Messages.generalConfig().
    Forms.newSection(parent, Messages.generalConfig(), _function);
  }
  
  private void createClusterConfig(final Composite parent) {
    final Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.<Section>hGrab(Controls.<Section>fillGridData(section));
        section.setExpanded(true);
        section.setToolTipText(MongoDbMessages.clusterConfig());
        final Procedure1<Composite> _function_1 = (Composite composite) -> {
          Controls.defaultGridLayout(composite, 2);
          final Procedure1<Label> _function_2 = (Label label) -> {
            // The Hosts label gets top-left grid data because the viewer beside it is much taller
            // than one text row.
            Controls.<Label>topLeft(Controls.<Label>defaultGridData(label));
            label.setToolTipText(MongoDbMessages.hosts());
            // The reset call gets the loaded host set, an empty list as default, and the
            // observable hosts list.
            Forms.reset(label, this.inputDatabase.clusterSettings().hosts(), CollectionLiterals.<InetSocketAddress>emptyList(), this.hosts);
          };
          Controls.newLabel(composite, "Hosts:", _function_2);
          final Procedure1<MongoDbClusterHostViewer> _function_3 = (MongoDbClusterHostViewer viewer) -> {
            GridData _grabBoth = Controls.grabBoth(Controls.fillGridData(viewer.getControl()));
            // The viewer grabs space in both directions and asks for a height of 100.
            _grabBoth.heightHint = 100;
            // The input is the observable list itself, the same list setInputDatabase refills and
            // getConfiguredDatabase copies.
            viewer.setInput(this.hosts);
            final Function<List<InetSocketAddress>, IStatus> _function_4 = (List<InetSocketAddress> addresses) -> {
              IStatus _xblockexpression_1 = null;
              {
                final String conStr = this.connectionString.getValue();
                IStatus _xifexpression = null;
                // Unlike the connection string validator, this one has no scheme check. The hosts
                // side reports only the shared "both empty" rule.
                if ((addresses.isEmpty() && StringUtils.isBlank(conStr))) {
                  _xifexpression = ValidationStatus.error(MongoDbMessages.connectionStringAndHostsCannotBeBothEmpty());
                }
                _xblockexpression_1 = _xifexpression;
              }
              return _xblockexpression_1;
            };
            // Attaches only a validator, since the viewer already holds the list as its input and
            // needs no binding.
            this.databindingContext.validate(viewer.getControl(), this.hosts, _function_4);
          };
          MongoDbClusterHostViewer.newHostsViewer(composite, SWT.NONE, _function_3);
          final Procedure1<Label> _function_4 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.type());
            Forms.<MongoDbDatabase.ClusterSettings.Type>reset(label, this.inputDatabase.clusterSettings().type(), this.defaultValues.clusterSettings().type(), this.type);
          };
          Controls.newLabel(composite, "Type:", _function_4);
          final Procedure1<ComboViewer> _function_5 = (ComboViewer viewer) -> {
            // Uses fillHGridData, unlike the General section's combo, which uses fillGridData.
            Controls.<Control>hGrab(Controls.<Control>fillHGridData(viewer.getControl()));
            viewer.setContentProvider(ArrayContentProvider.getInstance());
            final Procedure1<ConfigurableLabelProvider<MongoDbDatabase.ClusterSettings.Type>> _function_6 = (ConfigurableLabelProvider<MongoDbDatabase.ClusterSettings.Type> provider) -> {
              final Function1<MongoDbDatabase.ClusterSettings.Type, String> _function_7 = (MongoDbDatabase.ClusterSettings.Type clusterType) -> {
                // StringUtil.prettifyEnum supplies the label text for each cluster type.
                return StringUtil.prettifyEnum(clusterType);
              };
              provider.setText(_function_7);
            };
            Controls.<MongoDbDatabase.ClusterSettings.Type>labelProvider(viewer, MongoDbDatabase.ClusterSettings.Type.class, _function_6);
            // Every ClusterSettings.Type constant is offered, including UNKNOWN, the observable's
            // initial value.
            viewer.setInput(MongoDbDatabase.ClusterSettings.Type.values());
            this.databindingContext.bind(viewer, this.type);
          };
          // Read-only, like the authentication combo, but created without SWT.BORDER.
          Controls.newComboViewer(composite, SWT.READ_ONLY, _function_5);
          final Procedure1<Label> _function_6 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.localThreshold());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.clusterSettings().localThreshold()), Long.valueOf(this.defaultValues.clusterSettings().localThreshold()), this.localThreshold);
          };
          Controls.newLabel(composite, "Local Threshold (ms):", _function_6);
          final Procedure1<Spinner> _function_7 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            // Controls.min is given 0 and Controls.max Integer.MAX_VALUE before the spinner is
            // bound to the Long observable.
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.localThreshold);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_7);
          final Procedure1<Label> _function_8 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.serverSelectionTimeout());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.clusterSettings().serverSelectionTimeout()), Long.valueOf(this.defaultValues.clusterSettings().serverSelectionTimeout()), this.serverSelectionTimeout);
          };
          Controls.newLabel(composite, "Server Selection Timeout (ms):", _function_8);
          final Procedure1<Spinner> _function_9 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            // The lower argument is -1 here, unlike the 0 used by most spinners on the page. Max
            // Wait Time also uses -1.
            Controls.max(Controls.min(spinner, (-1)), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.serverSelectionTimeout);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_9);
          final Procedure1<Label> _function_10 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maxWaitQueueSizeClusterConfig());
            // This row edits the cluster's wait queue size, kept apart from the pool's field of
            // the same meaning.
            Forms.<Integer>reset(label, Integer.valueOf(this.inputDatabase.clusterSettings().maxWaitQueueSize()), Integer.valueOf(this.defaultValues.clusterSettings().maxWaitQueueSize()), this.maxWaitQueueSizeClusterSettings);
          };
          Controls.newLabel(composite, "Maximum Wait Queue Size:", _function_10);
          final Procedure1<Spinner> _function_11 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            // Bound to maxWaitQueueSizeClusterSettings, which getConfiguredDatabase writes into
            // ClusterSettings.
            this.databindingContext.bind(spinner, this.maxWaitQueueSizeClusterSettings);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_11);
        };
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    // The section title is a literal string, while its tooltip comes from
    // MongoDbMessages.clusterConfig().
    Forms.newSection(parent, "Cluster Configuration", _function);
  }
  
  private void createConnectionPoolConfig(final Composite parent) {
    final Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        // No setExpanded call, so this section keeps whatever expansion Forms.newSection gives it.
        // The same holds for the Server and Socket sections.
        Controls.<Section>hGrab(Controls.<Section>fillGridData(section));
        section.setToolTipText(MongoDbMessages.connectionPoolConfig());
        final Procedure1<Composite> _function_1 = (Composite composite) -> {
          // The row order here differs from the field order. Minimum Size comes after the wait
          // queue size and just before Max Size.
          Controls.defaultGridLayout(composite, 2);
          final Procedure1<Label> _function_2 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maintenanceFrequency());
            // Each row follows the same pattern: the reset call gets the loaded pool value, the
            // value from defaultValues, and the matching observable.
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.connectionPoolSettings().maintenanceFrequency()), Long.valueOf(this.defaultValues.connectionPoolSettings().maintenanceFrequency()), this.maintenanceFrequency);
          };
          Controls.newLabel(composite, "Maintenance Frequency (ms):", _function_2);
          final Procedure1<Spinner> _function_3 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.maintenanceFrequency);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_3);
          final Procedure1<Label> _function_4 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maintenanceInitialDelay());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.connectionPoolSettings().maintenanceInitialDelay()), Long.valueOf(this.defaultValues.connectionPoolSettings().maintenanceInitialDelay()), this.maintenanceInitialDelay);
          };
          Controls.newLabel(composite, "Maintenance Initial Delay (ms):", _function_4);
          final Procedure1<Spinner> _function_5 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.maintenanceInitialDelay);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_5);
          final Procedure1<Label> _function_6 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maxConnectionIdleTime());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.connectionPoolSettings().maxConnectionIdleTime()), Long.valueOf(this.defaultValues.connectionPoolSettings().maxConnectionIdleTime()), this.maxConnectionIdleTime);
          };
          Controls.newLabel(composite, "Max Connection Idle Time (ms):", _function_6);
          final Procedure1<Spinner> _function_7 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.maxConnectionIdleTime);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_7);
          final Procedure1<Label> _function_8 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maxConnectionLifeTime());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.connectionPoolSettings().maxConnectionLifeTime()), Long.valueOf(this.defaultValues.connectionPoolSettings().maxConnectionLifeTime()), this.maxConnectionLifeTime);
          };
          Controls.newLabel(composite, "Max Connection Life Time (ms):", _function_8);
          final Procedure1<Spinner> _function_9 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.maxConnectionLifeTime);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_9);
          final Procedure1<Label> _function_10 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maxWaitTime());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.connectionPoolSettings().maxWaitTime()), Long.valueOf(this.defaultValues.connectionPoolSettings().maxWaitTime()), this.maxWaitTime);
          };
          Controls.newLabel(composite, "Max Wait Time (ms):", _function_10);
          final Procedure1<Spinner> _function_11 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            // The lower argument of -1 matches Server Selection Timeout. Every other spinner in
            // this section passes 0.
            Controls.max(Controls.min(spinner, (-1)), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.maxWaitTime);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_11);
          final Procedure1<Label> _function_12 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maxWaitQueueSizeConnectionPoolConfig());
            // The pool's own wait queue size, written to ConnectionPoolSettings by
            // getConfiguredDatabase.
            Forms.<Integer>reset(label, Integer.valueOf(this.inputDatabase.connectionPoolSettings().maxWaitQueueSize()), Integer.valueOf(this.defaultValues.connectionPoolSettings().maxWaitQueueSize()), this.maxWaitQueueSizeConnectionPool);
          };
          Controls.newLabel(composite, "Max Wait Queue Size:", _function_12);
          final Procedure1<Spinner> _function_13 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            // Bound to maxWaitQueueSizeConnectionPool, not the cluster observable.
            this.databindingContext.bind(spinner, this.maxWaitQueueSizeConnectionPool);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_13);
          final Procedure1<Label> _function_14 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.minSize());
            Forms.<Integer>reset(label, Integer.valueOf(this.inputDatabase.connectionPoolSettings().minSize()), Integer.valueOf(this.defaultValues.connectionPoolSettings().minSize()), this.minSize);
          };
          Controls.newLabel(composite, "Minimum Size:", _function_14);
          final Procedure1<Spinner> _function_15 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.minSize);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_15);
          final Procedure1<Label> _function_16 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.maxSize());
            // Max Size is the last row, so Minimum Size and Max Size sit next to each other.
            Forms.<Integer>reset(label, Integer.valueOf(this.inputDatabase.connectionPoolSettings().maxSize()), Integer.valueOf(this.defaultValues.connectionPoolSettings().maxSize()), this.maxSize);
          };
          Controls.newLabel(composite, "Max Size:", _function_16);
          final Procedure1<Spinner> _function_17 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.maxSize);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_17);
        };
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, "Connection Pool Configuration", _function);
  }
  
  private void createServerConfig(final Composite parent) {
    final Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.<Section>hGrab(Controls.<Section>fillGridData(section));
        // Only two rows, one for each heartbeat value copied from ServerSettings.
        section.setToolTipText(MongoDbMessages.serverConfig());
        final Procedure1<Composite> _function_1 = (Composite composite) -> {
          Controls.defaultGridLayout(composite, 2);
          final Procedure1<Label> _function_2 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.heartbeatFrequency());
            // The loaded heartbeat frequency and the one from defaultValues are boxed to Long to
            // match the observable.
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.serverSettings().heartbeatFrequency()), Long.valueOf(this.defaultValues.serverSettings().heartbeatFrequency()), this.heartbeatFrequency);
          };
          Controls.newLabel(composite, "Heart Beat Frequency (ms):", _function_2);
          final Procedure1<Spinner> _function_3 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.heartbeatFrequency);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_3);
          final Procedure1<Label> _function_4 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.minHeartbeatFrequency());
            // Same pattern for the minimum heartbeat frequency, with its own default from
            // defaultValues.serverSettings().
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.serverSettings().minHeartbeatFrequency()), Long.valueOf(this.defaultValues.serverSettings().minHeartbeatFrequency()), this.minHeartbeatFrequency);
          };
          Controls.newLabel(composite, "Min Heart Beat Frequency (ms):", _function_4);
          final Procedure1<Spinner> _function_5 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.minHeartbeatFrequency);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_5);
        };
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, "Server Configuration", _function);
  }
  
  private void createSocketConfig(final Composite parent) {
    final Function1<Section, Control> _function = (Section section) -> {
      Composite _xblockexpression = null;
      {
        Controls.<Section>hGrab(Controls.<Section>fillGridData(section));
        // The last section, holding the four socket values.
        section.setToolTipText(MongoDbMessages.socketConfig());
        final Procedure1<Composite> _function_1 = (Composite composite) -> {
          Controls.defaultGridLayout(composite, 2);
          final Procedure1<Label> _function_2 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.connectTimeout());
            // Both timeouts are boxed to Long, while the two buffer sizes below are boxed to
            // Integer, each matching its observable's value type.
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.socketSettings().connectTimeout()), Long.valueOf(this.defaultValues.socketSettings().connectTimeout()), this.connectTimeout);
          };
          Controls.newLabel(composite, "Connect Timeout (ms):", _function_2);
          final Procedure1<Spinner> _function_3 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.connectTimeout);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_3);
          final Procedure1<Label> _function_4 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.readTimeout());
            Forms.<Long>reset(label, Long.valueOf(this.inputDatabase.socketSettings().readTimeout()), Long.valueOf(this.defaultValues.socketSettings().readTimeout()), this.readTimeout);
          };
          Controls.newLabel(composite, "Read Timeout (ms):", _function_4);
          final Procedure1<Spinner> _function_5 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.readTimeout);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_5);
          final Procedure1<Label> _function_6 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.receiveBufferSize());
            // The reset call is given the loaded receive buffer size and the one from
            // defaultValues.
            Forms.<Integer>reset(label, Integer.valueOf(this.inputDatabase.socketSettings().receiveBufferSize()), Integer.valueOf(this.defaultValues.socketSettings().receiveBufferSize()), this.receiveBufferSize);
          };
          Controls.newLabel(composite, "Receive Buffer Size:", _function_6);
          final Procedure1<Spinner> _function_7 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            // Both buffer size spinners pass 0 as the lower argument.
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.receiveBufferSize);
          };
          Controls.newSpinner(composite, SWT.BORDER, _function_7);
          final Procedure1<Label> _function_8 = (Label label) -> {
            label.setToolTipText(MongoDbMessages.sendBufferSize());
            Forms.<Integer>reset(label, Integer.valueOf(this.inputDatabase.socketSettings().sendBufferSize()), Integer.valueOf(this.defaultValues.socketSettings().sendBufferSize()), this.sendBufferSize);
          };
          Controls.newLabel(composite, "Send Buffer Size:", _function_8);
          final Procedure1<Spinner> _function_9 = (Spinner spinner) -> {
            Controls.<Spinner>hGrab(Controls.<Spinner>fillHGridData(spinner));
            Controls.max(Controls.min(spinner, 0), Integer.MAX_VALUE);
            this.databindingContext.bind(spinner, this.sendBufferSize);
          };
          // The send buffer spinner fills the last row of the last section, and createForm adds
          // nothing after it.
          Controls.newSpinner(composite, SWT.BORDER, _function_9);
        };
        _xblockexpression = Controls.newComposite(section, _function_1);
      }
      return _xblockexpression;
    };
    Forms.newSection(parent, "Socket Configuration", _function);
  }
}
