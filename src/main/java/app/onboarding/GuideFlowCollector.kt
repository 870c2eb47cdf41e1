/*
 * Implements one FlowCollector whose emit behaviour is chosen by kind, with target, state and
 * source reinterpreted for each kind. Kind 0 reacts to capture commands, 1 restarts a job for each
 * value, 2 drops repeated values, 3 skips a leading run, 4 emits inside a given context, and any
 * other kind recomputes a visibility flag. The secondary constructors fix the kind and the meaning
 * of each slot; kinds 0 and 2 are only built through the primary constructor. Visibility checks
 * are suppressed so that the kotlinx internals NULL, withContextUndispatched and
 * threadContextElements can be used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.onboarding

import androidx.compose.runtime.MutableState
import app.capture2.CaptureCommand
import app.capture2.CaptureViewModel
import app.config.ConfigHolder
import app.flow.LatestValueCancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.launch

/** Сборщик Flow, поведение которого выбирается по [kind]. */
class GuideFlowCollector(val target: Any?, val state: Any?, val source: Any?, val kind: Int) : FlowCollector<Any?> {

    /**
     * Builds kind 5. config goes into source and visibilityRule into state, in the reverse of the
     * parameter order, and the else branch of emit reads them that way.
     */
    constructor(visibility: MutableState<Boolean>, config: ConfigHolder, visibilityRule: MutableState<*>) :
        this(visibility, visibilityRule, config, 5)

    /**
     * Builds kind 3. matched should start false so that the predicate is consulted; once it is set
     * it stays true, and every later value passes.
     */
    constructor(matched: Ref.BooleanRef, downstream: FlowCollector<Any?>, predicate: suspend (Any?) -> Boolean) :
        this(matched, downstream, predicate, 3)

    /**
     * Builds kind 1. jobRef holds the job for the latest value, scope launches each new job, and
     * block processes the value.
     */
    constructor(jobRef: Ref.ObjectRef<Job?>, scope: CoroutineScope, block: suspend (Any?) -> Unit) :
        this(jobRef, scope, block, 1)

    /**
     * Builds kind 4. state holds the thread-context elements computed from emitContext, and source
     * is downstream's emit, so values reach downstream inside emitContext.
     */
    constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) :
        this(emitContext, threadContextElements(emitContext), downstream::emit, 4)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val showGuide = state as MutableState<Boolean>
                // A value that is not a CaptureCommand fails the cast and throws.
                when (value as CaptureCommand) {
                    CaptureCommand.START_RECORD -> {
                        // Sets showGuide to the negation of what readRecordingFlag returns for
                        // that same state.
                        val isRecording = readRecordingFlag(showGuide)
                        showGuide.value = !isRecording
                    }
                    CaptureCommand.SHOW_HELP -> {
                        showGuide.value = false
                        val isShownOnce = readBooleanValue(source as MutableState<Boolean>)
                        // The guide is hidden in either case; a retry is launched only when the
                        // source flag reads false.
                        if (!isShownOnce) {
                            val vm = target as CaptureViewModel
                            vm.launchRetry()
                        }
                    }
                }
            }
            1 -> {
                // Отменяем предыдущую задачу и дожидаемся её завершения перед запуском новой
                val jobRef = target as Ref.ObjectRef<Job?>
                val previous = jobRef.element
                if (previous != null) {
                    // Cancelling the previous job and joining it means that, for one jobRef, the
                    // new block starts only after the old one has finished.
                    previous.cancel(LatestValueCancellationException())
                    previous.join()
                }
                val scope = state as CoroutineScope
                val block = source as suspend (Any?) -> Unit
                // With UNDISPATCHED, block starts on the current thread and runs until its first
                // suspension before emit returns.
                jobRef.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    block(value)
                }
            }
            2 -> {
                // Пропускаем значение, равное предыдущему
                val ref = state as Ref.ObjectRef<Any?>
                val previous = ref.element
                // NULL marks that no value has been seen yet, so the first value always passes,
                // and later ones pass only if unequal. For example, 1, 1, 2 emits 1 and then 2.
                val shouldCollect = previous === NULL || !(previous == value)
                if (shouldCollect) {
                    ref.element = value
                    val col = source as FlowCollector<Any?>
                    col.emit(value)
                }
            }
            3 -> {
                // Пропускаем значения, пока предикат возвращает true
                val matched = target as Ref.BooleanRef
                val col = state as FlowCollector<Any?>
                if (matched.element) {
                    col.emit(value)
                    return
                }
                val predicate = source as suspend (Any?) -> Boolean
                // Values are dropped while the predicate holds. The first failing value flips
                // matched and is emitted. For example, the predicate x < 3 applied to 1, 2, 5, 1
                // emits 5 and then 1.
                if (predicate(value)) return
                matched.element = true
                col.emit(value)
            }
            4 -> {
                // Passes value to the downstream emit inside the target context without
                // redispatching, using the element count held in state.
                withContextUndispatched(target as CoroutineContext, value, state as Any, source as suspend (Any?) -> Unit)
            }
            else -> {
                // A false value hides the target. A true value applies the function stored in
                // state to the config's current and observed values, and the function must return
                // a Boolean.
                val isVisible = if (value as Boolean) {
                    val fn = (state as MutableState<*>).value as (Any?, Any?) -> Any?
                    val cfg = source as ConfigHolder
                    fn(cfg.currentValue(), cfg.observedState.value) as Boolean
                } else {
                    false
                }
                (target as MutableState<Boolean>).value = isVisible
            }
        }
    }
}
