// Stand-in for JViews' IlvPolicyAwareLinkImage: a polyline link whose shape changes end with its policy.
package ilog.views.graphic.linkpolicy;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvPolylineLinkImage;

public class IlvPolicyAwareLinkImage extends IlvPolylineLinkImage {
  private IlvLinkShapePolicy policy;

  public IlvPolicyAwareLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented,
                                 IlvPoint[] points) {
    super(from, to, oriented, points);
  }

  public void setLinkShapePolicy(IlvLinkShapePolicy p) {
    policy = p;
    shapeChanged();
  }

  public IlvLinkShapePolicy getLinkShapePolicy() {
    return policy;
  }

  /** The policy is detached during its own call, so its changes don't recurse. */
  protected void shapeChanged() {
    IlvLinkShapePolicy p = policy;
    if (p != null) {
      policy = null;
      try {
        p.afterAny(this);
      } finally {
        policy = p;
      }
    }
  }
}
