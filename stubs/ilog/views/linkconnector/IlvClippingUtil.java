// Stand-in for JViews' IlvClippingUtil: clipping a line at a rectangle, connecting links at a point.
package ilog.views.linkconnector;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvClippingUtil {
  /** The point where the ray from inner towards outer leaves rect. */
  public static IlvPoint getClippedPoint(IlvRect rect, IlvPoint inner, IlvPoint outer) {
    double dx = outer.x - inner.x, dy = outer.y - inner.y;
    double tx = dx > 0 ? (rect.x + rect.width - inner.x) / dx
        : dx < 0 ? (rect.x - inner.x) / dx : Double.MAX_VALUE;
    double ty = dy > 0 ? (rect.y + rect.height - inner.y) / dy
        : dy < 0 ? (rect.y - inner.y) / dy : Double.MAX_VALUE;
    double t = Math.min(tx, ty);
    if (t == Double.MAX_VALUE)
      return new IlvPoint(inner);
    return new IlvPoint((float) (inner.x + t * dx), (float) (inner.y + t * dy));
  }

  /**
   * Connects the links of node to point p of the node: links aim at the node's centre and are
   * clipped at its outline, so a node without a connector gets a clipping connector.
   */
  public static void ConnectLinksToPoint(IlvGrapher grapher, IlvGraphic node, IlvPoint p,
                                         IlvTransformer t, boolean redraw) {
    if (IlvLinkConnector.GetNodeConnector(node) == null)
      new IlvClippingLinkConnector(node);
    if (redraw)
      grapher.reDraw();
  }
}
