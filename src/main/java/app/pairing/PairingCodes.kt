package app.pairing

import java.security.SecureRandom

/** The receiver's pairing code: six decimal digits, drawn from a SecureRandom. */
object PairingCodes {
    private const val LENGTH = 6

    @JvmField
    val random = SecureRandom()

    @JvmStatic
    fun isValid(code: String?): Boolean = code != null && code.length == LENGTH && code.all { it in '0'..'9' }

    @JvmStatic
    fun generate(): String = buildString { repeat(LENGTH) { append('0' + random.nextInt(10)) } }
}
