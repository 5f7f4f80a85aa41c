package unnamed;

/**
 * Zoom events plus stepwise zooming, with each step given in percent.
 */
public interface ZoomController {

    void setZoomScale(float scale);

    void onZoomStart();

    void onZoomEnd();

    void onZoomReset();

    void zoomOut(int factorPercent);

    void zoomIn(int factorPercent);

}
