// Stand-in for JViews' IlvHandlesSelection: a selection drawn as small square handles.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

public abstract class IlvHandlesSelection extends IlvSelection {
  public static Color defaultHandleColor = Color.black;
  public static Color defaultHandleBackgroundColor = Color.white;
  public static int defaultHandleShape = 0;
  static final int SIZE = 7;

  protected IlvHandlesSelection(IlvGraphic object) {
    super(object);
  }

  /** The handles in view coordinates for t. */
  protected abstract IlvPoint[] getHandles(IlvTransformer t);

  public IlvRect boundingBox(IlvTransformer t) {
    IlvRect r = getObject().boundingBox(t);
    for (IlvPoint p : getHandles(t))
      r.add(new IlvRect(p.x - SIZE, p.y - SIZE, 2 * SIZE, 2 * SIZE));
    return r;
  }

  public void draw(Graphics g, IlvTransformer t) {
    for (IlvPoint p : getHandles(t)) {
      int x = Math.round(p.x) - SIZE / 2, y = Math.round(p.y) - SIZE / 2;
      g.setColor(defaultHandleBackgroundColor);
      if (defaultHandleShape == 1)
        g.fillOval(x, y, SIZE, SIZE);
      else
        g.fillRect(x, y, SIZE, SIZE);
      g.setColor(defaultHandleColor);
      if (defaultHandleShape == 1)
        g.drawOval(x, y, SIZE, SIZE);
      else
        g.drawRect(x, y, SIZE, SIZE);
    }
  }

  /** Index of the handle within a few pixels of view point p, or -1. */
  public int getHandle(IlvPoint p, IlvTransformer t) {
    IlvPoint[] h = getHandles(t);
    for (int i = h.length - 1; i >= 0; i--)
      if (Math.abs(h[i].x - p.x) <= SIZE / 2 + 1 && Math.abs(h[i].y - p.y) <= SIZE / 2 + 1)
        return i;
    return -1;
  }

  public int getHandleCardinal() {
    return getHandles(null).length;
  }

  public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
    return getHandle(tp, t) != -1 || getObject().contains(p, tp, t);
  }
}
