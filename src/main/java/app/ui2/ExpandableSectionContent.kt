/*
 * Composable body that draws one of two section layouts, chosen by which constructor set kind.
 * Kind 0 stacks a header row, a paywall, tab row, status text and tab content that switches with
 * the selected tab, all driven by a capture view model and shared state holders. Kind 1 draws a
 * clickable title row with two icon buttons and, when expanded, a content column. Both paths open
 * nested column and row groups in a fixed order and must close each one with a matching call, or
 * the composer's group stack goes out of step.
 */
package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.capture2.CaptureViewModel
import app.ui3.Paywall
import app.session.SessionState
import app.ui.StringResources

// kind 0: section with a tab row and the selected tab's content;
// kind 1: collapsible section with a clickable title, two header buttons and optional content
class ExpandableSectionContent : Function2<U.o_2, Int, Unit> {
    /**
     * The two layouts store different arguments in the same fields, so each field's real type
     * depends on kind and is cast back in invoke.
     */
    val kind: Int
    val expanded: Boolean
    /**
     * For kind 0 this holds a CaptureViewModel, and for kind 1 the title string.
     */
    val viewModel: Any
    /**
     * For kind 0 a state holder used by the expand button, and for kind 1 the first header
     * button's click handler.
     */
    val sourceUnit: Any
    val onClick: () -> Unit
    /**
     * For kind 0 the state holding the selected tab value, and for kind 1 the second header
     * button's click handler.
     */
    val selectedIndex: Any
    /**
     * For kind 0 an object whose d call shows content keyed on the selected tab, and for kind 1 a
     * lambda drawing the expanded body with a column scope.
     */
    val animatedContent: Any
    val highlighted: Boolean

    /**
     * Builds the tab layout; kind is fixed to 0 so invoke takes the first branch.
     */
    constructor(
        expanded: Boolean,
        viewModel: CaptureViewModel,
        sourceUnit: U.W_2<*>,
        onClick: () -> Unit,
        selectedIndex: U.W_2<*>,
        animatedContent: d0.i_2,
        highlighted: Boolean
    ) {
        kind = 0
        this.expanded = expanded
        this.viewModel = viewModel
        this.sourceUnit = sourceUnit
        this.onClick = onClick
        this.selectedIndex = selectedIndex
        this.animatedContent = animatedContent
        this.highlighted = highlighted
    }

    /**
     * Builds the collapsible layout; title goes into viewModel, and the two header handlers go
     * into sourceUnit and selectedIndex.
     */
    constructor(
        expanded: Boolean,
        highlighted: Boolean,
        title: String,
        onClick: () -> Unit,
        sourceUnit: () -> Unit,
        selectedIndex: () -> Unit,
        animatedContent: c0.a_2
    ) {
        kind = 1
        this.expanded = expanded
        this.highlighted = highlighted
        this.viewModel = title
        this.onClick = onClick
        this.sourceUnit = sourceUnit
        this.selectedIndex = selectedIndex
        this.animatedContent = animatedContent
    }

