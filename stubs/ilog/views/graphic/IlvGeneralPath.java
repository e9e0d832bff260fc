// Stand-in for JViews' IlvGeneralPath: a filled and stroked java.awt.Shape.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class IlvGeneralPath extends IlvGraphic {
  private Shape shape;
  private Paint fillPaint = Color.white;
  private Paint strokePaint = Color.black;
  private boolean fillOn = true;
  private boolean strokeOn = true;
  private boolean paintAbsolute = true;

  public IlvGeneralPath(Shape shape) {
    this.shape = shape;
  }

  public IlvGeneralPath(IlvGeneralPath source) {
    shape = new Path2D.Float(source.shape);
    fillPaint = source.fillPaint;
    strokePaint = source.strokePaint;
    fillOn = source.fillOn;
    strokeOn = source.strokeOn;
    paintAbsolute = source.paintAbsolute;
  }

  public void setShape(Shape s) { shape = s; }
  public void setFillPaint(Paint p) { fillPaint = p; }
  public void setStrokePaint(Paint p) { strokePaint = p; }
  public void setFillOn(boolean b) { fillOn = b; }
  public void setStrokeOn(boolean b) { strokeOn = b; }
  public void setPaintAbsolute(boolean b) { paintAbsolute = b; }

  /** The foreground is the stroke, the background the fill. */
  public void setForeground(Color c) { strokePaint = c; }
  public void setBackground(Color c) { fillPaint = c; }

  private Shape shape(IlvTransformer t) {
    return t == null ? shape : t.getAffineTransform().createTransformedShape(shape);
  }

  public IlvRect boundingBox(IlvTransformer t) {
    return new IlvRect(shape(t).getBounds2D());
  }

  public void draw(Graphics g, IlvTransformer t) {
    Graphics2D g2 = (Graphics2D) g.create();
    Shape s = shape(t);
    if (!paintAbsolute) {
      // a relative paint is taken relative to the shape's centre
      Rectangle2D b = s.getBounds2D();
      g2.translate(b.getCenterX(), b.getCenterY());
      s = java.awt.geom.AffineTransform.getTranslateInstance(-b.getCenterX(), -b.getCenterY())
          .createTransformedShape(s);
    }
    if (fillOn) {
      g2.setPaint(fillPaint);
      g2.fill(s);
    }
    if (strokeOn) {
      g2.setPaint(strokePaint);
      // The stroke is fixed at width 1 in this stub, with no way to set it, whereas the JViews
      // IlvGeneralPath lets the caller set its stroke.
      g2.setStroke(new BasicStroke(1));
      g2.draw(s);
    }
    g2.dispose();
  }

  public void applyTransform(IlvTransformer t) {
    shape = t.getAffineTransform().createTransformedShape(shape);
  }

  public IlvGraphic copy() {
    return new IlvGeneralPath(this);
  }
}
