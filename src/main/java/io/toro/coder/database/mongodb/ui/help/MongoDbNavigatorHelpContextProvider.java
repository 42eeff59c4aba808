/*
 * Maps a navigator selection target to a help context id. A MongoDB database gets the navigator
 * context, and a workspace file whose extension equals the MongoDB query extension gets the
 * query-file context. Anything else gets null.
 */
package io.toro.coder.database.mongodb.ui.help;

import com.google.common.base.Objects;

import io.toro.coder.database.mongodb.ui.MongoDbConstants;
import io.toro.coder.help.provider.StructuredSelectionContextProvider;
import io.toro.martini.database.MongoDbDatabase;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;

public class MongoDbNavigatorHelpContextProvider implements StructuredSelectionContextProvider {

    @Override
    public String getContextId(Object target, IStructuredSelection selection) {
        String contextId = null;
        if (target instanceof MongoDbDatabase) {
            contextId = MongoDbHelpContexts.NAVIGATOR_MONGODB;
        }
        else {
            // Objects.equal accepts null, so a file without an extension gives null here instead
            // of throwing.
            contextId = (target instanceof IFile && Objects.equal(((IFile)target).getFileExtension(),
                    MongoDbConstants.MONGO_EXT))?
                    MongoDbHelpContexts.NAVIGATOR_MONGODB_QUERY_FILE:
                        null;
        }
        return contextId;
    }

}
