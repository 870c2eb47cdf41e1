package app.ui3

import app.director.DirectorState
import app.director.OutputMode
import app.director.SessionState
import app.ui2.HudDirectorInfo

/**
 * The HUD's summary of a running director (Studio) session, or null when the director is off.
 * Taken out of CaptureHud's buildState: it needs app.director, which is not in the build yet, and
 * the view model publishes its result as hudDirectorInfo.
 */
fun hudDirectorInfo(directorState: DirectorState, directorEditing: Boolean): HudDirectorInfo? =
    if (directorState.enabled) {
        val phase = directorState.output
        // The label is chosen by the phase's ordinal, so reordering that enum changes which label
        // each phase shows. Ordinal 0 also depends on connection, and ordinal 5 on whether the
        // output mode is LIVE.
        val labelRes = when (phase.ordinal) {
            0 -> if (directorState.ready) 2131886899 else 2131886901
            1 -> 2131886904
            2 -> 2131886865
            3 -> 2131886900
            4 -> 2131886850
            5 -> if (directorState.outputKind == OutputMode.LIVE) 2131886910 else 2131886889
            else -> throw NoWhenBranchMatchedException()
        }
        HudDirectorInfo(
            directorState.isOutputActive,
            phase == SessionState.STOPPING,
            directorState.ready,
            directorState.ready && directorState.error == null && directorState.loadingImages.isEmpty(),
            directorEditing,
            labelRes,
            directorState.sceneCount,
            directorState.windowLimit,
            directorState.scene.width,
            directorState.scene.height,
        )
    } else {
        null
    }
