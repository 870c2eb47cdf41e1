/*
 * Builds small pieces of UI from one Function2 object: the constructor fixes kind and payload, and
 * each call to invoke receives a composer and a changed value. invoke switches on kind, casts
 * payload to the type that branch expects, and passes the resulting strings, ids, modifiers and
 * styles into calls on the composer and helper objects. Every branch first tests the low two bits
 * of changed together with composer.E(), and when that test passes it only calls composer.T().
 * Payload and kind are never checked against each other, so a mismatched pair fails at the cast
 * inside the chosen branch.
 */
package app.ui2

import android.graphics.Bitmap
import androidx.compose.foundation.layout.LayoutWeightElement
import app.capture3.DeprecatedAdvisory
import app.capture3.ForceUpdate
import app.diagnose.Attachment
import app.director.CameraMotion
import app.director.DirectorController
import app.director.DirectorNamedScene
import app.director.DirectorWindow
import app.director.FrameRateOption
import app.director.OutputResolution
import app.director.PipMode
import app.director.SourceKind
import app.entitlement2.QuotaRow
import app.entitlement2.Tier
import app.lut.EffectState
import app.pairing.EncoderQuality
import app.ui.HiddenIcon
import app.ui.VisibleIcon
import app.ui3.ChangelogSection

/** Composable content for small UI pieces; [kind] selects the piece and [payload] carries its data. */
class ComposeContentLambda(val payload: Any?, val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Both arguments arrive as Any?. composerArg must be a U.o_2 and changed must be a Number,
     * otherwise the cast at the top of the chosen branch throws. All work happens through calls on
     * the composer.
     */
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as U.o_2
                // changed and 3 keeps only the two lowest bits, so changed = 6 gives 2 and changed
                // = 7 gives 3. Only the value 2, together with composer.E() returning true, takes
                // the composer.T() path. Because && short-circuits, composer.E() is not called for
                // any other bit value. Every branch below repeats this test.
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // payload must be an E6.k whose field i is a Number. The value is narrowed to
                    // Int and passed with the composer to v4.i4_2.a, and that result becomes the
                    // first argument of S.D3.b. The trailing integers are passed through
                    // unchanged.
                    S.D3.b(v4.i4_2.a(((payload as E6.k).i as Number).toInt(), composer), null, 0L, 0L, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            1 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // payload must be a q0.f_2. It goes in as the first argument, with 48 and 12
                    // as the last two integers.
                    S.Q0_2.a(payload as q0.f_2, null, null, 0L, composer, 48, 12)
                }
            }
            2 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Column node
                    composer.a0(-483455358)
                    // The node receives g0.l.a unchanged, while the image call below extends the
                    // same value with its own size arguments.
                    val modifier = g0.l.a
                    val measurePolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    // The hash is read from composer.P_2 before composer.d0() and the node choice.
                    // It is compared later against composer.O() to decide whether app.preset.F_2.v
                    // runs.
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val nodeFactory = B0.i_2.b
                    val materialized = z0.T_2.h(modifier)
                    composer.d0()
                    // composer.O chooses between composer.l(nodeFactory) and composer.m0(). The
                    // same flag is read again in the hash check below, where true forces the F_2.v
                    // call whatever composer.O() returns.
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    // Both U.d_2.Y calls run on every pass and in this order: measurePolicy
                    // through B0.i_2.e first, then localMap through B0.i_2.d.
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    // materialized was built from modifier and is invoked with a U.x0_2 wrapping
                    // the composer before any child content is emitted.
                    materialized.invoke(U.x0_2(composer), composer, 0)
                    composer.a0(2058660585)
                    // payload must be a Bitmap. It is wrapped by m0.f_2 and passed with the id
                    // 2131886872, resolved through v4.i4_2.a, and with a modifier built from
                    // modifier, 1.0f and 240.
                    y3.a_2.b(m0.f_2(payload as Bitmap), v4.i4_2.a(2131886872, composer),
                        androidx.compose.foundation.layout.d_2.g(androidx.compose.foundation.layout.d_2.e(modifier,
                            1.0f), 240), null, composer, 384, 248)
                    // The style argument comes from the object at S.F3.a, read through composer.k
                    // and cast to S.E3; this call uses its l_2 field.
                    S.D3.b(v4.i4_2.a(2131886874, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, (composer.k(S.F3.a) as S.E3).l_2, composer, 0, 0, 65534)
                    // Closes the node with the flags false, true, false, false. Kind 11 uses the
                    // same flags for each of its rows but closes its outer column with false,
                    // false, true, false.
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }
            3 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Shows the scene's name exactly as stored. The 1 and 3072 arguments match the
                    // call shape used in kind 8.
                    S.D3.b((payload as DirectorNamedScene).name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 1, 0, null, null, composer, 0, 3072, 122878)
                }
            }
            4 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Row node
                    val modifier = g0.l.a
                    // rowModifier applies a_2.p with 12 on top of d_2.e(modifier, 1.0f). The two
                    // action calls below use the bare modifier, not rowModifier.
                    val rowModifier = androidx.compose.foundation.layout.a_2.p(androidx.compose.foundation.layout.d_2.e(
                        modifier, 1.0f), 12, 0.0f, 0.0f, 0.0f, 14)
                    val verticalAlignment = g0.b_2.z
                    composer.a0(693286680)
                    val measurePolicy = D.e0_2.a(D.j_2.a, verticalAlignment, composer)
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val nodeFactory = B0.i_2.b
                    val materialized = z0.T_2.h(rowModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    // A single F_2.w call takes the place of the separate materialized invoke and
                    // composer.a0(2058660585) steps that kind 2 performs.
                    app.preset.F_2.w(0, materialized, U.x0_2(composer), composer, 2058660585)
                    val title = v4.i4_2.a(2131886809, composer)
                    val titleStyle = (composer.k(S.F3.a) as S.E3).n
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Only the title carries LayoutWeightElement(1.0f, true); the two action calls
                    // that follow get no weight.
                    S.D3.b(title, LayoutWeightElement(1.0f, true), 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, titleStyle, composer, 0, 0, 65532)
                    // remembered bound references to the controller's actions
                    composer.Z(45291182)
                    // payload must be a DirectorController, and this one instance keys both cached
                    // references below.
                    val ctrl = payload as DirectorController
                    val discardChanged = composer.h(ctrl)
                    var discard = composer.O()
                    val empty = U.k.a
                    // A fresh reference is built and handed to composer.j0 only when
                    // composer.h(ctrl) is true or composer.O() returned the very object U.k.a (an
                    // identity check with ===). On every other pass the object from composer.O()
                    // is reused as it is.
                    if (discardChanged || discard === empty) {
                        val reference = ctrl::discardDraft
                        composer.j0(reference)
                        discard = reference
                    }
                    // Each composer.Z call in this branch is followed by composer.q(false) before
                    // the next step, so the two cached lookups stay separate.
                    composer.q(false)
                    @Suppress("UNCHECKED_CAST")
                    S.D0.r(discard as () -> Unit, null, false, null, null, null, null, DirectorActionContent.discardLabel,
                        composer, 805306368, 510)
                    // Uses the same caching scheme as discard, keyed by the same ctrl, but stores
                    // a reference to applyToProgram.
                    composer.Z(45294896)
                    val applyChanged = composer.h(ctrl)
                    var apply = composer.O()
                    if (applyChanged || apply === empty) {
                        val reference = ctrl::applyToProgram
                        composer.j0(reference)
                        apply = reference
                    }
                    composer.q(false)
                    // This call also receives C0.O.y(modifier, "director_apply_program") as its
                    // second argument, where the discard call passes null.
                    @Suppress("UNCHECKED_CAST")
                    S.D0.a(apply as () -> Unit, C0.O.y(modifier, "director_apply_program"), false, null, null, null,
                        null, null, null, DirectorActionContent.applyLabel, composer, 805306416, 508)
                    // Closes the row with the same flags as the column in kind 2.
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }
            5 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Shows id + 1, so a window with id 0 reads "1" and one with id 4 reads "5".
                    S.D3.b(((payload as DirectorWindow).id + 1).toString(), null, 0L, 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            6 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Only OutputResolution.HD gives "720p"; every other constant gives "1080p".
                    S.D3.b(if ((payload as OutputResolution) == OutputResolution.HD) "720p" else "1080p", null, 0L, 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            7 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // fps is inserted as it is, so a value of 30 reads "30 fps".
                    S.D3.b("${(payload as FrameRateOption).fps} fps", null, 0L, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            8 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Ordinals 0, 1 and 2 each map to their own id, and any other ordinal throws
                    // NoWhenBranchMatchedException. For example, ordinal 1 yields 2131886925,
                    // which is then resolved through v4.i4_2.a.
                    val textRes = when ((payload as SourceKind).ordinal) {
                        0 -> 2131886924
                        1 -> 2131886925
                        2 -> 2131886927
                        else -> throw NoWhenBranchMatchedException()
                    }
                    S.D3.b(v4.i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        1, 0, null, null, composer, 0, 3072, 122878)
                }
            }
            9 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Ordinals 0 to 4 map one to one. Ordinal 3 yields 2131886835, and ordinal 5
                    // or above throws.
                    val textRes = when ((payload as PipMode).ordinal) {
                        0 -> 2131886836
                        1 -> 2131886837
                        2 -> 2131886838
                        3 -> 2131886835
                        4 -> 2131886839
                        else -> throw NoWhenBranchMatchedException()
                    }
                    S.D3.b(v4.i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            10 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Ordinals 0 to 3 are mapped, with ordinal 3 giving 2131886794. A fifth
                    // ordinal would throw NoWhenBranchMatchedException.
                    val textRes = when ((payload as CameraMotion).ordinal) {
                        0 -> 2131886860
                        1 -> 2131886863
                        2 -> 2131886864
                        3 -> 2131886794
                        else -> throw NoWhenBranchMatchedException()
                    }
                    S.D3.b(v4.i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            11 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Column node
                    val modifier = g0.l.a
                    // The column applies a_2.l with 12 and uses D.j_2.h(4) as its arrangement.
                    // Each row below starts again from the bare modifier.
                    val columnModifier = androidx.compose.foundation.layout.a_2.l(modifier, 12)
                    val arrangement = D.j_2.h(4)
                    composer.a0(-483455358)
                    val measurePolicy = D.x_2.a(arrangement, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val compositeKeyHash = composer.P_2
                    val localMap = composer.m()
                    val nodeFactory = B0.i_2.b
                    val materialized = z0.T_2.h(columnModifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(nodeFactory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, localMap)
                    val setCompositeKeyHash = B0.i_2.f
                    if (composer.O || composer.O() != compositeKeyHash) {
                        app.preset.F_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                    }
                    app.preset.F_2.w(0, materialized, U.x0_2(composer), composer, 2058660585)
                    // The header resolves 2131888531 and passes O0.t.v together with 2 and 1. The
                    // value text in each row passes O0.t.v without those extra values.
                    S.D3.b(v4.i4_2.a(2131888531, composer), null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 2,
                        false, 1, 0, null, null, composer, 196608, 3120, 120798)
                    // composer.Z(1983669733) is opened before the loop and closed by
                    // composer.q(false) only after the column is closed, so the whole loop sits
                    // inside it. An empty list produces just the header.
                    composer.Z(1983669733)
                    @Suppress("UNCHECKED_CAST")
                    for (row in payload as List<QuotaRow>) {
                        // Row node per quota entry
                        val rowModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                        // Each row repeats the full node sequence used for the column: the two a0
                        // calls, the hash read, the composer.O choice between l and m0, both Y
                        // calls and the hash check.
                        composer.a0(693286680)
                        val rowMeasurePolicy = D.e0_2.a(D.j_2.a, g0.b_2.y, composer)
                        composer.a0(-1323940314)
                        val rowKeyHash = composer.P_2
                        val rowLocalMap = composer.m()
                        val rowNodeFactory = B0.i_2.b
                        val rowMaterialized = z0.T_2.h(rowModifier)
                        composer.d0()
                        if (composer.O) {
                            composer.l(rowNodeFactory)
                        } else {
                            composer.m0()
                        }
                        U.d_2.Y(B0.i_2.e, composer, rowMeasurePolicy)
                        U.d_2.Y(B0.i_2.d, composer, rowLocalMap)
                        val setRowKeyHash = B0.i_2.f
                        if (composer.O || composer.O() != rowKeyHash) {
                            app.preset.F_2.v(rowKeyHash, composer, rowKeyHash, setRowKeyHash)
                        }
                        app.preset.F_2.w(0, rowMaterialized, U.x0_2(composer), composer, 2058660585)
                        // Every row.key needs an entry in MembershipBenefitsSection.labelResIds,
                        // because getValue supplies no default. The entry is cast to Int before it
                        // reaches v4.i4_2.a.
                        val label = v4.i4_2.a(MembershipBenefitsSection.labelResIds.getValue(row.key) as Int, composer)
                        if (!(1.0f > 0.0)) {
                            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                        }
                        // Only the label carries LayoutWeightElement(1.0f, true); the value text
                        // passes null in that position.
                        val element = LayoutWeightElement(1.0f, true)
                        val typography = S.F3.a
                        S.D3.b(label, element, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null,
                            (composer.k(typography) as S.E3).l_2, composer, 0, 3120, 55292)
                        // row.value is converted with toString, so a value of 3 becomes "3".
                        val value = row.value.toString()
                        // Both texts read the same l_2 field from the S.E3 at S.F3.a, fetched
                        // through composer.k each time.
                        val valueStyle = (composer.k(typography) as S.E3).l_2
                        S.D3.b(value, null, 0L, 0L, null, O0.t.v, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            valueStyle, composer, 196608, 0, 65502)
                        app.preset.F_2.x(composer, false, true, false, false)
                    }
                    // Closes the outer column with flags that differ from the per-row close, and
                    // only then closes the group opened before the loop.
                    app.preset.F_2.x(composer, false, false, true, false)
                    composer.q(false)
                }
            }
            12 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Uses the Tier constant's declared name directly, so the text follows the
                    // enum spelling and involves no id lookup.
                    val text = (payload as Tier).name
                    val modifier = androidx.compose.foundation.layout.a_2.m(g0.l.a, 4, 2)
                    val style = (composer.k(S.F3.a) as S.E3).o
                    // The color is the d field of the S.w0_2 at S.y0_2.a, and the modifier is
                    // a_2.m with 4 and 2.
                    S.D3.b(text, modifier, (composer.k(S.y0_2.a) as S.w0_2).d, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 1, 0, null, style, composer, 48, 3456, 53240)
                }
            }
            13 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Ordinals 3 and 4 share 2131887954, so those two statuses get the same text.
                    // Ordinals 0 to 2 each have their own id, and ordinal 5 or above throws.
                    val textRes = when ((payload as LicenseStatus).ordinal) {
                        0 -> 2131887959
                        1 -> 2131887958
                        2 -> 2131887956
                        3, 4 -> 2131887954
                        else -> throw NoWhenBranchMatchedException()
                    }
                    S.D3.b(v4.i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            14 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // The text is GuideItem.title(), called again on every pass through this
                    // branch.
                    S.D3.b((payload as GuideItem).title(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            15 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Labels are picked by EncoderQuality ordinal. Ordinals 0 to 2 are mapped and
                    // any other throws NoWhenBranchMatchedException.
                    val textRes = when ((payload as EncoderQuality).ordinal) {
                        0 -> 2131889438
                        1 -> 2131889431
                        2 -> 2131889441
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Unlike most single-text branches, this one passes 2 and 1 and takes the
                    // style from the n field of the S.E3 at S.F3.a.
                    S.D3.b(v4.i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false,
                        1, 0, null, (composer.k(S.F3.a) as S.E3).n, composer, 0, 3504, 51198)
                }
            }
            16 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // visible.value is cast to Boolean twice, once for the icon and once for the
                    // id. true pairs VisibleIcon with 2131886588, and false pairs HiddenIcon with
                    // 2131886596. A non-Boolean value fails at the cast.
                    val visible = (payload as VisibilityState).visible
                    S.Q0_2.a(if (visible.value as Boolean) VisibleIcon.vector() else HiddenIcon.vector(),
                        v4.i4_2.a(if (visible.value as Boolean) 2131886588 else 2131886596, composer), null,
                        0L, composer, 0, 12)
                }
            }
            17 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // Eight ordinals, 0 to 7, are mapped; an ordinal of 8 or more throws
                    // NoWhenBranchMatchedException.
                    val textRes = when ((payload as EffectState).ordinal) {
                        0 -> 2131886343
                        1 -> 2131886351
                        2 -> 2131886339
                        3 -> 2131886355
                        4 -> 2131886342
                        5 -> 2131886346
                        6 -> 2131886350
                        7 -> 2131886352
                        else -> throw NoWhenBranchMatchedException()
                    }
                    S.D3.b(v4.i4_2.a(textRes, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070)
                }
            }
            18 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // The filename is appended after a fixed prefix and a space, so an empty
                    // filename leaves only the prefix and the space.
                    val text = "\uD83D\uDCCE " + (payload as Attachment).filename
                    // 11 goes through w4.p5_2.b and is passed in the fontSize position, and the
                    // color is the s field of the S.w0_2 at S.y0_2.a.
                    val fontSize = w4.p5_2.b(11)
                    val color = (composer.k(S.y0_2.a) as S.w0_2).s
                    S.D3.b(text, androidx.compose.foundation.layout.a_2.m(g0.l.a, 8, 4), color, fontSize, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3120, 0, 131056)
                }
            }
            19 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    // The fallback lookup runs between composer.Z(395210170) and
                    // composer.q(false), and both calls complete before ChangelogSection is
                    // called.
                    composer.Z(395210170)
                    val update = payload as ForceUpdate
                    val msg = update.message
                    // An empty message falls back to 2131890339 resolved through v4.i4_2.a. A
                    // non-empty message, even one made only of spaces, is used as it is, because
                    // ifEmpty tests length only.
                    val title = msg.ifEmpty { v4.i4_2.a(2131890339, composer) }
                    composer.q(false)
                    // ChangelogSection receives the chosen title, the update's releaseNotes and
                    // the composer.
                    ChangelogSection(title, update.releaseNotes, composer)
                }
            }
            20 -> {
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.Z(395240767)
                    val msg = (payload as DeprecatedAdvisory).message
                    // Same fallback rule as kind 19: only a zero-length message is replaced, here
                    // by 2131890323.
                    val text = msg.ifEmpty { v4.i4_2.a(2131890323, composer) }
                    composer.q(false)
                    S.D3.b(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070)
                }
            }
            else -> {
                // Any kind outside 0 to 20, including negative values, lands here. payload must
                // then be a c0.a_2, which is invoked with the composer and 0.
                val composer = composerArg as U.o_2
                if (((changed as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    (payload as c0.a_2).invoke(composer, 0)
                }
            }
        }
        // Every branch falls through to this point, so invoke returns Unit whatever kind was
        // chosen.
        return Unit
    }
}
