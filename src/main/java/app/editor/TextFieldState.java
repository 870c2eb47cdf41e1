/*
 * Per-field text editing state for a composable text field. The constructor seeds an editing
 * session with an empty value, a zero selection and a buffer over the same empty text. It then
 * creates the observable values with their defaults: not focused, zero scroll offset, no selection
 * controller, handle state None, the four other flags false and enabled true. It also sets up an
 * undo manager on the platform context, two callbacks bound back to this object, and a focus
 * counter. The getters read and cast the observable values, and getAttachedCoordinates hides
 * layout coordinates that are missing or detached.
 */
package app.editor;

import app.dispatch.PlatformContext;
import app.editing.TextFieldValue;
import app.editing.TextLayoutHolder;

import com.google.android.gms.internal.measurement.J1_2;

import layout.LayoutCoordinates;

public final class TextFieldState {
    public final runtime.ComposerScope coroutineScope;
    public final runtime.MutableValue hasPendingLayout;
    public final runtime.MutableValue handleState;
    public final runtime.MutableValue isDragging;
    public final runtime.MutableValue showMagnifier;
    public final runtime.MutableValue showHandles;
    public final runtime.MutableValue isFocused;
    public final runtime.MutableValue scrollOffset;
    public final runtime.MutableValue selectionController;
    public boolean isFirstLayout;
    public final runtime.MutableValue isEnabled;
    public final PlatformContext platformContext;
    public final J1_2 textInputSession;
    public final StateCallback cursorHandler;
    public final StateCallback selectionHandler;
    public final UndoManager undoManager;
    public functions.ProgressCallback dispatcher;
    public textmodel.StyledText annotatedText;
    public LayoutCoordinates coordinates;
    public TextLayoutHolder textLayout;
    public final counter.FrameCounter focusRequester;
    public ProbeResetContinuation sessionState;

    public TextFieldState(ProbeResetContinuation probeResetContinuation, runtime.ComposerScope composerScope, PlatformContext platformContext) {
        this.sessionState = probeResetContinuation;
        this.coroutineScope = composerScope;
        this.platformContext = platformContext;
        // The session holds the initial value and a buffer built from the same empty text and
        // selection, so the two start in agreement.
        J1_2 session = new J1_2(19, false);
        textmodel.StyledText emptyText = textmodel.StyledTexts.EMPTY;
        TextFieldValue textFieldValue = new TextFieldValue(emptyText, textmodel.TextRange.ZERO, null);
        session.x = textFieldValue;
        session.y = new buffer.EditingBuffer(emptyText, textFieldValue.selection);
        this.textInputSession = session;
        Boolean falseValue = Boolean.FALSE;
        // Every observable value below uses this same equality policy.
        runtime.EqualityPolicy policy = runtime.EqualityPolicy.DEFAULT;
        this.isFocused = runtime.ComposeRuntime.mutableStateOf(falseValue, policy);
        this.scrollOffset = runtime.ComposeRuntime.mutableStateOf(new unit.Dimension(0), policy);
        this.selectionController = runtime.ComposeRuntime.mutableStateOf(null, policy);
        this.handleState = runtime.ComposeRuntime.mutableStateOf(ParamsHolder.None, policy);
        this.showHandles = runtime.ComposeRuntime.mutableStateOf(falseValue, policy);
        this.showMagnifier = runtime.ComposeRuntime.mutableStateOf(falseValue, policy);
        this.isDragging = runtime.ComposeRuntime.mutableStateOf(falseValue, policy);
        this.hasPendingLayout = runtime.ComposeRuntime.mutableStateOf(falseValue, policy);
        // A plain field rather than one of the observable values, set to true for a new state.
        this.isFirstLayout = true;
        this.isEnabled = runtime.ComposeRuntime.mutableStateOf(Boolean.TRUE, policy);
        this.undoManager = new UndoManager(platformContext);
        this.dispatcher = FieldCallbacks.DEFAULT;
        // Both callbacks receive this state object; the numbers 4 and 3 select their behaviour
        // inside StateCallback.
        this.cursorHandler = new StateCallback(this, 4);
        this.selectionHandler = new StateCallback(this, 3);
        this.focusRequester = tracking.Counters.newCounter();
    }

    public final boolean isFocusedState() {
        // The cast and unboxing expect the value to stay a Boolean, as it is when initialised to
        // FALSE.
        return ((Boolean) this.isFocused.getValue()).booleanValue();
    }

    public final ParamsHolder getHandleState() {
        return (ParamsHolder) this.handleState.getValue();
    }

    public final SelectionAdjuster getSelectionController() {
        // Returns null until a controller has been stored, since the value starts as null.
        return (SelectionAdjuster) this.selectionController.getValue();
    }

    /**
     * Returns null both when no coordinates have been set and when the stored ones are no longer
     * attached, so callers need only one null check.
     */
    public final LayoutCoordinates getAttachedCoordinates() {
        LayoutCoordinates coords = this.coordinates;
        if (coords == null || !coords.isAttached()) {
            return null;
        }
        return coords;
    }
}
