// Stand-in for JViews' IlvGraphicBag: what holds graphics and applies changes to them.
package ilog.views;

public interface IlvGraphicBag {
  void applyToObject(IlvGraphic g, IlvApplyObject f, Object arg, boolean redraw);
}
