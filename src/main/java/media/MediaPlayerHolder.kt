/*
 * Serves three roles, chosen by constructor, that reuse the same four fields. The context
 * constructor makes a connectivity watcher: source is a main-looper Handler, cache a list of weak
 * NetworkListener references, player a lock, and state the last reported value, which
 * setStateIfChanged updates. The playback constructor builds a PlayerImpl into player with a
 * TransportRequestBuilder in cache; start and release drive state. The keyframe constructor keeps
 * keyframes in source and the duration in state, and the interpolation methods reuse cache and
 * player as scratch results.
 */
package media

import android.content.Context
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import anim.Easings
import anim.Peak
import anim.SignalSeries
import anim.TimedAnimation
import anim.VectorConversions
import app.result.Pair2
import java.lang.ref.WeakReference
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import membership.Membership
import playback.CaptureListener
import playback.PipelineStage
import playback.PlaybackCallback
import playback.PlaybackEngine
import playback.ProgressInfo
import playback.RendererSetup
import player.BufferPolicy
import player.ContextSupplier
import player.PlayerBuilder
import player.PlayerImpl
import player.ValueSupplier
import sources.SourceFactory
import threads.ThreadPoolHolder
import tracks.SelectionOptions
import tracks.SelectionOptionsBuilder
import tracks.TrackChooser
import transfer.BufferPool
import transfer.NetworkListener
import transport.TransportRequestBuilder
import tuples.ValuePair
import app.android.CoerceUtils

