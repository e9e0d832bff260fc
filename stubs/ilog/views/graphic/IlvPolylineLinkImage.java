// Stand-in for JViews' IlvPolylineLinkImage: a link drawn as a polyline.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;

public class IlvPolylineLinkImage extends IlvLinkImage {
  public IlvPolylineLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
    super(from, to, oriented, points);
  }

  public IlvPolylineLinkImage(IlvPolylineLinkImage source) {
    super(source);
  }

  public IlvGraphic copy() {
    return new IlvPolylineLinkImage(this);
  }
}
