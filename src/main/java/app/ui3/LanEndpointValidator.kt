package app.ui3

import app.pairing.PairingCodes
import app.director.ServerInfo

/**
 * Returns the endpoint when [host] is a private or link-local IPv4 address, [port] lies in
 * 1..65535 and [code] is a valid pairing code; null otherwise.
 */
object LanEndpointValidator {
    @JvmStatic
    fun validateLanEndpoint(port: Int, host: String, code: String): ServerInfo? {
        val ints = host
            .split('.')
            .map {
                it.toIntOrNull()
            }
        // Requires exactly four parts, each 0..255. An empty part, as in "10..0.1", parses to null
        // and is rejected.
        if (ints.size != 4 || ints.any { it == null || it !in 0..255 }) return null
        // toIntOrNull accepts a sign, so "+10" would pass the parse above. This check allows only
        // digits and dots.
        if (!host.all { it in "0123456789." }) return null
        val a = ints[0]!!
        val b = ints[1]!!

        val privateRfc1918 = a == 10 ||
            (a == 172 && b in 16..31) ||
            (a == 192 && b == 168)
        val linkLocal169 = a == 169 && b == 254

        val privateLan = privateRfc1918 || linkLocal169
        if (!privateLan) return null

        if (port !in 1..65535) return null

        val isValid = PairingCodes.isValid(code)
        return if (!isValid) null else ServerInfo(
            port,
            host,
            code
        )
    }
}
