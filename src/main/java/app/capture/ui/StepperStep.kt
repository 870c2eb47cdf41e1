package app.capture.ui

import androidx.compose.ui.graphics.vector.ImageVector

/** One page of the highlight guide ([StepperContent]): its icon, title and body. */
data class StepperStep(val icon: ImageVector, val titleRes: Int, val bodyRes: Int)
