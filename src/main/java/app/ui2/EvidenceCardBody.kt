/*
 * Renders the text body of an evidence card from a CaptureReadiness and four state holders that
 * are read on every call. It draws a title colored by the verdict, then one detail line whose
 * arguments depend on the verdict. Last comes an optional warning line, gated by showWarning,
 * count and score, whose wording and color follow severity.
 */
package app.ui2

import app.capture3.ActStatus
import app.capture3.CaptureReadiness
import app.capture3.ThermalStatus
import app.appearance.ColorDefaults

/**
 * The four U.W_2 holders are cast when read through getValue: count and score to Number,
 * showWarning to Boolean and severity to ThermalStatus, so a holder of another type throws
 * ClassCastException.
 */
class EvidenceCardBody(
    @JvmField val evidence: CaptureReadiness,
    @JvmField val title: String,
    @JvmField val sourceName: String,
    @JvmField val description: String,
    @JvmField val count: U.W_2,
    @JvmField val showWarning: U.W_2,
    @JvmField val score: U.W_2,
    @JvmField val severity: U.W_2
) : T6.f_2 {

    override fun d(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as U.o_2
        val changed = (changedArg as Number).toInt()
        // Only bits 0x10 and 0x01 are tested: changed 0x10 gives 16 and, when composer.E() is
        // true, takes the T branch with no text drawn, while 0x11 gives 17 and always draws.
        if ((changed and 0x11) == 16 && composer.E()) {
            composer.T()
        } else {
            // Title color follows the verdict
            val verdict = evidence.truthVerdict
            // Colors are mapped by ordinal rather than by constant, so reordering the verdict enum
            // changes them, and any ordinal above 3 throws.
            val titleColor: Long = when (verdict.ordinal) {
                0 -> m0.s_2.c
                1 -> ColorDefaults.secondStatusColor
                2 -> ColorDefaults.thirdStatusColor
                3 -> ColorDefaults.warningColor
                else -> throw NoWhenBranchMatchedException()
            }
            val typographyLocal: U.S0_2 = S.F3.a
            val titleStyle: J0.y_2 = (composer.k(typographyLocal) as S.E3).h
            val titleWeight = O0.t.w
            S.D3.b(title, null, titleColor, 0L, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle,
                composer, 196608, 0, 65498)
            val sourceName = this.sourceName
            val countState: U.R0_2 = this.count
            // The unverified case formats sourceName alone, while every other verdict formats
            // description and the current count.
            if (verdict == ActStatus.ACT_SIZE_UNVERIFIED) {
                composer.Z(-1476312822)
                val text = v4.i4_2.b(2131886402, arrayOf<Any?>(sourceName), composer)
                val style: J0.y_2 = (composer.k(typographyLocal) as S.E3).l_2
                S.D3.b(text, null, m0.s_2.b(0.62f, m0.s_2.d), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, style, composer, 384, 0, 65530)
                composer.q(false)
            } else {
                val args = arrayOfNulls<Any>(2)
                composer.Z(-1475998544)
                val countValue: Int = (countState.getValue() as Number).toInt()
                args[0] = description
                args[1] = countValue
                val text = v4.i4_2.b(2131886438, args, composer)
                val style: J0.y_2 = J0.y_2.a((composer.k(typographyLocal) as S.E3).n, 0L, 0L, null, O0.i_2.s, 0L, 0L,
                    null, 16777183)
                S.D3.b(text, null, m0.s_2.b(0.62f, m0.s_2.d), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, style, composer, 384, 0, 65530)
                composer.q(false)
            }
            // Warning shown once the count reaches 60 and the score is within range
            if ((showWarning.getValue() as Boolean) && (countState.getValue() as Number).toInt() >= 60) {
                val scoreValue = (score.getValue() as Number).toFloat()
                // Both bounds are inclusive: count 60 with score 51.9 shows the line, while a
                // score of 52.0 or 0.05 shows nothing.
                if (0.1f <= scoreValue && scoreValue <= 51.9f) {
                    val severityState: U.R0_2 = this.severity
                    val value = severityState.getValue() as ThermalStatus
                    val serious = ThermalStatus.SERIOUS
                    val critical = ThermalStatus.CRITICAL
                    // SERIOUS and CRITICAL share the second string, but only CRITICAL gets
                    // criticalColor, so SERIOUS pairs that text with warningColor; any other
                    // status uses the first string and warningColor.
                    val text = v4.i4_2.b(
                        if (value != serious && (severityState.getValue() as ThermalStatus) != critical) 2131886413 else 2131886414,
                        arrayOf<Any?>(sourceName), composer
                    )
                    val style: J0.y_2 = (composer.k(typographyLocal) as S.E3).l_2
                    S.D3.b(text, null,
                        if ((severityState.getValue() as ThermalStatus) == critical) ColorDefaults.criticalColor else ColorDefaults.warningColor,
                        0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65530)
                }
            }
        }
        return E6.s_2.a
    }
}
