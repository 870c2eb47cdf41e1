package app.ui2

import androidx.annotation.StringRes

/**
 * One category chip of the gallery sheet (app.ui3.fileSheet): its key, the string naming it and
 * how many files it holds.
 */
data class FilterTab2(
    val key: String,
    @StringRes val labelRes: Int,
    val count: Int
)
