/*
 * Mutable holder of link, image and alt strings, a Rect, a callout flag and a node id; toString
 * prints all but alt and nodeId.
 */
package unnamed;

import android.graphics.Rect;

public class HitTestResult {

    public String link;
    public String image;
    public String alt;
    public Rect rect;
    public boolean touchCalloutNone;

    public long nodeId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("link=").append(link)
          .append(", image=").append(image)
          .append(", rect=").append(rect)
          .append(", touchCalloutNone=").append(touchCalloutNone);

        return sb.toString();
    }
}
