// Stand-in for JViews' IlvMakeLinkInteractor: press on a node, drag, release on another node: a new link.
package ilog.views.interactor;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class IlvMakeLinkInteractor extends IlvManagerViewInteractor {
  private IlvLinkImageFactory factory;
  private IlvGraphic from;
  private IlvPoint mouse;

  public IlvMakeLinkInteractor() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void setLinkFactory(IlvLinkImageFactory f) {
    factory = f;
  }

  private IlvGraphic nodeAt(MouseEvent e) {
    IlvGrapher g = (IlvGrapher) getManager();
    IlvGraphic o = g.getObject(new IlvPoint(e.getX(), e.getY()), getManagerView(), true);
    return o != null && g.isNode(o) ? o : null;
  }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
      from = nodeAt(e);
      mouse = new IlvPoint(e.getX(), e.getY());
    } else if (e.getID() == MouseEvent.MOUSE_RELEASED && from != null) {
      IlvGraphic to = nodeAt(e);
      IlvGraphic source = from;
      from = null;
      if (to != null && to != source && factory != null) {
        IlvLinkImage link = factory.createObject(source, to, null, false);
        ((IlvGrapher) getManager()).addLink(link, 1, true);
      }
      getManagerView().repaint();
    }
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED && from != null) {
      mouse = new IlvPoint(e.getX(), e.getY());
      getManagerView().repaint();
    }
  }

  protected void drawGhost(Graphics g) {
    if (from != null) {
      IlvRect r = from.boundingBox(getTransformer());
      g.setColor(getManagerView().getDefaultGhostColor());
      g.drawLine((int) r.getCenterX(), (int) r.getCenterY(), (int) mouse.x, (int) mouse.y);
    }
  }
}
