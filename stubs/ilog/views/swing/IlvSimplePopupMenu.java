// Stand-in for JViews' IlvSimplePopupMenu: a popup menu with one item per entry of its ';'-separated spec.
package ilog.views.swing;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class IlvSimplePopupMenu extends JPopupMenu {
  public IlvSimplePopupMenu(String label, String itemSpec, Icon[] icons, ActionListener l) {
    super(label);
    String[] items = itemSpec.split(";");
    for (int i = 0; i < items.length; i++) {
      JMenuItem item = new JMenuItem(items[i].trim());
      if (icons != null && i < icons.length)
        item.setIcon(icons[i]);
      item.addActionListener(l);
      add(item);
    }
  }

  /** Called by the popup menu manager just before the menu shows. */
  protected void beforeDisplay(IlvPopupMenuContext context) {
  }
}
