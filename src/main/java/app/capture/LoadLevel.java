/*
 * Three load levels whose float weights rise from 0.04 to 0.6.
 */
package app.capture;

public enum LoadLevel {
    LOW(0.04f),
    MEDIUM(0.15f),
    HIGH(0.6f);

    public final float weight;

    LoadLevel(float weight) {
        this.weight = weight;
    }

}
