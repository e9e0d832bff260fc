package gd2010;

import ilog.views.IlvPoint;
import ilog.views.graphic.linkpolicy.IlvPolicyAwareLinkImage;

import java.awt.Point;

// This class models an edge between two nodes of a graph.
// Bend points are returned/set in absolute coordinates.
public class Edge {

  private Node source;
  private Node target;

  private IlvPolicyAwareLinkImage graphic;

  // Point list contains all points except endpoints in a flat array (x,y order)
  private int[] bends;

  private boolean error;


  // Constructor takes absolute point list
  public Edge (Node source, Node target, int[] bds) {
    this.source = source;
    this.target = target;
    source.addEdge(this);
    target.addEdge(this);
    setBends(bds);
  }


  public Node getSource() { return source; }
  public Node getTarget() { return target; }


  public void setBends(int[] bds) {
    bends = getBendsWithoutZeroSegments(bds);
  }

  // Removes bend points that repeat their predecessor or lie on a straight
  // line with their neighbours, including the source and target
  int[] getBendsWithoutZeroSegments(int[] bds) {
    if(bds == null) return new int[0];
    int n = bds.length;
    if(n == 0) return bds;
    if(n % 2 == 1) {
      n++;
      System.err.println("Error: Y Coordinate missing in bend point");
      int[] aux = new int[n];
      for(int i = 0; i < n-1; i++) aux[i] = bds[i];
      bds = aux;
    }
    int prevx = Integer.MAX_VALUE, prevy = Integer.MAX_VALUE;
    // Without a source, a sentinel value is used for the first comparison
    if(source != null) {
      prevx = source.getX();
      prevy = source.getY();
    }
    int firstx = prevx, firsty = prevy;
    int[] auxx = new int[n];
    int j = 0;
    for(int i = 0; i < n; i += 2) {
      // Take out this bend point if it lies on a line between its precursor
      // and its successor:
      if(i + 2 < n) {
        int nextx = bds[i + 2];
        int nexty = bds[i + 3];
        if (prevx == nextx && bds[i] == prevx || prevy == nexty && bds[i + 1] == prevy) {
          continue;
        }
      }
      if(bds[i] != prevx || bds[i+1] != prevy) {
        auxx[j++] = bds[i];
        auxx[j++] = bds[i+1];
      }
      prevx = bds[i];
      prevy = bds[i+1];
    }
    int lastx = Integer.MAX_VALUE, lasty = Integer.MAX_VALUE;
    if(target != null) {
      lastx = target.getX();
      lasty = target.getY();
    }
    // Delete trailing points that lie on a straight line with the target
    // (other than a single segment between source & target)
    while(j>2) {
      if(auxx[j-4] == auxx[j-2] && auxx[j-2] == lastx) j -= 2;
      else if(auxx[j-3] == auxx[j-1] && auxx[j-1] == lasty) j -= 2;
      else break;
    }
    // One point left; Delete it if it is only one segment between source&target
    if(j == 2) {
      if(auxx[0] == firstx && auxx[0] == lastx) j -= 2;
      else if(auxx[1] == firsty && auxx[1] == lasty) j -= 2;
    }
    // Remove points equal to the target at the end
    while(j>0 && auxx[j-2] == lastx && auxx[j-1] == lasty) j -= 2;
    // Assert j is even
    int[] result = new int[j];
    for(int i = 0; i < j; i++) result[i] = auxx[i];
    return result;
  }


  // Return the Manhattan length of this edge through all its bend points
  public int getLength() {
    int sum = 0;
    int x1 = source.getX();
    int y1 = source.getY();
    if(bends != null)
      for(int i = 0; i < bends.length; i+=2) {
        int x2 = bends[i   ];
        int y2 = bends[i +1];
        sum += Math.abs(x2-x1) + Math.abs(y2-y1);
        x1 = x2;
        y1 = y2;
      }
    int x2 = target.getX();
    int y2 = target.getY();
    sum += Math.abs(x2-x1) + Math.abs(y2-y1);
    return sum;
  }


  // Gives back the other endpoint
  public Node getOpposite(Node node) {
    if(node == getSource()) return getTarget();
    else return getSource();
  }


  public Point[] getPoints() {
    int n = bends.length / 2;
    Point[] pts = new Point[n+2];
    int i = 0;
    pts[i++] = source.getPoint();
    for(int j = 0; j < n; j++)
      pts[i++] = new Point(bends[2*j], bends[2*j + 1]);

    pts[i] = target.getPoint();
    return pts;
  }


  public void setError(boolean e) { error = e; }
  public boolean isError() { return error; }

  public void setGraphic(IlvPolicyAwareLinkImage g) {
    graphic = g;
  }

  public IlvPolicyAwareLinkImage getGraphic() { return graphic; }

  public static void debugPrint(Point[] pts) {
    for(int i = 0; i < pts.length; i++) {
      System.err.print(""+pts[i].x+ " " + pts[i].y +"  ");
    }
    System.err.println();
  }

  public static void debugPrint(IlvPoint[] pts) {
    for(int i = 0; i < pts.length; i++) {
      System.err.print(""+pts[i].x+ " " + pts[i].y +"");
      System.err.print("("+pts[i].x/ 30f + " " + pts[i].y/ 30f +")  ");
    }
    System.err.println();
  }

  public static void debugPrint(int[] bends) {
    for(int i = 0; i < bends.length; i++) {
      // Alternate each 2 entries:
      System.err.print(""+bends[i]+((i%2==0)?" " : "  "));
    }
    System.err.println();
  }

}
