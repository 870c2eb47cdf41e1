/*
 * Encodes and decodes a tagged value format on Java data streams, where each value is a marker
 * byte followed by its payload and strings are UTF-8 bytes with a length prefix. writeValue emits
 * markers 0 (double), 1 (boolean), 2 (string), 3 (map) and 5 (null). decodeValue accepts those
 * plus further markers and rebuilds them as Serializable values, keeping map entries in stream
 * order.
 */
package app.android

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.Serializable

fun DataOutputStream.writeValue(value: Any?) {
    when (value) {
        null -> writeByte(5)
        is String -> {
            writeByte(2)
            writeString(value)
        }
        is Boolean -> {
            writeByte(1)
            writeBoolean(value)
        }
        is Number -> {
            writeByte(0)
            writeDouble(value.toDouble())
        }
        is Map<*, *> -> {
            writeByte(3)
            for ((key, entryValue) in value) {
                writeString(key as String)
                writeValue(entryValue)
            }
            // Each map entry is written as a key followed by a tagged value. The map is closed by
            // an empty key and marker 9, the pair the decoder stops on.
            writeShort(0)
            writeByte(9)
        }
        else -> error("Unsupported command value")
    }
}

fun DataInputStream.decodeValue(maxDepth: Int, type: Int): Serializable? {
    // maxDepth grows by one for each nested map or list, so a decode started at 0 throws
    // IllegalArgumentException for values nested more than eight levels deep.
    require(maxDepth <= 8)
    return when (type) {
        0 -> readDouble()
        1 -> readUnsignedByte() != 0
        2 -> readString(readUnsignedShort())
        3, 8 -> {
            if (type == 8) readInt()
            val map = LinkedHashMap<String, Serializable?>()
            while (true) {
                val keyLength = readUnsignedShort()
                val key = readString(keyLength)
                val childType = readUnsignedByte()
                if (keyLength == 0 && childType == 9) break
                // Caps a decoded map at 256 entries.
                require(map.size < 256)
                map[key] = decodeValue(maxDepth + 1, childType)
            }
            map
        }
        5, 6 -> null
        10 -> {
            val size = readInt()
            require(size in 0..256)
            val list = ArrayList<Serializable?>(size)
            repeat(size) {
                list.add(decodeValue(maxDepth + 1))
            }
            list
        }
        11 -> {
            val value = readDouble()
            readShort()
            value
        }
        12 -> readString(readInt())
        else -> error("Unsupported command marker")
    }
}

fun DataInputStream.decodeValue(maxDepth: Int): Serializable? = decodeValue(maxDepth, readUnsignedByte())

fun DataInputStream.readString(length: Int): String {
    // Rejects a length over 8192 bytes, or above what the stream reports as available, before the
    // buffer is allocated.
    require(length in 0..8192 && length <= available())
    return ByteArray(length).also(::readFully).toString(Charsets.UTF_8)
}

fun DataOutputStream.writeString(value: String) {
    val bytes = value.toByteArray(Charsets.UTF_8)
    // The length is written as an unsigned short, which limits a string to 65535 bytes; readString
    // still rejects anything over 8192.
    require(bytes.size <= 65535)
    writeShort(bytes.size)
    write(bytes)
}
