/*
 * Runs one of many unrelated posted jobs from a single Runnable, with the integer kind deciding
 * how target is cast and what is done with it. Most kinds hand off to a method on the target,
 * while others do the work inline: counting down references, tearing down surfaces, a 2-second
 * polling loop or a UDP discovery listener. A target whose type does not match its kind fails with
 * ClassCastException when run. The listener shares its running flag, socket slot, clock and
 * callbacks with other code through BroadcastState.
 */
package com.jiangdg.ausbc.render

import discovery.BroadcastState

import polling.RequestBuilder

import deferred.Closer
import deferred.Debouncer

import android.os.SystemClock
import android.util.Log
import android.view.PointerIcon

import com.brariria.capturestudio.MainActivity
import com.jiangdg.ausbc.utils.CrashUtils
import com.jiangdg.ausbc.widget.TipView

import pending.PendingTask
import pending.Releaser

import dispatch.Dispatcher
import dispatch.DispatcherTask
import dispatch.Renderer

import capture.CameraController
import capture.CaptureEvent

import heartbeat.EntitlementSnapshot
import app.replay.Heartbeat

import counting.RefCounter

import kotlin.jvm.internal.Ref

import app.capture3.ReplayBuffer
import app.capture3.HighlightShadowRecorder

import session.Session

import surfaces.RenderTarget

import androidx.media3.common.util.Assertions

import app.pairing.CandidateComparator
import app.pairing.DiscoveredDevice
import app.pairing.DiscoveryCodec
import app.pairing.NearbyReceiver
import app.pairing.ReservationCache

import app.ui2.DispatchLambda2

import java.io.File
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runnable that performs one of several posted tasks on [target]; [kind] selects the task.
 */
