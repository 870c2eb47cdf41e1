/*
 * Loads a signed catalog of colour lookup tables from an on-disk cache, checks it again on every
 * read, and serves the free assets it lists. The cache JSON holds a signed envelope, a manifest,
 * the time it was accepted and base64 blobs. The envelope's payload is checked with Ed25519 and
 * fixes the manifest's revision, size and SHA-256. The manifest then lists assets whose canonical
 * and preview blobs must match the stored bytes by size and hash. Nothing is kept in memory
 * between calls, so each public call reads the file under a lock and repeats every check.
 */
package app.lut

import app.lut.OnlineLutCatalog.decodeBase64Bounded
import app.lut.OnlineLutCatalog.getStringField
import app.lut.OnlineLutCatalog.requireExactKeys
import app.lut.OnlineLutCatalog.requireRevision
import app.lut.OnlineLutCatalog.sha256Hex
import com.brariria.capturestudio.capture.lut.CaptureListener
import java.io.File
import java.io.RandomAccessFile
import java.security.MessageDigest
import java.time.Instant
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import net.i2p.crypto.eddsa.EdDSAEngine
import net.i2p.crypto.eddsa.EdDSAPublicKey
import net.i2p.crypto.eddsa.spec.EdDSANamedCurveTable
import net.i2p.crypto.eddsa.spec.EdDSAPublicKeySpec
import okhttp3.CookieJar
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Each instance checks the stored catalog against its own channel, app version and trusted keys,
 * so two instances with different settings can accept or reject the same file.
 */
