/*
 * Three output or transition kinds; their declaration order fixes their ordinal values.
 */
package app.ui2;

/**
 * 出力先・遷移の種類。
 */
public enum OutputType {
    DIRECTOR_OUTPUT,
    CAPTURE_OUTPUT,
    SOURCE_TRANSITION;
}
