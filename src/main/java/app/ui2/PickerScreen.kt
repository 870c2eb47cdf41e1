/*
 * Builds one of two composable bodies from one set of captured fields, chosen by variant. Variant
 * 0 draws a toggle and, while showHint holds true, a query field, a search button, two action rows
 * per result and a close button. Other variants draw an optional status line, attachment chips, a
 * query field and attach and send buttons. The two constructors store different kinds of value in
 * the same fields, and e casts each field to what its variant expects. Each click handler is kept
 * through composer.O and composer.j0 and rebuilt only when the inputs checked before it report a
 * change.
 */
package app.ui2

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import app.lut.SearchEntry
import app.lut.SearchModel
import app.diagnose.AttachmentModel
import app.entitlement2.EntryCommand
import app.ui3.FlagStates

/**
 * Composable content with two variants sharing the same captured fields:
 * variant 0 draws the search panel, any other variant draws the input row
 * with its attachment chips and send button.
 */
class PickerScreen : T6.e_2 {
    /**
     * Set to 0 by the constructor taking a SearchModel and to 1 by the one taking an
     * AttachmentModel. e treats every value other than 0 as the input-row variant.
     */
    @JvmField val variant: Int
    /**
     * Holds a Boolean in variant 0, where true shows the search panel. In variant 1 it holds a
     * nullable String shown as a status line.
     */
    @JvmField val showHint: U.W_2
    /**
     * Passed into the handlers built in e in both variants and checked through composer.h before
     * each handler that captures it is reused.
     */
    @JvmField val callback: i7.e_2
    /**
     * A SearchModel in variant 0 and an AttachmentModel in variant 1. Each constructor sets
     * variant and model together, so the casts in e match the stored type.
     */
    @JvmField val model: Any?
    @JvmField val context: Context
    /**
     * In variant 0 this is a List, passed to the search PanelAction and checked with composer.h.
     * In variant 1 it is a nullable String, the first of four texts given to SendAction.
     */
    @JvmField val items: Any?
    @JvmField val onDismiss: e.i_2
    /**
     * Read as a Boolean in variant 0, where true disables the query field and every button below
     * the toggle. In variant 1 it is read as the attachment List, whose emptiness and size drive
     * the chips, the attach limit and the send check.
     */
    @JvmField val loading: U.W_2
    /**
     * The current query text in both variants, read as a nullable String.
     */
    @JvmField val query: U.W_2
    /**
     * A List of SearchEntry in variant 0, one pair of rows per entry. A Boolean in variant 1,
     * where true disables send; it is also handed to SendButtonContent.
     */
    @JvmField val results: U.W_2
    /**
     * Never read in e itself, only passed into the handlers built there.
     */
    @JvmField val selection: U.W_2
    /**
     * In variant 0, onSelect and label hold T6.a_2 callbacks, subtitle holds a T6.c_2 and hint
     * holds an e.i_2 launcher. In variant 1, onSelect, label and hint hold nullable Strings sent
     * with SendAction, and subtitle holds a U.W_2 passed to it as sendState.
     */
    @JvmField val onSelect: Any?
    @JvmField val label: Any?
    @JvmField val subtitle: Any?
    @JvmField val hint: Any?
    @JvmField val onConfirm: U.W_2

    constructor(
        showHint: U.W_2,
        callback: i7.e_2,
        model: SearchModel,
        context: Context,
        list: List<*>,
        onDismiss: e.i_2,
        loading: U.W_2,
        query: U.W_2,
        results: U.W_2,
        selection: U.W_2,
        onSelect: T6.a_2,
        label: T6.a_2,
        subtitle: T6.c_2,
        hint: e.i_2,
        onConfirm: U.W_2,
    ) {
        variant = 0
        this.showHint = showHint
        this.callback = callback
        this.model = model
        this.context = context
        items = list
        this.onDismiss = onDismiss
        this.loading = loading
        this.query = query
        this.results = results
        this.selection = selection
        this.onSelect = onSelect
        this.label = label
        this.subtitle = subtitle
        this.hint = hint
        this.onConfirm = onConfirm
    }

