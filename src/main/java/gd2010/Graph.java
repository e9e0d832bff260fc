package gd2010;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.IlvUnresizeableDrawSelection;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;
import ilog.views.graphic.linkpolicy.IlvPolicyAwareLinkImage;
import ilog.views.linkconnector.IlvClippingLinkConnector;
import ilog.views.linkconnector.IlvClippingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

/**
 * A data structure representing the nodes and edges of a graph
 */
public class Graph
{
    private ArrayList nodes;
    private ArrayList edges;

    /**
     * Constructs a graph with no nodes and edges that is displayed in the given grapher.
     * Use the add methods to populate the graph.
     * @param grapher the grapher that displays the graph
     */
    public Graph(IlvGrapher grapher)
    {
        this.grapher = grapher;
        duringMove = false;
    }

    /**
     * Adds a node to the graph
     * @param x the x-coordinate
     * @param y the y-coordinate
     * @return the node that has been added
     */
    public Node addNode(int x, int y)
    {
        Node n = new Node(x, y);
        addNode(n);
        return n;
    }

    /**
     * Adds a node to the graph
     * @param node the identifier of the node to add
     */
    public void addNode(Node node)
    {
        if (nodes == null) nodes = new ArrayList();
        nodes.add(node);
    }

    /**
     * Gets the number of nodes in the graph
     * @return the number of nodes
     */
    public int getNumNodes()
    {
        return nodes == null ? 0 : nodes.size();
    }

    /**
     * Returns a node with a particular index
     * @param i the index
     * @return returns the node
     */
    public Node getNode(int i)
    {
        if (i < 0)
            throw new RuntimeException("Negative index " + i);

        if (i >= getNumNodes())
            throw new RuntimeException("Wrong index " + i + " >= " + getNumNodes());
        return (Node)nodes.get(i);
    }

    /**
     * Returns the index of a node.
     * @param node the node whose index is wanted
     * @return the index, or -1 if the node is not present in the graph
     */
    public int getNodeIndex(Node node)
    {
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
            if (getNode(i) == node) return i;
        return -1;
    }

