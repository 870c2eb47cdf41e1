/*
 * Composes the verification card: a rounded, bordered surface holding a vertically scrolling
 * column with the title row, subtitle, connection section, status texts, an upload area, optional
 * advanced sections, a result message and a verify action. invoke is the only entry point and runs
 * top to bottom, reading the constructor's state holders as it goes. Every layout node follows one
 * sequence: open groups, create or reuse the node, set its measure policy, locals and key hash,
 * emit children, then close the groups in reverse order. While the upload status is RUNNING, the
 * upload area shows a progress bar and percentage; otherwise it shows two action buttons. The
 * closing message depends on the status ordinal.
 */
package app.capture.ui

import android.util.Size
import androidx.compose.foundation.layout.HorizontalAlignElement
import border.Borders
import capture.ConnectionState
import capture.NetworkStatus
import capture.SupportLevel
import capture.UploadState
import capture.UploadStatus
import capture.UsbLink
import capture.VideoSpec
import common.Scrolling
import common.Sections
import common.Spacers
import common.Strings
import core.UnitValue
import font.Weight
import functions.Action
import functions.Action2
import graphics.Colors
import lambda.Lambdas
import layouts.BoxPolicies
import layouts.ColumnPolicies
import layouts.Spacing
import layouts.Weights
import material.ButtonStyles
import material.ProgressIndicators
import material.TextBlocks
import material.Widgets
import measure.Materializers
import modifier.Alignments
import modifier.ModifierRoot
import node.LayoutGroups
import node.NodeOps
import runtime.ComposeScope
import runtime.MutableStateValue
import runtime.NodeUpdates
import runtime.SkippableUpdates
import runtime.SlotDefaults
import shape.Corners
import app.theme.AppColors
import app.capture2.CaptureViewModel

/**
 * Card content of the verification step: title, connection section, current status,
 * verification actions, optional advanced sections and the result message.
 */
