/*
 * Bundles many unrelated roles behind one class: the kind fixed at construction decides what the
 * two untyped slots first and second hold, and each instance method casts them to the types its
 * role needs, so a method called on an instance built for another role fails with a cast or null
 * error. Roles include int-array position bookkeeping with pending ops, view bounds checks,
 * constraint-set XML parsing, expression and macro evaluation, a cached settings lookup,
 * action-mode callbacks, GL object creation, codec and decoder creation, media load-event
 * forwarding, registrar discovery and task completion. Only close and toString branch on kind; the
 * other methods rely on the caller pairing them with the right constructor. createContext and
 * getUnmodifiableMap fill second on first use and return that cached object afterwards.
 */
package app.holder2;

import app.capture.ui2.CaptureInit;
import app.capture.ui2.CaptureStats;

import app.dispatch.ResolverObserver;

import app.holder.TaggedHolder;

import action.MediaAction;

import actionmode.ActionCallback;
import actionmode.ActionModeHandle;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.BaseBundle;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.util.GlUtil;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.transformer.ExportException;
import androidx.recyclerview.widget.M_2;
import androidx.recyclerview.widget.n0_2;

import availability.ApiAvailability;

import bounds.BoundsCheck;

import checks.Checks;

import collect.ListCursor;
import collect.SharedList;
import collect.StreamCallbackHandle;

import com.google.android.gms.internal.measurement.A1_2;
import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.D1_2;
import com.google.android.gms.internal.measurement.F_2;
import com.google.android.gms.internal.measurement.J1_2;
import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.P;
import com.google.android.gms.internal.measurement.j2_2;
import com.google.android.gms.internal.measurement.zzgt;

import compatui.CompatCallbackHost;
import compatui.CompatDelegate;
import compatui.FadeListener;

import components.RegistrarRef;

import constraint.ConstraintEntry;
import constraint.ConstraintSetData;
import constraint.CustomAttributes;

import decoder.DecoderSettings;

import detect.DetectorOptions;

import drm.DrmEventListener;

import events.DispatchTask;

import glcore.ControllerCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mediacodec.AdapterConfig;
import mediacodec.AdapterFactory;
import mediacodec.AsyncEnqueuer;
import mediacodec.BufferEnqueuer;
import mediacodec.CodecAdapter;
import mediacodec.CodecInfo;
import mediacodec.CodecLookup;
import mediacodec.SelectorDefaults;
import mediacodec.SharedHolder;
import mediacodec.ThreadSupplier;

import mediacommon.FormatInfo;
import mediacommon.GlObjectsSource;
import mediacommon.MimeTypeUtil;
import mediacommon.TextureInfo;

import mediautil.HandlerProxy;
import mediautil.MediaTools;
import mediautil.SparseArrayUtil;

import menu.MenuModel;

import org.xmlpull.v1.XmlPullParserException;

import playback.ConcatenatedTimeline;
import playback.LoadErrorTask;
import playback.LoadEventTask;
import playback.SourceHolder;

import preview.PreviewConfig;

import render.ContextRenderer;
import render.RendererFactory;
import render.RendererHandle;
import render.RendererSettings;

import scope.EvalScope;

import solver.GoalRow;
import solver.Variable;

import source.LoadData;
import source.LoadInfo;
import source.PeriodId;
import source.SourceEventListener;

import sources.SourceList;

import tasks.CompleteListener;
import tasks.PendingTask;
import tasks.TaskSource;

import tracking.TaskTracker;

import transcode.DecoderCodec;

import verify.VerificationSection;

import viewcompat.InsetsHelper;
import viewcompat.PropertyAnimator;
import viewcompat.ViewStateCache;

