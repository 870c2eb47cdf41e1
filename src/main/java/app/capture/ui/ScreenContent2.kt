/*
 * Draws one of eight pieces of screen content from a single object. Method d switches on branch
 * and casts primary, secondary and tertiary to the types that case expects, so the constructor
 * used and the branch number must agree. Branches 0, 1, 3 and 4 and the fallback each draw one
 * button whose click action is built from the stored values. Branch 2 draws one tab per list
 * entry, branch 5 a ticket header row, and branch 6 a guide card with a message, bullet lines and
 * two buttons. Every case opens with the same changedArg check, and every path returns the same
 * unit value.
 */
package app.capture.ui

import S.f3_2
import S.g3_2
import S.h3_2
import android.content.Context
import app.capture.ForceUpdate
import app.capture.FourKMode
import app.capture.UpdateAvailable
import app.capture.UpdateStatus
import app.capture2.CaptureViewModel
import app.diagnose.TicketDetail
import app.diagnose.TicketSummary
import app.onboarding.GuideBullets
import app.onboarding.GuideButtonContents
import app.onboarding.GuideViewModelActions
import app.onboarding.UpdateButtonContents
import app.capture.ui2.e5_2
import app.capture.ui2.v6_2

/**
 * Composable content of the capture screens; [branch] selects which content is drawn
 * and how [primary], [secondary] and [tertiary] are read.
 */
class ScreenContent2 : g6.e_2 {
    /**
     * Selects the case in d. Values 0 to 6 pick their own case. Any other value, including the 7
     * set by the ForceUpdate constructor, falls to the fallback case, which expects a ForceUpdate,
     * a Context and a CaptureViewModel; other stored types throw ClassCastException there.
     */
    @JvmField
    val branch: Int

    /**
     * The three slots hold untyped values whose meaning depends on branch. For example, branch 5
     * reads primary as a TicketSummary, secondary as a state holding a TicketDetail and tertiary
     * as the back click action, while branch 6 reads them as the message, a Context and the view
     * model.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    constructor(forceUpdate: ForceUpdate, context: Context, viewModel: CaptureViewModel) {
        // Fixes branch to 7 so d takes its fallback case and builds the update button from these
        // three values.
        branch = 7
        primary = forceUpdate
        secondary = context
        tertiary = viewModel
    }

    /**
     * Stores otherState in primary and state in secondary. Branches 1 and 4 read both slots as
     * U.X_2, so the argument order decides which state each of them sees.
     */
    constructor(owner: Any?, state: U.X_2, otherState: U.X_2, branch: Int) {
        this.branch = branch
        tertiary = owner
        secondary = state
        primary = otherState
    }

    /**
     * Used where primary holds a plain value, such as the FourKMode for branch 0, the tab label
     * list for branch 2, the GuideViewModelActions for branch 3 or the TicketSummary for branch 5.
     * Branch 2 casts secondary to U.b0_2, so the state passed for it must also be of that type.
     */
    constructor(owner: Any?, value: Any?, state: U.X_2, branch: Int) {
        this.branch = branch
        tertiary = owner
        primary = value
        secondary = state
    }

    /**
     * Fixes branch to 6. Method d shows message under the guide card's title and subtitle, and
     * passes context and viewModel to the confirm action.
     */
    constructor(message: String, viewModel: CaptureViewModel, context: Context) {
        branch = 6
        primary = message
        tertiary = viewModel
        secondary = context
    }

