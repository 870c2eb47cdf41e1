/*
 * Extends okio's FileSystem by forwarding calls to a delegate, with two changes: directory
 * listings come back sorted, and h creates any missing parent directories before opening a sink.
 * metadataOrNull returns the delegate's metadata as is, except that metadata with a symlink target
 * is rebuilt into a new FileMetadata with the same fields.
 */
package app.filesystem

import E7.u
import io.buffer.FileHandle
import okio.FileMetadata
import okio.FileSystem
import okio.Path
import io.buffer.Sink
import io.buffer.Source
import java.io.IOException

// Forwards to [delegate], returning sorted listings and creating missing parent
// directories before a sink is opened.
class DirectoryCreatingFileSystem(
    private val delegate: u,
) : FileSystem() {

    override fun metadataOrNull(path: Path): FileMetadata? {
        val metadata = delegate.metadataOrNull(path) ?: return null
        val symlinkTarget = metadata.symlinkTarget ?: return metadata
        return FileMetadata(
            metadata.isRegularFile,
            metadata.isDirectory,
            symlinkTarget,
            metadata.size,
            metadata.createdAtMillis,
            metadata.lastModifiedAtMillis,
            metadata.lastAccessedAtMillis,
            metadata.extras,
        )
    }

    /**
     * The listing is copied before sorting, so the delegate's own list keeps its order.
     */
    override fun list(dir: Path): List<Path> =
        delegate.list(dir).toMutableList().also { it.sort() }

    override fun openReadOnly(file: Path): FileHandle =
        delegate.openReadOnly(file)

    override fun h(file: Path): Sink {
        // A file with no parent skips directory creation.
        file.parent?.ensureDirectoryChain()
        return delegate.h(file)
    }

    override fun source(file: Path): Source =
        delegate.source(file)

    override fun a(path: Path) {
        delegate.a(path)
    }

    fun moveAtomically(source: Path, target: Path) {
        delegate.j(source, target)
    }

    private fun Path.ensureDirectoryChain() {
        var current: Path? = this
        val pending = mutableListOf<Path>()
        // Walks upward until it reaches an existing ancestor or the root, and prepends each
        // missing path so that pending runs from the outermost one down. For example, for a/b/c
        // where only a exists, pending is [a/b, a/b/c].
        while (current != null && !exists(current)) {
            pending.add(0, current)
            current = current.parent
        }
        for (entry in pending) {
            val file = entry.toFile()
            // mkdir can fail when the directory already exists. That case is accepted if the
            // delegate reports a directory, and any other failure throws.
            if (!file.mkdir()) {
                val metadata = delegate.metadataOrNull(entry)
                if (metadata?.isDirectory != true) {
                    throw IOException(
                        "failed to create directory: $entry",
                    )
                }
            }
        }
    }

    override fun toString(): String =
        "${this::class.java.simpleName}($delegate)"
}
