/*
 * Wraps a captured value and a selector number into a zero-argument function whose body is picked
 * when it is called. Selectors 3 through 8 cast the captured value to a callback type, invoke it
 * and return Unit. Selector 2 passes a string to U.d_2.L and returns its result, and selector 1
 * makes a cache subdirectory for a ReplayBuffer. Selector 0 builds a sorted table of highlight
 * keywords, and any other value treats the captured value as a View and recolors its activity's
 * system bars. Each branch casts without checking, so the caller must pair every selector with a
 * value of the matching type.
 */
package app.capture

import android.app.Activity
import android.view.View
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowInsetsControllerCompat
import app.onboarding.GuideViewModelActions
import app.onboarding.OpenThumbnailAction
import app.capture.ui.OnboardingNavigator
import app.capture.ui.PendingUiAction
import app.capture.ui.VoidCallback as UiVoidCallback
import app.theme.StatusBarColor
import java.io.File

// One class for several deferred bodies; the selector picks which one runs.
class DeferredAction(
    val captured: Any,
    val selector: Int,
) : () -> Any {
    /**
     * The return type is Any so that one class can act both as a Unit callback and as a producer
     * of a File, a list or whatever U.d_2.L returns. Callers must cast the result to suit the
     * selector they used.
     */
    override fun invoke(): Any = when (selector) {
        // Selectors 8 through 3 differ only in the callback type they cast to. The VoidCallback
        // here is the one in app.capture.
        8 -> {
            (captured as VoidCallback).invoke()
            Unit
        }
        7 -> {
            (captured as OnboardingNavigator).invoke()
            Unit
        }
        6 -> {
            (captured as PendingUiAction).invoke()
            Unit
        }
        5 -> {
            (captured as OpenThumbnailAction).invoke()
            Unit
        }
        4 -> {
            (captured as GuideViewModelActions).invoke()
            Unit
        }
        // This is the app.capture.ui VoidCallback, imported under another name. Passing the
        // app.capture one that selector 8 expects fails this cast with a ClassCastException at
        // call time, not at construction.
        3 -> {
            (captured as UiVoidCallback).invoke()
            Unit
        }
        2 -> U.d_2.L(captured as String, U.Q.C)
        // Returns the replay_buffer directory under the app cache directory. The result of mkdirs
        // is ignored, so the same File comes back whether the directory was just made, already
        // existed or could not be created.
        1 -> File((captured as ReplayBuffer).app.cacheDir, "replay_buffer").apply { mkdirs() }
        // A new list is built on every call of this branch. Entries are grouped by category (KILL,
        // GOAL, VICTORY, DEATH, DEFEAT) and, within each category, by language: English, then
        // Chinese, then Japanese. The final order is whatever SelectorComparator(4) gives.
        0 -> buildList {
            // Confidences in this table run from 0.82 to 0.97. Specific phrases such as "penta
            // kill" get 0.97, while generic ones such as "eliminated" get 0.92.
            add(KeywordEntry(0.95, HighlightCategory.KILL, "double kill"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "triple kill"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "quadra kill"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "penta kill"))
            // Both the spaced and the joined spelling are listed, because neither string contains
            // the other, so a substring search for one never finds the other.
            add(KeywordEntry(0.97, HighlightCategory.KILL, "pentakill"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "multi kill"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "mega kill"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "ultra kill"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "killing spree"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "squad wiped"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "team wiped"))
            add(KeywordEntry(0.93, HighlightCategory.KILL, "you eliminated"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "monster kill"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "killionaire"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "running riot"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "beyond godlike"))
            // This phrase also sits inside "you eliminated" and inside the DEATH entry "you were
            // eliminated", so text holding either longer phrase contains this one too. The entry a
            // consumer picks then depends on how it ranks overlapping hits.
            add(KeywordEntry(0.92, HighlightCategory.KILL, "eliminated"))
            add(KeywordEntry(0.93, HighlightCategory.KILL, "headshot"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "rampage"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "unstoppable"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "godlike"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "legendary"))
            // This three-letter phrase also occurs inside ordinary words such as "place" or
            // "race", so a plain substring search needs a word-boundary check to avoid false hits.
            add(KeywordEntry(0.93, HighlightCategory.KILL, "ace"))
            add(KeywordEntry(0.90, HighlightCategory.KILL, "shut down"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "双杀"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "三杀"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "四杀"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "五杀"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "超神"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "团灭"))
            add(KeywordEntry(0.92, HighlightCategory.KILL, "击杀"))
            add(KeywordEntry(0.92, HighlightCategory.KILL, "淘汰"))
            add(KeywordEntry(0.93, HighlightCategory.KILL, "一血"))
            add(KeywordEntry(0.93, HighlightCategory.KILL, "爆头"))
            add(KeywordEntry(0.95, HighlightCategory.KILL, "暴走"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "ペンタキル"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "ダブルキル"))
            add(KeywordEntry(0.97, HighlightCategory.KILL, "トリプルキル"))
            add(KeywordEntry(0.92, HighlightCategory.KILL, "エリミネート"))
            add(KeywordEntry(0.92, HighlightCategory.KILL, "ヘッドショット"))
            add(KeywordEntry(0.93, HighlightCategory.KILL, "エース"))
            // The exclamation mark is part of the phrase, so "goal" without it does not match this
            // entry.
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "goal!"))
            add(KeywordEntry(0.97, HighlightCategory.GOAL, "hat trick"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "buzzer beater"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "touchdown"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "home run"))
            add(KeywordEntry(0.97, HighlightCategory.GOAL, "hole in one"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "epic save"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "what a save"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "new lap record"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "fastest lap"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "world record"))
            add(KeywordEntry(0.97, HighlightCategory.GOAL, "fatality"))
            add(KeywordEntry(0.97, HighlightCategory.GOAL, "finish him"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "flawless round"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "achievement unlocked"))
            add(KeywordEntry(0.88, HighlightCategory.GOAL, "level up"))
            add(KeywordEntry(0.88, HighlightCategory.GOAL, "rank up"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "tactical nuke"))
            // The periods are part of the phrase, so "ko" does not match it.
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "k.o."))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "knockout"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "s rank"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "full combo"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "进球"))
            add(KeywordEntry(0.97, HighlightCategory.GOAL, "帽子戏法"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "世界波"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "本垒打"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "压哨绝杀"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "一杆进洞"))
            add(KeywordEntry(0.90, HighlightCategory.GOAL, "成就解锁"))
            add(KeywordEntry(0.90, HighlightCategory.GOAL, "连击"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "世界纪录"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "ゴール!"))
            add(KeywordEntry(0.97, HighlightCategory.GOAL, "ハットトリック"))
            add(KeywordEntry(0.93, HighlightCategory.GOAL, "ホームラン"))
            add(KeywordEntry(0.90, HighlightCategory.GOAL, "フルコンボ"))
            add(KeywordEntry(0.90, HighlightCategory.GOAL, "実績解除"))
            add(KeywordEntry(0.95, HighlightCategory.GOAL, "世界記録"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "victory royale"))
            // This entry contains "victory royale", which in turn contains the generic "victory"
            // below, so one text can hit all three at different confidences.
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "#1 victory royale"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "winner winner"))
            // The two halves of the slogan are separate entries, so either half on its own is
            // enough for a hit.
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "chicken dinner"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "you are the champion"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "you win"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "you won"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "first place"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "flawless victory"))
            add(KeywordEntry(0.95, HighlightCategory.VICTORY, "play of the game"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "mission complete"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "stage clear"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "enemy felled"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "great foe vanquished"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "shinobi execution"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "prey slaughtered"))
            add(KeywordEntry(0.92, HighlightCategory.VICTORY, "victory"))
            add(KeywordEntry(0.92, HighlightCategory.VICTORY, "champion"))
            // At 0.85, this is one of the lowest VICTORY confidences, since the short token is
            // generic.
            add(KeywordEntry(0.85, HighlightCategory.VICTORY, "mvp"))
            add(KeywordEntry(0.88, HighlightCategory.VICTORY, "perfect"))
            add(KeywordEntry(0.90, HighlightCategory.VICTORY, "clutch"))
            // The full phrase contains the next entry, "大吉大利", and both carry 0.97.
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "大吉大利晚上吃鸡"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "大吉大利"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "吃鸡成功"))
            add(KeywordEntry(0.92, HighlightCategory.VICTORY, "胜利"))
            add(KeywordEntry(0.92, HighlightCategory.VICTORY, "获胜"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "冠军"))
            add(KeywordEntry(0.95, HighlightCategory.VICTORY, "完美胜利"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "任务完成"))
            add(KeywordEntry(0.90, HighlightCategory.VICTORY, "绝境翻盘"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "忍杀"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "敌人被击倒"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "ビクトリーロイヤル"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "ドン勝"))
            add(KeywordEntry(0.92, HighlightCategory.VICTORY, "勝利"))
            add(KeywordEntry(0.92, HighlightCategory.VICTORY, "優勝"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "チャンピオン"))
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "敵を倒した"))
            // "忍殺" and "忍杀" above are different strings, so each form needs its own entry.
            add(KeywordEntry(0.97, HighlightCategory.VICTORY, "忍殺"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "ミッションコンプリート"))
            add(KeywordEntry(0.93, HighlightCategory.VICTORY, "ステージクリア"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "you died"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "you are dead"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "you were eliminated"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "wasted"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "busted"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "guardian down"))
            add(KeywordEntry(0.90, HighlightCategory.DEATH, "better luck next time"))
            // At 0.82, this is the lowest confidence in the table.
            add(KeywordEntry(0.82, HighlightCategory.DEATH, "respawning"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "阵亡"))
            // This entry contains "阵亡" above, so text holding it also matches the shorter phrase.
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "你已阵亡"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "你被淘汰"))
            add(KeywordEntry(0.88, HighlightCategory.DEATH, "你死了"))
            add(KeywordEntry(0.85, HighlightCategory.DEATH, "倒地"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "やられた"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "戦闘不能"))
            add(KeywordEntry(0.92, HighlightCategory.DEATH, "あなたは死んだ"))
            add(KeywordEntry(0.90, HighlightCategory.DEATH, "ガーディアンダウン"))
            add(KeywordEntry(0.93, HighlightCategory.DEFEAT, "game over"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "you lose"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "you lost"))
            add(KeywordEntry(0.90, HighlightCategory.DEFEAT, "defeat"))
            add(KeywordEntry(0.93, HighlightCategory.DEFEAT, "mission failed"))
            add(KeywordEntry(0.90, HighlightCategory.DEFEAT, "round lost"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "失败"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "战败"))
            add(KeywordEntry(0.90, HighlightCategory.DEFEAT, "游戏结束"))
            add(KeywordEntry(0.93, HighlightCategory.DEFEAT, "任务失败"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "敗北"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "ゲームオーバー"))
            add(KeywordEntry(0.92, HighlightCategory.DEFEAT, "ミッション失敗"))
        }.sortedWith(SelectorComparator(4))
        else -> (captured as View).let { view ->
            val activity = view.context as Activity
            val window = activity.window
            // The Compose Color StatusBarColor is converted to an ARGB int once and used for both
            // bars.
            val color = StatusBarColor.toArgb()
            window.statusBarColor = color
            window.navigationBarColor = color
            // Setting both light-appearance flags to false asks for light-colored system bar icons
            // rather than dark ones. The controller is built from this window and the captured
            // view.
            WindowInsetsControllerCompat(window, view).apply {
                isAppearanceLightStatusBars = false
                isAppearanceLightNavigationBars = false
            }
            Unit
        }
    }
}
