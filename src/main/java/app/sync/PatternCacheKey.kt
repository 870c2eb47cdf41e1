/*
 * Data-class key whose equality and hash cover mode, locale, zone and system pattern together.
 */
package app.sync

import java.time.ZoneId
import java.util.Locale

data class Key(
    val mode: String,
    val locale: Locale,
    val zone: ZoneId,
    val systemPattern: String,
)
