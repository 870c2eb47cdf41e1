package app.text;

/**
 * Ends of generated toString methods: the last field value and the closing text are appended
 * to the builder, and the whole text is returned.
 */
public final class StringBuilderKt {
    private StringBuilderKt() {
    }

    public static String appendAndBuild(StringBuilder builder, Object value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
