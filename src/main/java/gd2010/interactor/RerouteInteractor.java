/*
 * Lets the user redraw the bend points of one polyline link as a path of horizontal and vertical
 * segments. setLink hides the real link and builds a blue ghost copy whose last intermediate point
 * follows the mouse; each left press fixes that point and starts a new one, and any other button
 * removes the last fixed point. A double click or Enter writes the ghost's intermediate points
 * back to the link. Escape discards them. Every ghost change is wrapped in invalidateGhost before
 * and validateGhost after, so the old and new ghost areas are repainted. On detach the previous
 * interactor is reinstalled.
 */
package gd2010.interactor;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvPolylineLinkImage;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Interactor used to reroute a link.
 */
public class RerouteInteractor 
  extends IlvManagerViewInteractor {

  /**
   * ghost is non-null only while a link is being edited; p is a scratch point reused by the mouse
   * handlers.
   */
  IlvLinkImage currentLink, ghost;
  IlvPoint p = new IlvPoint();
  IlvManagerViewInteractor previous;

  /**
   * Constructor.
   * @param previous the previous interactor or null.
   */
  public RerouteInteractor(IlvManagerViewInteractor previous) {
    // Key events are enabled as well, for Escape, Enter and the scroll keys.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    setXORGhost(false);
    this.previous = previous;
  }
  /**
   * Changes the link to reroute.
   * @param link the new link to reroute.
   */
  public void setLink(IlvLinkImage link) {
      setLink(link, true);
  }

  /**
   * transferResult selects whether the ghost's shape is committed to the old link before it is
   * made visible again; the new link must be an IlvPolylineLinkImage because of the cast below.
   */
  private void setLink(IlvLinkImage link, boolean transferResult) {
    if (currentLink != null) {
      invalidateGhost();
      final IlvManager manager = (IlvManager)currentLink.getGraphicBag();
      if (ghost != null && transferResult) {
        // Apply the new poly-points to the current link.
        final IlvPoint[] pts = ghost.getLinkPoints(null);
        // Only points 1 to length-2 are copied, so the link's own end points stay attached to its
        // nodes.
        manager.applyToObject
          (currentLink,
           new IlvApplyObject() {
             public void apply(IlvGraphic g, Object arg) {
               IlvLinkImage l = (IlvLinkImage)g;
               l.setIntermediateLinkPoints(pts, 1, pts.length-2);
             }
           },
           null, true);
      }
      manager.setVisible(currentLink, true, true);
      ghost = null;
      validateGhost();
    }
    currentLink = link;
    if (currentLink != null) {
      IlvManager manager = (IlvManager)currentLink.getGraphicBag();
      manager.setVisible(currentLink, false, true);
      ghost = new IlvPolylineLinkImage((IlvPolylineLinkImage)currentLink);
      IlvPoint[] pts = currentLink.getLinkPoints(null);
      int n = pts.length-1;
      pts[0].x = 30*Math.round(pts[0].x/30.0f);
      pts[0].y = 30*Math.round(pts[0].y/30.0f);
      pts[n].x = 30*Math.round(pts[n].x/30.0f);
      pts[n].y = 30*Math.round(pts[n].y/30.0f);
      // The single starting bend takes the start's x and the end's y, both snapped to multiples of
      // 30; e.g. ends (47,10) and (100,95) snap to (60,0) and (90,90), giving the bend (60,90).
      pts[0] = new IlvPoint(pts[0].x, pts[n].y);
      ghost.setIntermediateLinkPoints(pts, 0, 1);
      ghost.setForeground(Color.blue);
      ghost.setLineWidth(5.0f);
      validateGhost();
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void detach() {
    // The view is read before super.detach so the previous interactor can still be set on it;
    // passing false throws away the ghost's edits.
    IlvManagerView view = getManagerView();
    setLink(null, false);
    super.detach();
    if (previous != null && view != null) {
      view.setInteractor(previous);
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void drawGhost(Graphics g) {
    if (ghost != null) {    	
      ghost.draw(g, getManagerView().getTransformer());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void processMouseEvent(MouseEvent mev) {
    super.processMouseEvent(mev);
    if (ghost != null) {
      // Commits like Enter but also straightens the path; setLink(null, true) clears ghost, so the
      // press handling below is skipped.
      if (mev.getID() == MouseEvent.MOUSE_CLICKED &&
	  mev.getClickCount() > 1) {
	invalidateGhost();
	removeLastPoint(true);
    ensureOrthogonal();
	validateGhost();
	setLink(null, true);       
	detach();
      }
    }
    if (ghost != null) {
      if (mev.getID() == MouseEvent.MOUSE_PRESSED) {
	invalidateGhost();
	int n = ghost.getPointsCardinal();
	if (mev.getButton() == MouseEvent.BUTTON1) {
	  // Add a new intermediate point
	  IlvTransformer t = getManagerView().getTransformer();
	  p.setLocation(mev.getX(), mev.getY());
      getManagerView().snapToGrid(p);
	  ensureVisible(p);
	  t.inverse(p);
      // Index n-2 is the floating bend just before the end point.
      int index = n - 2;
      adjustPoint(p, index);
	  // A press that lands on the last fixed bend adds nothing; otherwise the floating bend is
	  // pinned at p and a copy is inserted, which becomes the new floating bend.
	  if (!p.equals(ghost.getPointAt(index - 1, null))) {
	    ghost.movePoint(index, p.x, p.y, t);
	    ghost.insertPoint(index, p.x, p.y, t);
	  }
	}
	else {
	  // With false, the last bend of the ghost is never removed.
	  removeLastPoint(false);
	}
	validateGhost();
      }
    }
  }
  /**
   * {@inheritDoc}
   */
  protected void processMouseMotionEvent(MouseEvent mev) {
    super.processMouseMotionEvent(mev);
    if (ghost != null) {
      invalidateGhost();
      p.setLocation(mev.getX(), mev.getY());
      getManagerView().snapToGrid(p);
      ensureVisible(p);
      getManagerView().getTransformer().inverse(p);
      int index = ghost.getPointsCardinal() - 2;
      adjustPoint(p, index);
      ghost.movePoint(index, p.x, p.y, getManagerView().getTransformer());
      validateGhost();
    }
  }

  /**
   * Constrains p so the segment into bend index is horizontal or vertical, alternating with the
   * segment before it; compared points are rounded to multiples of 30.
   */
  private void adjustPoint(IlvPoint p, int index) {
    if (index <= 1) {
      IlvPoint s = ghost.getPointAt(0, null);
      s.x = 30*Math.round(s.x/30.0f);
      s.y = 30*Math.round(s.y/30.0f);
      // For the first bend the axis with the smaller offset is locked: start (60,0) and p (70,100)
      // give dx 10 < dy 100, so p becomes (60,100).
      if (Math.abs(p.x - s.x) < Math.abs(p.y - s.y)) {
	p.x = s.x;
      }
      else {
	p.y = s.y;
      }
    }
    else {
      IlvPoint r = ghost.getPointAt(index - 2, null);
      IlvPoint s = ghost.getPointAt(index - 1, null);
      r.x = 30*Math.round(r.x/30.0f);
      r.y = 30*Math.round(r.y/30.0f);
      s.x = 30*Math.round(s.x/30.0f);
      s.y = 30*Math.round(s.y/30.0f);
      // A vertical previous segment forces a horizontal one here, and vice versa.
      if (r.x == s.x) {
	p.y = s.y;
      }
      else {
	p.x = s.x;
      }
    }
  }


  private void removeLastPoint(boolean allowStraight) {
    int n = ghost.getPointsCardinal();
    // allowStraight lets the last bend go, leaving a straight two-point link.
    if (n > 3 || (allowStraight && n == 3)) {
      int index = n - 2;
      ghost.removePoint(index, getManagerView().getTransformer());
    }
  }

  /**
   * {@inheritDoc}
   */
  protected void processKeyEvent(KeyEvent kev) {
    super.processKeyEvent(kev);
    // Escape discards the edits through detach's setLink(null, false).
    if (kev.getKeyCode() == KeyEvent.VK_ESCAPE) {
      detach();
    }
    else if (kev.getKeyCode() == KeyEvent.VK_ENTER) {
      // Enter removes the floating bend and commits without calling ensureOrthogonal.
      invalidateGhost();
      removeLastPoint(true);
      validateGhost();
      setLink(null, true);  
      detach();
    }
    else if (kev.getKeyChar() == ' ') {
      getManagerView().repaint();
    } else if (kev.getKeyCode() == KeyEvent.VK_LEFT || kev.getKeyCode() == KeyEvent.VK_KP_LEFT
        || kev.getKeyChar() == '4') {
			// The arrow and keypad keys scroll the view by 50 in the given direction, repainting
			// the ghost around the move.
			invalidateGhost();
			getManagerView().translate(-50.0f,0.0f,true);
			validateGhost();
    } else if (kev.getKeyCode() == KeyEvent.VK_RIGHT || kev.getKeyCode() == KeyEvent.VK_KP_RIGHT
        || kev.getKeyChar() == '6') {
			invalidateGhost();
			getManagerView().translate(50.0f,0.0f,true);
			validateGhost();
    } else if (kev.getKeyCode() == KeyEvent.VK_UP || kev.getKeyCode() == KeyEvent.VK_KP_UP
        || kev.getKeyChar() == '8') {
			invalidateGhost();
			getManagerView().translate(0.0f,-50.0f,true);
			validateGhost();
    } else if (kev.getKeyCode() == KeyEvent.VK_DOWN || kev.getKeyCode() == KeyEvent.VK_KP_DOWN
        || kev.getKeyChar() == '2') {
			invalidateGhost();
			ghost.setForeground(Color.red);
			getManagerView().translate(0.0f,50.0f,true);
			ghost.setForeground(Color.blue);
			validateGhost();
    }
  }
  private void invalidateGhost() {
    IlvManagerView view = getManagerView();
	if (view == null)
	  return;
    IlvRect invalidRegion = null;
    if (ghost != null)
      invalidRegion = ghost.boundingBox(getTransformer());
    if (invalidRegion != null) {
      view.invalidateRect(invalidRegion);
    }
  }
  /**
   * Invalidates the current ghost area again, then redraws, so areas invalidated before a change
   * and after it are both painted.
   */
  private void validateGhost() {
    invalidateGhost();
    IlvManagerView view = getManagerView();
    if (view == null)
      return;
    view.reDrawViews();
  }

  void ensureOrthogonal() {
	  // This method ensures that the ghost link's points are
	  // in horizontal or vertical alignment, and that its end
	  // points lie on a grid of separation of 30.
	  
	  IlvPoint[] pts = ghost.getLinkPoints(null);
      // n is the index of the end point; a ghost with a single bend is left as it is.
      int n = pts.length-1;
      if(n==2)
    	  return;
  	
  	// Start/end points on grid in 30 intervals
      pts[0].x = 30*Math.round(pts[0].x/30.0f);
      pts[0].y = 30*Math.round(pts[0].y/30.0f);
      pts[n].x = 30*Math.round(pts[n].x/30.0f);
      pts[n].y = 30*Math.round(pts[n].y/30.0f);
  	  	
      // Force the points to stay horizontal or vertical
      boolean lastWasHorizontal = false;
      // A bend that is aligned with neither axis is forced to turn from the previous segment; e.g.
      // (0,0),(0,40),(35,42) with end (90,90) gives (35,40), then the last bend becomes (90,40).
      for(int i=1;i<n;i++){
    	  if(pts[i].x==pts[i-1].x)
    		  lastWasHorizontal = false;
    	  else if(pts[i].y==pts[i-1].y)
    		  lastWasHorizontal = true;
    	  else{
    		  if(lastWasHorizontal)
    			  pts[i].x = pts[i-1].x;
    		  else
    			  pts[i].y = pts[i-1].y;
    		  lastWasHorizontal = !lastWasHorizontal;
    	  }      	  
      }
      // Closes the path so the last segment into the end point is also axis-aligned.
      if(pts[n-1].x!=pts[n].x && pts[n-1].y!=pts[n].y) {
	      if(lastWasHorizontal)
				pts[n-1].x = pts[n].x;
			else
				pts[n-1].y = pts[n].y;
      }
      
      // Remove equal points
      IlvPoint[] qts = new IlvPoint[n-1];
      int j=0;
      for(int i=1;i<n;i++){
    	  if(pts[i].x!=pts[i-1].x || pts[i].y!=pts[i-1].y)
    		  qts[j++] = pts[i];
      }
      // Drops a trailing bend that equals the end point; only intermediate points are written
      // back, so the snapped end values serve only as alignment targets.
      if(j>0 && qts[j-1].x==pts[n].x && qts[j-1].y==pts[n].y)
    	  j--;
      
      // Apply modification
  	if(j>0)
  		ghost.setIntermediateLinkPoints(qts, 0, j);
  }
}
