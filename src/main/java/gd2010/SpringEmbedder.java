/*
 * Lays out a graph by a force-directed method run entirely in the constructor. Float positions px,
 * py and force sums fx, fy are kept on each node; every step recomputes all forces and moves each
 * node a fixed distance along its net force, the distance shrinking from step to step. Results are
 * then rounded into node positions and every edge is made straight.
 */
package gd2010;

public class SpringEmbedder {
	private Graph graph;

	private float edgelength;

	private float edgelengthSquare;

	private float rfactor = 1f;

	private float afactor = 2f;


	public SpringEmbedder(Graph graph,float l,int numsteps) {
		this.graph = graph;
		edgelength = l;
		edgelengthSquare = l * l;

    graph.refreshPositions();

		// Initialize:
		int n = graph.getNumNodes();
		for (int i = 0; i < n; i++) {
			Node node = graph.getNode(i);
			node.px = node.getX();
			node.py = node.getY();
		}

    // Dynamic scale of movement
    double sumDist = 0;
    int m = graph.getNumEdges();
    // With no edges the constructor returns before any step, leaving the graph's positions
    // untouched.
    if(m==0) return;
    for(int i = 0; i < m; i++) {
      Edge edge = graph.getEdge(i);
			Node node1 = edge.getSource();
			Node node2 = edge.getTarget();

			double dx = node1.px - node2.px;
			double dy = node1.py - node2.py;

			double dist = Math.sqrt(dx * dx + dy * dy);
      sumDist += dist;
    }
    float avgNodeDist = (float) (sumDist / m);

		for (int i = 0; i < numsteps; i++) {
      // Example: an average edge length of 120 gives moves of 120, 60, 40 and so on, never below
      // 1.
      float moveDist = Math.max(1f, avgNodeDist / (i + 1));
			embed(moveDist);
		}

    // Eliminate remaining overlaps by small movements
    for(int i = 0; i < 5; i++)
      embed(1f);

		for (int i = 0; i < n; i++) {
			Node node = graph.getNode(i);
      // Update display:
			node.setPosition(Math.round(node.px), Math.round(node.py));
      graph.updatePosition(node);
		}
    // Update display with straight edges:
    for(int i = 0; i < m; i++) {
      Edge edge = graph.getEdge(i);
      edge.setBends(null);
      graph.updatePosition(edge);
    }
	}


	private void embed(float moveDist) {
		int n = graph.getNumNodes();
		for (int i = 0; i < n; i++) {
			Node node = graph.getNode(i);
			node.fy = 0;
			node.fx = 0;
		}
		for (int i = 0; i < n; i++) {
			Node node1 = graph.getNode(i);
			for (int j = i + 1; j < n; j++) {
				Node node2 = graph.getNode(j);

				double dx = node1.px - node2.px;
				double dy = node1.py - node2.py;

				// Just to be safe if two nodes are exactly at the same place:
        double dsqr = dx * dx + dy * dy;
				if (dsqr == 0.) dsqr = 1.;
				// Repulsion has length edgelength squared over the distance; for coinciding nodes
				// dx and dy stay zero, so the guard only avoids dividing by zero.
				dx = rfactor * dx * edgelengthSquare / dsqr;
				dy = rfactor * dy * edgelengthSquare / dsqr;
				node1.fx += dx;
				node1.fy += dy;
				node2.fx -= dx;
				node2.fy -= dy;
			}
		}

		int m = graph.getNumEdges();
		for (int i = 0; i < m; i++) {
			Edge edge = graph.getEdge(i);
			Node node1 = edge.getSource();
			Node node2 = edge.getTarget();

			double dx = node1.px - node2.px;
			double dy = node1.py - node2.py;

			double dsqr = dx * dx + dy * dy;

			// Attraction grows with the cube of the distance; for two joined nodes alone it
			// matches repulsion at about 0.84 times edgelength, for example 84 for 100.
			dx = afactor * dx * dsqr / edgelengthSquare ;
			dy = afactor * dy * dsqr / edgelengthSquare ;
			node1.fx -= dx;
			node1.fy -= dy;
			node2.fx += dx;
			node2.fy += dy;
		}

		// Apply forces:
		for (int i = 0; i < n; i++) {
			Node node = graph.getNode(i);

			// Just to be safe, normalize to constant movement length:
			double dist = Math.sqrt(node.fx * node.fx + node.fy * node.fy);
			if (dist == 0.) dist = 1.; // no force: the node stays
			// Only the direction of the force is used; its size is dropped.
			node.px += node.fx / dist * moveDist;
			node.py += node.fy / dist * moveDist;
		}
	}

}
