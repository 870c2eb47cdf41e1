/*
 * The server's proof message, which carries only the proof bytes.
 */
package app.pairing

data class ServerProof(val proof: ByteArray) : ProtocolMessage
