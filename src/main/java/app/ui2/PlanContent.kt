/*
 * Each secondary constructor fixes kind and the type stored in content: a Function0 for kind 0, a
 * State holding a List of PlanItem for kind 1, and a nullable link String for kind 2. Every body
 * first tests the low two bits of the incoming int together with composer.E(), and otherwise only
 * calls composer.T(). Click actions are kept across passes through the composer: one is rebuilt
 * only when h or f return true or the stored object is U.k.a, and the new one is handed to j0.
 */
package app.ui2

import androidx.compose.foundation.layout.d_2
import app.capture2.CaptureViewModel
import app.capture3.PlanItem
import app.capture3.CameraSession
import app.ui3.PreviewOverlays
import app.ui4.PlanPageSingletons

/**
 * Composable content of the plan page: 0 picks a tab body, 1 lists the selectable items,
 * 2 shows the sign-in or link buttons.
 */
class PlanContent private constructor(
    val kind: Int,
    val viewModel: CaptureViewModel,
    val hasAccount: Boolean,
    val stateFlow: U.W_2,
    val planFlow: U.W_2,
    val content: Any?,
) : Function2<U.o_2, Int, Unit> {

    /**
     * Kind 2: content is the link later given to ViewModelAction, and stateFlow must hold a
     * Boolean because the body casts its value directly.
     */
    constructor(
        viewModel: CaptureViewModel,
        content: String?,
        hasAccount: Boolean,
        stateFlow: U.W_2,
        planFlow: U.W_2,
    ) : this(2, viewModel, hasAccount, stateFlow, planFlow, content)

    /**
     * Kind 0: content is the callback used only when the tab index falls outside 0 to 2; stateFlow
     * must hold a Number.
     */
    constructor(
        viewModel: CaptureViewModel,
        hasAccount: Boolean,
        content: Function0<Unit>,
        stateFlow: U.W_2,
        planFlow: U.W_2,
    ) : this(0, viewModel, hasAccount, stateFlow, planFlow, content)

    /**
     * Kind 1: content must be a State whose value is a List of PlanItem; any other element type
     * fails the cast inside the row loop.
     */
    constructor(
        viewModel: CaptureViewModel,
        hasAccount: Boolean,
        stateFlow: U.W_2,
        planFlow: U.W_2,
        content: U.W_2,
    ) : this(1, viewModel, hasAccount, stateFlow, planFlow, content)

    /**
     * The body runs unless (상태 and 3) equals 2 and composer.E() is true. For example 상태 = 6 gives
     * 2, so E() decides, while 상태 = 5 gives 1 and the body always runs.
     */
    override fun invoke(composer: U.o_2,상태: Int) {
        val modifier = g0.l.a
        val empty = U.k.a
        when (kind) {
            0 -> {
                if ((상태 and 3) != 2 || !composer.E()) {
                    val list = FilterPanelKt.tabs
                    // The value goes through Number, so an Int or Long index both work. 0, 1 and 2
                    // pick fixed screens, and any other value, such as -1 or 3, falls to the
                    // animated panel.
                    when ((stateFlow.value as Number).toInt()) {
                        0 -> {
                            // Each branch opens Z with its own token and closes with q(false);
                            // keep that pair matched when editing a branch.
                            val token: Int = 1736561988
                            composer.Z(token)
                            // The panel is passed as embedded exactly when readFlag on planFlow
                            // returns false.
                            val embedded = !FilterPanelKt.readFlag(planFlow)
                            FilterPanelKt.FilterPanel(viewModel, false, hasAccount, null, embedded, composer, 0x180, 8)
                            val endIndex: Boolean = false
                            composer.q(endIndex)
                        }
                        1 -> {
                            val cam = composer
                            val token: Int = 1736564938
                            cam.Z(token)
                            val cfg = viewModel
                            CameraSession.Screen(cfg, cam, 0)
                            val endIndex: Boolean = false
                            cam.q(endIndex)
                        }
                        2 -> {
                            val profile = composer
                            val token: Int = 1736567082
                            profile.Z(token)
                            val cfg = viewModel
                            val route = 0
                            PreviewOverlays.Screen(cfg, profile, route)
                            val endIndex: Boolean = false
                            profile.q(endIndex)
                        }
                        else -> {
                            val ui = composer
                            val region = 1736569332
                            ui.Z(region)
                            val cfg = viewModel
                            // content is cast to Function0 only here, so this branch is valid only
                            // for objects built by the kind 0 constructor.
                            FilterPanelKt.AnimatedPanel(0, cfg, content as Function0<Unit>, ui)
                            val endIndex: Boolean = false
                            ui.q(endIndex)
                        }
                    }
                } else {
                    composer.T()
                }
            }
            1 -> {
                if ((상태 and 3) != 2 || !composer.E()) {
                    // Scrollable column laid out by hand.
                    val scrollColumn = z7.d_2.c(d_2.e(modifier, 1.0f), z7.d_2.b(composer))
                    val spacing = D.j_2.h(8)
                    composer.a0(-483455358)
                    val measurePolicy = D.x_2.a(spacing, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val keyHash = composer.P_2
                    val locals = composer.m()
                    val factory = B0.i_2.b
                    val materializer = z0.T_2.h(scrollColumn)
                    composer.d0()
                    // composer.O chooses between l(factory) and m0(). Both paths are then followed
                    // by the same two Y calls with measurePolicy and locals.
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, locals)
                    val setKeyHash = B0.i_2.f
                    // F_2.v runs when composer.O is true or when O() returns something other than
                    // keyHash.
                    if (composer.O || composer.O() != keyHash) {
                        app.preset.F_2.v(keyHash, composer, keyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, materializer, U.x0_2(composer), composer, 2058660585)

                    val headerModifier = d_2.e(modifier, 1.0f)
                    composer.Z(63893446)
                    // A new ViewModelTask(viewModel, 10) is built only when h(viewModel) is true
                    // or the stored object is U.k.a. Otherwise the stored action is reused.
                    val modelChanged = composer.h(viewModel)
                    var headerAction = composer.O()
                    if (modelChanged || headerAction === empty) {
                        headerAction = ViewModelTask(viewModel, 10)
                        composer.j0(headerAction)
                    }
                    val onHeader = headerAction as Function0<Unit>
                    composer.q(false)
                    // The header content gets both flows and StateRowContent kind 1, while
                    // hasAccount goes to the clickable row itself.
                    val header = c0.b_2.c(-1937557554, StateRowContent(stateFlow, planFlow, 1), composer)
                    S.D0.m(onHeader, headerModifier, hasAccount, null, null, null, null, null, header, composer, 805306416, 504)

                    composer.Z(63907546)
                    val items = content as U.W_2
                    (items.value as List<*>).forEachIndexed { index, element ->
                        val entry = element as PlanItem
                        val rowModifier = d_2.e(modifier, 1.0f)
                        composer.Z(-1743262903)
                        // The plain or does not short-circuit, so f(entry) is called even when
                        // h(viewModel) is already true.
                        val rowChanged = composer.h(viewModel) or composer.f(entry)
                        var rowAction = composer.O()
                        if (rowChanged || rowAction === empty) {
                            // Each row binds ViewModelItemTask kind 26 to its own entry, so a
                            // click on row i acts on the i-th PlanItem. The index and the whole
                            // items state also go to ItemRowContent.
                            rowAction = ViewModelItemTask(26, viewModel, entry)
                            composer.j0(rowAction)
                        }
                        val onRow = rowAction as Function0<Unit>
                        composer.q(false)
                        S.D0.m(onRow, rowModifier, hasAccount, null, null, null, null, null,
                            c0.b_2.c(-332568869, ItemRowContent(entry, index, items, planFlow), composer),
                            composer, 805306416, 504)
                    }
                    // Closes the Z(63907546) group opened before the loop; an empty list still
                    // opens and closes it.
                    composer.q(false)

                    val title = v4.i4_2.a(2131889875, composer)
                    val style = (composer.k(S.F3.a) as S.E3).l_2
                    val colors = S.y0_2.a
                    S.D3.b(title, null, (composer.k(colors) as S.w0_2).s, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, style, composer, 0, 0, 65530)
                    composer.Z(63935418)
                    // The second text appears only without an account, but the Z/q group around it
                    // is emitted either way.
                    if (!hasAccount) {
                        S.D3.b(v4.i4_2.a(2131889872, composer), null, (composer.k(colors) as S.w0_2).s, 0L, null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                    }
                    app.preset.F_2.x(composer, false, false, true, false)
                    composer.q(false)
                } else {
                    composer.T()
                }
            }
            else -> {
                if ((상태 and 3) != 2 || !composer.E()) {
                    // A non-Boolean value here throws ClassCastException, as does a non-String
                    // link on the next line.
                    val signedIn = stateFlow.value as Boolean
                    val link = content as String?
                    if (!signedIn) {
                        // The signed-out path shows two buttons: one bound to
                        // requestPlanPageSignIn and a link button that calls ViewModelAction kind
                        // 3.
                        composer.Z(-2004217029)
                        composer.Z(1320821440)
                        val model = viewModel
                        val modelChanged = composer.h(model)
                        var signIn = composer.O()
                        if (modelChanged || signIn === empty) {
                            // This is a reference bound to the current model, so a different
                            // viewModel gets a fresh reference once h(model) returns true.
                            signIn = model::requestPlanPageSignIn
                            composer.j0(signIn)
                        }
                        val signInAction = signIn as Function0<Unit>
                        composer.q(false)
                        S.D0.a(signInAction, d_2.i(d_2.e(modifier, 1.0f), 48, 0.0f, 2), false, null, null, null,
                            null, null, null, PlanPageSingletons.signInContent, composer, 805306416, 508)
                        composer.Z(1320835563)
                        val linkChanged = composer.h(viewModel) or composer.f(link)
                        var openLink = composer.O()
                        if (linkChanged || openLink === empty) {
                            // Kinds 3 and 4 both call openLocaleUrl with link!!, so the link must
                            // be non-null by click time even though content is nullable.
                            openLink = ViewModelAction(viewModel, link, 3)
                            composer.j0(openLink)
                        }
                        val openLinkAction = openLink as Function0<Unit>
                        composer.q(false)
                        S.D0.r(openLinkAction, d_2.e(modifier, 1.0f), false, null, null, null, null,
                            PlanPageSingletons.linkContent, composer, 805306416, 508)
                        composer.q(false)
                    } else {
                        composer.Z(1320894700)
                        composer.Z(1320894891)
                        val linkChanged = composer.h(viewModel) or composer.f(link)
                        var openLink = composer.O()
                        if (linkChanged || openLink === empty) {
                            openLink = ViewModelAction(viewModel, link, 4)
                            composer.j0(openLink)
                        }
                        val openLinkAction = openLink as Function0<Unit>
                        composer.q(false)
                        // This third argument is true only when there is no account and planFlow
                        // holds false; the signed-out sign-in button gets a constant false in the
                        // same slot.
                        S.D0.a(openLinkAction, d_2.i(d_2.e(modifier, 1.0f), 48, 0.0f, 2),
                            !hasAccount && !(planFlow.value as Boolean), null, null, null, null, null, null,
                            PlanPageSingletons.signedInLinkContent, composer, 805306416, 504)
                        composer.q(false)
                    }
                } else {
                    composer.T()
                }
            }
        }
    }
}
