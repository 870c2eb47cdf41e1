/*
 * Builds the Compose editing UI around a CaptureViewModel: a bottom sheet of image adjustments and
 * a full-screen LUT library. EditSheet routes FilterType.LUT to LutLibraryScreenPanel and wraps
 * AdjustmentsPanel for every other sheet; that panel stacks the trial banner from DateSelector,
 * FilterPresetRow and three AdjustmentSlider rows whose changes go straight to the view model.
 * LutLibraryScreen reads LutManager, library and access state, filters LutCatalog items by
 * category and favorites, and renders each one through LutItemRow with a badge from resolveBadge.
 * Favorites live either in a shared library, reached through the view model, or in the lut_library
 * preferences, and toggleFavorite picks between them. Preview images load from assets off the main
 * thread in rememberLutImage, and parseColors paints a gradient behind them until they arrive.
 */
@file:JvmName("FilterPanelKt")

package app.ui2

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.CenterFocusStrong
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.capture2.CaptureViewModel
import app.components.AutoSizeText
import app.components.TrialBanner
import app.entitlement2.CommercialAccess
import app.entitlement2.Feature
import app.entitlement2.LutBadge
import app.library.LibraryState
import app.lut.LutManager
import app.lut.LutUiState
import app.lut.PortraitShaders
import app.lut2.ItemInfo
import app.lut2.LutCatalog
import app.theme.AccentColor
import app.trial.TrialManager
import com.brariria.capturestudio.capture.FilterPreset
import com.brariria.capturestudio.capture.ImageAdjustment
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/* ---------------------------------------------------------
 * Filter panel UI (LUT + Adjustments) with premium lock
 * --------------------------------------------------------- */

@JvmField
val sortOrder = listOf(0, 3, 2, 1)

/**
 * EditSheet — shows the LUT library for [FilterType.LUT]; every other
 * sheet shows the [AdjustmentsPanel] in a bottom sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditSheet(viewModel: CaptureViewModel, activeSheet: FilterType?, onDismiss: () -> Unit) {
    // The LUT library takes over the whole screen instead of a bottom sheet, and the early return
    // means none of the sheet state below is created for it.
    if (activeSheet == FilterType.LUT) {
        LutLibraryScreenPanel(viewModel, onDismiss)
        return
    }
    // skipPartiallyExpanded makes the sheet open straight to its full height instead of stopping
    // halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val adjustment = viewModel.getImageAdjustment()
    val accessState = viewModel.commercialAccess.collectAsState()
    // Access is collected as state, so a change to BASIC_ADJUSTMENT while the sheet is open
    // recomposes it with the new alpha.
    val canAdjust = accessState.value.has(Feature.BASIC_ADJUSTMENT)
    val isProcessing = viewModel.isProcessing.collectAsState().value
    // Locked adjustments are shown dimmed
    val contentAlpha = if (canAdjust) 1.0f else 0.5f
    // Everything inside the sheet takes its colors from this local dark scheme instead of the
    // surrounding app theme.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = AccentColor,
            onPrimary = Color.Black,
            surface = Color(0xFF1C1C1E),
            onSurface = Color.White
        )
    ) {
        // A swipe down or a tap outside the sheet reaches onDismiss.
        ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
            if (isProcessing) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            // Alpha only dims the panel, leaving the progress bar above it at full strength; it
            // does not block touches, so locked controls rely on the enabled flags inside
            // AdjustmentsPanel.
            Box(Modifier.alpha(contentAlpha)) {
                AdjustmentsPanel(viewModel, onDismiss)
            }
        }
    }
}

/**
 * Shows one chip per listed preset, selected when it equals capture.preset. A tap hands the preset
 * to viewModel.applyFilterPreset, so the highlighted chip only moves when the caller passes in an
 * adjustment with the new preset. The list is rebuilt on each composition, and enabled turns all
 * chips on or off together.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilterPresetRow(capture: ImageAdjustment, viewModel: CaptureViewModel, enabled: Boolean) {
    val presets = listOf(
        PresetOption(FilterPreset.STANDARD, Icons.Outlined.Circle, Color.Gray),
        PresetOption(FilterPreset.VIVID, Icons.Filled.AutoAwesome, AccentColor),
        PresetOption(FilterPreset.SHARP, Icons.Filled.CenterFocusStrong, Color(0xFF007AFF)),
        PresetOption(FilterPreset.EYE_CARE, Icons.Filled.DarkMode, Color(0xFF5856D6)),
        PresetOption(FilterPreset.HIGH_CONTRAST, Icons.Filled.Contrast, Color.White),
        PresetOption(FilterPreset.COLOR_BLIND_ASSIST, Icons.Filled.Visibility, Color(0xFF34C759))
    )
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The chip label is the enum constant name, not a string resource.
        items(presets) { option ->
            FilterChip(
                selected = capture.preset == option.preset,
                onClick = { viewModel.applyFilterPreset(option.preset) },
                label = { Text(option.preset.name) },
                enabled = enabled,
                leadingIcon = { Icon(option.icon, contentDescription = null, tint = option.color) }
            )
        }
    }
}

/**
 * Full-screen host for LutLibraryScreen with a close button and back handling; paid LUT access is
 * read here and handed down as hasPaidAccess.
 */
