// Stand-in for JViews' InteractorChangedEvent: a view's interactor was replaced.
package ilog.views.event;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;

import java.util.EventObject;

public class InteractorChangedEvent extends EventObject {
  private final IlvManagerViewInteractor oldValue, newValue;

  public InteractorChangedEvent(IlvManagerView view, IlvManagerViewInteractor oldValue,
                                IlvManagerViewInteractor newValue) {
    super(view);
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public IlvManagerViewInteractor getOldValue() { return oldValue; }
  public IlvManagerViewInteractor getNewValue() { return newValue; }
}
