/*
 * Gathers every tunable threshold, weight, window and bonus for highlight analysis into one
 * immutable value tagged by a version string. The fields fall into groups: audio level and
 * transient detection, the motion and screen-activity pathways, score weights and bonuses, named
 * presets, event assembly limits, and candidate lifecycle timing. Fields ending in Sec are whole
 * numbers (Int), while thresholds, weights and bonuses are Double. Nothing here checks the fields
 * against each other. Paired values, such as start and full z-scores or roll minimums and
 * maximums, stay ordered only because of the values passed in.
 */
package highlight

/**
 * 集中式、可版本化的高光分析策略（data-driven）。
 *
 * 所有可调的阈值、权重与修正项都在这里。
 */
data class HighlightPolicy(
    val version: String,
    // audio
    val audioSilenceDb: Double,
    val audioBaselineWindowSec: Int,
    val audioWarmupSec: Int,
    val audioMadFloorDb: Double,
    val audioZStart: Double,
    val audioZFull: Double,
    val audioStepLookaheadSec: Int,
    val audioStepToleranceDb: Double,
    val cutThreshold: Double,
    val staticThreshold: Double,
    val staticHoldSec: Int,
    val blankLumaMax: Double,
    val blankContrastMax: Double,
    // 运动通路
    val motionBaselineWindowSec: Int,
    val motionWarmupSec: Int,
    val motionMadFloor: Double,
    val motionZStart: Double,
    val motionZFull: Double,
    // 屏面活动通路
    val actionFullMotion: Double,
    val areaCellDelta: Double,
    val uiAreaMax: Double,
    val uiMotionMax: Double,
    val uiContrastMin: Double,
    val uiHoldSec: Int,
    // 音频瞬态
    val transientMadFloorDb: Double,
    val transientZStart: Double,
    val transientZFull: Double,
    val transientGain: Double,
    // 评分权重
    val weightAudio: Double,
    val weightMotion: Double,
    val weightAction: Double,
    // 加成
    val syncBonus: Double,
    val semanticBonus: Double,
    val smoothRadiusSec: Int,
    val presets: Map<String, PresetRule>,
    // assembly
    val minEvents: Int,
    val minPeakSeparationSec: Int,
    val preRollMinSec: Int,
    val preRollMaxSec: Int,
    val postRollMinSec: Int,
    val postRollMaxSec: Int,
    val extendRatio: Double,
    val mergeGapSec: Int,
    val maxEventSec: Int,
    // candidate lifecycle
    val manualPreRollSec: Int,
    val manualPostRollSec: Int,
    val rollingLookaheadSec: Int,
    val rollingFinalizeSec: Int,
    val rollingHistorySec: Int
) {
    // DEFAULT is version hl-policy-2. Its three weights add up to 1.0 (0.5 + 0.3 + 0.2). Each
    // start z-score sits below its full one (audio 1.5 < 5.0, motion 1.0 < 4.0, transient 2.0 <
    // 6.0). Roll limits keep min below max (pre-roll 8..20, post-roll 4..10). presets is built
    // with linkedMapOf, so iteration runs few, balanced, many in insertion order. Because this is
    // a data class, a variant can be derived with copy(...) by overriding only the changed fields,
    // and DEFAULT itself is left unchanged.
    companion object {
        /**
         * 默认策略 hl-policy-2；
         * presets 为 few 0.45/4.0、balanced 0.35/8.0、many 0.25/14.0。
         */
        val DEFAULT = HighlightPolicy(
            version = "hl-policy-2",
            audioSilenceDb = -50.0,
            audioBaselineWindowSec = 60,
            audioWarmupSec = 8,
            audioMadFloorDb = 1.5,
            audioZStart = 1.5,
            audioZFull = 5.0,
            audioStepLookaheadSec = 20,
            audioStepToleranceDb = 3.0,
            cutThreshold = 0.22,
            staticThreshold = 0.004,
            staticHoldSec = 3,
            blankLumaMax = 0.06,
            blankContrastMax = 0.02,
            motionBaselineWindowSec = 60,
            motionWarmupSec = 8,
            motionMadFloor = 0.004,
            motionZStart = 1.0,
            motionZFull = 4.0,
            actionFullMotion = 0.08,
            areaCellDelta = 0.05,
            uiAreaMax = 0.06,
            uiMotionMax = 0.02,
            uiContrastMin = 0.15,
            uiHoldSec = 4,
            transientMadFloorDb = 1.5,
            transientZStart = 2.0,
            transientZFull = 6.0,
            transientGain = 0.8,
            weightAudio = 0.5,
            weightMotion = 0.3,
            weightAction = 0.2,
            syncBonus = 0.25,
            semanticBonus = 0.35,
            smoothRadiusSec = 1,
            presets = linkedMapOf(
                "few" to PresetRule(0.45, 4.0),
                "balanced" to PresetRule(0.35, 8.0),
                "many" to PresetRule(0.25, 14.0)
            ),
            minEvents = 3,
            minPeakSeparationSec = 20,
            preRollMinSec = 8,
            preRollMaxSec = 20,
            postRollMinSec = 4,
            postRollMaxSec = 10,
            extendRatio = 0.5,
            mergeGapSec = 3,
            maxEventSec = 45,
            manualPreRollSec = 12,
            manualPostRollSec = 4,
            rollingLookaheadSec = 8,
            rollingFinalizeSec = 11,
            rollingHistorySec = 150
        )
    }
}
