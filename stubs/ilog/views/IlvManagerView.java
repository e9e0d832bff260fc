// Stand-in for JViews' IlvManagerView: the Swing component that shows a manager and sends events to its interactor.
package ilog.views;

import ilog.views.event.InteractorChangedEvent;
import ilog.views.event.InteractorListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent implements IlvObjectInteractorContext {
  private final IlvManager manager;
  private IlvTransformer transformer = new IlvTransformer();
  private IlvManagerViewInteractor interactor, previous;
  private final ArrayList<InteractorListener> interactorListeners = new ArrayList<>();
  private IlvGrid grid;
  private boolean antialiasing, keepingAspectRatio, wheelZooming;
  private double minZoom = 0, maxZoom = Double.MAX_VALUE;
  private Color xorColor = Color.white, ghostColor = Color.black;

  public IlvManagerView(IlvManager manager) {
    this.manager = manager;
    manager.views.add(this);
    setOpaque(true);
    setFocusable(true);
    setPreferredSize(new Dimension(500, 400));
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
        | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
  }

  public IlvManager getManager() {
    return manager;
  }

  // ---------------------------------------------------------------- transformer

  public IlvTransformer getTransformer() {
    return new IlvTransformer(transformer);
  }

  public void setTransformer(IlvTransformer t) {
    IlvTransformer old = transformer;
    transformer = new IlvTransformer(t);
    firePropertyChange("transformer", old, transformer);
    repaint();
  }

  /**
   * The redraw flag is ignored in this stub, because setTransformer always repaints. In JViews, a
   * false flag leaves the view undrawn until a later redraw.
   */
  public void translate(float dx, float dy, boolean redraw) {
    IlvTransformer t = getTransformer();
    t.compose(new IlvTransformer(AffineTransform.getTranslateInstance(dx, dy)));
    setTransformer(t);
  }

  /** Zooms by factor around view point center, within the zoom range. */
  public void zoom(IlvPoint center, double factor, boolean redraw) {
    // As in translate, redraw is ignored here and the view is always repainted.
    double z = transformer.zoomFactor();
    factor = Math.max(minZoom, Math.min(maxZoom, z * factor)) / z;
    AffineTransform a = AffineTransform.getTranslateInstance(center.x, center.y);
    a.scale(factor, factor);
    a.translate(-center.x, -center.y);
    IlvTransformer t = getTransformer();
    t.compose(new IlvTransformer(a));
    setTransformer(t);
  }

  /** Shows the whole drawing in the view. */
  public void fitTransformerToContent() {
    IlvRect r = manager.boundingBox(null);
    if (r.isEmpty() || getWidth() < 30 || getHeight() < 30)
      return;
    double s = Math.min((getWidth() - 20) / r.width, (getHeight() - 20) / r.height);
    s = Math.max(minZoom, Math.min(maxZoom, s));
    AffineTransform a = AffineTransform.getTranslateInstance(getWidth() / 2.0, getHeight() / 2.0);
    a.scale(s, s);
    a.translate(-r.getCenterX(), -r.getCenterY());
    setTransformer(new IlvTransformer(a));
  }

  public void setZoomFactorRange(double min, double max) {
    minZoom = min;
    maxZoom = max;
  }

  /**
   * The flag is only stored, since no zoom or fit in this stub reads it. In JViews, setting it
   * keeps the x and y scales equal.
   */
  public void setKeepingAspectRatio(boolean b) {
    keepingAspectRatio = b;
  }

  public void setWheelZoomingEnabled(boolean b) {
    wheelZooming = b;
  }

  public void setAntialiasing(boolean b) {
    antialiasing = b;
  }

  // ---------------------------------------------------------------- grid, ghosts

  public void setGrid(IlvGrid grid) {
    this.grid = grid;
    repaint();
  }

  public IlvGrid getGrid() {
    return grid;
  }

  /** Moves view point p onto the nearest grid point when the grid is active. */
  public void snapToGrid(IlvPoint p) {
    if (grid != null && grid.isActive())
      grid.snap(p, transformer);
  }

  /** Scrolls so that view point p is in sight. */
  public void ensureVisible(IlvPoint p) {
    float dx = 0, dy = 0;
    if (p.x < 0)
      dx = 10 - p.x;
    else if (p.x > getWidth())
      dx = getWidth() - 10 - p.x;
    if (p.y < 0)
      dy = 10 - p.y;
    else if (p.y > getHeight())
      dy = getHeight() - 10 - p.y;
    if (dx != 0 || dy != 0)
      translate(dx, dy, true);
  }

  public void setDefaultXORColor(Color c) { xorColor = c; }
  public Color getDefaultXORColor() { return xorColor; }
  public void setDefaultGhostColor(Color c) { ghostColor = c; }
  public Color getDefaultGhostColor() { return ghostColor; }

  public void repaint(IlvRect r) {
    repaint((int) r.x - 2, (int) r.y - 2, (int) r.width + 5, (int) r.height + 5);
  }

  public void invalidateRect(IlvRect r) {
    repaint(r);
  }

  public void reDrawViews() {
    repaint();
  }

  // ---------------------------------------------------------------- interactors

  public IlvManagerViewInteractor getInteractor() {
    return interactor;
  }

  public void setInteractor(IlvManagerViewInteractor x) {
    if (interactor == x)
      return;
    IlvManagerViewInteractor old = interactor;
    interactor = x;
    if (old != null) {
      old.detach();
      previous = old;
    }
    if (interactor != x)
      return; // detaching the old one has chosen another interactor
    if (x != null)
      x.attach(this);
    InteractorChangedEvent ev = new InteractorChangedEvent(this, old, x);
    for (InteractorListener l : new ArrayList<>(interactorListeners))
      l.interactorChanged(ev);
    repaint();
  }

  /** Goes back to the interactor before the current one. */
  public void popInteractor() {
    setInteractor(previous);
  }

  public void addInteractorListener(InteractorListener l) {
    interactorListeners.add(l);
  }

  public void removeInteractorListener(InteractorListener l) {
    interactorListeners.remove(l);
  }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED)
      requestFocusInWindow();
    super.processMouseEvent(e);
    if (interactor != null && interactor.isEnabled(AWTEvent.MOUSE_EVENT_MASK))
      interactor.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    if (interactor != null && interactor.isEnabled(AWTEvent.MOUSE_MOTION_EVENT_MASK))
      interactor.processMouseMotionEvent(e);
  }

  protected void processKeyEvent(KeyEvent e) {
    if (interactor != null && interactor.isEnabled(AWTEvent.KEY_EVENT_MASK))
      interactor.processKeyEvent(e);
    if (!e.isConsumed() && manager.processAccelerator(e, this))
      e.consume();
    super.processKeyEvent(e);
  }

  /** Ctrl+wheel zooms; the plain wheel goes to the listeners (the scroll view). */
  protected void processMouseWheelEvent(MouseWheelEvent e) {
    if (wheelZooming && e.isControlDown()) {
      zoom(new IlvPoint(e.getX(), e.getY()), Math.pow(1.25, -e.getWheelRotation()), true);
      e.consume();
    } else
      super.processMouseWheelEvent(e);
  }

  // ---------------------------------------------------------------- painting

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(getBackground() == null ? Color.white : getBackground());
    g2.fillRect(0, 0, getWidth(), getHeight());
    if (grid != null)
      grid.draw(g2, transformer, getWidth(), getHeight());
    if (antialiasing)
      IlvGraphicUtil.StartAntiAliasing(g2);
    manager.draw(g2, transformer);
    for (IlvSelection s : manager.getSelections())
      if (manager.isVisible(s.getObject()))
        s.draw(g2, transformer);
    if (interactor != null)
      interactor.drawGhost(g2);
    for (IlvSelection s : manager.getSelections())
      if (s.getObjectInteractor() != null)
        s.getObjectInteractor().handleExpose(s, g2, this);
    g2.dispose();
  }
}
