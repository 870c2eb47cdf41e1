/*
 * Immutable capture format made of width, height and frame rate, with value equality, so it can
 * serve as a map key or set element.
 */
package app.capture3;

public final class CaptureFormatTarget
{
    /** Capture width in pixels. */
    public final int width;

    /** Capture height in pixels. */
    public final int height;

    /** Capture frame rate in frames per second. */
    public final int fps;

    public CaptureFormatTarget(final int width, final int height, final int fps)
    {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override public boolean equals(final Object obj)
    {
        // Two targets are equal only when all three ints match, and no subclass can share equality
        // because the class is final.
        return this==obj
            || obj instanceof CaptureFormatTarget
                && width==((CaptureFormatTarget)obj).width
                && height==((CaptureFormatTarget)obj).height
                && fps==((CaptureFormatTarget)obj).fps;
    }

    @Override public int hashCode()
    {
        // The fields are folded as (31*width+height)*31+fps, so 1920x1080 at 60 gives
        // (59520+1080)*31+60 = 1878660.
        return (31*Integer.hashCode(width)+Integer.hashCode(height))*31+Integer.hashCode(fps);
    }

    @Override public String toString()
    {
        return "CaptureFormatTarget(width="+width+", height="+height+", fps="+fps+")";
    }
}
