// Stand-in for JViews' IlvTransformer: the affine map from manager coordinates to view pixels.
package ilog.views;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class IlvTransformer {
  private final AffineTransform a;

  public IlvTransformer() {
    a = new AffineTransform();
  }

  public IlvTransformer(IlvTransformer t) {
    a = new AffineTransform(t.a);
  }

  public IlvTransformer(AffineTransform t) {
    a = new AffineTransform(t);
  }

  /** The map as an AffineTransform. */
  public AffineTransform getAffineTransform() {
    return new AffineTransform(a);
  }

  /** Manager to view, in place. */
  public void apply(IlvPoint p) {
    a.transform(p, p);
  }

  /** View to manager, in place. */
  public void inverse(IlvPoint p) {
    try {
      a.inverseTransform(p, p);
    } catch (NoninvertibleTransformException e) {
      throw new IllegalStateException(e);
    }
  }

  public double zoomFactor() {
    return Math.sqrt(Math.abs(a.getDeterminant()));
  }

  /** Composes this map with t: t is applied after this one. */
  public void compose(IlvTransformer t) {
    a.preConcatenate(t.a);
  }

  /** Sets t to the map that takes rectangle from onto rectangle to. */
  public static void computeTransformer(IlvRect from, IlvRect to, IlvTransformer t) {
    double sx = from.width == 0 ? 1 : to.width / from.width;
    double sy = from.height == 0 ? 1 : to.height / from.height;
    t.a.setTransform(sx, 0, 0, sy, to.x - from.x * sx, to.y - from.y * sy);
  }

  /** Transforms rect in place to the bounding box of its image. */
  public IlvRect boundingBox(IlvRect rect, boolean ignored) {
    rect.setRect(a.createTransformedShape(rect).getBounds2D());
    return rect;
  }

  public double getx11() { return a.getScaleX(); }
  public double getx12() { return a.getShearX(); }
  public double getx21() { return a.getShearY(); }
  public double getx22() { return a.getScaleY(); }
  public double getx0() { return a.getTranslateX(); }
  public double gety0() { return a.getTranslateY(); }
}
