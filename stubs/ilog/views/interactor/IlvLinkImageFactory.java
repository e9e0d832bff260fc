// Stand-in for JViews' IlvLinkImageFactory: makes the link of an IlvMakeLinkInteractor.
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;

public interface IlvLinkImageFactory {
  IlvLinkImage createObject(IlvGraphic from, IlvGraphic to, IlvPoint[] points, boolean oriented);

  Class getLinkImageClass();
}
