// Stand-in for JViews' IlvPopupMenuManager: shows a graphic's popup menu on a right click in a registered view.
package ilog.views.swing;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class IlvPopupMenuManager {
  private static final String CONTEXT = "IlvPopupMenuContext";

  public static void registerView(final IlvManagerView view) {
    view.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) { show(e); }
      public void mouseReleased(MouseEvent e) { show(e); }

      private void show(MouseEvent e) {
        if (!e.isPopupTrigger())
          return;
        IlvGraphic g = view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view, true);
        if (g == null || g.getPopupMenu() == null)
          return;
        JPopupMenu menu = g.getPopupMenu();
        IlvPopupMenuContext context = new IlvPopupMenuContext(g, view);
        menu.putClientProperty(CONTEXT, context);
        if (menu instanceof IlvSimplePopupMenu)
          ((IlvSimplePopupMenu) menu).beforeDisplay(context);
        menu.show(view, e.getX(), e.getY());
      }
    });
  }

  /** The context of the popup menu that holds item. */
  public static IlvPopupMenuContext getPopupMenuContext(JMenuItem item) {
    for (Component c = item; c != null; c = c.getParent())
      if (c instanceof JPopupMenu)
        return (IlvPopupMenuContext) ((JPopupMenu) c).getClientProperty(CONTEXT);
    return null;
  }
}
