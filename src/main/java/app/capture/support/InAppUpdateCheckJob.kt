package app.capture.support

import com.brariria.capturestudio.MainActivity

// Reading the lateinit property fails if the updater was never set
class InAppUpdateCheckJob(private val activity: MainActivity) { suspend fun run() { activity.inAppUpdater } }
