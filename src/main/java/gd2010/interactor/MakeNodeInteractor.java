package gd2010.interactor;

import gd2010.Graph;
import gd2010.Main;
import gd2010.Node;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicUtil;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.interactor.IlvPermanentInteractorInterface;
import ilog.views.linkconnector.IlvClippingLinkConnector;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Interactor used to create a new node on a mouse click.
 */
public class MakeNodeInteractor extends IlvManagerViewInteractor 
                       implements IlvPermanentInteractorInterface, InteractorWithIcon {

	/**
	 * The node to create.
	 */
  private IlvGraphic sample;
  /**
   * To remeber the old cursor
   */
  private Cursor oldCursor;
  /**
   * The node cursor
   */
  private Cursor cursor;

  /**
   * To set whether permanent
   */
  private boolean permanent;

	/**
	 * Constructor.
	 * @param sampleNode the node to create.
	 */
  public MakeNodeInteractor(IlvGraphic sampleNode) {
    sample = sampleNode;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    //create cursor
    Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(32, 32);
    Image cursorImage = createCursorImage(d);
    // Hot spot (3,3) is the centre of the cross that createCursorImage draws; the cursor name
    // carries the sample's class.
    cursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage,new Point(3,3),"MakeNodeCursor"+sample.getClass().getName());
  }

  public Cursor getCursor(){
    return cursor;
  }

  /**
   * Draws the sample node into a transparent image of the given size.
   */
  public Image getIconImage(int width, int height) {
		// Create an ARGB image.
		BufferedImage image = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();

		IlvGraphicUtil.StartAntiAliasing(g);

		AffineTransform ot = g.getTransform();
        Composite c = g.getComposite();
		// Clear sets every pixel, alpha included, to zero, so the icon background is transparent.
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, width, height);
		g.setComposite(c);

		// Fit the sample graphic into the image, keeping its aspect ratio.

		IlvTransformer t = new IlvTransformer();

		IlvRect rect1 = new IlvRect(0.0f, 0.0f, width, height);
        IlvRect rect2 = sample.boundingBox();
        // Example: a 40x20 sample in an 18x18 icon has aspect 2, so the width stays 18 and the
        // height becomes 9.
        double aspect = rect2.width / rect2.height;
        rect1.width = (float)Math.min(rect1.width, rect1.height*aspect);
        rect1.height = (float)Math.min(rect1.height, rect1.width/aspect);
		IlvTransformer.computeTransformer(rect2, rect1, t);
		// Matrix terms go in AffineTransform's m00, m10, m01, m11, m02, m12 order; the sample is
		// then drawn with an identity transformer.
		AffineTransform at = new AffineTransform
			(t.getx11(), t.getx21(), t.getx12(),
			 t.getx22(), t.getx0(), t.gety0());
		g.setTransform(at);
		sample.draw(g, new IlvTransformer());
		g.setTransform(ot);

		IlvGraphicUtil.StopAntiAliasing(g);

		g.dispose();

		return image;
  }

	/**
	 * To create the cursor image.
	 * @param d
	 * @return the cursor image
	 */
  private Image createCursorImage(Dimension d) {
		// Create an ARGB image.
		BufferedImage image = new BufferedImage(d.width, d.height,
				BufferedImage.TYPE_INT_ARGB);
		// The icon is 12 pixels smaller and drawn at offset 6, leaving a 6-pixel margin; a 32x32
		// cursor holds a 20x20 picture.
		Image image2 = getIconImage(d.width-12, d.height-12);

		// Draw a little picture of the node with a small cross at
		// the top left marking the hot spot.

		Graphics2D g = image.createGraphics();

		// Draw the image
		g.drawImage(image2, 6, 6, null);

		g.setPaint(Color.black);
		g.drawLine(3, 0, 3, 6);
		g.drawLine(0, 3, 6, 3);
		
		g.dispose();

		return image;
	}

  /**
   * {@inheritDoc}
   */
  public final boolean isPermanent() {
    return permanent;
  }

  /**
   * {@inheritDoc}
   */
  public void setPermanent(boolean p) {
    permanent=p;
  }

  protected void attach(IlvManagerView v) {
    super.attach(v);
    // Saved here and put back in detach.
    oldCursor = v.getCursor();
    if(getCursor()!=null)
      v.setCursor(getCursor());
  }
  /**
   * {@inheritDoc}
   */
  protected void detach() {
    if(oldCursor != null)
    	getManagerView().setCursor(oldCursor);
    oldCursor = null;
    super.detach();
  }
  /**
   * {@inheritDoc}
   */
  protected void processMouseEvent (MouseEvent e) {
	int id = e.getID();
    switch(id){
    	case MouseEvent.MOUSE_PRESSED:
    		createNode(e.getX(), e.getY());
    		break;
  	}
  }

  /**
   * Utility method to create a new node on a mouse click. The node is
   * created at the mouse position with its center at the mouse location.
   */
  protected void createNode(int x, int y) {
    IlvManagerView view = getManagerView();
    if(view == null) return;
    IlvManager manager = view.getManager();
    if (manager == null) return;
    IlvPoint p = new IlvPoint(x, y);
    // Walk up the containers of the object under the click to the innermost grapher; without one,
    // the top manager is used, and it must be an IlvGrapher.
    IlvGraphic obj = manager.getObject(p, view, true);
    // Find the right grapher.
    IlvGrapher grapher = (IlvGrapher)manager;
    while (obj != null) {
    	if (obj instanceof IlvGrapher) {
    		grapher = (IlvGrapher)obj;
    		break;
    	}
    	obj = (IlvGraphic)obj.getGraphicBag();
    }    
    IlvGraphic node = sample.copy();
    IlvRect rect = node.boundingBox();
    IlvTransformer t = grapher.getDrawingTransformer(view);
    // Maps the click from view to grapher coordinates; the half-size offset then centres the node
    // on it.
    t.inverse (p);
    node.move(p.x - 0.5f * rect.width,
		              p.y - 0.5f * rect.height);
    IlvClippingLinkConnector lc = new IlvClippingLinkConnector(node);
    lc.setConnectionPointMoveAllowed(false);
    grapher.addNode(node, 2, true);
    
  	// Linked to the graphic before positions are synced; without a model graph the node exists
  	// only as a graphic.
  	Node modelNode = new Node(0,0);
  	Graph modelGraph = Main.instance.graph;
  	if(modelGraph!=null){
  		modelGraph.addNode(modelNode);
  		modelNode.setGraphic(node);
  		modelGraph.refreshPosition(modelNode);
      modelGraph.updatePosition(modelNode);
  	}
  	
  	// A non-permanent interactor creates one node and then removes itself.
  	if(!permanent)
  		view.popInteractor();
  }
}
