/*
 * Converts director scenes to and from JSON and stores them as strings in SharedPreferences.
 * Writes go through layoutToJson and windowToJson, which normalize rects and windows first. Reads
 * go through parseLayout and parseWindow, which normalize again and use defaults for missing or
 * unknown enum names. Writer and reader share key names and a cap of 7 windows, so a change to one
 * must be matched in the other. A launch counter and a first-launch timestamp are kept in the same
 * preferences.
 */
package app.capture3

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.director.Background
import app.director.BitrateMode
import app.director.BadgeStyle
import app.director.BorderStyle
import app.director.Crop
import app.director.DirectorNamedScene
import app.director.Rect2
import app.director.DirectorScene
import app.director.DirectorStyle
import app.director.DirectorText
import app.director.DirectorWindow
import app.director.RecordingFrameRate
import app.director.DirectorLayout
import app.director.SourceType
import app.director.TextColor
import app.director.OutputQuality
import org.json.JSONArray
import org.json.JSONObject

/**
 * The secondary constructor opens the private preferences file "director-scenes-v1".
 */
class SceneStore(val prefs: SharedPreferences) {
    constructor(context: Application) : this(context.getSharedPreferences("director-scenes-v1", Context.MODE_PRIVATE))

    /**
     * 记录启动并初始化首次安装日期
     */
    fun recordLaunch() {
        // The timestamp is written only when the key is absent, so it keeps the time of the first
        // call.
        if (!prefs.contains("review_install_date")) {
            prefs.edit().putLong("review_install_date", System.currentTimeMillis()).apply()
        }
        // The count starts from 0 when the key is missing, so the first call stores 1.
        val count = prefs.getInt("review_launch_count", 0) + 1
        prefs.edit().putInt("review_launch_count", count).apply()
    }

    /**
     * 保存布局到持久存储
     * 限制为前 12 个布局
     */
    fun saveLayouts(layouts: ArrayList<DirectorNamedScene>) {
        // Only the first 12 layouts are kept. Each name is trimmed, stripped of control characters
        // and cut to 40 characters, so " Show\n A " becomes "Show A".
        val arr = JSONArray()
        layouts.take(12).forEach {
            arr.put(
                layoutToJson(it.scene).put("id", it.id).put(
                    "name",
                    it.name.trim().filterNot(Char::isISOControl).take(40)
                )
            )
        }
        // The whole list is stored as one JSON string under "layouts" and replaces the previous
        // value.
        prefs.edit().putString("layouts", arr.toString()).apply()
    }

    /**
     * 保存最后使用的布局
     */
    fun saveLastLayout(layout: DirectorScene) =
        prefs.edit().putString(
            "last-layout",
            layoutToJson(
                layout.copy(
                    swapped = false,
                    windows = layout.windows.filter { w ->
                        w.source == SourceType.PRIMARY || w.source == SourceType.TEXT
                    }
                )
            ).put("workspaceVersion", 2).toString()
        ).apply()

