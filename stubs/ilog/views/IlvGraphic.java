// Stand-in for JViews' IlvGraphic: a drawable object in manager coordinates.
package ilog.views;

import ilog.views.linkconnector.IlvClippingUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

import javax.swing.JPopupMenu;

public abstract class IlvGraphic {
  IlvGraphicBag bag;
  IlvLinkConnector connector;
  private JPopupMenu popup;

  /** Bounding box in view coordinates for t, in manager coordinates for null. */
  public abstract IlvRect boundingBox(IlvTransformer t);

  public abstract void draw(Graphics g, IlvTransformer t);

  public abstract void applyTransform(IlvTransformer t);

  public abstract IlvGraphic copy();

  public IlvRect boundingBox() {
    return boundingBox(null);
  }

  /** Moves the top-left corner of the bounding box to (x, y). */
  public void move(float x, float y) {
    IlvRect r = boundingBox();
    translate(x - r.x, y - r.y);
  }

  public void translate(float dx, float dy) {
    applyTransform(new IlvTransformer(AffineTransform.getTranslateInstance(dx, dy)));
  }

  /** Hit test: p in manager coordinates, tp the same point in view coordinates. */
  public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
    IlvRect r = boundingBox(t);
    r.setRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
    return r.contains(tp);
  }

  public IlvPoint getIntersectionWithOutline(IlvPoint innerPoint, IlvPoint outerPoint,
                                             IlvTransformer t) {
    return IlvClippingUtil.getClippedPoint(boundingBox(t), innerPoint, outerPoint);
  }

  public void setForeground(Color c) {
  }

  public void setBackground(Color c) {
  }

  public IlvSelection makeSelection() {
    return new IlvUnresizeableDrawSelection(this);
  }

  public IlvGraphicBag getGraphicBag() {
    return bag;
  }

  public IlvGraphicBag getTopLevelGraphicBag() {
    IlvGraphicBag b = bag;
    while (b instanceof IlvGraphic && ((IlvGraphic) b).bag != null)
      b = ((IlvGraphic) b).bag;
    return b;
  }

  public void setPopupMenu(JPopupMenu menu) {
    popup = menu;
  }

  public JPopupMenu getPopupMenu() {
    return popup;
  }
}
