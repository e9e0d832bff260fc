// Stand-in for JViews' IlvDeleteSelectionAccelerator: deletes the selected graphics.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;

public class IlvDeleteSelectionAccelerator extends IlvAccelerator {
  public IlvDeleteSelectionAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.getManager().deleteSelections(true);
    return true;
  }
}
