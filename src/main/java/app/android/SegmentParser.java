/*
 * Turns text holding one JSON object per line into a list of HighlightSecondRecord values, in line
 * order. Each line is trimmed and blank lines are passed over. A line that fails to parse, or
 * lacks a whole-number t, is dropped without stopping the rest. optDouble reads the optional
 * numeric fields so that absent, null and non-number values all become null.
 */
package app.android;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import functions.Consumer2;
import highlight.HighlightSecondRecord;
import iteration.ItemSequence;
import sequences.MappedSequence;
import text.StringUtils;

public abstract class SegmentParser {
    public static Double optDouble(JSONObject jSONObject, String str) {
        Number number;
        // A key holding JSON null counts as absent, and a string such as "3" is not converted, so
        // it also yields null.
        if (!jSONObject.has(str) || jSONObject.isNull(str)) {
            return null;
        }
        Object obj = jSONObject.opt(str);
        if (obj instanceof Number) {
            number = (Number) obj;
        } else {
            number = null;
        }
        if (number != null) {
            return Double.valueOf(number.doubleValue());
        }
        return null;
    }

    public static ArrayList parseSegments(String str) {
        ArrayList arrayList = new ArrayList();
        MappedSequence lines = StringUtils.lineSequence(str);
        // Walks the source sequence and applies its mapper by hand to get each line's text.
        for (Iterator iterator = ((ItemSequence) lines.source).iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            String string = StringUtils.trim((String) ((Consumer2) lines.mapper).invoke(obj)).toString();
            HighlightSecondRecord highlightSecondRecord = null;
            if (string.length() != 0) {
                try {
                    JSONObject jSONObject = new JSONObject(string);
                    Object obj2 = jSONObject.get("t");
                    Number number = null;
                    if (obj2 instanceof Number) {
                        number = (Number) obj2;
                    }
                    // t is required: a missing key makes get throw, and a non-number or fractional
                    // value throws here. For example, 2.5 is rejected while 3.0 passes as 3, and
                    // every such failure lands in the catch below.
                    if (number == null) {
                        throw new IllegalArgumentException("t");
                    }
                    if (number.doubleValue() != Math.floor(number.doubleValue())) {
                        throw new IllegalArgumentException("t");
                    }
                    int time = number.intValue();
                    Object objOpt = jSONObject.opt("seg");
                    Number number2 = objOpt instanceof Number ? (Number) objOpt : null;
                    // seg is optional and defaults to 0, and a fractional value is truncated by
                    // intValue.
                    int segment = number2 != null ? number2.intValue() : 0;
                    Double loudDb = optDouble(jSONObject, "loudDb");
                    Double motion = optDouble(jSONObject, "motion");
                    boolean cut = jSONObject.optBoolean("cut", false);
                    Double luma = optDouble(jSONObject, "luma");
                    Double contrast = optDouble(jSONObject, "contrast");
                    Double loudMinDb = optDouble(jSONObject, "loudMinDb");
                    Double area = optDouble(jSONObject, "area");
                    Double cx = optDouble(jSONObject, "cx");
                    highlightSecondRecord = new HighlightSecondRecord(time, segment, loudDb, motion, cut, luma, contrast, loudMinDb, area, cx);
                } catch (Exception e) {
                    // lines that are not valid records are skipped
                }
            }
            if (highlightSecondRecord != null) {
                arrayList.add(highlightSecondRecord);
            }
        }
        return arrayList;
    }
}
