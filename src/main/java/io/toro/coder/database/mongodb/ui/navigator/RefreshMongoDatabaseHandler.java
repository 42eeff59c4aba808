/*
 * Command handler that refreshes the selected MongoDB nodes in the database navigator tree. It
 * acts only when the active part's site id equals the navigator's id. It then refreshes each
 * selected database, database-metadata or collection-metadata element in that part's TreeViewer,
 * ignores any other selected item, and returns null.
 */
package io.toro.coder.database.mongodb.ui.navigator;

import com.google.common.base.Objects;

import io.toro.martini.database.MongoDbDatabase;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class RefreshMongoDatabaseHandler extends AbstractHandler {
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        final IWorkbenchPart activePart = HandlerUtil.getActivePart(event);
        final String id = activePart.getSite().getId();
        final boolean isNavigator = Objects.equal(id, "io.toro.coder.database.ui.navigator.DatabaseNavigator");
        if (isNavigator) {
            // The adapter may be null; the check inside forEach then skips every refresh instead
            // of failing.
            TreeViewer treeViewer = (TreeViewer)activePart.getAdapter(TreeViewer.class);
            IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
            selection.toList()
                .stream()
                .filter(it -> {
                    // Only these three MongoDB node kinds pass the filter, so mixed selections
                    // refresh just their Mongo elements.
                    return 
                        (it instanceof MongoDbDatabase) || 
                        (it instanceof MongoDbDatabase.DatabaseMetadata) || 
                        (it instanceof MongoDbDatabase.CollectionMetadata);
                })
                .forEach(it -> {
                    if (treeViewer != null) {
                        // refresh(element) makes the viewer re-read this element and its subtree
                        // from the content provider.
                        treeViewer.refresh(it);
                    }
                });
        }
        
        return null;
    }
}
