/*
 * A pipeline event with no data; INSTANCE is the only instance created here.
 */
package highlight;

import app.android.PipelineEvent;

public final class Reset extends PipelineEvent {
    public static final Reset INSTANCE = new Reset();
}
