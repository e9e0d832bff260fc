/*
 * Reads a graph from a text file into a new Graph tied to the given grapher. Each line is split
 * into tokens and fed through a small state machine whose state lives in fields, so a node list,
 * an edge or a bend list may span lines. The first number is the node count, then two numbers per
 * node, then pairs of node indices per edge, each optionally followed by bend coordinates in
 * square brackets; "#" ends a line. An edge is held as pending and only handed to the graph when
 * the next edge starts, at "]", or after the last line.
 */
package gd2010;

import ilog.views.IlvGrapher;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class Parser {

	// States
	private static final int READ_NUM_NODES = 0;
	private static final int READ_NODES = 1;
	private static final int READ_EDGES = 2;
  private static final int READ_BENDS = 3;

	// The result of the parse
	private Graph graph;
	// The graphic interface to the graph to be parsed
	private IlvGrapher grapher;

	// Parser variables
	int state;
	/**
	 * Node entries still to read; reaching zero moves parsing on to edges.
	 */
	int numNodes = 0;
	/**
	 * The first number of a pair is held here until its partner arrives, for node entries and edge
	 * endpoints alike.
	 */
	boolean havePrevNumber;
	int prevNumber;
	/**
	 * Endpoint indices of the pending edge; -1 means no edge is pending.
	 */
	int fromNodeIdx;
	int toNodeIdx;
	IntArray bends = new IntArray();


  public Parser(IlvGrapher grapher) {
    this.grapher = grapher;
  }


  public Graph getGraph() { return graph; }


	/**
	 * A null file name returns at once and leaves getGraph unchanged.
	 */
	public void read(String fileName) throws IOException {
		if (fileName == null)  return;

		BufferedReader in = getInputReader(fileName);
		if (in == null) throw new IOException("File not found");

		graph = new Graph(grapher);

	// Initialize Parser variables:
		state = READ_NUM_NODES;
		prevNumber = -1;
		havePrevNumber = false;
		fromNodeIdx = -1;
		toNodeIdx = -1;
    bends = null;
		String line;
		try {
			while ((line = in.readLine()) != null) {
				// Process the line
				parseLine(line);
			}
			// Flushes the last edge when input ends without a closing bracket; for example, "0 1 1
			// 2" still has edge 1 to 2 pending after the loop.
			addPendingEdge(); // For input without []
		} finally {
			in.close();
		}
	}

	private BufferedReader getInputReader(String fileName) throws IOException {
		return new BufferedReader(new FileReader(fileName));
	}


	/**
	 * Hands the pending edge to the graph only when both endpoints are set, then clears it; an odd
	 * count of bend coordinates, as in "[5 5 5]", throws instead.
	 */
	private void addPendingEdge() {
		if (fromNodeIdx < 0) return; // New edge not yet began or end of file
		if (toNodeIdx < 0) return;
		int[] bds = (bends == null) ? new int[0] : bends.getArray(0);
		if(bds.length % 2 != 0)
			throw new RuntimeException("Uneven number of bend coordinates");

		graph.addEdge(fromNodeIdx, toNodeIdx, bds);
		bends = null;
		havePrevNumber = false;
		fromNodeIdx = -1;
		toNodeIdx = -1;
	}

	private void parseLine(String line) {
		// Delimiters come back as tokens, so brackets and "#" separate numbers even without
		// spaces, as in "0 1[3 4]".
		StringTokenizer st = new StringTokenizer(line, " \n\t\r\f[]#", true);
		while (st.hasMoreTokens()) {
			String tk = st.nextToken();
			if (tk.equals("#")) {
				// Skip the rest of the line
				return;
			}
			if (tk.equals("[")) {
        // Numbers go into this fresh bend list until the closing bracket.
        bends = new IntArray();
				havePrevNumber = false;
				state = READ_BENDS;
				continue;
			}
			if (tk.equals("]")) {
        if(bends == null)
          throw new RuntimeException("Closing ] without opening [");
				if (fromNodeIdx < 0)
					throw new RuntimeException("Edge without or with negative " +
            "source node");
				if (toNodeIdx < 0)
					throw new RuntimeException("Edge without or with negative "+
            "target node");
				addPendingEdge();
				state = READ_EDGES;
				continue;
			}
			if (tk.equals("[]")) {
				bends = null;
				if (fromNodeIdx < 0)
					throw new RuntimeException("Edge without or with negative "+
            "source node");
				if (toNodeIdx < 0)
					throw new RuntimeException("Edge without or with negative "+
            "target node");
				addPendingEdge();
				state = READ_EDGES;
				continue;
			}
			if (tk.equals(" ")) continue;
			if (tk.equals("\n")) continue;
			if (tk.equals("\t")) continue;
			if (tk.equals("\r")) continue;
			if (tk.equals("\f")) continue;
			try {
				// Numbers are read as floats and truncated toward zero, so "3.7" gives 3 and
				// "-1.5" gives -1; any other token throws.
				int number = (int) Float.parseFloat(tk);
				// Handle numbers
				switch (state) {
				case READ_NUM_NODES:
					numNodes = number;
					// A count of zero or less skips straight to edges.
					state = (numNodes > 0) ? READ_NODES : READ_EDGES;
					havePrevNumber = false;
					break;
				case READ_NODES:
					if (!havePrevNumber) {
						prevNumber = number;
						havePrevNumber = true;
						break;
					}
					graph.addNode(prevNumber, number);
					numNodes--;
					state = (numNodes > 0) ? READ_NODES : READ_EDGES;
					havePrevNumber = false;
					break;
				case READ_EDGES:
					if (!havePrevNumber) {
						// Starting a new edge flushes a previous one given without brackets.
						addPendingEdge(); // If not already finished
						prevNumber = number;
						havePrevNumber = true;
						break;
					}
					fromNodeIdx = prevNumber;
					toNodeIdx = number;
					havePrevNumber = false;
					break;

        case READ_BENDS:
					bends.add(number);
					break;

				}
			}
			catch (NumberFormatException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

}
