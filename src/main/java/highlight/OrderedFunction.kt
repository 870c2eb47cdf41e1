/*
 * Acts as a two-argument function whose behaviour is chosen by kind. Kinds 0 to 3 cast both
 * arguments to one fixed type and return a negative, zero or positive Int for sorting. Kind 4
 * returns true for any input. Every higher kind calls one composable with the first argument cast
 * to Composer, ignores the second argument and returns Unit.
 */
package highlight

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.android.Value
import app.firstrun.showDivider
import app.ui2.EmptyState
import app.ui2.PermissionRationaleContent
import app.ui3.AnalysisSettingsScreen
import app.ui3.DeprecatedVersion
import app.ui3.FirstRunSteps
import app.ui3.HelpScreens
import app.ui3.ImageInfoDialog

class OrderedFunction(val kind: Int) : Function2<Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
    0 -> {
      val a = p1 as HighlightLibraryItem
      val b = p2 as HighlightLibraryItem
      val sa = Value.score(a)
      val sb = Value.score(b)
      // Higher Value.score sorts first, so scores 5 and 3 order as 5, 3; equal scores fall back to
      // ascending id.
      if (sa == sb) a.id.compareTo(b.id) else sb.compareTo(sa)
    }
    1 -> {
      val a = p1 as HighlightMoment
      val b = p2 as HighlightMoment
      // cmpManual is true when both events or neither has kind "manual"; when they differ, the
      // manual one sorts first regardless of score.
      val cmpManual = (a.kind == "manual") == (b.kind == "manual")
      if (!cmpManual) {
        if (a.kind == "manual") -1 else 1
      } else if (a.score == b.score) {
        // With equal scores, the earlier start comes first, and identical starts fall back to
        // ascending id.
        if (a.start == b.start) a.id.compareTo(b.id) else if (a.start < b.start) -1 else 1
      } else {
        // Otherwise the higher score leads, so scores 0.9 and 0.4 order as 0.9, 0.4.
        if (a.score > b.score) -1 else 1
      }
    }
    2 -> {
      val a = p1 as RankedEvent
      val b = p2 as RankedEvent
      // Lower rank sorts first; within a rank the lower score comes first, unlike kind 1, and
      // equal scores fall back to the event id.
      if (a.rank != b.rank) {
        if (a.rank < b.rank) -1 else 1
      } else if (a.score == b.score) {
        // Stable tiebreaker on equal score
        a.event.id.compareTo(b.event.id)
      } else {
        if (a.score < b.score) -1 else 1
      }
    }
    3 -> {
      val a = p1 as HighlightSecondRecord
      val b = p2 as HighlightSecondRecord
      // Orders by segment, then by t inside the same segment.
      if (a.segment != b.segment) a.segment.compareTo(b.segment) else a.t.compareTo(b.t)
    }
    4 -> true
    // Each composable branch passes updateChangedFlags(1) followed by the Composer taken from p1;
    // a p1 that is not a Composer throws ClassCastException.
    5 -> {
      ImageInfoDialog.emptyLabel(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    6 -> {
      EmptyState(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    7 -> {
      AnalysisSettingsScreen(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    8 -> {
      DeprecatedVersion(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    9 -> {
      PermissionRationaleContent(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    10 -> {
      HelpScreens.showDownloadFaq(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    11 -> {
      showDivider(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    12 -> {
      FirstRunSteps.GuideDiagram(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    13 -> {
      FirstRunSteps.HelloComposable(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    14 -> {
      FirstRunSteps.StepContent(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
    else -> {
      FirstRunSteps.item(
        updateChangedFlags(1), p1 as Composer
      )
      Unit
    }
  }
}
