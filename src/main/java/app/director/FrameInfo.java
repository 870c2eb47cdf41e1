/*
 * Mutable holder for one frame's bytes, size, key-frame flag and dimensions.
 */
package app.director;

public final class FrameInfo {
	public byte[] data;
	public boolean keyFrame;
	public int size;
	public int width;
	public int height;
}
