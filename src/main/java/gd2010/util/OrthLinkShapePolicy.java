package gd2010.util;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;

import java.util.ArrayList;

/**
 * Link shape policy that keeps every segment of a link horizontal or vertical.
 * The ends are judged at the centres of the end nodes: the bend next to an end
 * is moved so that it lines up with that end again, and a straight link whose
 * ends no longer line up gets one corner at (from x, to y).
 */
public class OrthLinkShapePolicy implements IlvLinkShapePolicy {

  public void afterAny(IlvLinkImage link) {
    IlvPoint s = center(link.getFrom());
    IlvPoint e = center(link.getTo());
    IlvPoint[] pts = link.getLinkPoints(null);
    ArrayList b = new ArrayList();
    for (int i = 1; i < pts.length - 1; i++)
      b.add(pts[i]);
    int m = b.size();
    boolean changed = false;

    if (m == 1) {
      IlvPoint p = (IlvPoint) b.get(0);
      boolean onS = p.x == s.x || p.y == s.y;
      boolean onE = p.x == e.x || p.y == e.y;
      if (onS && !onE) {
        turnTowards(p, s, e);
        changed = true;
      } else if (onE && !onS) {
        turnTowards(p, e, s);
        changed = true;
      } else
        changed = lineUp(p, p, s);
    } else if (m > 1) {
      changed |= lineUp((IlvPoint) b.get(0), (IlvPoint) b.get(1), s);
      changed |= lineUp((IlvPoint) b.get(m - 1), (IlvPoint) b.get(m - 2), e);
    }

    // Any segment that is still oblique gets a corner.
    b.add(0, s);
    b.add(e);
    for (int i = 1; i < b.size(); i++) {
      IlvPoint p = (IlvPoint) b.get(i - 1);
      IlvPoint q = (IlvPoint) b.get(i);
      if (p.x != q.x && p.y != q.y) {
        b.add(i, new IlvPoint(p.x, q.y));
        changed = true;
      }
    }
    if (changed) {
      IlvPoint[] r = (IlvPoint[]) b.subList(1, b.size() - 1).toArray(new IlvPoint[0]);
      link.setIntermediateLinkPoints(r, 0, r.length);
    }
  }

  // p lines up with a; move it along that line until it lines up with b too
  private static void turnTowards(IlvPoint p, IlvPoint a, IlvPoint b) {
    if (p.x == a.x)
      p.y = b.y;
    else
      p.x = b.x;
  }

  // Moves bend p so that it lines up with end again, keeping the direction
  // of its segment to the next bend q.
  private static boolean lineUp(IlvPoint p, IlvPoint q, IlvPoint end) {
    if (p.x == end.x || p.y == end.y)
      return false;
    if (p.x == q.x && p.y != q.y)
      p.y = end.y;
    else if (p.y == q.y && p.x != q.x)
      p.x = end.x;
    else if (Math.abs(p.x - end.x) < Math.abs(p.y - end.y))
      p.x = end.x;
    else
      p.y = end.y;
    return true;
  }

  private static IlvPoint center(IlvGraphic g) {
    IlvRect r = g.boundingBox();
    return new IlvPoint(r.x + .5f * r.width, r.y + .5f * r.height);
  }
}
