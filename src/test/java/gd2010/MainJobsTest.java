/*
 * Runs each menu job of the program end to end, with a fresh program per test. Graphs are loaded
 * from temporary files through the Load dialog. Results are read from the drawing, the model,
 * saved files or the dialogs shown. Direct edits go through grapher calls on the event thread
 * before a menu job reads them. Grid units map to 30 pixels, so a node at (5,2) is centred at
 * (150,60).
 */
package gd2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file, analysis and menu jobs, used through the running program's menus and dialogs. */
public class MainJobsTest {
  /**
   * Three nodes, with edges 0-1 and 1-2 straight and 0-2 turning at (2,5), so the drawing is
   * orthogonal and has no crossings.
   */
  static final String SQUARE = "# Number of Nodes\n3\n# Nodes\n2 2\n5 2\n5 5\n"
      + "# Edges\n0 1 [ ]\n1 2 [ ]\n0 2 [ 2 5 ]\n";
  // edges 0 and 1 cross at (3,2); edge 3 is not orthogonal
  static final String CROSS = "4 # nodes\n1 2\n5 2\n3 1\n3 4\n0 1 [ ]\n2 3 [ ]\n1 3 [ ]\n";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  Main m;

  @Before
  public void start() throws Exception {
    m = Gui.start();
  }

  @After
  public void close() throws Exception {
    Gui.closeAll();
  }

  void load(String text) throws Exception {
    Gui.menu(m, "Load");
    // The name comes from the text's hash, so distinct texts normally get their own files, and
    // loading the same text twice rewrites one file.
    Gui.choose("Load graph", Gui.file(tmp.getRoot(), "g" + text.hashCode() + ".txt", text));
  }

  static IlvRect box(Node n) {
    return n.getGraphic().boundingBox();
  }

  static void apply(Main m, IlvGraphic g, IlvApplyObject f) throws Exception {
    // applyToObject runs f on g through the grapher, on the event thread, with redraw requested.
    SwingUtilities.invokeAndWait(() -> m.grapher.applyToObject(g, f, null, true));
    Gui.idle();
  }

  @Test
  public void loadDrawsNodesAndEdgesAndKeepsHighlights() throws Exception {
    load(SQUARE);
    assertEquals(3, m.graph.getNumNodes());
    // Node 1 at grid (5,2) is drawn centred at (150,60), 30 pixels per unit.
    assertEquals(150, box(m.graph.getNode(1)).getCenterX(), 0.01);
    assertEquals(60, box(m.graph.getNode(1)).getCenterY(), 0.01);
    IlvPoint[] pts = m.graph.getEdge(2).getGraphic().getLinkPoints(null);
    // Edge 2's bend (2,5) is drawn at (60,150).
    assertEquals(new IlvPoint(60, 150), pts[1]);

    // The highlight is ticked before the second load and must survive it. CROSS's edges 0 and 1
    // meet at (3,2) and turn magenta.
    Gui.menu(m, "Highlight Crossings");
    load(CROSS);
    assertTrue(m.mitemHighlightCrossings.isSelected());
    assertEquals(Color.magenta, m.graph.getEdge(0).getGraphic().getForeground());
    assertEquals(Color.magenta, m.graph.getEdge(1).getGraphic().getForeground());
    assertEquals(3, m.graph.getEdge(2).getGraphic().getLineWidth(), 0);

    Gui.menu(m, "Load");
    Gui.choose("Load graph", new File(tmp.getRoot(), "missing.txt"));
    // A missing file is reported in a Read Error dialog.
    assertTrue(Gui.text("Read Error").contains("Cannot read file"));
  }

  @Test
  public void nonOrthogonalEdgeIsOrange() throws Exception {
    load(CROSS);
    IlvLinkImage link = m.graph.getEdge(2).getGraphic();
    // Edge 2 of CROSS runs from (5,2) to (3,4); it is shown orange and left with just its two
    // ends, with no corner added.
    assertEquals(new Color(200, 100, 0), link.getForeground());
    assertEquals(2, link.getPointsCardinal());
  }

  @Test
  public void saveWritesTheDrawingAsItIsNow() throws Exception {
    load(SQUARE);
    Node n = m.graph.getNode(2);
    // Node 2 moves to grid point (6,7) in the drawing only, so Save must read it from there.
    SwingUtilities.invokeAndWait(() -> m.grapher.moveObject(n.getGraphic(), 6 * 30 - 5, 7 * 30 - 5, true));
    IlvLinkImage link = m.graph.getEdge(2).getGraphic();
    // a bend repeated and one straight between its neighbours
    apply(m, link, (g, a) -> ((IlvLinkImage) g).setIntermediateLinkPoints(new IlvPoint[] {
        new IlvPoint(60, 120), new IlvPoint(60, 210), new IlvPoint(60, 210)}, 0, 3));
    // The route (2,2), (2,4), (2,7), (2,7), (6,7) is cleaned on save. The repeat of (2,7) goes,
    // and (2,4) lies straight between (2,2) and (2,7), leaving one bend.
    File out = new File(tmp.getRoot(), "out.txt");
    Gui.menu(m, "Save");
    Gui.choose("Save graph", out);
    String saved = new String(Files.readAllBytes(out.toPath()));
    assertTrue(saved, saved.contains("# Nodes\n2 2\n5 2\n6 7\n"));
    assertTrue(saved, saved.contains("0 2 [ 2 7 ]"));
  }

