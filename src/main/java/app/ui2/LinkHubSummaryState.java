/*
 * Immutable value object for a link hub summary, with five final fields set once in the
 * constructor. equals, hashCode and toString are all built over these five fields, so equal states
 * produce equal hashes and print the same text.
 */
package app.ui2;

/**
 * リンクハブ要約の状態: 方向・件数・状態のみを保持する。
 */
public final class LinkHubSummaryState {

    // 状態として保持するデータ一覧
    public final MessageDirection direction;
    public final int connectedCount;
    public final int connectionLimit;
    public final boolean canCreateConnection;
    public final boolean connected;

    // コンストラクタ
    public LinkHubSummaryState(MessageDirection direction, int connectedCount, int connectionLimit, boolean canCreateConnection, boolean connected) {
        this.direction = direction;
        this.connectedCount = connectedCount;
        this.connectionLimit = connectionLimit;
        this.canCreateConnection = canCreateConnection;
        this.connected = connected;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof LinkHubSummaryState)) {
            return false;
        } else {
            LinkHubSummaryState other = (LinkHubSummaryState) object;
            MessageDirection direction = other.direction;
            // direction is compared by reference, so two states are equal only when both hold the
            // same MessageDirection instance. A null direction equals only another null.
            if (this.direction != direction) {
                // データ項目② の比較
                return false;
            } else if (this.connectedCount != other.connectedCount) {
                // データ項目③ の比較
                return false;
            } else if (this.connectionLimit != other.connectionLimit) {
                // データ項目④ の比較
                return false;
            } else if (this.canCreateConnection != other.canCreateConnection) {
                // データ項目⑤ の比較
                return false;
            } else if (this.connected != other.connected) {
                // データ項目⑥ の比較
                return false;
            } else {
                return true;
        }
    }
}

    /**
     * Folds the five fields with multiplier 31 in declaration order. For example, with a direction
     * hash of 1, counts 2 and 4, false and true: 1*31=31, (31+2)*31=1023, (1023+4)*31=31837,
     * (31837+1237)*31=1025294, and adding 1231 gives 1026525.
     */
    @Override
    public final int hashCode() {
        // hashCode is called on direction directly, so a null direction throws
        // NullPointerException here, even though equals accepts a null direction.
        int i = this.direction.hashCode() * 31;
        int countHash = (i + Integer.hashCode(this.connectedCount)) * 31;
        int limitHash = (countHash + Integer.hashCode(this.connectionLimit)) * 31;
        int flagHash = (limitHash + Boolean.hashCode(this.canCreateConnection)) * 31;
        return Boolean.hashCode(this.connected) + flagHash;
    }

    @Override
    public final String toString() {
        // 文字列連結
        StringBuilder sb = new StringBuilder("BraririaLinkHubSummaryState(direction=");
        sb.append(this.direction);
        sb.append(", connectedCount=");
        sb.append(this.connectedCount);
        sb.append(", connectionLimit=");
        sb.append(this.connectionLimit);
        sb.append(", canCreateConnection=");
        sb.append(this.canCreateConnection);
        sb.append(", connected=");
        sb.append(this.connected);
        sb.append(")");
        return sb.toString();
    }
}
