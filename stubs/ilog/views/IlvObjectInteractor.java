// Stand-in for JViews' IlvObjectInteractor: handles the events on one selected object.
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Graphics;

public abstract class IlvObjectInteractor {
  /** Returns true when the event is consumed; a consumed press keeps the drag and release. */
  public abstract boolean processEvent(IlvGraphic obj, AWTEvent event,
                                       IlvObjectInteractorContext context);

  /** Draws what the interactor shows over the view (its ghost). */
  public void handleExpose(IlvGraphic obj, Graphics g, IlvObjectInteractorContext context) {
  }

  public void onEnter(IlvGraphic obj, IlvObjectInteractorContext context) {
  }

  public void onExit(IlvGraphic obj, IlvObjectInteractorContext context) {
  }
}