@Composable
fun LutLibraryScreenPanel(viewModel: CaptureViewModel, onDismiss: () -> Unit) {
    val canUsePaidLuts = viewModel.commercialAccess.collectAsState().value.has(Feature.PAID_LUT)
    val showSceneDetail = rememberSaveable { mutableStateOf(false) }
    val previewScene = viewModel.previewScene.collectAsState()
    val stateHolder = rememberSaveableStateHolder()
    // Back clears the scene detail flag first when it is set, and only otherwise dismisses the
    // panel.
    BackHandler {
        if (showSceneDetail.value) {
            showSceneDetail.value = false
        } else {
            onDismiss()
        }
    }
    BoxWithConstraints(Modifier.fillMaxSize()) {
        Surface(Modifier.fillMaxSize()) {
            // Saveable state below is keyed by the current preview scene, so each scene keeps its
            // own rememberSaveable values and switching back to a scene restores them.
            stateHolder.SaveableStateProvider(previewScene.value) {
                Column(Modifier.fillMaxSize()) {
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                    LutLibraryScreen(viewModel, true, canUsePaidLuts)
                }
            }
        }
    }
}

/**
 * Returns the current value; a read inside composition subscribes the caller to changes.
 */
fun State<Boolean>.asBoolean(): Boolean {
    return value
}

/**
 * Small 48 by 32 dp tile showing the LUT's color gradient, covered by its scene thumbnail once
 * loaded. An empty thumbnail name skips loading and leaves only the gradient. Otherwise the asset
 * name swaps its __streamer.jpg ending for the scene, e.g. scene night turns a__streamer.jpg into
 * a__night.jpg.
 */
