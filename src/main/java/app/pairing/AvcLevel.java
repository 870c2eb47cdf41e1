/*
 * Names four AVC level choices that an encoder specification can carry.
 */
package app.pairing;

public enum AvcLevel {
    LEVEL_3_1,
    LEVEL_3_2,
    LEVEL_4,
    LEVEL_4_2
}
