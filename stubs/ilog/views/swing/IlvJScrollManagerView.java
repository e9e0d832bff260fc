// Stand-in for JViews' IlvJScrollManagerView: scroll bars over the drawing's extent around a manager view.
package ilog.views.swing;

import ilog.views.IlvManagerView;
import ilog.views.IlvRect;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

public class IlvJScrollManagerView extends JPanel {
  private final IlvManagerView view;
  private final JScrollBar hbar = new JScrollBar(JScrollBar.HORIZONTAL);
  private final JScrollBar vbar = new JScrollBar(JScrollBar.VERTICAL);
  private MouseWheelListener wheel;
  private boolean updating;

  public IlvJScrollManagerView(IlvManagerView view) {
    super(new BorderLayout());
    this.view = view;
    add(view, BorderLayout.CENTER);
    add(hbar, BorderLayout.SOUTH);
    add(vbar, BorderLayout.EAST);
    hbar.setUnitIncrement(30);
    vbar.setUnitIncrement(30);
    // a moved scroll bar scrolls the view by the same amount
    hbar.addAdjustmentListener(e -> scrollTo(hbar, e.getValue()));
    vbar.addAdjustmentListener(e -> scrollTo(vbar, e.getValue()));
    view.addPropertyChangeListener("transformer", e -> updateBars());
    view.getManager().addManagerContentChangedListener(e -> updateBars());
    view.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) { updateBars(); }
    });
  }

  private int hValue, vValue;

  private void scrollTo(JScrollBar bar, int value) {
    if (updating)
      return;
    if (bar == hbar) {
      view.translate(hValue - value, 0, true);
    } else {
      view.translate(0, vValue - value, true);
    }
  }

  /** The bars span the drawing's box and the visible area, both in view pixels. */
  private void updateBars() {
    IlvRect r = view.getManager().boundingBox(view.getTransformer());
    if (r.isEmpty())
      r = new IlvRect();
    r.add(new IlvRect(0, 0, view.getWidth(), view.getHeight()));
    updating = true;
    hValue = Math.round(-r.x);
    vValue = Math.round(-r.y);
    hbar.setValues(hValue, view.getWidth(), 0, (int) Math.ceil(r.width));
    vbar.setValues(vValue, view.getHeight(), 0, (int) Math.ceil(r.height));
    hbar.setBlockIncrement(Math.max(1, view.getWidth() - 30));
    vbar.setBlockIncrement(Math.max(1, view.getHeight() - 30));
    updating = false;
  }

  /** With wheel scrolling on, the plain mouse wheel scrolls the view. */
  public void setWheelScrollingEnabled(boolean enabled) {
    if (enabled && wheel == null) {
      wheel = (MouseWheelEvent e) -> {
        if (e.isShiftDown())
          view.translate(-30 * e.getWheelRotation(), 0, true);
        else
          view.translate(0, -30 * e.getWheelRotation(), true);
      };
      view.addMouseWheelListener(wheel);
    } else if (!enabled && wheel != null) {
      view.removeMouseWheelListener(wheel);
      wheel = null;
    }
  }
}
