// Stand-in for JViews' IlvSelectInteractorMoveSelection: the view's interactor while a selection is dragged.
package ilog.views.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public class IlvSelectInteractorMoveSelection extends IlvManagerViewInteractor {
  private final IlvSelectInteractor select;
  private final IlvPoint last;

  IlvSelectInteractorMoveSelection(IlvSelectInteractor select, IlvPoint start) {
    this.select = select;
    last = new IlvPoint(start);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /** Moves the selection by the step between grid-snapped mouse points. */
  void drag(IlvPoint p) {
    IlvManagerView v = getManagerView();
    v.snapToGrid(p);
    float dx = p.x - last.x, dy = p.y - last.y;
    if (dx == 0 && dy == 0)
      return;
    v.getManager().translateObjects(v.getManager().getSelectedObjects(), dx, dy,
        v.getTransformer());
    last.setLocation(p);
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_DRAGGED)
      drag(new IlvPoint(e.getX(), e.getY()));
  }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_RELEASED) {
      drag(new IlvPoint(e.getX(), e.getY()));
      getManagerView().setInteractor(select);
    }
  }
}