@Composable
fun LutThumbnail(lut: ItemInfo, scene: String) {
    val thumbnail = lut.thumbnail
    val image = if (thumbnail.length == 0) null else rememberLutImage(thumbnail.replace("__streamer.jpg", "__$scene.jpg"))
    Box(
        Modifier
            .size(48.dp, 32.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(parseColors(lut.colors))
    ) {
        if (image != null) {
            Image(image, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
    }
}

/**
 * Main LUT browser, emitted as children of the caller's Column: a review banner for shared
 * libraries, a header with clear, intensity and overflow menu buttons, category chips, an optional
 * intensity slider, and a weighted grid of LutItemRow cells, with dialogs opened by local flags.
 * Selection and intensity go through LutManager and the view model, and favorites come from the
 * shared library or local preferences.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.LutLibraryScreen(
    viewModel: CaptureViewModel,
    isSheet: Boolean,
    hasPaidAccess: Boolean,
    onClick: () -> Unit = {},
    listMode: Boolean = false
) {
    val accessState = viewModel.commercialAccess.collectAsState()
    val streamState = viewModel.streamer.state.collectAsState()
    val context = LocalContext.current
    val lutState = LutManager.state.collectAsState()
    // The key is compared with item.category, except all, favorites and portrait, which the filter
    // below treats specially.
    val selectedCategory = rememberSaveable { mutableStateOf("all") }
    val showStatusDialog = rememberSaveable { mutableStateOf(false) }
    val extraDialogVisible = remember { mutableStateOf(false) }
    val selectedLutId = rememberSaveable { mutableStateOf<String?>(null) }
    // Picks which scene assets the previews load; the start value streamer leaves thumbnail names
    // unchanged, since they already end in __streamer.jpg.
    val previewScene = rememberSaveable { mutableStateOf("streamer") }
    val confirmVisible = remember { mutableStateOf(false) }
    // The preferences object is kept for the life of this composition; toggleFavorite writes back
    // to the same file and favorite_ids key.
    val prefs = remember { context.getSharedPreferences("lut_library", Context.MODE_PRIVATE) }
    // Stored favorites are read only on first composition; afterwards the in-memory state is the
    // source and toggleFavorite keeps prefs in step. toSet takes a separate copy of the stored
    // set.
    val localFavorites = remember {
        val stored = prefs.getStringSet("favorite_ids", emptySet())
        mutableStateOf((stored ?: emptySet()).toSet())
    }
    val libraryState = viewModel.libraryState.collectAsState()
    // A shared library keeps its own favorites; otherwise the locally stored ones apply
    val favoriteIds: Set<String> = if (libraryState.readLibraryState().isShared) {
        libraryState.readLibraryState().favoriteIds
    } else {
        localFavorites.value
    }
    // Both flags are keyed on the active collection, so switching collections resets them to
    // closed.
    val showSyncDialog = remember(libraryState.readLibraryState().activeCollection) { mutableStateOf(false) }
    val pendingImports = remember(libraryState.readLibraryState().activeCollection) { mutableStateOf<List<String>?>(null) }

    // Shown only for a shared library with an error, with pending changes, or with status pending
    // while local favorites exist; && binds tighter than ||, so the pending status check also
    // needs non-empty local favorites.
    if (libraryState.readLibraryState().isShared && (libraryState.readLibraryState().error != null ||
            libraryState.readLibraryState().pendingChanges.isNotEmpty() ||
            libraryState.readLibraryState().status == "pending" && localFavorites.value.isNotEmpty())
    ) {
        Surface(shape = RoundedCornerShape(8.dp)) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(libraryState.readLibraryState().status, Modifier.weight(1f))
                // Pending changes take priority and open the changes dialog with a snapshot of the
                // list; without them the button offers to sync local favorites instead.
                TextButton(onClick = {
                    if (libraryState.readLibraryState().pendingChanges.isNotEmpty()) {
                        pendingImports.value = libraryState.readLibraryState().pendingChanges.toList()
                    } else {
                        showSyncDialog.value = true
                    }
                }) {
                    Text("Review")
                }
            }
        }
    }

    // Needs both the flag and an active collection, so the dialog stops showing if the collection
    // goes away.
    if (showSyncDialog.value && libraryState.readLibraryState().activeCollection != null) {
        val collection = libraryState.readLibraryState().activeCollection!!
        // The local ids are copied when the dialog composes, and that copy is what the OK button
        // imports.
        val localIds = localFavorites.value.toSet()
        AlertDialog(
            onDismissRequest = { showSyncDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showSyncDialog.value = false
                    viewModel.importFavorites(collection, localIds)
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = {
                    showSyncDialog.value = false
                    viewModel.dismissFavoriteImport(collection)
                }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text("Sync favorites") },
            text = { Text("Add your local favorites to this library?") }
        )
    }

    // pending is the list captured when Review was tapped, so later library updates do not change
    // what OK applies or Cancel discards.
    if (pendingImports.value != null && libraryState.readLibraryState().activeCollection != null) {
        val collection = libraryState.readLibraryState().activeCollection!!
        val pending = pendingImports.value!!
        AlertDialog(
            onDismissRequest = { pendingImports.value = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.applyLibraryChanges(collection, pending)
                    pendingImports.value = null
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = {
                    viewModel.discardLibraryChanges(collection, pending)
                    pendingImports.value = null
                }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text("Library changes") },
            text = { Text("Apply the pending changes?") }
        )
    }

    // Each category pairs its filter key with the string resource id used as its chip label.
    val categories = listOf(
        "all" to 2131888197,
        "game" to 2131888201,
        "creative" to 2131888198,
        "live_commerce" to 2131888202,
        "ecommerce" to 2131888199,
        "portrait" to 2131886354,
        "favorites" to 2131888200
    )
    // The LUT that was active when the screen opened is sorted first
    val initialLutId = remember { lutState.readLutState().selectedId }
    // Recomputed only when the category or the favorite set changes. A LUT passes when the
    // category is all, when favorites is chosen and it is a favorite, when its own category
    // matches, or when portrait is chosen and PortraitShaders gives it a positive strength. The
    // sort is stable, so with initialLutId b the list a, b, c becomes b, a, c.
    val visibleLuts = remember(selectedCategory.value, favoriteIds) {
        LutCatalog.items.filter { item ->
            selectedCategory.value == "all" ||
                selectedCategory.value == "favorites" && favoriteIds.contains(item.id) ||
                item.category == selectedCategory.value ||
                selectedCategory.value == "portrait" && PortraitShaders.strengthFor(item.id) > 0.0f
        }.sortedWith(compareByDescending { it.id == initialLutId })
    }
    val showIntensity = rememberSaveable { mutableStateOf(false) }
    val menuExpanded = rememberSaveable { mutableStateOf(false) }
    val showDetailsDialog = rememberSaveable { mutableStateOf(false) }
    val showAboutDialog = rememberSaveable { mutableStateOf(false) }

    // Closes the intensity slider whenever no LUT is active, so it never stays open with nothing
    // to adjust; the check reruns when the selection or active flag changes.
    LaunchedEffect(lutState.readLutState().selectedId, lutState.readLutState().hasActiveLut) {
        if (!lutState.readLutState().hasActiveLut) {
            showIntensity.value = false
        }
    }
    // The picked Uri, which is null when the picker is cancelled, goes to viewModel.importLut.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        viewModel.importLut(context, uri)
    }
    // Loads LutManager once each time this screen enters composition; progress shows through
    // isLoading below.
    LaunchedEffect(Unit) {
        LutManager.load(context)
    }

    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // With no active LUT the title falls back to a string resource.
            Text(
                text = if (lutState.readLutState().hasActiveLut) lutState.readLutState().activeName else stringResource(2131888345),
                color = MaterialTheme.colorScheme.onBackground,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            )
        }
        // Clearing is disabled while the stream is live as well as when no LUT is active.
        IconButton(
            onClick = { LutManager.clearSelection() },
            enabled = lutState.readLutState().hasActiveLut && !streamState.value.isLive
        ) {
            Icon(Icons.Filled.Close, contentDescription = null)
        }
        // The slider toggle is usable only with an active LUT, matching the effect above that
        // closes it.
        IconButton(
            onClick = { showIntensity.value = !showIntensity.value },
            enabled = lutState.readLutState().hasActiveLut
        ) {
            Icon(Icons.Filled.Tune, contentDescription = null)
        }
        Box {
            IconButton(onClick = { menuExpanded.value = true }) {
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
            DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                DropdownMenuItem(text = { Text("Import LUT") }, onClick = {
                    menuExpanded.value = false
                    importLauncher.launch("*/*")
                })
                DropdownMenuItem(text = { Text("Details") }, onClick = {
                    menuExpanded.value = false
                    showDetailsDialog.value = true
                })
                DropdownMenuItem(text = { Text("About") }, onClick = {
                    menuExpanded.value = false
                    showAboutDialog.value = true
                })
                DropdownMenuItem(text = { Text("Status") }, onClick = {
                    menuExpanded.value = false
                    showStatusDialog.value = true
                })
            }
        }
    }

    // One progress bar covers both importing and loading.
    if (lutState.readLutState().isImporting || lutState.readLutState().isLoading) {
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }
    // Only these two message resources are shown inline; any other messageRes is not displayed
    // here.
    if (lutState.readLutState().messageRes == 2131888372 || lutState.readLutState().messageRes == 2131888371) {
        Text(
            text = stringResource(lutState.readLutState().messageRes),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )
    }

    LazyRow(
        modifier = Modifier.fillMaxWidth().height(48.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Tapping a chip changes the key visibleLuts is remembered on, which refilters the grid.
        items(categories) { (key, labelRes) ->
            FilterChip(
                selected = selectedCategory.value == key,
                onClick = { selectedCategory.value = key },
                label = { Text(stringResource(labelRes)) }
            )
        }
    }

    // The label rounds intensity to a percentage, e.g. 0.456 shows as 46%, and each slider step
    // writes straight to LutManager.
    if (showIntensity.value) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "${(lutState.readLutState().intensity * 100).roundToInt()}%",
                style = MaterialTheme.typography.labelMedium
            )
            Slider(
                value = lutState.readLutState().intensity,
                onValueChange = LutManager::setIntensity,
                modifier = Modifier.weight(1f),
                valueRange = 0.0f..1.0f
            )
        }
    }

    // listMode forces one column; otherwise as many columns of at least 136 dp as fit are used.
    // The weight gives the grid the space left in the caller's Column, where it scrolls on its
    // own.
    LazyVerticalGrid(
        columns = if (listMode) GridCells.Fixed(1) else GridCells.Adaptive(136.dp),
        modifier = Modifier.weight(1f).fillMaxWidth(),
        contentPadding = PaddingValues(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are keyed by LUT id so cells keep their state across refiltering and reordering; a
        // lazy grid throws on duplicate keys, so catalog ids need to be unique. A cell tap records
        // the id for the Details dialog before applying the LUT.
        items(visibleLuts, key = { it.id }) { item ->
            LutItemRow(
                lut = item,
                scene = previewScene.value,
                isSelected = item.id == lutState.readLutState().selectedId,
                isFavorite = favoriteIds.contains(item.id),
                badge = accessState.resolveBadge(item),
                onFavoriteClick = { toggleFavorite(prefs, libraryState, viewModel, localFavorites, item.id) },
                onClick = {
                    selectedLutId.value = item.id
                    viewModel.applyLut(context, item)
                }
            )
        }
    }

    // The status dialog shows only the active LUT name.
    if (showStatusDialog.value) {
        AlertDialog(
            onDismissRequest = { showStatusDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showStatusDialog.value = false }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text("Status") },
            text = { Text(lutState.readLutState().activeName) }
        )
    }

    if (showDetailsDialog.value) {
        // Lookup order is the last clicked LUT, then the active one, then the first visible one.
        // With no LUT found, the dialog shows no card.
        val lut = LutCatalog.items.firstOrNull { it.id == selectedLutId.value }
            ?: LutCatalog.items.firstOrNull { it.id == lutState.readLutState().selectedId }
            ?: visibleLuts.firstOrNull()
        // lut is resolved while the dialog composes, so the card follows selection changes made
        // while it is open.
        AlertDialog(
            onDismissRequest = { showDetailsDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showDetailsDialog.value = false }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text("Details") },
            text = { if (lut != null) LutCard(lut, previewScene.value, Modifier.fillMaxWidth().aspectRatio(16f / 9f)) }
        )
    }

    // The About dialog hosts the trial banner, with an empty onClick after the trial starts.
    if (showAboutDialog.value) {
        AlertDialog(
            onDismissRequest = { showAboutDialog.value = false },
            confirmButton = {
                TextButton(onClick = { showAboutDialog.value = false }) {
                    Text(stringResource(android.R.string.ok))
                }
            },
            title = { Text("About") },
            text = { DateSelector(viewModel) {} }
        )
    }
}

