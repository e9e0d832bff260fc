// Stand-in for JViews' IlvScrollRightAccelerator: scrolls the view right by a step.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;

public class IlvScrollRightAccelerator extends IlvAccelerator {
  public IlvScrollRightAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.translate(-40, 0, true);
    return true;
  }
}