    /**
     * Returns the node with a given graphic.
     * @param g the graphic
     * @return the node, or null if the graphic is not present
     */
    public Node getNode(IlvGraphic g)
    {
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            if (node.getGraphic() == g)
                return node;
        }
        return null;
    }

    /**
     * Adds an edge to the graph
     * @param node1Index the source node index
     * @param node2Index the target node index
     * @param bends the bend point coordinates in (x, y) pairs,
     * or null for a straight line
     */
    public void addEdge(int node1Index, int node2Index, int[] bends)
    {
        Node source = getNode(node1Index);
        Node target = getNode(node2Index);

        boolean isOrthogonal = true;
        if (bends == null || bends.length == 0)
        {
            if (source.getX() != target.getX()
                && source.getY() != target.getY())
                isOrthogonal = false;
        }
        else
        {
            int n = bends.length;
            int x = source.getX();
            int y = source.getY();
            for (int i = 0; i < n; i += 2)
            {
                if (x != bends[i]
                    && y != bends[i + 1])
                    isOrthogonal = false;
                x = bends[i];
                y = bends[i + 1];
            }
            x = target.getX();
            y = target.getY();
            if (x != bends[n - 2]
                && y != bends[n - 1])
                isOrthogonal = false;
        }
        Edge e = new Edge(source, target, bends);
        if (!isOrthogonal)
        {
            System.err.println("Edge is not orthogonal between "
                               + node1Index + " and " + node2Index);
            e.setError(true);
        }
        addEdge(e);
    }

    /**
     * Adds an edge to the graph
     * @param edge the identifier of the edge to add
     */
    public void addEdge(Edge edge)
    {
        if (edges == null) edges = new ArrayList();
        edges.add(edge);
    }

    /**
     * Gets the number of edges in the graph
     * @return the number of edges
     */
    public int getNumEdges()
    {
        return edges == null ? 0 : edges.size();
    }

    /**
     * Returns an edge with a particular index
     * @param i the index
     * @return returns the edge
     */
    public Edge getEdge(int i)
    {
        if (i < 0)
            throw new RuntimeException("Negative index " + i);

        if (i >= getNumEdges())
            throw new RuntimeException("Wrong index " + i + " >= " + getNumEdges());
     
        return (Edge)edges.get(i);
    }

    /**
     * Returns the index of an edge.
     * @param edge the edge whose index is wanted
     * @return the index, or -1 if the edge is not present in the graph
     */
    public int getEdgeIndex(Edge edge)
    {
        int n = getNumEdges();
        for (int i = 0; i < n; i++)
            if (getEdge(i) == edge) return i;
        return -1;
    }

    /**
     * Gets the longest edge
     * @param highlight true if the edge should be highlighted
     */
    public int getLongestEdge(boolean highlight)
    {
        int n = getNumEdges();
        int longest = -1;
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            int l = edge.getLength();
            if (l > longest) longest = l;
        }
        if (highlight)
        {
            for (int i = 0; i < n; i++)
            {
                Edge edge = getEdge(i);
                int l = edge.getLength();
                if (l == longest)
                {
                    IlvLinkImage g = edge.getGraphic();
                    g.setForeground(longestEdgeColor);
                    if (longestEdgeColor == Color.red)
                        g.setLineWidth(4);
                }
            }
        }
        return longest;
    }

    /**
     * Gets the area of the bounding box
     * @return a Dimension object containing width and height.
     */
    public Dimension getArea()
    {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            if (minX > node.getX()) minX = node.getX();
            if (maxX < node.getX()) maxX = node.getX();
            if (minY > node.getY()) minY = node.getY();
            if (maxY < node.getY()) maxY = node.getY();
        }
        if (maxX < minX) return new Dimension(0, 0);
        else return new Dimension(maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * Checks if the graph has self-loops
     * @return true if it has self-loops
     */
    public boolean hasSelfLoops()
    {
        int n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            if (edge.getSource() == edge.getTarget()) return true;
        }
        return false;
    }

    /**
     * Checks if the graph has multi-edges
     * @return true if it has multi-edges
     */
    public boolean hasMultiEdges()
    {
        int n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge1 = getEdge(i);
            for (int j = i + 1; j < n; j++)
            {
                Edge edge2 = getEdge(j);
                if (edge1.getSource() == edge2.getSource()
                    && edge1.getTarget() == edge2.getTarget()) return true;
                if (edge1.getSource() == edge2.getTarget()
                    && edge1.getTarget() == edge2.getSource()) return true;
            }
        }
        return false;
    }

    /**
     * Checks if the graph is connected
     * @return true if the graph is connected
     */
    public boolean isConnected()
    {
        int n = getNumNodes();
        if (n == 0) return true;
        HashSet visited = new HashSet();
        visitConnected(getNode(0), visited);
        return visited.size() == n;
    }

    private void visitConnected(Node node, HashSet visited)
    {
        if (visited.contains(node)) return;
        visited.add(node);
        int n = node.getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = node.getEdge(i);
            Node other = edge.getOpposite(node);
            visitConnected(other, visited);
        }
    }    

    /**
     * Checks if two or more nodes share the same position
     */
    public boolean hasNodeOverlaps()
    {
        return getNodeOverlaps(false);
    }

    /**
     * Checks if two or more nodes share the same position
     * @param highlight if true, highlight the node overlaps by making them red
     * @return true if two or more nodes share the same position
     */
    public boolean getNodeOverlaps(boolean highlight)
    {
        boolean foundOverlap = false;
        HashMap usedPoints = new HashMap();
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            Point p = node.getPoint();
            Node node2 = (Node)usedPoints.get(p); 
            if (usedPoints.get(p) != null)
            {
                int idx1 = getNodeIndex(node);
                int idx2 = getNodeIndex(node2);
                if (idx1 != idx2)
                {
                    foundOverlap = true;
                    if (!highlight) return true;
                    IlvGraphic g1 = node.getGraphic();
                    IlvGraphic g2 = node2.getGraphic();
                    g1.setForeground(Color.red);
                    g2.setForeground(Color.red);
                    g1.setBackground(Color.red);
                    g2.setBackground(Color.red);
                }
            }
            usedPoints.put(p, node); 
        }
        return foundOverlap;
    }

    /**
     * Checks if two or more bend points share the same position
     * @return true if two or more bend points share the same position
     */
    public boolean hasBendOverlaps()
    {
        return getBendOverlaps(false);
    }

    /**
     * Checks if two or more bend points share the same position
     * @param highlight if true, highlight the bend overlaps by making them red
     * @return true if two or more bend points share the same position
     */
    public boolean getBendOverlaps(boolean highlight)
    {
        boolean foundOverlap = false;
        HashMap usedPoints = new HashMap();
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            Point p = node.getPoint();
            usedPoints.put(p, node); 
        }

        n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
        	Edge edge = getEdge(i);
            Point[] points = edge.getPoints();
            for (int j = 1; j < points.length - 1; j++)
            {
                Point p = points[j];
                Object used = usedPoints.get(p);
                if (used == null) usedPoints.put(p, edge);
                else
                {
                    foundOverlap = true;
                    if (!highlight) return true;
                    if (used instanceof Node)
                    {
                        Node node = (Node)used;
                        IlvGraphic g1 = node.getGraphic();
                        IlvGraphic g2 = edge.getGraphic();
                        g1.setForeground(Color.red);
                        g1.setBackground(Color.red);
                        g2.setForeground(Color.red);
                    }
                    else
                    {
                    	Edge edge2 = (Edge)used;
                        IlvGraphic g1 = edge.getGraphic();
                        IlvGraphic g2 = edge2.getGraphic();
                        g1.setForeground(Color.red);
                        g2.setForeground(Color.red);
                    }
                }

            }
        }

        return foundOverlap;
    }

    /**
     * Gets the number of crossings
     * @return the number of crossings
     */
    public int getCrossings()
    {
        return getCrossings(false);
    }


    /**
     * Gets the number of crossings
     * @param highlight if true, highlight the crossings by making the edges magenta
     * @return the number of crossings
     */
    public int getCrossings(boolean highlight)
    {
        int numCrossings = 0;
        int n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
        	Edge edge1 = getEdge(i);
            Point[] points1 = edge1.getPoints();
            int crossings = selfintersect(points1);
            numCrossings += crossings;
            if (crossings > 0 && highlight)
                edge1.getGraphic().setForeground(Color.magenta);
            for (int j = i + 1; j < n; j++)                
            {
                Edge edge2 = getEdge(j);
                Point[] points2 = edge2.getPoints();
                crossings = intersect(points1, points2);
                numCrossings += crossings;
                if (crossings > 0 && highlight)
                {
                    edge1.getGraphic().setForeground(Color.magenta);
                    edge2.getGraphic().setForeground(Color.magenta);
                }
            }
        }
        return numCrossings;
    }

    /**
     * Checks if a graph consists only of horizontal and vertical edges
     * @return true if all edges are horizontal and vertical
     */
    public boolean isOrthogonal()
    {
        int n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
        	Edge edge = getEdge(i);
            Point[] points = edge.getPoints();
            for (int j = 1; j < points.length; j++)
            {
                if (points[j].x != points[j - 1].x
                    && points[j].y != points[j - 1].y)
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Checks if there is any overlap between nodes and edges, or between edges
     * @return true if there is at least one overlap
     */
    public boolean hasEdgeOverlaps()
    {
        return getEdgeOverlaps(false);
    }
    
    
    /**
     * Checks if there is any overlap between nodes and edges, or between edges
     * @param highlight if true, highlight the edge overlaps by making them red
     * @return true if there is at least one overlap
     */
    public boolean getEdgeOverlaps(boolean highlight)
    {
    	boolean foundOverlap = false;
        int n = getNumEdges();
        int m = getNumNodes();
        for (int i = 0; i < n; i++)
        {
        	Edge edge1 = getEdge(i);
            Point[] points1 = edge1.getPoints();
            int p = points1.length - 2;
            for (int j = 0; j <= p; j++)
            {                
            	// check for overlap with nodes
            	for (int k = 0; k < m; k++)
                {
                    Node node = getNode(k);
                    if (j == 0 && edge1.getSource() == node) continue;
                    if (j == p && edge1.getTarget() == node) continue;
                    if (onSegment(points1, j, node.getPoint()))
                    {
                        foundOverlap = true;
                        if (!highlight) return true;
                        edge1.getGraphic().setForeground(Color.red);
                        node.getGraphic().setForeground(Color.red);
                        node.getGraphic().setBackground(Color.red);
                    }
                }
            	
            	// check for overlap with edges
            	for (int k = 0; k < n; k++)
                {
            	    Edge edge2 = getEdge(k);
                    Point[] points2 = edge2.getPoints();
                    for (int r = 1; r < points2.length - 1; r++)
                    {
                    	if (edge1 == edge2 && (r == j || r == j + 1)) continue;
                        if (onSegment(points1, j, points2[r]))
                        {
                            foundOverlap = true;
                            if (!highlight) return true;
                            edge1.getGraphic().setForeground(Color.red);
                            edge2.getGraphic().setForeground(Color.red);
                        }                    	
                    }
                }
            }
        }
        return foundOverlap;
    }


    
    /**
     * Checks if two geometries intersect
     * @param pts1 the coordinates of the first edge
     * @param pts2 the coordinates of the second edge
     * @return the number of intersections 
     */
    private static int intersect(Point[] pts1, Point[] pts2)
    {
        int numCrossings = 0;
        int n = pts1.length - 1;
        int m = pts2.length - 1;
        for (int i = 0; i < n; i++)
        {
            for (int j = 0; j < m; j++)
                if (intersect(pts1, i, n, pts2, j, m))
                    numCrossings++;           
        }
        return numCrossings;
    }

    /**
     * Checks if a geometry intersects itself
     * @param pts1 the coordinates of the edge
     * @return the number of intersections between non-adjacent segments
     */
    private static int selfintersect(Point[] pts1)
    {
        int numCrossings = 0;
        int n = pts1.length - 1;
        for (int i = 0; i < n; i++)
        {
            for (int j = i + 2; j < n; j++)
            {
		
                if (intersect(pts1, i, n, pts1, j, n))
                    numCrossings++;           
            }
        }
        return numCrossings;
    }

    /**
     * Checks if two line segments intersect, discounting shared end points
     * @param pts1 the coordinates of the first edge
     * @param i the start index of the segment from the first edge
     * @param n the number of segments in the first edge
     * @param pts2 the coordinates of the second edge
     * @param j the start index of the segment from the second edge
     * @param m the number of segments in the second edge
     * @return true if the segments intersect
     */
    private static boolean intersect(Point[] pts1, int i, int n,
                                     Point[] pts2, int j, int m)
    {
        if (i == 0)
        {
            if (j == 0 && pts1[i].equals(pts2[j])) return false;
            else if (j == m - 1 && pts1[i].equals(pts2[j + 1])) return false;
        }
        if (i == n - 1)
        {
            if (j == 0 && pts1[i + 1].equals(pts2[j])) return false;
            else if (j == m - 1 && pts1[i + 1].equals(pts2[j + 1])) return false;
        }

        double dx1 = pts1[i + 1].x - pts1[i].x;
        double dy1 = pts1[i + 1].y - pts1[i].y;
        double dx2 = pts2[j + 1].x - pts2[j].x;
        double dy2 = pts2[j + 1].y - pts2[j].y;
        double d = dx2 * dy1 - dy2 * dx1;
        if (d == 0)
        {
            if (onSegment(pts1, i, pts2[j])) return true;
            if (onSegment(pts1, i, pts2[j + 1])) return true;
            if (onSegment(pts2, j, pts1[i])) return true;
            if (onSegment(pts2, j, pts1[i + 1])) return true;
            return false;
        }

        double l1 = (dy2 * (pts1[i].x - pts2[j].x) 
                     - dx2 * (pts1[i].y - pts2[j].y)) / d;
        double l2 = (dx1 * (pts2[j].y - pts1[i].y)
                     - dy1 * (pts2[j].x - pts1[i].x)) / d;

        return 0.0 <= l1 && l1 <= 1.0
            && 0.0 <= l2 && l2 <= 1.0;
    }

    /**
     * Checks if a point lies on a line segment
     * @param pts the coordinates of the edge
     * @param i the start index of the segment of the edge
     * @param p the point
     * @return true if the point lies on the segment
     */
    private static boolean onSegment(Point[] pts, int i, Point p)
    {
        if (p.equals(pts[i])) return true;
        if (p.equals(pts[i + 1])) return true;
        
        double a = (p.y - pts[i].y) * (pts[i + 1].x - pts[i].x);
        double b = (p.x - pts[i].x) * (pts[i + 1].y - pts[i].y);
        
        return a == b
        	&& (pts[i].x <= p.x && p.x <= pts[i + 1].x
            || pts[i].x >= p.x && p.x >= pts[i + 1].x)
            && (pts[i].y <= p.y && p.y <= pts[i + 1].y
            || pts[i].y >= p.y && p.y >= pts[i + 1].y);
    }

    /**
     * Checks whether two graphs have the same structure
     * @param graph the graph with which to compare this graph
     * @param assumeEqualOrder true if equivalent nodes are assumed to have the same index
     * @return the error message, or null if the graphs are isomorphic
     */
    private String checkIsomorphSlow(Graph graph, boolean assumeEqualOrder)
    {        
        int n = getNumNodes();
        int m = graph.getNumNodes();
        
        if (n != m)
            return "Graphs have different number of nodes: " + m + " and " + n;

        int e1 = getNumEdges();
        int e2 = graph.getNumEdges();

        if (e1 != e2)
            return "Graphs have different number of edges: " + e1 + " and " + e2;
        
        HashMap labeling1 = getTopologicalLabeling(assumeEqualOrder);
        HashMap labeling2 = graph.getTopologicalLabeling(assumeEqualOrder);
     
        HashSet usedNodes = new HashSet();
        for (int i = 0; i < n; i++)
        {
            Node node1 = getNode(i);
            String label1 = (String)labeling1.get(node1);
            boolean found = false;
            // check that one node in graph2 has the same label
            for (int j = 0; j < n; j++)
            {
                Node node2 = graph.getNode(j);
                if (!usedNodes.contains(node2)) // don't use nodes twice
                {
                    String label2 = (String)labeling2.get(node2);
                    if (label1.equals(label2))
                    {
                        usedNodes.add(node2);
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
                return "No equivalent node found for node #" + getNodeIndex(node1);
        }

        return null;
    }

    int[] getSortedNeighbors(Node node)
    {
        int n = node.getNumEdges();
        int[] r = new int[n];
        for (int i = 0; i < n; i++)
        {
            Edge e = node.getEdge(i);
            Node other = e.getOpposite(node);
            r[i] = getNodeIndex(other);
        }
        Arrays.sort(r);
        return r;
    }

    private static boolean arraysEqual(int[] a1, int[] a2)
    {
        if (a1.length != a2.length) return false;
        for (int i = 0; i < a1.length; i++)
        {
            if (a1[i] != a2[i]) return false;
        }
        return true;
    }

    public String checkIsomorph(Graph graph, boolean assumeEqualOrder)
    {        
        int n = getNumNodes();
        int m = graph.getNumNodes();
        
        if (n != m)
            return "Graphs have different number of nodes: " + m + " and " + n;

        int e1 = getNumEdges();
        int e2 = graph.getNumEdges();

        if (e1 != e2)
            return "Graphs have different number of edges: " + e1 + " and " + e2;
        
     
        HashSet usedNodes = new HashSet();
        for (int i = 0; i < n; i++)
        {
            Node node1 = getNode(i);
            int[] edges1 = getSortedNeighbors(node1);
            boolean found = false;
            // check that one node in graph2 has the same sorted neighbor indices
            for (int j = 0; j < n; j++)
            {
                Node node2 = graph.getNode(j);
                if (!usedNodes.contains(node2)) // don't use nodes twice
                {
                    int[] edges2 = graph.getSortedNeighbors(node2);
                    if (arraysEqual(edges1, edges2))
                    {
                        usedNodes.add(node2);
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
                return "No equivalent node found for node #" + getNodeIndex(node1);
        }

        return null;
    }

    /**
     * Returns a labeling where labels of nodes that have the property that
     * there is an automorphism exchanging them are the same.
     * @param assumeEqualOrder true if equivalent nodes are assumed to have the same index
     */
    public HashMap getTopologicalLabeling(boolean assumeEqualOrder)
    {
        HashMap map = new HashMap();
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            if (assumeEqualOrder)
                map.put(node, "" + i + "-" + node.getNumEdges());
            else
                map.put(node, "" + node.getNumEdges());
        }
        for (int i = 0; i < n; i++)
        {
            map = getTopologicalLabeling(map);
            if (isUniqLabeling(map))
                return getTopologicalLabeling(map);
        }

        return map;

    }

    // For each node, gets map(U1)...map(Uk) where U1, ..., Uk are neighbors of node,
    // and then sorts them.
    private HashMap getTopologicalLabeling(HashMap map)
    {
        HashMap outmap = new HashMap();
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            int m = node.getNumEdges();
            String[] labels = new String[m];
            for (int j = 0; j < m; j++)
            {
                Edge edge = node.getEdge(j);
                labels[j] = (String)map.get(edge.getOpposite(node));
            }
            Arrays.sort(labels);

            StringBuffer buf = new StringBuffer();
            for (int j = 0; j < m; j++)
            {
                buf.append("{");
                buf.append(labels[j]);
                buf.append("}");
            }
            outmap.put(node, buf.toString());
        }
        return outmap;
    }

    private boolean isUniqLabeling(HashMap map)
    {
        HashSet set = new HashSet();
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            String label = (String)map.get(node);
            if (set.contains(label)) return false;
            set.add(label);
        }
        return true;
    }


    /**
     * Writes the graph to file, or System.out if fileName is null.
     * @param fileName the name of the file
     */
    public void write(String fileName) throws FileNotFoundException
    {
        PrintStream out;
        if (fileName == null)
            out = System.out;
        else
        {
            ensureDirectory(fileName);
            FileOutputStream fout = new FileOutputStream(fileName);
            BufferedOutputStream bout = new BufferedOutputStream(fout);
            out = new PrintStream(bout);
        }
        write(out);
        if (fileName == null) out.flush(); else out.close();
    }

    /**
     * Writes the graph to an output stream.
     * @param out the print stream
     */
    public void write(PrintStream out)
    {
        int n = getNumNodes();        
        out.println("# Number of Nodes");
        out.println("" + n);
        out.println("# Nodes");
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            out.println("" + node.getX() + " " + node.getY());
        }

        out.println("# Edges");
        n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
        	Edge edge = getEdge(i);
            Node s = edge.getSource();
            Node t = edge.getTarget();
            out.print("" + getNodeIndex(s) + " " + getNodeIndex(t));
            out.print(" [");
            Point[] pts = edge.getPoints();
            for (int j = 1; j < pts.length - 1; j++)
                out.print(" " + pts[j].x + " " + pts[j].y);
            out.println(" ]");
        }
    }

    // create a directories if needed from a file
    private static void ensureDirectory(String fileString) {
        File file = new File(fileString);
        if (!file.exists()) {
            String fileName = file.getName();
            String pathName = fileString.substring(0,fileString.length()-fileName.length());
            if (pathName.length()>0) {
                file = new File(pathName);
                file.mkdirs();
            }
        }
    }

    /**
     * Creates a subgraph consisting of two trees that grow from the x positions
     * in min (y-coordinates 0).
     */    
    public Node[] createDoubleTreeGraph(int level, Node[] min)
    {
        int[] bends = new int[2];

        if (level == 0)
        {
            int m = min[0] == null ? 0 : min[0].getX() + 2;

            Node a1 = addNode(m, 0);            
            if (min[0] != null)
            	addEdge(getNodeIndex(a1), getNodeIndex(min[0]), null);
            Node a2 = addNode(m + 2, 0);
            Node a3 = addNode(m + 4, 0);
            Node a4 = addNode(m + 6, 0);

            Node b1 = addNode(m + 1, -1);
            Node b2 = addNode(m + 5, -1);
            Node c1 = addNode(m + 1, 1);
            Node c2 = addNode(m + 5, 1);

            Node d = addNode(m + 3, -2);
            Node e = addNode(m + 3, 2);
            min[0] = a4;
            Node[] roots = new Node[2];
            roots[0] = d;
            roots[1] = e;

            addEdge(getNodeIndex(a2), getNodeIndex(a3), null);
            
            bends[0] = m;
            bends[1] = -1;
            addEdge(getNodeIndex(a1), getNodeIndex(b1), bends);
            bends[0] = m;
            bends[1] = 1;
            addEdge(getNodeIndex(a1), getNodeIndex(c1), bends);

            bends[0] = m + 2;
            bends[1] = -1;
            addEdge(getNodeIndex(a2), getNodeIndex(b1), bends);
            bends[0] = m + 2;
            bends[1] = 1;
            addEdge(getNodeIndex(a2), getNodeIndex(c1), bends);

            bends[0] = m + 4;
            bends[1] = -1;
            addEdge(getNodeIndex(a3), getNodeIndex(b2), bends);
            bends[0] = m + 4;
            bends[1] = 1;
            addEdge(getNodeIndex(a3), getNodeIndex(c2), bends);
            
            bends[0] = m + 6;
            bends[1] = -1;
            addEdge(getNodeIndex(a4), getNodeIndex(b2), bends);
            bends[0] = m + 6;
            bends[1] = 1;
            addEdge(getNodeIndex(a4), getNodeIndex(c2), bends);
            
            bends[0] = m + 1;
            bends[1] = -2;
            addEdge(getNodeIndex(b1), getNodeIndex(d), bends);
            bends[0] = m + 1;
            bends[1] = 2;
            addEdge(getNodeIndex(c1), getNodeIndex(e), bends);

            bends[0] = m + 5;
            bends[1] = -2;
            addEdge(getNodeIndex(b2), getNodeIndex(d), bends);
            bends[0] = m + 5;
            bends[1] = 2;
            addEdge(getNodeIndex(c2), getNodeIndex(e), bends);

            return roots;
        }
                
        Node[] roots1 = createDoubleTreeGraph(level - 1, min);
        Node[] roots2 = createDoubleTreeGraph(level - 1, min);
        Node a = addNode((roots1[0].getX() + roots2[0].getX()) / 2, -2 - level);
        Node b = addNode((roots1[1].getX() + roots2[1].getX()) / 2, 2 + level);
        bends[0] = roots1[0].getX();
        bends[1] = -2 - level;
        addEdge(getNodeIndex(roots1[0]), getNodeIndex(a), bends);
        bends[0] = roots2[0].getX();
        bends[1] = -2 - level;
        addEdge(getNodeIndex(roots2[0]), getNodeIndex(a), bends);
        bends[0] = roots1[1].getX();
        bends[1] = 2 + level;
        addEdge(getNodeIndex(roots1[1]), getNodeIndex(b), bends);
        bends[0] = roots2[1].getX();
        bends[1] = 2 + level;
        addEdge(getNodeIndex(roots2[1]), getNodeIndex(b), bends);
        roots1[0] = a;
        roots1[1] = b;
        return roots1;            
    }

    /**
     * Creates a subgraph embedded in the rectangle (10, 10), (11, 11)
     */
    public Node[] createRandomRectGraph(int level, Random rand)
    {
        if (level == 0)
        {
            Node[] corners = new Node[4];
            corners[0] = addNode(10, 10);
            corners[1] = addNode(10, 11);
            corners[2] = addNode(11, 11);
            corners[3] = addNode(11, 10);
            addEdge(getNodeIndex(corners[0]), getNodeIndex(corners[1]), null);
            addEdge(getNodeIndex(corners[1]), getNodeIndex(corners[2]), null);
            addEdge(getNodeIndex(corners[3]), getNodeIndex(corners[2]), null);
            addEdge(getNodeIndex(corners[3]), getNodeIndex(corners[0]), null);
            return corners;
        }
        Node[] corners = createRandomRectGraph(level - 1, rand);
        if (level % 2 == 0)
        {
            Node a = corners[0];
            Node b = corners[2];
            if (rand.nextInt(2) == 0)
            {
                Node c = addNode(a.getX() - 3, a.getY());
                Node d = addNode(a.getX() - 3, b.getY() + 3);
                Node e = addNode(b.getX(), b.getY() + 3);
                Node f = null;
                Node g = null;
                if (level > 3)
                {
                    f = addNode(a.getX() - 3, (a.getY() + b.getY()) / 2);
                    g = addNode((a.getX() + b.getX()) / 2, b.getY() + 3);
                }
                addEdge(getNodeIndex(a), getNodeIndex(c), null);
                if (level > 3)
                {
                    addEdge(getNodeIndex(f), getNodeIndex(c), null);
                    addEdge(getNodeIndex(f), getNodeIndex(d), null);
                    addEdge(getNodeIndex(d), getNodeIndex(g), null);
                    addEdge(getNodeIndex(g), getNodeIndex(e), null);
                }
                else
                {
                    addEdge(getNodeIndex(d), getNodeIndex(c), null);
                    addEdge(getNodeIndex(d), getNodeIndex(e), null);
                }
                addEdge(getNodeIndex(e), getNodeIndex(b), null);
                corners[0] = c;
                corners[1] = d;
                corners[2] = e;
            }
            else
            {
                Node c = addNode(a.getX(), a.getY() - 1);
                Node d = addNode(b.getX() + 1, a.getY() - 1);
                Node e = addNode(b.getX() + 1, b.getY());
                Node f = null;
                Node g = null;
                if (level > 3)
                {
                    f = addNode((a.getX() + b.getX()) / 2, a.getY() - 1);
                    g = addNode(b.getX() + 1, (a.getY() + b.getY()) / 2);
                }
                addEdge(getNodeIndex(a), getNodeIndex(c), null);
                if (level > 3)
                {
                    addEdge(getNodeIndex(f), getNodeIndex(c), null);
                    addEdge(getNodeIndex(f), getNodeIndex(d), null);
                    addEdge(getNodeIndex(d), getNodeIndex(g), null);
                    addEdge(getNodeIndex(g), getNodeIndex(e), null);
                }
                else
                {
                    addEdge(getNodeIndex(d), getNodeIndex(c), null);
                    addEdge(getNodeIndex(d), getNodeIndex(e), null);
                }
                addEdge(getNodeIndex(e), getNodeIndex(b), null);
                corners[0] = c;
                corners[3] = d;
                corners[2] = e;
            }
        }
        else 
        {
            Node a = corners[1];
            Node b = corners[3];
            if (rand.nextInt(2) == 0)
            {
                Node c = addNode(a.getX() - 1, a.getY());
                Node d = addNode(a.getX() - 1, b.getY() - 1);
                Node e = addNode(b.getX(), b.getY() - 1);
                Node f = null;
                Node g = null;
                if (level > 3)
                {
                    f = addNode(a.getX() - 1, (a.getY() + b.getY()) / 2);
                    g = addNode((a.getX() + b.getX()) / 2, b.getY() - 1);
                }
                addEdge(getNodeIndex(a), getNodeIndex(c), null);
                if (level > 3)
                {
                    addEdge(getNodeIndex(f), getNodeIndex(c), null);
                    addEdge(getNodeIndex(f), getNodeIndex(d), null);
                    addEdge(getNodeIndex(d), getNodeIndex(g), null);
                    addEdge(getNodeIndex(g), getNodeIndex(e), null);
                }
                else
                {
                    addEdge(getNodeIndex(d), getNodeIndex(c), null);
                    addEdge(getNodeIndex(d), getNodeIndex(e), null);
                }
                addEdge(getNodeIndex(e), getNodeIndex(b), null);
                corners[1] = c;
                corners[0] = d;
                corners[3] = e;
            }
            else
            {
                Node c = addNode(a.getX(), a.getY() + 2);
                Node d = addNode(b.getX() + 2, a.getY() + 2);
                Node e = addNode(b.getX() + 2, b.getY());
                Node f = null;
                Node g = null;
                if (level > 3)
                {
                    f = addNode((a.getX() + b.getX()) / 2, a.getY() + 2);
                    g = addNode(b.getX() + 2, (a.getY() + b.getY()) / 2);
                }
                addEdge(getNodeIndex(a), getNodeIndex(c), null);
                if (level > 3)
                {
                    addEdge(getNodeIndex(f), getNodeIndex(c), null);
                    addEdge(getNodeIndex(f), getNodeIndex(d), null);
                    addEdge(getNodeIndex(d), getNodeIndex(g), null);
                    addEdge(getNodeIndex(g), getNodeIndex(e), null);
                }
                else
                {
                    addEdge(getNodeIndex(d), getNodeIndex(c), null);
                    addEdge(getNodeIndex(d), getNodeIndex(e), null);
                }
                addEdge(getNodeIndex(e), getNodeIndex(b), null);
                corners[1] = c;
                corners[2] = d;
                corners[3] = e;
            }
        }
        return corners;        
    }

    /**
     * Creates a random graph
     * @param numNodes the number of nodes
     * @param numEdges the number of edges
     * @param allowMultiEdges true if multi edges should be allowed
     */
    public void createRandomGraph(int numNodes, int numEdges, boolean allowMultiEdges)
    {
        nodes = null;
        edges = null;
        Random rand = new Random();

        numNodes = Math.max(numNodes, 5);
        numEdges = Math.max(numEdges, numNodes - 1 + 10);

        if (!allowMultiEdges)
            numEdges = Math.min(numEdges, numNodes * (numNodes - 1) / 2);

        for (int i = 0; i < numNodes; i++)
            addNode(i, i);

        int[] k5indexe = new int[5];
        int region = numNodes / 5;
        if (region <= 1)
        {
            k5indexe[0] = 0;
            k5indexe[1] = 1;
            k5indexe[2] = 2;
            k5indexe[3] = 3;
            k5indexe[4] = 4;
        }
        else
        {
            k5indexe[0] = 0 * region + rand.nextInt(region);
            k5indexe[1] = 1 * region + rand.nextInt(region);
            k5indexe[2] = 2 * region + rand.nextInt(region);
            k5indexe[3] = 3 * region + rand.nextInt(region);
            k5indexe[4] = 4 * region + rand.nextInt(region);
        }
        addEdge(k5indexe[0], k5indexe[1], null);
        addEdge(k5indexe[0], k5indexe[2], null);
        addEdge(k5indexe[0], k5indexe[3], null);
        addEdge(k5indexe[0], k5indexe[4], null);
        addEdge(k5indexe[1], k5indexe[2], null);
        addEdge(k5indexe[1], k5indexe[3], null);
        addEdge(k5indexe[1], k5indexe[4], null);
        addEdge(k5indexe[2], k5indexe[3], null);
        addEdge(k5indexe[2], k5indexe[4], null);
        addEdge(k5indexe[3], k5indexe[4], null);
        if (!hasEdge(0, 1)) addEdge(0, 1, null);
        
        for (int i = 2; i < numNodes; i++)
        {
            int r = rand.nextInt(i);
            if (allowMultiEdges || !hasEdge(r, i))
            {
                addEdge(r, i, null);
            }
        }
        
        int m = numEdges - getNumEdges();
        for (int i = 0; i < m; i++)
        {
            int ss = rand.nextInt(numNodes);
            int tt = rand.nextInt(numNodes);
            int s = Math.min(ss, tt);
            int t = Math.max(ss, tt);
            while (s >= t || !allowMultiEdges && hasEdge(s, t))
            {
                ss = rand.nextInt(numNodes);
                tt = rand.nextInt(numNodes);
                s = Math.min(ss, tt);
                t = Math.max(ss, tt);
            }
            addEdge(s, t, null); 
        }
    }

    private boolean hasEdge(int sourceIdx, int targetIdx)
    {
        Node source = getNode(sourceIdx);
        Node target = getNode(targetIdx);
        for (int i = 0; i < source.getNumEdges(); i++)
        {
            Edge edge = source.getEdge(i);
            if (edge.getSource() == source && edge.getTarget() == target) return true;
        }
        return false;
    }

    /**
     * Regenerates the graphics from the graph structure
     */
    public void update()
    {
        duringUpdate = true;

        grapher.deleteAll(true);

        int n = getNumNodes();

        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            
            int x = node.getX() * 30;
            int y = node.getY() * 30;

            float hs = nodeSize / 2.0f;

            IlvGeneralPath g = new NodeGraphic(x, y, hs);
            g.setFillPaint(new GradientPaint(-5, 5, Color.yellow, 5, 5, Color.cyan));
            g.setStrokePaint(Color.black);
            g.setFillOn(true);
            g.setStrokeOn(true);
            g.setPaintAbsolute(false);

            IlvClippingLinkConnector lc = new IlvClippingLinkConnector(g);
            lc.setConnectionPointMoveAllowed(false);

            grapher.addNode(g, 2, true);
            node.setGraphic(g);
        }

        n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            Node s = edge.getSource();
            Node t = edge.getTarget();
            IlvGraphic gs = s.getGraphic();
            IlvGraphic gt = t.getGraphic();
            IlvPolicyAwareLinkImage link
                = new IlvPolicyAwareLinkImage(gs, gt, false, null);
            if (!edge.isError()) Main.instance.initNewLink(link);
            grapher.addLink(link, 1, true);
            grapher.setSelectable(link, true);
            edge.setGraphic(link);
            updatePosition(edge);
            if (edge.isError())
            {
                link.setForeground(new Color(200, 100, 0));
                link.setLineWidth(3);
            }
        }
        duringUpdate = false;
    }

    /**
     * Repositions the graphics to the values of the graph structure
     */
    public void updatePositions()
    {
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            updatePosition(node);
        }
        n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            updatePosition(edge);
        }
    }

    /**
     * Repositions the graphic to the value of the graph structure
     */
    public void updatePosition(Node node)
    {
        float hs = nodeSize / 2.0f;
        float x = node.getX() * 30 - hs;
        float y = node.getY() * 30 - hs;

        IlvGraphic g = node.getGraphic();
        grapher.moveObject(g, x, y, true);
    }
    
    /**
     * Repositions the graphic to the value of the graph structure
     */
    public void updatePosition(final Edge edge)
    {
        Point[] points = edge.getPoints();
        final int n = points.length;
        final IlvPoint[] pts = new IlvPoint[n - 2];
        for (int i = 0; i < pts.length; i++)
        {
            pts[i] = new IlvPoint(points[i + 1].x * 30, points[i + 1].y * 30);
        }
        final IlvPolylineLinkImage link = edge.getGraphic();
       
        grapher.applyToObject(link, new IlvApplyObject() 
        {
            public void apply(IlvGraphic g, Object arg)
            {
                IlvPolicyAwareLinkImage link = (IlvPolicyAwareLinkImage)g;
                IlvLinkShapePolicy p = link.getLinkShapePolicy();
                link.setLinkShapePolicy(null);
                link.setIntermediateLinkPoints(pts, 0, pts.length);
                IlvRect r = link.getFrom().boundingBox();
                link.movePoint(0, r.x + 0.5f * r.width, r.y + 0.5f * r.height,
                    null);
                int n = link.getPointsCardinal();
                r = link.getTo().boundingBox();
                link.movePoint(n - 1, r.x + 0.5f * r.width, r.y + 0.5f * r.height,
                    null);
                link.setLinkShapePolicy(p);
            }
        }, null, true);
    }

    /**
     * Adjusts the values in the graph structure to the position of the graphics
     */
    public void refreshPositions()
    {
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            refreshPosition(node);
        }
        n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            refreshPosition(edge);
        }
    }

    /**
     * Adjusts the value in the graph structure to the position of the graphic
     */
    public void refreshPosition(Node node)
    {
        IlvGraphic g = node.getGraphic();
        IlvRect rect = g.boundingBox();
        float x = rect.x + 0.5f * rect.width;
        float y = rect.y + 0.5f * rect.height;
        x = Math.round(x / 30);
        y = Math.round(y / 30);

        node.setPosition((int)x, (int)y);
    }

    
    /**
     * Adjusts the value in the graph structure to the position of the graphic
     */
    public void refreshPosition(Edge edge)
    {
       IlvPolylineLinkImage link = edge.getGraphic();
       IlvPoint[] pts = link.getLinkPoints(null);
       int n = pts.length - 2;
       int j = 0;
       int[] bends = new int[2 * n];
       for (int i = 1; i < pts.length - 1; i++)
       {
            float x = pts[i].x; 
            float y = pts[i].y;
            x = Math.round(x / 30);
            y = Math.round(y / 30);
            bends [j++] = (int)x;
            bends [j++] = (int)y;            
       }
       edge.setBends(bends);
    }

    // move nodes to any random position (without overlaps)
    public void randomizePositions()
    {
        int n = getNumNodes();
        int rows = (n + 1) / 15 + 5;
        int columns = 15;
        int pos = rand.nextInt() % (rows * columns);
        HashSet used =  new HashSet();
        for (int i = 0; i < n; )
        {
            Node node = getNode(i);
            int delta = rand.nextInt() % 211;
            if (delta < 0) delta = -delta;            
            pos += delta;
            while (pos > rows * columns) pos -= rows * columns;
            int y = pos / columns;
            int x = pos % columns;
            while (true)
            {                
                Point p = new Point(x, y);
                if (!used.contains(p))
                {
                    used.add(p);
                    node.setPosition(p);
                    i++;
                    break;
                }
                x++;
                if (x >= columns)
                {
                    x = 0;
                    y++;
                }
            }
        }
        updatePositions();
    }

    public void highlightCrossingsAndOverlaps(boolean enable)
    {
        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            IlvGeneralPath g = (IlvGeneralPath)node.getGraphic();
            g.setForeground(Color.black);
            g.setFillPaint(new GradientPaint(-5, 5, Color.yellow, 5, 5, Color.cyan));
        }
        n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            IlvLinkImage g = edge.getGraphic();
            g.setForeground(Color.black);
        }
        if (enable)
        {
            refreshPositions();
            if (highlightCrossings) getCrossings(true);
            if (highlightNodeOverlaps) getNodeOverlaps(true);
            if (highlightBendOverlaps) getBendOverlaps(true);
            if (highlightEdgeOverlaps) getEdgeOverlaps(true);
            if (highlightLongest) getLongestEdge(true);
        }
        grapher.reDraw();
    }

    public boolean isHighlighting()
    {
        if (duringUpdate) return false;
        if (duringMove) return false;
        return highlightCrossings
            || highlightNodeOverlaps
            || highlightBendOverlaps
        	|| highlightEdgeOverlaps
            || highlightLongest;
    }

    public boolean isHighlightingAll()
    {
        return highlightCrossings
            && highlightNodeOverlaps
            && highlightBendOverlaps
        	&& highlightEdgeOverlaps
            && highlightLongest;
    }

    public void setNodeSize(final float size)
    {
        nodeSize = size;
        refreshPositions();

        int n = getNumNodes();
        for (int i = 0; i < n; i++)
        {
            Node node = getNode(i);
            IlvGeneralPath g = (IlvGeneralPath)node.getGraphic();
            final int x = node.getX() * 30;
            final int y = node.getY() * 30;
            g.getGraphicBag().applyToObject(g, new IlvApplyObject()
            {
                public void apply(IlvGraphic g, Object arg)
                {
                    IlvGeneralPath gg = (IlvGeneralPath)g;
                    gg.setShape(new Ellipse2D.Float(
                            x - size / 2, y - size / 2, size, size));
                }
            }
            , null, true);
        }        
    }

    float nodeSize = 10;
    boolean highlightCrossings = false;
    boolean highlightNodeOverlaps = false;
    boolean highlightBendOverlaps = false;
    boolean highlightEdgeOverlaps = false;
    boolean highlightLongest = false;
    Color longestEdgeColor = Color.cyan;
    boolean duringUpdate = false;
    transient boolean duringMove = false;
    private Random rand = new Random();

    public void setEdgeThickness(final float thickness)
    {
        int n = getNumEdges();
        for (int i = 0; i < n; i++)
        {
            Edge edge = getEdge(i);
            IlvLinkImage g = edge.getGraphic();
            g.getGraphicBag().applyToObject(g, new IlvApplyObject()
                {
                    public void apply(IlvGraphic g, Object arg)
                    {
                        IlvLinkImage lg = (IlvLinkImage)g;
                        lg.setLineWidth(thickness);
                    }
                }
                , null, true);
        }        
    }


    static class NodeGraphic extends IlvGeneralPath
    {
        public NodeGraphic(float x, float y, float hs)
        {
            super(new Ellipse2D.Float(x - hs, y - hs, 2 * hs, 2 * hs));
        }

        public NodeGraphic(NodeGraphic source)
        {
            super(source);
        }
                

        public IlvGraphic copy()
        {
            return new NodeGraphic(this);
        }

        public IlvSelection makeSelection()
        {
            return new IlvUnresizeableDrawSelection(this);
        }

        public IlvPoint getIntersectionWithOutline(IlvPoint innerPoint,
                                                   IlvPoint outerPoint,
                                                   IlvTransformer t)
        {
            return IlvClippingUtil.getClippedPoint(boundingBox(t),
                                                   innerPoint, outerPoint);
        }
    }

    private IlvGrapher grapher;
}
