/*
 * Four sharpening stages: OFF, PRE_SR, POST_SR and BOTH.
 */
package app.enhance;

public enum SharpenStage {
    OFF,
    PRE_SR,
    POST_SR,
    BOTH;

    SharpenStage() {
    }
}