internal class LutCatalog(
    val cacheDir: File,
    publicKeys: LinkedHashMap<String, ByteArray>,
    private val channel: String,
    private val appVersion: String,
) {
    /**
     * Each key array is copied, so a caller that later changes its own arrays cannot change the
     * keys used for verification.
     */
    private val publicKeys = publicKeys.mapValuesTo(LinkedHashMap()) { it.value.copyOf() }
    private val downloader: (String, Int) -> ByteArray = OnlineLutCatalog::download
    /**
     * Every expiry and rollback check reads the time through this function.
     */
    private val clock = { Instant.now() }

    init {
        // A bad channel or version string fails construction with IllegalStateException; the
        // version must be three dot-separated numbers of at most five digits with no leading
        // zeros, such as 1.12.0.
        check(channel.matches(Regex("^[a-z0-9][a-z0-9._-]{0,31}$")))
        check(appVersion.matches(Regex("^(0|[1-9][0-9]{0,4})\\.(0|[1-9][0-9]{0,4})\\.(0|[1-9][0-9]{0,4})$")))
        // An empty key map passes here, but verifyEnvelope then throws
        // lut_catalog_key_not_configured, so loading any catalog fails.
        if (this.publicKeys.isNotEmpty()) {
            this.publicKeys.forEach { (identifier, key) ->
                check(identifier.matches(Regex("^[a-z0-9._-]{1,64}$")) && key.size == 32)
            }
        }
    }

    fun getFreeAssets(): List<OnlineLutAsset> {
        // A missing cache file gives an empty list, but a cache that fails any check throws
        // instead of giving an empty list.
        val cache = loadCachedCatalog() ?: return emptyList()
        // The catalog stops serving at validUntil itself, not one instant later.
        if (clock() >= cache.snapshot.payload.until) return emptyList()
        // An asset is listed only if it is free, allows this app version and its canonical blob is
        // in the cache; a free asset whose blob was not stored is left out.
        return cache.snapshot.assets.filter {
            it.tier == "free" &&
                isCompatible(it) &&
                cache.blobs.containsKey(it.canonical.sha256)
        }
    }

    fun resolveAsset(id: String): OnlineLutRecipe {
        // Unlike getFreeAssets, every failure here throws: a missing cache, an expired catalog, an
        // unknown or incompatible id, or a pro asset.
        val cache = checkNotNull(loadCachedCatalog())
        check(clock() < cache.snapshot.payload.until)
        val asset = checkNotNull(
            cache.snapshot.assets.find { it.assetId == id && isCompatible(it) },
        )
        check(asset.tier == "free") { "lut_catalog_pro_ticket_required" }
        // The caller gets a copy of the cached bytes, and that copy is checked again before it is
        // returned.
        val canonical = checkNotNull(cache.blobs[asset.canonical.sha256]).copyOf()
        verifyAsset(canonical, asset)
        return OnlineLutRecipe(asset, canonical, cache.snapshot.payload.until)
    }

    private fun loadCachedCatalog(): StoredLut? {
        // Only the file read happens under the lock; parsing and verification run after it is
        // released.
        val bytes = withFileLock {
            val file = File(cacheDir, "catalog.json")
            if (!file.isFile) null
            else file.readBytes()
        } ?: return null
        val catalog = OnlineLutCatalog.parseJsonObject(bytes, 25_165_824, 100_000)
        catalog.requireExactKeys("envelope", "manifest", "acceptedAtMs", "blobs")
        val envelopeBytes = catalog.getStringField("envelope").decodeBase64Bounded(16_384)
        val manifestBytes = catalog.getStringField("manifest").decodeBase64Bounded(1_048_576)
        // A stored accept time later than now means the clock moved backwards, so the cache is
        // rejected.
        val acceptedAt = Instant.ofEpochMilli(catalog.get("acceptedAtMs").requireRevision(9_007_199_254_740_991L))
        check(acceptedAt <= clock()) { "lut_catalog_clock_rollback" }
        // The envelope is checked at the time the catalog was accepted, not now; expiry against
        // the current time is left to the public methods. A minimum revision of 0 accepts any
        // revision.
        val snapshot = parseManifest(manifestBytes, verifyEnvelope(envelopeBytes, acceptedAt, 0))
        val freeAssets = snapshot.assets.filter { it.tier == "free" && isCompatible(it) }
        // Only blobs of free, compatible assets may be stored; each canonical and preview is keyed
        // by its SHA-256, so an asset sharing a hash with another maps to one entry.
        val expected = freeAssets.flatMap { listOf(it.canonical, it.preview) }.associateBy { it.sha256 }
        val blobObject = catalog.getJSONObject("blobs")
        val blobs = LinkedHashMap<String, ByteArray>()
        var totalBytes = 0L
        for (sha in blobObject.keys()) {
            // A stored blob whose hash is not in the expected set makes the whole cache invalid.
            val object1 = checkNotNull(expected[sha])
            val decoded = blobObject.getStringField(sha).decodeBase64Bounded(object1.byteSize)
            totalBytes += decoded.size.toLong()
            // The base64 decode is limited to the declared size, and the running total over all
            // blobs must stay within 16 MiB.
            check(totalBytes <= 16_777_216L && decoded.size == object1.byteSize && decoded.sha256Hex() == object1.sha256)
            blobs[sha] = decoded
        }
        // Each free asset whose canonical blob was stored is also decoded as a LUT, so a hash
        // match alone is not enough.
        snapshot.assets.filter { it.tier == "free" && blobs.containsKey(it.canonical.sha256) }.forEach { asset -> verifyAsset(blobs.getValue(asset.canonical.sha256), asset) }
        return StoredLut(bytes, envelopeBytes, manifestBytes, acceptedAt, blobs, snapshot)
    }

    /**
     * Checks a signed envelope in a fixed order: exact JSON keys, schema 2, a known key id, the
     * signature, then the payload fields. The time argument sets the validity window and
     * minimumRevision rejects older catalogs.
     */
    fun verifyEnvelope(bytes: ByteArray, time: Instant, minimumRevision: Long): OnlineLutPayload {
        if (publicKeys.isEmpty()) throw IllegalStateException("lut_catalog_key_not_configured")
        val envelope = OnlineLutCatalog.parseJsonObject(bytes, 16_384, 4_096)
        envelope.requireExactKeys("schemaVersion", "keyId", "payloadBase64", "signatureBase64")
        check(envelope.get("schemaVersion").requireRevision(9_007_199_254_740_991L) == 2L)
        val keyId = envelope.getStringField("keyId")
        check(publicKeys.containsKey(keyId))
        val payloadBytes = envelope.getStringField("payloadBase64").decodeBase64Bounded(8_192)
        // An Ed25519 signature is 64 bytes; the decode limit and the size check together reject
        // both shorter and longer input.
        val signature = envelope.getStringField("signatureBase64").decodeBase64Bounded(64)
        check(signature.size == 64 && verifyEd25519(keyId, payloadBytes, signature))
        val payloadJson = OnlineLutCatalog.parseJsonObject(payloadBytes, 8_192, 4_096)
        payloadJson.requireExactKeys(
            "catalogId",
            "channel",
            "catalogRevision",
            "publishedAt",
            "validUntil",
            "manifestUrl",
            "manifestSha256",
            "manifestByteSize",
        )
        check(payloadJson.getStringField("catalogId") == "acme.lut.online.v2")
        check(payloadJson.getStringField("channel") == channel)
        val revision = payloadJson.get("catalogRevision").requireRevision(9_007_199_254_740_991L)
        if (revision < minimumRevision) throw IllegalStateException("lut_catalog_rollback")
        val published = OnlineLutCatalog.parseUtcInstant(payloadJson.getStringField("publishedAt"))
        val until = OnlineLutCatalog.parseUtcInstant(payloadJson.getStringField("validUntil"))
        // The window must contain the given time, be non-empty and last at most 604,800 seconds
        // (seven days).
        check(
            published <= time &&
                until > time &&
                until > published &&
                until.epochSecond - published.epochSecond <= 604_800L,
        )
        val manifestUrl = payloadJson.getStringField("manifestUrl")
        // The manifest URL must be exactly one of the fixed base URLs plus a path that contains
        // this payload's revision, so a payload cannot point to another revision's manifest.
        check(baseUrls.any { manifestUrl == "$it/lut/catalog/$revision/manifest.json" })
        val manifestSha = payloadJson.getStringField("manifestSha256")
        OnlineLutCatalog.requireSha256Hex(manifestSha)
        // The manifest size is capped at 1 MiB, the same limit parseManifest passes to the JSON
        // parser.
        val manifestByteSize = payloadJson.get("manifestByteSize").requireRevision(1_048_576L).toInt()
        return OnlineLutPayload(
            revision,
            published,
            until,
            manifestUrl,
            manifestSha,
            manifestByteSize,
        )
    }

    // The signed message is the domain prefix followed by the raw payload bytes.
    private fun verifyEd25519(keyId: String, payload: ByteArray, signature: ByteArray): Boolean {
        // The key objects are rebuilt from the raw 32-byte keys on each call.
        val keys = publicKeys.mapValues { (_, keyBytes) ->
            EdDSAPublicKey(EdDSAPublicKeySpec(keyBytes, EdDSANamedCurveTable.getByName("Ed25519")!!))
        }
        val preimage = "ACME-LUT-CATALOG-V2\u0000".toByteArray(Charsets.UTF_8) + payload
        val key = keys[keyId] ?: return false
        // Any exception thrown by the engine, such as a malformed signature, is reported as a
        // failed check, not passed on.
        return try {
            EdDSAEngine(MessageDigest.getInstance("SHA-512")).apply {
                initVerify(key)
                update(preimage)
            }.verify(signature)
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Checks the manifest against a payload already verified, so its bytes are trusted only
     * because their size and hash match the signed values.
     */
    fun parseManifest(bytes: ByteArray, payload: OnlineLutPayload): OnlineLutSnapshot {
        check(bytes.size == payload.size && bytes.sha256Hex() == payload.sha)
        val manifest = OnlineLutCatalog.parseJsonObject(bytes, 1_048_576, 100_000)
        manifest.requireExactKeys(
            "schemaVersion",
            "catalogId",
            "channel",
            "catalogRevision",
            "assets",
            "revokedAssetRevisions",
        )
        check(
            manifest.get("schemaVersion").requireRevision(9_007_199_254_740_991L) == 2L &&
                manifest.getStringField("catalogId") == "acme.lut.online.v2" &&
                manifest.getStringField("channel") == channel &&
                manifest.get("catalogRevision").requireRevision(9_007_199_254_740_991L) ==
                    payload.revision,
        )
        val assetArray = manifest.getJSONArray("assets")
        val revokedArray = manifest.getJSONArray("revokedAssetRevisions")
        // The asset list is limited to 1,024 entries and the revoked list to 4,096.
        check(assetArray.length() <= 1_024 && revokedArray.length() <= 4_096)
        val identifiers = HashSet<String>()
        val byObjectKey = LinkedHashMap<String, String>()
        val assets = ArrayList<OnlineLutAsset>()
        for (index in 0 until assetArray.length()) {
            val asset = assetArray.getJSONObject(index)
            asset.requireExactKeys(
                "assetId",
                "revision",
                "category",
                "accessTier",
                "dimension",
                "localizedTitle",
                "localizedGoal",
                "inputColorSpace",
                "defaultStrength",
                "minimumClientVersions",
                "source",
                "canonical",
                "previews",
                "sourceOwner",
                "license",
                "redistributionApproval",
            )
            val assetId = asset.getStringField("assetId")
            val revision = asset.get("revision").requireRevision(9_007_199_254_740_991L)
            val category = asset.getStringField("category")
            val tier = asset.getStringField("accessTier")
            val dimension = asset.get("dimension").requireRevision(64L).toInt()
            // identifiers.add is false for a repeated assetId, so a duplicate id rejects the whole
            // manifest.
            check(
                assetId.matches(Regex("^[a-z0-9][a-z0-9._-]{0,63}$")) &&
                    identifiers.add(assetId) &&
                    dimension in listOf(16, 17, 32, 33, 64) &&
                    category in listOf("starter", "game", "live_commerce", "ecommerce", "creative") &&
                    tier in listOf("free", "pro"),
            )
            check(asset.getStringField("inputColorSpace") == inputColorSpace)
            val rawStrength = asset.get("defaultStrength")
            check(rawStrength is Number)
            val defaultStrength = rawStrength.toDouble()
            check(defaultStrength.isFinite() && defaultStrength in 0.0..1.0)
            val versionsJson = asset.getJSONObject("minimumClientVersions")
            versionsJson.requireExactKeys(*platforms)
            val minimumClientVersions = LinkedHashMap<String, String>(platforms.size)
            for (platform in platforms) {
                minimumClientVersions[platform] = versionsJson.getStringField(platform)
            }
            for (value in minimumClientVersions.values) {
                check(value.matches(Regex("^(0|[1-9][0-9]{0,4})\\.(0|[1-9][0-9]{0,4})\\.(0|[1-9][0-9]{0,4})$")))
            }
            val source = parseBlob(byObjectKey, asset.getJSONObject("source"), "source", 16_777_216, null)
            val canonical = parseBlob(byObjectKey, asset.getJSONObject("canonical"), "canonical", 3_145_764, dimension)
            // The canonical size follows from the dimension as 36 + n³ × 12; for n = 33 that is 36
            // + 35,937 × 12 = 431,280 bytes, and n = 64 gives exactly the 3,145,764 cap passed to
            // parseBlob.
            check(canonical.byteSize == 36 + dimension * dimension * dimension * 12)
            val previewArray = asset.getJSONArray("previews")
            // Each asset has 1 to 16 previews with distinct scene ids; only the first is kept on
            // the asset.
            check(previewArray.length() in 1..16)
            val sceneIds = HashSet<String>()
            val previews = ArrayList<OnlineLutObject>(previewArray.length())
            for (previewIndex in 0 until previewArray.length()) {
                val previewJson = previewArray.getJSONObject(previewIndex)
                val preview = parseBlob(byObjectKey, previewJson, "preview", 2_097_152, null)
                check(sceneIds.add(previewJson.getStringField("sceneId")))
                previews.add(preview)
            }
            val preview = previews.first()
            OnlineLutCatalog.requireSafeText(160, asset.getStringField("sourceOwner"))
            OnlineLutCatalog.requireSafeText(160, asset.getStringField("license"))
            val approval = asset.getJSONObject("redistributionApproval")
            approval.requireExactKeys("submittedBy", "reviewedBy", "reviewedAt", "sourceSha256")
            OnlineLutCatalog.requireSafeText(128, approval.getStringField("submittedBy"))
            OnlineLutCatalog.requireSafeText(128, approval.getStringField("reviewedBy"))
            // The approval must name the exact source blob by hash and must date from no later
            // than the catalog's publication.
            check(
                approval.getStringField("sourceSha256") == source.sha256 &&
                    OnlineLutCatalog.parseUtcInstant(approval.getStringField("reviewedAt")) <= payload.published,
            )
            val title = parseLocalized(160, asset.getJSONObject("localizedTitle"))
            val goal = parseLocalized(512, asset.getJSONObject("localizedGoal"))
            assets.add(
                OnlineLutAsset(
                    assetId,
                    revision,
                    category,
                    tier,
                    dimension,
                    title,
                    goal,
                    rawStrength.toFloat(),
                    minimumClientVersions,
                    canonical,
                    preview,
                ),
            )
        }
        val revokedIdentifiers = LinkedHashSet<String>()
        for (index in 0 until revokedArray.length()) {
            val revoked = revokedArray.getJSONObject(index)
            revoked.requireExactKeys("assetId", "revision")
            val assetId = revoked.getStringField("assetId")
            val revision = revoked.get("revision").requireRevision(9_007_199_254_740_991L)
            check(
                assetId.matches(Regex("^[a-z0-9][a-z0-9._-]{0,63}$")) &&
                    revokedIdentifiers.add("$assetId:$revision"),
            )
            // A manifest that still lists an asset at a revision it also revokes is rejected as a
            // whole.
            check(assets.none { it.assetId == assetId && it.revision == revision })
        }
        return OnlineLutSnapshot(payload, assets, revokedIdentifiers)
    }

    /**
     * Checks one blob descriptor. The required keys depend on type: canonical adds format and
     * preview adds sceneId. The object key must be built from type and hash, as in
     * lut/canonical/<sha>/asset.jdlut.
     */
    private fun parseBlob(
        byObjectKey: LinkedHashMap<String, String>,
        blob: JSONObject,
        type: String,
        maxByteSize: Int,
        dimension: Int?,
    ): OnlineLutObject {
        blob.requireExactKeys(
            "sha256",
            "byteSize",
            "immutableObjectKey",
            *(if (type == "canonical") arrayOf("format") else if (type == "preview") arrayOf("sceneId") else emptyArray()),
        )
        val sha = blob.getStringField("sha256")
        OnlineLutCatalog.requireSha256Hex(sha)
        val byteSize = blob.get("byteSize").requireRevision(maxByteSize.toLong()).toInt()
        val key = blob.getStringField("immutableObjectKey")
        val extension = if (type == "canonical") "jdlut" else if (type == "source") "cube" else "jpg"
        check(key == "lut/$type/$sha/asset.$extension")
        byteSize.also {
            if (type == "canonical") check(blob.getStringField("format") == "JDLUT1")
            if (type == "preview") check(blob.getStringField("sceneId").matches(Regex("^[a-z0-9][a-z0-9_-]{0,31}$")))
        }
        // The same object key must always describe the same blob.
        val identity = "$type:$sha:$byteSize:$dimension"
        // putIfAbsent returns null for a new key; if the key was seen before, the stored identity
        // must be equal, so a repeated key with a different size or dimension fails.
        check(byObjectKey.putIfAbsent(key, identity) == null || byObjectKey[key] == identity)
        return OnlineLutObject(sha256 = sha, byteSize = byteSize, key = key)
    }

    /**
     * Every locale must be present, no other keys are allowed, and each text is limited to the
     * given maximum.
     */
    private fun parseLocalized(maximumScalarValues: Int, source: JSONObject): LinkedHashMap<String, String> {
        source.requireExactKeys(*locales)
        val localized = LinkedHashMap<String, String>(locales.size)
        locales.forEach { locale ->
            val value = source.getStringField(locale)
            OnlineLutCatalog.requireSafeText(maximumScalarValues, value)
            localized[locale] = value
        }
        return localized
    }

    // Compares major, minor and patch in order; the first differing part decides.
    private fun isCompatible(asset: OnlineLutAsset): Boolean {
        // For example, requested 1.4.0 with running 1.3.9: the major parts are equal, then 3 < 4
        // returns false. Equal versions reach the end and return true.
        val requested = asset.versions.getValue("android").split('.').map(String::toInt)
        val running = appVersion.split('.').map(String::toInt)
        for (index in 0 until 3) {
            if (requested[index] != running[index]) return running[index] > requested[index]
        }
        return true
    }

    /**
     * The shared monitor serialises threads in this process, and the channel lock on catalog.lock
     * covers other processes; the directory is created if it is missing.
     */
    private fun <T> withFileLock(block: () -> T): T = synchronized(lock) {
        check(cacheDir.exists() || cacheDir.mkdirs())
        RandomAccessFile(File(cacheDir, "catalog.lock"), "rw").use { file ->
            file.channel.lock().use { block() }
        }
    }

    companion object {
        /**
         * Held in the companion, so all instances in the process share one monitor.
         */
        val lock = Any()
        val baseUrls = listOf("https://dl.acmegame.example", "https://dl-cn.acmegame.example")
        const val inputColorSpace = "rec709-srgb-display-referred-sdr"
        val locales = arrayOf("en", "zh", "zh-Hant", "ja")
        val platforms = arrayOf("android", "windows", "macos", "ipados")
        /**
         * The client sends no cookies, follows no redirects and limits each call to eight seconds.
         */
        val httpClient = OkHttpClient.Builder()
            .cookieJar(CookieJar.NO_COOKIES)
            .followRedirects(false)
            .followSslRedirects(false)
            .callTimeout(8L, TimeUnit.SECONDS)
            .build()

        /**
         * Checks the tier first, then the byte size and SHA-256, and finally that decoding the
         * bytes as a LUT gives a size equal to the asset's dimension.
         */
        fun verifyAsset(bytes: ByteArray, asset: OnlineLutAsset) {
            check(asset.tier == "free") { "lut_catalog_pro_ticket_required" }
            val canonical = asset.canonical
            check(
                bytes.size == canonical.byteSize &&
                    bytes.sha256Hex() == canonical.sha256 &&
                    CaptureListener.decodeLut(null, bytes).size == asset.dimension,
            )
        }
    }
}
