// Stand-in for JViews' IlvGrapher: a manager of nodes and the links between them.
package ilog.views;

import java.util.ArrayList;

public class IlvGrapher extends IlvManager {
  private final ArrayList<IlvGraphic> nodes = new ArrayList<>();
  private final ArrayList<IlvLinkImage> links = new ArrayList<>();

  public void addNode(IlvGraphic node, int layer, boolean redraw) {
    nodes.add(node);
    addObject(node, layer, redraw);
  }

  public void addLink(IlvLinkImage link, int layer, boolean redraw) {
    links.add(link);
    addObject(link, layer, redraw);
  }

  public boolean isNode(IlvGraphic g) {
    return nodes.contains(g);
  }

  /** A removed node takes its links along. */
  public void removeObject(IlvGraphic g, boolean redraw) {
    if (nodes.remove(g))
      for (IlvLinkImage l : new ArrayList<>(links))
        if (l.getFrom() == g || l.getTo() == g)
          removeObject(l, redraw);
    links.remove(g);
    super.removeObject(g, redraw);
  }

  public void deleteAll(boolean redraw) {
    nodes.clear();
    links.clear();
    super.deleteAll(redraw);
  }

  /** The links of a moved node follow it. */
  protected void objectChanged(IlvGraphic g) {
    if (nodes.contains(g))
      for (IlvLinkImage l : links)
        if (l.getFrom() == g || l.getTo() == g)
          l.shapeChanged();
  }
}
