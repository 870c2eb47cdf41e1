/*
 * Packs three UI bodies into one three-argument function object, with the constructor that was
 * used deciding which body runs. Each constructor writes its arguments into the same untyped
 * fields and sets kind; invoke then casts those fields back to the types that branch expects. Kind
 * 0 draws one HighlightMoment card and wires five click handlers. Kind 1 builds the plan card: a
 * title, a row holding a weighted title box and one of three buttons, then optional status,
 * warning and count texts. Kind 2 fills a menu column whose items depend on sign-in, ownership, a
 * show-all flag and whether extra was given.
 */
package app.ui2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.capture2.CaptureViewModel
import app.capture.StudioUiState
import app.capture.SyncStatus
import app.firstrun.CaptureAction
import app.firstrun.CaptureToolbarLayout
import app.firstrun.ContentSlots
import app.firstrun.FlagSetter
import app.highlight.EventClip
import highlight.HighlightInboxSession
import highlight.HighlightMoment
import app.ui2.HighlightScreens
import app.planui.ModelPanels
import app.planui.PlanTitles

class PlanScreenLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * Picks the branch in invoke: the view-model and layout constructor sets 2, the inbox
     * constructor 0 and the count constructor 1; invoke sends any value other than 0 and 1 to the
     * menu branch.
     */
    val kind: Int
    /**
     * This field and the handler-named fields below hold different types per kind, so their names
     * fit only some constructors: onDelete is the show-all U.W_2 for kind 2, the share callback
     * for kind 0 and hideCount for kind 1. If a constructor's assignments change, the casts in
     * that kind's branch must change with them, or invoke fails with ClassCastException.
     */
    val host: Any?
    val config: Any?
    val onAction: Any?
    val onSecondaryAction: Any?
    val os: Boolean
    val onTrailingAction: Any?
    val extra: Any?
    val onSelect: Any?
    val onDelete: Any?
    val snapshot: Any?
    val payload: Any?

    constructor(
        viewModel: CaptureViewModel,
        layout: CaptureToolbarLayout,
        spareState: U.W_2<*>,
        onAction: () -> Unit,
        onSecondaryAction: () -> Unit,
        os: Boolean,
        onTrailingAction: () -> Unit,
        extra: (() -> Unit)?,
        onSelect: () -> Unit,
        onDelete: U.W_2<*>,
        menuState: U.W_2<*>,
        payload: U.W_2<*>,
    ) {
        // Kind 2 stores menuState in snapshot, and every menu handler receives it. extra may be
        // null, and the menu then leaves out the extra item.
        kind = 2
        host = viewModel
        config = layout
        this.onAction = onAction
        this.onSecondaryAction = onSecondaryAction
        this.os = os
        this.onTrailingAction = onTrailingAction
        this.extra = extra
        this.onSelect = onSelect
        this.onDelete = onDelete
        snapshot = menuState
        this.payload = payload
    }

    constructor(
        inbox: HighlightInboxSession,
        isPast: (HighlightMoment) -> Boolean,
        os: Boolean,
        uiState: StudioUiState,
        highlightedId: String?,
        onView: (HighlightMoment) -> Unit,
        onEdit: (HighlightMoment) -> Unit,
        onHelp: (HighlightMoment) -> Unit,
        onMystery: (HighlightMoment) -> Unit,
        onDeleteMoment: (HighlightMoment) -> Unit,
        onShare: (HighlightMoment) -> Unit,
    ) {
        // Kind 0 stores the six moment callbacks in fields named for other roles: onSelect holds
        // onDeleteMoment and onDelete holds onShare. The branch casts each back to
        // (HighlightMoment) -> Unit.
        kind = 0
        host = inbox
        config = isPast
        this.os = os
        snapshot = uiState
        payload = highlightedId
        onAction = onView
        onSecondaryAction = onEdit
        onTrailingAction = onHelp
        extra = onMystery
        onSelect = onDeleteMoment
        onDelete = onShare
    }

    constructor(
        os: Boolean,
        viewModel: CaptureViewModel,
        count: Int?,
        inviteCode: String?,
        signedIn: U.W_2<*>,
        canInvite: U.W_2<*>,
        syncStatus: U.W_2<*>,
        message: U.W_2<*>,
        loading: U.W_2<*>,
        hideCount: U.W_2<*>,
        spareState: U.W_2<*>,
        secondSpareState: U.W_2<*>,
        thirdSpareState: U.W_2<*>,
        showWarning: U.W_2<*>,
    ) {
        // Kind 1 keeps the U.W_2 holders rather than their values, and invoke reads .value on each
        // call, so the card shows what they hold at that moment. count may be null, and the count
        // text is then skipped.
        kind = 1
        this.os = os
        host = viewModel
        config = count
        payload = inviteCode
        onAction = signedIn
        onSecondaryAction = canInvite
        onTrailingAction = syncStatus
        extra = message
        onSelect = loading
        onDelete = hideCount
        snapshot = showWarning
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // In both change checks, empty is compared by identity (===) with what O() returns, and a
        // match forces a new handler or helper object to be built.
        val modifierCompanion = g0.l.a
        val empty = U.k.a
        when (kind) {
            0 -> {
                val moment = p1 as HighlightMoment
                val composer = p2 as U.o_2
                val changed = (p3 as Number).toInt()
                val isPastCheck = config as (HighlightMoment) -> Boolean
                val isPast = isPastCheck(moment)
                val inbox = host as HighlightInboxSession
                // A past moment is always active. Otherwise it needs os set and a non-null
                // clipToWindow result, so a moment that is not past with os false is never active,
                // and clipToWindow is then not called.
                val isActive = isPast || (os && inbox.clipToWindow(moment) != null)
                val uiState = snapshot as StudioUiState
                val momentId = moment.id
                // hasSelection is true for any non-null selectedId, but isSelected needs an exact
                // id match: with selectedId "a", moment "b" gets isSelected false and hasSelection
                // true.
                val isSelected = uiState.selectedId == momentId
                val hasSelection = uiState.selectedId != null
                val isHighlighted = (payload as String?) == momentId

                composer.Z(231095358)
                val onView = onAction as (HighlightMoment) -> Unit
                // A new MomentCallback is built when f reports a change in onView, h reports a
                // change in moment, or O() returns the empty sentinel. Otherwise the object O()
                // returned is cast and used. The last constructor argument differs for each
                // handler in this branch, running from 0 for view to 4 for share.
                val viewChanged = composer.f(onView) or composer.h(moment)
                var viewCallback: Any? = composer.O()
                if (viewChanged || viewCallback === empty) {
                    viewCallback = MomentCallback(onView, moment, 0)
                    composer.j0(viewCallback)
                }
                val onViewClick = viewCallback as () -> Unit
                composer.q(false)

                composer.Z(231096987)
                val onEdit = onSecondaryAction as (HighlightMoment) -> Unit
                // The edit, help, delete and share handlers below follow the same rebuild rule as
                // the view handler, each keyed on its own callback and the moment.
                val editChanged = composer.f(onEdit) or composer.h(moment)
                var editCallback: Any? = composer.O()
                if (editChanged || editCallback === empty) {
                    editCallback = MomentCallback(onEdit, moment, 1)
                    composer.j0(editCallback)
                }
                val onEditClick = editCallback as () -> Unit
                composer.q(false)

                composer.Z(231098589)
                val onHelp = onTrailingAction as (HighlightMoment) -> Unit
                val helpChanged = composer.f(onHelp) or composer.h(moment)
                var helpCallback: Any? = composer.O()
                if (helpChanged || helpCallback === empty) {
                    helpCallback = MomentCallback(onHelp, moment, 2)
                    composer.j0(helpCallback)
                }
                val onHelpClick = helpCallback as () -> Unit
                composer.q(false)

                composer.Z(231101909)
                val clipPath: String?
                if (isPastCheck(moment)) {
                    val manifest = inbox.manifest
                    val clip: EventClip?
                    if (manifest == null) {
                        clip = null
                    } else {
                        composer.Z(231103536)
                        var mapper: Any? = composer.O()
                        // CollectionMapper(11) has no input in its check, so it is built only when
                        // O() returns the empty sentinel and no change to moment or inbox rebuilds
                        // it.
                        if (mapper === empty) {
                            mapper = CollectionMapper(11)
                            composer.j0(mapper)
                        }
                        val clipMapper = mapper as (Any?) -> Any?
                        composer.q(false)
                        clip = manifest.findClip(momentId, clipMapper)
                    }
                    clipPath = if (clip != null) clip.path else null
                } else {
                    clipPath = null
                }
                composer.q(false)

                composer.Z(231106268)
                val onDeleteMoment = onSelect as (HighlightMoment) -> Unit
                val deleteChanged = composer.f(onDeleteMoment) or composer.h(moment)
                var deleteCallback: Any? = composer.O()
                if (deleteChanged || deleteCallback === empty) {
                    deleteCallback = MomentCallback(onDeleteMoment, moment, 3)
                    composer.j0(deleteCallback)
                }
                val onDeleteClick = deleteCallback as () -> Unit
                composer.q(false)

                composer.Z(231107934)
                val onShare = onDelete as (HighlightMoment) -> Unit
                val shareChanged = composer.f(onShare) or composer.h(moment)
                var shareCallback: Any? = composer.O()
                if (shareChanged || shareCallback === empty) {
                    shareCallback = MomentCallback(onShare, moment, 4)
                    composer.j0(shareCallback)
                }
                val onShareClick = shareCallback as () -> Unit
                composer.q(false)

                // The mystery callback in extra goes to MomentCard unwrapped, unlike the five
                // handlers above. changed and 0xe keeps only bits 1 to 3, so 0x1F becomes 0xE.
                MomentCard(
                    moment,
                    inbox,
                    isActive,
                    isSelected,
                    hasSelection,
                    isHighlighted,
                    onViewClick,
                    onEditClick,
                    onHelpClick,
                    extra as (HighlightMoment) -> Unit,
                    clipPath,
                    onDeleteClick,
                    onShareClick,
                    composer,
                    changed and 0xe
                )
                return Unit
            }

            1 -> {
                val columnScope = p1 as D.y_2
                val card = p2 as U.o_2
                val changed = (p3 as Number).toInt()
                // The body is skipped, with only T() called, when bit 4 of changed is set, bit 0
                // is clear and E() returns true. For example 0x10 and 0x11 gives 16 and may skip,
                // while 0x11 and 0x11 gives 17 and always renders.
                if ((changed and 0x11) == 16 && card.E()) {
                    card.T()
                } else {
                    val columnModifier = z7.d_2.c(modifierCompanion, z7.d_2.b(card))
                    // The spacing argument is 4 when os is set and 10 otherwise.
                    val arrangement = D.j_2.h(if (os) 4 else 10)

                    // Column node
                    card.a0(-483455358)
                    val columnPolicy = D.x_2.a(arrangement, g0.b_2.B, card)
                    card.a0(-1323940314)
                    val columnHash = card.P_2
                    val columnLocals = card.m()
                    val nodeFactory = B0.i_2.b
                    val columnContent = z0.T_2.h(columnModifier)
                    card.d0()
                    // Each of the column, row and box nodes repeats the same steps in the same
                    // order: l(nodeFactory) when card.O is true, else m0(). Then come the measure
                    // policy and locals through U.d_2.Y, the key hash only when card.O is true or
                    // O() differs from the hash, and finally F_2.w with the node's content.
                    if (card.O) {
                        card.l(nodeFactory)
                    } else {
                        card.m0()
                    }
                    val setMeasurePolicy = B0.i_2.e
                    U.d_2.Y(setMeasurePolicy, card, columnPolicy)
                    val setLocals = B0.i_2.d
                    U.d_2.Y(setLocals, card, columnLocals)
                    val setKeyHash = B0.i_2.f
                    if (card.O || card.O() != columnHash) {
                        app.preset.F_2.v(columnHash, card, columnHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, columnContent, U.x0_2(card), card, 2058660585)

                    val title = v4.i4_2.a(2131888552, card)
                    val titleStyle = S.Y0_2.h(card).l_2
                    S.D3.b(
                        title, null, S.Y0_2.f(card).s, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        titleStyle, card, 0, 0, 65530
                    )

                    // Row node
                    val rowModifier = androidx.compose.foundation.layout.d_2.e(modifierCompanion, 1.0f)
                    val verticalAlignment = g0.b_2.z
                    card.a0(693286680)
                    val rowPolicy = D.e0_2.a(D.j_2.a, verticalAlignment, card)
                    card.a0(-1323940314)
                    val rowHash = card.P_2
                    val rowLocals = card.m()
                    val rowContent = z0.T_2.h(rowModifier)
                    card.d0()
                    if (card.O) {
                        card.l(nodeFactory)
                    } else {
                        card.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, card, rowPolicy)
                    U.d_2.Y(setLocals, card, rowLocals)
                    if (card.O || card.O() != rowHash) {
                        app.preset.F_2.v(rowHash, card, rowHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, rowContent, U.x0_2(card), card, 2058660585)

                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
                    }
                    // LayoutWeightElement(1.0f, true) gives the title box weight 1 with fill on.
                    // The guard above rejects only weights that are not above zero, and the
                    // constant 1.0 passes it.
                    val weightModifier = LayoutWeightElement(1.0f, true)

                    // Weighted box node
                    card.a0(733328855)
                    val boxPolicy = D.r_2.c(g0.b_2.g, false, card)
                    card.a0(-1323940314)
                    val boxHash = card.P_2
                    val boxLocals = card.m()
                    val boxContent = z0.T_2.h(weightModifier)
                    card.d0()
                    if (card.O) {
                        card.l(nodeFactory)
                    } else {
                        card.m0()
                    }
                    U.d_2.Y(setMeasurePolicy, card, boxPolicy)
                    U.d_2.Y(setLocals, card, boxLocals)
                    if (card.O || card.O() != boxHash) {
                        app.preset.F_2.v(boxHash, card, boxHash, setKeyHash)
                    }
                    app.preset.F_2.w(0, boxContent, U.x0_2(card), card, 2058660585)
                    val viewModel = host as CaptureViewModel
                    PlanTitles.title(48, viewModel, card, true)
                    app.preset.F_2.x(card, false, true, false, false)

                    // Exactly one button is emitted: sign-in when signedIn is false, invite when
                    // signed in and canInvite is true, and sync in every other case. canInvite is
                    // read only after signedIn is true.
                    val signedIn = (onAction as U.W_2<*>).value as Boolean
                    val syncState: U.R0_2<*> = onTrailingAction as U.W_2<*>
                    if (!signedIn) {
                        card.Z(1899350823)
                        card.Z(1899351422)
                        val viewModelChanged = card.h(viewModel)
                        var signIn: Any? = card.O()
                        if (viewModelChanged || signIn === empty) {
                            // This is a bound reference to CaptureViewModel.requestPlanPageSignIn
                            // with no arguments. It is rebuilt only when h reports a new viewModel
                            // or O() returns empty, and it is cast to () -> Unit for the button.
                            signIn = BoundFunctionReference(
                                0, viewModel, CaptureViewModel::class.java, "requestPlanPageSignIn",
                                "requestPlanPageSignIn()V", 0, 20
                            )
                            card.j0(signIn)
                        }
                        val signInReference = signIn as kotlin.reflect.KFunction<*>
                        card.q(false)
                        S.D0.r(
                            signInReference as () -> Unit, null, false, null, null, null, null,
                            ContentSlots.signInLabel, card, 805306368, 510
                        )
                        card.q(false)
                    } else if ((onSecondaryAction as U.W_2<*>).value as Boolean) {
                        card.Z(1899358860)
                        card.Z(1899359372)
                        val viewModelChanged = card.h(viewModel)
                        val inviteCode = payload as String?
                        val inviteChanged = viewModelChanged or card.f(inviteCode)
                        var invite: Any? = card.O()
                        if (inviteChanged || invite === empty) {
                            invite = CaptureStringAction(viewModel, inviteCode, 5)
                            card.j0(invite)
                        }
                        val onInvite = invite as () -> Unit
                        card.q(false)
                        S.D0.r(
                            onInvite, C0.O.y(modifierCompanion, "plans_invite_entry"), false, null, null, null, null,
                            ContentSlots.inviteLabel, card, 805306416, 508
                        )
                        card.q(false)
                    } else {
                        card.Z(1899366496)
                        card.Z(1899366958)
                        val viewModelChanged = card.h(viewModel)
                        var sync: Any? = card.O()
                        if (viewModelChanged || sync === empty) {
                            sync = CaptureAction(viewModel, 12)
                            card.j0(sync)
                        }
                        val onSync = sync as () -> Unit
                        card.q(false)
                        // The third argument is true unless the status is SYNCING. The sign-in and
                        // invite buttons always pass false there.
                        S.D0.r(
                            onSync, null, (syncState.value as SyncStatus) != SyncStatus.SYNCING, null, null, null,
                            null, ContentSlots.syncLabel, card, 805306368, 506
                        )
                        card.q(false)
                    }
                    app.preset.F_2.x(card, false, true, false, false)

                    // The flag is true only when message is null and loading is false. A non-null
                    // message gives false whatever loading holds.
                    HighlightScreens.sectionLabel(
                        0, viewModel, card,
                        ((extra as U.W_2<*>).value as String?) == null && !((onSelect as U.W_2<*>).value as Boolean)
                    )
                    card.Z(238311397)
                    val subtitle = v4.i4_2.a(2131888628, card)
                    val subtitleStyle = S.Y0_2.h(card).l_2
                    S.D3.b(
                        subtitle, null, S.Y0_2.f(card).s, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        subtitleStyle, card, 0, 0, 65530
                    )
                    card.q(false)
                    card.Z(238320713)
                    card.q(false)
                    card.Z(238375786)
                    card.q(false)
                    card.Z(238384103)
                    // Status text appears for any status except IDLE. Ordinal 1 selects
                    // 2131889392, ordinal 2 selects 2131889390, and any other ordinal selects
                    // 2131889388, so ordinal 3 gives 2131889388.
                    if ((syncState.value as SyncStatus) != SyncStatus.IDLE) {
                        val ordinal = (syncState.value as SyncStatus).ordinal
                        S.D3.b(
                            v4.i4_2.a(if (ordinal != 1) (if (ordinal != 2) 2131889388 else 2131889390) else 2131889392, card),
                            null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                            S.Y0_2.h(card).l_2, card, 0, 0, 65534
                        )
                    }
                    card.q(false)
                    card.Z(238399949)
                    // The warning text is drawn only while showWarning holds true.
                    if ((snapshot as U.W_2<*>).value as Boolean) {
                        S.D3.b(
                            v4.i4_2.a(2131889165, card), null, S.Y0_2.f(card).w, 0L, null, null, null, 0L, null,
                            null, 0L, 0, false, 0, 0, null, S.Y0_2.h(card).l_2, card, 0, 0, 65530
                        )
                    }
                    card.q(false)
                    card.Z(238406216)
                    // The count text needs hideCount false and a non-null count. The count is
                    // passed to the format as its decimal string, so 7 becomes "7", and a null
                    // count shows nothing even when hideCount is false.
                    if (!((onDelete as U.W_2<*>).value as Boolean)) {
                        val count = config as Int?
                        if (count != null) {
                            val countText = v4.i4_2.b(2131888624, arrayOf<Any>(count.toString()), card)
                            val countStyle = S.Y0_2.h(card).k
                            val fontWeight = O0.t.v
                            S.D3.b(
                                countText, null, S.Y0_2.f(card).a, 0L, null, fontWeight, null, 0L, null, null, 0L, 0,
                                false, 0, 0, null, countStyle, card, 196608, 0, 65498
                            )
                        }
                    }
                    app.preset.F_2.x(card, false, false, true, false)
                    card.q(false)
                }
                return Unit
            }

            else -> {
                val menuScope = p1 as D.y_2
                val column = p2 as U.o_2
                val changed = (p3 as Number).toInt()
                // Uses the same skip rule as the card branch: bit 4 set, bit 0 clear and E() true
                // means only T() runs.
                if ((changed and 0x11) == 16 && column.E()) {
                    column.T()
                } else {
                    column.Z(-2072139518)
                    val showAll: U.R0_2<*> = onDelete as U.W_2<*>
                    val showAllValue = showAll.value as Boolean
                    val layout = config as CaptureToolbarLayout
                    val menuState = snapshot as U.W_2<*>
                    val viewModel = host as CaptureViewModel
                    val isOwner = layout.isOwner
                    val isSignedIn = layout.isSignedIn
                    // restricted is false only for a signed-in owner; for example, an owner who is
                    // not signed in is still restricted. dismissMenu is a FlagSetter over
                    // menuState with no input in its check, so it is built only when O() returns
                    // empty.
                    if (showAllValue) {
                        val restricted: Boolean
                        if (isSignedIn && isOwner) {
                            restricted = false
                        } else {
                            restricted = true
                        }
                        column.Z(-2072130958)
                        var avatarModifier: Any? = column.O()
                        if (avatarModifier === empty) {
                            avatarModifier = FlagSetter(12, menuState)
                            column.j0(avatarModifier)
                        }
                        val dismissMenu = avatarModifier as () -> Unit
                        column.q(false)
                        ModelPanels.menuRow(viewModel, restricted, dismissMenu, column, 384)
                        S.D0.h(null, 0.0f, 0L, column, 0, 7)
                    }
                    column.q(false)
                    column.Z(-2072127691)
                    column.q(false)
                    column.Z(-2072114411)
                    // The three owner items need both isSignedIn and isOwner. The trailing item
                    // needs only isSignedIn, so a signed-in non-owner sees just the trailing item
                    // from this block.
                    if (isSignedIn) {
                        column.Z(-2072113191)
                        if (isOwner) {
                            val arrowModifier = ContentSlots.actionItemText
                            column.Z(-2072106242)
                            val action = onAction as () -> Unit
                            val rotation = column.f(action)
                            var microphoneToggleModifier: Any? = column.O()
                            if (rotation || microphoneToggleModifier === empty) {
                                // Each plain action item wraps its action and menuState in an
                                // OnClickAction. The indices run from 5 to 9 across the action,
                                // secondary, trailing, extra and select items, and each is rebuilt
                                // when f reports that its action changed.
                                microphoneToggleModifier = OnClickAction(action, menuState, 5)
                                column.j0(microphoneToggleModifier)
                            }
                            val onActionClick = microphoneToggleModifier as () -> Unit
                            column.q(false)
                            S.D0.e(
                                arrowModifier, onActionClick, null, ContentSlots.actionItemIcon, null, false, null,
                                null, null, column, 3078, 500
                            )

                            val saveToGalleryModifier = ContentSlots.secondaryItemText
                            column.Z(-2072097985)
                            val secondaryAction = onSecondaryAction as () -> Unit
                            val playModifier = column.f(secondaryAction)
                            var stopModifier: Any? = column.O()
                            if (playModifier || stopModifier === empty) {
                                stopModifier = OnClickAction(secondaryAction, menuState, 6)
                                column.j0(stopModifier)
                            }
                            val onSecondaryClick = stopModifier as () -> Unit
                            column.q(false)
                            S.D0.e(
                                saveToGalleryModifier, onSecondaryClick, null, ContentSlots.secondaryItemIcon, null,
                                false, null, null, null, column, 3078, 500
                            )

                            val accessModifier = ContentSlots.viewModelItemText
                            column.Z(-2072089716)
                            val movieFragmentWrapper = column.h(viewModel)
                            var audioToggleModifier: Any? = column.O()
                            if (movieFragmentWrapper || audioToggleModifier === empty) {
                                // This handler is keyed on viewModel only and passes index 23. The
                                // classic item further down uses the same class with index 24.
                                audioToggleModifier = SettingsToggleAction(viewModel, menuState, 23)
                                column.j0(audioToggleModifier)
                            }
                            val onViewModelClick = audioToggleModifier as () -> Unit
                            column.q(false)
                            S.D0.e(
                                accessModifier, onViewModelClick, null, ContentSlots.viewModelItemIcon, null, false,
                                null, null, null, column, 3078, 500
                            )
                        }
                        column.q(false)
                        // The badge argument is non-null only when os is set, so without os the
                        // trailing item gets null there.
                        val trailingBadge = if (os) ContentSlots.trailingBadge else null
                        val selectedIcon = ContentSlots.trailingItemText
                        column.Z(-2072077664)
                        val trailingAction = onTrailingAction as () -> Unit
                        val fontSelector = column.f(trailingAction)
                        var currentFont: Any? = column.O()
                        if (fontSelector || currentFont === empty) {
                            currentFont = OnClickAction(trailingAction, menuState, 7)
                            column.j0(currentFont)
                        }
                        val onTrailingClick = currentFont as () -> Unit
                        column.q(false)
                        S.D0.e(
                            selectedIcon, onTrailingClick, null, ContentSlots.trailingItemIcon, trailingBadge, false,
                            null, null, null, column, 3078, 484
                        )
                    }
                    column.q(false)
                    column.Z(-2072075306)
                    // extra is nullable only in this branch's cast. A null extra leaves out the
                    // item and its handler.
                    val extraAction = extra as (() -> Unit)?
                    if (extraAction != null) {
                        val imageModifier = ContentSlots.extraItemText
                        column.Z(-2072068146)
                        val quickCutModifier = column.f(extraAction)
                        var exportModifier: Any? = column.O()
                        if (quickCutModifier || exportModifier === empty) {
                            exportModifier = OnClickAction(extraAction, menuState, 8)
                            column.j0(exportModifier)
                        }
                        val onExtraClick = exportModifier as () -> Unit
                        column.q(false)
                        S.D0.e(
                            imageModifier, onExtraClick, null, ContentSlots.extraItemIcon, null, false, null, null,
                            null, column, 3078, 500
                        )
                    }
                    column.q(false)

                    val zoomInModifier = ContentSlots.toggleItemText
                    column.Z(-2072059614)
                    var panOverscrollModifier: Any? = column.O()
                    if (panOverscrollModifier === empty) {
                        // ReceiversCallback captures menuState and the payload holder. Because its
                        // check has no inputs, it is built once on the empty sentinel, and
                        // swapping in another payload holder does not rebuild it.
                        panOverscrollModifier = ReceiversCallback(menuState, payload as U.W_2<*>, 13)
                        column.j0(panOverscrollModifier)
                    }
                    val onToggleClick = panOverscrollModifier as () -> Unit
                    column.q(false)
                    S.D0.e(
                        zoomInModifier, onToggleClick, null, ContentSlots.toggleItemIcon, null, false, null, null,
                        null, column, 3126, 500
                    )

                    val avatarMaskModifier = ContentSlots.selectItemText
                    column.Z(-2072051896)
                    val selectAction = onSelect as () -> Unit
                    val composable = column.f(selectAction)
                    var saveModifier: Any? = column.O()
                    if (composable || saveModifier === empty) {
                        saveModifier = OnClickAction(selectAction, menuState, 9)
                        column.j0(saveModifier)
                    }
                    val onSelectClick = saveModifier as () -> Unit
                    column.q(false)
                    S.D0.e(
                        avatarMaskModifier, onSelectClick, null, ContentSlots.selectItemIcon, null, false, null, null,
                        null, column, 3078, 500
                    )

                    // showAll.value is read again here instead of reusing showAllValue. The S.D0.h
                    // call and the classic item, whose tag string is passed through C0.O.y, follow
                    // the flag's current value in the same way as the menuRow block above.
                    if (showAll.value as Boolean) {
                        S.D0.h(null, 0.0f, 0L, column, 0, 7)
                        val tagModifier = C0.O.y(modifierCompanion, "simple_more_classic")
                        val m3PlaceholderModifier = ContentSlots.classicItemText
                        column.Z(-2072038796)
                        val componentWrapper = column.h(viewModel)
                        var fpsModifier: Any? = column.O()
                        if (componentWrapper || fpsModifier === empty) {
                            fpsModifier = SettingsToggleAction(viewModel, menuState, 24)
                            column.j0(fpsModifier)
                        }
                        val onClassicClick = fpsModifier as () -> Unit
                        column.q(false)
                        S.D0.e(
                            m3PlaceholderModifier, onClassicClick, tagModifier, ContentSlots.classicItemIcon, null,
                            false, null, null, null, column, 3462, 496
                        )
                    }
                }
                return Unit
            }
        }
    }
}
