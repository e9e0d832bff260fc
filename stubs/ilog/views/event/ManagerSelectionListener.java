// Stand-in for JViews' ManagerSelectionListener: told of a ManagerSelectionChangedEvent.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerSelectionListener extends EventListener {
  void selectionChanged(ManagerSelectionChangedEvent event);
}
