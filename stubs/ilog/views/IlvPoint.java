// Stand-in for JViews' IlvPoint: a float point (java.awt.geom.Point2D.Float).
package ilog.views;

import java.awt.geom.Point2D;

public class IlvPoint extends Point2D.Float {
  public IlvPoint() {
  }

  public IlvPoint(float x, float y) {
    super(x, y);
  }

  public IlvPoint(Point2D p) {
    super((float) p.getX(), (float) p.getY());
  }

  public void move(float x, float y) {
    this.x = x;
    this.y = y;
  }
}
