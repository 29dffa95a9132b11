package app.quiz;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The app's data loader. Every data file is res/xml/<name>.xml, looked up by name: one element per row, the
 * row's keys as attributes (every attribute becomes one map entry), and the element's tag name groups the rows
 * (a set name, or "l" plus a level), as the inline parsers of CourseQuiz and GCourseV3Quiz read them. The rule of
 * each loader is in the comment on it. It also builds the word, question and answer texts of the games.
 */
public final class AlphabetRepository {

    // Every element below the root, in document order.
    public static ArrayList loadList(Context context, String name) {
        return parse(context, name, null);
    }

    // The elements whose tag is the set name, e.g. <ani1 .../>.
    public static ArrayList loadSet(Context context, String name, String set) {
        return parse(context, name, set);
    }

    // The elements whose tag is "l" plus the level, e.g. <l5 .../>, and whose "t" equals type; adds "l" = the level.
    public static ArrayList loadLevel(int level, int type, Context context, String name) {
        ArrayList rows = new ArrayList();
        for (Object row : parse(context, name, "l" + level)) {
            HashMap<String, String> map = (HashMap<String, String>) row;
            // Added before the type filter; parse gives fresh maps, so nothing outside is changed.
            map.put("l", String.valueOf(level));
            // String compare: a row without "t" never matches, nor does "05" for type 5.
            if (String.valueOf(type).equals(map.get("t"))) {
                rows.add(map);
            }
        }
        return rows;
    }