    /**
     * Reads the low two bits of the change flags: when they equal 2 and composer.E() is true,
     * composer.T() skips the whole body and the previous output stays. Otherwise the branch for
     * kind is emitted.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: U.o_2, integer: Int) {
        val baseModifier = g0.l.a
        when (kind) {
            0 -> {
                if ((integer and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Outer column gets 12 units of padding on all sides.
                    val modifier = androidx.compose.foundation.layout.a_2.l(baseModifier, 12f)
                    // Items are spaced 4 units apart when expanded and 8 when collapsed.
                    val columnArrangement = D.j_2.h(if (this.expanded) 4f else 8f)
                    composer.a0(-483455358)
                    val start = g0.b_2.B
                    val columnHelper = D.x_2.a(columnArrangement, start, composer)
                    composer.a0(-1323940314)
                    val i3 = composer.P_2
                    val m = composer.m()
                    val b2 = B0.i_2.b
                    val o0 = z0.T_2.h(modifier)
                    composer.d0()
                    // While the composer is inserting, a new layout node is created with b2;
                    // otherwise the existing node is reused.
                    if (composer.O) {
                        composer.l(b2)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = B0.i_2.e
                    U.d_2.Y(setMeasurePolicy, composer, columnHelper)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, composer, m)
                    val i5 = B0.i_2.f
                    // The compound key is rewritten only on insert or when the stored value
                    // differs from the current key.
                    if (composer.O || composer.O() != i3) {
                        app.preset.F_2.v(i3, composer, i3, i5)
                    }
                    app.preset.F_2.w(0, o0, U.x0_2(composer), composer, 2058660585)

                    val centerVertically = g0.b_2.z
                    composer.a0(693286680)
                    val rowHelper = D.e0_2.a(D.j_2.a, centerVertically, composer)
                    composer.a0(-1323940314)
                    val i6 = composer.P_2
                    val m2 = composer.m()
                    val p0 = z0.T_2.h(baseModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(b2)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, composer, rowHelper)
                    U.d_2.Y(setLocals, composer, m2)
                    if (composer.O || composer.O() != i6) {
                        app.preset.F_2.v(i6, composer, i6, i5)
                    }
                    app.preset.F_2.w(0, p0, U.x0_2(composer), composer, 2058660585)

                    val group = StringResources.get(2131888385, composer)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // The title takes weight 1 with fill, so it uses the row width left after the
                    // two buttons. The check above passes because the weight is positive.
                    val m3 = LayoutWeightElement(1.0f, true)
                    val typography = S.F3.a
                    S.D3.b(group, m3, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null,
                        (composer.k(typography) as S.E3).h, composer, 0, 3072, 57340)
                    composer.Z(635838178)
                    val sourceState = sourceUnit as U.W_2<*>
                    // Callback is remembered: it is rebuilt only when sourceState changed or the
                    // slot still holds the empty marker U.k.a, so recompositions reuse the same
                    // lambda.
                    val iFE = composer.f(sourceState)
                    var o1 = composer.O()
                    if (iFE || o1 == U.k.a) {
                        o1 = StateCallback(12, sourceState)
                        composer.j0(o1)
                    }
                    val fn = o1 as () -> Unit
                    // Closes the group opened at 635838178 before the buttons are drawn.
                    composer.q(false)
                    // Expand button carries the tag "workshop_expand", and its icon is built from
                    // the same source state.
                    S.D0.i(fn, C0.O.y(baseModifier, "workshop_expand"), false, null, null,
                        c0.b_2.c(905933832, PreviewSurfaceHolder(1, sourceState), composer),
                        composer, 196656, 28)
                    val group2 = ComposableSingletons2.iconContent

                    val fnc = onClick
                    S.D0.i(fnc, null, false, null, null, group2, composer, 196608, 30)
                    // Closes the header row before the paywall is placed under it.
                    app.preset.F_2.x(composer, false, true, false, false)
                    val model = viewModel as CaptureViewModel
                    Paywall(model, composer, 48)
                    composer.Z(75409573)
                    // Hint text appears only while the section is collapsed.
                    if (!expanded) {
                        val s2 = StringResources.get(2131890699, composer)
                        val style = (composer.k(typography) as S.E3).l_2
                        S.D3.b(s2, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null,
                            0L, 0, false, 0, 0, null, style, composer, 0, 0, 65530)
                    }
                    composer.q(false)
                    // Tab positions come from TabOptions.order, while map turns each tab value 0
                    // to 3 into its label string resource.
                    val list = TabOptions.order
                    val kv = arrayOf(
                        Pair(0, 2131890704),
                        Pair(1, 2131890702),
                        Pair(2, 2131890703),
                        Pair(3, 2131890701)
                    )
                    val map = mapOf(*kv)
                    val selectedState = selectedIndex as U.W_2<*>
                    // The stored value is turned into a tab position by looking it up in the order
                    // list. If the value is missing, indexOf gives -1 and the first tab is marked
                    // selected instead.
                    val s3 = list.indexOf((selectedState.getValue() as Number).toInt())
                    S.q3_2.c(if (s3 < 0) 0 else s3, null, m0.s_2.i, 0L, null, null,
                        c0.b_2.c(1737617361, MultipleUriTextFileSink(list, map, model, selectedState, 1), composer),
                        composer, 1573248, 58)
                    // Session state is collected as composable state, so a change in session.state
                    // recomposes this section.
                    val stateX = U.d_2.x(model.session.state, composer)
                    composer.Z(75462401)
                    // The extra notice is shown only while the session is active and the selected
                    // tab value is 1 or 2; for example value 3 fails the upper bound and shows
                    // nothing.
                    if ((stateX.getValue() as SessionState).active) {
                        val intValue = (selectedState.getValue() as Number).toInt()
                        if (1 <= intValue && intValue < 3) {
                            val mute = StringResources.get(2131886768, composer)
                            val style = (composer.k(typography) as S.E3).l_2
                            S.D3.b(mute, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null,
                                null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65530)
                        }
                    }
                    composer.q(false)
                    // Content column takes weight 1 with fill, so it fills the height left below
                    // the tabs.
                    val m5 = androidx.compose.foundation.layout.d_2.e(D.y_2.a(), 1.0f)
                    composer.a0(-483455358)
                    val contentHelper = D.x_2.a(D.j_2.c, start, composer)
                    composer.a0(-1323940314)
                    val i7 = composer.P_2
                    val m4 = composer.m()
                    val q0Content = z0.T_2.h(m5)
                    composer.d0()
                    if (composer.O) {
                        composer.l(b2)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, composer, contentHelper)
                    U.d_2.Y(setLocals, composer, m4)
                    if (composer.O || composer.O() != i7) {
                        app.preset.F_2.v(i7, composer, i7, i5)
                    }
                    app.preset.F_2.w(0, q0Content, U.x0_2(composer), composer, 2058660585)
                    val selectedIndex2 = (selectedState.getValue() as Number).toInt()
                    // Content is keyed on the raw selected value, not its tab position, and
                    // receives the model, highlight flag, click handler and both state holders.
                    val fnResult = c0.b_2.c(-1619620716, Peak(model, highlighted, fnc, selectedState, sourceState), composer)
                    (animatedContent as d0.i_2).d(selectedIndex2, fnResult, composer, 48)
                    // Two closes end the content column and then the outer column opened at the
                    // start of this branch.
                    app.preset.F_2.x(composer, false, true, false, false)
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }
            else -> {
                if ((integer and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Column gets 10 units of horizontal and 6 of vertical padding; the same 6 is
                    // reused on the clickable title.
                    val verticalPadding = 6f
                    val modifier = androidx.compose.foundation.layout.a_2.m(baseModifier, 10f, verticalPadding)
                    val columnArrangement = D.j_2.h(4f)
                    composer.a0(-483455358)
                    val start = g0.b_2.B
                    val columnHelper = D.x_2.a(columnArrangement, start, composer)
                    composer.a0(-1323940314)
                    val i3 = composer.P_2
                    val m = composer.m()
                    val b2 = B0.i_2.b
                    val o0 = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(b2)
                    } else {
                        composer.m0()
                    }
                    val setMeasurePolicy = B0.i_2.e
                    U.d_2.Y(setMeasurePolicy, composer, columnHelper)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, composer, m)
                    val i5 = B0.i_2.f
                    if (composer.O || composer.O() != i3) {
                        app.preset.F_2.v(i3, composer, i3, i5)
                    }
                    app.preset.F_2.w(0, o0, U.x0_2(composer), composer, 2058660585)

                    val centerVertically = g0.b_2.z
                    composer.a0(693286680)
                    val rowHelper = D.e0_2.a(D.j_2.a, centerVertically, composer)
                    composer.a0(-1323940314)
                    val i6 = composer.P_2
                    val m2 = composer.m()
                    val p0 = z0.T_2.h(baseModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(b2)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, composer, rowHelper)
                    U.d_2.Y(setLocals, composer, m2)
                    if (composer.O || composer.O() != i6) {
                        app.preset.F_2.v(i6, composer, i6, i5)
                    }
                    app.preset.F_2.w(0, p0, U.x0_2(composer), composer, 2058660585)

                    // The title text gets one of two prefixes depending on expanded, so the marker
                    // changes each time the section toggles.
                    val header = android.support.v4.media.session.a_2.v(if (expanded) "\u25be " else "\u25b8 ")
                        .append(viewModel as String).toString()
                    val style = (composer.k(S.F3.a) as S.E3).m
                    val weight = O0.t.v
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // The clickable title takes the free row width, so tapping anywhere left of
                    // the buttons calls onClick.
                    S.D3.b(header,
                        androidx.compose.foundation.layout.a_2.n(
                            androidx.compose.foundation.a_2.f(LayoutWeightElement(1.0f, true), false, onClick, 7),
                            0.0f, verticalPadding, 1),
                        0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, style, composer, 196608, 0, 65500)
                    // Both header buttons are 36 units square; the first icon depends on
                    // highlighted, and the second is fixed.
                    val buttonSize = 36f
                    val firstButtonModifier = androidx.compose.foundation.layout.d_2.m(baseModifier, buttonSize)
                    val isHighlighted = highlighted
                    val firstIcon = c0.b_2.c(1966228705, StateIcon(isHighlighted, 5), composer)
                    S.D0.i(sourceUnit as () -> Unit, firstButtonModifier, false, null, null, firstIcon, composer, 196656, 28)
                    val secondButtonModifier = androidx.compose.foundation.layout.d_2.m(baseModifier, buttonSize)
                    val secondIcon = HeaderIcons.iconContent
                    S.D0.i(selectedIndex as () -> Unit, secondButtonModifier, false, null, null, secondIcon, composer,
                        196656, 28)
                    app.preset.F_2.x(composer, false, true, false, false)
                    composer.Z(1466639602)
                    // Body is composed only while expanded, so collapsing removes it from
                    // composition rather than hiding it.
                    if (expanded) {
                        // Non-highlighted sections get a background from m0.s_2.i with shape
                        // m0.D_2.a, and highlighted ones keep the plain modifier.
                        val contentModifier =
                            if (!isHighlighted) androidx.compose.foundation.a_2.b(baseModifier, m0.s_2.i, m0.D_2.a)
                            else baseModifier
                        val contentHelper = app.preset.F_2.s(2, composer, -483455358, start, composer)
                        composer.a0(-1323940314)
                        val i7 = composer.P_2
                        val m4 = composer.m()
                        val content = z0.T_2.h(contentModifier)
                        composer.d0()
                        if (composer.O) {
                            composer.l(b2)
                        } else {
                            composer.m0()
                        }
                        U.d_2.Y(setMeasurePolicy, composer, contentHelper)
                        U.d_2.Y(setLocals, composer, m4)
                        if (composer.O || composer.O() != i7) {
                            app.preset.F_2.v(i7, composer, i7, i5)
                        }
                        app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)
                        val columnScope = D.y_2.a
                        (animatedContent as c0.a_2).d(columnScope, composer, 6)
                        app.preset.F_2.x(composer, false, true, false, false)
                    }
                    // Closes the group opened at 1466639602 whether or not the body was drawn,
                    // then the outer column is closed.
                    composer.q(false)
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }
        }
    }
}
