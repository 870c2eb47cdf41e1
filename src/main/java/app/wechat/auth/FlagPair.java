package app.wechat.auth;

/**
 * Two plain mutable flags with no behaviour; both start false by Java default.
 */
public final class FlagPair {
    public boolean active;
    public boolean dirty;
}
