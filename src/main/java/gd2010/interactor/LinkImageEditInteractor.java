/*
 * Lets the user reshape a link image's bend points through its poly-points selection. processEvent
 * routes mouse presses, drags, releases, moves and modifier key events to handlers that all share
 * the interactor's fields. A press either adds or removes a pair of points, when the add/remove
 * modifier is the only one held, or starts a drag by copying the link's points into _x/_y in
 * manager coordinates, rounded to a 30-unit grid and padded at the ends. Each drag event edits
 * those arrays so the neighbouring segments keep their horizontal or vertical direction,
 * repainting the XOR ghost before and after the edit. The release writes the arrays back as
 * intermediate link points. _dragging changes only in updateCursor, so a drag starts and ends
 * there.
 */
package gd2010.interactor;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicUtil;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvObjectInteractor;
import ilog.views.IlvObjectInteractorContext;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvPolyPointsSelection;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.IlvUtil;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;
import ilog.views.graphic.linkpolicy.IlvPolicyAwareLinkImage;
import ilog.views.internal.IlvStrokeInfo;
import ilog.views.util.swing.IlvCursorFactory;
import ilog.views.util.swing.IlvEventUtil;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Per-gesture state lives in instance fields, so one instance tracks one edit at a time; the
 * add/remove modifier is static and shared by all instances.
 */
