/*
 * Maps each supported capture chip to a Base64-encoded display label that is decoded on demand,
 * with UNKNOWN as the catch-all entry.
 */
package app.capture

import android.util.Base64

/**
 * Each constant stores its label only in Base64 form, so callers get readable text only through
 * decodeLabel.
 */
enum class CaptureChip(private val encodedLabel: String) {
    MS2109(encodedLabel = "TWFjcm9TaWxpY29uIE1TMjEwOQ=="),
    MS2130(encodedLabel = "TWFjcm9TaWxpY29uIE1TMjEzMA=="),
    MS2130S(encodedLabel = "TWFjcm9TaWxpY29uIE1TMjEzMFM="),
    MS2131(encodedLabel = "TWFjcm9TaWxpY29uIE1TMjEzMQ=="),
    MS2131S(encodedLabel = "TWFjcm9TaWxpY29uIE1TMjEzMVM="),
    ITE_IT9320(encodedLabel = "SVRFIElUOTMyMA=="),
    ITE_IT9335(encodedLabel = "SVRFIElUOTMzNQ=="),
    ITE_IT9910(encodedLabel = "SVRFIElUOTkxMA=="),
    ETRON_EJ511(encodedLabel = "RXRyb24gRUo1MTE="),
    REALTEK_RTL(encodedLabel = "UmVhbHRlayBSVEw="),
    ELGATO(encodedLabel = "RWxnYXRv"),
    AVERMEDIA(encodedLabel = "QVZlck1lZGlh"),
    MAGEWELL(encodedLabel = "TWFnZXdlbGw="),
    ACTIONS_AM8352(encodedLabel = "QWN0aW9ucyBBTTgzNTI="),
    CYPRESS_FX3(encodedLabel = "Q3lwcmVzcyBGWDM="),
    YUAN_SC710(encodedLabel = "WVVBTiBTQzcxME4x"),
    YUAN_SC720(encodedLabel = "WVVBTiBTQzcyME4x"),
    VXIS_VX2758(encodedLabel = "VlhJUyBWWDI3NTg="),
    RAZER_RIPSAW(encodedLabel = "UmF6ZXIgUmlwc2F3"),
    UNKNOWN(encodedLabel = "VW5rbm93bg==");

    fun decodeLabel(): String {
        return try {
            // Decodes with NO_WRAP, then reads the bytes as UTF-8. Any failure, such as a
            // malformed string, returns the lowercase fallback instead of throwing.
            String(Base64.decode(encodedLabel, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: Throwable) {
            "unknown"
        }
    }

    companion object
}
