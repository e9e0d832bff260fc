// Stand-in for JViews' IlvManager: graphics in layers, their selection, events and views.
package ilog.views;

import ilog.views.event.ManagerContentChangedEvent;
import ilog.views.event.ManagerContentChangedListener;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class IlvManager extends IlvGraphic implements IlvGraphicBag {
  private final ArrayList<ArrayList<IlvGraphic>> layers = new ArrayList<>();
  private final HashSet<IlvGraphic> hidden = new HashSet<>();
  private final HashSet<IlvGraphic> unselectable = new HashSet<>();
  private final LinkedHashMap<IlvGraphic, IlvSelection> selections = new LinkedHashMap<>();
  private final ArrayList<IlvAccelerator> accelerators = new ArrayList<>();
  private final ArrayList<ManagerContentChangedListener> contentListeners = new ArrayList<>();
  private final ArrayList<ManagerSelectionListener> selectionListeners = new ArrayList<>();
  final ArrayList<IlvManagerView> views = new ArrayList<>();
  private boolean adjusting;

  // ---------------------------------------------------------------- contents

  public void addObject(IlvGraphic g, int layer, boolean redraw) {
    while (layers.size() <= layer)
      layers.add(new ArrayList<IlvGraphic>());
    layers.get(layer).add(g);
    g.bag = this;
    // The redraw argument is ignored here and in the other changes: each one notifies the content
    // listeners and redraws every view, unlike JViews, where false leaves the views undrawn.
    contentsChanged();
  }

  public void removeObject(IlvGraphic g, boolean redraw) {
    setSelected(g, false, redraw);
    for (ArrayList<IlvGraphic> l : layers)
      l.remove(g);
    hidden.remove(g);
    g.bag = null;
    contentsChanged();
  }

  public void deleteAll(boolean redraw) {
    for (ArrayList<IlvGraphic> l : layers) {
      for (IlvGraphic g : l)
        g.bag = null;
      l.clear();
    }
    hidden.clear();
    selections.clear();
    contentsChanged();
  }

  public void deleteSelections(boolean redraw) {
    for (IlvGraphic g : new ArrayList<>(selections.keySet()))
      if (g.bag == this)
        removeObject(g, redraw);
  }

  /** All graphics, from the lowest layer up. */
  public List<IlvGraphic> getObjects() {
    ArrayList<IlvGraphic> all = new ArrayList<>();
    for (ArrayList<IlvGraphic> l : layers)
      all.addAll(l);
    return all;
  }

  public boolean isVisible(IlvGraphic g) {
    return !hidden.contains(g);
  }

  public void setVisible(IlvGraphic g, boolean visible, boolean redraw) {
    if (visible)
      hidden.remove(g);
    else
      hidden.add(g);
    reDraw();
  }

  public void setSelectable(IlvGraphic g, boolean selectable) {
    if (selectable)
      unselectable.remove(g);
    else
      unselectable.add(g);
  }

  public boolean isSelectable(IlvGraphic g) {
    return !unselectable.contains(g);
  }

  // ---------------------------------------------------------------- changes

  /** Called after g has changed its shape or place. */
  protected void objectChanged(IlvGraphic g) {
  }

  public void applyToObject(IlvGraphic g, IlvApplyObject f, Object arg, boolean redraw) {
    f.apply(g, arg);
    objectChanged(g);
    contentsChanged();
  }

  public void moveObject(IlvGraphic g, float x, float y, boolean redraw) {
    g.move(x, y);
    objectChanged(g);
    contentsChanged();
  }

  /** Translates the graphics by (dx, dy), given in the coordinates of t. */
  public void translateObjects(IlvGraphicEnumeration e, float dx, float dy, IlvTransformer t) {
    float zoom = t == null ? 1 : (float) t.zoomFactor();
    ArrayList<IlvGraphic> moved = new ArrayList<>();
    while (e.hasMoreElements()) {
      IlvGraphic g = e.nextElement();
      g.translate(dx / zoom, dy / zoom);
      moved.add(g);
    }
    for (IlvGraphic g : moved)
      objectChanged(g);
    contentsChanged();
  }

  public void setContentsAdjusting(boolean b) {
    adjusting = b;
    if (!b)
      contentsChanged();
  }

  private void contentsChanged() {
    if (!adjusting) {
      ManagerContentChangedEvent ev = new ManagerContentChangedEvent(this);
      for (ManagerContentChangedListener l : new ArrayList<>(contentListeners))
        l.contentsChanged(ev);
    }
    reDraw();
  }

  public void addManagerContentChangedListener(ManagerContentChangedListener l) {
    contentListeners.add(l);
  }

  public void reDraw() {
    for (IlvManagerView v : views)
      v.reDrawViews();
  }

  // ---------------------------------------------------------------- selection

  public boolean isSelected(IlvGraphic g) {
    return selections.containsKey(g);
  }

  public IlvSelection getSelection(IlvGraphic g) {
    return selections.get(g);
  }

  public List<IlvSelection> getSelections() {
    return new ArrayList<>(selections.values());
  }

  public IlvGraphicEnumeration getSelectedObjects() {
    IlvGraphicVector v = new IlvGraphicVector();
    for (IlvGraphic g : selections.keySet())
      v.addElement(g);
    return v.elements();
  }

  public void setSelected(IlvGraphic g, boolean select, boolean redraw) {
    if (select == isSelected(g))
      return;
    if (select)
      selections.put(g, g.makeSelection());
    else
      selections.remove(g);
    ManagerSelectionChangedEvent ev = new ManagerSelectionChangedEvent(this, g,
        select ? ManagerSelectionChangedEvent.SELECTED : ManagerSelectionChangedEvent.DESELECTED);
    for (ManagerSelectionListener l : new ArrayList<>(selectionListeners))
      l.selectionChanged(ev);
    reDraw();
  }

  public void deSelectAll(boolean redraw) {
    for (IlvGraphic g : new ArrayList<>(selections.keySet()))
      setSelected(g, false, redraw);
  }

  public void addManagerSelectionListener(ManagerSelectionListener l) {
    selectionListeners.add(l);
  }

  // ---------------------------------------------------------------- views

  public IlvTransformer getDrawingTransformer(IlvManagerView view) {
    return view.getTransformer();
  }

  /** The topmost visible graphic under view point p. */
  public IlvGraphic getObject(IlvPoint p, IlvManagerView view, boolean traverse) {
    // The traverse argument is ignored, so graphics inside nested managers are never returned,
    // unlike JViews, where true searches those managers too.
    IlvTransformer t = getDrawingTransformer(view);
    IlvPoint mp = new IlvPoint(p);
    t.inverse(mp);
    List<IlvGraphic> all = getObjects();
    for (int i = all.size() - 1; i >= 0; i--) {
      IlvGraphic g = all.get(i);
      if (isVisible(g) && g.contains(mp, p, t))
        return g;
    }
    return null;
  }

  public void addAccelerator(IlvAccelerator a) {
    accelerators.add(a);
  }

  /** Runs the accelerator of the key stroke, if any; true when one ran. */
  boolean processAccelerator(KeyEvent e, IlvManagerView view) {
    for (IlvAccelerator a : accelerators)
      if (a.matches(e))
        return a.handleEvent(view);
    return false;
  }

  // ---------------------------------------------------------------- as a graphic

  public void draw(Graphics g, IlvTransformer t) {
    for (IlvGraphic o : getObjects())
      if (isVisible(o))
        o.draw(g, t);
  }

  public IlvRect boundingBox(IlvTransformer t) {
    IlvRect r = null;
    for (IlvGraphic o : getObjects())
      if (isVisible(o)) {
        if (r == null)
          r = o.boundingBox(t);
        else
          r.add(o.boundingBox(t));
      }
    return r == null ? new IlvRect() : r;
  }

  public void applyTransform(IlvTransformer t) {
    for (IlvGraphic o : getObjects())
      o.applyTransform(t);
  }

  public IlvGraphic copy() {
    throw new UnsupportedOperationException("a manager is not copied");
  }
}
