/*
 * Draws one of 29 small Compose pieces, picked by an index fixed at construction, from a single
 * shared MutableState. invoke receives the Composer and the changed-flags integer. It switches on
 * index and emits icon buttons, icons, texts, text fields or a small laid-out node, each driven by
 * state.value. Button callbacks are kept in the composer's remembered slots so recomposition
 * reuses them. Some of those callbacks are rebuilt when composer.changed(state) reports a
 * different state object, and others are built only on first composition. Every branch first
 * checks the skip condition before doing any work.
 */
package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.data.BlockState
import app.director.DirectorText
import app.ui3.RecordingComponents
import app.state.TextStyleState
import app.appearance.ColorDefaults
import app.firstrun.ContentSlots
import app.ui3.StateAction
import app.ui3.ToggleIcons
import app.ui4.Callback2
import com.brariria.capturestudio.capture.CaptureDeviceInfo

/**
 * index never changes after construction and picks the branch that invoke runs; state is the one
 * MutableState every branch reads. The caller must pair an index with a state whose value has the
 * type that branch casts to. For example, index 2 needs a TextStyleState, index 12 a DirectorText,
 * index 13 a String and index 25 a non-null CaptureDeviceInfo. A mismatch throws
 * ClassCastException, or NullPointerException for index 25.
 */
