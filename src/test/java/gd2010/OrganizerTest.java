/*
 * Drives the organizer's build of the program through its window and then checks the graph model.
 * Each test starts the main window with Main.forEndUser false and uses the Gui helpers to press
 * toolbar buttons, pick menu items, click, drag, type keys and answer dialogs. Graphs are written
 * as text into a temporary folder and opened through the Load menu. Results are read back from
 * m.graph, from the grapher's objects or from the text of a Help... window, and points are
 * compared only after refreshPositions.
 */
package gd2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import gd2010.interactor.InteractorButton;
import gd2010.interactor.MakeNodeInteractor;

import ilog.views.IlvManagerView;
import ilog.views.swing.IlvJManagerViewControlBar;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The organizer's tools, shown when Main.forEndUser is false. */
public class OrganizerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  Main m;
  IlvManagerView v;

  @Before
  public void start() throws Exception {
    // Set before Gui.start so the window is built with the organizer's tools; close puts the flag
    // back to true before closing all windows.
    Main.forEndUser = false;
    m = Gui.start();
    v = m.mgrview;
  }

  @After
  public void close() throws Exception {
    Main.forEndUser = true;
    Gui.closeAll();
  }

  void load(String text) throws Exception {
    Gui.menu(m, "Load");
    // The file is named after the text's hash, so a test that loads two different graphs writes a
    // separate file for each.
    Gui.choose("Load graph", Gui.file(tmp.getRoot(), "g" + text.hashCode() + ".txt", text));
  }

  InteractorButton tool(int i) {
    IlvJManagerViewControlBar bar = Gui.child(m.getContentPane(), IlvJManagerViewControlBar.class);
    // Index i counts every component of the control bar, so the cast fails if that slot holds
    // anything but an InteractorButton.
    return (InteractorButton) bar.getComponent(i);
  }

  @Test
  public void nodeToolAddsNodesAtTheGridPoint() throws Exception {
    Gui.press(tool(2));
    assertTrue(v.getInteractor() instanceof MakeNodeInteractor);
    // Node 0 is expected at grid point (3,3) with its graphic centred at x 90, so this click at x
    // 95, 5 pixels off, must be moved onto that grid point.
    Gui.click(v, 95, 78, 0);
    Gui.click(v, 200, 78, 0);
    assertEquals(2, m.graph.getNumNodes());
    m.graph.refreshPositions();
    assertEquals(new Point(3, 3), m.graph.getNode(0).getPoint());
    assertEquals(90, m.graph.getNode(0).getGraphic().boundingBox().getCenterX(), 0.01);
  }

  @Test
  public void linkToolAddsAnOrthogonalEdge() throws Exception {
    load(MainJobsTest.SQUARE);
    Gui.press(tool(3));
    // SQUARE has three edges, so the edge drawn by this drag gets index 3 and must end at node 2.
    Gui.drag(v, 60, 60, 150, 150);
    assertEquals(4, m.graph.getNumEdges());
    Edge e = m.graph.getEdge(3);
    assertEquals(m.graph.getNode(2), e.getTarget());
    assertEquals(e.getGraphic(), m.grapher.getObjects().get(3));
    m.graph.refreshPositions();
    assertTrue(m.graph.isOrthogonal());
  }

  @Test
  public void deleteRemovesTheSelection() throws Exception {
    load(MainJobsTest.SQUARE);
    // This click is expected to select node 1; the grapher drops a removed node's links along with
    // it, so the count below covers only what is left.
    Gui.click(v, 150, 60, 0);
    Gui.key(v, KeyEvent.VK_DELETE, 0);
    assertFalse(m.grapher.getObjects().contains(m.graph.getNode(1).getGraphic()));
    assertEquals(2 + 1, m.grapher.getObjects().size());
  }

  @Test
  public void redLongestEdge() throws Exception {
    load(MainJobsTest.CROSS);
    Gui.menu(m, "Highlight longest edge");
    Gui.menu(m, "Red longest edge");
    Gui.idle();
    assertEquals(Color.red, m.graph.getEdge(0).getGraphic().getForeground());
    assertEquals(4, m.graph.getEdge(0).getGraphic().getLineWidth(), 0);
  }

  @Test
  public void scorePrintsChecksAndScores() throws Exception {
    File dir = tmp.newFolder("results");
    new File(dir, "reference").mkdir();
    new File(dir, "team").mkdir();
    Gui.file(dir, "reference/a.txt", MainJobsTest.SQUARE);
    Gui.file(dir, "team/a.txt", MainJobsTest.SQUARE);
    // System.err is swapped for a buffer so the score report can be read; the finally restores it
    // even if the menu or dialog throws, so later tests still print to the console.
    PrintStream err = System.err;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setErr(new PrintStream(buf, true));
    try {
      Gui.menu(m, "Score");
      Gui.choose("Directory of all results", dir);
    } finally {
      System.setErr(err);
    }
    String out = buf.toString();
    assertTrue(out, out.contains("Longest edge: 6\n"));
    assertTrue(out, out.contains("File 0 : 1.0\nSummary score: 1.0"));
  }

  @Test
  public void upwardLayoutRanksTheNodesOrTellsOfACycle() throws Exception {
    load(MainJobsTest.SQUARE);
    Gui.menu(m, "Upward Layout");
    Gui.idle();
    m.graph.refreshPositions();
    assertEquals(new Point(1, 1), m.graph.getNode(0).getPoint());
    assertEquals(new Point(1, 3), m.graph.getNode(2).getPoint());
    // the edge over two ranks runs in its own column to the right
    assertEquals(new Point(2, 3), m.graph.getEdge(2).getPoints()[2]);
    assertTrue(m.graph.isOrthogonal());

    // Edges 0 to 1, 1 to 2 and 2 to 0 form a cycle, so no upward ranking exists and a Help...
    // window starting with Cyclic graph is expected.
    load("3\n0 0\n1 0\n1 1\n0 1 [ ]\n1 2 [ ]\n2 0 [ 0 1 ]\n");
    Gui.menu(m, "Upward Layout");
    assertTrue(Gui.text("Help...").startsWith("Cyclic graph\n"));
  }

  static List<JTextField> fields(String title) throws Exception {
    List<JTextField> f = new ArrayList<>();
    MainJobsTest.collectFields(Gui.dialog(title).getContentPane(), f);
    return f;
  }

  @Test
  public void springEmbedderLaysOutOrRefusesBadNumbers() throws Exception {
    // Four nodes in a row, with edge 3 running back to node 0 through bends (3,1) and (0,1), so it
    // starts with two corners.
    load("4\n0 0\n1 0\n2 0\n3 0\n0 1 [ ]\n1 2 [ ]\n2 3 [ ]\n3 0 [ 3 1 0 1 ]\n");
    Gui.menu(m, "Spring Embedder");
    Gui.answer("Node/Edge Size", JOptionPane.OK_OPTION);
    m.graph.refreshPositions();
    assertNotEquals(new Point(1, 0), m.graph.getNode(1).getPoint());
    // the edges are laid straight again: at most one corner each
    assertTrue(m.graph.getEdge(3).getPoints().length <= 3);
    assertTrue(m.graph.isOrthogonal());

    Gui.menu(m, "Spring Embedder");
    JTextField steps = fields("Node/Edge Size").get(0);
    // The field is changed on the event thread through invokeAndWait, as Swing requires; ten
    // cannot be read as a number, so the error message echoes it.
    SwingUtilities.invokeAndWait(() -> steps.setText("ten"));
    Gui.answer("Node/Edge Size", JOptionPane.OK_OPTION);
    assertTrue(Gui.text("Help...").startsWith("Input Error: ten 4.0\n"));

    // the middle node of an even path feels no force at first; it stays between the ends
    load("3\n0 0\n2 0\n4 0\n0 1 [ ]\n1 2 [ ]\n");
    Gui.menu(m, "Spring Embedder");
    Gui.answer("Node/Edge Size", JOptionPane.OK_OPTION);
    m.graph.refreshPositions();
    assertTrue(m.graph.getNode(0).getX() < m.graph.getNode(1).getX()
        && m.graph.getNode(1).getX() < m.graph.getNode(2).getX());
  }
}
