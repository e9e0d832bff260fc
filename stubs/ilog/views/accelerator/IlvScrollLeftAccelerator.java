// Stand-in for JViews' IlvScrollLeftAccelerator: scrolls the view left by a step.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;

public class IlvScrollLeftAccelerator extends IlvAccelerator {
  public IlvScrollLeftAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.translate(40, 0, true);
    return true;
  }
}
