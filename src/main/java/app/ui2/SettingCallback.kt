/*
 * Packs many enhancement-control callbacks into one function type, chosen by kind at construction.
 * Most kinds cast the incoming value and send a typed update with a fixed field code to
 * updateEnhancement; a few transform and return the value instead. Side-effect kinds return Unit,
 * so callers that need a result must use a returning kind.
 */
package app.ui2

import A6.ValueSettingUpdate
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.enhance.EnhancementMode
import app.enhance.EnhancementState
import app.enhance.EnhancementZone
import app.ui3.updateEnhancement
import app.sync.Entry

/** Callbacks for the enhancement controls; [kind] selects which one runs. */
class SettingCallback(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        // A value of the wrong type for the chosen kind fails its cast with ClassCastException.
        when (kind) {
            0 -> updateEnhancement(FloatSettingUpdate(7, value as Float))
            1 -> updateEnhancement(FloatSettingUpdate(10, value as Float))
            2 -> updateEnhancement(BooleanSettingUpdate(value as Boolean, 6))
            3 -> updateEnhancement(FloatSettingUpdate(18, value as Float))
            4 -> updateEnhancement(FloatSettingUpdate(15, value as Float))
            5 -> updateEnhancement(FloatSettingUpdate(12, value as Float))
            6 -> {
                val cur = value as EnhancementState
                // Returns a new state whose params are rebuilt from the current preset and marked
                // not customized; nothing is sent to updateEnhancement.
                return cur.copy(params = cur.params.withPreset(cur.preset).copy(customized = false))
            }
            7 -> updateEnhancement(FloatSettingUpdate(20, value as Float))
            8 -> updateEnhancement(FloatSettingUpdate(22, value as Float))
            9 -> updateEnhancement(FloatSettingUpdate(16, value as Float))
            10 -> updateEnhancement(FloatSettingUpdate(13, value as Float))
            11 -> updateEnhancement(FloatSettingUpdate(17, value as Float))
            12 -> updateEnhancement(FloatSettingUpdate(19, value as Float))
            13 -> updateEnhancement(FloatSettingUpdate(21, value as Float))
            14 -> updateEnhancement(FloatSettingUpdate(14, value as Float))
            15 -> updateEnhancement(ValueSettingUpdate(value as EnhancementZone, 22))
            16 -> updateEnhancement(BooleanSettingUpdate(value as Boolean, 7))
            17 -> updateEnhancement(ValueSettingUpdate(value as EnhancementMode, 23))
            18 -> H0.t.a(value as SemanticsPropertyReceiver)
            19 -> H0.t.a(value as SemanticsPropertyReceiver)
            // Kinds 20 to 22 return the int itself or its negation, e.g. 5 becomes -5.
            20 -> return value as Int
            21 -> return -(value as Int)
            22 -> return -(value as Int)
            23 -> H0.t.a(value as SemanticsPropertyReceiver)
            24 -> (value as SemanticsPropertyReceiver)[H0.q_2.h] = Unit
            else -> {
                // Any kind not listed, including negative ones, lands here; the cast only checks
                // that the value is a String before a new Entry is returned.
                value as String
                return Entry()
            }
        }
        return Unit
    }
}
