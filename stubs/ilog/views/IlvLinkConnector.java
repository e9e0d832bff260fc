// Stand-in for JViews' IlvLinkConnector: decides where the links of a node connect to it.
package ilog.views;

import java.awt.Graphics;

public abstract class IlvLinkConnector {
  protected final IlvGraphic node;

  protected IlvLinkConnector(IlvGraphic node) {
    this.node = node;
    node.connector = this;
  }

  /** The connector of the link's from node (origin) or to node, or null. */
  public static IlvLinkConnector Get(IlvLinkImage link, boolean origin) {
    return (origin ? link.getFrom() : link.getTo()).connector;
  }

  /** The connector of a node graphic, or null. */
  public static IlvLinkConnector GetNodeConnector(IlvGraphic node) {
    return node.connector;
  }

  /** Where a link from the node's centre towards neighbour (manager coordinates) connects. */
  public abstract IlvPoint getConnectionPoint(IlvPoint center, IlvPoint neighbour);

  /** This stand-in's connectors have no ghost of their own. */
  public boolean supportsDrawGhost() {
    return false;
  }

  public void drawGhost(Graphics g, IlvTransformer t, IlvGraphic from, IlvGraphic to,
                        IlvLinkImage link, boolean origin) {
  }

  public IlvRect getGhostBoundingBox(IlvTransformer t) {
    return null;
  }
}
