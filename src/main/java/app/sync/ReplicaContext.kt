package app.sync

class ReplicaContext(
    binding: AuthContext,
    val epoch: Long,
) {
    /**
     * Only epoch is compared. Contexts with equal epochs are equal whatever binding built them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ReplicaContext) {
            return false
        }
        return epoch == other.epoch
    }

    // The binding is not kept, so only epoch is hashed.
    override fun hashCode(): Int = epoch.hashCode()

    override fun toString(): String = "UserDataReplicaContext(binding=null, epoch=$epoch)"
}
