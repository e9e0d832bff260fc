// Stand-in for JViews' ManagerSelectionChangedEvent: a graphic was selected (type 1) or deselected.
package ilog.views.event;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

import java.util.EventObject;

public class ManagerSelectionChangedEvent extends EventObject {
  public static final int SELECTED = 1;
  public static final int DESELECTED = 2;
  private final IlvGraphic graphic;
  private final int type;

  public ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic, int type) {
    super(manager);
    this.graphic = graphic;
    this.type = type;
  }

  public IlvManager getManager() { return (IlvManager) getSource(); }
  public IlvGraphic getGraphic() { return graphic; }
  public int getType() { return type; }
}
