// Stand-in for JViews' IlvGrid: a grid of points drawn in a view, onto which points may snap.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

public class IlvGrid {
  private final Color color;
  private final IlvPoint origin;
  private final float spacingX, spacingY;
  private final boolean visible, active;

  public IlvGrid(Color color, IlvPoint origin, float spacingX, float spacingY, boolean visible,
                 boolean active) {
    this.color = color;
    this.origin = new IlvPoint(origin);
    this.spacingX = spacingX;
    this.spacingY = spacingY;
    this.visible = visible;
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  /** Moves view point p onto the nearest grid point. */
  void snap(IlvPoint p, IlvTransformer t) {
    t.inverse(p);
    p.x = origin.x + Math.round((p.x - origin.x) / spacingX) * spacingX;
    p.y = origin.y + Math.round((p.y - origin.y) / spacingY) * spacingY;
    t.apply(p);
  }

  void draw(Graphics g, IlvTransformer t, int width, int height) {
    double zoom = t.zoomFactor();
    if (!visible || spacingX * zoom < 4 || spacingY * zoom < 4)
      return;
    IlvPoint a = new IlvPoint(0, 0), b = new IlvPoint(width, height);
    t.inverse(a);
    t.inverse(b);
    g.setColor(color);
    IlvPoint p = new IlvPoint();
    for (double x = origin.x + Math.floor((a.x - origin.x) / spacingX) * spacingX; x <= b.x;
         x += spacingX)
      for (double y = origin.y + Math.floor((a.y - origin.y) / spacingY) * spacingY; y <= b.y;
           y += spacingY) {
        p.move((float) x, (float) y);
        t.apply(p);
        g.fillRect(Math.round(p.x) - 1, Math.round(p.y) - 1, 2, 2);
      }
  }
}
