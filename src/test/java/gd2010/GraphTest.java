/*
 * Checks the graph model's measures on small graphs given in grid units: crossings, overlaps,
 * orthogonality, connectivity, edge length and isomorphism. It also checks the text format the
 * model writes and reads. Most tests build a Graph on a bare IlvGrapher with graph(), which takes
 * nodes as flat x,y pairs and edges as {source, target, bends...}. Only buildAndAnalyseInCode goes
 * through Main. Each expected count below follows from tracing the routes listed.
 */
package gd2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ilog.views.IlvGrapher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the checks rest on, and a graph built and analysed in code. */
public class GraphTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** A graph from node coordinates and edges {source, target, bends...}. */
  static Graph graph(int[] nodes, int[]... edges) {
    // Pair k of nodes becomes node k, and edge entries refer to nodes by that index.
    Graph g = new Graph(new IlvGrapher());
    for (int i = 0; i < nodes.length; i += 2)
      g.addNode(nodes[i], nodes[i + 1]);
    for (int[] e : edges) {
      // Everything after the two ends is copied as bends. An edge given as {s, t} gets an empty
      // array rather than null, and each entry needs at least those two ints.
      int[] bends = new int[e.length - 2];
      System.arraycopy(e, 2, bends, 0, bends.length);
      g.addEdge(e[0], e[1], bends);
    }
    return g;
  }

  @After
  public void close() throws Exception {
    Gui.closeAll();
  }

  @Test
  public void buildAndAnalyseInCode() throws Exception {
    Main creator = new Main();
    // init sets up the graph and grapher used below.
    creator.init();
    Graph g = creator.graph;
    g.createDoubleTreeGraph(1, new Node[1]);
    // After update the grapher holds one object per node and per edge: 22 + 31 = 53.
    g.update();
    assertEquals(22, g.getNumNodes());
    assertEquals(31, g.getNumEdges());
    assertEquals(53, creator.grapher.getObjects().size());
    assertTrue(g.isConnected() && g.isOrthogonal());
    assertEquals(0, g.getCrossings());
    assertFalse(g.hasNodeOverlaps() || g.hasBendOverlaps() || g.hasEdgeOverlaps());
    assertEquals(5, g.getLongestEdge(false));

    // Random placement keeps nodes apart, and each graphic is centred at 30 pixels per grid unit.
    g.randomizePositions();
    assertFalse(g.hasNodeOverlaps());
    Node n = g.getNode(5);
    assertEquals(n.getX() * 30, n.getGraphic().boundingBox().getCenterX(), 0.01);

    // The graph is written to memory, saved to a file and read back by Parser; null from
    // checkIsomorph means no difference was found.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    g.write(new PrintStream(out));
    File f = Gui.file(tmp.getRoot(), "g.txt", out.toString());
    Parser p = new Parser(new IlvGrapher());
    p.read(f.getPath());
    assertNull(p.getGraph().checkIsomorph(g, true));

    g.createRandomGraph(10, 20, false);
    assertEquals(10, g.getNumNodes());
    assertEquals(20, g.getNumEdges());
    assertTrue(g.isConnected() && !g.hasMultiEdges() && !g.hasSelfLoops());

    Graph r = new Graph(new IlvGrapher());
    // The fixed seed makes the random rectangle graph the same on every run.
    r.createRandomRectGraph(4, new Random(1));
    assertTrue(r.isOrthogonal() && r.isConnected() && !r.hasNodeOverlaps());
    assertEquals(0, r.getCrossings());
  }

  @Test
  public void crossingsCountProperCrossingsOnly() {
    // + shape crossing, two edges meeting at their shared node, a T where a node sits on an edge
    Graph g = graph(new int[] {0, 1, 4, 1, 2, 0, 2, 3}, new int[] {0, 1}, new int[] {2, 3});
    // Edge 0-1 runs along y 1 and edge 2-3 along x 2; they cross once, at (2,1).
    assertEquals(1, g.getCrossings());
    g = graph(new int[] {0, 0, 2, 0, 2, 2}, new int[] {0, 1}, new int[] {1, 2}, new int[] {0, 2, 0, 2});
    // Route (0,0), (0,2), (2,2) and the two straight edges meet only at shared end nodes.
    assertEquals(0, g.getCrossings());
    // an edge that crosses itself
    g = graph(new int[] {0, 1, 4, 1}, new int[] {0, 1, 2, 1, 2, 3, 1, 3, 1, 0, 3, 0, 3, 1});
    // The route is (0,1), (2,1), (2,3), (1,3), (1,0), (3,0), (3,1), (4,1). Its leg down x 1
    // crosses its own first leg at (1,1), and that is its only crossing.
    assertEquals(1, g.getCrossings());
    // touching an edge counts, and so does running along it
    g = graph(new int[] {0, 0, 3, 0, 1, 1, 5, 1}, new int[] {0, 1}, new int[] {2, 3, 1, 0, 4, 0});
    // Edge 2-3 drops from (1,1) to (1,0), touching edge 0-1, then runs along it toward (4,0). The
    // touch and the run count as 2.
    assertEquals(2, g.getCrossings());
  }

  @Test
  public void overlapsAndOrthogonality() {
    Graph g = graph(new int[] {0, 0, 0, 0});
    // Both nodes sit at the same grid point.
    assertTrue(g.hasNodeOverlaps());
    // a bend on a node
    g = graph(new int[] {0, 0, 2, 0, 1, 1}, new int[] {0, 2, 2, 0, 2, 1});
    // Edge 0-2 bends at (2,0), where node 1 sits.
    assertTrue(g.hasBendOverlaps());
    assertFalse(g.hasNodeOverlaps());
    // a node on an edge, then a bend on another edge
    g = graph(new int[] {0, 0, 2, 0, 1, 0});
    // Node 2 at (1,0) lies inside the straight edge 0-1; addEdge takes null for no bends.
    g.addEdge(0, 1, null);
    assertTrue(g.hasEdgeOverlaps());
    g = graph(new int[] {0, 0, 4, 0, 2, 2, 3, 2}, new int[] {0, 1}, new int[] {2, 3, 2, 0, 3, 0});
    // Edge 2-3 bends at (2,0) and (3,0), both on edge 0-1.
    assertTrue(g.hasEdgeOverlaps());
    g = graph(new int[] {0, 0, 4, 0, 2, 2}, new int[] {0, 1}, new int[] {1, 2, 4, 2});
    assertFalse(g.hasEdgeOverlaps() || g.hasBendOverlaps());
    // Edge 1-2 turns at (4,2), so every segment is horizontal or vertical and nothing touches.
    assertTrue(g.isOrthogonal());
    g.addEdge(0, 2, null);
    // The edge from (0,0) to (2,2) is a diagonal.
    assertFalse(g.isOrthogonal());
  }

  @Test
  public void connectivityLoopsAndMultiEdges() {
    Graph g = graph(new int[] {0, 0, 1, 0, 5, 5, 6, 5}, new int[] {0, 1}, new int[] {2, 3});
    // There are two components, {0,1} and {2,3}.
    assertFalse(g.isConnected());
    g.addEdge(1, 2, null);
    assertTrue(g.isConnected());
    assertFalse(g.hasMultiEdges() || g.hasSelfLoops());
    g.addEdge(3, 2, null);
    // 3-2 repeats 2-3 reversed, so edge direction is ignored here.
    assertTrue(g.hasMultiEdges());
    g.addEdge(1, 1, null);
    assertTrue(g.hasSelfLoops());
  }

  @Test
  public void longestEdgeIsManhattanThroughBends() {
    Graph g = graph(new int[] {0, 0, 2, 0, 0, 3}, new int[] {0, 1, 0, -2, 2, -2}, new int[] {0, 2});
    // Edge 0 goes (0,0), (0,-2), (2,-2), (2,0), so its length is 2 + 2 + 2 = 6. That beats edge
    // 0-2 at 3.
    assertEquals(6, g.getLongestEdge(false));
    assertEquals(6, g.getEdge(0).getLength());
  }

  @Test
  public void isomorphismComparesStructure() {
    Graph a = graph(new int[] {0, 0, 1, 0, 2, 0}, new int[] {0, 1}, new int[] {1, 2});
    Graph b = graph(new int[] {5, 5, 6, 5, 7, 5}, new int[] {2, 1}, new int[] {0, 1});
    // Both are paths with node 1 in the middle; only coordinates and edge order differ.
    assertNull(a.checkIsomorph(b, true));
    Graph c = graph(new int[] {0, 0, 1, 0, 2, 0}, new int[] {0, 1}, new int[] {0, 2});
    // c has edges 0-1 and 0-2, so node 0 meets both others, and the check fails at node #0.
    assertEquals("No equivalent node found for node #0", a.checkIsomorph(c, true));
    Graph d = graph(new int[] {0, 0, 1, 0, 2, 0}, new int[] {0, 1});
    // Counts are reported in the order a, then d.
    assertEquals("Graphs have different number of edges: 2 and 1", a.checkIsomorph(d, true));
  }

  @Test
  public void writeAndReadRoundTrip() throws Exception {
    Graph g = graph(new int[] {0, 0, 3, 2}, new int[] {0, 1, 0, 2, 3, 2}, new int[] {1, 0});
    File f = new File(tmp.getRoot(), "sub/dir/g.txt");
    // The sub/dir folders do not exist yet, so write must create them.
    g.write(f.getPath());
    String text = new String(Files.readAllBytes(f.toPath()));
    // Each edge line lists its bends as x y pairs in brackets, left empty for none.
    assertEquals("# Number of Nodes\n2\n# Nodes\n0 0\n3 2\n# Edges\n0 1 [ 0 2 ]\n1 0 [ ]\n", text);
    Parser p = new Parser(new IlvGrapher());
    p.read(f.getPath());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    p.getGraph().write(new PrintStream(out));
    // Reading the file and writing it again gives the same text.
    assertEquals(text, out.toString());

    // no file name: printed to System.out, which stays open
    PrintStream sysout = System.out;
    out.reset();
    System.setOut(new PrintStream(out));
    try {
      // The cast picks the String overload.
      g.write((String) null);
      System.out.println("after");
    } finally {
      System.setOut(sysout);
    }
    assertEquals(text + "after\n", out.toString());
  }
}
