package app.capture


import app.capture2.CaptureViewModel
import app.sync.ReplicaContext

/** 为指定目标保存主题设置。 */
internal suspend fun CaptureViewModel.saveTheme(target: ReplicaContext, value: String): Unit =
    fileStore2.put(target, "theme", value)
