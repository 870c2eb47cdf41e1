/*
 * Draws one of three panels chosen by kind, casting the untyped fields where each one is used.
 * Kind 0 lays out upscaler controls: each slider or toggle shows the current value from the
 * profile held in stateHolder and the default from the profile in payload, and takes a save
 * callback stored through the composer. Kind 1 shows a file sheet for the list held in
 * stateHolder, and every other kind shows recording content for the view model in payload. The
 * compact flag decides which second-pass controls kind 0 shows, and is passed on as writable or
 * isMobileFull.
 */
package app.ui2

import app.common.stringResource
import app.enhance.UpscalerProfile
import app.screens.ViewModelActionLambda
import app.capture2.CaptureViewModel
import app.ui3.GalleryComposables
import app.ui3.SliderRow
import app.ui3.StudioPanels
import app.ui3.ToggleRow

/**
 * All three data fields are typed Any? and cast per kind, so a wrong type for the chosen kind
 * fails with ClassCastException at the cast, not at construction.
 */
class ContentLambda2(
    val kind: Int,
    val payload: Any?,
    val stateHolder: Any?,
    val compact: Boolean,
) : (Any?, Any?, Any?) -> Any {
    /**
     * p1 is not read in any branch. p2 must be the composer, and for kind 0 only, p3 must be a
     * Number holding the changed bits. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val composer = p2 as U.o_2
                val changed = (p3 as Number).toInt()
                // Only kind 0 can pass over its body: the masked bits must equal 16 and
                // composer.E() must return true. For example, changed 0x10 or 0x12 masks to 16 and
                // asks the composer, while 0x11 masks to 17 and always draws.
                if ((changed and 0x11) == 16 && composer.E()) {
                    composer.T()
                } else {
                    val baseStrengthLabel = stringResource(2131890573, composer)
                    // Each control reads profileState.value afresh and casts it to
                    // UpscalerProfile, while defaults supplies the def value passed beside it.
                    val profileState = stateHolder as U.W_2
                    val baseStrength = (profileState.value as UpscalerProfile).baseStrength
                    val defaults = payload as UpscalerProfile
                    val baseStrengthDefault = defaults.baseStrength
                    composer.Z(1304286820)
                    // The callback comes from composer.O(). Only when that returns the empty
                    // sentinel, compared by identity, is a new PickerCallbackLambda built and
                    // passed to composer.j0; otherwise the returned object is used. Every control
                    // below repeats this with its own kind number and Z key.
                    var baseStrengthSave = composer.O()
                    val empty = U.k.a
                    if (baseStrengthSave === empty) {
                        baseStrengthSave = PickerCallbackLambda(25)
                        composer.j0(baseStrengthSave)
                    }
                    // Each composer.Z(key) is matched by composer.q(false) before the control is
                    // drawn, so the control call sits outside the bracket.
                    composer.q(false)
                    // All five sliders use the range 0.0f to 1.0f with fmt true and dirty 0x30c00,
                    // and receive their stored callback cast to (Float) -> Unit.
                    SliderRow(
                        label = baseStrengthLabel,
                        value = baseStrength,
                        range = 0.0f..1.0f,
                        fmt = true,
                        def = baseStrengthDefault,
                        save = baseStrengthSave as (Float) -> Unit,
                        composer = composer,
                        dirty = 0x30c00,
                        mask = 0
                    )
                    val baseBlendLabel = stringResource(2131890569, composer)
                    val baseBlend = (profileState.value as UpscalerProfile).baseBlend
                    val baseBlendDefault = defaults.baseBlend
                    composer.Z(1304300358)
                    var baseBlendSave = composer.O()
                    if (baseBlendSave === empty) {
                        baseBlendSave = PickerCallbackLambda(26)
                        composer.j0(baseBlendSave)
                    }
                    composer.q(false)
                    SliderRow(
                        label = baseBlendLabel,
                        value = baseBlend,
                        range = 0.0f..1.0f,
                        fmt = true,
                        def = baseBlendDefault,
                        save = baseBlendSave as (Float) -> Unit,
                        composer = composer,
                        dirty = 0x30c00,
                        mask = 0
                    )
                    val secondPassLabel = stringResource(2131890571, composer)
                    val secondPassEnabled = (profileState.value as UpscalerProfile).secondPass.enabled
                    composer.Z(1304311902)
                    var secondPassSave = composer.O()
                    if (secondPassSave === empty) {
                        secondPassSave = PickerCallbackLambda(27)
                        composer.j0(secondPassSave)
                    }
                    composer.q(false)
                    // The toggle takes secondPass.enabled from both profiles, and its callback is
                    // cast to (Boolean) -> Unit with dirty 0xc00.
                    ToggleRow(
                        label = secondPassLabel,
                        value = secondPassEnabled,
                        def = defaults.secondPass.enabled,
                        save = secondPassSave as (Boolean) -> Unit,
                        composer = composer,
                        dirty = 0xc00,
                        mask0 = 0
                    )
                    // When not compact, a hint text is shown in place of the second-pass sliders.
                    // In compact mode the two sliders appear only while the live profile has
                    // secondPass.enabled, read again here. Each of the three branches emits
                    // exactly one outer Z and q(false) pair.
                    if (!compact) {
                        composer.Z(1779146634)
                        val hint = stringResource(2131886981, composer)
                        // Both the hint and the footer pass only the string, a colour from
                        // composer.k(S.y0_2.a) and the l_2 style from composer.k(S.F3.a); the
                        // other arguments stay zero or null.
                        val hintStyle = (composer.k(S.F3.a) as S.E3).l_2
                        S.D3.b(
                            hint, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, hintStyle, composer, 0, 0, 65530
                        )
                        composer.q(false)
                    } else if ((profileState.value as UpscalerProfile).secondPass.enabled) {
                        composer.Z(1779503289)
                        val secondStrengthLabel = stringResource(2131890572, composer)
                        val secondStrength = (profileState.value as UpscalerProfile).secondPass.strength
                        val secondPassDefaults = defaults.secondPass
                        val secondStrengthDefault = secondPassDefaults.strength
                        composer.Z(1304340907)
                        var secondStrengthSave = composer.O()
                        if (secondStrengthSave === empty) {
                            secondStrengthSave = PickerCallbackLambda(28)
                            composer.j0(secondStrengthSave)
                        }
                        composer.q(false)
                        SliderRow(
                            label = secondStrengthLabel,
                            value = secondStrength,
                            range = 0.0f..1.0f,
                            fmt = true,
                            def = secondStrengthDefault,
                            save = secondStrengthSave as (Float) -> Unit,
                            composer = composer,
                            dirty = 0x30c00,
                            mask = 0
                        )
                        val secondBlendLabel = stringResource(2131890570, composer)
                        val secondBlend = (profileState.value as UpscalerProfile).secondPass.blend
                        val secondBlendDefault = secondPassDefaults.blend
                        composer.Z(1304360877)
                        var secondBlendSave = composer.O()
                        if (secondBlendSave === empty) {
                            secondBlendSave = PickerCallbackLambda(29)
                            composer.j0(secondBlendSave)
                        }
                        composer.q(false)
                        SliderRow(
                            label = secondBlendLabel,
                            value = secondBlend,
                            range = 0.0f..1.0f,
                            fmt = true,
                            def = secondBlendDefault,
                            save = secondBlendSave as (Float) -> Unit,
                            composer = composer,
                            dirty = 0x30c00,
                            mask = 0
                        )
                        // Closes the outer pair opened with key 1779503289 after both inner pairs
                        // are closed.
                        composer.q(false)
                    } else {
                        // With compact true and the second pass off, an empty pair with its own
                        // key is still emitted.
                        composer.Z(1780712227)
                        composer.q(false)
                    }
                    val extraStrengthLabel = stringResource(2131890647, composer)
                    val extraStrength = (profileState.value as UpscalerProfile).extraStrength
                    val extraStrengthDefault = defaults.extraStrength
                    composer.Z(1304378982)
                    var extraStrengthSave = composer.O()
                    if (extraStrengthSave === empty) {
                        // The two extra sliders take ValueChangeHandler callbacks of kinds 0 and 1
                        // under the same empty-sentinel rule.
                        extraStrengthSave = ValueChangeHandler(0)
                        composer.j0(extraStrengthSave)
                    }
                    composer.q(false)
                    SliderRow(
                        label = extraStrengthLabel,
                        value = extraStrength,
                        range = 0.0f..1.0f,
                        fmt = true,
                        def = extraStrengthDefault,
                        save = extraStrengthSave as (Float) -> Unit,
                        composer = composer,
                        dirty = 0x30c00,
                        mask = 0
                    )
                    val extraBlendLabel = stringResource(2131890648, composer)
                    val extraBlend = (profileState.value as UpscalerProfile).extraBlend
                    val extraBlendDefault = defaults.extraBlend
                    composer.Z(1304392163)
                    var extraBlendSave = composer.O()
                    if (extraBlendSave === empty) {
                        extraBlendSave = ValueChangeHandler(1)
                        composer.j0(extraBlendSave)
                    }
                    composer.q(false)
                    SliderRow(
                        label = extraBlendLabel,
                        value = extraBlend,
                        range = 0.0f..1.0f,
                        fmt = true,
                        def = extraBlendDefault,
                        save = extraBlendSave as (Float) -> Unit,
                        composer = composer,
                        dirty = 0x30c00,
                        mask = 0
                    )
                    // The footer appears after all sliders in every kind 0 pass that is not passed
                    // over, whatever compact and secondPass are.
                    val footer = stringResource(2131887032, composer)
                    val footerStyle = (composer.k(S.F3.a) as S.E3).l_2
                    S.D3.b(
                        footer, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, footerStyle, composer, 0, 0, 65530
                    )
                }
                return Unit
            }
            1 -> {
                val composer = p2 as U.o_2
                // Kind 1 has no pass-over check and ignores p3. The list is read as List<*>, so
                // its element type is not checked here.
                val files = (stateHolder as U.W_2).value as List<*>
                composer.Z(708808266)
                val viewModel = payload as CaptureViewModel
                // Unlike the kind 0 callbacks, this one is also rebuilt when composer.h(viewModel)
                // returns true, replacing the stored object with one built on the current payload.
                val viewModelChanged = composer.h(viewModel)
                var filter = composer.O()
                if (viewModelChanged || filter === U.k.a) {
                    filter = ViewModelActionLambda(viewModel, 7)
                    composer.j0(filter)
                }
                composer.q(false)
                GalleryComposables.fileSheet(
                    files = files,
                    filter = filter as () -> Unit,
                    writable = compact,
                    topAnchor = null,
                    composer = composer,
                    dirty = 0
                )
                return Unit
            }
            else -> {
                // Any kind other than 0 and 1, such as 2 or -1, lands here. payload must be a
                // CaptureViewModel and stateHolder a VolumeControlState.
                val composer = p2 as U.o_2
                StudioPanels.RecordingContent(
                    vm = payload as CaptureViewModel,
                    onShutter = null,
                    isMobileFull = compact,
                    volume = stateHolder as VolumeControlState,
                    onEnd = null,
                    composer = composer,
                    dirty = 0,
                    bits = 0x12
                )
                return Unit
            }
        }
    }
}
