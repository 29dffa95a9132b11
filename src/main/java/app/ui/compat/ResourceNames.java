/*
 * Collects static helpers used across the UI: inflating animators from XML, reading and rewriting
 * comma-separated "key:count" strings, mapping quiz, course and language codes to preference keys
 * and resource names, checking the theme for components, compat shims for older platform levels,
 * and small runtime helpers for durations and collections. Animator inflation starts in
 * loadAnimatorSet, which calls loadValueAnimator for each animator element and recurses for nested
 * sets. Both build their holders through createPropertyValuesHolder, and loadAnimatorSet
 * normalizes keyframe fractions in place. The shared state is the static reflection caches with
 * their fetched flags and the suppressLayout flag, none of them synchronized. As a type it is an
 * abstract ViewCallback whose subclasses supply getViewById and hasOverflow.
 */
package app.ui.compat;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.silvermoonapps.learnfunthailanguage.R;

import audio.SoundPoolFactory;

import app.quiz.AlphabetRepository;
import app.quiz.ViewUtils;

import callbacks.ViewCallback;

import kotlin.Pair;

import kotlin.collections.CollectionSystemProperties;
import kotlin.collections.CollectionsKt;
import kotlin.io.TextStreamsKt;
import collections.ListCollector;

import animators.AnimatorResources;

import kotlin.internal.PlatformImplementationsKt;

import kotlin.collections.builders.ListBuilder;

import telemetry.TelemetryTag;

import text.TextBuilder;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;

import kotlin.ranges.IntRange;
import kotlin.ranges.LongProgression;
import kotlin.ranges.LongRange;

import androidx.core.content.res.TypedArrayUtils;

import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

import kotlin.time.Duration;
import kotlin.time.DurationJvmKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

import morphing.PathNodeEvaluator;

import androidx.core.graphics.PathParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Every helper is static and can be called without an instance; subclasses only need to implement
 * the two abstract view methods.
 */
public abstract class ResourceNames implements ViewCallback {
    /**
     * clientTelemetryKey and clientTelemetryKeys are built in the static block from one
     * TelemetryTag, so the array's single element is this same instance.
     */
    public static final TelemetryTag clientTelemetryKey;
    public static final TelemetryTag[] clientTelemetryKeys;

    /**
     * Each compat shim pairs a fetched flag with a cached reflective handle. The flag is set after
     * the first lookup whether or not it succeeded, so a missing member is searched for only once
     * per process and its handle then stays null.
     */
    public static boolean buttonDrawableFieldFetched;
    /**
     * Filled in the static block with four names built from an empty prefix.
     */
    public static final String[] colorMap;
    public static Field buttonDrawableField;

    public static Field overlapAnchorField;
    public static boolean overlapAnchorFieldFetched;

    public static Method setWindowLayoutTypeMethod;
    public static boolean setWindowLayoutTypeMethodFetched;
    /**
     * Single-attribute arrays for checkThemeAttributes: primaryAttrs is used for the AppCompat
     * check and primaryVariantAttrs for the MaterialComponents check.
     */
    public static final int[] primaryAttrs;
    public static final int[] primaryVariantAttrs;

    /**
     * Cleared for good the first time suppressLayout throws NoSuchMethodError below API 29, so
     * later calls on such a device skip the call.
     */
    public static boolean suppressLayoutAvailable = true;

    /**
     * Rebuilds a comma-separated "key:count" list with one entry per item, in itemList order,
     * where each item is a HashMap whose "s" value is the key. An existing entry for the key is
     * copied as it is, a missing one is written as key:0, and entries whose keys match no item are
     * dropped. For example, keyValueList "b:4,c:1" with item keys a and b yields "a:0,b:4".
     */
    public static String buildKeyOrderString(String keyValueList, ArrayList itemList) {
        int found;
        String result = "";
        // In this branch every item gets a zero count, so items a and b give "a:0,b:0".
        if (keyValueList == "" || keyValueList == "0") {
            for (int i = 0; i < itemList.size(); i++) {
                result = SoundPoolFactory.concat(SoundPoolFactory.concat(TextBuilder.builderOf(result).append((String) ((HashMap) itemList.get(i)).get("s")).toString(), ":"), "0");
                // A comma follows every entry except the last, so the result has no trailing
                // separator.
                if (i < itemList.size() - 1) {
                    result = SoundPoolFactory.concat(result, ",");
                }
            }
            return result;
        }
        String[] entries = keyValueList.split(",");
        int itemIndex = 0;
        while (itemIndex < itemList.size()) {
            String key = (String) ((HashMap) itemList.get(itemIndex)).get("s");
            int entryIndex = 0;
            while (true) {
                if (entryIndex >= entries.length) {
                    found = 0;
                    break;
                } else if (entries[entryIndex].contains(key + ":")) {
                    found = 1;
                    result = SoundPoolFactory.concat(result, entries[entryIndex]);
                    if (itemIndex < itemList.size() - 1) {
                        result = SoundPoolFactory.concat(result, ",");
                    }
                    break;
                } else {
                    entryIndex++;
                }
            }
            // found is 0 only when the inner loop ran past every entry without a match.
            if (found == 0) {
                result = SoundPoolFactory.concat(SoundPoolFactory.concat(SoundPoolFactory.concat(result, key), ":"), "0");
                if (itemIndex < itemList.size() - 1) {
                    result = SoundPoolFactory.concat(result, ",");
                }
            }
            itemIndex++;
        }
        return result;
    }

