// Stand-in for JViews' IlvUnresizeableDrawSelection: handles on the corners of the object's box.
package ilog.views;

public class IlvUnresizeableDrawSelection extends IlvHandlesSelection {
  public IlvUnresizeableDrawSelection(IlvGraphic object) {
    super(object);
  }

  protected IlvPoint[] getHandles(IlvTransformer t) {
    IlvRect r = getObject().boundingBox(t);
    return new IlvPoint[] {new IlvPoint(r.x, r.y), new IlvPoint(r.x + r.width, r.y),
        new IlvPoint(r.x + r.width, r.y + r.height), new IlvPoint(r.x, r.y + r.height)};
  }
}
