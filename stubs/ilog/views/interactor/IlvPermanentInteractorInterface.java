// Stand-in for JViews' IlvPermanentInteractorInterface: an interactor that may stay active after its job.
package ilog.views.interactor;

public interface IlvPermanentInteractorInterface {
  boolean isPermanent();

  void setPermanent(boolean permanent);
}
