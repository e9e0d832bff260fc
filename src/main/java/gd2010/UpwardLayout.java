package gd2010;

import java.util.Stack;

public class UpwardLayout {
	private Graph graph;

	int[] ranks;

	int[] indegrees;

	public UpwardLayout(Graph graph) {
		this.graph = graph;

		graph.refreshPositions();

		// Initialize:
		int n = graph.getNumNodes();

		ranks = new int[n];
		indegrees = new int[n];
		for (int i = 0; i < n; i++) {
			Node node = graph.getNode(i);
			node.setID(i); 
			int m = node.getNumEdges();
			for (int j = 0; j < m; j++) {
				Edge e = node.getEdge(j);
				if (e.getTarget() == e.getSource()) 
          throw new RuntimeException("Cyclic graph with self loop");

				if (e.getTarget() == node) indegrees[i]++;
			}
		}

		// Topological order: rank of a node is its longest path from a source
		int handled = 0;
		Stack stack = new Stack();
		for (int i = 0; i < n; i++) if (indegrees[i] == 0) stack.push(graph.getNode(i));
		while (!stack.isEmpty()) {
			handled++;
			Node node = (Node)stack.pop();
			int rank = ranks[node.getID()];
			int m = node.getNumEdges();
			for (int j = 0; j < m; j++) {
				Edge e = node.getEdge(j);
				if (e.getSource() == node) {
					Node target = e.getTarget();
					int id = target.getID();
					ranks[id] = Math.max(ranks[id], rank + 1);
					indegrees[id]--;
					if (indegrees[id] == 0) stack.push(target);
				}
			}
		}
		if (handled != n) throw new RuntimeException("Cyclic graph");

		int maxRank = 0;
		for (int i = 0; i < n; i++) maxRank = Math.max(maxRank, ranks[i]);

		int[] levels = new int[maxRank + 1];

    int maxUsed = 1; // Start with 1 (from offset)

		for (int i = 0; i < n; i++) {
			Node node = graph.getNode(i);
			int rank = ranks[node.getID()];
			node.setPosition(levels[rank] + 1, rank + 1);
			levels[rank]++;
      maxUsed = Math.max(maxUsed, levels[rank]);
		}

		int m = graph.getNumEdges();

		for (int i = 0; i < m; i++) {
			Edge edge = graph.getEdge(i);
      // Remove old bends, set new ones if needed
      edge.setBends(null);
      int sourceRank = ranks[edge.getSource().getID()];
      int targetRank = ranks[edge.getTarget().getID()];

      if (sourceRank == targetRank - 2) { // Single bend point suffices
        int bends[] = new int[2];
        // Each long edge gets its own column to the right of the nodes
        bends[0] = (maxUsed + 1);
        bends[1] = sourceRank + 2; // One for offset and 1 for gap between nodes
        maxUsed++;
        edge.setBends(bends);
      }
      else if(sourceRank < targetRank - 1) {
        int bends[] = new int[4];
        bends[0] = (maxUsed + 1);
        bends[1] = sourceRank + 2;
        bends[2] = (maxUsed + 1);
        bends[3] = targetRank;
        maxUsed++; // Next segment to the right
        edge.setBends(bends);
      }
      else edge.setBends(null);
		}

	}
}
