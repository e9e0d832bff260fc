// Stand-in for JViews' IlvSelectInteractor: selects by click, hands selections to their object interactors, moves them by drag.
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvObjectInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

public class IlvSelectInteractor extends IlvManagerViewInteractor {
  private boolean opaqueMove, linksFollow;
  private IlvSelection captured, entered;
  private IlvPoint pressed;

  public IlvSelectInteractor() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
        | AWTEvent.KEY_EVENT_MASK);
  }

  /**
   * The flag is stored but never read in this stub, so a drag always moves the selected objects
   * themselves as the mouse goes; in JViews, with opaque move off, the drag shows only a ghost and
   * the objects move on release.
   */
  public void setOpaqueMove(boolean b) { opaqueMove = b; }
  public void setLinksFollowEndNodes(boolean b) { linksFollow = b; }

  protected void detach() {
    captured = null;
    pressed = null;
    enter(null);
    super.detach();
  }

  /** The topmost selection with an object interactor under view point p. */
  private IlvSelection selectionAt(IlvPoint p) {
    IlvManager m = getManager();
    IlvTransformer t = getTransformer();
    IlvPoint mp = new IlvPoint(p);
    t.inverse(mp);
    List<IlvSelection> sels = m.getSelections();
    for (int i = sels.size() - 1; i >= 0; i--) {
      IlvSelection s = sels.get(i);
      if (s.getObjectInteractor() != null && m.isVisible(s.getObject()) && s.contains(mp, p, t))
        return s;
    }
    return null;
  }

  private void enter(IlvSelection s) {
    if (s == entered)
      return;
    IlvManagerView v = getManagerView();
    if (entered != null && v != null)
      entered.getObjectInteractor().onExit(entered, v);
    entered = s;
    if (s != null)
      s.getObjectInteractor().onEnter(s, v);
  }

  private boolean toObjectInteractor(IlvSelection s, AWTEvent e) {
    IlvObjectInteractor oi = s.getObjectInteractor();
    return oi.processEvent(s, e, getManagerView());
  }

  protected void processMouseEvent(MouseEvent e) {
    IlvPoint p = new IlvPoint(e.getX(), e.getY());
    if (e.getID() == MouseEvent.MOUSE_RELEASED) {
      pressed = null;
      if (captured != null) {
        IlvSelection s = captured;
        captured = null;
        toObjectInteractor(s, e);
      }
      return;
    }
    if (e.getID() != MouseEvent.MOUSE_PRESSED || e.getButton() != MouseEvent.BUTTON1)
      return;
    IlvSelection s = selectionAt(p);
    if (s != null && toObjectInteractor(s, e)) {
      captured = s;
      return;
    }
    IlvManager m = getManager();
    IlvGraphic g = m.getObject(p, getManagerView(), true);
    if (g != null && !m.isSelectable(g))
      g = null;
    if (e.isShiftDown()) {
      if (g != null)
        m.setSelected(g, !m.isSelected(g), true);
    } else if (g == null || !m.isSelected(g)) {
      m.deSelectAll(true);
      if (g != null)
        m.setSelected(g, true, true);
    }
    if (g != null && m.isSelected(g)) {
      pressed = p;
      getManagerView().snapToGrid(pressed);
    }
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    IlvPoint p = new IlvPoint(e.getX(), e.getY());
    if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
      if (captured != null)
        toObjectInteractor(captured, e);
      else if (pressed != null) {
        // the drag moves the selection
        IlvManagerView v = getManagerView();
        IlvSelectInteractorMoveSelection move = new IlvSelectInteractorMoveSelection(this, pressed);
        pressed = null;
        v.setInteractor(move);
        move.drag(p);
      }
      return;
    }
    IlvSelection s = selectionAt(p);
    enter(s);
    if (s != null)
      toObjectInteractor(s, e);
  }

  protected void processKeyEvent(KeyEvent e) {
    IlvSelection s = captured != null ? captured : entered;
    if (s != null && getManager().getSelections().contains(s))
      toObjectInteractor(s, e);
  }
}
