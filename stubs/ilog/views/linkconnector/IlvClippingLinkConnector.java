// Stand-in for JViews' IlvClippingLinkConnector: links end where the line from the node's centre crosses its outline.
package ilog.views.linkconnector;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvPoint;

public class IlvClippingLinkConnector extends IlvLinkConnector {
  private boolean moveAllowed = true;

  public IlvClippingLinkConnector(IlvGraphic node) {
    super(node);
  }

  public void setConnectionPointMoveAllowed(boolean allowed) {
    moveAllowed = allowed;
  }

  public IlvPoint getConnectionPoint(IlvPoint center, IlvPoint neighbour) {
    if (center.equals(neighbour))
      return center;
    return node.getIntersectionWithOutline(center, neighbour, null);
  }
}
