// Stand-in for JViews' IlvIdentityAccelerator: sets the view to zoom 1, unscrolled.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

public class IlvIdentityAccelerator extends IlvAccelerator {
  public IlvIdentityAccelerator(int type, int keyCode, int modifiers) {
    super(type, keyCode, modifiers);
  }

  protected boolean handleEvent(IlvManagerView view) {
    view.setTransformer(new IlvTransformer());
    return true;
  }
}
