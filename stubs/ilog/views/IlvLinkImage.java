// Stand-in for JViews' IlvLinkImage: a polyline link between two node graphics.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;

public class IlvLinkImage extends IlvGraphic implements IlvPolyPointsInterface {
  private final IlvGraphic from;
  private final IlvGraphic to;
  private final ArrayList<IlvPoint> bends = new ArrayList<>();
  private float lineWidth;
  private Color foreground = Color.black;

  /**
   * The oriented flag is not stored and no arrowhead is ever drawn in this stub, unlike JViews,
   * where true draws an arrow at the destination end.
   */
  public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
    this.from = from;
    this.to = to;
    if (points != null)
      for (IlvPoint p : points)
        bends.add(new IlvPoint(p));
  }

  public IlvLinkImage(IlvLinkImage source) {
    this(source.from, source.to, false, source.bends.toArray(new IlvPoint[0]));
    lineWidth = source.lineWidth;
    foreground = source.foreground;
  }

  /** Called at the end of every change of the shape. */
  protected void shapeChanged() {
  }

  public IlvGraphic getFrom() { return from; }
  public IlvGraphic getTo() { return to; }

  public IlvTransformer getFromTransformer(IlvTransformer t) { return t; }
  public IlvTransformer getToTransformer(IlvTransformer t) { return t; }

  /** From end, intermediate points, to end: in view coordinates for t, else manager coordinates. */
  public IlvPoint[] getLinkPoints(IlvTransformer t) {
    int n = bends.size();
    IlvPoint[] pts = new IlvPoint[n + 2];
    for (int i = 0; i < n; i++)
      pts[i + 1] = new IlvPoint(bends.get(i));
    pts[0] = endPoint(true, n == 0 ? center(to) : pts[1]);
    pts[n + 1] = endPoint(false, n == 0 ? center(from) : pts[n]);
    if (t != null)
      for (IlvPoint p : pts)
        t.apply(p);
    return pts;
  }

  private IlvPoint endPoint(boolean origin, IlvPoint neighbour) {
    IlvGraphic node = origin ? from : to;
    IlvLinkConnector lc = node.connector;
    IlvPoint c = center(node);
    return lc == null ? c : lc.getConnectionPoint(c, neighbour);
  }

  static IlvPoint center(IlvGraphic g) {
    IlvRect r = g.boundingBox();
    return new IlvPoint(r.x + .5f * r.width, r.y + .5f * r.height);
  }

  public int getPointsCardinal() {
    return bends.size() + 2;
  }

  public IlvPoint getPointAt(int index, IlvTransformer t) {
    return getLinkPoints(t)[index];
  }

  /** Sets the intermediate points to pts[index .. index+length-1], in manager coordinates. */
  public void setIntermediateLinkPoints(IlvPoint[] pts, int index, int length) {
    bends.clear();
    for (int i = index; i < index + length; i++)
      bends.add(new IlvPoint(pts[i]));
    shapeChanged();
  }

  /** Moves point index to manager point (x, y); the end points stay at their nodes. */
  public void movePoint(int index, float x, float y, IlvTransformer t) {
    if (index > 0 && index <= bends.size()) {
      bends.get(index - 1).move(x, y);
    }
    shapeChanged();
  }

  public void insertPoint(int index, float x, float y, IlvTransformer t) {
    int i = Math.max(0, Math.min(index - 1, bends.size()));
    bends.add(i, new IlvPoint(x, y));
    shapeChanged();
  }

  public void removePoint(int index, IlvTransformer t) {
    if (index > 0 && index <= bends.size())
      bends.remove(index - 1);
    shapeChanged();
  }

  public boolean allowsPointMove(int index) { return true; }
  public boolean allowsPointInsertion() { return true; }
  public boolean allowsPointRemoval() { return true; }

  public void setLineWidth(float w) { lineWidth = w; }
  public float getLineWidth() { return lineWidth; }
  public float getMaximumLineWidth() { return 0; }
  public int getLineJoin() { return BasicStroke.JOIN_MITER; }
  public int getEndCap() { return BasicStroke.CAP_BUTT; }

  public void setForeground(Color c) { foreground = c; }
  public Color getForeground() { return foreground; }

  private float viewWidth(IlvTransformer t) {
    return (float) Math.max(1, lineWidth * (t == null ? 1 : t.zoomFactor()));
  }

  public void draw(Graphics g, IlvTransformer t) {
    IlvPoint[] pts = getLinkPoints(t);
    Path2D.Float path = new Path2D.Float();
    path.moveTo(pts[0].x, pts[0].y);
    for (int i = 1; i < pts.length; i++)
      path.lineTo(pts[i].x, pts[i].y);
    Graphics2D g2 = (Graphics2D) g;
    g2.setColor(foreground);
    g2.setStroke(new BasicStroke(viewWidth(t), getEndCap(), getLineJoin()));
    g2.draw(path);
  }

  public IlvRect boundingBox(IlvTransformer t) {
    IlvPoint[] pts = getLinkPoints(t);
    IlvRect r = new IlvRect(pts[0].x, pts[0].y, 0, 0);
    for (IlvPoint p : pts)
      r.add(p);
    float h = viewWidth(t) / 2;
    r.setRect(r.x - h, r.y - h, r.width + 2 * h, r.height + 2 * h);
    return r;
  }

  public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
    IlvPoint[] pts = getLinkPoints(t);
    return IlvGraphicUtil.PointInPolyline(tp, pts, pts.length, viewWidth(t), getLineJoin(),
        getEndCap(), null);
  }

  /** A transformed link moves its intermediate points. */
  public void applyTransform(IlvTransformer t) {
    for (IlvPoint p : bends)
      t.apply(p);
    shapeChanged();
  }

  public IlvGraphic copy() {
    return new IlvLinkImage(this);
  }

  public IlvSelection makeSelection() {
    return new IlvLinkImageSelection(this);
  }
}
