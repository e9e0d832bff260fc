// Stand-in for JViews' ManagerContentChangedEvent: graphics were added, removed or changed.
package ilog.views.event;

import ilog.views.IlvManager;

import java.util.EventObject;

public class ManagerContentChangedEvent extends EventObject {
  public ManagerContentChangedEvent(IlvManager manager) {
    super(manager);
  }

  public IlvManager getManager() { return (IlvManager) getSource(); }
}
