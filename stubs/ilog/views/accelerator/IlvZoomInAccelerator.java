// Stand-in for JViews' IlvZoomInAccelerator: zooms in by 2 around the view's centre.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

public class IlvZoomInAccelerator extends IlvAccelerator {
  public IlvZoomInAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.zoom(new IlvPoint(view.getWidth() / 2f, view.getHeight() / 2f), 2, true);
    return true;
  }
}