class RunnableTask(
    val target: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> RenderManager.onPostedRun(target as RenderManager)
            1 -> CrashUtils.processFile(target as File)
            2 -> TipView.onPostedRun(target as TipView)
            3 -> {
                val task = target as PendingTask
                // The runnable is cleared only after it returns, so a second run of the same task
                // does nothing. If it throws, it stays set.
                task.runnable?.let {
                    it.run()
                    task.runnable = null
                }
            }
            4 -> Releaser.release(target as Releaser)
            5 -> {
                val dispatcher = target as Dispatcher
                // Does not run the work here; it submits a new DispatcherTask of kind 3 to the
                // dispatcher's worker, which executes it on that worker.
                dispatcher.worker.submit(DispatcherTask(dispatcher, 3))
            }
            6 -> {
                // Hands the debouncer's pending value to the sink of its receiver, which must be a
                // Renderer or the cast fails.
                val debouncer = target as Debouncer
                (debouncer.receiver as Renderer).sink.accept(debouncer.pendingValue)
            }
            7 -> {
                val controller = target as CameraController
                val handle = controller.currentContext()
                // The event is sent on the current context first, and only then are the listeners
                // released.
                controller.sendEvent(handle, 1028, CaptureEvent(11))
                controller.listeners.release()
            }
            8 -> {
                val heartbeat = target as Heartbeat
                // Acts only once idle time reaches 300000 ms (five minutes): 299999 leaves
                // everything alone, while 300000 marks the snapshot stale and resets the idle time
                // to zero.
                if (heartbeat.idleTimeMs >= 300_000L) {
                    (heartbeat.owner.state as EntitlementSnapshot).stale = true
                    heartbeat.idleTimeMs = 0L
                }
            }
            9 -> {
                val counter = target as RefCounter
                synchronized(counter.lock) {
                    // Already released counters are left untouched; this return exits run without
                    // decrementing.
                    if (counter.released) return
                    counter.pendingCount--
                    val remaining = counter.pendingCount
                    // Zero means the last pending unit finished, for example 1 becomes 0 and
                    // finish() runs. Below zero means one decrement too many, for example 0
                    // becomes -1, which is stored as a failure rather than thrown.
                    if (remaining <= 0) {
                        if (remaining < 0) {
                            val error = IllegalStateException()
                            // Locking the same monitor again is allowed because JVM monitors are
                            // reentrant for the thread that holds them.
                            synchronized(counter.lock) { counter.failure = error }
                        } else {
                            counter.finish()
                        }
                    }
                }
            }
            10 -> {
                val activity = target as MainActivity
                // Icon type 0 hides the pointer.
                activity.window.decorView.pointerIcon = PointerIcon.getSystemIcon(activity, 0)
            }
            11 -> {
                val ref = target as Ref.ObjectRef<*>
                // Only a Closer element is closed. A null or any other element does nothing, and
                // any Throwable from close is swallowed.
                try { (ref.element as? Closer)?.close() } catch (_: Throwable) {}
            }
            // The highlight recorder's debounced flush; its body lives in HighlightShadowRecorder.flushIfIdle.
            12 -> (target as HighlightShadowRecorder).flushIfIdle()
            // The replay buffer's segment rotation; its body lives in ReplayBuffer.rotateSegment.
            13 -> (target as ReplayBuffer).rotateSegment()
            14 -> {
                val lambda = target as DispatchLambda2
                lambda.invoke(null)
            }
            15 -> {
                val session = target as Session
                // The decremented count is written back before it is checked. For example 1
                // becomes 0, which releases the resource, while 0 becomes -1, which throws with
                // message "-1" and leaves the count at -1.
                val open = session.openCount - 1
                session.openCount = open
                if (open <= 0) {
                    if (open < 0) throw IllegalStateException(session.openCount.toString())
                    val resource = session.resource
                    // A null resource fails here, before release is attempted.
                    Assertions.checkNotNull(resource)
                    resource.release()
                }
            }
            16 -> {
                val renderTarget = target as RenderTarget
                val surface = renderTarget.surface
                // Outputs are detached from the surface only when one exists. Afterwards the
                // texture and surface are released and nulled, so a repeat run finds nothing left
                // to release.
                if (surface != null) {
                    for (output in renderTarget.outputs) output.sink.setOutputSurface(null)
                }
                renderTarget.surfaceTexture?.release()
                surface?.release()
                renderTarget.surfaceTexture = null
                renderTarget.surface = null
            }
            17 -> {
                val state = target as BroadcastState
                // Blocks this thread until the running flag is cleared or the socket fails.
                listen(state)
            }
            else -> {
                // Polls every 2 s until the flag is cleared or the thread is interrupted.
                val builder = target as RequestBuilder
                val keepAlive = builder.active as AtomicBoolean
                try {
                    while (keepAlive.get()) {
                        // A failing poll is swallowed, so one bad poll does not stop the loop.
                        runCatching { builder.poll() }
                        try { Thread.sleep(2_000) } catch (_: InterruptedException) { break }
                    }
                } finally {
                    // Clears the flag on every exit, including a break after an interrupt, so the
                    // shared flag shows the poller has stopped.
                    keepAlive.set(false)
                }
            }
        }
    }

    /**
     * Listens for discovery packets on UDP port 39872, drops peers not heard from
     * for 4 s and receivers not heard from for 6 s, and pushes the updated lists
     * to the listeners on change or expiry.
     */
    private fun listen(state: BroadcastState) {
        // Peers and receivers are kept in separate caches because they expire at different ages.
        val peers = ReservationCache(0)
        val receivers = ReservationCache(1)
        val running = state.running as AtomicBoolean
        try {
            // The socket is created unbound so reuseAddress can be set first; that option only
            // takes effect before bind.
            DatagramSocket(null as SocketAddress?).use { socket ->
                socket.reuseAddress = true
                socket.bind(InetSocketAddress(39872))
                // The 1 s timeout makes receive return at least once a second, so the running flag
                // and expiry are checked even when no traffic arrives.
                socket.soTimeout = 1_000
                // Publishing the socket lets other holders of the state close it. A
                // SocketException raised after running is cleared is then treated as a normal
                // stop.
                state.socket = socket

                val buffer = ByteArray(8 * 1024)
                while (running.get()) {
                    try {
                        val packet = DatagramPacket(buffer, buffer.size)
                        socket.receive(packet)
                        // The 8 KiB buffer is reused for every packet, so the bytes are copied out
                        // before the next receive overwrites them. Longer datagrams are truncated
                        // by DatagramPacket.
                        val frame = packet.data.copyOfRange(
                            packet.offset,
                            packet.offset + packet.length,
                        )
                        // The clock is read once per packet, so both cutoffs and both admissions
                        // use the same time.
                        val now = ((state.clock as () -> Any?).invoke() as Number).toLong()
                        val peerCutoff = now - 4000
                        val peerMap = peers.entries
                        // For example, with now at 10000 the cutoff is 6000: a peer last seen at
                        // 5999 is removed and one seen at 6000 is kept. A sorted list is built
                        // only when something was removed.
                        val peersExpired = peerMap.entries.removeAll { (it.value as DiscoveredDevice).lastSeenMs < peerCutoff }
                        var push: List<*>? = if (peersExpired) peerMap.values.sortedWith(CandidateComparator(1)) else null
                        val device = DiscoveryCodec.parseStreaming(
                            frame,
                            packet.address.hostAddress ?: "",
                            now,
                        )
                        val admitted = if (device != null) peers.admit(device, now) else null
                        // A non-null result from admit replaces the expiry list, so at most one
                        // peer list is pushed per packet.
                        if (admitted != null) push = admitted
                        if (push != null) (state.peerListener as (Any?) -> Any?).invoke(push)
                        val receiverPush = state.receiverListener
                            ?: continue
                        val receiverCutoff = now - 6000L
                        // Works the same way as the peer expiry but with a 6000 ms age. For
                        // example, with now at 10000, a receiver last seen at 3999 is dropped.
                        val receiversExpired = receivers.entries.entries.removeAll { (it.value as NearbyReceiver).lastSeenMs < receiverCutoff }
                        var rxPush: List<*>? = if (receiversExpired) receivers.sortedValues() else null
                        val receiver = DiscoveryCodec.parseReceiver(
                            frame,
                            packet.address.hostAddress ?: "",
                            now,
                        )
                        val admittedReceiver = if (receiver != null) receivers.admitSimple(receiver, now) else null
                        if (admittedReceiver != null) rxPush = admittedReceiver
                        if (rxPush != null) receiverPush.invoke(rxPush)
                    } catch (_: SocketTimeoutException) {
                        // Nothing arrived within the timeout; still expire silent peers and receivers.
                        val peerCutoff = ((state.clock as () -> Any?).invoke() as Number).toLong() - 4000
                        val peerMap = peers.entries
                        val peersExpired = peerMap.entries.removeAll { (it.value as DiscoveredDevice).lastSeenMs < peerCutoff }
                        val push = if (peersExpired) peerMap.values.sortedWith(CandidateComparator(1)) else null
                        if (push != null) (state.peerListener as (Any?) -> Any?).invoke(push)
                        val receiverPush = state.receiverListener
                        if (receiverPush != null) {
                            val receiverCutoff = ((state.clock as () -> Any?).invoke() as Number).toLong() - 6000L
                            val receiversExpired = receivers.entries.entries.removeAll { (it.value as NearbyReceiver).lastSeenMs < receiverCutoff }
                            val rxPush = if (receiversExpired) receivers.sortedValues() else null
                            if (rxPush != null) receiverPush.invoke(rxPush)
                        }
                    } catch (expired: SocketException) {
                        // A SocketException while still running is rethrown and caught by the
                        // outer handler, which ends the listener.
                        if (running.get()) throw expired
                    }
                }
            }
        } catch (_: Exception) {
            // A socket failure ends the listener quietly.
        } finally {
            // Clears the socket slot and the running flag on every exit, so the shared state never
            // points at a closed socket while showing the listener as running.
            state.socket = null
            running.set(false)
        }
    }
}
