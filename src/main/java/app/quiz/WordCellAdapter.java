/*
 * Supplies list cells for letters or words, built from one HashMap of strings per item and laid
 * out according to a language code. Each new cell is inflated from a layout chosen by language,
 * and by script for Japanese, and its views are kept in a RowHolder stored in the view's tag.
 * Recycled cells reuse that holder. The text comes from item keys that differ by language:
 * alphabet and two phonetic lines for fa, kj and rd or kana and roomaji for ja, thai and phonetic
 * for th, a for a fixed set of codes, and alphabet for ko and the rest. The dimmed flag greys out
 * text and backgrounds.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class WordCellAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Raw list whose elements must each be a HashMap<String, String>, since getView casts every
     * one it reads.
     */
    public final ArrayList items;
    public final boolean largeText;
    public final String language;
    public final String script;
    public final boolean dimmed;
    /**
     * Holder of the cell being bound; getView reassigns it on every call, either to a new holder
     * or to the one in the recycled view's tag.
     */
    public RowHolder holder;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(final int n) {
        return this.items.get(n);
    }

    @Override
    public final long getItemId(final int n) {
        // The position doubles as the id, so item 3 has id 3.
        return n;
    }

    @Override
    public final View getView(int n, View inflate, final ViewGroup viewGroup) {
        done:
        {
            // The item is read first because the default layout branch later reuses n for a pixel
            // height.
            final HashMap<String, String> hashMap = (HashMap<String, String>) this.items.get(n);
            final Context context = this.context;
            // A null view means there is no cell to recycle, so one is inflated and its holder is
            // built. Otherwise the holder in the tag is reused, which assumes that recycled views
            // were made by this adapter.
            if (inflate == null) {
                final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
                if (this.language.equals("fa")) {
                    // Inflating with a null parent means the list's layout parameters are not
                    // applied to the new cell's root.
                    inflate = layoutInflater.inflate(R.layout.z_alp_cell_fa, (ViewGroup) null);
                    this.holder = new RowHolder();
                    this.holder.root = (RelativeLayout) inflate.findViewById(R.id.rLayout);
                    this.holder.title = (TextView) inflate.findViewById(R.id.textView1);
                    this.holder.message = (TextView) inflate.findViewById(R.id.textView2);
                } else if (this.language.equals("ja")) {
                    // Kanji cells use their own layout, and any other script uses the standard
                    // Japanese layout.
                    if (this.script.equals("Kanji")) {
                        inflate = layoutInflater.inflate(R.layout.z_alp_cell_k_ja, (ViewGroup) null);
                    } else {
                        inflate = layoutInflater.inflate(R.layout.z_alp_cell_ja, (ViewGroup) null);
                    }
                    this.holder = new RowHolder();
                    this.holder.root = (RelativeLayout) inflate.findViewById(R.id.rLayout);
                    this.holder.title = (TextView) inflate.findViewById(R.id.textView1);
                    this.holder.message = (TextView) inflate.findViewById(R.id.textView2);
                } else if (this.language.equals("ko")) {
                    inflate = layoutInflater.inflate(R.layout.z_alp_item_ko, (ViewGroup) null);
                    // Korean cells fill only title, so root and message stay null in their holder.
                    this.holder = new RowHolder();
                    // Korean and the default layout set only title, so message stays null
                    // for those rows.
                    this.holder.title = (TextView) inflate.findViewById(R.id.tText);
                } else if (this.language.equals("th")) {
                    inflate = layoutInflater.inflate(R.layout.z_alp_cell_th, (ViewGroup) null);
                    this.holder = new RowHolder();
                    this.holder.root = (RelativeLayout) inflate.findViewById(R.id.rLayout);
                    this.holder.title = (TextView) inflate.findViewById(R.id.textView1);
                    this.holder.message = (TextView) inflate.findViewById(R.id.textView2);
                    if (!this.largeText) {
                        this.holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0f);
                        this.holder.message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
                    } else {
                        this.holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48.0f);
                        this.holder.message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0f);
                    }
                } else {
                    inflate = layoutInflater.inflate(R.layout.z_alp_item_en, (ViewGroup) null);
                    this.holder = new RowHolder();
                    this.holder.title = (TextView) inflate.findViewById(R.id.tText);
                    // From here n holds a height in pixels, 160, or 200 with large text, instead
                    // of the position; this is harmless because the item was already read.
                    n = 160;
                    this.holder.title.requestLayout();
                    this.holder.title.getLayoutParams().height = n;
                    if (this.largeText) {
                        n = 200;
                        this.holder.title.requestLayout();
                        this.holder.title.getLayoutParams().height = n;
                        this.holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36.0f);
                    }
                }
                // Storing the holder in the tag lets the recycled-view path skip the findViewById
                // lookups.
                inflate.setTag(this.holder);
            } else {
                this.holder = (RowHolder) inflate.getTag();
            }
            // fa, ja and th cells grey out the whole root. Other languages, whose holder has no
            // root, grey out only the title.
            if (this.dimmed) {
                if (!this.language.equals("fa") && !this.language.equals("ja") && !this.language.equals("th")) {
                    this.holder.title.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
                    if (this.language.equals("fa") || this.language.equals("th")) {
                        this.holder.message.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
                    }
                } else {
                    this.holder.root.setBackgroundResource(R.drawable.a_rt_r8p4_g60);
                }
            }
            // Breaking out of this block leaves n holding the visibility for title.
            showFirst:
            {
                if (this.language.equals("fa")) {
                    // fa items must hold non-null alphabet, phonetic and phonetic2. The two
                    // phonetic values share the message view on separate lines, so "x" and "y"
                    // show as x, a newline, then y.
                    final String alphabet = hashMap.get("alphabet");
                    final String phonetic = hashMap.get("phonetic");
                    final String phonetic2 = hashMap.get("phonetic2");
                    if (this.dimmed) {
                        this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                        this.holder.message.setTextColor(context.getResources().getColor(R.color.grey_3));
                    }
                    // An empty letter keeps an invisible "XX" placeholder, so
                    // blank cells still take the same size as filled ones.
                    if (alphabet.length() > 0) {
                        this.holder.title.setText((CharSequence) alphabet);
                        this.holder.title.setVisibility(View.VISIBLE);
                        this.holder.message.setText((CharSequence) (phonetic + "\n" + phonetic2));
                        this.holder.message.setVisibility(View.VISIBLE);
                        // Leaving through done skips the shared setVisibility call, because
                        // visibility is set here directly.
                        break done;
                    }
                    this.holder.title.setText((CharSequence) "XX");
                    this.holder.title.setVisibility(View.INVISIBLE);
                    this.holder.message.setText((CharSequence) "XX\nXX");
                    this.holder.message.setVisibility(View.INVISIBLE);
                    break done;
                } else {
                    if (!this.language.equals("ja")) {
                        shown:
                        {
                            if (!this.language.equals("ko")) {
                                byLetterKey:
                                {
                                    if (!this.language.equals("th")) {
                                        // These fifteen codes read the letter from key "a" instead
                                        // of "alphabet"; the break jumps to the code after the
                                        // byLetterKey block.
                                        if (this.language.equals("ar") || this.language.equals("cs") || this.language.equals("en") || this.language.equals("fr") || this.language.equals("de") || this.language.equals("hi") || this.language.equals("it") || this.language.equals("pl") || this.language.equals("pt") || this.language.equals("ru") || this.language.equals("es") || this.language.equals("sv") || this.language.equals("tr") || this.language.equals("uk") || this.language.equals("vi")) {
                                            break byLetterKey;
                                        }
                                        // Codes that are not in that set and are not fa, ja, ko or
                                        // th land here and use key "alphabet".
                                        if (this.dimmed) {
                                            this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                                        }
                                        // The item must hold a non-null alphabet value, since
                                        // length() is called on it.
                                        final String alphabet = hashMap.get("alphabet");
                                        if (alphabet.length() > 0) {
                                            this.holder.title.setText((CharSequence) alphabet);
                                            // 0 is VISIBLE and 4 is INVISIBLE. The value is
                                            // applied to title after the labelled block ends.
                                            n = 0;
                                            break showFirst;
                                        }
                                        this.holder.title.setText((CharSequence) "XX");
                                        n = 4;
                                        break showFirst;
                                    } else {
                                        if (this.dimmed) {
                                            this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                                            this.holder.message.setTextColor(context.getResources().getColor(R.color.grey_3));
                                        }
                                        // Thai cells leave through done and never set visibility,
                                        // so their title is never hidden.
                                        this.holder.title.setText((CharSequence) hashMap.get("thai"));
                                        this.holder.message.setText((CharSequence) hashMap.get("phonetic"));
                                        break done;
                                    }
                                }
                                if (this.dimmed) {
                                    this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                                }
                                // For example, a value "b" sets the title and exits shown, which
                                // sets n to 0. An empty value gives "XX" with n at 4, an invisible
                                // placeholder of the same size.
                                final String letter = hashMap.get("a");
                                if (letter.length() > 0) {
                                    this.holder.title.setText((CharSequence) letter);
                                    break shown;
                                }
                                this.holder.title.setText((CharSequence) "XX");
                                n = 4;
                                break showFirst;
                            } else {
                                final String alphabet = hashMap.get("alphabet");
                                if (this.dimmed) {
                                    this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                                }
                                if (alphabet.length() > 0) {
                                    this.holder.title.setText((CharSequence) alphabet);
                                    break shown;
                                }
                                this.holder.title.setText((CharSequence) "XX");
                                n = 4;
                                break showFirst;
                            }
                        }
                        // Reached only by break shown, which happens when the letter or alphabet
                        // value was non-empty.
                        n = 0;
                        break showFirst;
                    }
                    if (this.script.equals("Kanji")) {
                        // Readings separated by a comma and a space go on separate lines, so "a,
                        // b" becomes a, a newline, then b; rd and sc must not be null.
                        String reading = hashMap.get("rd").replace(", ", "\n");
                        // An sc value of "0" paints both texts the fixed colour -65536 whatever
                        // dimmed is, and shows the en value in place of the reading.
                        if (hashMap.get("sc").equals("0")) {
                            this.holder.title.setTextColor(-65536);
                            this.holder.message.setTextColor(-65536);
                            reading = hashMap.get("en");
                        } else {
                            // Colours are set for every item, not only sc "0" ones, because a
                            // recycled cell may still carry the colour from an sc "0" item.
                            if (this.dimmed) {
                                this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                            } else {
                                this.holder.title.setTextColor(-12303292);
                            }
                            if (this.dimmed) {
                                this.holder.message.setTextColor(context.getResources().getColor(R.color.grey_3));
                            } else {
                                this.holder.message.setTextColor(-12303292);
                            }
                        }
                        this.holder.title.setText((CharSequence) hashMap.get("kj"));
                        this.holder.message.setText((CharSequence) reading);
                        break done;
                    } else {
                        final String kana = hashMap.get("kana");
                        final String roomaji = hashMap.get("roomaji");
                        if (this.dimmed) {
                            this.holder.title.setTextColor(context.getResources().getColor(R.color.grey_3));
                            this.holder.message.setTextColor(context.getResources().getColor(R.color.grey_3));
                        } else {
                            this.holder.title.setTextColor(-12303292);
                            this.holder.message.setTextColor(-12303292);
                        }
                        this.holder.title.setText(kana);
                        this.holder.message.setText((CharSequence) roomaji);
                        break done;
                    }
                }
            }
            // Paths that leave through done, which are fa, th and both ja cases, never reach this
            // call.
            this.holder.title.setVisibility(n);
        }
        return inflate;
    }

    /**
     * language is compared with equals in getView and must not be null; script must also be
     * non-null when language is "ja".
     */
    public WordCellAdapter(final Context context, final ArrayList items, final boolean largeText, final String language, final String script, final boolean dimmed) {
        this.context = context;
        this.items = items;
        this.largeText = largeText;
        this.language = language;
        this.script = script;
        this.dimmed = dimmed;
    }
}
