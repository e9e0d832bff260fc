// Stand-in for JViews' ManagerContentChangedListener: told of a ManagerContentChangedEvent.
package ilog.views.event;

import java.util.EventListener;

public interface ManagerContentChangedListener extends EventListener {
  void contentsChanged(ManagerContentChangedEvent event);
}
