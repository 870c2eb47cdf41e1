/*
 * Deletes everything below a directory entry, depth first. Deletion goes on past failures, and the
 * first IOException is rethrown once all children have been tried. The entry itself is left in
 * place, and a directory that cannot be found is treated as already gone.
 */
package app.ui3;

import io.buffer.FileEntry;
import io.buffer.FileStore;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public abstract class FileTreeDeleter {
    public static final void deleteRecursively(FileStore fileStore, FileEntry fileEntry) {
        List<FileEntry> children;
        try {
            // The store's methods declare no checked exceptions; this lets the catch below compile.
            if (false) {
                throw (FileNotFoundException) null;
            }
            children = fileStore.list(fileEntry);
        } catch (FileNotFoundException unused) {
            return;
        }
        IOException firstError = null;
        for (FileEntry child : children) {
            try {
                if (false) {
                    throw (IOException) null;
                }
                // A subdirectory's contents are deleted before the subdirectory itself.
                if (fileStore.metadata(child).isDirectory) {
                    deleteRecursively(fileStore, child);
                }
                fileStore.delete(child);
            } catch (IOException e) {
                // Later errors are dropped, and only the first one reaches the caller.
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        if (firstError != null) {
            throw sneakyThrow(firstError);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
