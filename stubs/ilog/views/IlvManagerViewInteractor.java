// Stand-in for JViews' IlvManagerViewInteractor: gets the mouse and key events of its view.
package ilog.views;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class IlvManagerViewInteractor {
  private IlvManagerView view;
  private long eventMask;
  private boolean xorGhost = true;

  /** Asks for the events of the kinds in mask (AWTEvent masks). */
  protected void enableEvents(long mask) {
    eventMask |= mask;
  }

  boolean isEnabled(long mask) {
    return (eventMask & mask) != 0;
  }

  protected void attach(IlvManagerView v) {
    view = v;
  }

  protected void detach() {
    view = null;
  }

  public IlvManagerView getManagerView() {
    return view;
  }

  public IlvManager getManager() {
    return view == null ? null : view.getManager();
  }

  public IlvTransformer getTransformer() {
    return view == null ? null : view.getTransformer();
  }

  public void setXORGhost(boolean b) {
    xorGhost = b;
  }

  public void ensureVisible(IlvPoint p) {
    if (view != null)
      view.ensureVisible(p);
  }

  protected void processMouseEvent(MouseEvent e) {
  }

  protected void processMouseMotionEvent(MouseEvent e) {
  }

  protected void processKeyEvent(KeyEvent e) {
  }

  /** Draws the interactor's ghost over the view. */
  protected void drawGhost(Graphics g) {
  }
}
