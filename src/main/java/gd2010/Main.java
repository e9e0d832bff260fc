/*
 * Main is a Swing applet that can also run on its own through main, showing a grapher in a
 * scrollable manager view on a 30-unit grid. Every menu item sends a command string to one shared
 * action listener, which loads, saves, compares, prints, highlights, shows statistics and runs
 * layouts on the shared Graph model. The content, selection and interactor listeners and the
 * shared link shape policy clear the saved flag and redo highlighting as the drawing changes, and
 * duringLoad turns that off while a loaded graph is updated. init must run after construction and
 * before the GUI or the link factory is used. A batch scorer matches each result file to a
 * reference graph by isomorphism and rates its longest edge against the best valid result.
 */
package gd2010;

import gd2010.interactor.InteractorButton;
import gd2010.interactor.MakeNodeInteractor;
import gd2010.interactor.RerouteInteractor;
import gd2010.util.OrthLinkShapePolicy;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGraphicVector;
import ilog.views.IlvGrid;
import ilog.views.IlvHandlesSelection;
import ilog.views.IlvLinkImage;
import ilog.views.IlvLinkImageSelection;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.accelerator.IlvDeleteSelectionAccelerator;
import ilog.views.accelerator.IlvFitToSizeAccelerator;
import ilog.views.accelerator.IlvIdentityAccelerator;
import ilog.views.accelerator.IlvScrollDownAccelerator;
import ilog.views.accelerator.IlvScrollLeftAccelerator;
import ilog.views.accelerator.IlvScrollRightAccelerator;
import ilog.views.accelerator.IlvScrollUpAccelerator;
import ilog.views.accelerator.IlvZoomInAccelerator;
import ilog.views.accelerator.IlvZoomOutAccelerator;
import ilog.views.event.InteractorChangedEvent;
import ilog.views.event.InteractorListener;
import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;
import ilog.views.graphic.linkpolicy.IlvPolicyAwareLinkImage;
import ilog.views.interactor.IlvLinkImageFactory;
import ilog.views.interactor.IlvMakeLinkInteractor;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.interactor.IlvSelectInteractorMoveSelection;
import ilog.views.interactor.IlvZoomViewInteractor;
import ilog.views.linkconnector.IlvClippingUtil;
import ilog.views.print.IlvManagerPrintableDocument;
import ilog.views.print.IlvManagerPrintingController;
import ilog.views.swing.IlvJManagerViewControlBar;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.swing.IlvSimplePopupMenu;
import ilog.views.util.IlvProductUtil;
import ilog.views.util.IlvResourceUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// =============================================================================
public class Main extends JApplet {

  // For the simplest possible way to create a graph, without
  // the help of the GUI:
  //   1. get a new Main:
  //        Main creator= new Main();
  //   2. initialize it (important):
  //        creator.init();
  //   3. create a new graphic graph (nodes and edges with ilog.views)
  //        creator.graph.createDoubleTreeGraph(4,new Node[1]);

  // Global variables -----------------------------------------------------------
  public static boolean forEndUser = true;
  /**
   * Set by init; the link factory reads Main.instance.graph, so links can only be made after init
   * has run.
   */
  public static Main instance;

  /**
   * main sets this to false before calling init, because createMenus adds Print and Exit only when
   * it is false and reads it just once.
   */
  boolean isApplet = true; // to decide when printing is allowed - if false (application)
  /**
   * Cleared by every content change and every link policy callback, and set only after a
   * successful load or save; Exit asks for confirmation only while it is false.
   */
  boolean saved = true;
  /**
   * True only while graph.update() runs after a load, so contentListener and linkShapePolicy skip
   * re-highlighting until the restored flags are in place.
   */
  boolean duringLoad = false;
  /**
   * Base line width for links; a selected link is drawn 4 wider, and the Size dialog clamps typed
   * values to 0..20.
   */
  float edgeSize = 0;
  /**
   * Clamped to 2..30 by the Size dialog; the toolbar node template uses half of it, so the default
   * 10 gives 5.
   */
  float nodeSize = 10;
  /**
   * Clamped to 1..1000 each time the Spring Embedder dialog reads it.
   */
  int numSpringEmbedderSteps = 100;
  /**
   * Passed unchanged to SpringEmbedder; unlike the step count it has no range check.
   */
  float springEmbedderEdgeLength = 4;
  int crGraphNumNodes = 10;
  int crGraphNumEdges = 20;
  boolean crGraphAllowMultiEdges = false;

  /**
   * Kept as fields so that Highlight All can set every other box, and each single box can in turn
   * update the Highlight All box.
   */
  JCheckBoxMenuItem mitemHighlightAll;
  JCheckBoxMenuItem mitemHighlightCrossings;
  JCheckBoxMenuItem mitemHighlightNodeOverlaps;
  JCheckBoxMenuItem mitemHighlightBendOverlaps;
  JCheckBoxMenuItem mitemHighlightEdgeOverlaps;
  JCheckBoxMenuItem mitemHighlightLongest;

  /**
   * Shared by the view, the Graph model and the parsers of Load and Compare; its translateObjects
   * is overridden in the constructor.
   */
  IlvGrapher grapher;
  IlvManagerView mgrview;
  /**
   * Public so code can build graphs without the GUI, as the usage note above shows; the Load
   * command replaces it with the parser's graph.
   */
  public Graph graph;

  // -------------------------------------------------------------------------

