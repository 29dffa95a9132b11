/*
 * Turns a list of key-value rows into shuffled QuizItem objects, copying each row's string values
 * into the matching fields.
 */
package app.quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class QuizItem {
    public String id; public String type; public String base; public String reverse;


    public String data; public String extra; public String extraReverse;
    public String url; public String pronunciation; public String answer;

    public static ArrayList loadItems(ArrayList rows, boolean hasReverse) {
        // Shuffles the caller's list in place, so the caller's rows and the returned items end up
        // in the same random order.
        Collections.shuffle(rows);
        ArrayList out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            QuizItem item = new QuizItem();
            // Each row must map its keys to Strings, or the cast throws. An absent key leaves the
            // field null, and an empty rows list gives an empty result.
            item.id = (String) ((HashMap) rows.get(i)).get("i");
            item.type = (String) ((HashMap) rows.get(i)).get("t");
            item.base = (String) ((HashMap) rows.get(i)).get("b");
            item.data = (String) ((HashMap) rows.get(i)).get("d");
            item.url = (String) ((HashMap) rows.get(i)).get("u");
            item.pronunciation = (String) ((HashMap) rows.get(i)).get("p");
            item.answer = (String) ((HashMap) rows.get(i)).get("a");
            if (hasReverse) {
                item.reverse = (String) ((HashMap) rows.get(i)).get("r");
            }
            // A row without "t" makes this equals call throw NullPointerException. Only type "1"
            // rows get extra (and extraReverse when hasReverse), and other types leave both null.
            if (((String) ((HashMap) rows.get(i)).get("t")).equals("1")) {
                item.extra = (String) ((HashMap) rows.get(i)).get("x");
                if (hasReverse) {
                    item.extraReverse = (String) ((HashMap) rows.get(i)).get("xr");
                }
            } else {
                String dp = (String) ((HashMap) rows.get(i)).get("dp");
            }
            String dw = (String) ((HashMap) rows.get(i)).get("dw");
            if (hasReverse) {
                String dr = (String) ((HashMap) rows.get(i)).get("dr");
            }
            out.add(item);
        }
        return out;
    }
}
