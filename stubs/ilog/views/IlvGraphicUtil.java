// Stand-in for JViews' IlvGraphicUtil: anti-aliasing switches and the polyline hit test.
package ilog.views;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

public class IlvGraphicUtil {
  public static void StartAntiAliasing(Graphics g) {
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
  }

  public static void StopAntiAliasing(Graphics g) {
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_OFF);
  }

  /** True when p lies within half the width, and at least 2 pixels, of the polyline. */
  public static boolean PointInPolyline(IlvPoint p, IlvPoint[] pts, int n, float width,
                                        int join, int cap, IlvTransformer t) {
    double tolerance = Math.max(width / 2, 2);
    for (int i = 0; i + 1 < n; i++) {
      IlvPoint a = new IlvPoint(pts[i]), b = new IlvPoint(pts[i + 1]);
      if (t != null) {
        t.apply(a);
        t.apply(b);
      }
      if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= tolerance)
        return true;
    }
    return false;
  }
}
