/*
 * Connection stages, each carrying a fixed lowercase label such as connect_timeout.
 */
package app.pairing;

public enum ConnectStage {
    PREFLIGHT("preflight"),
    CONNECT_TIMEOUT("connect_timeout"),
    CONNECT_REFUSED("connect_refused"),
    CONNECTED("connected");

    public final String label;

    ConnectStage(String label) {
        this.label = label;
    }

}
