/*
 * Fills a dropdown with up to seven items: a capture-media item shown only when accountScoped is
 * true, then settings, source actions, selected source, a context item, mute and capture. Each
 * item follows the same pattern: open a composer group, decide whether its click action must be
 * rebuilt, store it, close the group, then pass the text and action to S.D0.e. Every action
 * captures menuExpanded. The three state-based items share StateMenuAction and are told apart by
 * the index 0, 1 or 2.
 */
package app.ui2

import A6.CaptureViewModel
import A6.LauncherMenuAction
import android.content.Context
import app.lut.AudioInfo
import app.sync.UserDataUiState

class SourceDropdownMenu(
    val menuExpanded: U.W_2,
    val viewModel: CaptureViewModel,
    val sourceActions: e.i_2,
    val selectedSource: U.W_2,
    val context: Context,
    val muteState: U.W_2,
    val captureState: U.W_2,
    val uiState: U.W_2,
    val audioInfoState: U.W_2,
) : (D.y_2, U.o_2, Int) -> Unit {
    override fun invoke(scope: D.y_2, composer: U.o_2, changed: Int) {
        // Here the skip test masks changed with 0x11 and needs 16; for example, changed = 16 skips
        // when composer.E() is true, while changed = 17 does not.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.T()
        } else {
            composer.Z(-747259746)
            val accountScoped = (uiState.value as UserDataUiState).accountScoped
            val empty = U.k.a
            // The outer group opened above closes at the composer.q(false) after this block
            // whichever branch runs, which keeps the Z and q calls paired.
            if (accountScoped) {
                val captureMediaText = SourceMenuTexts.captureMediaText
                composer.Z(-747255529)
                val invalid = composer.f(menuExpanded) or composer.h(viewModel)
                var captureMedia = composer.O()
                // A new action is built and stored with j0 when any input check returns true or
                // the slot read back is still U.k.a. Otherwise the stored instance is reused, so
                // the same lambda reaches S.D0.e across passes.
                if (invalid || captureMedia == empty) {
                    captureMedia = ViewModelMenuAction(viewModel, menuExpanded, 1)
                    composer.j0(captureMedia)
                }
                composer.q(false)
                // The sixth argument is !busy here and !active for the context item, while the
                // other items pass false.
                S.D0.e(captureMediaText, captureMedia as () -> Unit, null, null, null,
                    !(uiState.value as UserDataUiState).busy, null, null, null, composer, 6, 476)
            }
            composer.q(false)

            val settingsText = SourceMenuTexts.settingsText
            composer.Z(-747249693)
            val settingsInvalid = composer.f(menuExpanded)
            var settings = composer.O()
            if (settingsInvalid || settings == empty) {
                settings = MenuAction(13, menuExpanded)
                composer.j0(settings)
            }
            composer.q(false)
            S.D0.e(settingsText, settings as () -> Unit, null, null, null, false, null, null, null, composer, 6, 508)

            val sourceActionsText = SourceMenuTexts.sourceActionsText
            composer.Z(-747239943)
            // Three inputs are checked because LauncherMenuAction captures the view model,
            // sourceActions and menuExpanded.
            val launchInvalid = composer.f(menuExpanded) or composer.h(viewModel) or composer.h(sourceActions)
            var launch = composer.O()
            if (launchInvalid || launch == empty) {
                launch = LauncherMenuAction(viewModel, sourceActions, menuExpanded, 14)
                composer.j0(launch)
            }
            composer.q(false)
            // Unlike the other items, this one also gets MenuTrailingIcon wrapped through
            // c0.b_2.c, and its flags argument is 24582 rather than 6.
            S.D0.e(sourceActionsText, launch as () -> Unit, null, null,
                c0.b_2.c(1558924393, MenuTrailingIcon(viewModel, 0), composer), false, null, null, null, composer,
                24582, 492)

            val selectedSourceText = SourceMenuTexts.selectedSourceText
            composer.Z(-747227918)
            val selectedInvalid = composer.f(menuExpanded) or composer.f(selectedSource)
            var selectSource = composer.O()
            if (selectedInvalid || selectSource == empty) {
                selectSource = StateMenuAction(menuExpanded, selectedSource, 0)
                composer.j0(selectSource)
            }
            composer.q(false)
            S.D0.e(selectedSourceText, selectSource as () -> Unit, null, null, null, false, null, null, null,
                composer, 6, 508)

            val contextItemText = SourceMenuTexts.contextItemText
            composer.Z(-747221970)
            val contextInvalid = composer.f(menuExpanded) or composer.h(context)
            var contextAction = composer.O()
            if (contextInvalid || contextAction == empty) {
                contextAction = ContextMenuAction(context, menuExpanded, 0)
                composer.j0(contextAction)
            }
            composer.q(false)
            S.D0.e(contextItemText, contextAction as () -> Unit, null, null, null,
                !(audioInfoState.value as AudioInfo).active, null, null, null, composer, 6, 476)

            val muteText = SourceMenuTexts.muteText
            composer.Z(-747214129)
            val muteInvalid = composer.f(menuExpanded) or composer.f(muteState)
            var mute = composer.O()
            if (muteInvalid || mute == empty) {
                // Index 1 goes with muteState, while selected source uses 0 with selectedSource
                // and capture uses 2 with captureState. Each action is therefore rebuilt after a
                // change to its own item's state.
                mute = StateMenuAction(menuExpanded, muteState, 1)
                composer.j0(mute)
            }
            composer.q(false)
            S.D0.e(muteText, mute as () -> Unit, null, null, null, false, null, null, null, composer, 6, 508)

            val captureText = SourceMenuTexts.captureText
            composer.Z(-747208404)
            val captureInvalid = composer.f(menuExpanded) or composer.f(captureState)
            var capture = composer.O()
            if (captureInvalid || capture == empty) {
                capture = StateMenuAction(menuExpanded, captureState, 2)
                composer.j0(capture)
            }
            composer.q(false)
            S.D0.e(captureText, capture as () -> Unit, null, null, null, false, null, null, null, composer, 6, 508)
        }
    }
}
