/*
 * Runs the program as a user would: starts it, opens menu items, waits for and answers dialogs,
 * and sends mouse and key events to a component. Swing is touched only on the event dispatch
 * thread. A menu item that may open a modal dialog is posted with invokeLater, so the test thread
 * stays free to find that dialog with dialog() and answer it. After most actions, idle() lets
 * follow-up events finish before the test checks state.
 */
package gd2010;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Test helper: drives the running program like a user, through its menus, dialogs and canvas. */
class Gui {

  /** Starts the program as its main method does and returns it. */
  static Main start() throws Exception {
    // idle lets any startup work that main queued on the event thread run before Main.instance is
    // read.
    Main.main(new String[0]);
    idle();
    return Main.instance;
  }

  static void closeAll() throws Exception {
    // Disposing every window, dialogs included, leaves the next test to start from a fresh
    // program.
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows())
        w.dispose();
    });
  }

  static void idle() throws Exception {
    // Three empty round trips on the event thread let work posted by a handler, and work that it
    // posts in turn, run before the caller goes on.
    for (int i = 0; i < 3; i++)
      SwingUtilities.invokeAndWait(() -> { });
  }

  static File file(File dir, String name, String text) throws IOException {
    // Any existing file is overwritten, and the text is written in the platform charset.
    File f = new File(dir, name);
    try (FileWriter w = new FileWriter(f)) {
      w.write(text);
    }
    return f;
  }

  /** Clicks the menu item with this text, as the user does, without waiting for it. */
  static void menu(Main m, String text) throws Exception {
    JMenuItem item = find(m.getJMenuBar(), text);
    assertNotNull("menu item " + text, item);
    // invokeLater rather than invokeAndWait: an item that opens a modal dialog would otherwise
    // block the test thread until the dialog closed.
    SwingUtilities.invokeLater(item::doClick);
  }

  static JMenuItem find(MenuElement e, String text) {
    for (MenuElement c : e.getSubElements()) {
      // JMenu is a JMenuItem too, so submenus are searched into rather than matched. The first
      // match in depth-first order wins.
      if (c instanceof JMenuItem && !(c instanceof JMenu) && text.equals(((JMenuItem) c).getText()))
        return (JMenuItem) c;
      JMenuItem r = find(c, text);
      if (r != null)
        return r;
    }
    return null;
  }

  /** Waits for the dialog whose title starts with this text. */
  static JDialog dialog(String title) throws Exception {
    // Polls every 50 ms for up to 200 rounds, about ten seconds, before failing.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith(title))
          return (JDialog) w;
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog " + title);
  }

  static <T> T child(Container c, Class<T> type) {
    // The search is depth-first, so a match deep in the first branch wins over a later one at the
    // top level.
    for (Component x : c.getComponents()) {
      if (type.isInstance(x))
        return type.cast(x);
      if (x instanceof Container) {
        T r = child((Container) x, type);
        if (r != null)
          return r;
      }
    }
    return null;
  }

  /** Picks a file in the file chooser dialog with this title. */
  static void choose(String title, File f) throws Exception {
    JFileChooser fc = child(dialog(title).getContentPane(), JFileChooser.class);
    // Selecting and approving the file on the event thread closes the chooser as the approve
    // button would.
    SwingUtilities.invokeAndWait(() -> {
      fc.setSelectedFile(f);
      fc.approveSelection();
    });
    idle();
  }

  /** The texts shown in the dialog with this title. */
  static String text(String title) throws Exception {
    StringBuilder b = new StringBuilder();
    collect(dialog(title).getContentPane(), b);
    return b.toString();
  }

  private static void collect(Container c, StringBuilder b) {
    // Only a plain String message is taken; label and text children are then added in component
    // order, one per line.
    if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String)
      b.append(((JOptionPane) c).getMessage()).append('\n');
    for (Component x : c.getComponents()) {
      if (x instanceof JLabel)
        b.append(((JLabel) x).getText()).append('\n');
      if (x instanceof JTextComponent)
        b.append(((JTextComponent) x).getText()).append('\n');
      // Every JComponent is a Container, so labels and text fields are searched into as well.
      if (x instanceof Container)
        collect((Container) x, b);
    }
  }

  /** Answers the option dialog with this title. */
  static void answer(String title, Object value) throws Exception {
    JOptionPane p = child(dialog(title).getContentPane(), JOptionPane.class);
    // Setting the value closes the dialog the option pane built, with that value as its answer.
    SwingUtilities.invokeAndWait(() -> p.setValue(value));
    idle();
  }

  static void press(AbstractButton b) throws Exception {
    SwingUtilities.invokeAndWait(b::doClick);
    idle();
  }

  // ------------------------------------------------------------ the canvas

  static void mouse(JComponent v, int id, int x, int y, int button, int mods, int clicks)
      throws Exception {
    // popupTrigger is set only for button 3, so a right press can open a popup menu.
    SwingUtilities.invokeAndWait(() -> v.dispatchEvent(new MouseEvent(v, id,
        System.currentTimeMillis(), mods, x, y, clicks, button == MouseEvent.BUTTON3, button)));
  }

  static void click(JComponent v, int x, int y, int mods) throws Exception {
    // The button mask is held only on the press, as in a real click; the release and click events
    // carry just the modifiers.
    int b = mods | InputEvent.BUTTON1_DOWN_MASK;
    mouse(v, MouseEvent.MOUSE_MOVED, x, y, 0, mods, 0);
    mouse(v, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, b, 1);
    mouse(v, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1, mods, 1);
    mouse(v, MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON1, mods, 1);
    idle();
  }

  /** Presses at (x0, y0), drags in a few steps to (x1, y1) and releases. */
  static void drag(JComponent v, int x0, int y0, int x1, int y1) throws Exception {
    int b = InputEvent.BUTTON1_DOWN_MASK;
    mouse(v, MouseEvent.MOUSE_MOVED, x0, y0, 0, 0, 0);
    mouse(v, MouseEvent.MOUSE_PRESSED, x0, y0, MouseEvent.BUTTON1, b, 1);
    // The four steps use integer division. From (150,60) to (185,97) the drag passes (158,69),
    // (167,78) and (176,87), then ends at (185,97).
    for (int i = 1; i <= 4; i++)
      mouse(v, MouseEvent.MOUSE_DRAGGED, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0, b, 0);
    mouse(v, MouseEvent.MOUSE_RELEASED, x1, y1, MouseEvent.BUTTON1, 0, 1);
    idle();
  }

  static void key(JComponent v, int code, int mods) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      long t = System.currentTimeMillis();
      // Only key codes are sent, with no typed character, so handlers must react to pressed keys.
      v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_PRESSED, t, mods, code, KeyEvent.CHAR_UNDEFINED));
      v.dispatchEvent(new KeyEvent(v, KeyEvent.KEY_RELEASED, t, mods, code, KeyEvent.CHAR_UNDEFINED));
    });
    idle();
  }
}