class MediaPlayerHolder
private constructor(val source: Any?, var cache: Any?, var player: Any?, var state: Int) :
  PlaybackEngine, TimedAnimation {

  // Always reports 0, whatever the role.
  override val playbackState: Int
    get() = 0

  // Reads state, which holds the duration only in the keyframe role.
  override val durationMillis: Int
    get() = state

  // Watches connectivity changes on the main looper.
  constructor(context: Context) : this(
    Handler(Looper.getMainLooper()),
    CopyOnWriteArrayList<WeakReference<NetworkListener>>(),
    Any(),
    0,
  ) {
    val filter = IntentFilter()
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
    // Connectivity broadcasts go to a ConnectivityReceiver that is given this holder.
    context.registerReceiver(ConnectivityReceiver(this, 0), filter)
  }

  constructor(
    context: Context,
    source: PipelineStage,
    sourceFactory: SourceFactory,
    threadPool: ThreadPoolHolder,
    rendererOption: Boolean,
    looper: Looper?,
    callback: PlaybackCallback,
    timeSource: TimeSource,
  ) : this(source, TransportRequestBuilder(threadPool, 18), null, 0) {

    val trackChooser = TrackChooser(context)

    val optionsBuilder = SelectionOptionsBuilder(context)
    optionsBuilder.preferOption = true
    trackChooser.setOptions(SelectionOptions(optionsBuilder))

    // Checks the fixed buffer durations against each other before BufferPolicy is built with 250
    // and 500.
    BufferPolicy.checkAtLeast("bufferForPlaybackMs", "0", 250, 0)
    BufferPolicy.checkAtLeast("bufferForPlaybackAfterRebufferMs", "0", 500, 0)
    BufferPolicy.checkAtLeast("minBufferMs", "bufferForPlaybackMs", 50000, 250)
    BufferPolicy.checkAtLeast("minBufferMs", "bufferForPlaybackAfterRebufferMs", 50000, 500)
    BufferPolicy.checkAtLeast("maxBufferMs", "minBufferMs", 50000, 50000)
    val pool = BufferPool()
    val bufferPolicy = BufferPolicy(pool, 250, 500)

    val rendererSetup = RendererSetup(
      source.primaryFlag,
      source.secondaryFlag,
      cache as TransportRequestBuilder,
      rendererOption,
      callback,
    )
    val rendererSupplier = ValueSupplier(rendererSetup, 3)
    val contextSupplier = ContextSupplier(context, 1)
    val builder = PlayerBuilder(context, rendererSupplier, contextSupplier)
    // Every builder setter is guarded by checkState(!built), so all configuration must come before
    // build().
    StateChecks.checkState(!builder.built)
    builder.sourceFactorySupplier = ValueSupplier(sourceFactory, 2)
    StateChecks.checkState(!builder.built)
    builder.trackChooserSupplier = ValueSupplier(trackChooser, 1)
    StateChecks.checkState(!builder.built)
    builder.bufferPolicySupplier = ValueSupplier(bufferPolicy, 0)
    StateChecks.checkState(!builder.built)
    // A null looper throws here, so this role requires one.
    looper!!
    builder.looper = looper
    StateChecks.checkState(!builder.built)
    builder.optionEnabled = false

    // The player timeout is 5000 ms when TimeoutPolicy asks for the long one, else 500 ms.
    val l2 = if (TimeoutPolicy.useLongTimeout()) {
      5000L
    } else {
      500L
    }
    StateChecks.checkState(!builder.built)
    builder.timeoutMs = l2
    // Passing the default time source leaves the builder's own setting in place.
    if (timeSource !== TimeSource.DEFAULT) {
      StateChecks.checkState(!builder.built)
      builder.timeSource = timeSource
    }

    val playerImpl = builder.build()
    player = playerImpl

    // CaptureListener receives player events with this holder and the callback; state stays 0
    // until start().
    val listener = CaptureListener(this, callback)
    playerImpl.listeners.add(listener)
    state = 0
  }

  // In the keyframe role, cache and player start null and are allocated on first use.
  constructor(keyframes: LinkedHashMap<*, *>, duration: Int) : this(keyframes, null, null, duration)

  // Only valid in the playback role, where cache is a TransportRequestBuilder; otherwise the cast
  // throws. The builder's first and second values, when present, go in at keys 1 and 2.
  override val metadata: Membership
    get() {
      val a = Pair2<Any?>(4)
      val builder = cache as TransportRequestBuilder
      builder.firstValue?.let { a.put(1, it as String) }
      builder.secondValue?.let { a.put(2, it as String) }
      return a.build()
    }

  // Clamps the play time to the keyframe range and blends between the surrounding keyframes.
  override fun interpolateValue(playTimeNanos: Long, initialValue: Peak, targetValue: Peak, initialVelocity: Peak): Peak {
    // Nanoseconds become milliseconds, which are then clamped to 0..duration.
    val startProgressUs = playTimeNanos / 1000000L

    var percent1 = state
    val endProgressUs = CoerceUtils.coerceInLong(
      startProgressUs,
      0L,
      percent1.toLong(),
    ).toInt()

    val i2 = source as LinkedHashMap<Int, ValuePair>
    // An exact hit returns the keyframe value; times at or past the end give targetValue, and
    // times at or before 0 give initialValue.
    if (i2.containsKey(endProgressUs)) {
      return i2.getValue(endProgressUs).first as Peak
    }
    if (endProgressUs >= percent1) {
      return targetValue
    }
    if (endProgressUs <= 0) {
      return initialValue
    }

    var endSignal: SignalSeries = Easings.defaultEasing
    var startValue = initialValue
    var percent = 0
    var endValue = targetValue

    // Works in any key order: percent ends as the largest key below the time, with its value and
    // easing, and percent1 as the smallest key above it, defaulting to 0 and the duration.
    for ((key, value) in i2) {
      val percentValue = key
      if (endProgressUs > percentValue && percentValue >= percent) {
        startValue = value.first as Peak
        endSignal = value.second as SignalSeries
        percent = percentValue
      } else if (endProgressUs < percentValue && percentValue <= percent1) {
        endValue = value.first as Peak
        percent1 = percentValue
      }
    }
    // Example: duration 1000, keyframes at 200 and 600, and time 400 give an eased fraction of
    // (400 - 200) / (600 - 200) = 0.5, blended per component.
    val a = endSignal.transform((endProgressUs - percent).toFloat() / (percent1 - percent))

    // Results go into the shared cache instance, so each call overwrites the last one; callers
    // must copy a result before interpolating again.
    if (cache == null) {
      cache = initialValue.newInstance()
      player = initialValue.newInstance()
    }
    val b = startValue.size()
    for (i in 0 until b) {
      val n = cache as Peak
      val startI = startValue.get(i)
      val endI = endValue.get(i)
      val conversion = VectorConversions.floatConversion
      n.set(i, endI * a + (1 - a) * startI)
    }
    return cache as Peak
  }

  // Reads state under the same lock that setStateIfChanged takes; player must be non-null.
  val stateSync: Int
    get() {
      synchronized(player!!) {
        return state
      }
    }

  override fun getVelocity(playTimeNanos: Long, initialValue: Peak, targetValue: Peak, initialVelocity: Peak): Peak {
    val startProgressUs = playTimeNanos / 1000000L

    val endProgressUs = CoerceUtils.coerceInLong(
      startProgressUs,
      0L,
      state.toLong(),
    )
    // At time 0 there is no earlier sample, so the given initial velocity is returned.
    if (endProgressUs <= 0L) {
      return initialVelocity
    }

    // Samples one millisecond earlier and copies the values, because the next interpolateValue
    // call overwrites the shared cache.
    val endValue = interpolateValue((endProgressUs - 1L) * 1_000_000L, initialValue, targetValue, initialVelocity)
    val startValues = FloatArray(endValue.size()) { endValue.get(it) }
    val nextValue = interpolateValue(endProgressUs * 1_000_000L, initialValue, targetValue, initialVelocity)

    if (cache == null) {
      cache = initialValue.newInstance()
      player = initialValue.newInstance()
    }
    val b = endValue.size()
    for (i in 0 until b) {
      val s = player as Peak
      val startI = startValues[i]
      val endI = nextValue.get(i)
      // The change over one millisecond times 1000 gives change per second, written into the
      // player scratch instance.
      s.set(i, (endI - startI) * 1000f)
    }
    return player as Peak
  }

  override fun getBufferedPercentage(progress: ProgressInfo): Int {
    // Only state 2 updates the percentage: 4500 buffered of 5000 gives 90, and the value is capped
    // at 99.
    if (state == 2) {
      val s = player as PlayerImpl
      val duration = s.duration()
      progress.percent = (s.bufferedPosition() * 100L / duration).toInt().coerceAtMost(99)
    }

    return state
  }

  override fun release() {
    (player as PlayerImpl).release()
    state = 0
  }

  // Loads the pipeline item, prepares the player and moves state to 1; release returns state to 0.
  override fun start() {
    val a = (source as PipelineStage).item
    val s = player as PlayerImpl
    s.setItem(a)
    s.prepare()
    state = 1
  }

  companion object {
    @JvmField
    var instance: MediaPlayerHolder? = null

    /**
     * Synchronized lazy creation of the single watcher; later calls ignore their context argument.
     */
    @JvmStatic
    @Synchronized
    fun getInstance(context: Context): MediaPlayerHolder {
      if (instance == null) {
        instance = MediaPlayerHolder(context)
      }
      return instance!!
    }

    @JvmStatic
    fun setStateIfChanged(holder: MediaPlayerHolder, newState: Int) {
      // Locking on player makes the compare and set atomic; an unchanged value notifies no one.
      synchronized(holder.player!!) {
        if (holder.state == newState) {
          return
        }
        holder.state = newState
      }
      // Notifies live listeners and drops the ones that were garbage collected.
      val iter = (holder.cache as CopyOnWriteArrayList<WeakReference<NetworkListener>>).iterator()
      // The copy-on-write iterator walks a snapshot, so removing cleared references inside the
      // loop does not disturb it.
      while (iter.hasNext()) {
        val ref = iter.next()
        val listener = ref.get()
        if (listener != null) {
          listener.onTypeChanged(newState)
        } else {
          (holder.cache as CopyOnWriteArrayList<WeakReference<NetworkListener>>).remove(ref)
        }
      }
    }
  }
}