    // Every element below the root whose "i" is one of ids, in document order.
    public static ArrayList loadEntries(Context context, ArrayList ids, String name) {
        ArrayList rows = new ArrayList();
        for (Object row : parse(context, name, null)) {
            // contains uses equals, so ids must be strings like the attribute values; Integer ids
            // never match.
            if (ids.contains(((HashMap) row).get("i"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    // Every element below the root; adds "u" = its attribute named by the language code (e.g. en="Animals").
    public static ArrayList loadSets(Context context, String name, String language) {
        ArrayList rows = parse(context, name, null);
        // A row without the language attribute gets "u" = null.
        for (Object row : rows) {
            ((HashMap) row).put("u", ((HashMap) row).get(language));
        }
        return rows;
    }

    // The set-name prefix table a_set_names as loadSets reads it: "s" = the first three letters of a set name.
    public static ArrayList loadPrefixes(Context context, String language) {
        return loadSets(context, "a_set_names", language);
    }

    // A section's title: the a_menu_translations row whose "ct" is the content type, its attribute named by the language.
    public static String getTitle(Context context, String contentType, String language) {
        for (Object row : parse(context, "a_menu_translations", null)) {
            // The first matching row wins; null when none matches or that row lacks the language.
            if (contentType.equals(((HashMap) row).get("ct"))) {
                return (String) ((HashMap) row).get(language);
            }
        }
        return null;
    }

    // The word table of a language: rows of "i" and the word in that language under its code, e.g. z_lang_en.
    public static String tableFor(String language) {
        return "z_lang_" + language;
    }

    // Joins each row with the z_app_language, z_wordsp and tableFor(language) rows of its "i" (its own attributes win); "u" = the attribute named by the language; "r" only with phonetics, as QuizItem.loadItems reads it.
    public static ArrayList localize(Context context, ArrayList rows, String language, boolean phonetics) {
        // Three whole files are parsed on every call.
        HashMap words = byId(parse(context, "z_app_language", null)), pictures = byId(parse(context, "z_wordsp", null)),
                names = byId(parse(context, tableFor(language), null));
        ArrayList result = new ArrayList();
        for (Object row : rows) {
            Object id = ((HashMap) row).get("i");
            HashMap<String, String> item = new HashMap<String, String>();
            // Later parts overwrite earlier keys, so the row itself wins, then the language table,
            // then z_wordsp, then z_app_language.
            for (Object part : new Object[] {words.get(id), pictures.get(id), names.get(id), row}) {
                if (part != null) {
                    item.putAll((HashMap<String, String>) part);
                }
            }
            // Without the language key, any "u" already in the parts stays.
            if (item.containsKey(language)) {
                item.put("u", item.get(language));
            }
            // Removes "r" even when the row itself carried it.
            if (!phonetics) {
                item.remove("r");
            }
            result.add(item);
        }
        return result;
    }

    // Of rows that carry their own translations, those whose "s" is the set; "u" = the attribute named by the language; "r" only with phonetics.
    public static ArrayList buildPhraseList(ArrayList rows, String set, String language, boolean phonetics) {
        ArrayList result = new ArrayList();
        for (Object row : rows) {
            // Copies each row, so the caller's maps stay unchanged.
            HashMap<String, String> item = new HashMap<String, String>((HashMap<String, String>) row);
            if (set.equals(item.get("s"))) {
                item.put("u", item.get(language));
                if (!phonetics) {
                    item.remove("r");
                }
                result.add(item);
            }
        }
        return result;
    }

    // The word, with its romanisation on a second line when the app uses phonetics and romanisation is not off.
    public static String displayWord(boolean phonetics, boolean romanOff, String word, String roman) {
        // E.g. (true, false, "A", "a") gives "A\na"; with romanOff just "A".
        return phonetics && !romanOff ? word + "\n" + roman : word;
    }

    // Question and answer text: the word as displayWord shows it, and the translation on the next line.
    public static String answerText(boolean phonetics, boolean romanOff, String word, String translation, String roman) {
        return displayWord(phonetics, romanOff, word, roman) + "\n" + translation;
    }

    // The romanisation "r" of a row when the app uses phonetics, else "".
    public static String phonetic(boolean phonetics, HashMap row) {
        // null when the row has no "r".
        return phonetics ? (String) row.get("r") : "";
    }

    // Text size in dip of a word as displayWord shows it: 36 (48 in the large layout), 32 (42) on two lines.
    public static float wordTextSize(boolean phonetics, boolean romanOff, boolean large) {
        boolean twoLines = phonetics && !romanOff;
        return large ? (twoLines ? 42 : 48) : (twoLines ? 32 : 36);
    }

    // Text sizes in dip of {top text, bottom text} for a text format: 48/36 in the large layout, else 36/26, and
    // 40/0 for format 1 (script only) with phonetics.
    public static int[] textSizes(int format, boolean large, boolean phonetics) {
        if (large) {
            return new int[] {48, 36};
        }
        // The large layout ignores format and phonetics.
        return phonetics && format == 1 ? new int[] {40, 0} : new int[] {36, 26};
    }

    // Background of the text format button: a_square_o for the format that shows the most, a_square_b for script
    // and romanisation, a_square_p for the others.
    public static String formatDrawable(int format, boolean phonetics) {
        if (phonetics) {
            return format == 3 ? "a_square_o" : format == 2 ? "a_square_b" : "a_square_p";
        }
        return format == 0 ? "a_square_o" : "a_square_p";
    }

    // Returns {secondary, main}. The main format (txtFormat3X) runs 1 to 3 with phonetics (script, + romanisation,
    // + translation), else 0 to 1 (with, without translation); the secondary one (txtFormat2X) runs 1 to 2 with
    // phonetics, else 0 to 1. A value out of range becomes the one that shows the most (3 or 2 with phonetics, else
    // 0); with change, the format named by key moves to the next one, after the last back to the first.
    public static int[] nextTextFormats(int secondary, int main, String key, boolean change, boolean phonetics) {
        // E.g. with phonetics, main 3 and change on txtFormat3X gives 1; main 7 first becomes 3,
        // then 1. Without phonetics, secondary 5 becomes 0.
        int first = phonetics ? 1 : 0, mainLast = phonetics ? 3 : 1, secondaryLast = phonetics ? 2 : 1;
        if (main < first || main > mainLast) {
            main = phonetics ? mainLast : first;
        }
        if (secondary < first || secondary > secondaryLast) {
            secondary = phonetics ? secondaryLast : first;
        }
        // With change false or another key, the values are only brought into range.
        if (change && key.equals("txtFormat3X")) {
            main = main == mainLast ? first : main + 1;
        } else if (change && key.equals("txtFormat2X")) {
            secondary = secondary == secondaryLast ? first : secondary + 1;
        }
        return new int[] {secondary, main};
    }

    // Drops the stack frames up to the last one of the named class, so the exception seems thrown by its caller
    // (kotlin-stdlib's own sanitizeStackTrace is not public).
    public static void sanitizeStackTrace(String className, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int last = -1;
        // The last frame of the class, not the first, so nested calls inside it go too; with none,
        // last stays -1 and the whole trace is kept.
        for (int i = 0; i < trace.length; i++) {
            if (trace[i].getClassName().equals(className)) {
                last = i;
            }
        }
        // If the class owns the outermost frame, the trace becomes empty.
        throwable.setStackTrace(Arrays.copyOfRange(trace, last + 1, trace.length));
    }

    // The elements of res/xml/<name>.xml whose tag is tag, or every element below the root when tag is null.
    private static ArrayList parse(Context context, String name, String tag) {
        ArrayList rows = new ArrayList();
        // A name with no xml resource gives id 0, and getXml then throws
        // Resources.NotFoundException, which is not caught.
        XmlResourceParser parser = context.getResources().getXml(context.getResources().getIdentifier(name, "xml", context.getPackageName()));
        // A read or parse error ends the loop without a sign; the rows read before it are
        // returned, and the parser is closed either way.
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // With no tag, depth > 1 skips only the root, so nested elements at any depth are
                // rows too; with a tag, even the root can match.
                if (event == XmlPullParser.START_TAG && (tag == null ? parser.getDepth() > 1 : parser.getName().equals(tag))) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    rows.add(map);
                }
            }
        } catch (IOException | XmlPullParserException e) {
        } finally {
            parser.close();
        }
        return rows;
    }

    // The rows by their "i"; the first row of an id wins.
    private static HashMap byId(ArrayList rows) {
        HashMap map = new HashMap();
        for (Object row : rows) {
            // A row without "i" goes under the null key, which HashMap allows.
            map.putIfAbsent(((HashMap) row).get("i"), row);
        }
        return map;
    }
}
