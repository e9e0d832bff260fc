// Stand-in for JViews' IlvZoomViewInteractor: drag a rectangle and the view zooms onto it.
package ilog.views.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

public class IlvZoomViewInteractor extends IlvManagerViewInteractor
    implements IlvPermanentInteractorInterface {
  private boolean permanent;
  private IlvPoint start, end;

  public IlvZoomViewInteractor() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public boolean isPermanent() { return permanent; }
  public void setPermanent(boolean p) { permanent = p; }

  private IlvRect rect() {
    return new IlvRect(Math.min(start.x, end.x), Math.min(start.y, end.y),
        Math.abs(end.x - start.x), Math.abs(end.y - start.y));
  }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
      start = new IlvPoint(e.getX(), e.getY());
      end = new IlvPoint(start);
    } else if (e.getID() == MouseEvent.MOUSE_RELEASED && start != null) {
      end = new IlvPoint(e.getX(), e.getY());
      IlvRect r = rect();
      start = null;
      IlvManagerView v = getManagerView();
      if (r.width > 3 && r.height > 3) {
        // keep the aspect ratio: the whole rectangle comes into sight, centred
        double s = Math.min(v.getWidth() / r.width, v.getHeight() / r.height);
        AffineTransform a = AffineTransform.getTranslateInstance(v.getWidth() / 2.0,
            v.getHeight() / 2.0);
        a.scale(s, s);
        a.translate(-r.getCenterX(), -r.getCenterY());
        IlvTransformer t = v.getTransformer();
        t.compose(new IlvTransformer(a));
        v.setTransformer(t);
      }
      v.repaint();
      if (!permanent)
        v.popInteractor();
    }
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED && start != null) {
      end = new IlvPoint(e.getX(), e.getY());
      getManagerView().repaint();
    }
  }

  protected void drawGhost(Graphics g) {
    if (start != null) {
      IlvRect r = rect();
      g.setColor(getManagerView().getDefaultGhostColor());
      g.drawRect((int) r.x, (int) r.y, (int) r.width, (int) r.height);
    }
  }
}