class ContentLambda4(
    val index: Int,
    val state: MutableState<Any?>,
) : Function2<Any?, Any?, Any?> {

    /**
     * Body for index 27, reached only from invoke. It keeps a StateAction built with 17 and the
     * state in a remembered slot, rebuilds it whenever composer.changed(state) is true, and hands
     * it with ToggleIcons.icon to S.D0.r.
     */
    private fun renderContent(composer: Composer, changed: Int): Any? {
        // Only the low two bits of changed are tested. With changed = 6, 6 and 3 is 2, so the
        // group is skipped if the composer is skipping. With changed = 7, 7 and 3 is 3, so the
        // body always runs.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The fixed key marks this group so its remembered slot sits at the same position on
            // every composition.
            composer.startReplaceGroup(395183713)
            // changed(state) both compares and stores the state object in the next slot. It must
            // run before rememberedValue, in the same order every time, or the positional slots
            // would no longer line up.
            val stateChanged = composer.changed(state)
            var onToggle = composer.rememberedValue()
            // Composer.Empty is what rememberedValue returns on first composition, so the callback
            // is created then and again whenever a different state object arrives.
            if (stateChanged || onToggle == Composer.Empty) {
                onToggle = StateAction(17, state)
                composer.updateRememberedValue(onToggle)
            }
            composer.endReplaceGroup()

            // The cast assumes the slot holds a () -> Unit. If another type were stored at this
            // position, the cast would throw ClassCastException.
            S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, ToggleIcons.icon, composer, 805306368, 510)
        }
        return Unit
    }

    /**
     * p1 must be a Composer and p2 a Number holding the changed flags; both are cast unchecked in
     * every branch. Each branch returns Unit, either through the final return or, for index 27,
     * through renderContent's Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Indices 0 to 27 have their own branches. Any other value, including negatives and
        // anything from 28 up, falls to the else branch, which expects a String.
        when (index) {
            0 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1314876303)
                    var onToggle = composer.rememberedValue()
                    // This slot does not check changed(state), so the ActionRunnable(2, state)
                    // made on first composition stays in place. If a later call passes a different
                    // state object, the callback stays bound to the first one.
                    if (onToggle == Composer.Empty) {
                        onToggle = ActionRunnable(2, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, ResetKeys.icon, composer, 805306374, 510)
                }
            }

            1 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // state is read twice here. FilterPanelKt.asBoolean(state) picks the vector,
                    // and state.value cast to Boolean picks which of two string resources becomes
                    // the description.
                    S.Q0_2.a(
                        if (FilterPanelKt.asBoolean(state)) app.ui.M5_2.a() else v4.w6_2.a(),
                        v4.i4_2.a(if (state.value as Boolean) 2131890697 else 2131890698, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12,
                    )
                }
            }

            2 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The vector and the description text are fixed, so only the tint below varies
                    // with state.
                    val imageVector = v4.g7_2.a()
                    val contentDescription = v4.i4_2.a(2131888206, composer)
                    // The tint choice gets its own group with a fixed key, which wraps the
                    // conditional consume call.
                    composer.startReplaceGroup(878378353)
                    // When isComparing is true, the tint is ColorDefaults.activeColor. Otherwise
                    // it is the s color read from the composition local S.y0_2.a.
                    val tint = if ((state.value as TextStyleState).isComparing) {
                        ColorDefaults.activeColor
                    } else {
                        composer.consume(S.y0_2.a).s
                    }
                    composer.endReplaceGroup()
                    S.Q0_2.a(imageVector, contentDescription, null, tint, composer, 0, 4)
                }
            }

            3 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Indices 3, 5 and 6 share this shape. Each uses its own key and code (14, 15
                    // or 17) and is rebuilt when the state object changes; each passes a different
                    // SettingKeys value.
                    composer.startReplaceGroup(879856505)
                    val stateChanged = composer.changed(state)
                    var onToggle = composer.rememberedValue()
                    if (stateChanged || onToggle == Composer.Empty) {
                        onToggle = ActionRunnable(14, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, SettingKeys.setting30, composer, 805306368, 510)
                }
            }

            4 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // 10 goes to D.j_2.h. Its result, with g0.b_2.B, produces the measure policy
                    // given to the node below.
                    val verticalArrangement = D.j_2.h(10)
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = D.x_2.a(verticalArrangement, g0.b_2.B, composer)
                    composer.startReplaceableGroup(-1323940314)
                    // compoundKeyHash identifies this position in the composition. It is read
                    // before the node starts so it can be checked against the stored hash just
                    // below.
                    val keyHash = composer.compoundKeyHash
                    // The current composition-local map is captured here so it can be handed to
                    // the node along with the measure policy.
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val nodeFactory = B0.i_2.b
                    val materializedModifier = z0.T_2.h(Modifier)
                    composer.startReusableNode()
                    // A node is created from nodeFactory only while inserting. On recomposition
                    // the node already at this position is reused, so the same node is never built
                    // twice.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, currentCompositionLocalMap)
                    val setKeyHash = B0.i_2.f
                    // Stores the compound key hash when the node is new or the stored hash differs
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        app.preset.F_2.v(keyHash, composer, keyHash, setKeyHash)
                    }
                    // Both texts below run after this call and before F_2.x, so they come after
                    // the node setup above.
                    app.preset.F_2.w(0, materializedModifier, U.x0_2(composer), composer, 2058660585)

                    // The first text is a fixed string resource. The second depends on the
                    // TextStyleState's labelRes and takes the l_2 style from the composition local
                    // S.F3.a.
                    S.D3.b(
                        v4.i4_2.a(2131888279, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 0, 0, 131070,
                    )

                    S.D3.b(
                        v4.i4_2.a((state.value as TextStyleState).labelRes, composer), null, 0L, 0L, null, null, null,
                        0L, null, null, 0L, 0, false, 0, 0, null, composer.consume(S.F3.a).l_2, composer, 0, 0, 65534,
                    )
                    // Runs last in this branch, after both texts, with the same composer that
                    // opened the groups above.
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }

            // The remembered action uses code 15 and is rebuilt on a state change, in the same
            // pattern as index 3.
            5 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(879893055)
                    val stateChanged = composer.changed(state)
                    var onToggle = composer.rememberedValue()
                    if (stateChanged || onToggle == Composer.Empty) {
                        onToggle = ActionRunnable(15, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, SettingKeys.setting27, composer, 805306368, 510)
                }
            }

            // Index 6 builds an ActionRunnable with 17, while index 27 builds a StateAction with
            // 17. Different indices can share a number and still produce different callback types.
            6 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(879916124)
                    val stateChanged = composer.changed(state)
                    var onToggle = composer.rememberedValue()
                    if (stateChanged || onToggle == Composer.Empty) {
                        onToggle = ActionRunnable(17, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, SettingKeys.setting29, composer, 805306368, 510)
                }
            }

            // Indices 7 and 8 fill their slot only when it is empty, using codes 23 and 28 with
            // different icons. They do not react to a change of state object.
            7 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-1679938788)
                    var onToggle = composer.rememberedValue()
                    if (onToggle == Composer.Empty) {
                        onToggle = ActionRunnable(23, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, ColorKeys.icon, composer, 805306374, 510)
                }
            }

            8 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-645523822)
                    var onToggle = composer.rememberedValue()
                    if (onToggle == Composer.Empty) {
                        onToggle = ActionRunnable(28, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, ButtonIcons.icon, composer, 805306374, 510)
                }
            }

            9 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // When state is true, the vector comes from app.ui.K5_2.a() on every call.
                    // Otherwise it comes from the shared cache in v4.x6_2.a, which is filled the
                    // first time it is found null.
                    var imageVector: q0.f_2?
                    if (state.value as Boolean) {
                        imageVector = app.ui.K5_2.a()
                    } else {
                        imageVector = v4.x6_2.a
                        // Builds the vector once and caches it
                        if (imageVector == null) {
                            // The builder is named "Filled.OpenWith" and gets 24.0f for each of
                            // its four size arguments. The path starts from U.h0_2(3).
                            val builder = q0.e_2("Filled.OpenWith", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val fillType = app.preset.H_2.a
                            val fill = m0.L_2(m0.s_2.b)
                            // The path calls below form four runs, each closed by j(). The values
                            // are fixed literals and are the only input to the vector's shape.
                            val path = U.h0_2(3)
                            path.r(10.0f, 9.0f)
                            path.o(4.0f)
                            path.p(14.0f, 6.0f)
                            path.o(3.0f)
                            path.q(-5.0f, -5.0f)
                            path.q(-5.0f, 5.0f)
                            path.o(3.0f)
                            path.y(3.0f)
                            path.j()
                            path.r(9.0f, 10.0f)
                            path.p(6.0f, 10.0f)
                            path.p(6.0f, 7.0f)
                            path.q(-5.0f, 5.0f)
                            path.q(5.0f, 5.0f)
                            path.y(-3.0f)
                            path.o(3.0f)
                            path.y(-4.0f)
                            path.j()
                            path.r(23.0f, 12.0f)
                            path.q(-5.0f, -5.0f)
                            path.y(3.0f)
                            path.o(-3.0f)
                            path.y(4.0f)
                            path.o(3.0f)
                            path.y(3.0f)
                            path.q(5.0f, -5.0f)
                            path.j()
                            path.r(14.0f, 15.0f)
                            path.o(-4.0f)
                            path.y(3.0f)
                            path.p(7.0f, 18.0f)
                            path.q(5.0f, 5.0f)
                            path.q(5.0f, -5.0f)
                            path.o(-3.0f)
                            path.y(-3.0f)
                            path.j()
                            // The path's g result is added to the builder with the fill from
                            // m0.s_2.b and fillType left unused, before builder.b() finishes the
                            // vector.
                            q0.e_2.a(builder, path.g, 0, fill, null, 1.0f, 0, 2, 1.0f)
                            imageVector = builder.b()
                            // The vector is stored in a static field rather than on this instance.
                            // Every later false-state call, from any ContentLambda4, reuses it
                            // without rebuilding the path.
                            v4.x6_2.a = imageVector
                        }
                    }
                    // The description is chosen from the same Boolean as the vector, so the icon
                    // and its string resource always switch together.
                    S.Q0_2.a(
                        imageVector,
                        v4.i4_2.a(if (state.value as Boolean) 2131886829 else 2131886950, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12,
                    )
                }
            }

            10 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Index 10 fills its slot only once, while index 11 below rebuilds on a state
                    // change. Both use ComposeLambdaBlockWrapper, with codes 5 and 6.
                    composer.startReplaceGroup(-1377688653)
                    var orSet = composer.rememberedValue()
                    if (orSet == Composer.Empty) {
                        val i9 = ComposeLambdaBlockWrapper(5, state)
                        composer.updateRememberedValue(i9)
                        orSet = i9
                    }
                    composer.endReplaceGroup()

                    S.D0.r(orSet as () -> Unit, null, false, null, null, null, null, SettingKeys2.primaryIcon, composer, 805306374, 510)
                }
            }

            11 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(1747116466)
                    val orSet = composer.changed(state)
                    var ioValue = composer.rememberedValue()
                    if (orSet || ioValue == Composer.Empty) {
                        val i10 = ComposeLambdaBlockWrapper(6, state)
                        composer.updateRememberedValue(i10)
                        ioValue = i10
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue as () -> Unit, null, false, null, null, null, null, SettingKeys2.secondaryIcon, composer, 805306368, 510)
                }
            }

            12 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // state must hold a DirectorText here. It goes, with true and false, to
                    // RecordingComponents.textInput along with a remembered ValueChangeHandler(14,
                    // state).
                    val directorText = state.value as DirectorText
                    composer.startReplaceGroup(1747105230)
                    var onChange = composer.rememberedValue()
                    // The change handler is created only when the slot is empty, so it keeps the
                    // state captured on first composition.
                    if (onChange == Composer.Empty) {
                        onChange = ValueChangeHandler(14, state)
                        composer.updateRememberedValue(onChange)
                    }
                    composer.endReplaceGroup()

                    RecordingComponents.textInput(directorText, true, false, onChange as (Any?) -> Unit, composer, 3504, 0)
                }
            }

            13 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Length is a character count, so "abc" gives 3 and an empty string gives 0.
                    // The count and the literal "/80" go to B0.E_2.f, and the result is shown
                    // through S.D3.b.
                    S.D3.b(
                        B0.E_2.f((state.value as String).length, "/80"), null, 0L, 0L, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
                    )
                }
            }

            14 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Rebuilt whenever the state object changes, using ComposeLambdaBlockWrapper
                    // with code 28 and DefaultComposables.icon.
                    composer.startReplaceGroup(-1183731487)
                    val orSet = composer.changed(state)
                    var ioValue = composer.rememberedValue()
                    if (orSet || ioValue == Composer.Empty) {
                        val i11 = ComposeLambdaBlockWrapper(28, state)
                        composer.updateRememberedValue(i11)
                        ioValue = i11
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue as () -> Unit, null, false, null, null, null, null, DefaultComposables.icon, composer, 805306368, 510)
                }
            }

            15 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Indices 15 to 18 share this shape, using ToggleStateAction with codes 9, 24,
                    // 25 and 26. Each is built once per slot and never rebuilt on a state change.
                    composer.startReplaceGroup(-1047507062)
                    var ioValue2 = composer.rememberedValue()
                    if (ioValue2 == Composer.Empty) {
                        val i12 = ToggleStateAction(9, state)
                        composer.updateRememberedValue(i12)
                        ioValue2 = i12
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue2 as () -> Unit, null, false, null, null, null, null, ComposableSingletons2.icon, composer, 805306374, 510)
                }
            }

            16 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(85130303)
                    var ioValue3 = composer.rememberedValue()
                    if (ioValue3 == Composer.Empty) {
                        val i13 = ToggleStateAction(24, state)
                        composer.updateRememberedValue(i13)
                        ioValue3 = i13
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue3 as () -> Unit, null, false, null, null, null, null, ComposeLambdaCache.primaryIcon, composer, 805306374, 510)
                }
            }

            17 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(2133014701)
                    var ioValue4 = composer.rememberedValue()
                    if (ioValue4 == Composer.Empty) {
                        val i14 = ToggleStateAction(25, state)
                        composer.updateRememberedValue(i14)
                        ioValue4 = i14
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue4 as () -> Unit, null, false, null, null, null, null, ComposeLambdaCache.secondaryIcon, composer, 805306374, 510)
                }
            }

            18 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-882477518)
                    var ioValue5 = composer.rememberedValue()
                    if (ioValue5 == Composer.Empty) {
                        val i15 = ToggleStateAction(26, state)
                        composer.updateRememberedValue(i15)
                        ioValue5 = i15
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue5 as () -> Unit, null, false, null, null, null, null, ComposeLambdaCache.tertiaryIcon, composer, 805306374, 510)
                }
            }

            19 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Despite its name, directorText is the plain String in state here. It is the
                    // current value given to S.M1_2.a with ComposeLambdaCache.fieldLabel.
                    val directorText = state.value as String
                    composer.startReplaceGroup(-882492439)
                    var onChange = composer.rememberedValue()
                    // The handler given to S.M1_2.a is remembered once. Later edits flow through
                    // the ValueChangeHandler(24, state) made on first composition.
                    if (onChange == Composer.Empty) {
                        onChange = ValueChangeHandler(24, state)
                        composer.updateRememberedValue(onChange)
                    }
                    composer.endReplaceGroup()

                    S.M1_2.a(
                        directorText, onChange as (String) -> Unit, null, false, false, null, ComposeLambdaCache.fieldLabel,
                        null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null, composer,
                        1572912, 12582912, 8257468,
                    )
                }
            }

            20 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // StateToggleAction with code 1 is remembered once and paired with
                    // ThemeTokens2.icon.
                    composer.startReplaceGroup(1072526003)
                    var ioValue6 = composer.rememberedValue()
                    if (ioValue6 == Composer.Empty) {
                        val i16 = StateToggleAction(1, state)
                        composer.updateRememberedValue(i16)
                        ioValue6 = i16
                    }
                    composer.endReplaceGroup()

                    S.D0.r(ioValue6 as () -> Unit, null, false, null, null, null, null, ThemeTokens2.icon, composer, 805306374, 510)
                }
            }

            21 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val lambda = TicketComposables.items

                    // Each side of the if opens a group with its own key. When the Boolean flips,
                    // the two outputs sit in separate groups instead of sharing slots.
                    if (state.value as Boolean) {
                        composer.startReplaceGroup(-1319775490)
                        // When true, S.Y1_2.a gets Modifier sized through layout d_2.m with 14 and
                        // the b color from S.y0_2.a.
                        S.Y1_2.a(
                            androidx.compose.foundation.layout.d_2.m(Modifier, 14),
                            composer.consume(S.y0_2.a).b,
                            0.0f,
                            0L,
                            0,
                            composer,
                            6,
                            28,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1319771073)
                        // When false, an icon from app.ui.L6_2.a() is shown with a fixed
                        // description, tinted with the same b color.
                        S.Q0_2.a(
                            app.ui.L6_2.a(),
                            v4.i4_2.a(2131888805, composer),
                            null,
                            composer.consume(S.y0_2.a).b,
                            composer,
                            0,
                            4,
                        )
                        composer.endReplaceGroup()
                    }
                }
            }

            22 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val alignment = g0.b_2.t
                    // 12 and 10 go with Modifier to layout a_2.m. The result is materialized below
                    // and applied to the node this branch creates.
                    val padding = androidx.compose.foundation.layout.a_2.m(Modifier, 12, 10)
                    composer.startReplaceableGroup(733328855)
                    // D.r_2.c builds the measure policy from g0.b_2.t with false, following the
                    // same node pattern as index 4.
                    val measurePolicy = D.r_2.c(alignment, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val currentCompositionLocalMap = composer.currentCompositionLocalMap
                    val nodeFactory = B0.i_2.b
                    val materializedModifier = z0.T_2.h(padding)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    U.d_2.Y(B0.i_2.e, composer, measurePolicy)
                    U.d_2.Y(B0.i_2.d, composer, currentCompositionLocalMap)
                    val setKeyHash = B0.i_2.f
                    // Stores the compound key hash when the node is new or the stored hash differs
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        app.preset.F_2.v(keyHash, composer, keyHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, materializedModifier, U.x0_2(composer), composer, 2058660585)

                    val text = v4.i4_2.a(2131890611, composer)
                    val style = composer.consume(S.F3.a).m
                    val color: Long
                    // Each side opens its own group with a distinct key, and the single
                    // endReplaceGroup after the if closes whichever one was opened. The text is
                    // colored b when true and s when false.
                    if (state.value as Boolean) {
                        composer.startReplaceGroup(178235543)
                        color = composer.consume(S.y0_2.a).b
                    } else {
                        composer.startReplaceGroup(178236862)
                        color = composer.consume(S.y0_2.a).s
                    }
                    composer.endReplaceGroup()
                    S.D3.b(
                        text, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style,
                        composer, 0, 0, 65530,
                    )
                    // Called after the text, mirroring the end of index 4.
                    app.preset.F_2.x(composer, false, true, false, false)
                }
            }

            23 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A null BlockState shows one string resource and any non-null value shows
                    // another. This is the only branch where a null state value is expected.
                    S.D3.b(
                        v4.i4_2.a(if ((state.value as BlockState?) == null) 2131890659 else 2131890649, composer),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                        131070,
                    )
                }
            }

            24 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same pattern as index 19, but with ValueChangeHandler code 28 and
                    // ComposableLambdas.label as the label.
                    val directorText = state.value as String
                    composer.startReplaceGroup(-1698971192)
                    var onChange = composer.rememberedValue()
                    if (onChange == Composer.Empty) {
                        onChange = ValueChangeHandler(28, state)
                        composer.updateRememberedValue(onChange)
                    }
                    composer.endReplaceGroup()

                    S.M1_2.a(
                        directorText, onChange as (String) -> Unit, null, false, false, null, ComposableLambdas.label,
                        null, null, null, null, null, false, null, null, null, true, 0, 0, null, null, null, composer,
                        1572912, 12582912, 8257468,
                    )
                }
            }

            25 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The one-slot array carries the device name as the single format argument for
                    // the string resource.
                    val formatArgs = arrayOfNulls<Any>(1)
                    val deviceInfo = state.value as CaptureDeviceInfo?
                    formatArgs[0] = deviceInfo!!.name
                    S.D3.b(
                        v4.i4_2.b(2131889881, formatArgs, composer), null, 0L, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070,
                    )
                }
            }

            26 -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // StateAction with code 9 is remembered once and paired with
                    // ContentSlots.icon.
                    composer.startReplaceGroup(1770629020)
                    var onToggle = composer.rememberedValue()
                    if (onToggle == Composer.Empty) {
                        onToggle = StateAction(9, state)
                        composer.updateRememberedValue(onToggle)
                    }
                    composer.endReplaceGroup()

                    S.D0.r(onToggle as () -> Unit, null, false, null, null, null, null, ContentSlots.icon, composer, 805306374, 510)
                }
            }

            // Index 27 delegates to renderContent, passing the same Composer and changed flags as
            // the inline branches.
            27 -> return renderContent(p1 as Composer, (p2 as Number).toInt())

            else -> {
                val changed = (p2 as Number).toInt()
                val composer = p1 as Composer
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else if ((state.value as String).length > 0) {
                    composer.startReplaceGroup(19648927)
                    val orSet2 = composer.changed(state)
                    var ioValue8 = composer.rememberedValue()
                    // The StateAction(19, state) is rebuilt whenever the state object changes,
                    // like index 3.
                    if (orSet2 || ioValue8 == Composer.Empty) {
                        val i18 = StateAction(19, state)
                        composer.updateRememberedValue(i18)
                        ioValue8 = i18
                    }
                    composer.endReplaceGroup()

                    // This branch uses S.D0.i rather than S.D0.r, with Callback2.icon and its own
                    // flag values.
                    S.D0.i(ioValue8 as () -> Unit, null, false, null, null, Callback2.icon, composer, 196608, 30)
                }
            }
        }
        // Reached by every branch except 27, including the skip and empty-string paths, so invoke
        // never returns anything but Unit.
        return Unit
    }
}