  // Constructor --------------------------------------------------------------
  public Main() {
    super();

    // Declares the license requirement before the first grapher is created below.
    IlvProductUtil.DeploymentLicenseRequired("JViews-Diagrammer");
    // Names the interactor class that link selections use when a link is edited.
    IlvLinkImageSelection.SetDefaultInteractor(
        "gd2010.interactor.LinkImageEditInteractor");

    // Overrides translateObjects so that every move of the selection snaps to whole steps of 30
    // while link shape policies are detached.
    grapher = new IlvGrapher() {
      public void translateObjects(IlvGraphicEnumeration e, float dx, float dy,
          IlvTransformer t) {
        // The enumeration is copied into a vector because the objects are walked three times and
        // an enumeration can be walked only once.
        IlvGraphicVector v = new IlvGraphicVector();
        while (e.hasMoreElements()) {
          v.addElement(e.nextElement());
        }

        // remove all shape policies for links
        e = v.elements();
        while (e.hasMoreElements()) {
          IlvGraphic g = e.nextElement();
          // Links are left without a policy during the move, so the policy's afterAny callback
          // does not run for the translation itself; each change goes through applyToObject with
          // redraw true so the manager sees and repaints it.
          if (g instanceof IlvPolicyAwareLinkImage) {
            final IlvPolicyAwareLinkImage link = (IlvPolicyAwareLinkImage) g;
            applyToObject(link, new IlvApplyObject() {
              public void apply(IlvGraphic g, Object arg) {
                link.setLinkShapePolicy(null);
              }
            }, null, true);
          }
        }

        // round the deltas to the grid size
        double zoomFactor = (t == null) ? 1.0 : t.zoomFactor();
        dx /= zoomFactor;
        dy /= zoomFactor;
        dx = Math.round(dx / 30.0F) * 30;
        dy = Math.round(dy / 30.0F) * 30;
        e = v.elements();
        // The identity transformer is passed because the deltas are already in manager units after
        // the division above.
        super.translateObjects(e, dx, dy, new IlvTransformer());

        // re-install the policies
        e = v.elements();
        // Every moved link gets Main.this.linkShapePolicy, the same policy initNewLink gives new
        // links, whatever it had before the move.
        while (e.hasMoreElements()) {
          IlvGraphic g = e.nextElement();
          if (g instanceof IlvPolicyAwareLinkImage) {
            final IlvPolicyAwareLinkImage link = (IlvPolicyAwareLinkImage) g;
            applyToObject(link, new IlvApplyObject() {
              public void apply(IlvGraphic g, Object arg) {
                link.setLinkShapePolicy(Main.this.linkShapePolicy);
              }
            }, null, true);
          }
        }
      }
    };

    // The view and the Graph model wrap the same grapher, so model changes show at once in the
    // view.
    mgrview = new IlvManagerView(grapher);
    graph = new Graph(grapher);
  } // Constructor ---------------------------------------------------------------

