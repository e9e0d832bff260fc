// Stand-in for JViews' InteractorListener: told of a InteractorChangedEvent.
package ilog.views.event;

import java.util.EventListener;

public interface InteractorListener extends EventListener {
  void interactorChanged(InteractorChangedEvent event);
}
