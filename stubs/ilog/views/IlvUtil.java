// Stand-in for JViews' IlvUtil: the line hit test.
package ilog.views;

public class IlvUtil {
  /** True when p lies within 2 pixels of the segment from a to b. */
  public static boolean PointInLine(IlvPoint p, IlvPoint a, IlvPoint b) {
    return IlvGraphicUtil.PointInPolyline(p, new IlvPoint[] {a, b}, 2, 0, 0, 0, null);
  }
}
