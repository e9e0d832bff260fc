// Stand-in for JViews' IlvPolyPointsSelection: a handle on each point of a poly-points graphic.
package ilog.views;

public class IlvPolyPointsSelection extends IlvHandlesSelection {
  public IlvPolyPointsSelection(IlvGraphic object) {
    super(object);
  }

  public IlvPolyPointsInterface getPolyPoints() {
    return (IlvPolyPointsInterface) getObject();
  }

  protected IlvPoint[] getHandles(IlvTransformer t) {
    IlvPolyPointsInterface o = getPolyPoints();
    IlvPoint[] h = new IlvPoint[o.getPointsCardinal()];
    for (int i = 0; i < h.length; i++)
      h[i] = o.getPointAt(i, t);
    return h;
  }

  public boolean isClosedMode() {
    return false;
  }
}
