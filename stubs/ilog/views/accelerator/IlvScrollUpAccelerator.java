// Stand-in for JViews' IlvScrollUpAccelerator: scrolls the view up by a step.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;

public class IlvScrollUpAccelerator extends IlvAccelerator {
  public IlvScrollUpAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.translate(0, 40, true);
    return true;
  }
}