class VerificationContent(
    @JvmField val uploadState: MutableStateValue,
    @JvmField val videoSpec: VideoSpec,
    @JvmField val videoName: String,
    @JvmField val onVerify: Action,
    @JvmField val usbLink: UsbLink,
    @JvmField val pinCode: String,
    @JvmField val hint: String,
    @JvmField val actions: MutableStateValue,
    @JvmField val isUploading: MutableStateValue,
    @JvmField val isPaused: MutableStateValue,
    @JvmField val isCancelled: MutableStateValue,
    @JvmField val statusText: String,
    @JvmField val statusColor: Long,
    @JvmField val detailText: String,
    @JvmField val connectionState: MutableStateValue,
    @JvmField val pendingAction: MutableStateValue,
    @JvmField val isConnected: MutableStateValue,
    @JvmField val networkState: MutableStateValue,
    @JvmField val isVisible: MutableStateValue,
    @JvmField val captureSize: MutableStateValue,
    @JvmField val captureViewModel: CaptureViewModel,
    @JvmField val showAdvanced: MutableStateValue,
    @JvmField val advancedSetting: MutableStateValue,
    @JvmField val errorMessage: String,
) : Action2 {

    /**
     * composerArg must be a ComposeScope and changedArg a Number, or the casts throw. Whether the
     * body is skipped or composed, the result is always UnitValue.INSTANCE.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as ComposeScope
        // Skip when the parameters are unchanged and the composer allows skipping.
        if (((changedArg as Number).toInt() and 0xb) == 2 && composer.skipping()) {
            // Nothing below runs on this path, so no field is read and the content emitted earlier
            // stays as it was.
            composer.skipToGroupEnd()
        } else {
            val modifierRoot = ModifierRoot.INSTANCE
            // cardSize is built only from the root modifier. Each later step wraps the previous
            // one, so the background, border and padding all apply on top of this sizing.
            val cardSize = androidx.compose.foundation.layout.c_2.c(
                androidx.compose.foundation.layout.c_2.i(
                    androidx.compose.foundation.layout.c_2.e(
                        androidx.compose.foundation.layout.c_2.q(modifierRoot, 320f, 560f), 1.0f
                    ), 0.0f, 700f, 1
                ), 0.92f
            )
            // The card fill comes from the app theme, while text and border tints come from
            // Colors.foreground. Changing one palette does not move the other.
            val surfaceColor = AppColors.surface
            val cornerRadius = 16f
            // The background and the border below both use a 16 radius rounded shape, so the
            // border follows the filled corners exactly.
            val background = androidx.compose.foundation.a_2.b(cardSize, surfaceColor, Corners.rounded(cornerRadius))
            val foreground = Colors.foreground
            // The border is 1 wide and uses the foreground at 9% alpha. It wraps the background,
            // so it is drawn over the card's edge.
            val cardModifier = androidx.compose.foundation.layout.a_2.i(
                Borders.border(background, 1f, Colors.withAlpha(0.09f, foreground), Corners.rounded(cornerRadius)),
                20f
            )

            // Outer box
            composer.startReplaceableGroup(733328855)
            // The box stacks its single child, the scrolling column, at the top start of the card.
            val boxPolicy = BoxPolicies.remember(Alignments.topStart, false, composer)
            composer.startReplaceableGroup(-1323940314)
            // The key hash and local map are read before the node is started, and both are written
            // into it below.
            val boxKeyHash = composer.compoundKeyHash
            val boxLocals = composer.currentLocalMap()
            val nodeFactory = NodeOps.factory
            val boxContent = Materializers.of(cardModifier)
            // On first composition a new node is created from the shared factory. On recomposition
            // the existing node is reused, so the node keeps its identity.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeOps.setMeasurePolicy
            // The measure policy and locals are written on every pass through here, so the node
            // picks up their current values.
            NodeUpdates.set(composer, setMeasurePolicy, boxPolicy)
            val setLocalMap = NodeOps.setLocalMap
            NodeUpdates.set(composer, setLocalMap, boxLocals)
            val setKeyHash = NodeOps.setKeyHash
            // The key hash is written only when inserting or when the stored value differs from
            // the current compound key hash. An unchanged hash costs no update.
            if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(boxKeyHash, composer, boxKeyHash, setKeyHash)
            }
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, boxContent, SkippableUpdates(composer), composer, 2058660585)

            // Scrollable column
            val columnModifier = Scrolling.verticalScroll(modifierRoot, Scrolling.rememberScrollState(composer))
            // Direct children of the scrolling column sit 12 apart and are aligned to the start
            // edge, as set by the policy below.
            val columnSpacing = Spacing.spacedBy(12f)
            composer.startReplaceableGroup(-483455358)
            val startAlignment = Alignments.start
            // The column is scrollable because its modifier uses a scroll state remembered in this
            // composition, so the scroll position survives recomposition.
            val columnPolicy = ColumnPolicies.remember(columnSpacing, startAlignment, composer)
            composer.startReplaceableGroup(-1323940314)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentLocalMap()
            val columnContent = Materializers.of(columnModifier)
            composer.startReusableNode()
            // This block repeats the box's node sequence for the scrolling column and reuses the
            // same factory and setters captured above.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            NodeUpdates.set(composer, setMeasurePolicy, columnPolicy)
            NodeUpdates.set(composer, setLocalMap, columnLocals)
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, columnContent, SkippableUpdates(composer), composer, 2058660585)

            // Title row
            val rowPolicy = LayoutGroups.rowPolicy(8f, composer, 693286680, Alignments.centerVertically, composer)
            composer.startReplaceableGroup(-1323940314)
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentLocalMap()
            // The title row uses the bare root modifier, so its width comes from the column's
            // policy rather than from its own modifier.
            val rowContent = Materializers.of(modifierRoot)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            NodeUpdates.set(composer, setMeasurePolicy, rowPolicy)
            NodeUpdates.set(composer, setLocalMap, rowLocals)
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(rowKeyHash, composer, rowKeyHash, setKeyHash)
            }
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, rowContent, SkippableUpdates(composer), composer, 2058660585)
            val title = Strings.get(2131886229, composer)
            // The title gets a fill weight of 1.0. It takes the width left over after the header
            // badge, which keeps the badge at the row's far end.
            val titleModifier = Weights.fill(1.0f)
            val titleStyle = Widgets.typography(composer).title
            val strongWeight = Weight.strong
            // The title is drawn in the foreground color with strong weight and the title
            // typography.
            TextBlocks.text(title, titleModifier, foreground, 0L, null, strongWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 196992, 0, 65496)
            Sections.headerBadge(0, composer)
            // These four end calls close the title row's groups and node in reverse order of
            // opening. Removing or reordering any of them would unbalance every group that
            // follows.
            composer.end(false)
            composer.end(true)
            composer.end(false)
            composer.end(false)

            // The subtitle uses body typography at 68% foreground alpha, which is dimmer than the
            // title.
            val subtitle = Strings.get(2131886226, composer)
            val subtitleStyle = Widgets.typography(composer).body
            TextBlocks.text(subtitle, null, Colors.withAlpha(0.68f, foreground), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, subtitleStyle,
                composer, 384, 0, 65530)

            val connectionTitle = Strings.get(2131886186, composer)
            // The fields are copied into locals and passed to ConnectionSectionContent. That
            // content object is rebuilt on every composition of this body.
            val link = usbLink
            val name = videoName
            val hintText = hint
            val uploading = isUploading
            val paused = isPaused
            val pin = pinCode
            val actionsState = actions
            val cancelled = isCancelled
            Sections.section(connectionTitle, Lambdas.composable(-707457149, ConnectionSectionContent(link, pin, name, hintText, actionsState, uploading, paused, cancelled), composer), composer, 48)

            // Status column
            val statusSpacing = Spacing.spacedBy(4f)
            composer.startReplaceableGroup(-483455358)
            val statusPolicy = ColumnPolicies.remember(statusSpacing, startAlignment, composer)
            composer.startReplaceableGroup(-1323940314)
            val statusKeyHash = composer.compoundKeyHash
            val statusLocals = composer.currentLocalMap()
            val statusContent = Materializers.of(modifierRoot)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            NodeUpdates.set(composer, setMeasurePolicy, statusPolicy)
            NodeUpdates.set(composer, setLocalMap, statusLocals)
            if (composer.inserting || composer.rememberedValue() != statusKeyHash) {
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.s(statusKeyHash, composer, statusKeyHash, setKeyHash)
            }
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.t(0, statusContent, SkippableUpdates(composer), composer, 2058660585)
            val headingStyle = Widgets.typography(composer).heading
            val status = statusText
            val color = statusColor
            // The status line's color comes straight from the statusColor field rather than from
            // the theme, so the caller decides it.
            TextBlocks.text(status, null, color, 0L, null, strongWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, headingStyle, composer, 196608, 0, 65498)
            val detailStyle = Widgets.typography(composer).body
            val detailColor = Colors.withAlpha(0.66f, foreground)
            // detailText is rendered as given. An empty string still emits a text node.
            TextBlocks.text(detailText, null, detailColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, detailStyle, composer, 384, 0, 65530)
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(composer, false, true, false, false)

            // Both notes are shown on every composition, whatever the upload status is.
            val positiveNote = Strings.get(2131886223, composer)
            val positiveNoteStyle = Widgets.typography(composer).body
            val positiveColor = AppColors.positive
            TextBlocks.text(positiveNote, null, positiveColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, positiveNoteStyle, composer, 384, 0, 65530)
            val requirementNote = Strings.get(2131886208, composer)
            val requirementStyle = Widgets.typography(composer).body
            TextBlocks.text(requirementNote, null, Colors.withAlpha(0.62f, foreground), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, requirementStyle,
                composer, 384, 0, 65530)

            // The upload area depends on one read of the upload status. RUNNING takes the progress
            // branch; any other status takes the button branch. Each branch uses its own replace
            // group key, so switching between them swaps the whole subtree.
            val progressState = uploadState
            val progressValue = progressState.value as UploadState
            val running = UploadStatus.RUNNING
            val empty = SlotDefaults.EMPTY
            val connection = connectionState
            val progressSource: MutableStateValue
            if (progressValue.status == running) {
                composer.startReplaceGroup(697115783)
                composer.startReplaceGroup(1269415646)
                // The cached progress lambda is rebuilt when the state holder instance changes or
                // when nothing has been stored yet. Otherwise the stored one is reused.
                val stateChanged = composer.changed(progressState)
                var progressLambda = composer.rememberedValue()
                if (stateChanged || progressLambda === empty) {
                    progressLambda = StateLambda(progressState, 1)
                    composer.updateRememberedValue(progressLambda)
                }
                val progressProvider = progressLambda as Action
                composer.end(false)
                val fullWidth = androidx.compose.foundation.layout.c_2.e(modifierRoot, 1.0f)
                val primaryColor = AppColors.primary
                val formatArgs = arrayOfNulls<Any>(1)
                progressSource = progressState
                // The indicator gets a lambda instead of a number. The percentage text below reads
                // the state itself.
                ProgressIndicators.linear(progressProvider, fullWidth, primaryColor, 0L, 0, composer, 432, 24)
                // The progress is scaled to a whole percent by truncation. For example, 0.457
                // becomes 45.7, which becomes 45, and 1.0 becomes 100.
                formatArgs[0] = ((progressSource.value as UploadState).progress * 100).toInt()
                TextBlocks.text(Strings.format(2131887380, formatArgs, composer), null, primaryColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, Widgets.typography(composer).caption, composer, 384, 0, 65530)
                composer.end(false)
            } else {
                progressSource = progressState
                composer.startReplaceGroup(697748896)
                // The buttons are enabled from the state values read during this composition.
                val uploadingValue = uploading.value as Boolean
                val spec = videoSpec
                val verified4k60 = SupportLevel.VERIFIED_4K60
                val verified4k30 = SupportLevel.VERIFIED_4K30
                val readyToVerify = SupportLevel.READY_TO_VERIFY
                val manualOnly = SupportLevel.MANUAL_ONLY
                val level = spec.level
                // The primary button is enabled only when isUploading is true, the level is one of
                // the four listed SupportLevel values, and the connection state reports ready.
                val primaryEnabled = uploadingValue &&
                    (level == manualOnly || level == readyToVerify || level == verified4k30 || level == verified4k60) &&
                    (connection.value as ConnectionState).isReady()
                val primaryModifier = androidx.compose.foundation.layout.c_2.e(modifierRoot, 1.0f)
                val contentPadding = ButtonStyles.contentPadding
                val primaryColor = AppColors.primary
                val primaryColors = ButtonStyles.colors(primaryColor, 0L, 0L, 0L, composer, 14)
                composer.startReplaceGroup(1269434456)
                // The primary click lambda over pendingAction is created once, when the slot is
                // empty. Unlike the progress lambda, it is never rebuilt, even if pendingAction
                // changes.
                var primaryAction = composer.rememberedValue()
                val pending = pendingAction
                if (primaryAction === empty) {
                    primaryAction = StateLambda(pending, 2)
                    composer.updateRememberedValue(primaryAction)
                }
                val onPrimaryClick = primaryAction as Action
                composer.end(false)
                Widgets.button(onPrimaryClick, primaryModifier, primaryEnabled, null, primaryColors, null, null, null, null, VerificationSingletons.primaryButtonLabel, composer, 805306422, 488)
                // The secondary button ignores the support level. Instead it also requires
                // isConnected to be true and the network status to be ready, on top of the
                // uploading and connection checks.
                val secondaryEnabled = (uploading.value as Boolean) && (isConnected.value as Boolean) &&
                    (networkState.value as NetworkStatus).ready &&
                    (connection.value as ConnectionState).isReady()
                val secondaryModifier = androidx.compose.foundation.layout.c_2.e(modifierRoot, 1.0f)
                val secondaryColors = ButtonStyles.colors(primaryColor, 0L, 0L, 0L, composer, 14)
                composer.startReplaceGroup(1269454872)
                // The secondary action shares pendingAction with the primary but uses tag 3, and
                // it is cached in its own slot in the same create-once way.
                var secondaryAction = composer.rememberedValue()
                if (secondaryAction === empty) {
                    secondaryAction = StateLambda(pending, 3)
                    composer.updateRememberedValue(secondaryAction)
                }
                val onSecondaryClick = secondaryAction as Action
                composer.end(false)
                Widgets.button(onSecondaryClick, secondaryModifier, secondaryEnabled, null, secondaryColors, null, null, null, null, VerificationSingletons.secondaryButtonLabel, composer, 805306422, 488)
                // This condition is the exact complement of the level test in primaryEnabled. The
                // note appears precisely when the level is none of the four listed values.
                if (level != manualOnly && level != readyToVerify && level != verified4k30 && level != verified4k60) {
                    val unsupportedNote = Strings.get(2131886189, composer)
                    val unsupportedStyle = Widgets.typography(composer).body
                    TextBlocks.text(unsupportedNote, null, Colors.withAlpha(0.62f, foreground), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, unsupportedStyle, composer, 384, 0, 65530)
                }
                composer.end(false)
            }

            composer.startReplaceGroup(1269486409)
            // The high resolution option shows when forced on or when the capture is at least 3840 wide.
            if ((isVisible.value as Boolean) || ((captureSize.value as Size?)?.width ?: 0) >= 3840) {
                val viewModel = captureViewModel
                // ViewModelAction is built fresh on every composition, not cached, and it receives
                // the capture view model with tag 1.
                Widgets.textButton(ViewModelAction(viewModel, 1), null, false, null, null, null, null, null, null, VerificationSingletons.highResButtonLabel, composer, 805306368, 510)
            }
            // The toggle lambda for showAdvanced follows the same create-once caching as the
            // button actions, and it uses tag 4.
            var toggleAction = LayoutGroups.nextGroupValue(1269496770, composer, false)
            val advanced = showAdvanced
            if (toggleAction === empty) {
                toggleAction = StateLambda(advanced, 4)
                composer.updateRememberedValue(toggleAction)
            }
            val onToggle = toggleAction as Action
            composer.end(false)
            // The toggle's label content gets the showAdvanced holder itself, so it can read the
            // current value each time it composes.
            Widgets.textButton(onToggle, null, false, null, null, null, null, null, null, Lambdas.composable(-1712649621, ToggleLabel(advanced, 0), composer), composer,
                805306374, 510)
            composer.startReplaceGroup(1269514813)
            // The three advanced sections are emitted only while showAdvanced is true. All of them
            // receive the same usbLink, and the settings section also gets the connection state,
            // advancedSetting and isCancelled.
            if (advanced.value as Boolean) {
                Sections.section(Strings.get(2131886234, composer), Lambdas.composable(1057214096, LinkSectionContent(link, 0), composer), composer, 48)
                val settingsTitle = Strings.get(2131886204, composer)
                val setting = advancedSetting
                Sections.section(settingsTitle, Lambdas.composable(2141761593, SettingsSectionContent(link, connection, setting, cancelled, 0), composer), composer, 48)
                val errorTitle = Strings.get(2131886239, composer)
                val message = errorMessage
                Sections.section(errorTitle, Lambdas.composable(1482695512, ErrorSectionContent(0, message, link), composer), composer, 48)
            }
            composer.end(false)

            // The status is read again here, after everything above has composed. Ordinal 2 shows
            // a formatted message containing videoName in the positive color, 3 shows a
            // warning-colored message, and 4 shows a negative-colored one. Any other ordinal opens
            // and closes an empty group, so each case owns a distinct group.
            when ((progressSource.value as UploadState).status.ordinal) {
                2 -> {
                    composer.startReplaceGroup(1269681779)
                    TextBlocks.text(Strings.format(2131887378, arrayOf<Any?>(name), composer), null, positiveColor, 0L, null, null, null, 0L, null, null, 0L,
                        0, false, 0, 0, null, null, composer, 384, 0, 131066)
                    composer.end(false)
                }
                3 -> {
                    composer.startReplaceGroup(1269694696)
                    TextBlocks.text(Strings.get(2131887376, composer), null, AppColors.warning, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 384, 0, 131066)
                    composer.end(false)
                }
                4 -> {
                    composer.startReplaceGroup(1269688369)
                    TextBlocks.text(Strings.get(2131887377, composer), null, AppColors.negative, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 384, 0, 131066)
                    composer.end(false)
                }
                else -> {
                    composer.startReplaceGroup(1269699720)
                    composer.end(false)
                }
            }

            // The divider uses 12% foreground alpha and separates the scrolling content from the
            // verify action.
            Widgets.divider(null, 0.0f, Colors.withAlpha(0.12f, foreground), composer, 384, 3)
            val endAlignment = Alignments.end
            // The alignment element places only the verify button at the column's end edge; the
            // other children stay start-aligned.
            val alignEnd = HorizontalAlignElement(endAlignment)
            val verifyLabel = VerificationSingletons.verifyButtonLabel
            // onVerify is passed through as given, with no caching, and the button's click calls
            // it directly.
            Widgets.textButton(onVerify, alignEnd, false, null, null, null, null, null, null, verifyLabel, composer, 805306368, 508)
            // A short spacer sits after the verify button as the last child of the scrolling
            // column.
            Spacers.spacer(composer, androidx.compose.foundation.layout.c_2.g(modifierRoot, 2f))
            // These closing calls end the scrolling column and then the outer box, matching the
            // order in which they were opened above.
            composer.end(false)
            composer.end(true)
            com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(composer, false, false, false, true)
            composer.end(false)
            composer.end(false)
        }
        // Both the skip path and the compose path reach this return.
        return UnitValue.INSTANCE
    }
}
