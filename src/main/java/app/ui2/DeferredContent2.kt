/*
 * Holds a kind code and four untyped slots, so that one two-argument function can either render
 * one of several screens or handle a curve-point drag. Each constructor stores its arguments into
 * the slots in its own order, and each kind in invoke casts the slots back in the order its target
 * expects. A constructor and the kind it serves must therefore agree on which slot carries which
 * value. For rendering kinds, the first argument is the Composer, and the flags passed down come
 * from a fixed per-kind constant run through updateChangedFlags.
 */
package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.jvm.internal.Ref.IntRef

public class DeferredContent2 : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke: 0 through 10 each have their own branch, and every other value
     * renders WatermarkToolbar.
     */
    public val kind: Int
    public val value1: Any?
    public val value2: Any?
    public val value3: Any?
    public val value4: Any?

    public constructor(onImport: Callback, onBack: Callback, projects: List<*>, onEdit: Consumer2, changed: Int) {
        // Kind 9 stores projects in slot 1 and the two callbacks in slots 2 and 3.
        // ProjectListScreen receives them back in parameter order: onImport, onBack, projects,
        // onEdit.
        kind = 9
        value2 = onImport
        value3 = onBack
        value1 = projects
        value4 = onEdit
    }

    /**
     * Takes slots 2 and 3 as typed callbacks, which matches kinds such as 0, 2, 3, 4 and the
     * default branch that read callbacks from both.
     */
    public constructor(first: Any?, fourth: Any?, second: Callback, third: Callback, changed: Int, kind: Int) {
        this.kind = kind
        value1 = first
        value4 = fourth
        value2 = second
        value3 = third
    }

    public constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, changed: Int, kind: Int) {
        this.kind = kind
        value1 = first
        value2 = second
        value3 = third
        value4 = fourth
    }

    public constructor(selectedIndex: IntRef, scope: PointerInputScope, points: State<*>, onChange: State<*>) {
        kind = 7
        value1 = selectedIndex
        value2 = scope
        value3 = points
        value4 = onChange
    }

    /**
     * Kind 5 scatters its arguments across the slots, and branch 5 reads slots 3, 1, 4, 2 so that
     * DeviceInfoCard gets them in its original order.
     */
    public constructor(deviceInfo: DeviceInfo, cpuText: String, memText: String, onRefreshDeviceInfo: Callback, changed: Int) {
        kind = 5
        value3 = deviceInfo
        value1 = cpuText
        value4 = memText
        value2 = onRefreshDeviceInfo
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        when(kind) {
            0 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(1)
                VideoFileRow(value1 as String, value2 as Callback, value3 as Callback, value4 as Callback, composer, flags)
                return Unit
            }
            1 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(385)
                SpecPromptList(value1 as List<*>, value2 as List<*>, value3 as LayoutOption, value4 as Consumer2, composer, flags)
                return Unit
            }
            2 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(49)
                ReelProjectScreen(value1 as ReelProject, value2 as Callback, value3 as Callback, value4 as Consumer2, composer, flags)
                return Unit
            }
            3 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(1)
                ReelEditorScreen(value1 as ReelEditorState, value4 as Consumer2, value2 as Callback, value3 as Callback, composer, flags)
                return Unit
            }
            4 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(55)
                MonitorPanel(value1 as String, value4 as Consumer2, value2 as Callback, value3 as Callback, composer, flags)
                return Unit
            }
            5 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(1)
                DeviceInfoCard(value3 as DeviceInfo, value1 as String, value4 as String, value2 as Callback, composer, flags)
                return Unit
            }
            6 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(1)
                DeviceList(value1 as ArrayList<*>, value2 as Consumer2, value3 as Function2, value4 as Consumer2, composer, flags)
                return Unit
            }
            7 -> {
                // 拖动选中的曲线点：x 限制在相邻点之间（留 0.015 间隔），y 限制在 0..1
                val change = first as PointerInputChange
                second as Offset
                // Points and the change callback are read from their State objects at each event,
                // so a drag always works on the latest list and handler.
                val points = (value3 as State<*>).value as List<CurvePoint>
                val index = (value1 as IntRef).element
                // The selected index lives in a shared IntRef. When it is out of range, such as
                // -1, the event is not consumed and nothing changes.
                if (index >= 0 && index < points.size) {
                    change.consume()
                    val position = change.position
                    val scope = value2 as PointerInputScope
                    val x = (position.x / scope.size.width).toDouble()
                    // y is flipped because pointer y grows downward: with height 100, a pointer at
                    // y 25 gives 0.75.
                    val y = NumberUtils.clamp((1 - position.y / scope.size.height).toDouble(), 0.0, 1.0)
                    // Take points at x 0.0, 0.4 and 0.5 with index 1: lower is 0.015 and upper is
                    // 0.485, so a pointer at 0.6 of the width sets x to 0.485.
                    val lower = if (index == 0) 0.0 else points[index - 1].x + 0.015
                    val upper = if (index == points.lastIndex) 1.0 else points[index + 1].x - 0.015
                    val onChange = (value4 as State<*>).value as Consumer2
                    // Only the dragged point is rebuilt. The new list goes to onChange, and the
                    // list held in State is not modified here.
                    val updated = points.mapIndexed { i, point ->
                        if (i == index) CurvePoint(NumberUtils.clamp(x, lower, upper), y) else point
                    }
                    onChange.invoke(updated)
                }
                return Unit
            }
            8 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(1)
                OverlayPanel(value1 as EditorSettings, value2 as Callback, value3 as StatusHudSourceOverride, value4 as Modifier, composer, flags)
                return Unit
            }
            9 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(7)
                ProjectListScreen(value2 as Callback, value3 as Callback, value1 as List<*>, value4 as Consumer2, composer, flags)
                return Unit
            }
            10 -> {
                val composer = first as Composer
                second as Int
                val flags = updateChangedFlags(3073)
                StepGuide(value1 as String, value2 as List<*>, value3 as Enum<*>, value4 as Consumer2, composer, flags)
                return Unit
            }
        }
        val composer = first as Composer
        second as Int
        val flags = updateChangedFlags(1)
        WatermarkToolbar(value1 as EditorSettings, value4 as ToolbarLayout, value2 as Callback, value3 as Callback, composer, flags)
        return Unit
    }
}
