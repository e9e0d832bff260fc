// Stand-in for JViews' IlvApplyObject: a change applied to a graphic by its bag.
package ilog.views;

public interface IlvApplyObject {
  void apply(IlvGraphic g, Object arg);
}
