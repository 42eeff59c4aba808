/*
 * Builds the hover tool tip for a MongoDB database node. hasToolTip accepts only MongoDbDatabase
 * targets, and createToolTipContentArea casts the target and fills a composite with icon labels.
 * The labels show, in order, the status, then either the connection string or up to five hosts,
 * then the username. Whether the cluster settings list any hosts decides between the
 * connection-string label and the hosts label.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import io.toro.coder.core.util.StringUtil;
import io.toro.coder.database.ui.DatabaseUtil;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.control.tooltip.ToolTipViewer;
import io.toro.coder.xtend.common.ui.control.Controls;
import io.toro.martini.database.MongoDbDatabase;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

public class MongoDbDatabaseToolTipViewer implements ToolTipViewer {
    @Override
    public Composite createToolTipContentArea(Object target, Composite parent) {
        // The cast relies on hasToolTip having accepted the target first; any other type would
        // throw ClassCastException here.
        final MongoDbDatabase database = (MongoDbDatabase)target;
        return Controls.newComposite(parent,
                (Composite it) -> {
                    // The grid layout and its margins of 4 and 4 are set before any label is
                    // added, so the labels stack inside that padding.
                    Controls.margins(Controls.fillGridLayout(it, 1), 4, 4);
                    
                    Controls.newCLabel(it, 
                            "Status: " + StringUtil.prettifyEnum(database.status()),
                            (CLabel label) -> {
                                // The status drives both the label text and the icon, so the image
                                // changes with the status as well as the database type.
                                label.setImage(DatabaseUtil.getDatabaseImage(database.type(), database.status()));
                            }
                    );
                    // With no hosts the connection string is shown instead; defaultString turns a
                    // null string into "", so the label then reads "Connection String: ".
                    if (database.clusterSettings().hosts().isEmpty()) {
                        Controls.newCLabel(it,
                                "Connection String: " + StringUtils.defaultString(database.connectionString()),
                                (CLabel label) -> {
                                    label.setImage(CoderUIPlugin.getImage("url"));
                                }
                        );
                    } else {
                        // Caps the number of listed hosts at five: 7 hosts gives length 5, and 3
                        // hosts gives 3.
                        final int length = Math.min(5, database.clusterSettings().hosts().size());
                        final InetSocketAddress[] copiedHosts = Arrays.copyOfRange(
                                (InetSocketAddress[]) Conversions.unwrapArray(database.clusterSettings().hosts(),
                                        InetSocketAddress.class), 0, length);
                        // A null suffix makes join append nothing after the last host; with 7
                        // hosts the suffix ",..." marks the two that are left out.
                        String suffix = null;
                        if (database.clusterSettings().hosts().size() > length) {
                            suffix = ",...";
                        }
                        // Each host is rendered as host string and port, giving text such as
                        // "db1:27017, db2:27017,..." when hosts were cut off.
                        final String hostsString = IterableExtensions.join(Arrays.asList(copiedHosts), null, ", ", suffix, 
                                (InetSocketAddress address) -> {
                                    return address.getHostString() + ":" + address.getPort();
                                });
                        Controls.newCLabel(it,
                                "Hosts: " + hostsString,
                                (CLabel label) -> {
                                    label.setImage(CoderUIPlugin.getImage("url"));
                                }
                        );
                    }
                    Controls.newCLabel(it,
                            "Username: " +
                                    (StringUtils.isBlank(database.username()) ? 
                                            " <none> " : " " + database.username() + " "),
                            (CLabel label) -> {
                                label.setImage(CoderUIPlugin.getImage("user_active_avatar"));
                            }
                    );
                });
    }
    
    @Override
    public boolean hasToolTip(Object target) {
        // The cast in createToolTipContentArea depends on this check.
        return (target instanceof MongoDbDatabase);
    }
}
