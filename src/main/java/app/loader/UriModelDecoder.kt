/*
 * Converts a model object into a loadable form chosen by kind. 0 wraps a byte array in a
 * ByteBuffer. 1 maps an absolute file Uri to a File. 2 returns the h field of an m_2. 3 turns a
 * resource id into an android.resource Uri. 4 rewrites a name-based android.resource Uri into an
 * id-based one. Any other kind parses a String as a Uri.
 */
package app.loader

import android.content.res.Resources
import android.net.Uri
import r7.m_2
import app.model.l
import app.image.d_2
import java.io.File
import java.nio.ByteBuffer

class UriModelDecoder(val kind: Int) {

    fun decode(data: Any, options: l): Any? = when (kind) {
        0 -> ByteBuffer.wrap(data as ByteArray)

        1 -> {
            val uri = data as Uri
            when {
                d_2.c(uri) -> null
                // A schemeless "/sdcard/a.jpg" becomes File("/sdcard/a.jpg"); relative paths, and
                // paths without segments such as "/", give null.
                uri.scheme == null || uri.scheme == "file" -> {
                    if ((uri.path.orEmpty()).startsWith('/') && uri.pathSegments.firstOrNull() != null) {
                        if (uri.scheme != "file") File(uri.toString()) else uri.path?.let { File(it) }
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

        2 -> (data as m_2).h

        3 -> {
            val context = options.a
            val resId = (data as Number).toInt()
            val entryName = try {
                // An id with no resource entry yields null rather than a Uri.
                context.resources.getResourceEntryName(resId)  // may throw Resources.NotFoundException
            } catch (e: Resources.NotFoundException) {
                null
            }
            if (entryName != null) Uri.parse("android.resource://${context.packageName}/$resId") else null
        }

        4 -> {
            val uri = data as Uri
            if (uri.scheme == "android.resource" && !uri.authority.isNullOrBlank() && uri.pathSegments.size == 2) {
                val authority = uri.authority.orEmpty()
                val resources = options.a.packageManager.getResourcesForApplication(authority)
                val resId = resources.getIdentifier(uri.pathSegments[1], uri.pathSegments[0], authority)
                // A lookup returning 0 throws IllegalStateException instead of producing a bad
                // Uri.
                check(resId != 0) { "Invalid android.resource URI: $uri" }
                Uri.parse("android.resource://$authority/$resId")
            } else {
                null
            }
        }

        else -> Uri.parse(data as String)
    }
}
