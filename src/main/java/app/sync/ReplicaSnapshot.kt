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

    // The state is not kept, so there is nothing to hash.
    override fun hashCode(): Int = throw NullPointerException()

    override fun toString(): String =
        "UserDataReplicaSnapshot(state=null, context=$context, initialPullComplete=$initialPullComplete)"
}