    /**
     * Casts composerArg to U.o_2 and changedArg to Number in every case, so arguments of other
     * types throw ClassCastException.
     */
    override fun d(composerArg: Any?, changedArg: Any?): Any? {
        // Branches 1 and 2 compare composer.N() against empty to decide when to build a new click
        // action. Only branch 5 sets version, and unit is the value every case returns.
        val empty: U.Q = U.k.a
        var version: String? = null
        val modifier: g0.l = g0.l.a
        val unit: S5.p_2 = S5.p_2.a
        val secondary = this.secondary
        val primary = this.primary
        val tertiary = this.tertiary
        when (branch) {
            0 -> {
                val composer = composerArg as U.o_2
                // changedArg is masked with 0xb. With changedArg 2 the mask gives 2, and if
                // composer.E() is also true, only composer.S() runs and nothing is drawn. With
                // changedArg 3 the mask gives 3, so the button is drawn. Every case opens with
                // this same check.
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val fourKMode = primary as FourKMode
                    val state = secondary as U.X_2
                    val viewModel = tertiary as CaptureViewModel
                    // The click action is built anew on every call here. It carries the view
                    // model, the mode and the state, with 0 as its last argument.
                    S.s0_2.m(ScreenClickAction(viewModel, fourKMode, state, 0), null, false, null, null, null, null, null, null,
                            ModeButtonContent.modeLabel, composer, 805306368, 510)
                }
                return unit
            }
            1 -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val text = secondary as U.X_2
                    // The button is enabled only when the text state holds a non-empty string: ""
                    // gives false and "a" gives true. A value that is not a String throws on the
                    // cast.
                    val enabled = (text.value as String).length > 0
                    composer.X(1044640383)
                    val onClick = tertiary as g6.a_2
                    val clickChanged = composer.f(onClick)
                    var remembered = composer.N()
                    // A new ScreenClickAction is built only when composer.f reports that onClick
                    // changed or composer.N() returned the empty value. Otherwise the object N
                    // returned is reused, so the action keeps the same text and otherState objects
                    // until onClick changes.
                    if (clickChanged || remembered === empty) {
                        val otherState = primary as U.X_2
                        remembered = ScreenClickAction(onClick, text, otherState, 1)
                        composer.h0(remembered)
                    }
                    val action = remembered as g6.a_2
                    composer.q(false)
                    S.s0_2.m(action, null, enabled, null, null, null, null, null, null, ApplyButtonContent.applyLabel, composer,
                            805306368, 506)
                }
                return unit
            }
            2 -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    // available is true only when the observed updateStatus value is an
                    // UpdateAvailable; a null status gives false. It is computed once and passed
                    // to every tab label.
                    val available =
                            U.d_2.t((tertiary as CaptureViewModel).updateStatus, composer).value as UpdateStatus? is UpdateAvailable
                    (primary as List<*>).forEachIndexed { index, item ->
                        val label = item as String
                        val selectedState = secondary as U.b0_2
                        // A tab is selected when its list index equals selectedState.k(). With
                        // labels ["A", "B"] and k() returning 1, only the second tab is selected.
                        val selected = selectedState.k() == index
                        composer.X(1484052249)
                        val indexChanged = composer.d(index)
                        var remembered = composer.N()
                        // A tab's TabSelectAction is rebuilt only when composer.d(index) reports a
                        // change or N returned the empty value. It carries the index and the
                        // shared selectedState, with 2 as its last argument.
                        if (indexChanged || remembered === empty) {
                            remembered = TabSelectAction(index, selectedState, 2)
                            composer.h0(remembered)
                        }
                        val onClick = remembered as g6.a_2
                        composer.q(false)
                        S.H2_2.b(selected, onClick, null, false,
                                c0.c_2.c(658727882, TabLabelContent(index, label, available, selectedState), composer), null, 0L,
                                0L, null, composer, 24576, 492)
                    }
                }
                return unit
            }
            3 -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val actions = primary as GuideViewModelActions
                    val state = secondary as U.X_2
                    val viewModel = tertiary as CaptureViewModel
                    // Same shape as branch 0, but with the GuideViewModelActions in place of the
                    // mode and 6 as the action's last argument.
                    S.s0_2.m(ScreenClickAction(viewModel, actions, state, 6), null, false, null, null, null, null, null, null,
                            DialogButtonContent.confirmLabel, composer, 805306368, 510)
                }
                return unit
            }
            4 -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val otherState = primary as U.X_2
                    val viewModel = tertiary as CaptureViewModel
                    val state = secondary as U.X_2
                    // ViewActionLambda receives the view model, then the secondary state, then the
                    // primary state, matching the order of the state and otherState constructor
                    // arguments.
                    S.s0_2.m(ViewActionLambda(viewModel, state, otherState, 0), null, false, null, null, null, null, null, null,
                            DialogButtonContent.cancelLabel, composer, 805306368, 510)
                }
                return unit
            }
            5 -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    // Row with the back button, ticket id, status and fixed version
                    val vertical: g0.f_2 = g0.b_2.H
                    val fillWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
                    val spacing = 8f
                    // spacing 8 is passed twice to this padding call. It is reused below as the
                    // width of the gaps after the ticket id and after the version label.
                    val padded = androidx.compose.foundation.layout.a_2.j(fillWidth, spacing, spacing)
                    composer.Y(693286680)
                    val measurePolicy = D.b0_2.a(D.i_2.a, vertical, composer)
                    composer.Y(-1323940314)
                    val hash = composer.P
                    val locals = composer.m()
                    val constructor = B0.i_2.b
                    val content = layout.Q.i(padded)
                    composer.b0()
                    // The composer.O check picks between composer.l(constructor) and
                    // composer.k0(). Later, the hash is passed to a_2.s only when composer.O is
                    // true or composer.N() differs from the hash read above; the card in branch 6
                    // repeats the same sequence.
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.k0()
                    }
                    U.d_2.T(composer, B0.i_2.e, measurePolicy)
                    U.d_2.T(composer, B0.i_2.d, locals)
                    val setHash = B0.i_2.f
                    if (composer.O || composer.N() != hash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(hash, composer, hash, setHash)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, content, U.y0_2(composer), composer,
                            2058660585)
                    val backIcon = TicketHeaderContent.backIcon
                    // The back button invokes tertiary, the click action given to the constructor,
                    // and shows the back icon.
                    S.s0_2.g(tertiary as g6.a_2, null, false, null, null, backIcon, composer, 196608, 30)
                    val ticket = primary as TicketSummary
                    val ticketId = ticket.id
                    val textSize = m4.B_2.b(12)
                    val monospace = O0.n_2.z
                    // The ticket id is drawn in a monospace font at size 12.
                    f3_2.b(ticketId, null, m0.B_2.c(4285624698L), textSize, null, null, monospace, 0L, null, null, 0L, 0, false,
                            0, 0, null, null, composer, 3456, 0, 130994)
                    app.capture.ui2.E_2.a(composer, androidx.compose.foundation.layout.c_2.p(modifier, spacing))
                    val detailState: U.S0_2 = secondary as U.X_2
                    val detail = detailState.value as TicketDetail?
                    e5_2.d(if (detail != null) detail.status else ticket.status, composer, 0)
                    app.capture.ui2.E_2.a(composer, D.c0_2.b(1.0f))
                    val latest = detailState.value as TicketDetail?
                    if (latest != null) {
                        val fixedVersion = latest.version
                        // version is set only when a detail is present, its version is non-null
                        // and o6.f_2.o returns false for it. Otherwise the version label and its
                        // trailing gap are left out.
                        if (fixedVersion != null && !o6.f_2.o(fixedVersion)) {
                            version = fixedVersion
                        }
                    }
                    composer.X(-1262138126)
                    if (version != null) {
                        // With version "2.1", the label is the escaped mark followed by " v2.1".
                        val label = "\u2713 v" + version
                        val versionSize = m4.B_2.b(12)
                        f3_2.b(label, null, m0.B_2.c(4283096704L), versionSize, null, null, null, 0L, null, null, 0L, 0, false,
                                0, 0, null, null, composer, 3456, 0, 131058)
                        app.capture.ui2.E_2.a(composer, androidx.compose.foundation.layout.c_2.p(modifier, spacing))
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(composer, false, false, true, false)
                    composer.q(false)
                }
                return unit
            }
            6 -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    // The card fills the width, and its background uses a shape built by K.e_2.a
                    // from 16.
                    val background = androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.c_2.e(modifier,
                            1.0f), m0.B_2.c(4280032286L), K.e_2.a(16f))
                    val horizontal: g0.e_2 = g0.b_2.K
                    composer.Y(-483455358)
                    val measurePolicy = D.w_2.a(D.i_2.c, horizontal, composer)
                    composer.Y(-1323940314)
                    val hash = composer.P
                    val locals = composer.m()
                    val constructor = B0.i_2.b
                    val content = layout.Q.i(background)
                    composer.b0()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.k0()
                    }
                    val setMeasurePolicy = B0.i_2.e
                    U.d_2.T(composer, setMeasurePolicy, measurePolicy)
                    // The setters held in these locals are reused, along with constructor from
                    // above, when the nested bullet column is set up below.
                    val setLocals = B0.i_2.d
                    U.d_2.T(composer, setLocals, locals)
                    val setHash = B0.i_2.f
                    if (composer.O || composer.N() != hash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(hash, composer, hash, setHash)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, content, U.y0_2(composer), composer,
                            2058660585)
                    val outerGap = 20f
                    app.capture.ui2.E_2.a(composer, androidx.compose.foundation.layout.c_2.g(modifier, outerGap))
                    S.F0_2.a(v6_2.a(), null, androidx.compose.foundation.layout.c_2.m(modifier, 40f),
                            m0.B_2.c(4294929152L), composer, 3504, 0)
                    val itemGap = 12f
                    // The title, subtitle and bullet texts come from fixed resource ids. The title
                    // call also receives itemGap.
                    val title = B0.E_2.j(modifier, itemGap, composer, 2131887352, composer)
                    val typography: U.T0_2 = h3_2.a
                    // The title style is a copy of the typography's g entry with O0.y_2.E as the
                    // fourth argument. Subtitle and message use the k and l entries unchanged,
                    // with colours derived from white using 0.7 and 0.6.
                    val titleStyle = J0.z_2.a((composer.k(typography) as g3_2).g, 0L, 0L, O0.y_2.E, null, 0L, 0, 0L, null, null,
                            16777211)
                    val white = m0.q_2.e
                    f3_2.b(title, null, white, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle,
                            composer, 384, 0, 65530)
                    val subtitle = l4.f0_2.a(2131887351, composer)
                    val bodyStyle = (composer.k(typography) as g3_2).k
                    val subtitleColor = m0.q_2.b(0.7f, white)
                    val sidePadding = 24f
                    f3_2.b(subtitle, androidx.compose.foundation.layout.a_2.j(modifier, sidePadding, 4f), subtitleColor, 0L,
                            null, null, null, 0L, null, U0.i_2(3), 0L, 0, false, 0, 0, null, bodyStyle, composer, 432, 0,
                            65016)
                    val messageStyle = (composer.k(typography) as g3_2).l
                    val messageColor = m0.q_2.b(0.6f, white)
                    val messagePadding = androidx.compose.foundation.layout.a_2.k(modifier, sidePadding, 0.0f, 2)
                    val centered = U0.i_2(3)
                    // primary is the message given to the String constructor, drawn between side
                    // padding of 24.
                    f3_2.b(primary as String, messagePadding, messageColor, 0L, null, null, null, 0L, null, centered, 0L, 0,
                            false, 0, 0, null, messageStyle, composer, 432, 0, 65016)
                    S.s0_2.f(androidx.compose.foundation.layout.a_2.j(modifier, sidePadding, itemGap), 0.0f, 0L, composer, 6,
                            6)
                    // Column with the bullet lines
                    val listPadding = 28f
                    // The bullet column uses side padding of 28 and a vertical spacing of 10
                    // between its lines.
                    val listModifier = androidx.compose.foundation.layout.a_2.k(modifier, listPadding, 0.0f, 2)
                    val listSpacing: D.f_2 = D.i_2.h(10f)
                    composer.Y(-483455358)
                    val listPolicy = D.w_2.a(listSpacing, g0.b_2.J, composer)
                    composer.Y(-1323940314)
                    val listHash = composer.P
                    val listLocals = composer.m()
                    val listContent = layout.Q.i(listModifier)
                    composer.b0()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.k0()
                    }
                    U.d_2.T(composer, setMeasurePolicy, listPolicy)
                    U.d_2.T(composer, setLocals, listLocals)
                    if (composer.O || composer.N() != listHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(listHash, composer, listHash, setHash)
                    }
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, listContent, U.y0_2(composer), composer,
                            2058660585)
                    // Exactly four bullet lines are drawn in this order, each from its own
                    // resource id.
                    GuideBullets.bulletItem(l4.f0_2.a(2131887345, composer), composer, 0)
                    GuideBullets.bulletItem(l4.f0_2.a(2131887346, composer), composer, 0)
                    GuideBullets.bulletItem(l4.f0_2.a(2131887347, composer), composer, 0)
                    GuideBullets.bulletItem(l4.f0_2.a(2131887348, composer), composer, 0)
                    // Content drawn after these four calls and before the matching four at the end
                    // of the case belongs to the card column, not the bullet list.
                    composer.q(false)
                    composer.q(true)
                    composer.q(false)
                    composer.q(false)
                    app.capture.ui2.E_2.a(composer, androidx.compose.foundation.layout.c_2.g(modifier, outerGap))
                    val viewModel = tertiary as CaptureViewModel
                    val context = secondary as Context
                    // The confirm action takes viewModel and context with 1 as its last argument.
                    // Its button fills the width, has a shape built from 12 and uses its own
                    // colour set.
                    val onConfirm = FeedbackAction(viewModel, context, 1)
                    val buttonModifier = androidx.compose.foundation.layout.a_2.k(androidx.compose.foundation.layout.c_2.e(
                            modifier, 1.0f), listPadding, 0.0f, 2)
                    val buttonShape: K.d_2 = K.e_2.a(itemGap)
                    val contentPadding: D.V_2 = S.L_2.a
                    S.s0_2.a(onConfirm, buttonModifier, false, buttonShape, S.L_2.a(m0.B_2.c(4294929152L), 0L, 0L, 0L, composer,
                            14), null, null, null, null, GuideButtonContents.confirmLabel, composer, 805306416, 484)
                    // The dismiss button builds a new GuideViewModelActions with the view model
                    // and 5 on every call.
                    S.s0_2.m(GuideViewModelActions(viewModel, 5), null, false, null, null, null, null, null, null,
                            GuideButtonContents.dismissLabel, composer, 805306368, 510)
                    app.capture.ui2.E_2.a(composer, androidx.compose.foundation.layout.c_2.g(modifier, itemGap))
                    composer.q(false)
                    composer.q(true)
                    composer.q(false)
                    composer.q(false)
                }
                return unit
            }
            else -> {
                val composer = composerArg as U.o_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && composer.E()) {
                    composer.S()
                } else {
                    val viewModel = tertiary as CaptureViewModel
                    val forceUpdate = primary as ForceUpdate
                    val context = secondary as Context
                    // Unlike the other button cases, this one uses S.s0_2.a and the three-argument
                    // ScreenClickAction, passing the ForceUpdate, the context and the view model.
                    S.s0_2.a(ScreenClickAction(forceUpdate, context, viewModel), null, false, null, null, null, null, null, null,
                            UpdateButtonContents.updateLabel, composer, 805306368, 510)
                }
                return unit
            }
        }
    }
}
