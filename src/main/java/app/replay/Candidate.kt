/*
 * Bundles several unrelated helpers behind one class, picking which by the kind each constructor
 * passes and storing that helper's objects in the three untyped fields handle, buffers and state.
 * Methods cast those fields back to the types their kind stores, so calling a method on an
 * instance built for a different kind fails with ClassCastException. The codec methods forward to
 * a MediaCodec and read cached buffer arrays below API 21. The extractor path sniffs once and then
 * reuses its choice, and the authorization store decrypts SharedPreferences data with an
 * AndroidKeyStore AES key. The network kind registers its callback on construction and needs
 * shutdown to unregister it; styled-attribute reads end with recycle.
 */
package app.replay

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue
import android.view.Surface
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException
import androidx.recyclerview.widget.s_2
import app.android.ColorStateListLoader
import app.android.DrawableLoader
import app.audio.AudioProcessor
import app.audio.SpeedPitchProcessor
import app.auth.PendingAuthorization
import app.codec.CodecAdapter
import app.codec.FrameRenderedListener
import app.daylight.DaylightState
import app.decoder.CryptoHolder
import app.encoders.ObjectEncoder
import app.encoding.StreamEncoder
import app.extractor.Extractor
import app.extractor.ExtractorInput
import app.extractor.ExtractorsFactory
import app.fonts.FontResourcesLoader
import app.image.DefaultAllocator
import app.image.NetworkCallbackHolder
import app.image.RequestDefaults
import app.input.DroppedEventsResult
import app.json.MapEntryEncoder
import app.network.NetworkCallback
import app.network.NetworkMonitor
import app.output.ExtractorOutput
import app.storage.ReadFailureHandler
import app.upstream.DataSource
import app.video.FrameListener
import app.widget.DrawableManager
import app.widget.FontCallback
import com.google.firebase.encoders.EncodingException
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import media.Assertions
import media.InflateUtil
import org.json.JSONObject

/**
 * Multi-purpose holder whose [kind] selects what [handle], [buffers] and [state] hold:
 * 0 audio processor chain, 1 toString helper, 2 location helper, 4 MediaCodec adapter,
 * 5 image loader settings, 6 extractor wrapper, 7 styled attribute reader,
 * 8 encrypted pending-authorization store, 9 network monitor, 11 stream encoder.
 */