public class ValueHolder implements CompleteListener, RendererFactory, GlObjectsSource, SourceEventListener,
        DrmEventListener, ActionCallback, AdapterFactory {
    // Selects which of the merged roles this instance plays.
    public final int kind;
    /**
     * Role-dependent slot whose type is set by the constructor and kind, e.g. Resources for string
     * lookup or a ControllerCore for the GL methods; the position methods expect an int[] here,
     * which ensureCapacity creates when it is null.
     */
    public Object first;
    /**
     * Second role-dependent slot; createContext and getUnmodifiableMap write it lazily, caching an
     * EGLContext and a read-only map respectively.
     */
    public Object second;

    /**
     * The char parameter is unused and only tells this overload apart; both slots start null.
     */
    public ValueHolder(char k, int kind) {
        this.kind = kind;
    }

    /**
     * The argument order here is second before first, unlike the four-argument overload below,
     * whose boolean is unused and which stores first and second in the order given.
     */
    public ValueHolder(int kind, Object second, Object first) {
        this.kind = kind; this.second = second; this.first = first;
    }

    public ValueHolder(int kind, Object first, Object second, boolean x) {
        this.kind = kind; this.first = first; this.second = second;
    }

    /**
     * Kind 27 pairs the action with fresh CaptureStats; CaptureInit.initialize runs on every
     * construction, after both slots are set.
     */
    public ValueHolder(MediaAction action) {
        kind = 27;
        second = new CaptureStats();
        first = action;
        CaptureInit.initialize();
    }

    /**
     * Kinds 5 and 11 keep the application context with a decoder or preview settings object, used
     * by createDecoder and buildRenderer; kind 23 keeps the context exactly as given; every other
     * kind prepares the slots getStringResource reads.
     */
    public ValueHolder(Context context, int selectorKind) {
        this.kind = selectorKind;
        switch (selectorKind) {
            case 5:
                DecoderSettings builder = new DecoderSettings(8);
                this.first = context.getApplicationContext(); this.second = builder; break;
            case 11:
                PreviewConfig pc = new PreviewConfig(); this.first = context.getApplicationContext(); this.second = pc; break;
            case 23:
                this.first = context; break;
            default:
                // Only this branch null-checks the context explicitly; kinds 5 and 11 dereference
                // it through getApplicationContext, and kind 23 stores it unchecked.
                Checks.notNull(context);
                Resources res = context.getResources();
                this.first = res;
                // The package that owns this fixed resource id becomes the package
                // getStringResource searches.
                this.second = res.getResourcePackageName(2131886362);
                break;
        }
    }

    /**
     * Kind 29 mirrors the MediaAction constructor, with detector options in first and
     * VerificationSection initialised instead.
     */
    public ValueHolder(DetectorOptions options) {
        kind = 29;
        second = new CaptureStats();
        first = options;
        VerificationSection.initialize();
    }

    /**
     * Kind 2 collects name=value strings in first through appendParam; second only supplies the
     * class name toString prints.
     */
    public ValueHolder(Object second) {
        kind = 2;
        this.second = second;
        first = new ArrayList<>();
    }

    /**
     * The byte only selects this overload; kind chooses which empty containers fill the slots, and
     * unmatched kinds get a SparseIntArray plus the shared ApiAvailability instance.
     */
    public ValueHolder(int kind, byte k) {
        this.kind = kind;
        switch (kind) {
            case 7:
                first = new SparseIntArray(); second = new SparseIntArray(); break;
            case 12:
                // Kind 12 holds the name-to-handler map used by register and evaluate; second
                // stays null here.
                first = new HashMap<>(); break;
            case 14:
                // Kind 14 holds the two ordered macro tables runMacros walks in ascending key
                // order.
                first = new TreeMap<>(); second = new TreeMap<>(); break;
            case 18:
                first = new ControllerCore(21);
                break;
            default:
                ApiAvailability canonical = ApiAvailability.instance; first = new SparseIntArray(); second = canonical; break;
        }
    }

    /**
     * Kind 10 stores the row in second and leaves first null, so toString prints "[ ] null" until
     * first is set.
     */
    public ValueHolder(GoalRow row) {
        kind = 10;
        second = row;
    }

    /**
     * Kind 25 builds the two thread suppliers createAdapter reads: the one in first, built with 0,
     * gives the adapter's thread, and the one in second, built with 1, gives the asynchronous
     * enqueuer's thread.
     */
    public ValueHolder(int value) {
        kind = 25;
        ThreadSupplier list1 = new ThreadSupplier(value, 0);
        ThreadSupplier list2 = new ThreadSupplier(value, 1);
        first = list1; second = list2;
    }

    /**
     * Kind 9 keeps one BoundsCheck in second that isViewInBounds and findViewInBounds overwrite on
     * every call, so the two share its state.
     */
    public ValueHolder(M_2 helper) {
        kind = 9;
        first = helper;
        BoundsCheck check = new BoundsCheck();
        check.flags = 0;
        second = check;
    }

    /**
     * Kind 13 pairs the crypto info with a reusable pattern initialised to zero encrypt and zero
     * skip blocks.
     */
    public ValueHolder(MediaCodec.CryptoInfo cryptoInfo) {
        kind = 13;
        first = cryptoInfo;
        second = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    public static ValueHolder create() { MediaAction empty = new MediaAction(); return new ValueHolder(empty); }

    /**
     * Wraps message in an IllegalArgumentException and builds an ExportException with code 3003
     * whose video flag follows the format's sample MIME type; getClass on that MIME type throws
     * NullPointerException when it is null, before anything is built.
     */
    public static ExportException get(FormatInfo mediaSource, String message) {
        IllegalArgumentException cause = new IllegalArgumentException(message);
        String m = mediaSource.sampleMimeType;
        m.getClass();
        ExportException exportException = ExportException.d(cause, 3003, MimeTypeUtil.isVideo(m), true, mediaSource);
        return exportException;
    }

    /**
     * Counts how often the running count reaches size: for size 1 or more the result is total /
     * size rounded down, e.g. total 7, size 3 fills 3, then 3, leaves 1 and returns 2. The else-if
     * branch and the final check only act when size is below 1, e.g. size 0 with total 2 returns
     * 3.
     */
    public static int countChunks(int total, int size) {
        int groups = 0;
        int filled = 0;
        for (int index = 0; index < total; index++) {
            filled++;
            if (filled == size) {
                groups++;
                filled = 0;
            } else if (filled > size) {
                groups++;
                filled = 1;
            }
        }
        if (filled + 1 > size) {
            return groups + 1;
        }
        return groups;
    }

    /**
     * Looks the name up as a string resource of the stored package; getIdentifier yields 0 for an
     * unknown name, which is turned into null instead of an exception.
     */
    public String getStringResource(String name) {
        Resources res = (Resources) first;
        String pkg = (String) second;
        int id = res.getIdentifier(name, "string", pkg);
        if (id == 0) return null;
        return res.getString(id);
    }

    /**
     * Only valid for kinds whose first slot is a SparseIntArray, such as 7 and the default branch
     * of the byte constructor.
     */
    public void clearSparseArray() {
        SparseIntArray sp = (SparseIntArray) first;
        sp.clear();
    }

    /**
     * Loads the parent range from the helper and the view's range into the shared BoundsCheck,
     * then tests them with the fixed flag set 24579, overwriting whatever flags a previous call
     * left.
     */
    public boolean isViewInBounds(View view) {
        M_2 helper = (M_2) first;
        int start = helper.d();
        int end = helper.c();
        int viewStart = helper.b(view);
        int viewEnd = helper.a(view);
        BoundsCheck check = (BoundsCheck) second;
        check.parentStart = start;
        check.parentEnd = end;
        check.childStart = viewStart;
        check.childEnd = viewEnd;
        check.flags = 24579;
        return check.matches();
    }

    /**
     * Opens a gap of count slots at start: later values move right by count, values pushed past
     * the end are dropped, and the gap is filled with -1. Pending ops at or after start move up by
     * count, e.g. start 2, count 3 turns position 4 into 7 while position 1 stays. Nothing happens
     * when the array is null or start is at or past its end.
     */
    public void removeRange(final int start, final int count) {
        int[] values = (int[]) first;
        if (values == null || start >= values.length) return;
        // Growing first makes the array longer than start + count, so the copy length below stays
        // at least 1.
        ensureCapacity(start + count);
        int[] grown = (int[]) first;
        System.arraycopy(grown, start, grown, start + count, grown.length - start - count);
        Arrays.fill((int[]) first, start, start + count, -1);
        List pendingInsertions = (ArrayList) second;
        if (pendingInsertions != null) {
            final int N = pendingInsertions.size();
            for (int index = N - 1; index >= 0; index--) {
                final n0_2 op = (n0_2) ((ArrayList) second).get(index);
                int position = op.w;
                if (position >= start) op.w = position + count;
            }
        }
    }

    /**
     * Closes a gap: values from start + count onward move left to start, and the freed tail is
     * filled with -1. Pending ops inside start to start + count - 1 are removed, later ones move
     * down by count, e.g. start 2, count 3 removes ops at 2 to 4 and turns 6 into 3.
     */
    public void removeRangeAndShift(int start, int count) {
        int[] values = (int[]) first;
        if (values == null || start >= values.length) return;
        ensureCapacity(start + count);
        int[] grown = (int[]) first;
        System.arraycopy(grown, start + count, grown, start, grown.length - start - count);
        int[] shifted = (int[]) first;
        Arrays.fill(shifted, shifted.length - count, shifted.length, -1);
        List pendingInsertions = (ArrayList) second;
        if (pendingInsertions != null) {
            int N = pendingInsertions.size();
            // Walking backwards keeps the indices of ops not yet visited valid while entries are
            // removed.
            for (int i = N - 1; i >= 0; i--) {
                final n0_2 op = (n0_2) ((ArrayList) second).get(i);
                int position = op.w;
                if (position >= start) {
                    if (position < start + count) ((ArrayList) second).remove(i);
                    else op.w = position - count;
                }
            }
        }
    }

    /**
     * Reads the first id attribute of the current tag, then parses nested tags until the closing
     * constraintset tag or end of input, and stores the resulting ConstraintSetData in the
     * SparseArray in second under that id. A tag without an id attribute stores nothing.
     */
    public void loadConstraintSet(Context context, XmlResourceParser xmlParser) {
        ConstraintSetData msConstraint = new ConstraintSetData();
        int indx = xmlParser.getAttributeCount();
        int i2 = 0;
        while (i2 < indx) {
            String aname = xmlParser.getAttributeName(i2);
            String value = xmlParser.getAttributeValue(i2);
            if (aname != null && value != null && "id".equals(aname)) {
                int ms = -1;
                // A value containing '/' resolves by the name after it; getIdentifier yields 0
                // rather than -1 for an unknown name, so the numeric fallback below runs only when
                // the value has no '/'.
                if (value.contains("/")) {
                    String str = value.substring(value.indexOf((int) '/') + 1);
                    ms = context.getResources().getIdentifier(str, "id", context.getPackageName());
                }
                if (ms == -1) {
                    if (value.length() > 1) {
                        // Skips the first character and parses the rest as a number, e.g. "#12"
                        // gives 12; a one-character value leaves the id at -1 and only logs.
                        ms = Integer.parseInt(value.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    // Parsing starts from the parser's current event, so the caller must leave the
                    // parser on this tag.
                    int eventType = xmlParser.getEventType();
                    ConstraintEntry constraints = null;
                    parsing:
                    while (eventType != 1) {
                        if (eventType == 0) {
                            xmlParser.getName();
                        } else if (eventType == 2) {
                            // Each recognised start tag maps to a code; unknown tags keep 65535,
                            // match no case below and are skipped.
                            String name = xmlParser.getName();
                            char c = 65535;
                            switch (name) {
                                case "Constraint":
                                    c = 0; break;
                                case "ConstraintOverride":
                                    c = 1; break;
                                case "Guideline":
                                    c = 2; break;
                                case "Barrier":
                                    c = 3; break;
                                case "PropertySet":
                                    c = 4; break;
                                case "Transform":
                                    c = 5; break;
                                case "Layout":
                                    c = 6; break;
                                case "Motion":
                                    c = 7; break;
                                case "CustomAttribute":
                                    c = '\b'; break;
                                case "CustomMethod":
                                    c = 9; break;
                            }
                            AttributeSet attributeSet = Xml.asAttributeSet(xmlParser);
                            switch (c) {
                                // Constraint, Guideline and Barrier start a fresh entry;
                                // ConstraintOverride passes true to createConstraint, and
                                // Guideline and Barrier then mark the entry's layout.
                                case 0:
                                    constraints = ConstraintSetData.createConstraint(context, attributeSet, false);
                                    break;
                                case 1:
                                    constraints = ConstraintSetData.createConstraint(context, attributeSet, true);
                                    break;
                                case 2:
                                    constraints = ConstraintSetData.createConstraint(context, attributeSet, false);
                                    constraints.layout.isGuideline = true;
                                    break;
                                case 3:
                                    constraints = ConstraintSetData.createConstraint(context, attributeSet, false);
                                    constraints.layout.helperType = 1;
                                    break;
                                // Section tags fill the open entry and must appear inside one;
                                // otherwise parsing stops with a RuntimeException naming the line.
                                case 4:
                                    if (constraints != null) {
                                        constraints.propertySet.fill(context, attributeSet);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                    }
                                case 5:
                                    if (constraints != null) {
                                        constraints.transform.fill(context, attributeSet);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                    }
                                case 6:
                                    if (constraints != null) {
                                        constraints.layout.fill(context, attributeSet);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                    }
                                case 7:
                                    if (constraints != null) {
                                        constraints.motion.fill(context, attributeSet);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                    }
                                // CustomAttribute and CustomMethod share one parser that adds to
                                // the entry's custom attributes.
                                case '\b':
                                case '\t':
                                    if (constraints != null) {
                                        CustomAttributes.parse(context, xmlParser, constraints.customAttributes);
                                        break;
                                    } else {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlParser.getLineNumber());
                                    }
                            }
                        } else if (eventType == 3) {
                            // Closing tags are compared in lower case; closing an entry tag stores
                            // that entry under its view id and clears it, so later sections need a
                            // new entry.
                            String name2 = xmlParser.getName().toLowerCase(Locale.ROOT);
                            char c2 = 65535;
                            switch (name2) {
                                case "guideline":
                                    c2 = 3; break;
                                case "constraint":
                                    c2 = 1; break;
                                case "constraintoverride":
                                    c2 = 2; break;
                                case "constraintset":
                                    c2 = 0; break;
                            }
                            switch (c2) {
                                case 0:
                                    // Leaves the loop at the end of the set without advancing the
                                    // parser again.
                                    break parsing;
                                case 1:
                                case 2:
                                case 3:
                                    msConstraint.entries.put(constraints.viewId, constraints);
                                    constraints = null;
                                    break;
                            }
                        }
                        eventType = xmlParser.next();
                    }
                } catch (XmlPullParserException e2) {
                    e2.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                ((SparseArray) second).put(ms, msConstraint);
                return;
            }
            i2++;
        }
    }

    /**
     * Evaluates q_2 nodes by taking the handler registered under the node's name in first, falling
     * back to second, and passing it that name, the scope and the node's arguments; all other
     * nodes are returned unchanged.
     */
    public com.google.android.gms.internal.measurement.n_2 evaluate(EvalScope ms, com.google.android.gms.internal.measurement.n_2 n21) {
        P.h(ms);
        if (n21 instanceof com.google.android.gms.internal.measurement.q_2) {
            com.google.android.gms.internal.measurement.q_2 q2 = (com.google.android.gms.internal.measurement.q_2) n21;
            ArrayList arrayList1 = q2.x;
            HashMap map = (HashMap) first;
            String str = q2.w;
            com.google.android.gms.internal.measurement.s_2 s2 = map.containsKey(str) ? (com.google.android.gms.internal.measurement.s_2) map.get(str) : (com.google.android.gms.internal.measurement.s_2) second;

            return s2.b(str, ms, arrayList1);
        }
        return n21;
    }

    // Reads a Gservices value through the shared cache, loading prefixed keys in bulk.
    public Object getGservicesValue() {
        J1_2 supplier = (J1_2) first;
        String name = (String) second;
        // A null ContentResolver is rejected before the shared cache lock is taken.
        ContentResolver cR = ((Context) supplier.x).getContentResolver();
        D1_2 g = B1_2.a;
        if (cR == null) {
            g.getClass();
            throw new IllegalStateException("ContentResolver needed with GservicesDelegateSupplier.init()");
        }
        Object obj;
        synchronized (g) {
            // First use creates the cache and registers an observer over the whole URI tree; on
            // later calls, finding flag b set resets it, clears every map and starts a new
            // generation with a fresh token in g.h.
            if (((HashMap) g.c) == null) {
                ((AtomicBoolean) g.b).set(false);
                g.c = new HashMap<>(16, 1.0f);
                g.h = new Object();
                cR.registerContentObserver(A1_2.a, true, new ResolverObserver(g, 1));
            } else if (((AtomicBoolean) g.b).getAndSet(false)) {
                ((HashMap) g.c).clear();
                ((HashMap) g.d).clear();
                ((HashMap) g.e).clear();
                ((HashMap) g.f).clear();
                ((HashMap) g.g).clear();
                g.h = new Object();
                g.a = false;
            }
            // The token is read under the lock so the write-back at the end can tell whether the
            // maps were reset meanwhile.
            obj = g.h;
            if (((HashMap) g.c).containsKey(name)) {
                return (String) ((HashMap) g.c).get(name);
            }
            String[] strings = (String[]) g.i;
            // A name under a known prefix is served only from the bulk load: the prefixes are
            // loaded once per generation, tracked by g.a, keys already held in maps d through g
            // are dropped, and a miss returns null without a single-key query.
            for (String prefix : strings) {
                if (name.startsWith(prefix)) {
                    if (!g.a) {
                        String[] prefixes = (String[]) g.i;
                        try {
                            j2_2 loader = (j2_2) g.j;
                            j2_2 options = new j2_2(2);
                            loader.getClass();
                            HashMap resolverMap = j2_2.e(cR, prefixes, options);
                            if (!resolverMap.isEmpty()) {
                                Set setKeySet = resolverMap.keySet();
                                setKeySet.removeAll(((HashMap) g.d).keySet());
                                setKeySet.removeAll(((HashMap) g.e).keySet());
                                setKeySet.removeAll(((HashMap) g.f).keySet());
                                setKeySet.removeAll(((HashMap) g.g).keySet());
                            }
                            if (!resolverMap.isEmpty()) {
                                if (((HashMap) g.c).isEmpty()) {
                                    g.c = resolverMap;
                                } else {
                                    ((HashMap) g.c).putAll(resolverMap);
                                }
                            }
                            g.a = true;
                        } catch (zzgt ignored) {
                        }
                        if (((HashMap) g.c).containsKey(name)) {
                            return (String) ((HashMap) g.c).get(name);
                        }
                    }
                    return null;
                }
            }
        }
        String str;
        try {
            ((j2_2) g.j).getClass();
            // The single-key query runs outside the lock; a zzgt failure is reported as a missing
            // value.
            str = j2_2.d(cR, name);
        } catch (zzgt ignored) {
            return null;
        }
        if (str != null && str.equals(null)) {
            str = null;
        }
        synchronized (g) {
            // Caches the result only when no reset happened since the token was read, so a value
            // fetched before a reset never enters the new cache.
            if (obj == g.h) {
                ((HashMap) g.c).put(name, str);
            }
        }
        return str;
    }

    /**
     * Runs every macro of the first table in ascending key order with the same scoped tags, where
     * each run may change t1's tags; then runs the second table's macros, whose results are only
     * converted and otherwise unused.
     */
    public void runMacros(EvalScope ms, TaggedHolder t1) {
        O2_2 scopedTags = new O2_2(t1);
        TreeMap tab = (TreeMap) first;
        for (Integer i : (Set<Integer>) tab.keySet()) {
            // The snapshot is taken before each macro so the state from just before that macro can
            // be put back.
            com.google.android.gms.internal.measurement.c_2 tags = (com.google.android.gms.internal.measurement.c_2) ((com.google.android.gms.internal.measurement.c_2) t1.tertiary).clone();
            com.google.android.gms.internal.measurement.n_2 result = ((com.google.android.gms.internal.measurement.o_2) tab.get(i)).a(ms, Collections.singletonList(scopedTags));
            int x;
            if (result instanceof com.google.android.gms.internal.measurement.g_2) {
                x = P.k(((com.google.android.gms.internal.measurement.g_2) result).w);
            } else {
                x = -1;
            }
            // Restore the tags unless the macro reported another outcome.
            if (x == 2 || x == -1) {
                t1.tertiary = tags;
            }
        }
        TreeMap msholder = (TreeMap) second;
        for (Integer i : (Set<Integer>) msholder.keySet()) {
            com.google.android.gms.internal.measurement.n_2 a2 = ((com.google.android.gms.internal.measurement.o_2) msholder.get(i)).a(ms, Collections.singletonList(scopedTags));
            if (a2 instanceof com.google.android.gms.internal.measurement.g_2) {
                P.k(((com.google.android.gms.internal.measurement.g_2) a2).w);
            }
        }
    }

    /**
     * Registers the handler under the string form of each of its entries; a later registration
     * with the same name replaces the earlier handler for that name.
     */
    public void register(com.google.android.gms.internal.measurement.s_2 s2) {
        for (F_2 entry : (ArrayList<F_2>) s2.a) {
            String name = entry.toString();
            ((HashMap) first).put(name, s2);
        }
    }

    /**
     * Appends "name=value" in call order, e.g. appendParam(5, "id") adds "id=5"; repeated names
     * are kept.
     */
    public void appendParam(Object path, String name) {
        ArrayList<String> list = (ArrayList<String>) first;
        list.add(name + "=" + path);
    }

    @Override
    public EGLSurface createPlaceholderSurface(EGLDisplay display, EGLContext context) throws GlUtil.GlException {
        ((ControllerCore) first).getClass();
        return MediaTools.createPlaceholderSurface(display, context);
    }

    @Override
    public boolean onPrepare(ActionModeHandle mode, MenuModel menu) {
        ViewGroup group = ((CompatDelegate) second).subDecor;
        WeakHashMap cache = ViewStateCache.viewCache;
        InsetsHelper.requestApplyInsets(group);
        return ((ActionCallback) first).onPrepare(mode, menu);
    }

    @Override
    public void onDestroy(ActionModeHandle mode) {
        ((ActionCallback) first).onDestroy(mode);
        CompatDelegate delegate = (CompatDelegate) second;
        if (delegate.modePopup != null) {
            delegate.window.getDecorView().removeCallbacks(delegate.showModePopup);
        }
        if (delegate.modeView != null) {
            PropertyAnimator running = delegate.fadeAnimation;
            if (running != null) {
                running.cancel();
            }
            // Keeping the new animation in fadeAnimation lets the next end of a mode cancel it.
            PropertyAnimator fade = ViewStateCache.animate(delegate.modeView);
            fade.alpha(0.0F);
            delegate.fadeAnimation = fade;
            fade.setListener(new FadeListener(this, 2));
        }
        ((CompatCallbackHost) delegate.callback).onSupportActionModeFinished(delegate.actionMode);
        delegate.actionMode = null;
        ViewGroup group = delegate.subDecor;
        WeakHashMap cache = ViewStateCache.viewCache;
        InsetsHelper.requestApplyInsets(group);
        delegate.updateBackCallback();
    }

    @Override
    public boolean onItemClicked(ActionModeHandle mode, MenuItem item) {
        return ((ActionCallback) first).onItemClicked(mode, item);
    }

    @Override
    public void onLoadStarted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair pair = resolveEventIds(windowIndex, periodId);
        if (pair != null) {
            ((HandlerProxy) ((SourceList) second).eventHandler).post(new LoadEventTask(this, pair, loadInfo, loadData, 0));
        }
    }

    @Override
    public EGLContext createContext(EGLDisplay display, int version, int[] attributes) throws GlUtil.GlException {
        // The context is created once from the core's shared context and returned on every later
        // call, even when the display, version or attributes differ.
        if ((EGLContext) second == null) {
            second = MediaTools.createContext((EGLContext) ((ControllerCore) first).sharedContext, display, version, attributes);
        }
        return (EGLContext) second;
    }

    @Override
    public TextureInfo createTextureBuffers(int textureId, int width, int height) throws GlUtil.GlException {
        return ((ControllerCore) first).createTextureBuffers(textureId, width, height);
    }

    @Override
    public EGLSurface createSurface(EGLDisplay display, Surface surface, int colorTransfer, boolean encoderInput) throws GlUtil.GlException {
        return ((ControllerCore) first).createSurface(display, surface, colorTransfer, encoderInput);
    }

    @Override
    public boolean onCreate(ActionModeHandle mode, MenuModel menu) {
        return ((ActionCallback) first).onCreate(mode, menu);
    }

    /**
     * Kind 8 keeps its int array but resets every slot to -1 for reuse; every other kind drops
     * both slots.
     */
    public void close() {
        switch (kind) {
            case 8:
                int[] arr = (int[]) first;
                if (arr != null) Arrays.fill(arr, -1);
                second = null;
                break;
            default:
                first = null; second = null;
                break;
        }
    }

    @Override
    public void onFormatChanged(int windowIndex, PeriodId periodId, LoadData loadData) {
        Pair pair = resolveEventIds(windowIndex, periodId);
        if (pair != null) {
            ((HandlerProxy) ((SourceList) second).eventHandler).post(new DispatchTask(this, pair, loadData, 15));
        }
    }

    @Override
    public CodecAdapter createAdapter(AdapterConfig mediaCodecAdapterConfiguration) throws IOException {
        String str = mediaCodecAdapterConfiguration.codecInfo.name;
        CodecAdapter adapter = null;
        MediaCodec mediaCodec = null;
        try {
            // The trace section covers codec and adapter creation only; initialisation runs after
            // it closes.
            MediaTools.beginSection("createCodec:" + str);
            mediaCodec = MediaCodec.createByCodecName(str);
            FormatInfo format = mediaCodecAdapterConfiguration.format;
            int sdkInt = SparseArrayUtil.sdkInt;
            int flags = 0;
            BufferEnqueuer enqueuer;
            if (sdkInt < 34 ? false : MimeTypeUtil.isVideo(format.sampleMimeType)) {
                enqueuer = new SharedHolder(mediaCodec, 0);
                flags = 4;
            } else {
                enqueuer = new AsyncEnqueuer(mediaCodec, (HandlerThread) ((ThreadSupplier) second).get());
            }
            adapter = new CodecAdapter(mediaCodec, (HandlerThread) ((ThreadSupplier) first).get(), enqueuer);
            MediaTools.endSection();
            CodecAdapter.initialize(adapter, mediaCodecAdapterConfiguration.mediaFormat, mediaCodecAdapterConfiguration.surface, mediaCodecAdapterConfiguration.crypto, flags);
            return adapter;
        } catch (Exception e) {
            if (adapter == null) {
                if (mediaCodec != null) {
                    mediaCodec.release();
                }
            } else {
                adapter.release();
            }
            throw e;
        }
    }

    /**
     * Finds decoders for the format sorted by how well they support it and tries only the first;
     * that decoder's MIME type is written into the caller's MediaFormat. Query failures and an
     * empty list become ExportExceptions built by get.
     */
    public DecoderCodec createDecoder(MediaFormat format, FormatInfo info, Surface surface) throws ExportException {
        ListCursor emptyCursor = SharedList.emptyCursor;
        StreamCallbackHandle empty = StreamCallbackHandle.empty;
        info.sampleMimeType.getClass();
        ArrayList decoders;
        try {
            decoders = CodecLookup.sortByFormatSupport(CodecLookup.getDecoderInfos(SelectorDefaults.defaultSelector, info, false, false), info);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            MediaTools.logWarning("DefaultDecoderFactory", "Error querying decoders", e);
            throw get(info, "Querying codecs failed");
        }
        if (decoders.isEmpty()) {
            throw get(info, "No decoders for format");
        }
        ArrayList failures = new ArrayList<>();
        Context context = (Context) first;
        // subList(0, 1) limits the attempt to one decoder, so failures holds at most one
        // exception, which is rethrown after the loop; the empty check above keeps the sublist
        // valid.
        for (CodecInfo codecInfo : (List<CodecInfo>) decoders.subList(0, 1)) {
            format.setString("mime", codecInfo.mimeType);
            DecoderCodec decoder;
            try {
                decoder = new DecoderCodec(context, info, format, codecInfo.name, true, surface);
            } catch (ExportException e) {
                failures.add(e);
                continue;
            }
            // prepare runs only for a decoder that was built successfully, before it is returned.
            decoder.prepare();
            ((DecoderSettings) second).getClass();
            return decoder;
        }
        throw (ExportException) failures.get(0);
    }

    @Override
    public void onComplete(PendingTask task) {
        TaskTracker tracker = (TaskTracker) first;
        TaskSource tab = (TaskSource) second;
        synchronized (tracker.lock) {
            tracker.pending.remove(tab);
        }
    }

    /**
     * Builds a renderer for the stored context from the preview config's two values and its
     * holder.
     */
    public RendererHandle buildRenderer() {
        PreviewConfig config = (PreviewConfig) second;
        int firstValue = config.firstValue;
        int secondValue = config.secondValue;
        ValueHolder holder = (ValueHolder) config.holder;
        RendererSettings settings = new RendererSettings(firstValue, secondValue, holder);
        Context context = (Context) first;
        return new ContextRenderer(context, settings);
    }

    @Override
    public void onLoadCompleted(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair pair = resolveEventIds(windowIndex, periodId);
        if (pair != null) {
            ((HandlerProxy) ((SourceList) second).eventHandler).post(new LoadEventTask(this, pair, loadInfo, loadData, 1));
        }
    }

    // Lists the component registrars declared in the discovery service's metadata.
    public ArrayList discoverRegistrars() {
        ArrayList list = new ArrayList<>();
        SharedHolder holder = (SharedHolder) second;
        Context context = (Context) first;
        Class discoveryClass = (Class) holder.value;
        BaseBundle bundle = null;
        // Each lookup failure only logs; any of them leaves bundle null, which yields an empty
        // list.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.");
            } else {
                ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, discoveryClass), 128);
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", discoveryClass + " has no service info.");
                } else {
                    bundle = serviceInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ComponentDiscovery", "Application info not found.");
        }
        List names;
        if (bundle == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.");
            names = Collections.emptyList();
        } else {
            ArrayList found = new ArrayList<>();
            names = found;
            // A key counts when its value is the registrar marker string and it starts with the
            // components prefix; 31 is that prefix's length, so only the class name after it is
            // kept.
            for (String key : bundle.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar".equals(bundle.get(key))
                        && key.startsWith("com.google.firebase.components:")) {
                    found.add(key.substring(31));
                }
            }
        }
        for (String name : (List<String>) names) {
            list.add(new RegistrarRef(name, 0));
        }
        return list;
    }

    /**
     * Makes first indexable at wantSize, filling every new slot with -1. A null array gets
     * max(wantSize, 10) + 1 slots, e.g. 11 for wantSize 4; an existing one doubles until it is
     * longer than wantSize, e.g. length 11 and wantSize 30 grow to 22, then 44.
     */
    public void ensureCapacity(int wantSize) {
        int[] ms = (int[]) first;
        if (ms == null) {
            int[] created = new int[Math.max(wantSize, 10) + 1];
            first = created;
            Arrays.fill(created, -1);
        } else if (wantSize >= ms.length) {
            int n = ms.length;
            while (n <= wantSize) n *= 2;
            int[] grown = new int[n];
            first = grown;
            System.arraycopy(ms, 0, grown, 0, ms.length);
            Arrays.fill(grown, ms.length, n, -1);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 2: {
                StringBuilder builder = new StringBuilder(100);
                builder.append(second.getClass().getSimpleName());
                builder.append('{');
                ArrayList params = (ArrayList) first;
                int size = params.size();
                for (int i = 0; i < size; i++) {
                    builder.append((String) params.get(i));
                    if (i < size - 1) {
                        builder.append(", ");
                    }
                }
                return builder.append('}').toString();
            }
            case 10: {
                Variable variable = (Variable) first;
                String s = "[ ";
                if (variable != null) {
                    for (int i = 0; i < 9; i++) {
                        s = s + ((Variable) first).strengths[i] + " ";
                    }
                }
                return s + "] " + (Variable) first;
            }
            default:
                return super.toString();
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair pair = resolveEventIds(windowIndex, periodId);
        if (pair != null) {
            ((HandlerProxy) ((SourceList) second).eventHandler).post(new LoadEventTask(this, pair, loadInfo, loadData, 2));
        }
    }

    @Override
    public void onLoadError(int windowIndex, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled) {
        Pair pair = resolveEventIds(windowIndex, periodId);
        if (pair != null) {
            ((HandlerProxy) ((SourceList) second).eventHandler).post(new LoadErrorTask(this, pair, loadInfo, loadData, error, wasCanceled, 0));
        }
    }

    // Walks children from fromIndex towards toIndex; returns the first preferred match, else the last acceptable one.
    public View findViewInBounds(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
        M_2 helper = (M_2) first;
        int start = helper.d();
        int end = helper.c();
        // toIndex is exclusive and the step follows the direction, so the walk can go backwards,
        // e.g. 5 to -1 visits 5 down to 0.
        int step = toIndex > fromIndex ? 1 : -1;
        View acceptable = null;
        for (; fromIndex != toIndex; fromIndex += step) {
            View child = ((androidx.recyclerview.widget.O) helper.b).u(fromIndex);
            int childStart = helper.b(child);
            int childEnd = helper.a(child);
            BoundsCheck check = (BoundsCheck) second;
            check.parentStart = start;
            check.parentEnd = end;
            check.childStart = childStart;
            check.childEnd = childEnd;
            // A zero flag set skips its test; a preferred match returns at once, while each
            // acceptable match replaces the previous one, so the last one seen wins.
            if (preferredFlags != 0) {
                check.flags = preferredFlags;
                if (check.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                check.flags = acceptableFlags;
                if (check.matches()) {
                    acceptable = child;
                }
            }
        }
        return acceptable;
    }

    /**
     * Maps a child event to the parent: the window index is shifted by firstWindowIndex, e.g. 2
     * with offset 5 gives 7, and the period id gets a uid pairing the holder's uid with the
     * child's period uid. A null period id stays null; a period whose window sequence matches no
     * active period yields null, so the event is dropped.
     */
    public Pair resolveEventIds(int windowIndex, PeriodId periodId) {
        SourceHolder holder = (SourceHolder) first;
        PeriodId childId = null;
        if (periodId != null) {
            for (int index = 0; index < holder.activePeriodIds.size(); index++) {
                if (((PeriodId) holder.activePeriodIds.get(index)).windowSequence == periodId.windowSequence) {
                    Object uid = holder.uid;
                    int defaultIndex = ConcatenatedTimeline.defaultIndex;
                    childId = periodId.withPeriodUid(Pair.create(uid, periodId.periodUid));
                    break;
                }
            }
            if (childId == null) {
                return null;
            }
        }
        return Pair.create(windowIndex + holder.firstWindowIndex, childId);
    }

    /**
     * Builds the read-only map once from a copy of first and keeps returning it, so later changes
     * to first are not reflected; synchronization makes concurrent first calls share one build.
     */
    public synchronized Map getUnmodifiableMap() {
        if ((Map) second == null) {
            second = Collections.unmodifiableMap(new HashMap<>((HashMap) first));
        }
        return (Map) second;
    }
}
