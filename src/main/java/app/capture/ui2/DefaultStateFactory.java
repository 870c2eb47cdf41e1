package app.capture.ui2;

/**
 * Factory for default O0.D_2 instances.
 */
public abstract class DefaultStateFactory {

    /**
     * Creates an O0.D_2 for the given value with zero defaults.
     *
     * @return the created state
     */
    public static O0.D_2 createDefault(O0.y_2 nested) {
        // A fresh O0.x_2 is made on every call, so no two results share one. Both int arguments
        // are zero.
        return new O0.D_2(
                nested,
                0,
                new O0.x_2(),
                0
        );
    }
}
