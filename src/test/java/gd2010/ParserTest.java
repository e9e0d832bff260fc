/*
 * Checks Parser on graph text written to a temporary file: a node count, one x y line per node,
 * then edges as source, target and an optional bracketed list of bend coordinates, with # starting
 * a comment. Bad text must raise a RuntimeException or IOException, and a missing file an
 * IOException.
 */
package gd2010;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ilog.views.IlvGrapher;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParserTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  Graph parse(String text) throws IOException {
    Parser p = new Parser(new IlvGrapher());
    p.read(Gui.file(tmp.getRoot(), "g.txt", text).getPath());
    return p.getGraph();
  }

  @Test
  public void readsNodesEdgesBendsAndComments() throws IOException {
    // The edge 1 2 has no brackets and is read as straight; [ 0 2 ] adds one bend at (0,2), giving
    // edge 2 three points.
    Graph g = parse("# Number of Nodes\n3 # three\n# Nodes\n0 0\n2 0\n2 2\n"
        + "# Edges\n0 1 [ ]\n1 2\n0 2 [ 0 2 ] # bend\n");
    assertEquals(3, g.getNumNodes());
    assertEquals(2, g.getNode(2).getY());
    assertEquals(3, g.getNumEdges());
    assertEquals(g.getNode(2), g.getEdge(1).getTarget());
    assertEquals(3, g.getEdge(2).getPoints().length);
    assertEquals(0, g.getEdge(2).getPoints()[1].x);
    assertTrue(g.isOrthogonal());
  }

  @Test
  public void nonOrthogonalEdgeIsMarked() throws IOException {
    // A diagonal from (0,0) to (1,1) is kept but flagged as an error rather than rejected.
    Graph g = parse("2\n0 0\n1 1\n0 1 [ ]\n");
    assertTrue(g.getEdge(0).isError());
  }

  @Test
  public void errors() {
    // An odd bend list, a closing bracket alone, a non-number coordinate, target 5 with only two
    // nodes, and an edge with one index.
    String[] bad = {"2\n0 0\n1 0\n0 1 [ 1 ]\n", "2\n0 0\n1 0\n0 1 ]\n", "2\n0 0\nx 0\n",
        "2\n0 0\n1 0\n0 5 [ ]\n", "2\n0 0\n1 0\n0 [ ]\n"};
    for (String text : bad) {
      try {
        parse(text);
        fail(text);
      } catch (RuntimeException | IOException expected) {
      }
    }
    try {
      new Parser(new IlvGrapher()).read(new File(tmp.getRoot(), "none.txt").getPath());
      fail();
    } catch (IOException expected) {
    }
  }
}
