// Stand-in for JViews' IlvLinkShapePolicy: told after every shape change of a policy-aware link.
package ilog.views.graphic.linkpolicy;

import ilog.views.IlvLinkImage;

public interface IlvLinkShapePolicy {
  void afterAny(IlvLinkImage link);
}
