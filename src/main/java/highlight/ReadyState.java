/*
 * Two shared marker instances, IDLE and READY, that carry no data of their own.
 */
package highlight;

import app.android.PipelineMarker;

public final class ReadyState extends PipelineMarker {

    public static final ReadyState IDLE = new ReadyState();
    public static final ReadyState READY = new ReadyState();
}
