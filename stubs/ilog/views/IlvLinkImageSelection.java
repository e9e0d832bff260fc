// Stand-in for JViews' IlvLinkImageSelection: a link's selection, edited by the default object interactor.
package ilog.views;

public class IlvLinkImageSelection extends IlvPolyPointsSelection {
  private static String defaultInteractor;
  private IlvObjectInteractor interactor;

  public IlvLinkImageSelection(IlvLinkImage link) {
    super(link);
  }

  /** Names the class of the object interactor that edits link selections. */
  public static void SetDefaultInteractor(String className) {
    defaultInteractor = className;
  }

  public IlvObjectInteractor getObjectInteractor() {
    if (interactor == null && defaultInteractor != null) {
      try {
        interactor = (IlvObjectInteractor) Class.forName(defaultInteractor)
            .getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create " + defaultInteractor, e);
      }
    }
    return interactor;
  }
}
