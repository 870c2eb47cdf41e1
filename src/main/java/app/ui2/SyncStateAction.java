package app.ui2;

/**
 * Both modes run the same steps.
 */
public final class SyncStateAction implements T6.a_2 {
    public final int mode;
    public final app.director.DirectorWindow source;
    public final U.W_2 value;
    public final U.W_2 flag;
    public SyncStateAction(app.director.DirectorWindow source, U.W_2 value, U.W_2 flag, int mode) {
        this.mode = mode;
        this.source = source;
        this.value = value;
        this.flag = flag;
    }
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                app.director.DirectorWindow window = source;
                U.W_2 target = value;
                U.W_2 shown = flag;
                // id is an Integer and is stored as is, so a null id is written as null.
                Integer id = window.id;
                target.setValue(id);
                // The flag is set only after the value is written, so anything that reacts to the
                // flag sees the new id.
                app.ui3.RecordingComponents.setFlag(shown, true);
                return E6.s_2.a;
            }
            default: {
                app.director.DirectorWindow window = source;
                U.W_2 target = value;
                U.W_2 shown = flag;
                Integer id = window.id;
                target.setValue(id);
                app.ui3.RecordingComponents.setFlag(shown, true);
                return E6.s_2.a;
            }
        }
    }
}
