package gd2010;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Bend cleanup: bends that repeat a point or lie straight between their neighbours go. */
public class EdgeTest {
  static int[] clean(int sx, int sy, int tx, int ty, int... bends) {
    return new Edge(new Node(sx, sy), new Node(tx, ty), null).getBendsWithoutZeroSegments(bends);
  }

  @Test
  public void repeatedAndStraightBendsGo() {
    // repeated bend, and a repeat of the source
    assertArrayEquals(new int[] {0, 2}, clean(0, 0, 2, 2, 0, 0, 0, 2, 0, 2));
    // a bend straight between its neighbours
    assertArrayEquals(new int[] {0, 2}, clean(0, 0, 2, 2, 0, 1, 0, 2));
    // bends straight before the target, and one equal to it
    assertArrayEquals(new int[] {0, 2}, clean(0, 0, 4, 2, 0, 2, 2, 2, 3, 2, 4, 2));
    // a single bend on the straight line between source and target
    assertArrayEquals(new int[0], clean(0, 0, 4, 0, 2, 0));
    // a real corner stays, a missing y is taken as 0
    assertArrayEquals(new int[] {0, 2, 3, 2}, clean(0, 0, 3, 0, 0, 2, 3, 2));
    assertArrayEquals(new int[] {3, 0}, clean(0, 2, 3, 2, 3));
  }
}
