package gd2010;

import ilog.views.IlvGraphic;

import java.awt.Point;
import java.util.ArrayList;

// This class models a node of a graph at a grid position.
public class Node {

  private int x;
  private int y;
  private int id;
  private ArrayList edges = new ArrayList();
  private IlvGraphic graphic;

  // Working position and force of the layout algorithms
  float px, py, fx, fy;

  public Node(int x, int y) {
    setPosition(x, y);
  }

  public int getX() { return x; }
  public int getY() { return y; }

  public Point getPoint() { return new Point(x, y); }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void setPosition(Point p) { setPosition(p.x, p.y); }

  public void addEdge(Edge edge) { edges.add(edge); }
  public int getNumEdges() { return edges.size(); }
  public Edge getEdge(int i) { return (Edge) edges.get(i); }

  public void setGraphic(IlvGraphic g) { graphic = g; }
  public IlvGraphic getGraphic() { return graphic; }

  public void setID(int id) { this.id = id; }
  public int getID() { return id; }
}
