/*
 * Value passed to size observers: the reporting surface view with its width and height, where 0x0
 * means the surface was destroyed.
 */
package unnamed;

public class SurfaceSize {
    public int width = 0;
    public int height = 0;
    final PuffinSurfaceView contentView;
    public SurfaceSize(PuffinSurfaceView contentView, int width, int height){
        this.contentView = contentView;
        this.width = width;
        this.height = height;
    }
}
