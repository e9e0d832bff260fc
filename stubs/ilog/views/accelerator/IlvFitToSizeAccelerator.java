// Stand-in for JViews' IlvFitToSizeAccelerator: fits the whole drawing into the view.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;

public class IlvFitToSizeAccelerator extends IlvAccelerator {
  public IlvFitToSizeAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.fitTransformerToContent();
    return true;
  }
}
