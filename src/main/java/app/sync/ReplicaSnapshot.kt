package app.sync

class ReplicaSnapshot(
    state: JsonObject,
    val context: ReplicaContext,
    val initialPullComplete: Boolean,
) {
    /**
     * State is ignored, so equality rests on context epoch and initialPullComplete alone.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is ReplicaSnapshot &&
            context == other.context &&
            initialPullComplete == other.initialPullComplete
    }

    // The state is not kept, so the hash rests on the same fields as equals.
    override fun hashCode(): Int = 31 * context.hashCode() + initialPullComplete.hashCode()

    override fun toString(): String =
        "UserDataReplicaSnapshot(state=null, context=$context, initialPullComplete=$initialPullComplete)"
}
