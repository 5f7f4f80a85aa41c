package unnamed;

/**
 * Receives the rendering callbacks of a MediaSourceView: the surface was created, its size
 * changed, and a frame is to be drawn.
 */
public interface MediaControlListener {

    void drawFrame();

    void onSurfaceChanged(int width, int height, float scale);

    void onSurfaceCreated();
}
