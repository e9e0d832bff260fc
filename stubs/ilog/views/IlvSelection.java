// Stand-in for JViews' IlvSelection: the graphic that marks a selected object.
package ilog.views;

public abstract class IlvSelection extends IlvGraphic {
  private final IlvGraphic object;

  protected IlvSelection(IlvGraphic object) {
    this.object = object;
  }

  public IlvGraphic getObject() {
    return object;
  }

  /** The object interactor that gets the events on this selection, or null. */
  public IlvObjectInteractor getObjectInteractor() {
    return null;
  }

  public void applyTransform(IlvTransformer t) {
  }

  public IlvGraphic copy() {
    throw new UnsupportedOperationException("a selection is not copied");
  }
}
