package app.crypto

/** Overwrites key material with zeros once it is no longer needed. */
fun ByteArray.wipe() {
    fill(0)
}
