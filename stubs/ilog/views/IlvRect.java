// Stand-in for JViews' IlvRect: a float rectangle (java.awt.geom.Rectangle2D.Float).
package ilog.views;

import java.awt.geom.Rectangle2D;

public class IlvRect extends Rectangle2D.Float {
  public IlvRect() {
  }

  public IlvRect(float x, float y, float w, float h) {
    super(x, y, w, h);
  }

  public IlvRect(Rectangle2D r) {
    setRect(r);
  }
}