class Candidate(@JvmField val kind: Int) :
    CodecAdapter,
    NetworkMonitor {

    /**
     * Main object for the kind: the MediaCodec, Context, ConnectivityManager, extractor factory,
     * encoder map, preference key, class name or processor chain, depending on the constructor.
     */
    @JvmField
    var handle: Any? = null

    /**
     * Secondary slot; for kinds 4 and 6 it is filled after construction or cleared (the cached
     * input buffer array, the chosen extractor), and release sets it to null.
     */
    @JvmField
    var buffers: Any? = null

    /**
     * Third slot; some kinds rewrite it during use: the output buffer array after buffer changes,
     * the current ExtractorInput on each init, or a TypedValue created lazily by getFont.
     */
    @JvmField
    var state: Any? = null

    /**
     * Kind 8: the preference key of the encrypted record goes in handle, the keystore alias in
     * buffers, and the private preferences file in state.
     */
    constructor(application: Application, prefsName: String, prefKey: String, keyAlias: String) : this(8) {
        handle = prefKey
        buffers = keyAlias
        state = application.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * Kind 11: encode reads the object encoders from handle, the value encoders from buffers and
     * the fallback entry encoder from state.
     */
    constructor(objectEncoders: HashMap<*, *>, valueEncoders: HashMap<*, *>, fallbackEncoder: MapEntryEncoder) : this(11) {
        handle = objectEncoders
        buffers = valueEncoders
        state = fallbackEncoder
    }

    /**
     * Kind 6 starts with only the factory; init later fills buffers with the selected extractor
     * and state with the current input.
     */
    constructor(factory: ExtractorsFactory) : this(6) {
        handle = factory
    }

    constructor(context: Context, typedArray: TypedArray) : this(7) {
        handle = context
        buffers = typedArray
    }

    /**
     * Kind 2 keeps a new DaylightState in state alongside the context and the location manager.
     */
    constructor(context: Context, locationManager: LocationManager) : this(2) {
        state = DaylightState()
        handle = context
        buffers = locationManager
    }

    /**
     * Kind 9 registers for networks with internet capability as soon as it is built; the
     * NetworkCallback is kept in state so shutdown can unregister that same object.
     */
    constructor(connectivityManager: ConnectivityManager, holder: NetworkCallbackHolder) : this(9) {
        handle = connectivityManager
        buffers = holder
        val callback = NetworkCallback(this)
        state = callback
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            callback
        )
    }

    constructor(codec: MediaCodec) : this(4) {
        handle = codec
        // Before API 21 buffers are only reachable through the cached arrays.
        if (InflateUtil.sdkInt < 21) {
            buffers = codec.inputBuffers
            state = codec.outputBuffers
        }
    }

    constructor(context: Context) : this(5) {
        handle = context.applicationContext
        buffers = RequestDefaults.defaultOptions
        state = DefaultAllocator()
    }

    /**
     * Kind 0: the caller's processors are copied first, then a SilenceTrimProcessor and a
     * SpeedPitchProcessor are appended and also kept directly in buffers and state. With 3
     * processors the chain has 5 slots, with indices 3 and 4 holding the two added ones.
     */
    constructor(processors: Array<AudioProcessor>) : this(0) {
        val silenceProcessor = SilenceTrimProcessor()
        val speedProcessor = SpeedPitchProcessor()
        val chain = arrayOfNulls<AudioProcessor>(processors.size + 2)
        handle = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        buffers = silenceProcessor
        state = speedProcessor
        chain[processors.size] = silenceProcessor
        chain[processors.size + 1] = speedProcessor
    }

    /**
     * Kind 1: buffers and state both point at the same new s_2 object, from which toString starts,
     * and handle keeps the name printed before the braces.
     */
    constructor(className: String) : this(1) {
        val head = s_2(22, false)
        buffers = head
        state = head
        handle = className
    }

    companion object {
        @JvmField
        var sharedInstance: Candidate? = null

        /**
         * Recomputes connectivity after a callback. The network the callback is about counts as
         * online exactly when isAvailable is true, so a lost network is ignored even if its
         * capabilities still report internet. Every other network is judged by its current
         * capabilities.
         */
        @JvmStatic
        fun onNetworkChanged(autoOpenEnabled: Candidate, network: Network?, isAvailable: Boolean) {
            val connectivityManager = autoOpenEnabled.handle as ConnectivityManager
            val isOnline = connectivityManager.allNetworks.any {
                if (it == network) {
                    isAvailable
                } else {
                    connectivityManager.getNetworkCapabilities(it)
                        ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                }
            }
            val mediaFilter = autoOpenEnabled.buffers as NetworkCallbackHolder
            // Under the holder's lock, a still-referenced image loader receives the new flag; once
            // that reference has been cleared, the holder is shut down instead.
            synchronized(mediaFilter) {
                if (mediaFilter.imageLoaderRef.get() != null) {
                    mediaFilter.isOnline = isOnline
                } else {
                    mediaFilter.shutdown()
                }
            }
        }

        /**
         * Passes 0 as defStyleRes; recycle on the returned kind-7 reader releases the TypedArray
         * when the caller is done with it.
         */
        @JvmStatic
        fun obtainStyledAttributes(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): Candidate {
            return Candidate(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }
    }

    /**
     * Returns true at the first network that reports internet capability; networks whose
     * capabilities come back null are skipped, and an empty network list yields false.
     */
    override fun isOnline(): Boolean {
        val connectivityManager = handle as ConnectivityManager
        for (network in connectivityManager.allNetworks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true
            }
        }
        return false
    }

    /**
     * Always uses offset 0 in the buffer; the crypto details come from the holder's cryptoInfo.
     */
    override fun queueSecureInputBuffer(index: Int, info: CryptoHolder, presentationTimeUs: Long, flags: Int) {
        (handle as MediaCodec).queueSecureInputBuffer(
            index, 0, info.cryptoInfo, presentationTimeUs, flags
        )
    }

    override fun setParameters(params: Bundle) {
        (handle as MediaCodec).setParameters(params)
    }

    /**
     * Parameters arrive as time, index, size and flags and are reordered for MediaCodec, again
     * with offset 0.
     */
    override fun queueInputBuffer(presentationTimeUs: Long, index: Int, size: Int, flags: Int) {
        (handle as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    /**
     * Polls without waiting (timeout 0) and hides output-buffer-set changes from the caller: below
     * API 21 it re-caches the output array into state, then polls again. Every other result,
     * including a buffer index, a format change or try-again, is returned unchanged.
     */
    override fun dequeueOutputBufferIndex(outInfo: MediaCodec.BufferInfo): Int {
        val codec = handle as MediaCodec
        while (true) {
            val result = codec.dequeueOutputBuffer(outInfo, 0)
            if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED &&
                InflateUtil.sdkInt < 21
            ) {
                state = codec.outputBuffers
            }
            if (result == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) continue
            return result
        }
    }

    override fun releaseOutputBuffer(index: Int, render: Boolean) {
        (handle as MediaCodec).releaseOutputBuffer(index, render)
    }

    override fun flush() {
        (handle as MediaCodec).flush()
    }

    override fun setVideoScalingMode(scalingMode: Int) {
        (handle as MediaCodec).setVideoScalingMode(scalingMode)
    }

    override fun getOutputFormat(): MediaFormat {
        return (handle as MediaCodec).outputFormat
    }

    /**
     * The framework callback is a FrameRenderedListener built from this adapter, the given
     * listener and 1, and it is delivered on the given handler.
     */
    override fun setOnFrameRenderedListener(listener: FrameListener, handler: Handler) {
        (handle as MediaCodec).setOnFrameRenderedListener(FrameRenderedListener(this, listener, 1), handler)
    }

    /**
     * On API 21 and later the codec supplies the buffer; on earlier versions the method indexes
     * the array cached at construction.
     */
    override fun getInputBuffer(index: Int): ByteBuffer? {
        return if (InflateUtil.sdkInt >= 21) {
            (handle as MediaCodec).getInputBuffer(index)
        } else {
            (buffers as Array<ByteBuffer>)[index]
        }
    }

    override fun setOutputSurface(surface: Surface) {
        (handle as MediaCodec).setOutputSurface(surface)
    }

    /**
     * Uses the same split as getInputBuffer, reading the output array in state, which
     * dequeueOutputBufferIndex refreshes when the buffer set changes.
     */
    override fun getOutputBuffer(index: Int): ByteBuffer? {
        return if (InflateUtil.sdkInt >= 21) {
            (handle as MediaCodec).getOutputBuffer(index)
        } else {
            (state as Array<ByteBuffer>)[index]
        }
    }

    override fun releaseOutputBuffer(index: Int, renderTimestampNs: Long) {
        (handle as MediaCodec).releaseOutputBuffer(index, renderTimestampNs)
    }

    /**
     * Timeout 0 makes this non-blocking; MediaCodec returns -1 when no input buffer is free.
     */
    override fun dequeueInputBufferIndex(): Int {
        return (handle as MediaCodec).dequeueInputBuffer(0)
    }

    /** Removes the stored authorization; with [expectedState] only if it belongs to that state. */
    @Synchronized
    fun clear(expectedState: String?): Boolean {
        // A mismatch, including no stored record or one that fails to decrypt, leaves storage
        // untouched and returns false.
        if (expectedState != null) {
            val pending = load()
            if (pending?.state != expectedState) {
                return false
            }
        }
        val prefs = state as SharedPreferences
        // commit writes synchronously; success also requires that the key is gone afterwards.
        return prefs.edit().remove(handle as String).commit() && !prefs.contains(handle as String)
    }

    /**
     * Builds a new StreamEncoder over the given stream on every call. The root encoder is looked
     * up by the DroppedEventsResult class, and a missing one raises EncodingException.
     */
    @Throws(IOException::class)
    fun encode(data: DroppedEventsResult?, context: ByteArrayOutputStream?) {
        val valueEncoders = buffers as HashMap<*, *>
        val objectEncoders = handle as HashMap<*, *>
        val onEpisodeClickListener = StreamEncoder(context, objectEncoders, valueEncoders, state as MapEntryEncoder)
        @Suppress("UNCHECKED_CAST")
        val objectEncoder = objectEncoders[DroppedEventsResult::class.java] as ObjectEncoder<Any?>?
            ?: throw EncodingException("No encoder for " + DroppedEventsResult::class.java)
        objectEncoder.encode(data, onEpisodeClickListener)
    }

    /**
     * Prefers the resource-id path through ColorStateListLoader. When the attribute holds no
     * resource id, or that loader returns null, it falls back to the TypedArray's own lookup.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val typedArray = buffers as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                val list = ColorStateListLoader.getColorStateList(handle as Context, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return typedArray.getColorStateList(index)
    }

    /**
     * A result of -1 means init has not stored an input yet.
     */
    fun getCurrentInputPosition(): Long {
        val input = state as ExtractorInput?
        if (input != null) {
            return input.position
        }
        return -1L
    }

    override fun release() {
        // The cached buffer arrays are dropped before the codec itself is released.
        buffers = null
        state = null
        (handle as MediaCodec).release()
    }

    /**
     * Resource ids are resolved through DrawableLoader with the stored context; any other value is
     * resolved by the TypedArray itself.
     */
    fun getDrawable(index: Int): Drawable? {
        val typedArray = buffers as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                return DrawableLoader.getDrawable(handle as Context, resourceId)
            }
        }
        return typedArray.getDrawable(index)
    }

    override fun shutdown() {
        (handle as ConnectivityManager).unregisterNetworkCallback(state as NetworkCallback)
    }

    /**
     * Unlike getDrawable, this has no fallback and returns null unless the attribute holds a
     * resource id. That id is resolved through the shared DrawableManager while its lock is held.
     */
    fun getDrawableIfKnown(index: Int): Drawable? {
        if ((buffers as TypedArray).hasValue(index)) {
            val resourceId = (buffers as TypedArray).getResourceId(index, 0)
            if (resourceId != 0) {
                val manager = DrawableManager.get()
                val context = handle as Context
                return synchronized(manager) {
                    manager.resourceManager.getDrawable(context, resourceId, true)
                }
            }
        }
        return null
    }

    /**
     * Only kind 1 gets the custom format; every other kind prints the default Object string.
     */
    override fun toString(): String {
        when (kind) {
            1 -> {
                val builder = StringBuilder(32)
                builder.append(handle as String?)
                builder.append('{')
                // The walk starts at the object reached through n from the one in buffers, so that
                // first object's own i is never printed, and it stops at the first null n.
                var holder = (buffers as s_2).n as s_2?
                var separator = ""
                while (holder != null) {
                    val value = holder.i
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        // deepToString wraps the value in brackets; strip them.
                        val text = Arrays.deepToString(arrayOf(value))
                        // For an IntArray holding 1 and 2, deepToString gives "[[1, 2]]", and this
                        // appends "[1, 2]", so the result might read "Name{[1, 2], x}".
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.n as s_2?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Returns null when the attribute has no resource id or the context is restricted. The
     * TypedValue is created once and kept in state for later calls.
     */
    fun getFont(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val resourceId = (buffers as TypedArray).getResourceId(index, 0)
        if (resourceId != 0) {
            if (state == null) {
                state = TypedValue()
            }
            val typedValue = state as TypedValue
            val context = handle as Context
            if (!context.isRestricted) {
                return FontResourcesLoader.loadFont(context, resourceId, typedValue, style, callback, true, false)
            }
        }
        return null
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * Opens the AndroidKeyStore on every call and returns the existing key under the alias stored
     * in buffers. Only when none exists does it generate a new AES key in the keystore, limited to
     * GCM without padding.
     */
    fun getOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = buffers as String
        val existing = keyStore.getKey(alias, null) as? SecretKey
        if (existing != null) {
            return existing
        }
        val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        // Because randomized encryption is required, the keystore chooses the IV when encrypting,
        // so the IV has to be stored next to the ciphertext, which is the format load expects.
        generator.init(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .setRandomizedEncryptionRequired(true)
                .build()
        )
        return generator.generateKey()
    }

    @Throws(UnrecognizedInputFormatException::class)
    fun init(
        reader: DataSource,
        uri: Uri,
        responseHeaders: Map<*, *>,
        position: Long,
        length: Long,
        output: ExtractorOutput
    ) {
        val input = ExtractorInput(reader, position, length)
        state = input
        // The input is replaced on every call, but the extractor is chosen only once; once buffers
        // holds one, later calls return before init(output) runs again.
        if (buffers != null) {
            return
        }
        val extractors = (handle as ExtractorsFactory).createExtractors(uri, responseHeaders)
        // A single candidate is taken without sniffing. Zero or several are sniffed in order and
        // the first that accepts wins; with zero, the loop is skipped and the exception lists no
        // names.
        if (extractors.size != 1) {
            for (extractor in extractors) {
                try {
                    if (extractor.sniff(input)) {
                        buffers = extractor
                        break
                    }
                } catch (e: EOFException) {
                    // Running out of data while sniffing means this extractor can't read the stream.
                } finally {
                    // Sniffing may only peek, so unless an extractor was just chosen the read
                    // position must still equal the start. Resetting the peek position, which also
                    // happens on break, lets the next or the chosen extractor read from the start.
                    Assertions.checkState(buffers != null || input.position == position)
                    input.peekPosition = 0
                }
            }
            if (buffers == null) {
                val names = extractors.joinToString(", ") { it.javaClass.simpleName }
                throw UnrecognizedInputFormatException(
                    "None of the available extractors ($names) could read the stream.", null, false, 1
                )
            }
        } else {
            buffers = extractors[0]
        }
        (buffers as Extractor).init(output)
    }

    /** Decrypts the stored authorization, stored as "iv:ciphertext" in Base64. */
    @Synchronized
    fun load(): PendingAuthorization? {
        val prefs = state as SharedPreferences
        val key = handle as String
        // With no stored value the method returns null without touching the keystore or calling
        // the failure handler.
        val stored = prefs.getString(key, null) ?: return null
        // Any failure inside, such as a missing colon, bad Base64, a failed tag check or a missing
        // JSON field, is caught; the store is then reported to ReadFailureHandler and null is
        // returned.
        val result = runCatching {
            // With limit 2 the string is split at the first colon only, so "abc:de:f" gives IV
            // "abc" and ciphertext "de:f".
            val parts = stored.split(":", limit = 2)
            require(parts.size == 2)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            val secretKey = getOrCreateKey()
            val iv = Base64.decode(parts[0], Base64.NO_WRAP)
            // 128 is the GCM tag length in bits; doFinal throws if the tag does not verify, which
            // leads into the failure path.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, GCMParameterSpec(128, iv))
            val plain = cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP))
            val json = JSONObject(String(plain, Charsets.UTF_8))
            val authState = json.getString("state")
            val verifier = json.getString("verifier")
            val nonce = json.getString("nonce")
            val authority = json.getString("authority")
            val claimTrial = json.getBoolean("claim_trial")
            val expiresAt = json.getLong("expires_at")
            PendingAuthorization(expiresAt, authState, verifier, nonce, authority, claimTrial)
        }
        if (result.exceptionOrNull() == null) {
            return result.getOrNull()
        }
        ReadFailureHandler.onReadFailed(this)
        return null
    }

    /**
     * Hands the TypedArray back; the kind-7 reader's attribute methods cannot be used after this.
     */
    fun recycle() {
        (buffers as TypedArray).recycle()
    }
}
