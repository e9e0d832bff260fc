// Stand-in for JViews' IlvJManagerViewControlBar: a tool bar with a select and a zoom button for a view.
package ilog.views.swing;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.event.InteractorChangedEvent;
import ilog.views.event.InteractorListener;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.interactor.IlvZoomViewInteractor;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class IlvJManagerViewControlBar extends JToolBar {
  private final IlvSelectInteractor select = new IlvSelectInteractor();
  private final IlvZoomViewInteractor zoom = new IlvZoomViewInteractor();
  private final JToggleButton selectButton = new JToggleButton("Select");
  private final JToggleButton zoomButton = new JToggleButton("Zoom");
  private IlvManagerView view;

  public IlvJManagerViewControlBar() {
    selectButton.setToolTipText("Select and move");
    zoomButton.setToolTipText("Zoom onto a rectangle");
    selectButton.addActionListener(e -> activate(select));
    zoomButton.addActionListener(e -> activate(zoom));
    // Only select and zoom buttons exist in this stub; the JViews control bar also has further
    // zoom and pan buttons.
    add(selectButton);
    add(zoomButton);
  }

  private void activate(IlvManagerViewInteractor x) {
    if (view != null)
      view.setInteractor(x);
    showCurrent();
  }

  private void showCurrent() {
    IlvManagerViewInteractor x = view == null ? null : view.getInteractor();
    selectButton.setSelected(x == select);
    zoomButton.setSelected(x == zoom);
  }

  public void setView(IlvManagerView v) {
    view = v;
    v.addInteractorListener(new InteractorListener() {
      public void interactorChanged(InteractorChangedEvent event) {
        showCurrent();
      }
    });
    showCurrent();
  }

  public IlvManagerViewInteractor getSelectInteractor() {
    return select;
  }

  public IlvManagerViewInteractor getZoomViewInteractor() {
    return zoom;
  }
}
