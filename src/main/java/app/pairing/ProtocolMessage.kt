package app.pairing

/**
 * A message of the secure pairing handshake (ServerChallenge, ClientProof, ServerProof).
 */
interface ProtocolMessage
