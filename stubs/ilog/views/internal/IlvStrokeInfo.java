// Stand-in for JViews' IlvStrokeInfo: the line width to draw at a zoom.
package ilog.views.internal;

import ilog.views.IlvTransformer;

public class IlvStrokeInfo {
  /** The width in manager units, capped so that zoomed it stays under maxWidth (0: no cap). */
  public static float zoomedLineWidth(float width, float maxWidth, IlvTransformer t,
                                      boolean ignored) {
    double zoom = t == null ? 1 : t.zoomFactor();
    if (maxWidth > 0 && width * zoom > maxWidth)
      return (float) (maxWidth / zoom);
    return width;
  }
}