public
class LinkImageEditInteractor
    extends IlvObjectInteractor
{

    /**
     * Working copy of the link points in manager coordinates while a drag runs, possibly with a
     * copy of the first point in front and of the last point at the end; null when no drag is in
     * progress.
     */
    private float[] _x, _y;
    /**
     * Index of the grabbed handle in the padded arrays during a drag, or of the target point
     * during add/remove; -1 when none is targeted.
     */
    private int _index = -1;
    /**
     * Index of the grabbed segment in the padded arrays; it goes from -1 to 0 when a handle grab
     * pads the start, and only values above 0 mean a segment drag.
     */
    private int _segindex = -1;
    /**
     * Direction chosen for the previous segment on the last drag step (0 vertical, 1 horizontal),
     * reused when both neighbours of the dragged point coincide with it.
     */
    private int _lastFirstHorizontal = 0;
    /**
     * Written only by updateCursor, which is how a drag is started and ended.
     */
    private boolean _dragging = false;
    private boolean _entered = false;
    /**
     * Last known add/remove modifier state, kept so updateCursor can choose a cursor without an
     * input event.
     */
    private boolean _isAddRemoveModifierDown = false;
    /**
     * Shared by every instance; changed only through setAddRemovePointModifier, which also
     * refreshes the extended form below.
     */
    private static int _addRemoveModifier = InputEvent.CTRL_MASK;
    private static int _addRemoveModifierEx = IlvEventUtil.convertModifiersMask(_addRemoveModifier);
    /**
     * Key code of the key whose press first brought the modifier down, so only releasing that same
     * key clears the modifier cursor; -1 when none is tracked.
     */
    private int _addRemoveKeyCode = -1;
    /**
     * Shown over a handle and used as the drag cursor for handle drags.
     */
    private Cursor _cursor = IlvCursorFactory.getCursor(1);
    /**
     * Used for horizontal segments, which can only move up or down; _vcursor below is its
     * counterpart for vertical segments.
     */
    private Cursor _hcursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
    private Cursor _vcursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
    private Cursor _dragcursor = _cursor;
    private boolean _allowAdd = true;
    private boolean _allowRemove = true;
    /**
     * Cursor the context had when the pointer entered from idle; shown again when no special
     * cursor applies. It may become null.
     */
    private Cursor _initialCursor = Cursor.getDefaultCursor();
    /**
     * Last cursor passed to the context, compared against so setCursor is called only on a change.
     */
    private Cursor _currentCursor = null;
    /**
     * Last mouse position in view coordinates, reused when key events or enter/exit need a cursor
     * decision but carry no position.
     */
    private IlvPoint _point = new IlvPoint();

    /**
     * Read by the add and remove apply objects while applyChange runs, so _index must hold the
     * target point before the change and is reset to -1 after.
     */
    public int getIndex() {
        return _index;
    }

    public Cursor getCursor() {
        return _cursor;
    }

    public void setCursor(Cursor cursor) {
        this._cursor = cursor;
    }

    public final boolean allowPointAddition() {
        return _allowAdd;
    }

    public final void allowPointAddition(boolean allowed) {
        _allowAdd = allowed;
    }

    public final boolean allowPointRemoval() {
        return _allowRemove;
    }

    public final void allowPointRemoval(boolean allowed) {
        _allowRemove = allowed;
    }

    /**
     * Returns the squared distance from p to segment a-b: the squared distance to a when p
     * projects before a, to b when it projects past b, else the squared perpendicular distance.
     * For a=(0,0), b=(10,0), p=(5,3) both tests give 50, and the cross product 30 gives 900 / 100
     * = 9, that is 3 squared.
     */
    private double distanceSegment(IlvPoint a, IlvPoint b, IlvPoint p) {
        double test = (p.x - a.x) * (b.x - a.x) + (p.y - a.y) * (b.y - a.y);
        double dist;

        if (test < 0) {
            dist = (p.x - a.x) * (p.x - a.x) + (p.y - a.y) * (p.y - a.y);
        } else {
            test = (b.x - p.x) * (b.x - a.x) + (b.y - p.y) * (b.y - a.y);
            if (test < 0) {
                dist = (p.x - b.x) * (p.x - b.x) + (p.y - b.y) * (p.y - b.y);
            } else {
                double a2 = (p.y - a.y) * (b.x - a.x) - (p.x - a.x) * (b.y - a.y);
                dist = a2 * a2 / ((b.x - a.x)*(b.x - a.x) + (b.y - a.y)*(b.y - a.y));
            }
        }

        return dist;
    }
    /**
     * Has no effect; isOpaqueMode below reports false, so the ghost checks that consult it go on.
     */
    public void setOpaqueMode(boolean set) {
    }

    public boolean isOpaqueMode() {
        return false;
    }

    /**
     * Consumes the press when it adds or removes points or when it starts a drag on a handle or
     * segment; returns false when it ignores the press.
     */
    protected boolean handleButtonDown(IlvPolyPointsSelection sel, MouseEvent event, IlvObjectInteractorContext context) {
        // Presses with the middle or right button held are left to other handlers.
        if ((event.getModifiersEx() & InputEvent.BUTTON2_DOWN_MASK) != 0 ||
                (event.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            return false;
        }
        // A press during a drag is swallowed so it cannot restart the gesture.
        if (_dragging) {
            return true;
        }

        IlvTransformer t = context.getTransformer();
        if (t == null) {
            t = new IlvTransformer();
        }

        IlvPoint p = new IlvPoint(event.getX(), event.getY());

        // Add/remove mode requires the modifier to be the only one down, besides the left button.
        if (isAddRemovePointModifierDown(event)) {
            if (_allowRemove || _allowAdd) {
                if (sel == null) {
                    return false;
                }
                IlvPolyPointsInterface object = sel.getPolyPoints();
                _index = sel.getHandle(p, t);
                // A handle under the pointer means removal; removing needs more than three handles
                // and never touches the first or last handle.
                if (_index != -1 && allowsPointRemoval(object)) {
                    int n = sel.getHandleCardinal();
                    if (n > 3 &&
                            _index != 0 &&
                            _index != n - 1) {
                        // With five handles, clicking handle 3 (n - 2) moves _index to 2, so
                        // points 2 and 3 are removed and the last point stays.
                        if (_index == n - 2) {
                            _index--;
                        }
                        // _index must be set before this call because the apply object reads it
                        // through getIndex.
                        removeTwoPoints(object, context);
                        _index = -1;
                        return true;
                    } else {
                        // The end handles and links of three or fewer handles are not edited, but
                        // the press is still consumed.
                        _index = -1;
                        return true;
                    }
                } else if (_index == -1 && allowsPointInsertion(object)) {
                    // No handle hit means insertion; the loops below pick the index where the new
                    // pair goes, after the segment that contains or is nearest to the pointer.
                    if (object.getPointsCardinal() != 1) {
                        double d = 0;
                        boolean found = false;
                        // First choice is a segment the pointer lies exactly on; the pair goes
                        // after its start point.
                        for (int i = 0; i < object.getPointsCardinal() - 1; i++) {
                            IlvPoint from = object.getPointAt(i, t);
                            IlvPoint to = object.getPointAt(i + 1, t);
                            if (IlvUtil.PointInLine(p, from, to)) {
                                _index = i + 1;
                                found = true;
                                break;
                            }
                        }

                        // Otherwise the segment with the smallest squared distance wins; i == 0
                        // seeds d, and ties keep the earlier segment.
                        if (!found) {
                            for (int i = 0; i < object.getPointsCardinal() - 1; i++) {
                                IlvPoint a = object.getPointAt(i, t);
                                IlvPoint b = object.getPointAt(i + 1, t);
                                double dist = distanceSegment(a, b, p);
                                if (i == 0 || dist < d) {
                                    d = dist;
                                    _index = i + 1;
                                }
                            }
                            // A closed shape also offers the segment from the last point back to
                            // the first; if it is nearer, the pair is appended after the last
                            // point.
                            if (sel.isClosedMode()) {
                                double dist = distanceSegment(object.getPointAt(0, t), object.getPointAt(object.getPointsCardinal() - 1, t), p);
                                if (dist < d) {
                                    _index = object.getPointsCardinal();
                                }
                            }
                        }
                    } else {
                        // A single-point object gets the pair inserted at the front.
                        _index = 0;
                    }

                    // The stored point is snapped in view coordinates, then converted to manager
                    // coordinates.
                    IlvPoint handle = new IlvPoint(event.getX(), event.getY());
                    context.snapToGrid(handle);
                    if (t != null) {
                        t.inverse(handle);
                    }
                    
                    insertTwoPoints(object, handle, context);

                    _index = -1;
                    return true;
                }
            }
        }

        // Without the modifier, a press on a handle or a segment starts a drag.
        if (sel != null) {

            boolean addStartHandle = false;
            boolean addEndHandle = false;
            _index = sel.getHandle(p, t);

            // The cast requires the selection to wrap an IlvLinkImage; pts are the link points in
            // view coordinates.
            IlvLinkImage link = (IlvLinkImage) sel.getPolyPoints();
            IlvPoint[] pts = link.getLinkPoints(t);
            int length = pts.length;

            // Handle drags use the handle cursor; segment drags may switch it below by direction.
            _dragcursor = getCursor();

            if (_index != -1) {
                IlvPolyPointsInterface object = sel.getPolyPoints();

                // A handle the object refuses to move ends the gesture without starting a drag.
                if (!allowsPointMove(object, _index)) {
                    _dragging = false;
                    return false;
                }

                // Grabbing either of the last two points pads a copy of the last point, so the
                // real endpoint stays as a fixed anchor while its neighbour moves.
                if (_index >= length - 2) {
                    addEndHandle = true;
                }

                // Grabbing either of the first two points pads a copy of the first point and
                // shifts _index past it. For a four-point link, handle 1 gives _x = [p0, p0, p1,
                // p2, p3] with _index 2, so dragging p1 moves the p0 copy while the real endpoint
                // stays in slot 0.
                if (_index <= 1) {
                    addStartHandle = true;
                    _index++;
                }
            } else {
                // Segment drags leave _index at -1; padding follows the same rule as for handles
                // when the segment touches an end.
                _segindex = getSegment(link, p, pts, t);
                if (_segindex == -1) {
                    return false;
                }
                if (_segindex == 0) {
                    addStartHandle = true;
                }

                if (_segindex == length - 2) {
                    addEndHandle = true;
                }

                // The direction is read from exact view coordinates: equal x means a vertical
                // segment, equal y a horizontal one.
                if (pts[_segindex].x == pts[_segindex + 1].x) {
                    _dragcursor = _vcursor;
                }
                if (pts[_segindex].y == pts[_segindex + 1].y) {
                    _dragcursor = _hcursor;
                }

            }

            // The arrays hold the link points plus one slot for each pad.
            int n = length;
            if (addStartHandle) {
                n++;
            }
            if (addEndHandle) {
                n++;
            }

            _x = new float[n];
            _y = new float[n];

            // Converts each point back to manager coordinates and rounds it to the nearest
            // multiple of 30, e.g. x = 44 gives round(1.47) * 30 = 30 and x = 46 gives 60. pts is
            // changed in place, so the segment tests above must run first.
            if (t != null) {
                for (int i = 0; i < length; i++) {
                    t.inverse(pts[i]);
                    pts[i].x = Math.round(pts[i].x / 30) * 30;
                    pts[i].y = Math.round(pts[i].y / 30) * 30;
                }
            }

            int j = 0;

            // The start pad shifts every later slot by one, so _segindex is moved with it.
            if (addStartHandle) {
                _x[j] = pts[0].x;
                _y[j] = pts[0].y;
                j++;
                _segindex++;
            }

            for (int i = 0; i < length; i++) {
                _x[j] = pts[i].x;
                _y[j] = pts[i].y;
                j++;
            }

            // The end pad repeats the last copied point.
            if (addEndHandle) {
                _x[j] = _x[j - 1];
                _y[j] = _y[j - 1];
            }

            // Repaints the ghost area before the drag flag is set.
            invalidateGhost(sel, context);

            // Sets _dragging, which turns on the drag handler and shows the drag cursor.
            updateCursor(sel, context, _entered, true);

            return true;

        } else {
            return false;
        }
    }

    /**
     * Each drag step moves either the grabbed point with its two neighbours, or both ends of the
     * grabbed segment, keeping segments axis-aligned.
     */
    protected boolean handleButtonDragged(IlvPolyPointsSelection obj, MouseEvent event, IlvObjectInteractorContext context) {

        if (!_dragging) {
            return false;
        }

        IlvPoint p = new IlvPoint(event.getX(), event.getY());
        // The position is snapped in view coordinates, then converted to manager coordinates to
        // match _x/_y.
        context.snapToGrid(p);
        IlvTransformer t = context.getTransformer();
        // The old ghost area is invalidated before the arrays change and the new one after, so
        // both get repainted.
        invalidateGhost(obj, context);
        context.ensureVisible(p);

        if (t != null) {
            t.inverse(p);
        }

        // Only a point with a neighbour on each side is moved this way; the padding above gives
        // the first and last real points such neighbours.
        int i = _index;
        if (i > 0 && i < _x.length - 1) {
            //update segment orientation
            int firstHorizontal = -1;
            // A segment that is longer in y than in x counts as vertical (0), longer in x as
            // horizontal (1); equal spans, e.g. coincident points, stay -1.
            if (Math.abs(_x[i] - _x[i - 1]) < Math.abs(_y[i] - _y[i - 1])) {
                firstHorizontal = 0;
            } else if (Math.abs(_x[i] - _x[i - 1]) > Math.abs(_y[i] - _y[i - 1])) {
                firstHorizontal = 1;
            }

            int secondHorizontal = -1;
            if (Math.abs(_x[i] - _x[i + 1]) < Math.abs(_y[i] - _y[i + 1])) {
                secondHorizontal = 0;
            } else if (Math.abs(_x[i] - _x[i + 1]) > Math.abs(_y[i] - _y[i + 1])) {
                secondHorizontal = 1;
            }

            // When both directions are unknown the last choice is reused, and when one is unknown
            // it takes the opposite of the other, so the two segments stay at right angles.
            if (firstHorizontal == -1 && secondHorizontal == -1) {
                firstHorizontal = _lastFirstHorizontal;
            }
            if (firstHorizontal == -1) {
                firstHorizontal = 1 - secondHorizontal;
            }
            if (secondHorizontal == -1) {
                secondHorizontal = 1 - firstHorizontal;
            }
            _lastFirstHorizontal = firstHorizontal;

            // A vertical neighbour segment takes the new x and a horizontal one the new y. With
            // neighbour (0,0), point (0,60) and the pointer at (30,90), the neighbour becomes
            // (30,0) and the segment stays vertical.
            if (firstHorizontal == 0) {
                _x[i - 1] = p.x;
            } else {
                _y[i - 1] = p.y;
            }
            if (secondHorizontal == 0) {
                _x[i + 1] = p.x;
            } else {
                _y[i + 1] = p.y;
            }
            _x[i] = p.x;
            _y[i] = p.y;
        }

        // A segment drag moves the segment sideways only: both ends take the new x for a vertical
        // segment or the new y for a horizontal one.
        if (_segindex > 0) {
            i = _segindex;
            if (Math.abs(_x[i] - _x[i + 1]) < Math.abs(_y[i] - _y[i + 1])) { // VERTICAL : only use the x value
                _x[i] = p.x;
                _x[i + 1] = p.x;
            } else { // HORIZONTAL : only use the y value
                _y[i] = p.y;
                _y[i + 1] = p.y;
            }
        }

        invalidateGhost(obj, context);

        return true;
    }

    /**
     * The object decides whether the point at this index may move.
     */
    protected boolean allowsPointMove(IlvPolyPointsInterface obj, int index) {
        return obj.allowsPointMove(index);
    }

    /**
     * Both the interactor switch and the object must allow insertion.
     */
    protected boolean allowsPointInsertion(IlvPolyPointsInterface obj) {
        if (!allowPointAddition()) {
            return false;
        } else {
            return obj.allowsPointInsertion();
        }
    }

    /**
     * Both the interactor switch and the object must allow removal.
     */
    protected boolean allowsPointRemoval(IlvPolyPointsInterface obj) {
        if (!allowPointRemoval()) {
            return false;
        } else {
            return obj.allowsPointRemoval();
        }
    }

    /**
     * The apply object removes the two points starting at getIndex.
     */
    protected void removeTwoPoints(IlvPolyPointsInterface obj, IlvObjectInteractorContext context) {
        applyChange(obj, new IlvPolyPointsEditionRemovePoint(context.getTransformer()));
    }

    /**
     * The apply object inserts p twice at getIndex.
     */
    protected void insertTwoPoints(IlvPolyPointsInterface obj, IlvPoint p, IlvObjectInteractorContext context) {
        applyChange(obj, new IlvPolyPointsEditionAddPoint(context.getTransformer(), p));
    }

    /**
     * Changes the modifier for every instance; the extended mask drops the left button so a held
     * left button does not stop the match.
     */
    public static void setAddRemovePointModifier(int modifier) {
        _addRemoveModifier = modifier;
        _addRemoveModifierEx = IlvEventUtil.convertModifiersMask(modifier)
                & ~InputEvent.BUTTON1_DOWN_MASK;
    }

    public static int getAddRemovePointModifier() {
        return _addRemoveModifier;
    }

    public static int getAddRemovePointModifierEx() {
        return _addRemoveModifierEx;
    }

    /**
     * An exact match: e.g. with CTRL set, CTRL plus SHIFT does not count as the modifier.
     */
    protected boolean isAddRemovePointModifierDown(InputEvent event) {
        return (event.getModifiersEx() & ~InputEvent.BUTTON1_DOWN_MASK)
                == getAddRemovePointModifierEx();

    }

    /**
     * Builds the apply object from the current arrays, so it must be called before they are
     * cleared.
     */
    protected void reshapeLink(IlvPolyPointsInterface obj, IlvObjectInteractorContext context) {
        applyChange(obj, new IlvPolyPointsEditionReshape(context.getTransformer(), _x, _y));
    }

    /**
     * When the link sits in a nested bag, the top-level bag is treated as an IlvManager and its
     * contents are marked as adjusting during the change, reset in finally even on failure.
     */
    private void applyChange(IlvPolyPointsInterface obj, IlvApplyObject applyObj) {
        IlvGraphic polypoints = (IlvGraphic) obj;
        IlvGraphicBag bag = polypoints.getGraphicBag();
        IlvGraphicBag topBag = polypoints.getTopLevelGraphicBag();
        IlvManager topManager = null;
        if ((topBag != bag) && (topBag != null)) {
            topManager = (IlvManager) topBag;
            topManager.setContentsAdjusting(true);
        }
        try {
            // The interactor is passed as the argument, which the add and remove apply objects
            // cast back to read the target index.
            bag.applyToObject(polypoints, applyObj, this, true);
        } finally {
            if (topManager != null) {
                topManager.setContentsAdjusting(false);
            }
        }
    }

    /**
     * Ends a drag and commits the edited points; releases without a drag are not consumed.
     */
    protected boolean handleButtonUp(IlvPolyPointsSelection obj, MouseEvent event, IlvObjectInteractorContext context) {
        if (!_dragging) {
            return false;
        }

        IlvPolyPointsInterface object = obj.getPolyPoints();
        invalidateGhost(obj, context);
        // Clears _dragging and restores the hover cursor before the link changes.
        updateCursor(obj, context, _entered, false);

        // The reshape reads _x/_y, so the arrays and indexes are cleared only afterwards.
        reshapeLink(object, context);
        _x = null;
        _y = null;
        _index = -1;
        _segindex = -1;
        return true;
    }

    /**
     * Stores the pointer position for later cursor choices.
     */
    protected boolean handleMouseMoved(IlvPolyPointsSelection obj, MouseEvent event, IlvObjectInteractorContext context) {
        _point.x = event.getX();
        _point.y = event.getY();
        return handleMouseMoved(obj, context, isAddRemovePointModifierDown(event));
    }

    /**
     * Returns false so the move stays available to other handlers.
     */
    private boolean handleMouseMoved(IlvPolyPointsSelection sel, IlvObjectInteractorContext context,
            boolean isAddRemoveModifierDown) {
        _isAddRemoveModifierDown = isAddRemoveModifierDown;
        Cursor cursor = _currentCursor;
        // Cursors change only while the pointer is over the selection and no drag runs; otherwise
        // the current one is kept.
        if (_entered && !_dragging) {
            if (sel.getHandle(_point, context.getTransformer()) != -1) {
                cursor = getCursor();
            } else if (_isAddRemoveModifierDown &&
                    allowsPointInsertion(sel.getPolyPoints())) {
                // Shown when the modifier is down away from any handle and insertion is allowed.
                cursor = IlvCursorFactory.getCursor(19);
            } else if (sel != null && sel.getObject() instanceof IlvLinkImage) {
                IlvLinkImage link = (IlvLinkImage) sel.getObject();
                int ori = getSegmentOri(link, _point, context.getTransformer());
                if (ori == 0) {
                    cursor = _hcursor;
                } else if (ori == 1) {
                    cursor = _vcursor;
                } else {
                    cursor = _initialCursor;
                }
            } else {
                cursor = _initialCursor;
            }
        }
        // Avoids repeated setCursor calls on every mouse move.
        if (cursor != _currentCursor) {
            _currentCursor = cursor;
            context.setCursor(cursor);
        }
        return false;
    }

    @Override
    public boolean processEvent(IlvGraphic obj, AWTEvent event, IlvObjectInteractorContext context) {
        // Only poly-points selections are handled; other events on other graphics are not
        // consumed.
        if (!(obj instanceof IlvPolyPointsSelection)) {
            return false;
        }
        IlvPolyPointsSelection sel = (IlvPolyPointsSelection) obj;

        switch (event.getID()) {
            case MouseEvent.MOUSE_PRESSED:
                return handleButtonDown(sel, (MouseEvent) event, context);
            case MouseEvent.MOUSE_DRAGGED:
                return handleButtonDragged(sel, (MouseEvent) event, context);
            case MouseEvent.MOUSE_RELEASED:
                return handleButtonUp(sel, (MouseEvent) event, context);
            case MouseEvent.MOUSE_MOVED:
                return handleMouseMoved(sel, (MouseEvent) event, context);
            // Modifier key events are handled too; otherwise the shortcut
            // won't work if the modifier key is pressed before the mouse moves.
            case KeyEvent.KEY_PRESSED:
                // The first key press that completes the modifier is remembered, and repeats keep
                // that key code.
                if (isAddRemovePointModifierDown((KeyEvent) event)) {
                    if (_addRemoveKeyCode == -1) {
                        _addRemoveKeyCode = ((KeyEvent) event).getKeyCode();
                    }
                    return handleMouseMoved(sel, context, true);
                }
                break;
            case KeyEvent.KEY_RELEASED:
                // Releasing the remembered key clears the modifier state and refreshes the cursor
                // at the last mouse position.
                if (((KeyEvent) event).getKeyCode() == _addRemoveKeyCode) {
                    _addRemoveKeyCode = -1;
                    return handleMouseMoved(sel, context, false);
                }
                break;
        }
        return false;
    }

    /**
     * Redraws the ghost whenever the view repaints the selection's area.
     */
    @Override
    public void handleExpose(IlvGraphic obj, Graphics g, IlvObjectInteractorContext context) {
        if (obj instanceof IlvPolyPointsSelection) {
            drawGhost((IlvPolyPointsSelection) obj, g, context);
        }
    }

    /**
     * Repaints the view rectangle of the ghost; with no drag arrays there is nothing to repaint.
     */
    void invalidatePolyPointsGhost(IlvPolyPointsSelection obj, IlvObjectInteractorContext context) {
        if (isOpaqueMode() || obj == null || context == null) {
            return;
        }

        IlvRect invalidRect = getGhostBBox(_x, _y, context.getTransformer());
        if (invalidRect != null) {
            context.repaint(invalidRect);
        }
    }

    protected void drawGhost(IlvPolyPointsSelection obj, IlvObjectInteractorContext context) {
        drawGhost(obj, context.getGraphics(), context);
    }

    /**
     * Draws the drag arrays as an XOR polyline, or polygon in closed mode, after mapping each
     * point from manager to view coordinates.
     */
    void drawPolyPointsGhost(IlvPolyPointsSelection obj, Graphics g,
            IlvObjectInteractorContext context) {
        if (isOpaqueMode()) {
            return;
        }

        if (_x == null || _x.length == 0) {
            return;
        }

        IlvTransformer t = context.getTransformer();
        IlvPoint p = new IlvPoint();

        // XOR drawing makes a second draw over the same pixels erase the first.
        g.setColor(context.getDefaultGhostColor());
        g.setXORMode(context.getDefaultXORColor());

        int[] x = new int[_x.length];
        int[] y = new int[_y.length];

        for (int i = 0; i < _x.length; i++) {
            p.move(_x[i], _y[i]);
            t.apply(p);
            // Each point is floored to the pixel grid.
            x[i] = (int) Math.floor(p.x);
            y[i] = (int) Math.floor(p.y);
        }

        if (obj.isClosedMode()) {
            g.drawPolygon(x, y, x.length);
        } else {
            g.drawPolyline(x, y, x.length);
        }
    }

    /**
     * Returns the bounding box of the points in manager coordinates, mapped to view coordinates by
     * t; null when there are no points.
     */
    private IlvRect getGhostBBox(float[] x, float[] y, IlvTransformer t) {
        if (x == null || x.length == 0) {
            return null;
        }

        IlvPoint point = new IlvPoint(x[0], y[0]);

        float minX = point.x, minY = point.y, maxX = minX, maxY = minY;

        for (int i = 1; i < x.length; i++) {
            point.move(x[i], y[i]);
            if (point.x < minX) {
                minX = point.x;
            }
            if (point.y < minY) {
                minY = point.y;
            }
            if (point.x > maxX) {
                maxX = point.x;
            }
            if (point.y > maxY) {
                maxY = point.y;
            }
        }

        IlvRect bbox = new IlvRect(minX, minY, maxX - minX, maxY - minY);

        if (t != null) {
            t.boundingBox(bbox, false);
        }

        return bbox;
    }

    /**
     * Entering updates the entered state and cursor while keeping the drag state unchanged.
     */
    public void onEnter(IlvGraphic sel, IlvObjectInteractorContext context) {
        updateCursor(sel, context, true, _dragging);
    }

    public void onExit(IlvGraphic sel, IlvObjectInteractorContext context) {
        updateCursor(sel, context, false, _dragging);
    }

    /**
     * Sole writer of _entered and _dragging; chooses the cursor for the new state and sets it if
     * it changed or the pointer just entered.
     */
    private void updateCursor(IlvGraphic obj, IlvObjectInteractorContext context,
            boolean entered, boolean dragged) {
        // No state change means nothing to update.
        if (entered == _entered && dragged == _dragging) {
            return;
        }

        IlvPolyPointsSelection sel = (IlvPolyPointsSelection) obj;

        // The context's current cursor is captured only when leaving the idle state, so it can be
        // shown again later.
        if (!_entered && !_dragging) {
            _initialCursor = context.isCursorSet() ? context.getCursor() : null;
        }
        // Entering forces setCursor even when the cursor matches _currentCursor.
        boolean force = entered && !_entered;
        _entered = entered;
        _dragging = dragged;

        Cursor cursor;
        // Dragging shows the cursor chosen at the press; hovering mirrors the rules in
        // handleMouseMoved; outside, the captured cursor comes back.
        if (_dragging) {
            cursor = _dragcursor;
        } else if (_entered) {
            if (sel.getHandle(_point, context.getTransformer()) != -1) {
                cursor = getCursor();
            } else if (_isAddRemoveModifierDown &&
                    allowsPointInsertion(sel.getPolyPoints())) {
                cursor = IlvCursorFactory.getCursor(19);
            } else if (sel != null && sel.getObject() instanceof IlvLinkImage) {
                IlvLinkImage link = (IlvLinkImage) sel.getObject();
                int ori = getSegmentOri(link, _point, context.getTransformer());
                if (ori == 0) {
                    cursor = _hcursor;
                } else if (ori == 1) {
                    cursor = _vcursor;
                } else {
                    cursor = _initialCursor;
                }
            } else {
                cursor = _initialCursor;
            }
        } else {
            cursor = _initialCursor;
        }
        if (cursor != _currentCursor || force) {
            _currentCursor = cursor;
            context.setCursor(cursor);
        }
    }

    /**
     * Returns 1 for a vertical segment under p, 0 for a horizontal one, and -1 for a slanted
     * segment or none.
     */
    private int getSegmentOri(IlvLinkImage link, IlvPoint p, IlvTransformer t) {
        IlvPoint[] pts = link.getLinkPoints(t);
        int idx = getSegment(link, p, pts, t);
        if (idx < 0) {
            return -1;
        }
        if (pts[idx].x == pts[idx + 1].x) {
            return 1;
        }
        if (pts[idx].y == pts[idx + 1].y) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns the index of the first segment, in view coordinates, whose stroked shape contains p,
     * or -1.
     */
    private int getSegment(IlvLinkImage link, IlvPoint p, IlvPoint[] pts, IlvTransformer t) {
        float lineWidth = link.getLineWidth();

        // A non-zero width is zoomed by the stroke rules and then by the transformer's zoom
        // factor; a zero width stays zero.
        if (lineWidth != 0) {
            lineWidth = IlvStrokeInfo.zoomedLineWidth(lineWidth, link.getMaximumLineWidth(), t, false);
            double zoomLevel;
            if (t == null) {
                zoomLevel = 1;
            } else {
                zoomLevel = t.zoomFactor();
            }
            lineWidth *= zoomLevel;
        }

        IlvPoint[] apts = new IlvPoint[2];
        // Each segment is tested alone as a two-point polyline with the link's join and cap.
        for (int i = 0; i < pts.length - 1; i++) {
            apts[0] = pts[i];
            apts[1] = pts[i + 1];
            if (IlvGraphicUtil.PointInPolyline(p, apts, 2, lineWidth,
                    link.getLineJoin(), link.getEndCap(), null)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Replaces the link's intermediate points with the dragged arrays, dropping the end slots.
     */
    private final class IlvPolyPointsEditionReshape
            implements IlvApplyObject {

        private IlvTransformer _transformer;
        private IlvPoint[] _points;
        private int _length;

        IlvPolyPointsEditionReshape(IlvTransformer t, float[] x, float[] y) {
            int n = x.length;

            _transformer = t;
            _points = new IlvPoint[n];

            // Slots 0 and n - 1 are the link's ends; only slots 1 to n - 2 can become intermediate
            // points.
            int start = 1;
            int end = n - 2;

            // Leading copies equal to the first point, such as an unmoved start pad, are skipped.
            for (; start <= end && x[start] == x[0] && y[start] == y[0];
                    start++);

            // Trailing copies equal to the last point are skipped the same way.
            for (; start <= end && x[end] == x[n - 1] && y[end] == y[n - 1];
                    end--);

            // With nothing left, the link gets no intermediate points.
            if (start > end) {
                _length = 0;
                _points = null;
            } else {
                // A point equal to the one kept before it drops both: A, B, B, C gives A, C, while
                // A, B, B, B, C keeps one B.
                int j = 0;
                for (int i = start; i <= end; i++) {
                    _points[j] = new IlvPoint(x[i], y[i]);
                    if (j > 0 && _points[j].equals(_points[j - 1])) {
                        j--;
                    } else {
                        j++;
                    }
                }
                _length = j;

                if (_length == 0) {
                    _points = null;
                }
            }
        }

        /**
         * The link's shape policy is detached during the edit and reattached in finally, even if
         * setting the points throws.
         */
        public void apply(IlvGraphic obj, Object arg) {
            IlvPolicyAwareLinkImage link = (IlvPolicyAwareLinkImage) obj;
            IlvLinkShapePolicy policy = link.getLinkShapePolicy();
            link.setLinkShapePolicy(null);
            try {
                link.setIntermediateLinkPoints(_points, 0, _length);
            } finally {
                link.setLinkShapePolicy(policy);
            }
        }
    }

    /**
     * Inserts two coincident points at the interactor's current index.
     */
    private final class IlvPolyPointsEditionAddPoint
            implements IlvApplyObject {

        private IlvTransformer _transformer;
        private IlvPoint _point;

        IlvPolyPointsEditionAddPoint(IlvTransformer t, IlvPoint point) {
            _transformer = t;
            _point = point;
        }

        public void apply(IlvGraphic obj, Object arg) {
            LinkImageEditInteractor inter = (LinkImageEditInteractor) arg;
            IlvPolicyAwareLinkImage link = (IlvPolicyAwareLinkImage) obj;
            int index = inter.getIndex();
            IlvLinkShapePolicy policy = link.getLinkShapePolicy();
            link.setLinkShapePolicy(null);
            try {
                // Two inserts at one index leave copies of the point at index and index + 1.
                link.insertPoint(index, _point.x, _point.y, _transformer);
                link.insertPoint(index, _point.x, _point.y, _transformer);
            } finally {
                link.setLinkShapePolicy(policy);
            }
        }
    }

    /**
     * Removes the point at the interactor's current index and the one after it.
     */
    private final class IlvPolyPointsEditionRemovePoint
            implements IlvApplyObject {

        private IlvTransformer _transformer;

        IlvPolyPointsEditionRemovePoint(IlvTransformer t) {
            _transformer = t;
        }

        public void apply(IlvGraphic obj, Object arg) {
            LinkImageEditInteractor inter = (LinkImageEditInteractor) arg;
            IlvPolicyAwareLinkImage link = (IlvPolicyAwareLinkImage) obj;
            int index = inter.getIndex();
            IlvLinkShapePolicy policy = link.getLinkShapePolicy();
            link.setLinkShapePolicy(null);
            try {
                // After the first removal the next point shifts down, so the second call removes
                // it.
                link.removePoint(index, _transformer);
                link.removePoint(index, _transformer);
            } finally {
                link.setLinkShapePolicy(policy);
            }
        }
    }

    ////////////////////////////
    // ILV_LINK_CONNECTOR
    ///////////////////////////
    protected void drawGhost(IlvPolyPointsSelection sel, Graphics g, IlvObjectInteractorContext context) {
        // Draws the point ghost and, when an end of the link is being dragged, also the
        // connector's ghost for that end.
        drawPolyPointsGhost(sel, g, context);
        if (sel != null && sel.getObject() instanceof IlvLinkImage) {
            IlvLinkImage link = (IlvLinkImage) sel.getObject();
            IlvLinkConnector lc = getLinkConnector(link);
            if (lc != null && lc.supportsDrawGhost()) {
                IlvTransformer nodeTransformer = getNodeTransformer(link, context.getTransformer());
                lc.drawGhost(g, nodeTransformer,
                        link.getFrom(), link.getTo(), link, getHandleIndex() == 0);
            }
        }
    }

    /**
     * Uses the link's transformer when the dragged end's node is in the link's bag, else the
     * transformer for that end; index 0 means the origin node, anything else the destination.
     */
    private IlvTransformer getNodeTransformer(IlvLinkImage link, IlvTransformer linkTransformer) {
        boolean origin = getHandleIndex() == 0;
        IlvGraphic node = origin ? link.getFrom() : link.getTo();
        if (node.getGraphicBag() == link.getGraphicBag()) {
            return linkTransformer;
        } else {
            return origin ? link.getFromTransformer(linkTransformer) : link.getToTransformer(linkTransformer);
        }
    }

    /**
     * Invalidates both the point ghost and, for links, the connector ghost, matching what
     * drawGhost draws.
     */
    final void invalidateGhost(IlvPolyPointsSelection sel, IlvObjectInteractorContext context) {
        invalidatePolyPointsGhost(sel, context);
        if (sel != null && sel.getObject() instanceof IlvLinkImage) {
            IlvLinkImage link = (IlvLinkImage) sel.getObject();
            invalidateGhostLinkConnector(link, context);
        }
    }

    /**
     * Repaints the connector's ghost box in the node's coordinates, when the dragged end has a
     * connector that draws ghosts.
     */
    private void invalidateGhostLinkConnector(IlvLinkImage link, IlvObjectInteractorContext context) {
        IlvLinkConnector lc = getLinkConnector(link);
        if (lc != null && lc.supportsDrawGhost()) {
            IlvTransformer nodeTransformer = getNodeTransformer(link, context.getTransformer());
            IlvRect invalidRect = lc.getGhostBoundingBox(nodeTransformer);
            if (invalidRect != null) {
                context.repaint(invalidRect);
            }
        }
    }

    // The dragged point's index in the link: a handle grab next to the start padded a copy in
    // front of it and moved _index one slot on (and _segindex from -1 to 0).
    private int getHandleIndex() {
        return _segindex == 0 ? _index - 1 : _index;
    }

    /**
     * Only the first point maps to the origin connector and the last point to the destination
     * connector; any other index gets none.
     */
    private IlvLinkConnector getLinkConnector(IlvLinkImage link) {
        int index = getHandleIndex();
        if (index == 0) {
            return IlvLinkConnector.Get(link, true);
        } else if (index == link.getPointsCardinal() - 1) {
            return IlvLinkConnector.Get(link, false);
        } else {
            return null;
        }
    }
}
