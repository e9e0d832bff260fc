/*
 * Drives the running program's drawing view with synthetic mouse, key and wheel events, then
 * checks the graph model, the view transform and the active interactor. Each test starts from the
 * three-node square loaded through the Load menu. At zoom 1 one grid unit is 30 view pixels, so
 * node 1 at (5,2) is drawn at (150,60). Positions are read back through bends, which first
 * refreshes the model from the drawing.
 */
package gd2010;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gd2010.interactor.RerouteInteractor;

import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.interactor.IlvZoomViewInteractor;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Moving nodes, editing and rerouting edges, zooming and scrolling with mouse and keys. */
public class CanvasTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  Main m;
  IlvManagerView v;

  /**
   * Every test gets a fresh program and its own temporary file; choose waits for the Load dialog
   * before picking the file.
   */
  @Before
  public void start() throws Exception {
    m = Gui.start();
    v = m.mgrview;
    Gui.menu(m, "Load");
    Gui.choose("Load graph", Gui.file(tmp.getRoot(), "g.txt", MainJobsTest.SQUARE));
  }

  @After
  public void close() throws Exception {
    Gui.closeAll();
  }

  /**
   * Flattens the inner points of an edge into x,y pairs, leaving out both ends. refreshPositions
   * must run first so the model matches what was dragged. A straight edge gives an empty array,
   * and the size 2n-4 assumes both end points are present.
   */
  int[] bends(int edge) {
    m.graph.refreshPositions();
    Point[] p = m.graph.getEdge(edge).getPoints();
    int[] b = new int[2 * p.length - 4];
    for (int i = 1; i < p.length - 1; i++) {
      b[2 * i - 2] = p[i].x;
      b[2 * i - 1] = p[i].y;
    }
    return b;
  }

  @Test
  public void dragMovesNodesInGridStepsAndEdgesFollowOrthogonally() throws Exception {
    Gui.click(v, 150, 60, 0);
    assertTrue(m.grapher.isSelected(m.graph.getNode(1).getGraphic()));
    // Set beforehand so the check at the end shows that the move itself clears it.
    m.saved = true;
    // The drag moves the node 35 and 37 pixels, about 1.2 grid units each way, so node 1 lands one
    // step right and down at (6,3). Edge 0 from (2,2) then takes its corner at (2,3).
    Gui.drag(v, 150, 60, 185, 97);
    m.graph.refreshPositions();
    assertEquals(new Point(6, 3), m.graph.getNode(1).getPoint());
    assertTrue(m.graph.isOrthogonal());
    assertArrayEquals(new int[] {2, 3}, bends(0));
    assertFalse(m.saved);
    assertTrue(m.mgrview.getInteractor() instanceof IlvSelectInteractor);
  }

  @Test
  public void selectedEdgeIsReshapedBySegmentDragAndCtrlClicks() throws Exception {
    IlvLinkImage link = m.graph.getEdge(2).getGraphic();
    // (60,105) lies on the vertical segment of edge 2, which runs from (60,60) down to its bend at
    // (60,150). Selecting the edge widens its line to 4.
    Gui.click(v, 60, 105, 0);
    assertEquals(4, link.getLineWidth(), 0);
    Gui.drag(v, 60, 105, 30, 105);
    // Dragging the segment to x 30 puts its bends at grid x 1, so the route becomes (2,2), (1,2),
    // (1,5), (5,5).
    assertArrayEquals(new int[] {1, 2, 1, 5}, bends(2));

    IlvLinkImage top = m.graph.getEdge(0).getGraphic();
    Gui.click(v, 105, 60, 0);
    // Ctrl-clicking the selected top edge leaves two inner points, the first at x 120. A
    // Ctrl-click on that point then gives back the straight two-point link.
    Gui.click(v, 105, 60, InputEvent.CTRL_DOWN_MASK);
    assertEquals(4, top.getPointsCardinal());
    assertEquals(120, top.getPointAt(1, null).x, 0);
    Gui.click(v, 120, 60, InputEvent.CTRL_DOWN_MASK);
    assertEquals(2, top.getPointsCardinal());
    assertTrue(m.graph.isOrthogonal());
  }

  /**
   * The menu item is taken from edge 0's link whatever point is pressed, so callers must press on
   * edge 0.
   */
  void reroute(int x, int y) throws Exception {
    Gui.mouse(v, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 1);
    Gui.idle();
    IlvLinkImage link = m.graph.getEdge(0).getGraphic();
    Gui.press((JMenuItem) link.getPopupMenu().getComponent(0));
    assertTrue(v.getInteractor() instanceof RerouteInteractor);
  }

  @Test
  public void rerouteTakesTheClickedRouteOrKeepsTheOldOnEscape() throws Exception {
    reroute(105, 60);
    // Each click fixes a route point: (62,28) and (148,31) snap to grid points (2,1) and (5,1).
    Gui.mouse(v, MouseEvent.MOUSE_MOVED, 62, 28, 0, 0, 0);
    Gui.click(v, 62, 28, 0);
    Gui.mouse(v, MouseEvent.MOUSE_MOVED, 148, 31, 0, 0, 0);
    Gui.click(v, 148, 31, 0);
    // The double click ends the route, giving (2,2), (2,1), (5,1), (5,2).
    Gui.mouse(v, MouseEvent.MOUSE_CLICKED, 148, 31, MouseEvent.BUTTON1, 0, 2);
    Gui.idle();
    assertArrayEquals(new int[] {2, 1, 5, 1}, bends(0));
    assertTrue(v.getInteractor() instanceof IlvSelectInteractor);

    // (60,30) is the new first bend of edge 0, so the press still hits that edge.
    reroute(60, 30);
    Gui.mouse(v, MouseEvent.MOUSE_MOVED, 60, 120, 0, 0, 0);
    Gui.click(v, 60, 120, 0);
    // Escape drops the half-drawn route through (60,120) and keeps the route accepted before.
    Gui.key(v, KeyEvent.VK_ESCAPE, 0);
    assertArrayEquals(new int[] {2, 1, 5, 1}, bends(0));
    assertTrue(v.getInteractor() instanceof IlvSelectInteractor);
  }

  @Test
  public void zoomAndScrollByToolKeysAndWheel() throws Exception {
    Gui.key(v, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
    assertEquals(2, v.getTransformer().zoomFactor(), 1e-6);
    // editing at zoom 2 still lands on the grid: node 1 is at (300, 120) - (0.5 * view size)
    double x0 = v.getTransformer().getx0(), y0 = v.getTransformer().gety0();
    // A view point is the manager point times 2 plus the translation, so x0 and y0 are added to
    // reach node 1.
    Gui.click(v, (int) (300 + x0), (int) (120 + y0), 0);
    // 61 view pixels are about 30.5 manager pixels, one grid step, so node 1 ends at (6,2).
    Gui.drag(v, (int) (300 + x0), (int) (120 + y0), (int) (361 + x0), (int) (120 + y0));
    m.graph.refreshPositions();
    assertEquals(new Point(6, 2), m.graph.getNode(1).getPoint());

    Gui.key(v, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK);
    assertEquals(1, v.getTransformer().zoomFactor(), 1e-6);
    Gui.key(v, KeyEvent.VK_LEFT, 0);
    // One arrow press shifts the translation by 40 pixels.
    assertEquals(40, v.getTransformer().getx0(), 1e-3);
    Gui.key(v, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
    assertEquals(0, v.getTransformer().getx0(), 0);
    Gui.key(v, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
    assertTrue(v.getTransformer().zoomFactor() > 2);

    Gui.key(v, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
    // Wheel events are dispatched on the event thread like the other input. One unit without Ctrl
    // moves y0 to -30; with Ctrl, one notch the other way zooms from 1 to 1.25.
    SwingUtilities.invokeAndWait(() -> {
      v.dispatchEvent(new MouseWheelEvent(v, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
          MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
    });
    assertEquals(-30, v.getTransformer().gety0(), 0);
    SwingUtilities.invokeAndWait(() -> {
      v.dispatchEvent(new MouseWheelEvent(v, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK,
          10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
    });
    assertEquals(1.25, v.getTransformer().zoomFactor(), 1e-6);

    // The second control bar button is taken as the zoom tool, so this depends on the bar's button
    // order.
    AbstractButton zoom = (AbstractButton) Gui.child(m.getContentPane(), ilog.views.swing.IlvJManagerViewControlBar.class).getComponent(1);
    Gui.press(zoom);
    assertSame(IlvZoomViewInteractor.class, v.getInteractor().getClass());
    Gui.key(v, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
    // A rectangle a quarter of the view wide and high is zoomed to fill the view, giving a factor
    // of about 4. The zoom tool stays active afterwards.
    Gui.drag(v, 0, 0, v.getWidth() / 4, v.getHeight() / 4);
    assertEquals(4, v.getTransformer().zoomFactor(), 0.05);
    assertSame(IlvZoomViewInteractor.class, v.getInteractor().getClass());
  }
}
