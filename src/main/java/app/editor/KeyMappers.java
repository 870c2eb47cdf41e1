package app.editor;

public abstract class KeyMappers {
    public static final adapters.SharedLambda defaultKeyMapper;

    static {
        // reading the field makes sure KeyMappingInit is initialized first
        int token = KeyMappingInit.token;
        // Shared type-0 mapper. Non-zero mapper types fall back to it for unmatched keys.
        defaultKeyMapper = new adapters.SharedLambda(new EditorKeyMapper(0), 22);
    }
}
