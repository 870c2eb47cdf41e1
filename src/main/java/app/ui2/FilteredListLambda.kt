/*
 * Fills a list scope with two sections: one item per entry in devices, then one per remote look
 * that passes the category filter. Both sections render with the shared states, repository and
 * context. When devices and the unfiltered remote looks are both empty, a single placeholder slot
 * is added as well.
 */
package app.ui2

import android.content.Context
import android.content.SharedPreferences
import app.capture2.CaptureViewModel
import app.layout.ListActionLambda
import app.list.IndexedListFunction
import app.lut.LutUiState
import app.lut.OnlineLutAsset
import highlight.SwitchFunction

internal class FilteredListLambda(
    val devices: List<*>,
    val configState: U.W_2,
    val repository: CaptureViewModel,
    val appContext: Context,
    val showHeader: Boolean,
    val compact: Boolean,
    val expandedIds: Set<*>,
    val sortState: U.W_2,
    val prefs: SharedPreferences,
    val profilesState: U.W_2,
    val themeState: U.W_2,
    val auxState: U.W_2,
    val extraState: U.W_2,
    val filterState: U.W_2,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val scope = p1 as F.l
        val size = devices.size
        scope.d(
            size,
            IndexedListFunction(2, SwitchFunction(26), devices),
            Encoder2(3, devices),
            c0.a_2(
                699646206,
                ModuleListItem(
                    devices = devices,
                    configState = configState,
                    repository = repository,
                    appContext = appContext,
                    showHeader = showHeader,
                    compact = compact,
                    expandedIds = expandedIds,
                    sortState = sortState,
                    prefs = prefs,
                    profilesState = profilesState,
                    themeState = themeState,
                    stateA = auxState,
                    stateB = extraState,
                ),
                true
            ),
        )
        val remoteLooks = (profilesState.value as LutUiState).remoteLooks
        val filteredModules = arrayListOf<OnlineLutAsset>()
        for (next in remoteLooks) {
            val module = next as OnlineLutAsset
            // A filter of "all" keeps every look; otherwise only looks whose category equals the
            // filter stay. For example, filter "film" over categories film, vintage, film keeps
            // two. A null filter matches neither test, so every look with a non-null category is
            // dropped.
            if ((filterState.value as String?) != "all" && (filterState.value as String?) != module.category) {
                continue
            }
            filteredModules.add(module)
        }
        // The filtered copy is built fresh on each call and is the list that both the key function
        // and the item content index into, so counts and positions agree.
        scope.d(
            filteredModules.size,
            IndexedListFunction(3, SwitchFunction(27), filteredModules),
            ListActionLambda(6, filteredModules),
            c0.a_2(
                699646206,
                ListItemContent(filteredModules, repository, appContext, 0),
                true
            ),
        )
        // The emptiness check uses the unfiltered look list, so a filter that hides every look
        // does not bring up the placeholder.
        if (devices.isEmpty() && (profilesState.value as LutUiState).remoteLooks.isEmpty()) {
            // Placeholder item shown when neither list has entries
            val itemSpec = F.s_2(1, 3)
            val unusedContent = EnergySample.content
            val emptyLabel = C0.a_2(SwitchFunction(28), 4)
            val emptyContent = F.k(4)
            val slot = F.i_2(
                null, emptyLabel, itemSpec,
                c0.a_2(-34608120, emptyContent, true)
            )
            val items = scope.b
            items.b(1, slot)
            scope.c = true
        }
        return Unit
    }
}