    /**
     * The parameter order differs from the variant 0 constructor, and several fields take other
     * meanings: the attachment list arrives as loading, the busy flag as results and the send
     * state as subtitle.
     */
    constructor(
        context: Context,
        showHint: U.W_2,
        loading: U.W_2,
        query: U.W_2,
        onDismiss: e.i_2,
        callback: i7.e_2,
        model: AttachmentModel,
        items: String?,
        hint: String?,
        onSelect: String?,
        label: String?,
        results: U.W_2,
        selection: U.W_2,
        onConfirm: U.W_2,
        subtitle: U.W_2,
    ) {
        variant = 1
        this.context = context
        this.showHint = showHint
        this.loading = loading
        this.query = query
        this.onDismiss = onDismiss
        this.callback = callback
        this.model = model
        this.items = items
        this.hint = hint
        this.onSelect = onSelect
        this.label = label
        this.results = results
        this.selection = selection
        this.onConfirm = onConfirm
        this.subtitle = subtitle
    }

    /**
     * In each branch, when the low two bits of o1 equal 2 (o1 = 2 or 6, say) and composer.E()
     * returns true, only composer.T() runs. Otherwise the whole body is emitted. Both branches
     * return E6.s_2.a.
     */
    @Suppress("UNCHECKED_CAST")
    override fun e(o: Any?, o1: Any?): Any? {
        // Compared against the value from composer.O() to detect a slot where no handler has been
        // stored yet.
        val emptySlot = U.k.a
        when (variant) {
            0 -> {
                val composer = o as U.o_2
                if (((o1 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    composer.a0(-483455358)
                    val modifier = g0.l.a
                    val columnPolicy = D.x_2.a(D.j_2.c, g0.b_2.B, composer)
                    composer.a0(-1323940314)
                    val hash = composer.P_2
                    val locals = composer.m()
                    val factory = B0.i_2.b
                    val content = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(B0.i_2.e, composer, columnPolicy)
                    U.d_2.Y(B0.i_2.d, composer, locals)
                    val setHash = B0.i_2.f
                    if (composer.O || composer.O() != hash) {
                        app.preset.F_2.v(hash, composer, hash, setHash)
                    }
                    app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)
                    // The toggle checks loading through FlagStates.isSet, while the controls below
                    // read loading.value as a Boolean directly.
                    val toggleEnabled = !FlagStates.isSet(loading)
                    val fullWidth = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                    composer.Z(-1698629000)
                    val hintChanged = composer.f(showHint)
                    var toggle = composer.O()
                    // Rebuilt only when composer.f reports showHint changed or the slot is empty.
                    // StateAction(0, showHint) and StateContent(6, showHint) both bind the same
                    // showHint state.
                    if (hintChanged || toggle === emptySlot) {
                        toggle = StateAction(0, showHint)
                        composer.j0(toggle)
                    }
                    val onToggle = toggle as T6.a_2
                    composer.q(false)
                    S.D0.r(onToggle, fullWidth, toggleEnabled, null, null, null, null,
                            c0.b_2.c(685881293, StateContent(6, showHint), composer), composer, 805306416, 504)
                    composer.Z(-1698613500)
                    // Everything from the title to the close button is emitted only while
                    // showHint.value is true. When it is false, the column holds just the toggle.
                    if (showHint.value as Boolean) {
                        val title = v4.i4_2.a(2131889972, composer)
                        val titleStyle = (composer.k(S.F3.a) as S.E3).l_2
                        S.D3.b(title, null, (composer.k(S.y0_2.a) as S.w0_2).s, 0L, null, null, null, 0L, null, null,
                                0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65530)
                        val fieldModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                        val queryText = query.value as String?
                        val fieldEnabled = !(loading.value as Boolean)
                        composer.Z(-1698607123)
                        var setter = composer.O()
                        // This setter has no change checks. It is built once, when the slot is
                        // empty, and keeps the query state it first captured.
                        if (setter === emptySlot) {
                            setter = StateSetter(25, query)
                            composer.j0(setter)
                        }
                        val onQueryChange = setter as T6.c_2
                        composer.q(false)
                        S.M1_2.a(queryText, onQueryChange, fieldModifier, fieldEnabled, false, null,
                                SearchPanelLambdas.queryLabel, null, null, null, null, null, false, null, null, null,
                                false, 0, 0, null, null, null, composer, 1573296, 0, 8388528)
                        composer.Z(-1698603763)
                        val searchModel = model as SearchModel
                        val itemList = items as List<Any?>
                        val searchChanged = composer.h(callback) or composer.h(searchModel) or
                                composer.h(context) or composer.h(itemList)
                        var search = composer.O()
                        // Rebuilt when callback, searchModel, context or itemList changes. query,
                        // loading, results and selection are captured without being checked.
                        if (searchChanged || search === emptySlot) {
                            search = PanelAction(searchModel, context, itemList, query, callback, loading, results,
                                    selection)
                            composer.j0(search)
                        }
                        val onSearch = search as T6.a_2
                        composer.q(false)
                        // Search is enabled only when loading.value is false and b7.h_2.x returns
                        // false for query.value.
                        S.D0.r(onSearch, null,
                                !(loading.value as Boolean) && !b7.h_2.x(query.value as String?), null, null,
                                null, null, SearchPanelLambdas.searchButtonContent, composer, 805306368, 506)
                        composer.Z(-1698596932)
                        // Each SearchEntry gets two rows: its title with a use button, then a row
                        // with launch and command buttons. An empty results list emits no rows,
                        // leaving the close button directly after search.
                        for (entry in results.value as List<SearchEntry>) {
                            val centerVertically = g0.b_2.z
                            composer.a0(693286680)
                            val rowArrangement = D.j_2.a
                            val rowPolicy = D.e0_2.a(rowArrangement, centerVertically, composer)
                            composer.a0(-1323940314)
                            val rowHash = composer.P_2
                            val rowLocals = composer.m()
                            val rowFactory = B0.i_2.b
                            val rowContent = z0.T_2.h(modifier)
                            composer.d0()
                            if (composer.O) {
                                composer.l(rowFactory)
                            } else {
                                composer.m0()
                            }
                            val setPolicy = B0.i_2.e
                            U.d_2.Y(setPolicy, composer, rowPolicy)
                            val setLocals = B0.i_2.d
                            U.d_2.Y(setLocals, composer, rowLocals)
                            val setRowHash = B0.i_2.f
                            if (composer.O || composer.O() != rowHash) {
                                app.preset.F_2.v(rowHash, composer, rowHash, setRowHash)
                            }
                            app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
                            val entryTitle = entry.title
                            if (!(1.0f > 0.0)) {
                                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                            }
                            // Weight 1 with fill lets the title take the row width left after the
                            // use button.
                            S.D3.b(entryTitle, LayoutWeightElement(1.0f, true), (composer.k(S.y0_2.a) as S.w0_2).q,
                                    0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0,
                                    3072, 122872)
                            composer.Z(-1560272003)
                            // EntryAction for this entry is rebuilt if callback, searchModel,
                            // context or entry changes (checked by composer.h). It is also rebuilt
                            // if onSelect, label or subtitle changes (checked by composer.f).
                            val entryChanged = composer.h(callback) or composer.h(searchModel) or
                                    composer.h(context) or composer.h(entry)
                            val selectAction = onSelect as T6.a_2
                            val selectChanged = entryChanged or composer.f(selectAction)
                            val labelAction = label as T6.a_2
                            val labelChanged = selectChanged or composer.f(labelAction)
                            val subtitleAction = subtitle as T6.c_2
                            val useChanged = labelChanged or composer.f(subtitleAction)
                            var use = composer.O()
                            if (useChanged || use === emptySlot) {
                                use = EntryAction(context, entry, selectAction, labelAction, subtitleAction, callback,
                                        loading, searchModel, results, selection)
                                composer.j0(use)
                            }
                            val onUse = use as T6.a_2
                            composer.q(false)
                            S.D0.r(onUse, null, !(loading.value as Boolean), null, null, null, null,
                                    SearchPanelLambdas.useButtonContent, composer, 805306368, 506)
                            // Closes the title row before the action row opens. The action row
                            // reuses rowArrangement and rowFactory but aligns with g0.b_2.y
                            // instead of g0.b_2.z.
                            app.preset.F_2.x(composer, false, true, false, false)
                            composer.a0(693286680)
                            val actionPolicy = D.e0_2.a(rowArrangement, g0.b_2.y, composer)
                            composer.a0(-1323940314)
                            val actionHash = composer.P_2
                            val actionLocals = composer.m()
                            val actionContent = z0.T_2.h(modifier)
                            composer.d0()
                            if (composer.O) {
                                composer.l(rowFactory)
                            } else {
                                composer.m0()
                            }
                            U.d_2.Y(setPolicy, composer, actionPolicy)
                            U.d_2.Y(setLocals, composer, actionLocals)
                            if (composer.O || composer.O() != actionHash) {
                                app.preset.F_2.v(actionHash, composer, actionHash, setRowHash)
                            }
                            app.preset.F_2.w(0, actionContent, U.x0_2(composer), composer, 2058660585)
                            composer.Z(-1560263314)
                            val launchEntryChanged = composer.h(callback) or composer.h(searchModel) or
                                    composer.h(entry)
                            val hintLauncher = hint as e.i_2
                            val launchChanged = launchEntryChanged or composer.h(hintLauncher)
                            var launch = composer.O()
                            // This PanelAction takes the hint launcher, the entry and onConfirm,
                            // an argument list unlike the search handler's. It is rebuilt when
                            // callback, searchModel, entry or hintLauncher changes.
                            if (launchChanged || launch === emptySlot) {
                                launch = PanelAction(hintLauncher, entry, onConfirm, callback, loading, searchModel,
                                        results, selection)
                                composer.j0(launch)
                            }
                            val onLaunch = launch as T6.a_2
                            composer.q(false)
                            S.D0.r(onLaunch, null, !(loading.value as Boolean), null, null, null, null,
                                    SearchPanelLambdas.launchButtonContent, composer, 805306368, 506)
                            composer.Z(-1560256832)
                            val commandChanged = composer.h(callback) or composer.h(searchModel) or
                                    composer.h(entry)
                            var command = composer.O()
                            if (commandChanged || command === emptySlot) {
                                // Rebuilt only when callback, searchModel or entry changes.
                                // context is neither checked nor passed here.
                                command = EntryCommand(searchModel, entry, callback, loading, results, selection, 3)
                                composer.j0(command)
                            }
                            val onCommand = command as T6.a_2
                            composer.q(false)
                            S.D0.r(onCommand, null, !(loading.value as Boolean), null, null, null, null,
                                    SearchPanelLambdas.commandButtonContent, composer, 805306368, 506)
                            // Closes the action row before the loop moves to the next entry.
                            app.preset.F_2.x(composer, false, true, false, false)
                        }
                        // Same object as loading, typed as U.R0_2, and read for the close button's
                        // enabled flag.
                        val loadingState: U.R0_2 = loading
                        composer.q(false)
                        composer.Z(-1698570419)
                        val dismissChanged = composer.h(onDismiss)
                        var close = composer.O()
                        // Depends only on onDismiss. LauncherAction gets 3 here, while variant 1's
                        // attach button passes 4 with the same onDismiss.
                        if (dismissChanged || close === emptySlot) {
                            close = LauncherAction(onDismiss, 3)
                            composer.j0(close)
                        }
                        val onClose = close as T6.a_2
                        composer.q(false)
                        S.D0.r(onClose, null, !(loadingState.value as Boolean), null, null, null, null,
                                SearchPanelLambdas.closeButtonContent, composer, 805306368, 506)
                    }
                    // Closes the outer column whether or not the panel was shown.
                    app.preset.F_2.x(composer, false, false, true, false)
                    composer.q(false)
                }
                return E6.s_2.a
            }
            else -> {
                val composer = o as U.o_2
                if (((o1 as Number).toInt() and 3) == 2 && composer.E()) {
                    composer.T()
                } else {
                    val modifier = g0.l.a
                    val padded = androidx.compose.foundation.layout.a_2.l(modifier, 12f)
                    composer.a0(-483455358)
                    val column = D.j_2.c
                    val start = g0.b_2.B
                    val columnPolicy = D.x_2.a(column, start, composer)
                    composer.a0(-1323940314)
                    val hash = composer.P_2
                    val locals = composer.m()
                    val factory = B0.i_2.b
                    val content = z0.T_2.h(padded)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    val setPolicy = B0.i_2.e
                    U.d_2.Y(setPolicy, composer, columnPolicy)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, composer, locals)
                    val setHash = B0.i_2.f
                    if (composer.O || composer.O() != hash) {
                        app.preset.F_2.v(hash, composer, hash, setHash)
                    }
                    app.preset.F_2.w(0, content, U.x0_2(composer), composer, 2058660585)
                    // A non-null status String is shown followed by a 4f spacer. null omits both.
                    val status = showHint.value as String?
                    composer.Z(-1261944317)
                    if (status != null) {
                        S.D3.b(status, null, (composer.k(S.y0_2.a) as S.w0_2).w, w4.p5_2.b(11), null, null, null, 0L,
                                null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058)
                        app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.g(modifier, 4f))
                    }
                    composer.q(false)
                    composer.Z(-1261934384)
                    // Chips appear only when the attachment list is non-empty. ChipAction is
                    // rebuilt when context changes and is given loading, the list itself.
                    val noAttachments = (loading.value as List<*>).isEmpty()
                    if (!noAttachments) {
                        val spacing = 6f
                        val chipArrangement = D.j_2.h(spacing)
                        val chipModifier = androidx.compose.foundation.layout.a_2.p(modifier, 0.0f, 0.0f, 0.0f,
                                spacing, 7)
                        composer.Z(-1261927334)
                        val contextChanged = composer.h(context)
                        var chips = composer.O()
                        if (contextChanged || chips === emptySlot) {
                            chips = ChipAction(loading, context)
                            composer.j0(chips)
                        }
                        val chipContent = chips as T6.c_2
                        composer.q(false)
                        app.ui.K_2.b(chipModifier, null, null, chipArrangement, null, null, false, chipContent, composer,
                                24582, 238)
                    }
                    composer.q(false)
                    val centerVertically = g0.b_2.A
                    composer.a0(693286680)
                    val rowPolicy = D.e0_2.a(D.j_2.a, centerVertically, composer)
                    composer.a0(-1323940314)
                    val rowHash = composer.P_2
                    val rowLocals = composer.m()
                    val rowContent = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setPolicy, composer, rowPolicy)
                    U.d_2.Y(setLocals, composer, rowLocals)
                    if (composer.O || composer.O() != rowHash) {
                        app.preset.F_2.v(rowHash, composer, rowHash, setHash)
                    }
                    app.preset.F_2.w(0, rowContent, U.x0_2(composer), composer, 2058660585)
                    val queryText = query.value as String?
                    composer.Z(-1687248743)
                    var change = composer.O()
                    // Built once per slot with no change checks. It binds both query and showHint,
                    // passing 8 as its last argument.
                    if (change === emptySlot) {
                        change = QueryChange(query, showHint, 8)
                        composer.j0(change)
                    }
                    val onQueryChange = change as T6.c_2
                    composer.q(false)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // Weight 1 with fill gives the field the row width left after the 8f spacer
                    // and the button column.
                    S.M1_2.a(queryText, onQueryChange, LayoutWeightElement(1.0f, true), false, false, null, null,
                            InputRowLambdas.inputPlaceholder, null, null, null, null, false, null, null, null, false, 4,
                            0, null, null, null, composer, 12582960, 113246208, 7995256)
                    app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.p(modifier, 8f))
                    composer.a0(-483455358)
                    val buttonsPolicy = D.x_2.a(column, start, composer)
                    composer.a0(-1323940314)
                    val buttonsHash = composer.P_2
                    val buttonsLocals = composer.m()
                    val buttonsContent = z0.T_2.h(modifier)
                    composer.d0()
                    if (composer.O) {
                        composer.l(factory)
                    } else {
                        composer.m0()
                    }
                    U.d_2.Y(setPolicy, composer, buttonsPolicy)
                    U.d_2.Y(setLocals, composer, buttonsLocals)
                    if (composer.O || composer.O() != buttonsHash) {
                        app.preset.F_2.v(buttonsHash, composer, buttonsHash, setHash)
                    }
                    app.preset.F_2.w(0, buttonsContent, U.x0_2(composer), composer, 2058660585)
                    composer.Z(-1782550469)
                    val dismissChanged = composer.h(onDismiss)
                    var attach = composer.O()
                    if (dismissChanged || attach === emptySlot) {
                        // Rebuilt only when onDismiss changes. It shares LauncherAction with the
                        // close button but passes 4 instead of 3.
                        attach = LauncherAction(onDismiss, 4)
                        composer.j0(attach)
                    }
                    val onAttach = attach as T6.a_2
                    // Example: with three attachments, 3 < 4 holds and attach is enabled. With
                    // four, it is disabled.
                    composer.q(false)
                    // At most four attachments can be added
                    S.D0.i(onAttach, null, (loading.value as List<*>).size < 4, null, null,
                            InputRowLambdas.attachButtonContent, composer, 196608, 26)
                    app.ui.F_2.a(composer, androidx.compose.foundation.layout.d_2.g(modifier, 4f))
                    composer.Z(-1782529250)
                    val scopeChanged = composer.h(callback) or composer.h(context)
                    val attachmentModel = model as AttachmentModel
                    val modelChanged = scopeChanged or composer.f(attachmentModel)
                    val firstText = items as String?
                    val firstChanged = modelChanged or composer.f(firstText)
                    val secondText = hint as String?
                    val secondChanged = firstChanged or composer.f(secondText)
                    val thirdText = onSelect as String?
                    val thirdChanged = secondChanged or composer.f(thirdText)
                    val fourthText = label as String?
                    val sendChanged = thirdChanged or composer.f(fourthText)
                    var send = composer.O()
                    // Rebuilt when callback, context, attachmentModel or any of the four texts
                    // changes. sendState and the other states are captured unchecked.
                    if (sendChanged || send === emptySlot) {
                        val sendState = subtitle as U.W_2
                        send = SendAction(callback, attachmentModel, firstText, secondText, thirdText, fourthText,
                                query, loading, results, showHint, context, selection, onConfirm, sendState)
                        composer.j0(send)
                    }
                    val onSend = send as T6.a_2
                    composer.q(false)
                    // Send is enabled when results is false and either the query, passed through
                    // b7.h_2.T, still has at least one character or the attachment list is
                    // non-empty. For example, an empty query plus one attachment enables it.
                    val sendEnabled = !(results.value as Boolean) &&
                            (b7.h_2.T(query.value as String?).toString().length > 0 ||
                                    !(loading.value as List<*>).isEmpty())
                    val colorScheme = S.y0_2.a
                    var containerColor = (composer.k(colorScheme) as S.w0_2).a
                    val schemeContentColor = (composer.k(colorScheme) as S.w0_2).b
                    composer.a0(-669858473)
                    // 0xc and 1 is 0, so this branch is skipped and containerColor keeps the
                    // scheme's a color.
                    if ((0xc and 1) != 0) {
                        T.j_2.a
                        containerColor = S.y0_2.e(26, composer)
                    }
                    // 0xc and 2 is also 0, so contentColor is the scheme's b color.
                    val contentColor = if ((0xc and 2) != 0) S.y0_2.b(containerColor, composer) else schemeContentColor
                    T.j_2.a
                    // Both disabled colors start from S.y0_2.e(18, composer), combined through
                    // m0.s_2.b with 0.12 for the container and 0.38 for the content.
                    val disabledContainerColor = m0.s_2.b(0.12f, S.y0_2.e(18, composer))
                    val disabledContentColor = m0.s_2.b(0.38f, S.y0_2.e(18, composer))
                    val colors = S.M0_2(containerColor, contentColor, disabledContainerColor, disabledContentColor)
                    composer.q(false)
                    // The button's inner content is SendButtonContent bound to results, the same
                    // flag that sets sendEnabled.
                    S.D0.f(onSend, null, sendEnabled, null, colors, null,
                            c0.b_2.c(1153172798, SendButtonContent(21, results), composer), composer, 1572864)
                    // These three calls close, in order, the button column, the input row and the
                    // padded outer column.
                    app.preset.F_2.x(composer, false, true, false, false)
                    app.preset.F_2.x(composer, false, true, false, false)
                    app.preset.F_2.x(composer, false, true, false, false)
                }
                return E6.s_2.a
            }
        }
    }
}