  @Test
  public void compareTellsIsomorphOrNot() throws Exception {
    load(SQUARE);
    // Cleared so the assertion after the compare can tell whether the compare changed it.
    m.saved = false;
    Gui.menu(m, "Compare");
    Gui.choose("Compare current graph", Gui.file(tmp.getRoot(), "same.txt", SQUARE));
    String t = Gui.text("Check Isomorphy");
    assertTrue(t, t.contains("' is isomorph to the current graph."));
    assertFalse("a compare saves nothing", m.saved);
    // The result dialog is closed before the next menu job opens its own.
    Gui.answer("Check Isomorphy", JOptionPane.OK_OPTION);

    Gui.menu(m, "Compare");
    Gui.choose("Compare current graph", Gui.file(tmp.getRoot(), "other.txt", CROSS));
    t = Gui.text("Check Isomorphy");
    // CROSS has 4 nodes to SQUARE's 3, and the message gives that as the reason.
    assertTrue(t, t.contains("is NOT isomorph to the current graph.\nGraphs have different number of nodes: 3 and 4"));
  }

  /**
   * Set on the event thread by the exit check and read by the test thread, hence volatile.
   */
  static volatile boolean exited;

  @Test
  public void exitAsksFirstWhenUnsaved() throws Exception {
    load(SQUARE);
    // Creating a new graph leaves unsaved work, so Exit must ask first.
    Gui.menu(m, "Create Random Graph");
    Gui.idle();
    // Every permission is allowed except exit, which is recorded and refused so the JVM keeps
    // running the tests.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }

      public void checkExit(int status) {
        exited = true;
        throw new SecurityException("exit in a test");
      }
    });
    try {
      Gui.menu(m, "Exit");
      Gui.answer("Select an Option", JOptionPane.NO_OPTION);
      assertFalse(exited);
      Gui.menu(m, "Exit");
      Gui.answer("Select an Option", JOptionPane.YES_OPTION);
      assertTrue(exited);
    } finally {
      // Removed even when an assertion fails, so later tests run without it.
      System.setSecurityManager(null);
    }
  }

  @Test
  public void highlightAllTicksAllAndUntickingRestoresBlack() throws Exception {
    load(CROSS);
    Gui.menu(m, "Highlight All");
    Gui.idle();
    // Highlight All ticks each single highlight.
    assertTrue(m.mitemHighlightLongest.isSelected() && m.mitemHighlightEdgeOverlaps.isSelected()
        && m.mitemHighlightBendOverlaps.isSelected() && m.mitemHighlightNodeOverlaps.isSelected());
    assertEquals(Color.magenta, m.graph.getEdge(1).getGraphic().getForeground());
    // Unticking one highlight also unticks Highlight All, and edge 1 loses its crossing colour.
    Gui.menu(m, "Highlight Crossings");
    Gui.idle();
    assertFalse(m.mitemHighlightAll.isSelected());
    assertEquals(Color.black, m.graph.getEdge(1).getGraphic().getForeground());
    // the colours follow a later change: node 3 moved to (4,2) bends edge 1 onto edge 0
    Node n = m.graph.getNode(3);
    // The colour is recomputed after the move without any menu call.
    SwingUtilities.invokeAndWait(() -> m.grapher.moveObject(n.getGraphic(), 4 * 30 - 5, 2 * 30 - 5, true));
    Gui.idle();
    assertEquals(Color.red, m.graph.getEdge(1).getGraphic().getForeground());
  }

  @Test
  public void statisticsOfTheDrawingAsItIsNow() throws Exception {
    load(CROSS);
    Node n = m.graph.getNode(2);
    // Node 2 moves from (3,1) to (3,3), so edge 1 spans (3,3) to (3,4) and no longer crosses edge
    // 0. Edges 0 and 2 are each 4 long, and edge 2 is still oblique.
    SwingUtilities.invokeAndWait(() -> m.grapher.moveObject(n.getGraphic(), 3 * 30 - 5, 3 * 30 - 5, true));
    Gui.menu(m, "Statistics");
    String t = Gui.text("Statistics");
    assertTrue(t, t.contains("Longest edge:\n4\nEdge Crossings:\n0\nOrthogonal:\nno\n"));
    assertTrue(t, t.contains("Self loops: \nno\nMulti edges: \nno\nConnected: \nyes"));
  }

  @Test
  public void nodeAndEdgeSizeTakeTypedValues() throws Exception {
    load(SQUARE);
    Gui.menu(m, "Node/Edge Size");
    java.awt.Container pane = Gui.dialog("Node/Edge Size").getContentPane();
    java.util.List<JTextField> fields = new java.util.ArrayList<>();
    collectFields(pane, fields);
    // Entering 50 leaves the 30-pixel node width as it was, and so does text that is not a number.
    type(fields.get(0), "50");
    assertEquals(30, box(m.graph.getNode(0)).width, 0.01);
    type(fields.get(0), "abc");
    assertEquals(30, box(m.graph.getNode(0)).width, 0.01);
    type(fields.get(1), "3");
    // The second field sets the edge line width.
    assertEquals(3, m.graph.getEdge(0).getGraphic().getLineWidth(), 0);
    // typed without Enter, taken on OK
    SwingUtilities.invokeAndWait(() -> fields.get(0).setText("20"));
    // OK applies a value typed without Enter.
    Gui.answer("Node/Edge Size", JOptionPane.OK_OPTION);
    assertEquals(20, box(m.graph.getNode(0)).width, 0.01);
  }

  static void collectFields(java.awt.Container c, java.util.List<JTextField> out) {
    // Fields are gathered depth-first, so their order follows the layout: node size first, then
    // edge width.
    for (java.awt.Component x : c.getComponents()) {
      if (x instanceof JTextField)
        out.add((JTextField) x);
      else if (x instanceof java.awt.Container)
        collectFields((java.awt.Container) x, out);
    }
  }

  static void type(JTextField f, String text) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // postActionEvent fires the field's action listeners as Enter would.
      f.setText(text);
      f.postActionEvent();
    });
    Gui.idle();
  }

  @Test
  public void helpShowsHowToUseTheProgram() throws Exception {
    Gui.menu(m, "Show Help");
    JEditorPane p = Gui.child(Gui.dialog("Help...").getContentPane(), JEditorPane.class);
    // The page may load after the dialog shows, so its text is polled for up to five seconds.
    for (int i = 0; i < 50 && !p.getText().contains("Reroute"); i++)
      Thread.sleep(100);
    assertTrue(p.getText().contains("Reroute"));
  }

  @Test
  public void eliminateBendsDropsZeroSizeSegments() throws Exception {
    load(SQUARE);
    IlvLinkImage link = m.graph.getEdge(0).getGraphic();
    // Bends (3,2), (3,2) and (4,2) all lie on the straight edge from (2,2) to (5,2), giving 5 link
    // points.
    apply(m, link, (g, a) -> ((IlvLinkImage) g).setIntermediateLinkPoints(new IlvPoint[] {
        new IlvPoint(90, 60), new IlvPoint(90, 60), new IlvPoint(120, 60)}, 0, 3));
    assertEquals(5, link.getPointsCardinal());
    Gui.menu(m, "Eliminate Bends of zerosize segments");
    Gui.idle();
    // Both the drawing and the model end with no bends.
    assertEquals(2, link.getPointsCardinal());
    assertEquals(0, m.graph.getEdge(0).getPoints().length - 2);
  }

  @Test
  public void createGraphAddsTheDoubleTree() throws Exception {
    load(SQUARE);
    Gui.menu(m, "Create Random Graph");
    Gui.idle();
    // The three loaded nodes stay and the created ones are added.
    assertEquals(3 + 16 * 10 + 30, m.graph.getNumNodes());
    // Subtracting the edges leaves one grapher object per node.
    assertEquals(m.graph.getNumNodes(), m.grapher.getObjects().size() - m.graph.getNumEdges());
    // Node 100 is one of the added nodes, and its graphic sits in a manager.
    assertNotNull(m.graph.getNode(100).getGraphic().getGraphicBag());
  }

  @Test
  public void printShowsAPreviewOfTheDrawing() throws Exception {
    load(SQUARE);
    Gui.menu(m, "Print");
    javax.swing.JDialog d = Gui.dialog("Print Preview");
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(d.getWidth(),
        d.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
    // The content pane is painted into an image off screen to check what the preview draws.
    SwingUtilities.invokeAndWait(() -> d.getContentPane().paint(img.getGraphics()));
    int nodePixels = 0;
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++) {
        Color c = new Color(img.getRGB(x, y));
        // High green with low red or low blue matches the yellow and cyan node fills.
        if (c.getGreen() > 200 && (c.getRed() < 100 || c.getBlue() < 100))
          nodePixels++; // the yellow-cyan fill of the nodes
      }
    assertTrue(nodePixels > 100);
    // The first button found is the one that prints.
    assertEquals("Print", Gui.child(d.getContentPane(), javax.swing.JButton.class).getText());
  }

  @Test
  public void aboutShowsTheSplashImage() throws Exception {
    Gui.menu(m, "About");
    JLabel l = Gui.child(Gui.dialog("About...").getContentPane(), JLabel.class);
    assertNotNull(l.getIcon());
    // 300 is the splash image's width.
    assertEquals(300, l.getIcon().getIconWidth());
  }
}