/**
 * Plain read of the current LUT state; callers in composition are subscribed to its changes.
 */
fun State<LutUiState>.readLutState(): LutUiState {
    return value
}

/**
 * Plain read of the current library state, subscribing composable callers in the same way.
 */
fun State<LibraryState>.readLibraryState(): LibraryState {
    return value
}

/**
 * Writes the given flag into the state, which recomposes its readers.
 */
fun MutableState<Boolean>.asMutable(value: Boolean) {
    this.value = value
}

/** Before/after comparison of a LUT on a scene, split by a draggable divider. */
@Composable
fun LutCard(lut: ItemInfo, scene: String, modifier: Modifier) {
    // Scene and LUT images load independently; until each arrives the gradient background shows
    // through.
    val sceneImage = rememberLutImage("lut_scene_$scene.jpg")
    val lutImage = rememberLutImage(lut.thumbnail.replace("__streamer.jpg", "__$scene.jpg"))
    // Fraction of the card width, 0 to 1, where the LUT image begins; it resets to the middle
    // whenever the scene or LUT changes.
    val split = remember(scene, lut.id) { mutableStateOf(0.5f) }
    // Starts at 1 so a drag before the first size report still divides by a nonzero width.
    val width = remember { mutableStateOf(1) }
    Box(
        modifier
            .clip(RoundedCornerShape(14.dp))
            .onSizeChanged { width.value = it.width }
            .pointerInput(lut.id, scene, width.value) {
                detectHorizontalDragGestures { change, dragAmount ->
                    change.consume()
                    // Pixel drag is turned into a width fraction, e.g. 50 px on a 500 px card
                    // moves the split by 0.1; coerceIn keeps it within the card.
                    split.value = (split.value + dragAmount / width.value).coerceIn(0f, 1f)
                }
            }
            .background(parseColors(lut.colors))
    ) {
        if (sceneImage != null) {
            Image(sceneImage, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (lutImage != null) {
            Image(
                lutImage,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().drawWithContent {
                    // Only the part right of the split is drawn, so the left shows the plain scene
                    // and the right the LUT version, e.g. split 0.5 on a 400 px card starts the
                    // LUT image at 200 px.
                    clipRect(left = size.width * split.value) {
                        this@drawWithContent.drawContent()
                    }
                },
                contentScale = ContentScale.Crop
            )
        }
        // The bottom start label sits over the plain scene side of the split.
        Text(
            text = stringResource(2131888205),
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(10.dp)
                .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(20.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            fontWeight = FontWeight.SemiBold
        )
        // The bottom end label sits over the LUT side of the split.
        Text(
            text = stringResource(2131888207),
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(10.dp)
                .background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(20.dp))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            fontWeight = FontWeight.SemiBold
        )
        // The divider's left edge sits at the split in pixels, e.g. width 400 and split 0.25 place
        // it at x 100; the offset lambda reads the split during placement, so dragging moves it
        // without recomposing the card.
        Box(
            Modifier
                .fillMaxHeight()
                .width(3.dp)
                .offset { IntOffset((width.value * split.value).roundToInt(), 0) }
                .background(Color.White)
                .align(Alignment.TopStart)
        )
    }
}

/**
 * Grid cell for one LUT: a preview box with selection and access labels over the gradient, then
 * the localized name with a favorite star, then a two-line description. Name and description are
 * looked up as string resources after dots become underscores, e.g. a.b looks up a_b; a lookup
 * that finds nothing returns 0, and the cell falls back to lut.id for the name and an empty
 * description. The whole cell calls onClick.
 */
@Composable
fun LutItemRow(
    lut: ItemInfo,
    scene: String,
    isSelected: Boolean,
    isFavorite: Boolean,
    badge: LutBadge?,
    onFavoriteClick: () -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val nameRes = context.resources.getIdentifier(lut.name.replace('.', '_'), "string", context.packageName)
    val descriptionRes = context.resources.getIdentifier(lut.description.replace('.', '_'), "string", context.packageName)
    // Selected cells get a stronger surfaceVariant background, 0.9 alpha against 0.5.
    Column(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = if (isSelected) 0.9f else 0.5f))
            .clickable(onClick = onClick)
            .padding(7.dp)
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(68.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(parseColors(lut.colors)),
            contentAlignment = Alignment.BottomStart
        ) {
            // The preview fills the box, and the labels below are drawn over it in the top
            // corners.
            LutPreviewImage(lut.thumbnail, isSelected, scene)
            if (isSelected) {
                Text(
                    text = stringResource(2131888368),
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(5.dp)
                        .background(AccentColor, RoundedCornerShape(8.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.White,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            if (badge != null) {
                // PREMIUM gets its own color; every other badge uses the accent color.
                val badgeColor = when (badge) {
                    LutBadge.PREMIUM -> Color(0xFF9C3BDB)
                    else -> AccentColor
                }
                // The badge text is the enum constant name.
                Text(
                    text = badge.name,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .background(badgeColor, RoundedCornerShape(12.dp))
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                    color = Color.White,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (nameRes != 0) stringResource(nameRes) else lut.id,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Medium,
                maxLines = 1
            )
            // Filled star for a favorite, outline star otherwise; the star's own clickable
            // consumes its tap, so the cell's onClick does not also fire.
            Text(
                text = if (isFavorite) "\u2605" else "\u2606",
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onFavoriteClick)
                    .padding(4.dp),
                color = if (isFavorite) AccentColor else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 17.sp
            )
        }
        Text(
            text = if (descriptionRes != 0) stringResource(descriptionRes) else "",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/** Scene with the LUT applied to its right half. */
@Composable
fun LutPreviewImage(assetName: String, isSelected: Boolean, scene: String) {
    // Uses the same asset naming as LutCard, but with a fixed split at half width and no dragging.
    val sceneImage = rememberLutImage("lut_scene_$scene.jpg")
    val lutImage = rememberLutImage(assetName.replace("__streamer.jpg", "__$scene.jpg"))
    // Selected cells get an accent border drawn around the whole preview.
    Box(
        Modifier.fillMaxSize().then(
            if (isSelected) Modifier.border(3.dp, AccentColor, RoundedCornerShape(8.dp)) else Modifier
        )
    ) {
        if (sceneImage != null) {
            Image(sceneImage, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (lutImage != null) {
            Image(
                lutImage,
                contentDescription = null,
                modifier = Modifier.fillMaxSize().drawWithContent {
                    // Fixed halfway clip, e.g. on a 136 px preview the LUT image starts at 68 px.
                    clipRect(left = size.width / 2f) {
                        this@drawWithContent.drawContent()
                    }
                },
                contentScale = ContentScale.Crop
            )
        }
        // The thin line marks the fixed midpoint between plain and LUT halves.
        Box(
            Modifier
                .fillMaxHeight()
                .width(1.5.dp)
                .align(Alignment.Center)
                .background(Color.White.copy(alpha = 0.9f))
        )
    }
}

/**
 * One labeled slider row: an icon, the label at a fixed 64 dp width passed to AutoSizeText with
 * the labelLarge size and 9 sp, the slider over range, and a 28 dp caption with valueText. The row
 * holds no state: it shows value as passed in, and the caller computes valueText and handles
 * onValueChange.
 */
@Composable
fun AdjustmentSlider(
    icon: ImageVector,
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    valueText: String,
    onValueChange: (Float) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.width(8.dp))
        AutoSizeText(
            label,
            Modifier.width(64.dp),
            MaterialTheme.typography.labelLarge.fontSize,
            9.sp,
            MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            enabled = enabled,
            valueRange = range,
            colors = SliderDefaults.colors(
                thumbColor = AccentColor,
                activeTrackColor = AccentColor,
                inactiveTrackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
            )
        )
        Text(
            text = valueText,
            modifier = Modifier.width(28.dp),
            color = Color.Gray,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Trial banner showing how many trial days are left. Trial info is refreshed from the view model
 * while a trial has started and the user is not premium, and the banner's action starts the trial
 * and then runs onClick.
 */
@Composable
fun DateSelector(viewModel: CaptureViewModel, onClick: () -> Unit) {
    val isPremium = viewModel.isPremium.collectAsState()
    val trialInfo = viewModel.trialInfo.collectAsState()
    val trialStarted = TrialManager.trialStarted.collectAsState()
    val isProcessing = viewModel.isProcessing.collectAsState()
    // Keyed on both flags, so the refresh check runs on first composition and again when either
    // changes.
    LaunchedEffect(trialStarted.value, isPremium.value) {
        if (trialStarted.value && !isPremium.value) {
            viewModel.refreshTrialInfo()
        }
    }
    val info = trialInfo.value
    // Days left are only shown for an active trial of a non-premium user
    val daysLeft: Int? = if (!isPremium.value && info != null && info.isActive) {
        val days = info.daysLeft
        // Counts outside 1 to 365 hide the number, e.g. 0 or 400 give null while 7 stays 7.
        if (1 > days || days >= 366) null else days
    } else {
        null
    }
    // startTrial runs before onClick, so in AdjustmentsPanel the sheet is dismissed right after
    // the trial request.
    TrialBanner(null, daysLeft, {
        viewModel.startTrial()
        onClick()
    }, isProcessing.value)
}

/**
 * Scrolling column of adjustment controls shown in EditSheet's bottom sheet. Each slider shows the
 * value from getImageAdjustment on this composition, and changes go straight to the matching
 * viewModel adjust method. Presets are gated by FILTER_PRESETS and sliders by BASIC_ADJUSTMENT,
 * separately.
 */
@Composable
fun AdjustmentsPanel(viewModel: CaptureViewModel, onDismiss: () -> Unit) {
    val accessState = viewModel.commercialAccess.collectAsState()
    val canAdjust = accessState.value.has(Feature.BASIC_ADJUSTMENT)
    val adjustment = viewModel.getImageAdjustment()
    Column(
        Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The trial banner and its divider appear only while TrialManager reports a trial as
        // available.
        if (TrialManager.isAvailable()) {
            DateSelector(viewModel, onDismiss)
            HorizontalDivider(color = Color.White.copy(alpha = 0.1f))
        }
        Text(
            text = stringResource(2131886283),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
        FilterPresetRow(adjustment, viewModel, accessState.value.has(Feature.FILTER_PRESETS))
        // Brightness in -0.5 to 0.5 is shifted to 0 to 100 for the caption, e.g. 0.1 shows 60;
        // toInt truncates toward zero.
        AdjustmentSlider(
            icon = Icons.Filled.Brightness6,
            label = stringResource(2131886285),
            value = adjustment.brightness,
            range = -0.5f..0.5f,
            valueText = ((adjustment.brightness + 0.5f) * 100).toInt().toString(),
            onValueChange = viewModel::adjustBrightness,
            enabled = canAdjust
        )
        // Contrast in 0.5 to 2.0 maps to 0 to 100, e.g. 1.0 gives 0.5 divided by 1.5 times 100,
        // truncated to 33.
        AdjustmentSlider(
            icon = Icons.Filled.Contrast,
            label = stringResource(2131886287),
            value = adjustment.contrast,
            range = 0.5f..2.0f,
            valueText = ((adjustment.contrast - 0.5f) / 1.5f * 100).toInt().toString(),
            onValueChange = viewModel::adjustContrast,
            enabled = canAdjust
        )
        // Saturation in 0 to 2 times 50 gives 0 to 100, e.g. 1.0 shows 50.
        AdjustmentSlider(
            icon = Icons.Filled.Palette,
            label = stringResource(2131886291),
            value = adjustment.saturation,
            range = 0.0f..2.0f,
            valueText = (adjustment.saturation * 50).toInt().toString(),
            onValueChange = viewModel::adjustSaturation,
            enabled = canAdjust
        )
        // Resetting is left entirely to viewModel.resetAdjustments.
        TextButton(onClick = { viewModel.resetAdjustments() }) {
            Text("Reset")
        }
        HorizontalDivider(color = Color.White.copy(alpha = 0.1f))
        AdjustmentExtras(null)
    }
}

/** Badge to show on a LUT the user cannot use yet, or null. */
fun State<CommercialAccess>.resolveBadge(item: ItemInfo): LutBadge? {
    val id = item.id
    val tier = item.tier
    // No badge when access allows this id, told whether the tier is free, or when free LUTs are
    // unrestricted and this one is free; && binds tighter than ||, so the second test needs both.
    // Otherwise badgeFor decides.
    if (value.canUse(id, tier == "free") || !value.restrictsFreeLuts && tier == "free") {
        return null
    }
    return value.badgeFor(id)
}

/**
 * Toggles one id in the favorites. For a shared library the change goes to the view model as a
 * library action on the current collection, nothing happens without a collection, and the local
 * set and prefs stay untouched. Otherwise the id is added, or removed when already present, in a
 * new set that replaces the state and is saved under favorite_ids.
 */
fun toggleFavorite(
    prefs: SharedPreferences,
    libraryState: State<LibraryState>,
    capture: CaptureViewModel,
    favoriteIds: MutableState<Set<String>>,
    id: String
) {
    if (libraryState.value.isShared) {
        val collection = libraryState.value.collection
        if (collection != null) {
            capture.launchLibraryAction { capture.toggleLibraryFavorite(collection, id) }
        }
        return
    }
    val ids = favoriteIds.value.toMutableSet()
    // add returns false for an id already present, which makes this a toggle, e.g. {a} with a
    // gives {} and with b gives {a, b}.
    if (!ids.add(id)) {
        ids.remove(id)
    }
    // Assigning a new set with different content, rather than mutating the old one, is what lets
    // Compose see the change.
    favoriteIds.value = ids
    // apply writes in the background; the in-memory state is already updated, so the UI does not
    // wait for it.
    prefs.edit().putStringSet("favorite_ids", favoriteIds.value).apply()
}

/**
 * Resolves the display name the same way LutItemRow does, with dots turned into underscores, and
 * returns item.id when no string resource matches.
 */
fun localizedName(context: Context, item: ItemInfo): String {
    val resId = context.resources.getIdentifier(
        item.name.replace('.', '_'), "string", context.packageName
    )
    return if (resId != Resources.ID_NULL) context.getString(resId) else item.id
}

/** Gradient from the LUT's hex colors, with a default palette when none parse. */
fun parseColors(strings: List<String>): Brush {
    val colors = ArrayList<Color>()
    // palette refers to the parsed list and is replaced only when fewer than two colors parsed.
    var palette: List<Color> = colors
    // Strings that parseColor rejects are skipped, since runCatching turns its exception into
    // null, e.g. #112233 and oops keep one color.
    for (hex in strings) {
        val color = runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrNull()
        if (color != null) {
            colors.add(color)
        }
    }
    // A linear gradient needs two or more colors, so an empty result uses the fallback palette and
    // a single color is doubled into a flat gradient.
    if (colors.isEmpty()) {
        palette = listOf(Color(0xFF2563EB), Color(0xFF7C3AED), Color(0xFFDB2777))
    } else if (colors.size == 1) {
        palette = listOf(colors[0], colors[0])
    }
    return Brush.linearGradient(palette)
}

/**
 * Loads an asset as an ImageBitmap on the IO dispatcher and returns null until it is ready.
 * produceState restarts the load when assetName changes, and the previous image stays until the
 * new one is set. The application context is used for the asset manager.
 */
@Composable
fun rememberLutImage(assetName: String): ImageBitmap? {
    val appContext = LocalContext.current.applicationContext
    val image by produceState<ImageBitmap?>(null, assetName) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                // use closes the stream even when decoding throws; a missing asset or an exception
                // becomes null through runCatching, and decodeStream's null for unreadable data
                // ends the same way.
                appContext.assets.open(assetName).use { BitmapFactory.decodeStream(it)?.asImageBitmap() }
            }.getOrNull()
        }
    }
    return image
}
