// Stand-in for JViews' IlvScrollDownAccelerator: scrolls the view down by a step.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;

public class IlvScrollDownAccelerator extends IlvAccelerator {
  public IlvScrollDownAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.translate(0, -40, true);
    return true;
  }
}