    /**
     * Fills a new ValueAnimator, or the given ObjectAnimator, from the attributes of one animator
     * or objectAnimator element. Indices into the ANIMATOR array are positional: 0 interpolator, 1
     * duration, 2 startOffset, 3 repeatCount, 4 repeatMode, 5 valueFrom, 6 valueTo, 7 valueType.
     * getNamedInt and getNamedString take the attribute name for the parser and the index for the
     * typed array. The typed arrays are recycled before the animator is returned.
     */
    public static ValueAnimator loadValueAnimator(Context context, Resources resources, Resources.Theme theme, AttributeSet attributeSet, ObjectAnimator objectAnimator, XmlResourceParser xmlResourceParser) {
        TypedArray animatorArray = TypedArrayUtils.obtainAttributes(resources, theme, attributeSet, AnimatorResources.ANIMATOR);
        TypedArray propertyArray = TypedArrayUtils.obtainAttributes(resources, theme, attributeSet, AnimatorResources.PROPERTY_ANIMATOR);
        ValueAnimator valueAnimator;
        if (objectAnimator == null) {
            valueAnimator = new ValueAnimator();
        } else {
            valueAnimator = objectAnimator;
        }
        // Defaults when an attribute is absent: 300 ms duration, no start delay, and valueType 4,
        // which this code treats as undeclared and resolves from the values below.
        long duration = TypedArrayUtils.getNamedInt(animatorArray, xmlResourceParser, "duration", 1, 300);
        int interpolatorId = 0;
        long startOffset = TypedArrayUtils.getNamedInt(animatorArray, xmlResourceParser, "startOffset", 2, 0);
        int valueType = TypedArrayUtils.getNamedInt(animatorArray, xmlResourceParser, "valueType", 7, 4);
        // Values are applied only when both valueFrom and valueTo are named on the element; with
        // only one of them, no holder is set here.
        if (TypedArrayUtils.hasAttribute(xmlResourceParser, "valueFrom") && TypedArrayUtils.hasAttribute(xmlResourceParser, "valueTo")) {
            // Type 4 resolves to 3 (color) if either end has a TypedValue color type, and to 0
            // (float) otherwise. For example, a valueFrom of "#ff0000" gives 3 and a valueFrom of
            // 0.5 gives 0.
            if (valueType == 4) {
                TypedValue fromValue = animatorArray.peekValue(5);
                boolean hasFrom = fromValue != null;
                int fromType = hasFrom ? fromValue.type : 0;
                TypedValue toValue = animatorArray.peekValue(6);
                boolean hasTo = toValue != null;
                int toType = hasTo ? toValue.type : 0;
                if (hasFrom && isColorType(fromType) || hasTo && isColorType(toType)) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            // Passing the already resolved type means createPropertyValuesHolder does no type-4
            // resolution of its own for this call.
            PropertyValuesHolder holder = createPropertyValuesHolder(animatorArray, valueType, 5, 6, "");
            if (holder != null) {
                valueAnimator.setValues(holder);
            }
        }
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startOffset);
        // repeatCount defaults to 0 and repeatMode to 1, which is ValueAnimator.RESTART.
        valueAnimator.setRepeatCount(TypedArrayUtils.getNamedInt(animatorArray, xmlResourceParser, "repeatCount", 3, 0));
        valueAnimator.setRepeatMode(TypedArrayUtils.getNamedInt(animatorArray, xmlResourceParser, "repeatMode", 4, 1));
        // Only object animators read the PROPERTY_ANIMATOR attributes. They use either pathData
        // with X and Y property names, or a single propertyName.
        if (objectAnimator != null) {
            ObjectAnimator pathAnimator = (ObjectAnimator) valueAnimator;
            String pathData = TypedArrayUtils.getNamedString(propertyArray, xmlResourceParser, "pathData", 1);
            if (pathData != null) {
                String xName = TypedArrayUtils.getNamedString(propertyArray, xmlResourceParser, "propertyXName", 2);
                String yName = TypedArrayUtils.getNamedString(propertyArray, xmlResourceParser, "propertyYName", 3);
                // pathData without either property name fails inflation, and the message reports
                // the parser position.
                if (xName == null && yName == null) {
                    throw new InflateException(propertyArray.getPositionDescription() + " propertyXName or propertyYName is needed for PathData");
                }
                Path path = PathParser.createPathFromPathData(pathData);
                PathMeasure measure = new PathMeasure(path, false);
                // contourEnds holds the cumulative length at the start of each contour, plus the
                // total at the end; two contours of lengths 10 and 6 give [0, 10, 16].
                ArrayList contourEnds = new ArrayList();
                contourEnds.add(Float.valueOf(0.0f));
                float totalLength = 0.0f;
                do {
                    totalLength += measure.getLength();
                    contourEnds.add(Float.valueOf(totalLength));
                } while (measure.nextContour());
                // A fresh PathMeasure is needed because the first one has already been advanced
                // past every contour, and sampling must restart at the first contour.
                PathMeasure sampleMeasure = new PathMeasure(path, false);
                // Samples the path every half unit, capped at 100 points.
                int pointCount = Math.min(100, (int) (totalLength / 0.5f) + 1);
                float[] xValues = new float[pointCount];
                float[] yValues = new float[pointCount];
                float[] position = new float[2];
                // Points are spread evenly over the total length of all contours. A total of 20
                // gives 41 points 0.5 apart, while a total of 100 is capped at 100 points spaced
                // 100/99 apart.
                float step = totalLength / (pointCount - 1);
                int contourIndex = 0;
                float distance = 0.0f;
                for (int i = 0; i < pointCount; i++) {
                    // Subtracting the start of the current contour turns the global distance into
                    // a distance along the contour that the sampler is on.
                    sampleMeasure.getPosTan(distance - (Float) contourEnds.get(contourIndex), position, null);
                    xValues[i] = position[0];
                    yValues[i] = position[1];
                    distance += step;
                    int nextContour = contourIndex + 1;
                    // The sampler moves to the next contour once the running distance passes that
                    // contour's start; with [0, 10, 16] it switches when the distance first
                    // exceeds 10.
                    if (nextContour < contourEnds.size() && distance > (Float) contourEnds.get(nextContour)) {
                        sampleMeasure.nextContour();
                        contourIndex = nextContour;
                    }
                }
                PropertyValuesHolder xHolder = xName != null ? PropertyValuesHolder.ofFloat(xName, xValues) : null;
                PropertyValuesHolder yHolder = yName != null ? PropertyValuesHolder.ofFloat(yName, yValues) : null;
                // A holder exists only for a named axis, so the animator may drive x, y or both
                // from the sampled points.
                if (xHolder == null) {
                    pathAnimator.setValues(new PropertyValuesHolder[]{yHolder});
                } else if (yHolder == null) {
                    pathAnimator.setValues(xHolder);
                } else {
                    pathAnimator.setValues(xHolder, yHolder);
                }
            } else {
                pathAnimator.setPropertyName(TypedArrayUtils.getNamedString(propertyArray, xmlResourceParser, "propertyName", 0));
            }
        }
        // The interpolator resource id is read only when the attribute is named; an id of 0 leaves
        // the animator's default interpolator in place.
        if (TypedArrayUtils.hasAttribute(xmlResourceParser, "interpolator")) {
            interpolatorId = animatorArray.getResourceId(0, 0);
        }
        if (interpolatorId > 0) {
            valueAnimator.setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorId));
        }
        animatorArray.recycle();
        if (propertyArray != null) {
            propertyArray.recycle();
        }
        return valueAnimator;
    }

    static {
        // Runs once at class load: colorMap gets its four names, and the telemetry tags and the
        // single-attribute theme arrays are created here.
        String[] names = new String[4];
        String prefix = "";
        names[0] = prefix + "standard";
        names[1] = prefix + "accelerate";
        names[2] = prefix + "decelerate";
        names[3] = prefix + "linear";
        colorMap = names;
        TelemetryTag telemetryTag = new TelemetryTag("CLIENT_TELEMETRY");
        clientTelemetryKey = telemetryTag;
        clientTelemetryKeys = new TelemetryTag[]{telemetryTag};
        primaryAttrs = new int[]{R.attr.colorPrimary};
        primaryVariantAttrs = new int[]{R.attr.colorPrimaryVariant};
    }

    /**
     * Reads every line of the reader lazily and hands each line to a ListCollector created over
     * records, so the list holds whatever that collector adds for each line. The reader is closed
     * on both the normal path and the failure path.
     */
    public static final ArrayList readRecords(BufferedReader bufferedReader) {
        ArrayList records = new ArrayList();
        ListCollector listCollector = new ListCollector(1, records);
        try {
            Sequence lineParser = TextStreamsKt.lineSequence(bufferedReader);
            Sequence sequence = lineParser;
            // The parser is iterated through a ConstrainedOnceSequence unless it already is one.
            for (Iterator it = (!(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence(lineParser) : sequence).iterator(); it.hasNext();) {
                listCollector.invoke(it.next());
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(bufferedReader, th);
            }
        }
        CloseableKt.closeFinally(bufferedReader, null);
        return records;
    }

    /**
     * Maps a quiz type code to a name prefix and appends suffix; ("BP", "done") returns
     * "is_c4_done". Matching is case-sensitive, so "kjq" gets "is_alp_" while "KJQ" gets "is_c3_",
     * and any unlisted code falls back to "is_c2_".
     */
    public static String buildFlagName(String quizType, String suffix) {
        String prefix;
        if (quizType.equals("alpq") || quizType.equals("hgq") || quizType.equals("kjq") || quizType.equals("kkq") || quizType.equals("koq") || quizType.equals("thq")) {
            prefix = "is_alp_";
        } else if (quizType.equals("KJQ") || quizType.equals("ALPQ")) {
            prefix = "is_c3_";
        } else if (quizType.equals("BP")) {
            prefix = "is_c4_";
        } else {
            if (quizType.equals("SW") || quizType.equals("CI")) {
                prefix = "is_c2_";
            } else if (quizType.equals("DI")) {
                prefix = "is_c1_";
            } else if (quizType.equals("MW")) {
                prefix = "is_mw_";
            } else if (quizType.equals("MC")) {
                prefix = "is_c3_";
            } else if (quizType.equals("MG")) {
                prefix = "is_mg_";
            } else if (quizType.equals("SQ")) {
                prefix = "is_sq_";
            } else if (quizType.equals("TW")) {
                prefix = "is_tg_";
            } else {
                if (quizType.equals("WG") || quizType.equals("WW")) {
                    prefix = "is_wg_";
                } else if (quizType.equals("pq1")) {
                    prefix = "is_c2_";
                } else if (quizType.equals("pq2")) {
                    prefix = "is_c3_";
                } else if (quizType.equals("pq3")) {
                    prefix = "is_c2_";
                } else if (quizType.equals("pq4")) {
                    prefix = "is_lq_";
                } else {
                    prefix = "is_c2_";
                }
            }
        }
        return SoundPoolFactory.concat(prefix, suffix);
    }

    /**
     * Joins entries with commas, writing key:count in place of every entry that contains the key
     * plus a colon and copying the others unchanged. For key "b", entries ["a:1", "b:2"] and count
     * 9 the result is "a:1,b:9". Entries keep their order, and nothing is added when no entry
     * matches.
     */
    public static String replaceCountInList(String key, String[] entries, int count) {
        String result = "";
        for (int i = 0; i < entries.length; i++) {
            String entry = entries[i];
            if (entry.contains(key + ":")) {
                result = SoundPoolFactory.concat(SoundPoolFactory.concat(result, key), ":") + count;
            } else {
                result = SoundPoolFactory.concat(result, entry);
            }
            if (i < entries.length - 1) {
                result = SoundPoolFactory.concat(result, ",");
            }
        }
        return result;
    }

    /**
     * Collections carrying KMappedMarker are rejected with ClassCastException, and the
     * stack trace is sanitized before it is thrown.
     */
    public static Collection asMutableCollection(Collection collection) {
        if (collection instanceof KMappedMarker) {
            String message = collection.getClass().getName().concat(" cannot be cast to kotlin.collections.MutableCollection");
            ClassCastException e = new ClassCastException(message);
            AlphabetRepository.sanitizeStackTrace(ResourceNames.class.getName(), e);
            throw e;
        }
        try {
            // The cast is to the parameter's own type, so any collection without the marker comes
            // back as the same instance.
            return (Collection) collection;
        } catch (ClassCastException e) {
            AlphabetRepository.sanitizeStackTrace(ResourceNames.class.getName(), e);
            throw e;
        }
    }

    /**
     * Replaces the number at index with newValue only when newValue is larger, and returns the
     * list re-joined with commas; in every other case values is returned unchanged. For "3,5,2" at
     * index 1, newValue 7 gives "3,7,2" and newValue 4 gives "3,5,2". A string with no comma is
     * returned untouched, and an index past the end changes nothing.
     */
    public static String raiseListValueAt(String values, int newValue, int index) {
        if (!values.contains(",")) {
            return values;
        }
        String[] parts = values.split(",");
        ArrayList valueList = new ArrayList(Arrays.asList(new String[parts.length]));
        for (int i = 0; i < parts.length; i++) {
            valueList.set(i, parts[i]);
        }
        if (index < valueList.size()) {
            String current = (String) valueList.get(index);
            int currentValue = 0;
            // A slot that is not a number counts as 0, so any positive newValue replaces it.
            try {
                currentValue = Integer.parseInt(current);
            } catch (NumberFormatException unused) {
            }
            if (newValue > currentValue) {
                valueList.set(index, String.valueOf(newValue));
                String result = "";
                for (int i = 0; i < valueList.size(); i++) {
                    result = TextBuilder.builderOf(result).append((String) valueList.get(i)).toString();
                    if (i != valueList.size() - 1) {
                        result = SoundPoolFactory.concat(result, ",");
                    }
                }
                return result;
            }
        }
        return values;
    }

    public abstract View getViewById(int id);

    public abstract boolean hasOverflow();

    /**
     * Empty default for this ViewCallback hook; subclasses override it only if they need it.
     */
    @Override
    public void onReset() {
    }

    @Override
    public void onViewBound(View view) {
    }

    /**
     * Enforces the theme a component needs. ThemeEnforcement index 1 is read as a boolean, default
     * false, and that array is recycled at once. When the flag is true, a theme whose
     * isMaterialTheme attribute is unresolved or false must still define colorPrimaryVariant. The
     * colorPrimary check at the end runs on every call.
     */
    public static void checkMaterialTheme(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
        boolean enforceMaterialTheme = styledAttributes.getBoolean(1, false);
        styledAttributes.recycle();
        if (enforceMaterialTheme) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // Type 18 is TypedValue.TYPE_INT_BOOLEAN; with data 0 the attribute is an explicit
            // false, and it is handled the same way as an unresolved attribute.
            if (!theme.resolveAttribute(R.attr.isMaterialTheme, typedValue, true) || (typedValue.type == 18 && typedValue.data == 0)) {
                checkThemeAttributes(context, primaryVariantAttrs, "Theme.MaterialComponents");
            }
        }
        checkThemeAttributes(context, primaryAttrs, "Theme.AppCompat");
    }

    /**
     * From API 29 the call is made with no guard.
     */
    public static void suppressLayoutCompat(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else if (suppressLayoutAvailable) {
            // Older platforms may lack the method; stop trying after the first failure.
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutAvailable = false;
            }
        }
    }

    /**
     * Throws IllegalArgumentException naming the range when radix 10 is above the range's upper
     * end; with the constants 2 and 36 the check passes.
     */
    public static final void checkRadix() {
        if (!(10 <= new IntRange(2, 36).getLast())) {
            throw new IllegalArgumentException("radix 10 was not in valid range " + new IntRange(2, 36));
        }
    }

    /**
     * Encodes value in durationUnit as a long whose lowest bit marks the unit, 0 meaning
     * nanoseconds. Units no coarser than SECONDS are converted straight to nanoseconds; coarser
     * units go through toDurationFromLong, which checks the range. For example, 3 SECONDS gives
     * 3,000,000,000 << 1 = 6,000,000,000.
     */
    public static final long toDurationFromInt(int value, DurationUnit durationUnit) {
        Intrinsics.checkNotNullParameter(durationUnit, "unit");
        long result;
        if (durationUnit.compareTo(DurationUnit.SECONDS) <= 0) {
            result = DurationUnitKt.convertDurationUnit(value, durationUnit, DurationUnit.NANOSECONDS) << 1;
            Duration.Companion companion = Duration.Companion;
            boolean state = DurationJvmKt.getDurationAssertionsEnabled();
        } else {
            result = toDurationFromLong(value, durationUnit);
        }
        return result;
    }

    /**
     * Does nothing unless ThemeEnforcement index 2 is true. If textAppearanceIndices are given,
     * each of those positions in attrs must resolve to a resource id; with none given,
     * ThemeEnforcement index 0 must resolve. A failure throws IllegalArgumentException after the
     * arrays are recycled.
     */
    public static void checkTextAppearance(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        int valid;
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ThemeEnforcement, defStyleAttr, defStyleRes);
        if (!styledAttributes.getBoolean(2, false)) {
            styledAttributes.recycle();
            return;
        }
        if (textAppearanceIndices.length != 0) {
            TypedArray componentAttributes = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
            int length = textAppearanceIndices.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    componentAttributes.recycle();
                    valid = 1;
                    break;
                } else if (componentAttributes.getResourceId(textAppearanceIndices[i], -1) == -1) {
                    componentAttributes.recycle();
                    valid = 0;
                    break;
                } else {
                    i++;
                }
            }
        } else {
            valid = styledAttributes.getResourceId(0, -1) != -1 ? 1 : 0;
        }
        styledAttributes.recycle();
        if (valid == 0) {
            throw new IllegalArgumentException("This component requires that you specify a valid TextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
        }
    }

    /**
     * Values whose nanosecond count fits within plus or minus maxInUnit are stored as nanoseconds
     * shifted left, with low bit 0. Larger values are converted to milliseconds, clamped to the
     * bounds below, shifted left and tagged with low bit 1. For example, 2 MILLISECONDS gives
     * 2,000,000 << 1 = 4,000,000.
     */
    public static final long toDurationFromLong(long value, DurationUnit durationUnit) {
        Intrinsics.checkNotNullParameter(durationUnit, "unit");
        // maxInUnit is the nanosecond limit expressed in the caller's unit, so the range test
        // compares like with like before any conversion to nanoseconds.
        long maxInUnit = DurationUnitKt.convertDurationUnit(4611686018426999999L, DurationUnit.NANOSECONDS, durationUnit);
        long lowerBound;
        LongProgression range = new LongRange(lowerBound = -maxInUnit, maxInUnit);
        if (lowerBound <= value && value <= range.getLast()) {
            long nanos = DurationUnitKt.convertDurationUnit(value, durationUnit, DurationUnit.NANOSECONDS) << 1;
            Duration.Companion companion = Duration.Companion;
            boolean state = DurationJvmKt.getDurationAssertionsEnabled();
            return nanos;
        }
        // Values beyond the nanosecond range are kept as clamped milliseconds.
        DurationUnit millisUnit = DurationUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(millisUnit, "targetUnit");
        // TimeUnit.convert saturates at Long.MIN_VALUE or Long.MAX_VALUE on overflow, and the
        // clamp then narrows the result to the bounds shown.
        long millis = DurationUnitKt.toTimeUnit(millisUnit).convert(value, DurationUnitKt.toTimeUnit(durationUnit));
        long clamped = millis < -4611686018427387903L ? -4611686018427387903L : millis > 4611686018427387903L ? 4611686018427387903L : millis;
        Duration.Companion companion2 = Duration.Companion;
        boolean state2 = DurationJvmKt.getDurationAssertionsEnabled();
        return (clamped << 1) + 1;
    }

    /**
     * Obtains attrs from the context's theme and throws IllegalArgumentException naming themeName
     * if any of them has no value; the array is recycled before the throw.
     */
    public static void checkThemeAttributes(Context context, int[] attrs, String themeName) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
        boolean valid = true;
        for (int i = 0; i < attrs.length; i++) {
            if (!styledAttributes.hasValue(i)) {
                valid = false;
                break;
            }
        }
        styledAttributes.recycle();
        if (!valid) {
            throw new IllegalArgumentException(ViewUtils.concatThree("The style on this component requires your app theme to be ", themeName, " (or a descendant)."));
        }
    }

    /**
     * Builds the ID as "ca-app-pub-" + publisherId + "/" + the string resource whose name is
     * mapped from screenName; "MemoryGame", for example, reads the string named "i_mem".
     * getIdentifier returns 0 when no string resource has that name, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getAdUnitId(Context context, String publisherId, String screenName) {
        String prefix = SoundPoolFactory.concat(SoundPoolFactory.concat("ca-app-pub-", publisherId), "/");
        String resourceName = "";
        if (screenName.equals("CourseV3")) {
            resourceName = "i_cv3";
        } else if (screenName.equals("ChooseImage")) {
            resourceName = "i_gci";
        } else if (screenName.equals("CourseV1")) {
            resourceName = "i_cv1";
        } else if (screenName.equals("ListenQuiz")) {
            resourceName = "i_glq";
        } else if (screenName.equals("MemoryGame")) {
            resourceName = "i_mem";
        } else if (screenName.equals("MultiQuiz")) {
            resourceName = "i_gmq";
        } else if (screenName.equals("SkyWords")) {
            resourceName = "i_gsw";
        } else if (screenName.equals("SpeedQuiz")) {
            resourceName = "i_gsq";
        } else if (screenName.equals("TargetGame")) {
            resourceName = "i_gtg";
        }
        Resources resources = context.getResources();
        return SoundPoolFactory.concat(prefix, context.getString(resources.getIdentifier(resourceName, "string", context.getPackageName())));
    }

    /**
     * Sets are returned unchanged. A collection is also returned unchanged when other is not a
     * collection, or when other has fewer than two elements. With the brittle-contains optimization
     * enabled, an ArrayList of more than 2 elements becomes a hash set. Plain iterables become a
     * hash set when enabled, otherwise a list.
     */
    public static final Collection copyToCollection(Iterable iterable, Iterable other) {
        Collection collection;
        if (!(iterable instanceof Set)) {
            if (iterable instanceof Collection) {
                if (!(other instanceof Collection) || ((Collection) other).size() >= 2) {
                    collection = (Collection) iterable;
                    if (!(CollectionSystemProperties.brittleContainsOptimizationEnabled && collection.size() > 2 && (collection instanceof ArrayList))) {
                        return collection;
                    }
                    return CollectionsKt.toHashSet(iterable);
                }
            } else {
                if (CollectionSystemProperties.brittleContainsOptimizationEnabled) {
                    return CollectionsKt.toHashSet(iterable);
                }
                // Without the optimization, a plain iterable is copied into a list, which the
                // shared cast below returns.
                iterable = CollectionsKt.toList(iterable);
            }
        }
        collection = (Collection) iterable;
        return collection;
    }

    /**
     * Walks the parser from its current depth and builds one animator for each objectAnimator,
     * animator or set element, recursing for nested sets. Children are collected only when
     * animatorSet is given; they play together when ordering is 0 and one after another otherwise.
     * The method returns the animator of the last such element, and any other tag throws
     * RuntimeException.
     */
    public static Animator loadAnimatorSet(Context context, Resources resources, Resources.Theme theme, XmlResourceParser xmlResourceParser, AttributeSet attributeSet, AnimatorSet animatorSet, int ordering) throws IOException, XmlPullParserException {
        int depth = xmlResourceParser.getDepth();
        Animator animator = null;
        ArrayList childAnimators = null;
        while (true) {
            int next = xmlResourceParser.next();
            boolean holdersOnly = false;
            // Event 3 is XmlPullParser.END_TAG and 1 is END_DOCUMENT. An end tag at or above the
            // starting depth closes this level, so a nested set's end tag ends only its own
            // recursive call.
            if (next == 3 && xmlResourceParser.getDepth() <= depth || next == 1) {
                if (animatorSet != null && childAnimators != null) {
                    Animator[] animators = new Animator[childAnimators.size()];
                    Iterator it = childAnimators.iterator();
                    int index = 0;
                    while (it.hasNext()) {
                        animators[index] = (Animator) it.next();
                        index++;
                    }
                    if (ordering == 0) {
                        animatorSet.playTogether(animators);
                    } else {
                        animatorSet.playSequentially(animators);
                    }
                }
                return animator;
            }
            // Only START_TAG events (2) begin an element; text and other events are skipped.
            if (next != 2) {
                continue;
            }
            String name = xmlResourceParser.getName();
            if (name.equals("objectAnimator")) {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                loadValueAnimator(context, resources, theme, attributeSet, objectAnimator, xmlResourceParser);
                animator = objectAnimator;
            } else if (name.equals("animator")) {
                animator = loadValueAnimator(context, resources, theme, attributeSet, null, xmlResourceParser);
            } else if (name.equals("set")) {
                AnimatorSet childSet = new AnimatorSet();
                TypedArray setArray = TypedArrayUtils.obtainAttributes(resources, theme, attributeSet, AnimatorResources.ANIMATOR_SET);
                // The nested set's ordering attribute defaults to 0, so its children play together
                // unless ordering is given.
                loadAnimatorSet(context, resources, theme, xmlResourceParser, attributeSet, childSet, TypedArrayUtils.getNamedInt(setArray, xmlResourceParser, "ordering", 0, 0));
                setArray.recycle();
                animator = childSet;
            } else if (name.equals("propertyValuesHolder")) {
                AttributeSet holderAttributes = Xml.asAttributeSet(xmlResourceParser);
                ArrayList holderList = null;
                while (true) {
                    int eventType = xmlResourceParser.getEventType();
                    // Reads sibling propertyValuesHolder elements until the enclosing end tag or
                    // the end of the document.
                    if (eventType == 3 || eventType == 1) {
                        break;
                    }
                    if (eventType != 2) {
                        xmlResourceParser.next();
                        continue;
                    }
                    if (xmlResourceParser.getName().equals("propertyValuesHolder")) {
                        TypedArray holderArray = TypedArrayUtils.obtainAttributes(resources, theme, holderAttributes, AnimatorResources.PROPERTY_VALUES_HOLDER);
                        String propertyName = TypedArrayUtils.getNamedString(holderArray, xmlResourceParser, "propertyName", 3);
                        // A valueType of 4 again means undeclared and is settled from the first
                        // keyframe's value; declaredType keeps the raw value for the fallback
                        // holder below.
                        int declaredType = TypedArrayUtils.getNamedInt(holderArray, xmlResourceParser, "valueType", 2, 4);
                        int valueType = declaredType;
                        ArrayList keyframeList = null;
                        while (true) {
                            int nextKeyframe = xmlResourceParser.next();
                            if (nextKeyframe == 3 || nextKeyframe == 1) {
                                break;
                            }
                            if (xmlResourceParser.getName().equals("keyframe")) {
                                // Only the first keyframe resolves an undeclared type; valueType
                                // is then 0 or 3, and later keyframes reuse it.
                                if (valueType == 4) {
                                    TypedArray typeArray = TypedArrayUtils.obtainAttributes(resources, theme, Xml.asAttributeSet(xmlResourceParser), AnimatorResources.KEYFRAME);
                                    TypedValue typeValue = !TypedArrayUtils.hasAttribute(xmlResourceParser, "value") ? null : typeArray.peekValue(0);
                                    valueType = typeValue != null && isColorType(typeValue.type) ? 3 : 0;
                                    typeArray.recycle();
                                }
                                TypedArray keyframeArray = TypedArrayUtils.obtainAttributes(resources, theme, Xml.asAttributeSet(xmlResourceParser), AnimatorResources.KEYFRAME);
                                // A missing fraction reads as -1, which marks it to be filled in
                                // once all keyframes have been read.
                                float fraction = TypedArrayUtils.getNamedFloat(keyframeArray, xmlResourceParser, "fraction", 3, -1.0f);
                                TypedValue keyframeValue = !TypedArrayUtils.hasAttribute(xmlResourceParser, "value") ? null : keyframeArray.peekValue(0);
                                boolean hasValue = keyframeValue != null;
                                int keyframeType;
                                if (valueType == 4) {
                                    keyframeType = hasValue && isColorType(keyframeValue.type) ? 3 : 0;
                                } else {
                                    keyframeType = valueType;
                                }
                                Keyframe keyframe = null;
                                // Color values (type 3) are packed ints, so they share the ofInt
                                // branch with type 1; keyframes without a value attribute carry
                                // only their fraction.
                                if (hasValue) {
                                    if (keyframeType == 0) {
                                        keyframe = Keyframe.ofFloat(fraction, TypedArrayUtils.getNamedFloat(keyframeArray, xmlResourceParser, "value", 0, 0.0f));
                                    } else if (keyframeType == 1 || keyframeType == 3) {
                                        keyframe = Keyframe.ofInt(fraction, TypedArrayUtils.getNamedInt(keyframeArray, xmlResourceParser, "value", 0, 0));
                                    }
                                } else if (keyframeType == 0) {
                                    keyframe = Keyframe.ofFloat(fraction);
                                } else {
                                    keyframe = Keyframe.ofInt(fraction);
                                }
                                int interpolatorId = !TypedArrayUtils.hasAttribute(xmlResourceParser, "interpolator") ? 0 : keyframeArray.getResourceId(1, 0);
                                if (interpolatorId > 0) {
                                    keyframe.setInterpolator(AnimationUtils.loadInterpolator(context, interpolatorId));
                                }
                                keyframeArray.recycle();
                                if (keyframe != null) {
                                    if (keyframeList == null) {
                                        keyframeList = new ArrayList();
                                    }
                                    keyframeList.add(keyframe);
                                }
                                // Moves past the keyframe's end tag before the next event is read.
                                xmlResourceParser.next();
                            }
                        }
                        PropertyValuesHolder holder;
                        int count;
                        // Makes the list span 0 to 1. A negative last fraction becomes 1, and a
                        // last fraction in [0, 1) gets a valueless copy appended at 1; the first
                        // keyframe is handled the same way at 0. Each added copy raises count so
                        // the array below has room for it.
                        if (keyframeList != null && (count = keyframeList.size()) > 0) {
                            Keyframe firstKeyframe = (Keyframe) keyframeList.get(0);
                            Keyframe lastKeyframe = (Keyframe) keyframeList.get(count - 1);
                            float lastFraction = lastKeyframe.getFraction();
                            if (lastFraction < 1.0f) {
                                if (lastFraction < 0.0f) {
                                    lastKeyframe.setFraction(1.0f);
                                } else {
                                    keyframeList.add(keyframeList.size(), copyKeyframeWithFraction(lastKeyframe, 1.0f));
                                    count++;
                                }
                            }
                            float firstFraction = firstKeyframe.getFraction();
                            if (firstFraction != 0.0f) {
                                if (firstFraction < 0.0f) {
                                    firstKeyframe.setFraction(0.0f);
                                } else {
                                    keyframeList.add(0, copyKeyframeWithFraction(firstKeyframe, 0.0f));
                                    count++;
                                }
                            }
                            Keyframe[] keyframes = new Keyframe[count];
                            keyframeList.toArray(keyframes);
                            // Any remaining negative fractions are interpolated. For fractions [0,
                            // -1, -1, 0.9, 1], the run starting at index 1 ends at index 2, step =
                            // (0.9 - 0) / (2 - 1 + 2) = 0.3, which gives 0.3 and 0.6.
                            for (int index = 0; index < count; index++) {
                                Keyframe current = keyframes[index];
                                if (current.getFraction() < 0.0f) {
                                    if (index == 0) {
                                        current.setFraction(0.0f);
                                    } else {
                                        int lastIndex = count - 1;
                                        if (index == lastIndex) {
                                            current.setFraction(1.0f);
                                        } else {
                                            // Spreads the missing fractions evenly between the known neighbours.
                                            int scan = index + 1;
                                            int end = index;
                                            // The run stops before the last keyframe, whose
                                            // fraction is already non-negative after the fixes
                                            // above, so keyframes[end + 1] and keyframes[index -
                                            // 1] both hold known fractions.
                                            while (scan < lastIndex && !(keyframes[scan].getFraction() >= 0.0f)) {
                                                end = scan++;
                                            }
                                            float step = (keyframes[end + 1].getFraction() - keyframes[index - 1].getFraction()) / ((end - index) + 2);
                                            for (int fill = index; fill <= end; fill++) {
                                                keyframes[fill].setFraction(keyframes[fill - 1].getFraction() + step);
                                            }
                                        }
                                    }
                                }
                            }
                            holder = PropertyValuesHolder.ofKeyframe(propertyName, keyframes);
                            // Color keyframes get ArgbEvaluator so that each ARGB channel is
                            // interpolated separately instead of the packed int as a whole.
                            if (valueType == 3) {
                                holder.setEvaluator(ArgbEvaluator.getInstance());
                            }
                        } else {
                            holder = null;
                        }
                        // With no keyframes, the holder falls back to the value pair at
                        // holder-array indices 0 and 1, using the declared type.
                        if (holder == null) {
                            holder = createPropertyValuesHolder(holderArray, declaredType, 0, 1, propertyName);
                        }
                        if (holder != null) {
                            if (holderList == null) {
                                holderList = new ArrayList();
                            }
                            holderList.add(holder);
                        }
                        holderArray.recycle();
                    }
                    xmlResourceParser.next();
                }
                PropertyValuesHolder[] holders;
                if (holderList != null) {
                    int size = holderList.size();
                    holders = new PropertyValuesHolder[size];
                    for (int index = 0; index < size; index++) {
                        holders[index] = (PropertyValuesHolder) holderList.get(index);
                    }
                } else {
                    holders = null;
                }
                // The holders replace the values of the previous animator only when it exists and
                // is a ValueAnimator; an AnimatorSet built just before is left untouched.
                if (holders != null && animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).setValues(holders);
                }
                holdersOnly = true;
            } else {
                throw new RuntimeException("Unknown animator name: " + xmlResourceParser.getName());
            }
            // The element's animator is queued as a child only when a set is being filled.
            if (animatorSet != null && !holdersOnly) {
                if (childAnimators == null) {
                    childAnimators = new ArrayList();
                }
                childAnimators.add(animator);
            }
        }
    }

    /**
     * API 23 and up has a public getter. Below that, the private field is looked up once; a failed
     * read clears the cached field, so later calls return null without trying again.
     */
    public static Drawable getButtonDrawable(CompoundButton compoundButton) {
        if (Build.VERSION.SDK_INT >= 23) {
            return compoundButton.getButtonDrawable();
        }
        if (!buttonDrawableFieldFetched) {
            try {
                Field declaredField = CompoundButton.class.getDeclaredField("mButtonDrawable");
                buttonDrawableField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("CompoundButtonCompat", "Failed to retrieve mButtonDrawable field", e);
            }
            buttonDrawableFieldFetched = true;
        }
        Field field = buttonDrawableField;
        if (field != null) {
            try {
                return (Drawable) field.get(compoundButton);
            } catch (IllegalAccessException e2) {
                Log.i("CompoundButtonCompat", "Failed to get button drawable via reflection", e2);
                buttonDrawableField = null;
            }
        }
        return null;
    }

    /**
     * Looks the column up by its name, then by the backtick-quoted name; if neither exists,
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndexSafe(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            return columnIndex;
        }
        return cursor.getColumnIndexOrThrow("`" + columnName + "`");
    }

    /**
     * Chooses between two image resource names by the flag.
     */
    public static String getSunMoonName(boolean night) {
        return !night ? "m_sun" : "m_moon";
    }

    /**
     * Returns the integer after the first colon of the first entry that contains the key plus a
     * colon, or 0 when no entry matches or that text is not a number. With entries ["a:3", "b:5"],
     * key "b" gives 5, and an entry "b:x" would give 0.
     */
    public static int getKeyIntValue(String key, String[] entries) {
        String valueText = "0";
        int i = 0;
        while (true) {
            if (i >= entries.length) {
                break;
            } else if (entries[i].contains(key + ":")) {
                valueText = entries[i].split(":")[1];
                break;
            } else {
                i++;
            }
        }
        try {
            return Integer.parseInt(valueText);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Maps a short name to its preference key by exact, case-sensitive match; "alpq" and "thq"
     * share "KEY_ALPHABET_QUIZ", and unlisted names get an empty string.
     */
    public static String getPreferenceKey(String name) {
        if (name.equals("course")) {
            return "KEY_COURSE";
        }
        if (name.equals("easy")) {
            return "KEY_EASY";
        }
        if (name.equals("pb")) {
            return "ZZZ_KEY_LS";
        }
        if (name.equals("fc")) {
            return "ZZZ_KEY_FC";
        }
        if (name.equals("mg")) {
            return "ZZZ_KEY_MTQ1";
        }
        if (name.equals("tq")) {
            return "ZZZ_KEY_DQ1";
        }
        if (name.equals("wq2")) {
            return "ZZZ_KEY_WQ2";
        }
        if (name.equals("pq1")) {
            return "ZZZ_KEY_PQ1";
        }
        if (name.equals("pq2")) {
            return "ZZZ_KEY_PQ2";
        }
        if (name.equals("pq3")) {
            return "ZZZ_KEY_PQ3";
        }
        if (name.equals("pq4")) {
            return "ZZZ_KEY_PQ4";
        }
        if (name.equals("lq1")) {
            return "ZZZ_KEY_LQ";
        }
        if (name.equals("lq2")) {
            return "ZZZ_KEY_LQ2";
        }
        if (name.equals("mq1")) {
            return "ZZZ_KEY_MQ1";
        }
        if (name.equals("mq2")) {
            return "ZZZ_KEY_MQ2";
        }
        if (name.equals("wq1")) {
            return "ZZZ_KEY_WQ";
        }
        if (!name.equals("alpq") && !name.equals("thq")) {
            if (name.equals("koq")) {
                return "KEY_HANGUL_QUIZ";
            }
            if (name.equals("hgq")) {
                return "KEY_HIRAGANA_QUIZ";
            }
            if (name.equals("kkq")) {
                return "KEY_KATAKANA_QUIZ";
            }
            return name.equals("kjq") ? "KEY_KANJI_QUIZ" : "";
        }
        return "KEY_ALPHABET_QUIZ";
    }

    /**
     * Builds a holder from the values at fromIndex and toIndex. Type codes are 0 float, 1 int, 2
     * path data, 3 color, and 4 to be resolved from the values. The result is null for int or
     * color types with neither value present, and for path data when neither string yields nodes.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray typedArray, int valueType, int fromIndex, int toIndex, String propertyName) {
        TypedValue fromValue = typedArray.peekValue(fromIndex);
        boolean hasFrom = fromValue != null;
        int fromType = hasFrom ? fromValue.type : 0;
        TypedValue toValue = typedArray.peekValue(toIndex);
        boolean hasTo = toValue != null;
        int toType = hasTo ? toValue.type : 0;
        if (valueType == 4) {
            if (hasFrom && isColorType(fromType) || hasTo && isColorType(toType)) {
                valueType = 3;
            } else {
                valueType = 0;
            }
        }
        boolean isFloat = valueType == 0;
        PropertyValuesHolder holder = null;
        if (valueType == 2) {
            String fromPath = typedArray.getString(fromIndex);
            String toPath = typedArray.getString(toIndex);
            PathParser.PathDataNode[] fromNodes = PathParser.createNodesFromPathData(fromPath);
            PathParser.PathDataNode[] toNodes = PathParser.createNodesFromPathData(toPath);
            // Two parsed paths must be morphable into each other, otherwise InflateException is
            // thrown; a single parsed path gives a one-value holder.
            if (fromNodes != null || toNodes != null) {
                if (fromNodes != null) {
                    PathNodeEvaluator pathNodeEvaluator = new PathNodeEvaluator(1);
                    if (toNodes != null) {
                        if (!PathParser.canMorph(fromNodes, toNodes)) {
                            throw new InflateException(" Can't morph from " + fromPath + " to " + toPath);
                        }
                        holder = PropertyValuesHolder.ofObject(propertyName, pathNodeEvaluator, fromNodes, toNodes);
                    } else {
                        holder = PropertyValuesHolder.ofObject(propertyName, pathNodeEvaluator, new Object[]{fromNodes});
                    }
                } else if (toNodes != null) {
                    holder = PropertyValuesHolder.ofObject(propertyName, new PathNodeEvaluator(1), new Object[]{toNodes});
                }
            }
        } else {
            ArgbEvaluator evaluator;
            if (valueType == 3) {
                evaluator = ArgbEvaluator.getInstance();
            } else {
                evaluator = null;
            }
            if (isFloat) {
                if (hasFrom) {
                    float fromFloat;
                    // Type 5 is TypedValue.TYPE_DIMENSION, so getDimension applies the unit and
                    // yields pixels; other values are read as plain floats.
                    if (fromType == 5) {
                        fromFloat = typedArray.getDimension(fromIndex, 0.0f);
                    } else {
                        fromFloat = typedArray.getFloat(fromIndex, 0.0f);
                    }
                    // With only one end given, the holder is built with a single value.
                    holder = hasTo
                            ? PropertyValuesHolder.ofFloat(propertyName, fromFloat,
                            toType == 5 ? typedArray.getDimension(toIndex, 0.0f) : typedArray.getFloat(toIndex, 0.0f))
                            : PropertyValuesHolder.ofFloat(propertyName, fromFloat);
                } else {
                    holder = PropertyValuesHolder.ofFloat(propertyName,
                            toType == 5 ? typedArray.getDimension(toIndex, 0.0f) : typedArray.getFloat(toIndex, 0.0f));
                }
            } else if (hasFrom) {
                int fromInt;
                if (fromType == 5) {
                    fromInt = (int) typedArray.getDimension(fromIndex, 0.0f);
                } else if (isColorType(fromType)) {
                    fromInt = typedArray.getColor(fromIndex, 0);
                } else {
                    fromInt = typedArray.getInt(fromIndex, 0);
                }
                if (hasTo) {
                    holder = PropertyValuesHolder.ofInt(propertyName, fromInt,
                            toType == 5 ? (int) typedArray.getDimension(toIndex, 0.0f)
                            : isColorType(toType) ? typedArray.getColor(toIndex, 0) : typedArray.getInt(toIndex, 0));
                } else {
                    holder = PropertyValuesHolder.ofInt(propertyName, fromInt);
                }
            } else if (hasTo) {
                holder = PropertyValuesHolder.ofInt(propertyName,
                        toType == 5 ? (int) typedArray.getDimension(toIndex, 0.0f)
                        : isColorType(toType) ? typedArray.getColor(toIndex, 0) : typedArray.getInt(toIndex, 0));
            }
            // The evaluator is set only for resolved type 3, so float and int holders keep their
            // default evaluator.
            if (holder != null && evaluator != null) {
                holder.setEvaluator(evaluator);
            }
        }
        return holder;
    }

    /**
     * Returns a new list with the same elements in the same order, passing each element to
     * SoundPoolFactory.consume first. A null source gives null, and an empty source gives an empty
     * list.
     */
    public static ArrayList copyList(ArrayList source) {
        if (source == null) {
            return null;
        }
        ArrayList copy = new ArrayList(source.size());
        Iterator it = source.iterator();
        if (!it.hasNext()) {
            return copy;
        }
        do {
            Object item = it.next();
            SoundPoolFactory.consume(item);
            copy.add(item);
        } while (it.hasNext());
        return copy;
    }

    public static String getSquareImageName(boolean outlined) {
        return !outlined ? "a_square_p" : "a_square_o";
    }

    /**
     * Exact, case-sensitive match against eight language codes.
     */
    public static boolean isSupportedLanguage(String language) {
        return language.equals("en") || language.equals("chs") || language.equals("fr") || language.equals("de") || language.equals("it") || language.equals("ja") || language.equals("ko") || language.equals("es");
    }

    /**
     * TypedValue types 28 to 31 are TYPE_FIRST_COLOR_INT through TYPE_LAST_COLOR_INT, the four
     * color literal forms.
     */
    public static boolean isColorType(int type) {
        return type >= 28 && type <= 31;
    }

    /**
     * True when Build.MODEL or Build.DEVICE exactly equals one of four lowercase values.
     */
    public static boolean isEmulator() {
        String model = Build.MODEL;
        String device = Build.DEVICE;
        return model.equals("virtual") || model.equals("virtual machine") || model.equals("generic") || model.equals("sdk") || device.equals("virtual") || device.equals("virtual machine") || device.equals("generic") || device.equals("sdk");
    }

    /**
     * Bit value 2 is ApplicationInfo.FLAG_DEBUGGABLE.
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    /**
     * Sizes a hash table so that expectedSize entries fit under a 0.75 load factor. Negative
     * values pass through and sizes under 3 get one extra slot (2 gives 3), 12 gives 12 / 0.75 + 1
     * = 17, and from 2^30 up the result is Integer.MAX_VALUE.
     */
    public static final int growCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) ((((float) expectedSize) / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Returns an immutable one-entry map from the pair.
     */
    public static final Map toSingletonMap(Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    /**
     * Both theme checks run before the attributes are obtained, so a mismatched theme throws
     * before any typed array is handed out; the caller must recycle the array that is returned.
     */
    public static TypedArray obtainCheckedAttributes(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
        checkMaterialTheme(context, attributeSet, defStyleAttr, defStyleRes);
        checkTextAppearance(context, attributeSet, attrs, defStyleAttr, defStyleRes, textAppearanceIndices);
        return context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses integer division: width 1000 gives 200 when wide and 250 otherwise.
     */
    public static int getGridSpan(int width, boolean wide) {
        if (wide) {
            return width / 5;
        }
        return width / 4;
    }

    /**
     * Exact, case-sensitive comparison.
     */
    public static boolean isYes(String value) {
        return value.equals("yes");
    }

    public static String getInstCtKey(String name) {
        return "INST_CT_" + name;
    }

    /**
     * Picks an instruction image name from the quiz type and language. Only "alpq" and "MG" depend
     * on language: "alpq" uses "a_inst_alpf" for "fa" alone, and "MG" has one name per listed
     * language, with "a_inst_mtq" as its default. Any unlisted type gets "a_inst_course_p".
     */
    public static String getInstructionResName(String quizType, String language) {
        if (quizType.equals("alpq")) {
            if (language.equals("en")) {
                return "a_inst_alpe";
            }
            if (language.equals("fa")) {
                return "a_inst_alpf";
            }
            return "a_inst_alpe";
        } else if (quizType.equals("hgq")) {
            return "a_inst_alp_ja_hg";
        } else {
            if (quizType.equals("kjq")) {
                return "a_inst_alp_ja_kj";
            }
            if (quizType.equals("KJQ") || quizType.equals("ALPQ")) {
                return "a_inst_course_m";
            }
            if (quizType.equals("kkq")) {
                return "a_inst_alp_ja_kk";
            }
            if (quizType.equals("koq")) {
                return "a_inst_alp_ko";
            }
            if (quizType.equals("thq")) {
                return "a_inst_alpt";
            }
            if (quizType.equals("BP")) {
                return "a_inst_course_s2";
            }
            if (quizType.equals("SW")) {
                return "a_inst_easy_q";
            }
            if (quizType.equals("CI")) {
                return "a_inst_course_p";
            }
            if (quizType.equals("DI")) {
                return "a_inst_course_d";
            }
            if (quizType.equals("MW")) {
                return "a_inst_mw";
            }
            if (quizType.equals("MC")) {
                return "a_inst_course_m";
            }
            if (quizType.equals("MG")) {
                return language.equals("chs") ? "a_inst_mtq_chs" : language.equals("de") ? "a_inst_mtq_de" : language.equals("es") ? "a_inst_mtq_es" : language.equals("fr") ? "a_inst_mtq_fr" : language.equals("ja") ? "a_inst_mtq_ja" : language.equals("ko") ? "a_inst_mtq_ko" : "a_inst_mtq";
            } else if (quizType.equals("SQ")) {
                return "a_inst_course_p";
            } else {
                if (quizType.equals("TW")) {
                    return "a_inst_tq";
                }
                if (quizType.equals("WG")) {
                    return "a_inst_wq2";
                }
                if (quizType.equals("WW")) {
                    return "a_inst_wq2";
                }
                if (quizType.equals("pq1")) {
                    return "a_inst_course_p";
                }
                if (quizType.equals("pq2")) {
                    return "a_inst_course_m";
                }
                if (quizType.equals("pq3")) {
                    return "a_inst_course_p";
                }
                if (quizType.equals("pq4")) {
                    return "a_inst_course_p";
                }
                return "a_inst_course_p";
            }
        }
    }

    /**
     * Languages "ar", "hi", "pl", "ru", "tr" and "uk" give 6, 7 or 8, "en" gives 1, 3 or 5, "ma"
     * gives 9 for every course, and any other language gives 0, 2 or 4. Within each triple the
     * values are for "Course" or "CourseV1", then "Easy", then anything else, so ("Easy", "en")
     * gives 3.
     */
    public static int getCourseIndex(String courseType, String language) {
        if (!language.equals("ar") && !language.equals("hi") && !language.equals("pl") && !language.equals("ru") && !language.equals("tr") && !language.equals("uk")) {
            if (language.equals("en")) {
                if (courseType.equals("Course") || courseType.equals("CourseV1")) {
                    return 1;
                }
                return courseType.equals("Easy") ? 3 : 5;
            } else if (language.equals("ma")) {
                return 9;
            } else {
                if (courseType.equals("Course") || courseType.equals("CourseV1")) {
                    return 0;
                }
                return courseType.equals("Easy") ? 2 : 4;
            }
        } else if (courseType.equals("Course") || courseType.equals("CourseV1")) {
            return 6;
        } else {
            return courseType.equals("Easy") ? 7 : 8;
        }
    }

    /**
     * off true gives "is_off_" + name, and false gives "is_on_" + name.
     */
    public static String getToggleStateName(String name, boolean off) {
        if (!off) {
            return new StringBuilder("is_on_").append(name).toString();
        }
        return new StringBuilder("is_off_").append(name).toString();
    }

    /**
     * Follows the same once-only reflective lookup as getButtonDrawable below API 23, but a failed
     * set is only logged and the cached field is kept.
     */
    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        if (Build.VERSION.SDK_INT >= 23) {
            popupWindow.setOverlapAnchor(overlapAnchor);
            return;
        }
        if (!overlapAnchorFieldFetched) {
            try {
                Field declaredField = PopupWindow.class.getDeclaredField("mOverlapAnchor");
                overlapAnchorField = declaredField;
                declaredField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("PopupWindowCompatApi21", "Could not fetch mOverlapAnchor field from PopupWindow", e);
            }
            overlapAnchorFieldFetched = true;
        }
        Field field = overlapAnchorField;
        if (field != null) {
            try {
                field.set(popupWindow, Boolean.valueOf(overlapAnchor));
            } catch (IllegalAccessException e2) {
                Log.i("PopupWindowCompatApi21", "Could not set overlap anchor field in PopupWindow", e2);
            }
        }
    }

    /**
     * Bands: 0 gives empty, 1 to 24 grapes, 25 to 36 strawberry, 37 to 49 silvercup, 50 to 61
     * goldcup, 62 to 74 gemred, 75 to 86 gemgreen, 87 to 99 gempink, 100 gemturq, and anything
     * above 100 empty again. A negative score falls in the grapes band, and 40 gives silvercup.
     */
    public static String getPrizeImageName(int score) {
        if (score == 0) {
            return "a_prize_empty100";
        }
        if (score < 25) {
            return "a_prize_grapes";
        }
        if (score < 37) {
            return "a_prize_strawberry";
        }
        if (score < 50) {
            return "a_prize_silvercup";
        }
        if (score < 62) {
            return "a_prize_goldcup";
        }
        if (score < 75) {
            return "a_prize_gemred";
        }
        if (score < 87) {
            return "a_prize_gemgreen";
        }
        if (score < 100) {
            return "a_prize_gempink";
        }
        if (score == 100) {
            return "a_prize_gemturq";
        }
        return "a_prize_empty100";
    }

    /**
     * Zero stays 0 and a value equal to limit stays limit; any other value is shifted by offset,
     * so (5, 10, 2) gives 7.
     */
    public static int computeOffset(int value, int limit, int offset) {
        if (value == 0) {
            return 0;
        }
        return value == limit ? limit : value + offset;
    }

    /**
     * "CourseV3" always gives 12. For "Course", index 0 gives 8 for subIndex 0 and 12 for 1 or 2,
     * indices 1 and 3 give fallback, and index 2 gives 16 or 24. Any other name gives 10 for index
     * 0, 16 for index 2, and 0 in all remaining cases.
     */
    public static int getMarginForCourse(int index, int subIndex, int fallback, String courseName) {
        if (courseName.equals("CourseV3")) {
            return 12;
        }
        if (courseName.equals("Course")) {
            if (index == 0) {
                if (subIndex == 0) {
                    return 8;
                }
                if (subIndex == 1 || subIndex == 2) {
                    return 12;
                }
                return 0;
            }
            if (index == 1 || index == 3) {
                return fallback;
            }
            if (index == 2) {
                if (subIndex == 0) {
                    return 16;
                }
                if (subIndex == 1 || subIndex == 2) {
                    return 24;
                }
            }
            return 0;
        }
        if (index == 0) {
            return 10;
        }
        if (index == 2) {
            return 16;
        }
        return 0;
    }

    /**
     * Returns exactly count score strings, each clamped to 0 to 100. "0" yields count zeros.
     * Otherwise values above 100 become "100", and zero, negative or non-numeric values become
     * "0"; the list is then padded with "0" or trimmed from the end. Count 3 with "120,abc,50,7"
     * gives ["100", "0", "50"].
     */
    public static ArrayList normalizeScoreList(int count, String scores) {
        ArrayList result = new ArrayList();
        if (scores.equals("0")) {
            for (int i = 0; i < count; i++) {
                result.add(i, "0");
            }
        } else {
            String[] parts = scores.split(",");
            ArrayList scoreList = new ArrayList(Arrays.asList(new String[parts.length]));
            for (int i = 0; i < parts.length; i++) {
                scoreList.set(i, parts[i]);
            }
            for (int i = 0; i < scoreList.size(); i++) {
                String score = (String) scoreList.get(i);
                try {
                    int parsed = Integer.parseInt(score);
                    if (parsed > 100) {
                        scoreList.set(i, "100");
                    } else if (parsed <= 0) {
                        scoreList.set(i, "0");
                    }
                } catch (NumberFormatException e) {
                    scoreList.set(i, "0");
                }
            }
            int size = scoreList.size();
            if (size < count) {
                for (int i = 0; i < count - size; i++) {
                    scoreList.add(size + i, "0");
                }
            } else if (size > count) {
                // Removes from the tail: size - i walks down from the last index, so each index is
                // valid when it is removed.
                for (int i = 1; i <= size - count; i++) {
                    scoreList.remove(size - i);
                }
            }
            for (int i = 0; i < scoreList.size(); i++) {
                result.add(i, (String) scoreList.get(i));
            }
        }
        return result;
    }

    /**
     * Widths under 800 give 40, and all others give 80.
     */
    public static int getDimensionForWidth(int width) {
        if (width < 800) {
            return 40;
        }
        return 80;
    }

    /**
     * Returns 300 when fast and 1200 otherwise.
     */
    public static long getDelayMillis(boolean fast) {
        return !fast ? 1200 : 300;
    }

    /**
     * Throwable.addSuppressed rejects self-suppression with IllegalArgumentException, so passing
     * the same instance does nothing.
     */
    public static final void addSuppressedException(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
        }
    }

    /**
     * Same images as getPrizeImageName, chosen by count: 1 to 4 grapes, 5 to 9 strawberry, 10 to
     * 14 silvercup, 15 to 24 goldcup, 25 to 34 gemred, 35 to 44 gemgreen, 45 to 59 gempink, 60 and
     * up gemturq. Negative counts also give grapes.
     */
    public static String getPrizeImageByCount(int count) {
        if (count == 0) {
            return "a_prize_empty100";
        }
        if (count < 5) {
            return "a_prize_grapes";
        }
        if (count < 10) {
            return "a_prize_strawberry";
        }
        if (count < 15) {
            return "a_prize_silvercup";
        }
        if (count < 25) {
            return "a_prize_goldcup";
        }
        if (count < 35) {
            return "a_prize_gemred";
        }
        if (count < 45) {
            return "a_prize_gemgreen";
        }
        if (count < 60) {
            return "a_prize_gempink";
        }
        if (count >= 60) {
            return "a_prize_gemturq";
        }
        return "a_prize_empty100";
    }

    /**
     * Returns 1 for the nine listed language codes and 0 for any other.
     */
    public static int getRtlFlag(String language) {
        return (language.equals("ko") || language.equals("ja") || language.equals("chs") || language.equals("cht") || language.equals("th") || language.equals("ar") || language.equals("fa") || language.equals("hi") || language.equals("ne")) ? 1 : 0;
    }

    /**
     * Below API 23 the reflective lookup is tried once per process, and every failure, in the
     * lookup or the invoke, is swallowed, so the call may do nothing.
     */
    public static void setWindowLayoutType(PopupWindow popupWindow, int layoutType) {
        if (Build.VERSION.SDK_INT >= 23) {
            popupWindow.setWindowLayoutType(layoutType);
            return;
        }
        if (!setWindowLayoutTypeMethodFetched) {
            try {
                Method declaredMethod = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", new Class[]{Integer.TYPE});
                setWindowLayoutTypeMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            } catch (Exception unused) {
            }
            setWindowLayoutTypeMethodFetched = true;
        }
        Method method = setWindowLayoutTypeMethod;
        if (method != null) {
            try {
                method.invoke(popupWindow, new Object[]{Integer.valueOf(layoutType)});
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * Requires more than two launches, no dismissal, no rating yet, and an answer of exactly "no";
     * isEligibleForPrompt is the same test without the rated flag.
     */
    public static boolean isEligibleForReview(int launchCount, String answer, boolean dismissed, boolean rated) {
        return launchCount > 2 && !dismissed && !rated && answer.equals("no");
    }

    /**
     * An installer name that is null, because the installer is unknown, gives false; otherwise the
     * name must start with the fixed prefix.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null && installerPackageName.startsWith("com.android.vending");
    }

    public static boolean isEligibleForPrompt(int launchCount, String answer, boolean dismissed) {
        return launchCount > 2 && !dismissed && answer.equals("no");
    }

    /**
     * "connectivity" is Context.CONNECTIVITY_SERVICE; no active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns an immutable one-entry map holding the first entry in the map's iteration order; an
     * empty map makes iterator().next() throw NoSuchElementException.
     */
    public static final Map firstEntryAsMap(Map map) {
        Intrinsics.checkNotNullParameter(map, "<this>");
        Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }

    /**
     * When one side is null the other list is returned itself, not a copy, and both null gives
     * null. Otherwise a new ArrayList holds first's elements followed by second's.
     */
    public static List concatLists(ArrayList first, ArrayList second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        ListBuilder arrayListBuilder = new ListBuilder(first.size() + second.size());
        arrayListBuilder.addAll(first);
        arrayListBuilder.addAll(second);
        return new ArrayList(arrayListBuilder);
    }

    /**
     * Sums the numbers after the colon in "key:value" entries, counting non-numeric values as 0;
     * "a:2,b:x,c:5" gives 7. Only NumberFormatException is caught, so an entry with no colon
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int sumKeyValues(String keyValueList) {
        if (keyValueList.equals("0") || keyValueList.equals("")) {
            return 0;
        }
        String[] entries = keyValueList.split(",");
        int sum = 0;
        for (int i = 0; i < entries.length; i++) {
            String[] keyAndValue = entries[i].split(":");
            int value = 0;
            try {
                value = Integer.parseInt(keyAndValue[1]);
            } catch (NumberFormatException e) {
            }
            sum += value;
        }
        return sum;
    }

    /**
     * Null orders before any value; identical references, including two nulls, give 0 without
     * calling compareTo.
     */
    public static final int compareNullable(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        return first == null ? -1 : second == null ? 1 : first.compareTo(second);
    }

    /**
     * Since >>> binds tighter than ^, even inputs map to non-negative results and odd inputs to
     * negative ones: 4 gives 2, 3 gives -2, and 5 gives -3.
     */
    public static int decodeZigZag(int value) {
        return (-(value & 1)) ^ value >>> 1;
    }

    /**
     * Same mapping as decodeZigZag on 64-bit values.
     */
    public static long decodeZigZagLong(long value) {
        return (-(value & 1)) ^ value >>> 1;
    }

    /**
     * toIndex equal to size is allowed, as an exclusive end.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    /**
     * Sums comma-separated integers and counts non-numeric parts as 0; a string without a comma is
     * parsed as one number. "4,x,6" gives 10 and "7" gives 7.
     */
    public static int sumCommaValues(String values) {
        int sum;
        if (values.contains(",")) {
            String[] parts = values.split(",");
            sum = 0;
            for (int i = 0; i < parts.length; i++) {
                int value = 0;
                try {
                    value = Integer.parseInt(parts[i]);
                } catch (NumberFormatException e) {
                }
                sum += value;
            }
        } else {
            int value = 0;
            try {
                value = Integer.parseInt(values);
            } catch (NumberFormatException e2) {
            }
            sum = 0 + value;
        }
        return sum;
    }

    /**
     * The new keyframe keeps the float, int or object type but has no value and no interpolator;
     * loadAnimatorSet uses it to pad keyframe lists at fractions 0 and 1.
     */
    public static Keyframe copyKeyframeWithFraction(Keyframe keyframe, float fraction) {
        return keyframe.getType() == Float.TYPE ? Keyframe.ofFloat(fraction) : keyframe.getType() == Integer.TYPE ? Keyframe.ofInt(fraction) : Keyframe.ofObject(fraction);
    }

    /**
     * Upper-casing alone misses some character pairs, so the lower case of both uppercased chars
     * is compared as well; with ignoreCase false only exact equality counts, and 'a' against 'A'
     * with ignoreCase true gives true.
     */
    public static final boolean charEqualsIgnoreCase(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char upperFirst = Character.toUpperCase(first);
        char upperSecond = Character.toUpperCase(second);
        if (upperFirst != upperSecond && Character.toLowerCase(upperFirst) != Character.toLowerCase(upperSecond)) {
            return false;
        }
        return true;
    }
}