  /**
   * Handles every menu item created in createMenus, choosing the branch by the action command
   * string, not by the item's text.
   */
  private ActionListener actionListener = new ActionListener() {

    public void actionPerformed(ActionEvent action) {
      String command = action.getActionCommand();

      if (command.equals("Exit")) { // ................................ Exit
        // Defaults to Yes, so the program quits at once when there is no graph or nothing is
        // unsaved; No, Cancel or closing the dialog keeps it running.
        int result = JOptionPane.YES_OPTION;
        if (Main.this.graph != null && Main.this.saved == false)
          result = JOptionPane.showConfirmDialog(Main.this, "Do you really want to exit without saving?");
        if (result == JOptionPane.YES_OPTION)
          System.exit(0);
      } else if (command.equals("Load")) { //............................ Load
        // The chooser opens in ./samples relative to the working directory.
        JFileChooser chooser = new JFileChooser("./samples");
        chooser.setDialogTitle("Load graph ...");
        int returnVal = chooser.showOpenDialog(Main.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          String fileName = chooser.getSelectedFile().getPath();
          // The parser fills the same grapher the view shows.
          Parser parser = new Parser(Main.this.grapher);
          try {
            // The graph field is replaced by the parser's graph, so the five highlight flags and
            // the longest-edge color are taken first and copied onto the new graph after the
            // update.
            boolean hc = Main.this.graph.highlightCrossings;
            boolean hno = Main.this.graph.highlightNodeOverlaps;
            boolean hbo = Main.this.graph.highlightBendOverlaps;
            boolean heo = Main.this.graph.highlightEdgeOverlaps;
            boolean hl = Main.this.graph.highlightLongest;
            Color co = Main.this.graph.longestEdgeColor;
            parser.read(fileName);
            Main.this.graph = parser.getGraph();
            // duringLoad is held true only around update, so listeners fired by it do not
            // highlight with flags that are not yet restored.
            Main.this.duringLoad = true;
            Main.this.graph.update();
            Main.this.duringLoad = false;
            // Set after update because the content events fired during the load cleared it.
            Main.this.saved = true;
            Main.this.graph.highlightCrossings = hc;
            Main.this.graph.highlightNodeOverlaps = hno;
            Main.this.graph.highlightBendOverlaps = hbo;
            Main.this.graph.highlightEdgeOverlaps = heo;
            Main.this.graph.highlightLongest = hl;
            Main.this.graph.longestEdgeColor = co;
            // A single highlighting pass runs at the end, using the restored flags.
            if (Main.this.graph != null
                && Main.this.graph.isHighlighting())
              Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
                  .isHighlighting());
          } catch (IOException ex) {
            JOptionPane.showMessageDialog(Main.this, "Cannot read file '"
                + fileName + "'", "Read Error", JOptionPane.ERROR_MESSAGE);
          }
        }
      } else if (command.equals("Save")) { //............................ Save
        // Save, Print, Stat and the other model commands return at once when there is no graph.
        if (Main.this.graph == null)
          return;
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle("Save graph ...");
        int returnVal = chooser.showSaveDialog(Main.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          String fileName = chooser.getSelectedFile().getPath();
          try {
            // Positions are refreshed before writing, the same step Stat and ElimBends take before
            // reading the model.
            Main.this.graph.refreshPositions();
            Main.this.graph.write(fileName);
            Main.this.saved = true;
          } catch (IOException ex) {
            JOptionPane.showMessageDialog(Main.this, "Cannot write file '"
                + fileName + "'", "Write Error",
                JOptionPane.ERROR_MESSAGE);
          }
        }
      } else if (command.equals("Compare")) { //.................... Compare
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle("Compare current graph with ...");
        int returnVal = chooser.showOpenDialog(Main.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          String fileName = chooser.getSelectedFile().getPath();
          // The second file is read through a parser on the view's own grapher.
          Parser parser = new Parser(Main.this.grapher);
          Graph graph2 = null;
          try {
            parser.read(fileName);
            graph2 = parser.getGraph();
          } catch (IOException ex) {
            JOptionPane.showMessageDialog(Main.this, "Cannot read file '"
                + fileName + "'", "Read Error",
                JOptionPane.ERROR_MESSAGE);
          }
          // When the read fails, graph2 stays null, so only the error dialog is shown.
          if (Main.this.graph != null && graph2 != null) {
            // checkIsomorph returns null for an isomorphic pair; otherwise its text is added to
            // the dialog after the word NOT.
            String msg = graph2.checkIsomorph(Main.this.graph, true);
            JOptionPane.showMessageDialog(Main.this,
                "The graph '" + fileName + "' is "
                    + (msg == null ? "" : "NOT ")
                    + "isomorph to the current graph.\n"
                    + (msg == null ? "" : msg), "Check Isomorphy",
                JOptionPane.INFORMATION_MESSAGE);
          }
        }
      } // ................................................... Print
      else if (command.equals("Print")) {
        if (Main.this.graph == null)
          return;

        // Search the JFrame ancestor:
        JFrame frame = null;
        // Walks up the parent chain to the first JFrame; under a browser none may be found, and
        // printPreview then gets a null owner.
        for (Component c = Main.this; c != null && frame == null; c = c
            .getParent())
          if (c instanceof JFrame)
            frame = (JFrame) c;

        // The printable document wraps the view, so printing takes the view's current content.
        IlvManagerPrintableDocument document = new IlvManagerPrintableDocument(
            "GD2010", Main.this.mgrview);

        // Print controller -------------:
        IlvManagerPrintingController controller =
            new IlvManagerPrintingController(Main.this.mgrview);
        controller.setDocument(document);

        // Modeless window with options:
        controller.printPreview(frame);
      } else if (command.equals("HighlightAll")) { // highlightAll
        // Sets all five flags and their check boxes from the Highlight All box, then applies
        // highlighting once.
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null) {
          boolean highlightAll = mi.isSelected();
          Main.this.graph.highlightCrossings = highlightAll;
          Main.this.graph.highlightNodeOverlaps = highlightAll;
          Main.this.graph.highlightBendOverlaps = highlightAll;
          Main.this.graph.highlightEdgeOverlaps = highlightAll;
          Main.this.graph.highlightLongest = highlightAll;
          Main.this.mitemHighlightCrossings.setSelected(highlightAll);
          Main.this.mitemHighlightNodeOverlaps.setSelected(highlightAll);
          Main.this.mitemHighlightBendOverlaps.setSelected(highlightAll);
          Main.this.mitemHighlightEdgeOverlaps.setSelected(highlightAll);
          Main.this.mitemHighlightLongest.setSelected(highlightAll);
          // The call gets isHighlighting() of the updated flags, so it also runs when that result
          // is false.
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
              .isHighlighting());
        }
      } else if (command.equals("HighlightCrossings")) { // highlightCrossings
        // Each single box sets one flag, re-applies highlighting, then sets the Highlight All box
        // to what isHighlightingAll reports.
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null) {
          Main.this.graph.highlightCrossings = mi.isSelected();
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
              .isHighlighting());
          Main.this.mitemHighlightAll
              .setSelected(Main.this.graph.isHighlightingAll());
        }
      } else if (command.equals("HighlightNodeOverlaps")) { // highlightNodeOverlaps
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null) {
          Main.this.graph.highlightNodeOverlaps = mi.isSelected();
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
              .isHighlighting());
          Main.this.mitemHighlightAll
              .setSelected(Main.this.graph.isHighlightingAll());
        }
      } else if (command.equals("HighlightBendOverlaps")) { // highlightBendOverlaps
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null) {
          Main.this.graph.highlightBendOverlaps = mi.isSelected();
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
              .isHighlighting());
          Main.this.mitemHighlightAll
              .setSelected(Main.this.graph.isHighlightingAll());
        }
      } else if (command.equals("HighlightEdgeOverlaps")) { // highlightEdgeOverlaps
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null) {
          Main.this.graph.highlightEdgeOverlaps = mi.isSelected();
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
              .isHighlighting());
          Main.this.mitemHighlightAll
              .setSelected(Main.this.graph.isHighlightingAll());
        }
      } else if (command.equals("HighlightLongest")) { // highlightLongest
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null) {
          Main.this.graph.highlightLongest = mi.isSelected();
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph
              .isHighlighting());
          Main.this.mitemHighlightAll
              .setSelected(Main.this.graph.isHighlightingAll());
        }
      } else if (command.equals("RedLongest")) { // redLongest
        // Only in the non-end-user menu; switches the longest-edge color between red and cyan and
        // re-applies highlighting even when highlighting is off.
        JCheckBoxMenuItem mi = (JCheckBoxMenuItem) action.getSource();
        if (Main.this.graph != null)
          Main.this.graph.longestEdgeColor = mi.isSelected() ? Color.red
              : Color.cyan;
        if (Main.this.graph != null)
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph.isHighlighting());
      } else if (command.equals("Stat")) { // ........................... Stat
        if (Main.this.graph == null)
          return;
        // Positions are refreshed before any measure is read; the result of getArea is not used.
        Main.this.graph.refreshPositions();
        Main.this.graph.getArea();
        boolean nodeoverlaps = Main.this.graph.hasNodeOverlaps();
        boolean bendoverlaps = Main.this.graph.hasBendOverlaps();
        boolean edgeoverlaps = Main.this.graph.hasEdgeOverlaps();
        // Passes false, as the batch scorer does when it rates result files.
        int longest = Main.this.graph.getLongestEdge(false);

        // Ten rows of label pairs; the first row shows the score only when forEndUser is false,
        // and separator lines otherwise.
        JPanel panel = new JPanel(new GridLayout(10, 2));
        if (forEndUser) {
          panel.add(new JLabel("==============="));
          panel.add(new JLabel("==============="));
        } else {
          panel.add(new JLabel("Score:"));
          panel.add(new JLabel("" + Main.this.getScore(longest)));
        }
        panel.add(new JLabel("Longest edge:"));
        panel.add(new JLabel("" + longest));
        panel.add(new JLabel("Edge Crossings:"));
        panel.add(new JLabel("" + Main.this.graph.getCrossings()));
        panel.add(new JLabel("Orthogonal:"));
        panel.add(new JLabel(Main.this.graph.isOrthogonal() ? "yes" : "no"));
        panel.add(new JLabel("Node/Node Overlaps: "));
        panel.add(new JLabel(nodeoverlaps ? "yes" : "no"));
        panel.add(new JLabel("Bend Overlaps: "));
        panel.add(new JLabel(bendoverlaps ? "yes" : "no"));
        panel.add(new JLabel("Edge Overlaps: "));
        panel.add(new JLabel(edgeoverlaps ? "yes" : "no"));
        panel.add(new JLabel("Self loops: "));
        panel.add(new JLabel(Main.this.graph.hasSelfLoops() ? "yes" : "no"));
        panel.add(new JLabel("Multi edges: "));
        panel.add(new JLabel(Main.this.graph.hasMultiEdges() ? "yes" : "no"));
        panel.add(new JLabel("Connected: "));
        panel.add(new JLabel(Main.this.graph.isConnected() ? "yes" : "no"));

        JOptionPane.showMessageDialog(Main.this, panel, "Statistics",
            JOptionPane.INFORMATION_MESSAGE);
      } else if (command.equals("Score")) { // ........................... Score
        // The user may pick a file or a directory; checkAllResults uses the parent directory when
        // a file is picked.
        JFileChooser chooser = new JFileChooser("./samples");
        chooser.setDialogTitle("Directory of all results ...");
        int returnVal = chooser.showOpenDialog(Main.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
          String fileName = chooser.getSelectedFile().getPath();
          Main.this.checkAllResults(fileName);
        }
      } else if (command.equals("Size")) { // ........................... Nodesize
        if (Main.this.graph == null)
          return;

        // Each field applies its value on Enter; after the dialog closes, both are applied again
        // through postActionEvent.
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel("Node Size:"));
        final JTextField box1 = new JTextField("" + Main.this.nodeSize, 8);
        panel.add(box1);
        box1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            try {
              float val = Float.parseFloat(box1.getText().trim());
              // Clamped to 2..30: typing 50 gives 30 and typing 1 gives 2; text that does not
              // parse is ignored and the size stays as it was.
              Main.this.nodeSize = Math.min(Math.max(val, 2), 30);
              Main.this.graph.setNodeSize(Main.this.nodeSize);
            } catch (Exception ex) {
            }
          }
        });
        panel.add(new JLabel("Edge Size:"));
        final JTextField box2 = new JTextField("" + Main.this.edgeSize, 8);
        panel.add(box2);
        box2.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            try {
              float val = Float.parseFloat(box2.getText().trim());
              // Clamped to 0..20, so typing -3 gives 0.
              Main.this.edgeSize = Math.min(Math.max(val, 0), 20);
              Main.this.graph.setEdgeThickness(Main.this.edgeSize);
            } catch (Exception ex) {
            }
          }
        });
        // The dialog blocks; the postActionEvent calls after it apply the typed sizes however it
        // is closed.
        JOptionPane.showMessageDialog(Main.this, panel, "Node/Edge Size",
            JOptionPane.INFORMATION_MESSAGE);
        // OK applies the typed sizes as Enter does:
        box1.postActionEvent();
        box2.postActionEvent();
      } else if (command.equals("ElimBends")) { // .................... ElimBends
        if (Main.this.graph == null) return;
        // Positions are refreshed into the model, then updatePositions writes them back to the
        // drawing.
        Main.this.graph.refreshPositions();
        Main.this.graph.updatePositions();
      } else if (command.equals("UpwardLayout")) { // .... UpwardLayout
        if (Main.this.graph == null) return;
        // UpwardLayout does its work in its constructor; any exception's message is shown in a
        // dialog and no update follows.
        try {
          new UpwardLayout(Main.this.graph);
          Main.this.graph.update();
          if (Main.this.graph.isHighlighting()) {
            Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph.isHighlighting());
          }
        } catch (Exception ex) {
          JOptionPane.showMessageDialog(Main.this, ex.getMessage(), "Help...", JOptionPane.PLAIN_MESSAGE);
        }
      } else if (command.equals("SEmbed")) { // .................... SEmbed
        if (Main.this.graph == null) return;

        // The fields check and echo their values on Enter, but the embedder runs only after the
        // dialog closes.
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel("Number of Steps"));
        final JTextField box1 = new JTextField("" + Main.this.numSpringEmbedderSteps, 8);
        panel.add(box1);
        box1.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            try {
              Main.this.numSpringEmbedderSteps= Integer.parseInt(box1.getText().trim());
              // Clamped to 1..1000 and written back to the field, so 5000 shows as 1000 and 0 as
              // 1.
              if (Main.this.numSpringEmbedderSteps > 1000) Main.this.numSpringEmbedderSteps = 1000;
              if (Main.this.numSpringEmbedderSteps < 1) Main.this.numSpringEmbedderSteps = 1;
              box1.setText("" + Main.this.numSpringEmbedderSteps);
            } catch (Exception ex) {
            }
          }
        });
        panel.add(new JLabel("Desired Edge Length:"));
        final JTextField box2 = new JTextField("" + Main.this.springEmbedderEdgeLength, 8);
        panel.add(box2);
        box2.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ev) {
            try {
              Main.this.springEmbedderEdgeLength = Float.parseFloat(box2.getText().trim());
              box2.setText("" + Main.this.springEmbedderEdgeLength);
            } catch (Exception ex) {
            }
          }
        });
        JOptionPane.showMessageDialog(Main.this, panel, "Node/Edge Size",
                                      JOptionPane.INFORMATION_MESSAGE);

        // The fields are read again so typed but unconfirmed text counts. If the step text does
        // not parse, nothing changes; if only the length text does not parse, the new step count
        // is already stored. In both cases an error is shown and the embedder does not run.
        try {
          Main.this.numSpringEmbedderSteps= Integer.parseInt(box1.getText().trim());
          if (Main.this.numSpringEmbedderSteps > 1000) Main.this.numSpringEmbedderSteps = 1000;
          if (Main.this.numSpringEmbedderSteps < 1) Main.this.numSpringEmbedderSteps = 1;
          Main.this.springEmbedderEdgeLength = Float.parseFloat(box2.getText().trim());
          // SpringEmbedder does its work in its constructor with the current length and step
          // count.
          new SpringEmbedder(Main.this.graph, Main.this.springEmbedderEdgeLength,
                             Main.this.numSpringEmbedderSteps);
        } catch (NumberFormatException ex) {
          JOptionPane.showMessageDialog(Main.this, "Input Error: "+ box1.getText()+ " " + box2.getText(),
                                        "Help...", JOptionPane.PLAIN_MESSAGE);
          return;
        }
      } else if (command.equals("CreateGraph")) { //................. CreateGraph
        if (Main.this.graph == null)return;
        // Same call as the usage note above; afterwards the graph is updated and re-highlighted as
        // after UpwardLayout.
        Main.this.graph.createDoubleTreeGraph( 4, new Node[1]);
        Main.this.graph.update();
        if (Main.this.graph.isHighlighting()) {
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph.isHighlighting());
        }
      } else if (command.equals("Help")) { // ............................. Help
        // Help:
        JPanel panel = new JPanel();
        try {
          // help.html is found next to this class; on IOException the panel stays empty and the
          // dialog still opens.
          JEditorPane pane = new JEditorPane(getClass().getResource("help.html"));
          JScrollPane scroll = new JScrollPane(pane);
          scroll.setPreferredSize(new Dimension(500, 500));
          panel.add(scroll);
        } catch (IOException ex) {
        }
        JOptionPane.showMessageDialog(Main.this, panel, "Help...", JOptionPane.PLAIN_MESSAGE);

      } else if (command.equals("About")) { // ........................... About
        // Load logo image:
        URL url = getClass().getResource("splash.gif");
        Icon icon = new ImageIcon(url, "About");

        // Show dialog:
        JLabel label = new JLabel(icon);
        JOptionPane.showMessageDialog(Main.this, label, "About...", JOptionPane.PLAIN_MESSAGE);
      }
    }
  };

  /**
   * Draws a selected link 4 wider than edgeSize and sets it back to edgeSize when deselected; with
   * edgeSize 0 a selected link is 4 wide. Nodes and other graphics are ignored.
   */
  private ManagerSelectionListener selectionListener = new ManagerSelectionListener() {
    public void selectionChanged(final ManagerSelectionChangedEvent evt) {
      IlvManager manager = evt.getManager();
      IlvGraphic graphic = evt.getGraphic();
      if (graphic instanceof IlvLinkImage) {
        // Captured as a final local because the anonymous apply method reads it.
        final boolean selected = evt.getType() == ManagerSelectionChangedEvent.SELECTED;
        manager.applyToObject(graphic,
                              new IlvApplyObject() {
                                public void apply(IlvGraphic g, Object arg) {
                                  IlvLinkImage link = (IlvLinkImage) g;
                                  if (selected) {
                                    link.setLineWidth(Main.this.edgeSize + 4);
                                  }
                                  else {
                                    link.setLineWidth(Main.this.edgeSize);
                                  }
                                }
                              },
                              null, true);
      }
    }
  };

  /**
   * Runs on every content change: marks the graph unsaved and re-highlights unless highlighting is
   * off or a load is running.
   */
  private ManagerContentChangedListener contentListener = new ManagerContentChangedListener() {
    public void contentsChanged(ManagerContentChangedEvent evt) {
      Main.this.saved= false;
      if (Main.this.graph != null && Main.this.graph.isHighlighting()
          && ! Main.this.duringLoad)
        Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph.isHighlighting());
    }
  };

  /**
   * Setting the move-selection interactor marks graph.duringMove; the next interactor change
   * clears it and re-highlights once.
   */
  private InteractorListener interactorListener = new InteractorListener() {
    public void interactorChanged(InteractorChangedEvent evt) {
      if (evt.getNewValue() instanceof IlvSelectInteractorMoveSelection)
        Main.this.graph.duringMove = true;
      else if (Main.this.graph.duringMove) {
        Main.this.graph.duringMove = false;
        if (Main.this.graph != null && Main.this.graph.isHighlighting()
            && ! Main.this.duringLoad)
          Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph.isHighlighting());
      }
    }
  };


  static {
    // Runs once when the class loads, before any instance exists, and only acts inside an applet.
    if (IlvResourceUtil.isInApplet())
      IlvResourceUtil.setAvailableResourceSuffixes("");
  }

  // --------------------------------------------------------------------------

  public void init() {
    super.init();
    // instance is set before any other setup, and the listeners are added before the view is
    // built.
    instance = this;

    grapher.addManagerContentChangedListener(contentListener);
    grapher.addManagerSelectionListener(selectionListener);
    mgrview.addInteractorListener(interactorListener);

    IlvJScrollManagerView scrollManView = new IlvJScrollManagerView(mgrview);

    // The view settings below include a 30 by 30 grid with snapping on, the same step
    // translateObjects rounds to.
    mgrview.setAntialiasing(true);

    mgrview.setKeepingAspectRatio(true);

    mgrview.setBackground(Color.white);
    mgrview.setForeground(SystemColor.windowText);

    // XOR color is the inverse of the window text color: black (0,0,0) gives white (255,255,255).
    Color xc = SystemColor.windowText;
    xc = new Color(255 - xc.getRed(), 255 - xc.getGreen(), 255
        - xc.getBlue());
    mgrview.setDefaultXORColor(xc);

    // Ghost color.
    mgrview.setDefaultGhostColor(SystemColor.windowText);

    // Zoom range:
    mgrview.setZoomFactorRange(0.000001, 10.);

    // Wheel-zoom:
    mgrview.setWheelZoomingEnabled(true);

    // enable grid
    mgrview.setGrid(new IlvGrid(Color.blue, new IlvPoint(0, 0),
        30.0F, 30.0F, true /* grid visible */,
        true /* move onto the grid enabled */));

    // Wheel-scroll:
    scrollManView.setWheelScrollingEnabled(true);

    // Needed so the popup menus that initNewLink puts on links show in this view.
    IlvPopupMenuManager.registerView(mgrview);

    // These handle defaults are static, so they apply to every selection in the process, not only
    // this view.
    IlvHandlesSelection.defaultHandleColor = Color.black;
    IlvHandlesSelection.defaultHandleBackgroundColor = Color.white;
    IlvHandlesSelection.defaultHandleShape = 1;

    // Menu Bar
    JMenuBar menuBar = new JMenuBar();
    // createMenus reads isApplet and the graph's highlight flags, so both must be set before init.
    createMenus(menuBar);
    setJMenuBar(menuBar);

    // Toolbar
    IlvJManagerViewControlBar controlBar = new IlvJManagerViewControlBar();
    controlBar.setView(mgrview);

    // Node and link tools are only added for non-end users; end users can only move what is
    // already drawn.
    if (! Main.forEndUser)
      createToolbarButtons(controlBar);

    ((IlvSelectInteractor) controlBar.getSelectInteractor())
        .setOpaqueMove(true);
    ((IlvSelectInteractor) controlBar.getSelectInteractor())
        .setLinksFollowEndNodes(true);
    ((IlvZoomViewInteractor) controlBar.getZoomViewInteractor())
        .setPermanent(true);

    // The select interactor, set above to move opaquely and have links follow their nodes, is the
    // starting interactor.
    mgrview.setInteractor(controlBar.getSelectInteractor());
    // Border layout keys: the control bar goes on top, the scrolling view fills the rest.
    getContentPane().add("North", controlBar);
    getContentPane().add("Center", scrollManView);

    // Keyboard accelerators
    initAccelerators();

  } // done with init

  /**
   * Adds two tools: one places nodes copied from a template graphic, the other draws links through
   * a factory that also records an Edge in the model.
   */
  private void createToolbarButtons(IlvJManagerViewControlBar controlBar) {
    float hs = nodeSize / 2f;
    // Template node centered at the origin with radius nodeSize/2; the gradient runs from yellow
    // at x=-5 to cyan at x=5.
    IlvGeneralPath g = new Graph.NodeGraphic(0, 0, hs);
    g.setFillPaint(new GradientPaint(-5, 5, Color.yellow, 5, 5, Color.cyan));
    g.setStrokePaint(Color.black);
    g.setFillOn(true);
    g.setStrokeOn(true);
    g.setPaintAbsolute(false);

    AbstractButton b = new InteractorButton(
        new MakeNodeInteractor(g), mgrview);
    controlBar.add(b);

    // Makes a policy-aware link, ties both ends to the node centers, gives it the shared policy
    // and a popup menu, and adds an Edge to the model only when both graphics map to distinct
    // Nodes, so a self loop gets a drawing but no Edge.
    IlvLinkImageFactory lf = new IlvLinkImageFactory() {
      public IlvLinkImage createObject(IlvGraphic from, IlvGraphic to,
          IlvPoint[] points, boolean oriented) {

        IlvPolicyAwareLinkImage link = new IlvPolicyAwareLinkImage(from, to,
            false, null);
        IlvRect bbox;
        IlvPoint p;

        bbox = from.boundingBox();
        // Center of the bounding box: a box at (10,20) of size 30 by 40 gives (25,40).
        p = new IlvPoint(bbox.x + .5f * bbox.width, bbox.y + .5f * bbox.height);
        IlvClippingUtil.ConnectLinksToPoint(grapher, from, p, null, true);

        bbox = to.boundingBox();
        p = new IlvPoint(bbox.x + .5f * bbox.width, bbox.y + .5f * bbox.height);
        IlvClippingUtil.ConnectLinksToPoint(grapher, to, p, null, true);

        initNewLink(link);
        // Read through the static instance, so the current graph is used, also after Load replaced
        // it.
        Graph modelGraph = Main.instance.graph;
        if (modelGraph != null) {
          Node source = modelGraph.getNode(from);
          Node target = modelGraph.getNode(to);
          if (source != null && target != null && source != target) {
            Edge edge = new Edge(source, target, null);
            modelGraph.addEdge(edge);
            edge.setGraphic(link);
          }
        }
        return link;
      }

      // Reports the base link class as the factory's product type.
      public Class getLinkImageClass() {
        return IlvLinkImage.class;
      }
    };
    // The make-link tool uses the factory above and shows the link.gif icon.
    IlvMakeLinkInteractor mli = new IlvMakeLinkInteractor();
    mli.setLinkFactory(lf);
    b = new InteractorButton(mli, "link.gif", mgrview);
    controlBar.add(b);
  }

  /**
   * Every item shares actionListener and is told apart by its action command, which can differ
   * from its text, as Statistics uses Stat and Spring Embedder uses SEmbed.
   */
  private void createMenus(JMenuBar menuBar) {
    JMenu menu;
    JMenuItem mitem;

    menu = new JMenu("File");
    menuBar.add(menu);
    mitem = new JMenuItem("Load");
    mitem.setActionCommand("Load");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = new JMenuItem("Save");
    mitem.setActionCommand("Save");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = new JMenuItem("Compare");
    mitem.setActionCommand("Compare");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    // Print and Exit are offered only when run through main.
    if (!isApplet) {
      mitem = new JMenuItem("Print");
      mitem.setActionCommand("Print");
      mitem.addActionListener(actionListener);
      menu.add(mitem);
      mitem = new JMenuItem("Exit");
      mitem.setActionCommand("Exit");
      mitem.addActionListener(actionListener);
      menu.add(mitem);
    }

    menu = new JMenu("Options");
    menuBar.add(menu);
    // Highlight All always starts unchecked, while each single box starts from the graph's current
    // flag.
    mitem = mitemHighlightAll = new JCheckBoxMenuItem(
        "Highlight All", false);
    mitem.setActionCommand("HighlightAll");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = mitemHighlightCrossings = new JCheckBoxMenuItem(
        "Highlight Crossings", graph.highlightCrossings);
    mitem.setActionCommand("HighlightCrossings");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = mitemHighlightNodeOverlaps = new JCheckBoxMenuItem(
        "Highlight Node Overlaps", graph.highlightNodeOverlaps);
    mitem.setActionCommand("HighlightNodeOverlaps");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = mitemHighlightBendOverlaps = new JCheckBoxMenuItem(
        "Highlight Bend Overlaps", graph.highlightBendOverlaps);
    mitem.setActionCommand("HighlightBendOverlaps");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = mitemHighlightEdgeOverlaps = new JCheckBoxMenuItem(
        "Highlight Edge Overlaps", graph.highlightEdgeOverlaps);
    mitem.setActionCommand("HighlightEdgeOverlaps");
    mitem.addActionListener(actionListener);
    menu.add(mitem);
    mitem = mitemHighlightLongest = new JCheckBoxMenuItem(
        "Highlight longest edge", graph.highlightLongest);
    mitem.setActionCommand("HighlightLongest");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

    mitem = new JMenuItem("Statistics");
    mitem.setActionCommand("Stat");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

    // Red longest edge, Score, Upward Layout and Spring Embedder are only offered when forEndUser
    // is false.
    if (! forEndUser) {
      mitem = new JCheckBoxMenuItem("Red longest edge", false);
      mitem.setActionCommand("RedLongest");
      mitem.addActionListener(actionListener);
      menu.add(mitem);

      mitem = new JMenuItem("Score");
      mitem.setActionCommand("Score");
      mitem.addActionListener(actionListener);
      menu.add(mitem);

      mitem = new JMenuItem("Upward Layout");
      mitem.setActionCommand("UpwardLayout");
      mitem.addActionListener(actionListener);
      menu.add(mitem);

      mitem = new JMenuItem("Spring Embedder");
      mitem.setActionCommand("SEmbed");
      mitem.addActionListener(actionListener);
      menu.add(mitem);
    }

    mitem = new JMenuItem("Node/Edge Size");
    mitem.setActionCommand("Size");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

    menu = new JMenu("Help");
    menuBar.add(menu);
    mitem = new JMenuItem("Show Help");
    mitem.setActionCommand("Help");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

    mitem = new JMenuItem("Eliminate Bends of zerosize segments");
    mitem.setActionCommand("ElimBends");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

    mitem = new JMenuItem("Create Random Graph");
    mitem.setActionCommand("CreateGraph");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

    mitem = new JMenuItem("About");
    mitem.setActionCommand("About");
    mitem.addActionListener(actionListener);
    menu.add(mitem);

  }

  /**
   * Divides six fixed reference values 1 to 6 by the longest edge: 4 gives "0.25 , 0.5 , 0.75 ,
   * 1.0 , 1.25 , 1.5". Float division makes a zero length give Infinity, not an exception.
   */
  String getScore(int longestEdge) {
    int bestLongestEdge1= 1;
    int bestLongestEdge2= 2;
    int bestLongestEdge3= 3;
    int bestLongestEdge4= 4;
    int bestLongestEdge5= 5;
    int bestLongestEdge6= 6;

    float score1= ((float) bestLongestEdge1) / longestEdge;
    float score2= ((float) bestLongestEdge2) / longestEdge;
    float score3= ((float) bestLongestEdge3) / longestEdge;
    float score4= ((float) bestLongestEdge4) / longestEdge;
    float score5= ((float) bestLongestEdge5) / longestEdge;
    float score6= ((float) bestLongestEdge6) / longestEdge;

    return ""
      + score1 + " , "
      + score2 + " , "
      + score3 + " , "
      + score4 + " , "
      + score5 + " , "
      + score6;
  }

  /**
   * Delete is bound only for non-end users; Ctrl+I, Ctrl+U, Ctrl+Z and Ctrl+F reset, zoom out,
   * zoom in and fit the view, and the arrow keys scroll.
   */
  private void initAccelerators() {
    // Add the keyboard accelerators
    if (! forEndUser)
      grapher.addAccelerator(new IlvDeleteSelectionAccelerator(
                                java.awt.event.KeyEvent.KEY_PRESSED,
                                java.awt.event.KeyEvent.VK_DELETE, 0)); // Delete
    grapher.addAccelerator(new IlvIdentityAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_I,
        java.awt.event.InputEvent.CTRL_MASK));
    grapher.addAccelerator(new IlvZoomOutAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_U,
        java.awt.event.InputEvent.CTRL_MASK));
    grapher.addAccelerator(new IlvZoomInAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_Z,
        java.awt.event.InputEvent.CTRL_MASK));
    grapher.addAccelerator(new IlvFitToSizeAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_F,
        java.awt.event.InputEvent.CTRL_MASK));
    grapher.addAccelerator(new IlvScrollUpAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_UP, 0));
    grapher.addAccelerator(new IlvScrollDownAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_DOWN, 0));
    grapher.addAccelerator(new IlvScrollRightAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_RIGHT, 0));
    grapher.addAccelerator(new IlvScrollLeftAccelerator(
        java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_LEFT, 0));

  }

  /**
   * All links share the one policy object, but each gets its own popup menu.
   */
  void initNewLink(IlvPolicyAwareLinkImage link) {
    link.setLinkShapePolicy(linkShapePolicy);
    link.setPopupMenu(createLinkMenu());
  }

  /**
   * Shared by every link: marks the graph unsaved and re-highlights unless a load is running, then
   * calls the orthogonal policy's own afterAny last.
   */
  private IlvLinkShapePolicy linkShapePolicy = new OrthLinkShapePolicy() {
    public void afterAny(IlvLinkImage link) {
      Main.this.saved= false;
      if (Main.this.graph != null && Main.this.graph.isHighlighting()
          && ! Main.this.duringLoad)
        Main.this.graph.highlightCrossingsAndOverlaps(Main.this.graph.isHighlighting());
      super.afterAny(link);
    }
  };

  /**
   * Builds a one-item popup whose Reroute entry hands the clicked link to a RerouteInteractor.
   */
  JPopupMenu createLinkMenu() {
    ActionListener actionListener = new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        JMenuItem m = (JMenuItem) e.getSource();
        // The popup context gives the graphic the menu was opened on.
        IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext(m);
        IlvGraphic graphic = context.getGraphic();

        if (m.getText().equals("Reroute")) {
          // RerouteInteractor gets the active interactor, is installed, and only then gets the
          // link.
          RerouteInteractor r = new RerouteInteractor(mgrview.getInteractor());
          mgrview.setInteractor(r);
          r.setLink((IlvLinkImage) graphic);
        }

      }
    };

    IlvSimplePopupMenu menu = new IlvSimplePopupMenu("Menu", "Reroute", null,
        actionListener) {
      // Before the menu shows, the selection is reduced to the clicked link, so selectionListener
      // draws that link thick.
      protected void beforeDisplay(IlvPopupMenuContext context) {
        super.beforeDisplay(context);
        IlvGraphic graphic = context.getGraphic();
        // The graphic's bag is taken to be a manager, which holds for links added to the grapher.
        IlvManager manager = (IlvManager) graphic.getGraphicBag();
        manager.deSelectAll(true);
        manager.setSelected(graphic, true, true);
      }
    };

    return menu;
  }

  // === main method ============================================================
  public static void main(String[] arg) {

    // isApplet is cleared before init, so the menus include Print and Exit.
    Main applet = new Main();
    applet.isApplet = false;
    applet.init();

    // The splash is shown only when splash.gif is found next to the class.
    URL splashImage= Main.class.getResource("splash.gif");
    JFrame frame = new JFrame("GD2009 Challenge");

    if (splashImage != null) {
      SplashScreen splash= new SplashScreen(frame, splashImage);
      splash.start();
    }

    // Closing the window exits at once; the unsaved-changes question belongs to the Exit command
    // only.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(600,600);
    frame.getContentPane().add(applet);
    frame.setVisible(true);
  }

  // ============================================================================

  //============================================= Testing of all results =======

  private void checkAllResults(String dirname) {
    // Expects one subdirectory whose path contains "reference" and one subdirectory per set of
    // results; a picked file is replaced by its directory.
    File dir = new File(dirname);
    if (!dir.isDirectory())
      dir = dir.getParentFile();
    System.err.println("Checking in directory "+ dir.getPath());
    File [] subdirs = dir.listFiles();
    // When several entries match, the last one listed is used.
    File referenceDir = null;
    for (int i=0; i < subdirs.length; i++) {
      if (subdirs[i].isDirectory() && subdirs[i].getPath().contains("reference"))
        referenceDir = subdirs[i];
    }
    if (referenceDir == null) {
      System.err.println("No reference directory");
      return;
    }
    File [] referenceFiles = referenceDir.listFiles();
    int numDirs = subdirs.length;
    int numFiles = referenceFiles.length;

    System.err.println("Reference directory is "+ referenceDir.getPath());
    // results[dir][file] starts at Integer.MAX_VALUE, meaning no valid layout; rows for the
    // reference directory and plain files keep that value.
    int [][] results = new int[numDirs][numFiles];
    for (int i=0; i < numFiles; i++)
      for (int j=0; j < numDirs; j++)
        results[j][i] = Integer.MAX_VALUE;
    for (int i=0; i < numDirs; i++)
      if (subdirs[i].isDirectory() && subdirs[i] != referenceDir)
        checkFilesInDir(subdirs[i], referenceFiles, results[i]);
    // For each reference file, best is the smallest positive longest edge any directory reached.
    int [] best = new int[numFiles];
    for (int i=0; i < numFiles; i++) {
      best[i] = Integer.MAX_VALUE;
      for (int j=0; j < numDirs; j++)
        if (results[j][i] > 0 && results[j][i] < best[i])
          best[i] = results[j][i];
    }
    System.err.println("======================================");
    for (int i=0; i < numDirs; i++) {
      float sumScore = 0f;
      if (subdirs[i].isDirectory() && subdirs[i] != referenceDir) {
        System.err.println("Score for "+ subdirs[i].getPath());
        for (int j=0; j < numFiles; j++)
          if (best[j] == Integer.MAX_VALUE)
            System.err.println("File "+ j + " was not handled by anyone");
          else if (results[i][j] == Integer.MAX_VALUE)
            System.err.println("File "+ j + " was incorrect");
          else {
            // The best result gets 1.0 and others less: best 6 and own 8 give 0.75; files with no
            // valid layout add nothing to the sum.
            float score = ((float) best[j]) / results[i][j];
            sumScore += score;
            System.err.println("File "+ j + " : "+ score);
          }
        System.err.println("Summary score: " + sumScore);
      }
    }
  }

  /**
   * Matches each file to a reference index, checks it for orthogonality, node, bend and edge
   * overlaps, then crossings, and reports only the first failure. A file that passes every check
   * keeps the smaller longest edge, so duplicates for one index keep their best.
   */
  private void checkFilesInDir(File subdir, File[] refFiles, int[] results) {
    System.err.println("Check files in directory "+ subdir.getPath());
    File [] files = subdir.listFiles();
    for (int i=0; i < files.length; i++) if (! files[i].isDirectory()) {
      int index = getIndex(files[i], refFiles);
      if (index < 0)
        System.err.println("File "+ files[i].getPath()+ " is not found among the ref");
      else {
        System.err.println("File "+ files[i].getPath());
        System.err.println("    Reference index "+ index);
        // Each file is read into a fresh grapher, apart from the view's grapher.
        IlvGrapher grapher = new IlvGrapher();
        Parser parser = new Parser(grapher);
        Graph graph1 = null;
        try {
          parser.read(files[i].getPath());
          graph1 = parser.getGraph();
        } catch (IOException ex) {
          System.err.println("Cannot read file '" + files[i].getPath() + "'");
        }
        if( graph1 == null) {
          // read failure was already reported above
        }
        else if ( ! graph1.isOrthogonal())
          System.err.println("    Is not orthogonal");
        else if( graph1.hasNodeOverlaps())
          System.err.println("    Has node overlaps");
        else if( graph1.hasBendOverlaps())
          System.err.println("    Has bend overlaps");
        else if( graph1.hasEdgeOverlaps())
          System.err.println("    Has edge overlaps");
        else if (graph1.getCrossings() > 0)
          System.err.println("    Has crossings");
        else {
          int longest = graph1.getLongestEdge(false);
          if (longest < results[index])
            results[index] = longest;
          System.err.println("    Longest edge: "+ longest);
        }
      }
    }
    System.err.println("Result for this directory:");
    for (int i=0; i < results.length; i++)
      System.err.print("  "+ results[i]);
    System.err.println("");
  }

  /**
   * Returns the index of the first reference graph isomorphic to the file, or -1 when the file
   * cannot be read or nothing matches. All reference files are parsed again on every call.
   */
  private int getIndex(File file, File[] refFiles) {
    IlvGrapher grapher = new IlvGrapher();
    Parser parser = new Parser(grapher);
    Graph graph1 = null;
    try {
      parser.read(file.getPath());
      graph1 = parser.getGraph();
    } catch (IOException ex) {
      System.err.println("Cannot read file '" + file.getPath() + "'");
    }
    if (graph1 == null)
      return -1;
    for (int i=0; i < refFiles.length; i++) {
      grapher = new IlvGrapher();
      parser = new Parser(grapher);
      Graph graph2 = null;
      try {
        parser.read(refFiles[i].getPath());
        graph2 = parser.getGraph();
      } catch (IOException ex) {
        System.err.println("Cannot read file '" + refFiles[i].getPath() + "'");
      }
      if (graph2 != null) {
        // The file's graph is passed in, the same way the Compare command passes the current
        // graph.
        String msg = graph2.checkIsomorph(graph1, true);
        if (msg == null)
          return i;
      }
    }
    return -1;
  }
} // Main
// EOF

// =============================================================================