    /**
     * These conversions read no store state, so they can be called without a SceneStore.
     */
    companion object {
        /**
         * 将 JSON 对象解析为 DirectorScene
         */
        fun parseLayout(o: JSONObject): DirectorScene {
            // 使用 runCatching 和默认值处理无效 enum
            val pipJson = o.getJSONObject("pip")
            // "layout" and "pip" are required. A missing key makes getString or getJSONObject
            // throw JSONException, and an unknown layout name makes enumValueOf throw, unlike the
            // optional fields below.
            val layoutType = enumValueOf<DirectorLayout>(o.getString("layout"))
            val portrait = o.optBoolean("portrait")
            val pip = Rect2(
                pipJson.getDouble("x").toFloat(),
                pipJson.getDouble("y").toFloat(),
                pipJson.getDouble("width").toFloat(),
                pipJson.getDouble("height").toFloat()
            ).normalized()
            val swapped = o.optBoolean("swapped")
            val locked = o.optBoolean("locked")

            // At most the first 7 array entries are read, and entries that fail to parse are
            // dropped. Windows whose id falls outside 1..7 are then removed, and duplicate ids
            // keep their first entry, so ids [1, 1, 9, 3] give [1, 3].
            val windowsArr = o.optJSONArray("windows")
            val windows = windowsArr?.let { arr ->
                (0 until arr.length().coerceAtMost(7)).mapNotNull { idx ->
                    runCatching {
                        val w = arr.getJSONObject(idx)
                        parseWindow(w)
                    }.getOrNull()
                }.filter { w -> w.id in 1..7 }.distinctBy { w -> w.id }
            } ?: emptyList()

            // A missing key and an unrecognized name both fall back to HD.
            val quality = runCatching { enumValueOf<OutputQuality>(o.optString("quality", "HD")) }.getOrDefault(OutputQuality.HD)
            // The main window is always forced to PRIMARY. When "main" is absent, a default window
            // with id 0 is used.
            val main = o.optJSONObject("main")?.let { parseWindow(it).copy(source = SourceType.PRIMARY) } ?: DirectorWindow(id = 0, source = SourceType.PRIMARY)
            // A missing key yields an empty string, which no enum constant matches, so the default
            // is used; the same holds for bitrate and background.
            val frameRate = runCatching { enumValueOf<RecordingFrameRate>(o.optString("frameRate")) }.getOrDefault(RecordingFrameRate.FPS_30)
            val bitrate = runCatching { enumValueOf<BitrateMode>(o.optString("bitrate")) }.getOrDefault(BitrateMode.STANDARD)
            val background = runCatching { enumValueOf<Background>(o.optString("background")) }.getOrDefault(Background.BLACK)

            return DirectorScene(
                layout = layoutType,
                portrait = portrait,
                pip = pip,
                swapped = swapped,
                locked = locked,
                windows = windows,
                quality = quality,
                main = main,
                frameRate = frameRate,
                bitrate = bitrate,
                background = background
            )
        }

        /**
         * 将 JSON 对象解析为 DirectorWindow
         */
        fun parseWindow(w: JSONObject): DirectorWindow {
            val rectJson = w.getJSONObject("rect")
            val textJson = w.optJSONObject("text")
            val textObj = if (textJson != null && w.optString("source") == SourceType.TEXT.name) {
                DirectorText(
                    content = textJson.optString("content"),
                    color = runCatching { enumValueOf<TextColor>(textJson.optString("color")) }.getOrDefault(TextColor.WHITE),
                    plate = runCatching { enumValueOf<BadgeStyle>(textJson.optString("plate")) }.getOrDefault(BadgeStyle.DARK),
                    bold = textJson.optBoolean("bold", true)
                ).withProcessedContent().takeIf { text -> text.content.isNotBlank() }
            } else null

            // Without a "style" object, DirectorStyle() defaults are used. With one, missing
            // fields default to corner 0, border NONE and borderWidth 0.5.
            val styleJson = w.optJSONObject("style")
            val style = styleJson?.let {
                DirectorStyle(
                    corner = it.optDouble("corner", 0.0).toFloat(),
                    border = runCatching { enumValueOf<BorderStyle>(it.optString("border")) }.getOrDefault(BorderStyle.NONE),
                    borderWidth = it.optDouble("borderWidth", 0.5).toFloat()
                )
            } ?: DirectorStyle()

            // "id" and "rect" are required. Their absence throws, which parseLayout's runCatching
            // turns into a dropped window; for "main" the exception is not caught.
            val id = w.getInt("id")
            val source = if (textObj != null) SourceType.TEXT else SourceType.PRIMARY

            return DirectorWindow(
                id = id,
                source = source,
                rect = Rect2(
                    rectJson.getDouble("x").toFloat(),
                    rectJson.getDouble("y").toFloat(),
                    rectJson.getDouble("w").toFloat(),
                    rectJson.getDouble("h").toFloat()
                ).normalized(),
                locked = w.optBoolean("locked"),
                hidden = w.optBoolean("hidden"),
                opacity = w.optDouble("opacity", 1.0).toFloat(),
                fill = w.optBoolean("fill"),
                mirrored = w.optBoolean("mirror"),
                crop = w.optJSONObject("crop")?.let {
                    // Any crop edge that is missing defaults to 0.
                    Crop(
                        it.optDouble("left", 0.0).toFloat(),
                        it.optDouble("top", 0.0).toFloat(),
                        it.optDouble("right", 0.0).toFloat(),
                        it.optDouble("bottom", 0.0).toFloat()
                    )
                } ?: Crop(),
                style = style,
                text = textObj
            ).normalized()
        }

        /**
         * 将 DirectorScene 转换为 JSON 对象
         */
        fun layoutToJson(layout: DirectorScene): JSONObject {
            // The pip is normalized before writing, so the stored values match what parseLayout
            // produces after its own normalize.
            val normalizedPip = layout.pip.normalized()

            val body = JSONObject()
                .put("layout", layout.layout.name)
                .put("portrait", layout.portrait)
                .put("swapped", layout.swapped)
                .put("locked", layout.locked)
                .put("quality", layout.quality.name)
                .put("main", windowToJson(layout.main))
                .put("frameRate", layout.frameRate.name)
                .put("bitrate", layout.bitrate.name)
                .put("background", layout.background.name)

            val windowsArr = JSONArray()
            // Only the first 7 windows are written, which matches the cap that parseLayout reads.
            layout.windows.take(7).forEach { windowsArr.put(windowToJson(it)) }

            // The pip uses the keys width and height, while window rects use w and h.
            val result = body.put("windows", windowsArr).put(
                "pip",
                JSONObject()
                    .put("x", normalizedPip.x)
                    .put("y", normalizedPip.y)
                    .put("width", normalizedPip.width)
                    .put("height", normalizedPip.height)
            )

            return result
        }

        /**
         * 将 DirectorWindow 转换为 JSON 对象
         */
        fun windowToJson(window: DirectorWindow): JSONObject {
            val normalizedWindow = window.normalized()

            val body = JSONObject()
                .put("id", normalizedWindow.id)
                .put("locked", normalizedWindow.locked)
                .put("hidden", normalizedWindow.hidden)
                .put("opacity", normalizedWindow.opacity)
                .put("fill", normalizedWindow.fill)
                .put("mirror", normalizedWindow.mirrored)
                .put(
                    "crop",
                    JSONObject().put("left", normalizedWindow.crop.left).put("top", normalizedWindow.crop.top)
                        .put("right", normalizedWindow.crop.right).put("bottom", normalizedWindow.crop.bottom)
                )
                .put(
                    "rect",
                    JSONObject().put("x", normalizedWindow.rect.x).put("y", normalizedWindow.rect.y)
                        .put("w", normalizedWindow.rect.width).put("h", normalizedWindow.rect.height)
                )
                .put(
                    "style",
                    JSONObject().put("corner", normalizedWindow.style.corner).put("border", normalizedWindow.style.border.name)
                        .put("borderWidth", normalizedWindow.style.borderWidth)
                )

            // "source" is written only for text windows that carry text. parseWindow treats an
            // absent source as PRIMARY, so other windows read back as PRIMARY.
            if (normalizedWindow.text != null && normalizedWindow.source == SourceType.TEXT) {
                body.put("source", "TEXT").put(
                    "text",
                    JSONObject()
                        .put("content", normalizedWindow.text.content)
                        .put("color", normalizedWindow.text.color.name)
                        .put("plate", normalizedWindow.text.plate.name)
                        .put("bold", normalizedWindow.text.bold)
                )
            }

            return body
        }
    }
}
