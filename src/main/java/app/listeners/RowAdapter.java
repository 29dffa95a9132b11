/*
 * Builds the row views for several quiz-review and menu screens, taking one of twelve rendering
 * paths picked by the rowType fixed at construction. Every path uses the same view-holder pattern.
 * A fresh row gets its layout inflated, its child views cached in a holder object stored as the
 * view's tag, and its text sizes set once. A recycled row has that holder read back from its tag.
 * Row i's data then comes from a list kept on the host activity, not from the adapter's own list,
 * and fills text, drawables, visibility and often an alternating background.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.AlphabetMenuZH;
import com.dalvivel.luvlingualanguages.Answers;
import com.dalvivel.luvlingualanguages.VCAnswers;
import com.dalvivel.luvlingualanguages.VCAnswersV3;
import com.dalvivel.luvlingualanguages.XGrammarAnswers;
import com.dalvivel.luvlingualanguages.XMenuGrammarNouns;
import com.dalvivel.luvlingualanguages.XMenuGrammarOther;
import com.silvermoonapps.learnfunthailanguage.R;

import app.quiz.VcAnswerHolder;
import app.quiz.ChooseImageHolder;
import app.quiz.TwoIconRowHolder;
import app.quiz.FourIconRowHolder;
import app.quiz.LabelHolder;
import app.quiz.LabelHolder2;
import app.quiz.WordCardHolder;
import app.quiz.XGrammarRowHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One adapter class whose behaviour is switched by rowType. The activity it is given must be of
 * the class the chosen case casts to, or the first getView throws ClassCastException. ArrayAdapter
 * reports the row count from the list passed in, but every case reads its data from fields of the
 * activity. Those fields must therefore hold at least as many entries as that list, or get(i)
 * throws IndexOutOfBoundsException.
 */
public final class RowAdapter extends ArrayAdapter {
    /**
     * Selects the rendering path in getView. 1 is AlphabetMenuZH; 2 to 6 are layouts of the
     * Answers screen; 7 is VCAnswers, 8 is VCAnswersV3 and 9 is XGrammarAnswers. 10 and 11 are
     * XMenuGrammarNouns, and any other value, including 0 or a negative number, falls to the
     * XMenuGrammarOther row.
     */
    public final int rowType;
    /**
     * Scratch reference to the holder of the row currently being bound. Each path replaces it,
     * either with a new holder or with the recycled view's tag, before reading any of its fields.
     * It therefore carries no meaning from one getView call to the next.
     */
    public Object holder;
    /**
     * The activity passed to the constructor, kept as Object. Each case casts it to the screen
     * class whose lists, flags and resources that case reads.
     */
    public final Object object;

    /**
     * context and arrayList go to ArrayAdapter, which takes the row count from arrayList's size.
     * The activity is kept separately because each case needs members of its concrete class, which
     * a plain Context does not expose.
     */
    public RowAdapter(Activity activity, Context context, int i, ArrayList arrayList, int rowType) {
        super(context, i, arrayList);
        this.rowType = rowType;
        this.object = activity;
    }

    /**
     * Binds one row of the XMenuGrammarOther menu, used for every rowType that getView does not
     * match. A new row gets a LabelHolder2 around its single TextView, with the text size fixed at
     * inflation. Later binds only change the text, so a change to lgeLayout after a row exists
     * does not resize that row.
     */
    private View getGrammarRowView(int i, View view) {
        // Throws ClassCastException unless the adapter was created with an XMenuGrammarOther
        // activity.
        XMenuGrammarOther screen = (XMenuGrammarOther) this.object;
        // These are dp sizes: 30 for a large layout, 22 otherwise.
        float textSize = 30.0f;
        // A null convertView means the list has no row to recycle. Only then are the layout
        // inflated and the holder built, which keeps findViewById and size setup off the path for
        // rows that scroll back in.
        if (view == null) {
            // Inflated with a null root, so the view is not attached to any parent here; the list
            // adds it after getView returns.
            view = ((LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_gram_row3_en, null);
            LabelHolder2 scoreLabelHolder = new LabelHolder2();
            // The new holder is put in the field first, so the lookups below and the setTag call
            // all refer to the same object.
            this.holder = scoreLabelHolder;
            scoreLabelHolder.label = (TextView) view.findViewById(R.id.text);
            TextView textView = ((LabelHolder2) this.holder).label;
            // The size starts at the 30 default and drops to 22 only when lgeLayout is false; for
            // example, lgeLayout true keeps 30 dp.
            if (!screen.lgeLayout) {
                textSize = 22.0f;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // The tag is what lets the else branch recover this holder when the same view later
            // comes back as convertView.
            view.setTag(this.holder);
        } else {
            // Recycled views carry the LabelHolder2 set above. The cast in the text step relies on
            // every recycled view having come from this method, which holds because one adapter
            // instance has a single rowType.
            this.holder = view.getTag();
        }
        // Rows 0 to 39 always show their title. From index 40 on, the title shows only when the
        // "DALVIVEL" preference is true; otherwise the row shows a placeholder. For example, i =
        // 39 shows its title and i = 40 shows "?????" while the flag is false.
        if (i < 40 || screen.prefs.getBoolean("DALVIVEL", false)) {
            ((LabelHolder2) this.holder).label.setText(((HashMap) screen.mapList.get(i)).get("grammar").toString());
        } else {
            ((LabelHolder2) this.holder).label.setText("?????");
        }
        return view;
    }

    /**
     * Binds one row of the VCAnswers review list. Each row is a question plus image answers, a
     * question image with text answers, or text only, chosen by the row's atype. A wrong answer
     * adds a second icon-and-answer pair that shows the correct value. Because a recycled row may
     * have shown another mode, each branch sets the visibility of every optional widget before
     * returning.
     */
    private View getVcRowView(int i, View view) {
        // Throws ClassCastException unless the adapter was created with a VCAnswers activity.
        VCAnswers screen = (VCAnswers) this.object;
        float textSize = 30.0f;
        if (view == null) {
            // vc_answers_row must contain every id looked up below. findViewById returns null for
            // a missing id, and the first setTextSize or setVisibility on it would then throw
            // NullPointerException.
            View inflate = ((LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vc_answers_row, null);
            VcAnswerHolder vcAnswerHolder = new VcAnswerHolder();
            this.holder = vcAnswerHolder;
            vcAnswerHolder.rowLayout = (RelativeLayout) inflate.findViewById(R.id.rLayout);
            ((VcAnswerHolder) this.holder).questionText = (TextView) inflate.findViewById(R.id.tQuestion);
            ((VcAnswerHolder) this.holder).questionImage = (ImageView) inflate.findViewById(R.id.iQuestion);
            ((VcAnswerHolder) this.holder).icon1 = (ImageView) inflate.findViewById(R.id.iconA1);
            ((VcAnswerHolder) this.holder).icon2 = (ImageView) inflate.findViewById(R.id.iconA2);
            ((VcAnswerHolder) this.holder).icon3 = (ImageView) inflate.findViewById(R.id.iconA3);
            ((VcAnswerHolder) this.holder).icon4 = (ImageView) inflate.findViewById(R.id.iconA4);
            ((VcAnswerHolder) this.holder).icon5 = (ImageView) inflate.findViewById(R.id.iconA5);
            ((VcAnswerHolder) this.holder).icon6 = (ImageView) inflate.findViewById(R.id.iconA6);
            ((VcAnswerHolder) this.holder).answerImage = (ImageView) inflate.findViewById(R.id.iAnswer);
            ((VcAnswerHolder) this.holder).answerImage2 = (ImageView) inflate.findViewById(R.id.iAnswer2);
            ((VcAnswerHolder) this.holder).answerText = (TextView) inflate.findViewById(R.id.tAnswer);
            ((VcAnswerHolder) this.holder).answerText2 = (TextView) inflate.findViewById(R.id.tAnswer2);
            ((VcAnswerHolder) this.holder).answerText3 = (TextView) inflate.findViewById(R.id.tAnswer3);
            ((VcAnswerHolder) this.holder).answerText4 = (TextView) inflate.findViewById(R.id.tAnswer4);
            // The font size is chosen once here and applied to the question and all four answer
            // TextViews: 30 dp by default, 40 dp when lgeLayout is true.
            TextView textView = ((VcAnswerHolder) this.holder).questionText;
            if (screen.lgeLayout) {
                textSize = 40.0f;
            }
            // COMPLEX_UNIT_DIP makes the size density independent; for example, 30 dp on a screen
            // with density 2.0 renders at about 60 pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            // The tag keeps the holder with its view so that the recycled branch can read it back
            // without further lookups.
            inflate.setTag(this.holder);
            // Assigned back to view so that the return at the end hands out the freshly inflated
            // row.
            view = inflate;
        } else {
            // A recycled row keeps whatever text, drawables and visibility it last showed. The
            // steps below therefore overwrite all of them rather than relying on the layout's
            // defaults.
            this.holder = view.getTag();
        }
        // The background is set on every bind because a recycled view keeps the colour of the row
        // it last showed. The parity of i picks the shade: i = 0 and 2 get grey_60 in dark mode or
        // light_blue_300 otherwise, while i = 1 and 3 get grey_75 or blue_x.
        if (screen.darkMode) {
            if (i % 2 == 0) {
                ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.grey_60));
            } else {
                ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.grey_75));
            }
        } else if (i % 2 == 0) {
            ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.light_blue_300));
        } else {
            ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.blue_x));
        }
        // All four values are cast to String, so each map in answerList must hold String values
        // under these keys. A missing atype or answer reads as null, and the equals calls below
        // then throw NullPointerException. A missing correct only makes the comparison false.
        String question = (String) ((HashMap) screen.answerList.get(i)).get("question");
        String correct = (String) ((HashMap) screen.answerList.get(i)).get("correct");
        String answer = (String) ((HashMap) screen.answerList.get(i)).get("answer");
        String answerType = (String) ((HashMap) screen.answerList.get(i)).get("atype");
        // Type "1" shows the answers as drawables named by the answer strings. Type "2" shows the
        // question as a drawable with text answers. Any other value shows text for both.
        if (answerType.equals("1")) {
            ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.INVISIBLE);
            ((VcAnswerHolder) this.holder).questionText.setText(question);
            ((VcAnswerHolder) this.holder).icon1.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).icon3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon5.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
            // The comparison is exact and case sensitive, so "cat" against "Cat" counts as wrong.
            // Answer strings are used as drawable names through getIdentifier, which returns 0
            // when no drawable has that name; setBackgroundResource(0) clears the background, so
            // an unknown name shows an empty image instead of throwing.
            if (answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon1.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerImage.setBackgroundResource(screen.getResources().getIdentifier(correct, "drawable", screen.getPackageName()));
                ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
                ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
            } else if (!answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon1.setBackgroundResource(R.drawable.a_icon_wrong);
                ((VcAnswerHolder) this.holder).icon2.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerImage.setBackgroundResource(screen.getResources().getIdentifier(answer, "drawable", screen.getPackageName()));
                ((VcAnswerHolder) this.holder).answerImage2.setBackgroundResource(screen.getResources().getIdentifier(correct, "drawable", screen.getPackageName()));
                ((VcAnswerHolder) this.holder).icon2.setVisibility(View.VISIBLE);
                ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.VISIBLE);
            }
        } else if (answerType.equals("2")) {
            ((VcAnswerHolder) this.holder).questionText.setText("");
            ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).questionImage.setBackgroundResource(screen.getResources().getIdentifier(question, "drawable", screen.getPackageName()));
            ((VcAnswerHolder) this.holder).icon1.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon3.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).answerText.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).icon5.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
            if (answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon3.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText.setText(correct);
                ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
                ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
            } else if (!answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon3.setBackgroundResource(R.drawable.a_icon_wrong);
                ((VcAnswerHolder) this.holder).icon4.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText.setText(answer);
                ((VcAnswerHolder) this.holder).answerText2.setText(correct);
                ((VcAnswerHolder) this.holder).icon4.setVisibility(View.VISIBLE);
                ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.VISIBLE);
            }
        } else {
            ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.INVISIBLE);
            ((VcAnswerHolder) this.holder).questionText.setText(question);
            ((VcAnswerHolder) this.holder).icon1.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon5.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.VISIBLE);
            if (answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon5.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText3.setText(correct);
                ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
                ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
            } else if (!answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon5.setBackgroundResource(R.drawable.a_icon_wrong);
                ((VcAnswerHolder) this.holder).icon6.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText3.setText(answer);
                ((VcAnswerHolder) this.holder).answerText4.setText(correct);
                ((VcAnswerHolder) this.holder).icon6.setVisibility(View.VISIBLE);
                ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Same binding as getVcRowView, but it casts to VCAnswersV3 and reads that activity's
     * answerList and flags. The two methods repeat the full layout logic separately, so a change
     * made in one has no effect on the other.
     */
    private View getVcV3RowView(int i, View view) {
        // Throws ClassCastException unless the adapter was created with a VCAnswersV3 activity.
        VCAnswersV3 screen = (VCAnswersV3) this.object;
        float textSize = 30.0f;
        if (view == null) {
            // Uses the same vc_answers_row layout and VcAnswerHolder as the VCAnswers rows, so the
            // same ids must exist.
            View inflate = ((LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vc_answers_row, null);
            VcAnswerHolder vcAnswerV3Holder = new VcAnswerHolder();
            this.holder = vcAnswerV3Holder;
            vcAnswerV3Holder.rowLayout = (RelativeLayout) inflate.findViewById(R.id.rLayout);
            ((VcAnswerHolder) this.holder).questionText = (TextView) inflate.findViewById(R.id.tQuestion);
            ((VcAnswerHolder) this.holder).questionImage = (ImageView) inflate.findViewById(R.id.iQuestion);
            ((VcAnswerHolder) this.holder).icon1 = (ImageView) inflate.findViewById(R.id.iconA1);
            ((VcAnswerHolder) this.holder).icon2 = (ImageView) inflate.findViewById(R.id.iconA2);
            ((VcAnswerHolder) this.holder).icon3 = (ImageView) inflate.findViewById(R.id.iconA3);
            ((VcAnswerHolder) this.holder).icon4 = (ImageView) inflate.findViewById(R.id.iconA4);
            ((VcAnswerHolder) this.holder).icon5 = (ImageView) inflate.findViewById(R.id.iconA5);
            ((VcAnswerHolder) this.holder).icon6 = (ImageView) inflate.findViewById(R.id.iconA6);
            ((VcAnswerHolder) this.holder).answerImage = (ImageView) inflate.findViewById(R.id.iAnswer);
            ((VcAnswerHolder) this.holder).answerImage2 = (ImageView) inflate.findViewById(R.id.iAnswer2);
            ((VcAnswerHolder) this.holder).answerText = (TextView) inflate.findViewById(R.id.tAnswer);
            ((VcAnswerHolder) this.holder).answerText2 = (TextView) inflate.findViewById(R.id.tAnswer2);
            ((VcAnswerHolder) this.holder).answerText3 = (TextView) inflate.findViewById(R.id.tAnswer3);
            ((VcAnswerHolder) this.holder).answerText4 = (TextView) inflate.findViewById(R.id.tAnswer4);
            TextView textView = ((VcAnswerHolder) this.holder).questionText;
            // 40 dp when this activity's lgeLayout is true, otherwise 30 dp, applied below to the
            // question and the four answer texts.
            if (screen.lgeLayout) {
                textSize = 40.0f;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((VcAnswerHolder) this.holder).answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            inflate.setTag(this.holder);
            view = inflate;
        } else {
            this.holder = view.getTag();
        }
        // Alternating colours by parity of i, with the grey pair in dark mode; i = 3 in light
        // mode, for example, gets blue_x.
        if (screen.darkMode) {
            if (i % 2 == 0) {
                ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.grey_60));
            } else {
                ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.grey_75));
            }
        } else if (i % 2 == 0) {
            ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.light_blue_300));
        } else {
            ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(screen.getResources().getColor(R.color.blue_x));
        }
        // Each map needs String values for question, correct, answer and atype. A non-String value
        // throws ClassCastException at the cast, and a null atype or answer throws
        // NullPointerException at the comparisons.
        String question = (String) ((HashMap) screen.answerList.get(i)).get("question");
        String correct = (String) ((HashMap) screen.answerList.get(i)).get("correct");
        String answer = (String) ((HashMap) screen.answerList.get(i)).get("answer");
        String answerType = (String) ((HashMap) screen.answerList.get(i)).get("atype");
        // Any atype other than "1" or "2", such as "3" or an empty string, lands in the text-only
        // branch.
        if (answerType.equals("1")) {
            ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.INVISIBLE);
            ((VcAnswerHolder) this.holder).questionText.setText(question);
            ((VcAnswerHolder) this.holder).icon1.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).icon3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon5.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
            // On a correct answer the correct value names the single image. On a wrong one the
            // user's answer fills the first image and the correct value the second, each beside
            // its own mark.
            if (answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon1.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerImage.setBackgroundResource(screen.getResources().getIdentifier(correct, "drawable", screen.getPackageName()));
                ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
                ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
            } else if (!answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon1.setBackgroundResource(R.drawable.a_icon_wrong);
                ((VcAnswerHolder) this.holder).icon2.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerImage.setBackgroundResource(screen.getResources().getIdentifier(answer, "drawable", screen.getPackageName()));
                ((VcAnswerHolder) this.holder).answerImage2.setBackgroundResource(screen.getResources().getIdentifier(correct, "drawable", screen.getPackageName()));
                ((VcAnswerHolder) this.holder).icon2.setVisibility(View.VISIBLE);
                ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.VISIBLE);
            }
        } else if (answerType.equals("2")) {
            ((VcAnswerHolder) this.holder).questionText.setText("");
            ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).questionImage.setBackgroundResource(screen.getResources().getIdentifier(question, "drawable", screen.getPackageName()));
            ((VcAnswerHolder) this.holder).icon1.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon3.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).answerText.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).icon5.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
            // Here the answers are shown as plain text with no drawable lookup, while the question
            // string is what names the drawable.
            if (answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon3.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText.setText(correct);
                ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
                ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
            } else if (!answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon3.setBackgroundResource(R.drawable.a_icon_wrong);
                ((VcAnswerHolder) this.holder).icon4.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText.setText(answer);
                ((VcAnswerHolder) this.holder).answerText2.setText(correct);
                ((VcAnswerHolder) this.holder).icon4.setVisibility(View.VISIBLE);
                ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.VISIBLE);
            }
        } else {
            ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.INVISIBLE);
            ((VcAnswerHolder) this.holder).questionText.setText(question);
            ((VcAnswerHolder) this.holder).icon1.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon3.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
            ((VcAnswerHolder) this.holder).icon5.setVisibility(View.VISIBLE);
            ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.VISIBLE);
            // The text-only variant uses the third answer pair, icon5 with answerText3 and icon6
            // with answerText4, and leaves the first two pairs GONE.
            if (answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon5.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText3.setText(correct);
                ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
                ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
            } else if (!answer.equals(correct)) {
                ((VcAnswerHolder) this.holder).icon5.setBackgroundResource(R.drawable.a_icon_wrong);
                ((VcAnswerHolder) this.holder).icon6.setBackgroundResource(R.drawable.a_icon_correct);
                ((VcAnswerHolder) this.holder).answerText3.setText(answer);
                ((VcAnswerHolder) this.holder).answerText4.setText(correct);
                ((VcAnswerHolder) this.holder).icon6.setVisibility(View.VISIBLE);
                ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Binds one row of the XGrammarAnswers review: the question title, then the user's answer with
     * a right or wrong mark, and, only when wrong, the correct answer with its own mark. Unlike
     * the other answer rows, it reads no dark mode flag and colours rows from two fixed hex
     * strings.
     */
    private View getXGrammarRowView(int i, View view) {
        // Throws ClassCastException unless the adapter was created with an XGrammarAnswers
        // activity.
        XGrammarAnswers screen = (XGrammarAnswers) this.object;
        float textSize = 30.0f;
        if (view == null) {
            // Shares the row_answers layout with rowType 2 but fills it through
            // XGrammarRowHolder's field names.
            View inflate = ((LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers, null);
            XGrammarRowHolder xGrammarRowHolder = new XGrammarRowHolder();
            this.holder = xGrammarRowHolder;
            xGrammarRowHolder.layout = (RelativeLayout) inflate.findViewById(R.id.rLayout);
            ((XGrammarRowHolder) this.holder).title = (TextView) inflate.findViewById(R.id.tQuestion);
            ((XGrammarRowHolder) this.holder).icon = (ImageView) inflate.findViewById(R.id.iUAnswer);
            ((XGrammarRowHolder) this.holder).subtitle = (TextView) inflate.findViewById(R.id.tUAnswer);
            ((XGrammarRowHolder) this.holder).badge = (ImageView) inflate.findViewById(R.id.iCAnswer);
            ((XGrammarRowHolder) this.holder).detail = (TextView) inflate.findViewById(R.id.tCAnswer);
            TextView textView = ((XGrammarRowHolder) this.holder).title;
            // This screen's flag is read from a field named getLgeLayout. The size is 40 dp when
            // it is true and 30 dp otherwise, applied to all three TextViews.
            if (screen.getLgeLayout) {
                textSize = 40.0f;
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((XGrammarRowHolder) this.holder).subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            ((XGrammarRowHolder) this.holder).detail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            inflate.setTag(this.holder);
            view = inflate;
        } else {
            // The recycled holder is an XGrammarRowHolder because only this method creates views
            // for rowType 9.
            this.holder = view.getTag();
        }
        // Even rows get the first colour string and odd rows the second, so i = 0 and i = 2 match.
        // Color.parseColor parses the string again on every bind.
        if (i % 2 == 0) {
            ((XGrammarRowHolder) this.holder).layout.setBackgroundColor(Color.parseColor("#03d5fb"));
        } else {
            ((XGrammarRowHolder) this.holder).layout.setBackgroundColor(Color.parseColor("#31a0ff"));
        }
        // toString accepts any value type, unlike the String casts in other paths. A missing key
        // still gives null, and the call then throws NullPointerException.
        String question = ((HashMap) screen.answerList.get(i)).get("question").toString();
        String correct = ((HashMap) screen.answerList.get(i)).get("correct").toString();
        String userAnswer = ((HashMap) screen.answerList.get(i)).get("user_answer").toString();
        ((XGrammarRowHolder) this.holder).title.setText(question);
        // Only the unequal case makes the badge and detail visible. The equal case hides them, so
        // a recycled row that last showed a wrong answer is reset.
        if (userAnswer.equals(correct)) {
            ((XGrammarRowHolder) this.holder).icon.setBackgroundResource(R.drawable.a_icon_correct);
            ((XGrammarRowHolder) this.holder).subtitle.setText(correct);
            ((XGrammarRowHolder) this.holder).badge.setVisibility(View.GONE);
            ((XGrammarRowHolder) this.holder).detail.setVisibility(View.GONE);
        } else if (userAnswer.equals(correct)) {
        } else {
            ((XGrammarRowHolder) this.holder).icon.setBackgroundResource(R.drawable.a_icon_wrong);
            ((XGrammarRowHolder) this.holder).subtitle.setText(userAnswer);
            ((XGrammarRowHolder) this.holder).badge.setBackgroundResource(R.drawable.a_icon_correct);
            ((XGrammarRowHolder) this.holder).detail.setText(correct);
            ((XGrammarRowHolder) this.holder).badge.setVisibility(View.VISIBLE);
            ((XGrammarRowHolder) this.holder).detail.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Dispatches on rowType. Cases 1 to 6, 10 and 11 bind inline, while 7, 8, 9 and the default
     * call the helper methods above. Every path returns either the recycled view or a freshly
     * inflated one, never null.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Read once so that each case can cast the same activity reference to its own screen
        // class.
        Object obj = this.object;
        switch (this.rowType) {
            // AlphabetMenuZH rows: one TextView filled from the "a" entry of alphabetItems.get(i).
            // No text size or background is set, so the layout's own values apply.
            case 1: {
                if (view == null) {
                    view = ((LayoutInflater) ((AlphabetMenuZH) obj).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_alp_row_zh, null);
                    LabelHolder labelHolder = new LabelHolder();
                    this.holder = labelHolder;
                    labelHolder.text = (TextView) view.findViewById(R.id.textView1);
                    view.setTag(this.holder);
                } else {
                    // Recycled rows come back with the LabelHolder set at inflation, so only the
                    // text needs to change.
                    this.holder = view.getTag();
                }
                ((LabelHolder) this.holder).text.setText((CharSequence) ((HashMap) ((AlphabetMenuZH) obj).alphabetItems.get(i)).get("a"));
                // The "a" value is cast to CharSequence, so a non-text value throws
                // ClassCastException. A null value leaves the TextView empty.
                return view;
            }
            // Answers screen with text answers in row_answers: the question on top and the user's
            // answer in the middle with a right or wrong mark. The correct answer appears below
            // only when the two differ.
            case 2: {
                if (view == null) {
                    view = ((LayoutInflater) ((Answers) obj).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers, null);
                    TwoIconRowHolder itemHolderA = new TwoIconRowHolder();
                    this.holder = itemHolderA;
                    itemHolderA.rowLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
                    ((TwoIconRowHolder) this.holder).textTop = (TextView) view.findViewById(R.id.tQuestion);
                    ((TwoIconRowHolder) this.holder).iconLeft = (ImageView) view.findViewById(R.id.iUAnswer);
                    ((TwoIconRowHolder) this.holder).textMiddle = (TextView) view.findViewById(R.id.tUAnswer);
                    ((TwoIconRowHolder) this.holder).iconRight = (ImageView) view.findViewById(R.id.iCAnswer);
                    ((TwoIconRowHolder) this.holder).textBottom = (TextView) view.findViewById(R.id.tCAnswer);
                    // 30 dp, or 40 dp when the Answers activity has lgeLayout set, applied once
                    // per inflated row to the three TextViews.
                    float textSize = 30.0f;
                    TextView textView = ((TwoIconRowHolder) this.holder).textTop;
                    if (((Answers) obj).lgeLayout) {
                        textSize = 40.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((TwoIconRowHolder) this.holder).textMiddle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((TwoIconRowHolder) this.holder).textBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    this.holder = view.getTag();
                }
                // darkMode picks the grey pair and i % 2 picks within the pair; for example, i = 5
                // in light mode gets blue_x.
                if (((Answers) obj).darkMode) {
                    if (i % 2 == 0) {
                        ((TwoIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_60));
                    } else {
                        ((TwoIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_75));
                    }
                } else if (i % 2 == 0) {
                    ((TwoIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.light_blue_300));
                } else {
                    ((TwoIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.blue_x));
                }
                // answerRows holds one map per row with String values for question, correct and
                // user_answer. A null user_answer throws NullPointerException at the comparison
                // below.
                String question = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("question");
                String correct = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("correct");
                String userAnswer = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("user_answer");
                ((TwoIconRowHolder) this.holder).textTop.setText(question);
                // Exact string equality decides right or wrong, so "Hello" and "hello " differ.
                if (userAnswer.equals(correct)) {
                    ((TwoIconRowHolder) this.holder).iconLeft.setBackgroundResource(R.drawable.a_icon_correct);
                    ((TwoIconRowHolder) this.holder).textMiddle.setText(correct);
                    ((TwoIconRowHolder) this.holder).iconRight.setVisibility(View.GONE);
                    ((TwoIconRowHolder) this.holder).textBottom.setVisibility(View.GONE);
                } else if (userAnswer.equals(correct)) {
                    return view;
                } else {
                    ((TwoIconRowHolder) this.holder).iconLeft.setBackgroundResource(R.drawable.a_icon_wrong);
                    ((TwoIconRowHolder) this.holder).textMiddle.setText(userAnswer);
                    ((TwoIconRowHolder) this.holder).iconRight.setBackgroundResource(R.drawable.a_icon_correct);
                    ((TwoIconRowHolder) this.holder).textBottom.setText(correct);
                    ((TwoIconRowHolder) this.holder).iconRight.setVisibility(View.VISIBLE);
                    ((TwoIconRowHolder) this.holder).textBottom.setVisibility(View.VISIBLE);
                }
                return view;
            }
            // Answers screen with picture answers in row_answers2. Answers are drawables named by
            // the lowercased answer strings, and the layout has no answer TextViews, so only the
            // question label gets a size.
            case 3: {
                if (view == null) {
                    view = ((LayoutInflater) ((Answers) obj).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers2, null);
                    FourIconRowHolder itemHolderB = new FourIconRowHolder();
                    this.holder = itemHolderB;
                    itemHolderB.rowLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
                    ((FourIconRowHolder) this.holder).label = (TextView) view.findViewById(R.id.tQuestion);
                    ((FourIconRowHolder) this.holder).iconFirst = (ImageView) view.findViewById(R.id.iUAnswer);
                    ((FourIconRowHolder) this.holder).iconSecond = (ImageView) view.findViewById(R.id.iUAnswer2);
                    ((FourIconRowHolder) this.holder).iconThird = (ImageView) view.findViewById(R.id.iCAnswer);
                    ((FourIconRowHolder) this.holder).iconFourth = (ImageView) view.findViewById(R.id.iCAnswer2);
                    // Only the label is resized, 30 dp or 40 dp depending on lgeLayout.
                    float textSize = 30.0f;
                    TextView textView = ((FourIconRowHolder) this.holder).label;
                    if (((Answers) obj).lgeLayout) {
                        textSize = 40.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    this.holder = view.getTag();
                }
                // Same colour choice as case 2: a grey pair in dark mode, a light_blue_300 and
                // blue_x pair otherwise, alternating by parity.
                if (((Answers) obj).darkMode) {
                    if (i % 2 == 0) {
                        ((FourIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_60));
                    } else {
                        ((FourIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_75));
                    }
                } else if (i % 2 == 0) {
                    ((FourIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.light_blue_300));
                } else {
                    ((FourIconRowHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.blue_x));
                }
                // Same three String keys as case 2. correct and user_answer must also be non-null,
                // because toLowerCase is called on them for the drawable lookups.
                String question = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("question");
                String correct = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("correct");
                String userAnswer = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("user_answer");
                ((FourIconRowHolder) this.holder).label.setText(question);
                // Lowercasing applies only to the drawable lookup; the comparison uses the
                // original strings. "Dog" against "dog" therefore counts as wrong, even though
                // both would show the same image.
                if (userAnswer.equals(correct)) {
                    ((FourIconRowHolder) this.holder).iconFirst.setBackgroundResource(R.drawable.a_icon_correct);
                    ((FourIconRowHolder) this.holder).iconSecond.setBackgroundResource(((Answers) obj).getResources().getIdentifier(correct.toLowerCase(), "drawable", ((Answers) obj).getPackageName()));
                    // correct rows keep the space of the correct-answer column
                    ((FourIconRowHolder) this.holder).iconThird.setVisibility(View.INVISIBLE);
                    ((FourIconRowHolder) this.holder).iconFourth.setVisibility(View.INVISIBLE);
                } else if (userAnswer.equals(correct)) {
                    return view;
                } else {
                    ((FourIconRowHolder) this.holder).iconFirst.setBackgroundResource(R.drawable.a_icon_wrong);
                    ((FourIconRowHolder) this.holder).iconSecond.setBackgroundResource(((Answers) obj).getResources().getIdentifier(userAnswer.toLowerCase(), "drawable", ((Answers) obj).getPackageName()));
                    ((FourIconRowHolder) this.holder).iconThird.setBackgroundResource(R.drawable.a_icon_correct);
                    ((FourIconRowHolder) this.holder).iconFourth.setBackgroundResource(((Answers) obj).getResources().getIdentifier(correct.toLowerCase(), "drawable", ((Answers) obj).getPackageName()));
                    ((FourIconRowHolder) this.holder).iconThird.setVisibility(View.VISIBLE);
                    ((FourIconRowHolder) this.holder).iconFourth.setVisibility(View.VISIBLE);
                }
                return view;
            }
            // Answers screen in row_answers3, where the question is a picture named by the
            // lowercased question string and both answers are shown as text. In this holder,
            // picture holds the right or wrong mark and cup the correct-answer mark.
            case 4: {
                if (view == null) {
                    view = ((LayoutInflater) ((Answers) obj).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers3, null);
                    ChooseImageHolder chooseImageHolder = new ChooseImageHolder();
                    this.holder = chooseImageHolder;
                    chooseImageHolder.layout = (RelativeLayout) view.findViewById(R.id.rLayout);
                    ((ChooseImageHolder) this.holder).icon = (ImageView) view.findViewById(R.id.iQuestion2);
                    ((ChooseImageHolder) this.holder).picture = (ImageView) view.findViewById(R.id.iUAnswer);
                    ((ChooseImageHolder) this.holder).label = (TextView) view.findViewById(R.id.tUAnswer);
                    ((ChooseImageHolder) this.holder).cup = (ImageView) view.findViewById(R.id.iCAnswer);
                    ((ChooseImageHolder) this.holder).subtitle = (TextView) view.findViewById(R.id.tCAnswer);
                    // The size goes to label and subtitle, the two answer texts; the question here
                    // is an image and has no text.
                    float textSize = 30.0f;
                    TextView textView = ((ChooseImageHolder) this.holder).label;
                    if (((Answers) obj).lgeLayout) {
                        textSize = 40.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((ChooseImageHolder) this.holder).subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    this.holder = view.getTag();
                }
                // Alternating background by parity, with the grey pair in dark mode and the light
                // blue pair otherwise.
                if (((Answers) obj).darkMode) {
                    if (i % 2 == 0) {
                        ((ChooseImageHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_60));
                    } else {
                        ((ChooseImageHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_75));
                    }
                } else if (i % 2 == 0) {
                    ((ChooseImageHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.light_blue_300));
                } else {
                    ((ChooseImageHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.blue_x));
                }
                // question must be non-null because toLowerCase is called on it for the drawable
                // lookup; the answers are only compared and shown as text.
                String question = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("question");
                String correct = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("correct");
                String userAnswer = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("user_answer");
                ((ChooseImageHolder) this.holder).icon.setBackgroundResource(((Answers) obj).getResources().getIdentifier(question.toLowerCase(), "drawable", ((Answers) obj).getPackageName()));
                // Correct rows hide cup and subtitle with GONE. Wrong rows show the user's answer
                // in label and the correct one in subtitle, each with its mark.
                if (userAnswer.equals(correct)) {
                    ((ChooseImageHolder) this.holder).picture.setBackgroundResource(R.drawable.a_icon_correct);
                    ((ChooseImageHolder) this.holder).label.setText(correct);
                    ((ChooseImageHolder) this.holder).cup.setVisibility(View.GONE);
                    ((ChooseImageHolder) this.holder).subtitle.setVisibility(View.GONE);
                } else if (userAnswer.equals(correct)) {
                    return view;
                } else {
                    ((ChooseImageHolder) this.holder).picture.setBackgroundResource(R.drawable.a_icon_wrong);
                    ((ChooseImageHolder) this.holder).label.setText(userAnswer);
                    ((ChooseImageHolder) this.holder).cup.setBackgroundResource(R.drawable.a_icon_correct);
                    ((ChooseImageHolder) this.holder).subtitle.setText(correct);
                    ((ChooseImageHolder) this.holder).cup.setVisibility(View.VISIBLE);
                    ((ChooseImageHolder) this.holder).subtitle.setVisibility(View.VISIBLE);
                }
                return view;
            }
            // Answers screen in row_answers4: a picture named by the row's image entry sits beside
            // a text question, followed by text answers as in case 2. In this holder, icon holds
            // the right or wrong mark, picture the correct-answer mark, and cup the row's picture.
            case 5: {
                if (view == null) {
                    view = ((LayoutInflater) ((Answers) obj).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers4, null);
                    WordCardHolder wordCardHolder = new WordCardHolder();
                    this.holder = wordCardHolder;
                    wordCardHolder.layout = (RelativeLayout) view.findViewById(R.id.rLayout);
                    ((WordCardHolder) this.holder).label = (TextView) view.findViewById(R.id.tQuestion);
                    ((WordCardHolder) this.holder).cup = (ImageView) view.findViewById(R.id.iPic);
                    ((WordCardHolder) this.holder).icon = (ImageView) view.findViewById(R.id.iUAnswer);
                    ((WordCardHolder) this.holder).subtitle = (TextView) view.findViewById(R.id.tUAnswer);
                    ((WordCardHolder) this.holder).picture = (ImageView) view.findViewById(R.id.iCAnswer);
                    ((WordCardHolder) this.holder).caption = (TextView) view.findViewById(R.id.tCAnswer);
                    // 30 dp or 40 dp, applied to the question label and to the two answer texts,
                    // subtitle and caption.
                    float textSize = 30.0f;
                    TextView textView = ((WordCardHolder) this.holder).label;
                    if (((Answers) obj).lgeLayout) {
                        textSize = 40.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((WordCardHolder) this.holder).subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((WordCardHolder) this.holder).caption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    this.holder = view.getTag();
                }
                // Alternating background by parity, grey pair in dark mode, light blue pair
                // otherwise.
                if (((Answers) obj).darkMode) {
                    if (i % 2 == 0) {
                        ((WordCardHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_60));
                    } else {
                        ((WordCardHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_75));
                    }
                } else if (i % 2 == 0) {
                    ((WordCardHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.light_blue_300));
                } else {
                    ((WordCardHolder) this.holder).layout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.blue_x));
                }
                // Besides question, correct and user_answer, each row here needs a String image
                // entry. A null image throws NullPointerException at the equals check below.
                String question = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("question");
                String correct = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("correct");
                String userAnswer = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("user_answer");
                String image = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("image");
                // the "orange" image is stored under a different drawable name
                if (image.equals("orange")) {
                    ((WordCardHolder) this.holder).cup.setBackgroundResource(((Answers) obj).getResources().getIdentifier("orangefruit", "drawable", ((Answers) obj).getPackageName()));
                } else {
                    ((WordCardHolder) this.holder).cup.setBackgroundResource(((Answers) obj).getResources().getIdentifier(image, "drawable", ((Answers) obj).getPackageName()));
                }
                ((WordCardHolder) this.holder).label.setText(question);
                // A correct row hides the correct-answer mark and caption. A wrong row shows the
                // user's answer in subtitle and the correct one in caption.
                if (userAnswer.equals(correct)) {
                    ((WordCardHolder) this.holder).icon.setBackgroundResource(R.drawable.a_icon_correct);
                    ((WordCardHolder) this.holder).subtitle.setText(correct);
                    ((WordCardHolder) this.holder).picture.setVisibility(View.GONE);
                    ((WordCardHolder) this.holder).caption.setVisibility(View.GONE);
                } else if (userAnswer.equals(correct)) {
                    return view;
                } else {
                    ((WordCardHolder) this.holder).icon.setBackgroundResource(R.drawable.a_icon_wrong);
                    ((WordCardHolder) this.holder).subtitle.setText(userAnswer);
                    ((WordCardHolder) this.holder).picture.setBackgroundResource(R.drawable.a_icon_correct);
                    ((WordCardHolder) this.holder).caption.setText(correct);
                    ((WordCardHolder) this.holder).picture.setVisibility(View.VISIBLE);
                    ((WordCardHolder) this.holder).caption.setVisibility(View.VISIBLE);
                }
                return view;
            }
            // Answers screen in row_answers_c, using the same VcAnswerHolder as the VC screens.
            // The presentation is chosen by the row's position rather than by an atype entry, so
            // answerRows must keep picture-answer questions first, then picture questions, then
            // text-only ones.
            case 6: {
                if (view == null) {
                    view = ((LayoutInflater) ((Answers) obj).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_answers_c, null);
                    VcAnswerHolder answersFullHolder = new VcAnswerHolder();
                    this.holder = answersFullHolder;
                    answersFullHolder.rowLayout = (RelativeLayout) view.findViewById(R.id.rLayout);
                    ((VcAnswerHolder) this.holder).questionText = (TextView) view.findViewById(R.id.tQuestion);
                    ((VcAnswerHolder) this.holder).questionImage = (ImageView) view.findViewById(R.id.iQuestion);
                    ((VcAnswerHolder) this.holder).icon1 = (ImageView) view.findViewById(R.id.iconA1);
                    ((VcAnswerHolder) this.holder).icon2 = (ImageView) view.findViewById(R.id.iconA2);
                    ((VcAnswerHolder) this.holder).icon3 = (ImageView) view.findViewById(R.id.iconA3);
                    ((VcAnswerHolder) this.holder).icon4 = (ImageView) view.findViewById(R.id.iconA4);
                    ((VcAnswerHolder) this.holder).icon5 = (ImageView) view.findViewById(R.id.iconA5);
                    ((VcAnswerHolder) this.holder).icon6 = (ImageView) view.findViewById(R.id.iconA6);
                    ((VcAnswerHolder) this.holder).answerImage = (ImageView) view.findViewById(R.id.iAnswer);
                    ((VcAnswerHolder) this.holder).answerImage2 = (ImageView) view.findViewById(R.id.iAnswer2);
                    ((VcAnswerHolder) this.holder).answerText = (TextView) view.findViewById(R.id.tAnswer);
                    ((VcAnswerHolder) this.holder).answerText2 = (TextView) view.findViewById(R.id.tAnswer2);
                    ((VcAnswerHolder) this.holder).answerText3 = (TextView) view.findViewById(R.id.tAnswer3);
                    ((VcAnswerHolder) this.holder).answerText4 = (TextView) view.findViewById(R.id.tAnswer4);
                    // 30 dp or 40 dp from lgeLayout, applied to the question and all four answer
                    // TextViews.
                    float textSize = 30.0f;
                    TextView textView = ((VcAnswerHolder) this.holder).questionText;
                    if (((Answers) obj).lgeLayout) {
                        textSize = 40.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((VcAnswerHolder) this.holder).answerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((VcAnswerHolder) this.holder).answerText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((VcAnswerHolder) this.holder).answerText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    ((VcAnswerHolder) this.holder).answerText4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    this.holder = view.getTag();
                }
                // Unlike cases 2 to 5, odd rows in light mode use light_blue_500 rather than
                // blue_x; dark mode keeps grey_60 and grey_75.
                if (((Answers) obj).darkMode) {
                    if (i % 2 == 0) {
                        ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_60));
                    } else {
                        ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.grey_75));
                    }
                } else if (i % 2 == 0) {
                    ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.light_blue_300));
                } else {
                    ((VcAnswerHolder) this.holder).rowLayout.setBackgroundColor(((Answers) obj).getResources().getColor(R.color.light_blue_500));
                }
                // None of these strings is lowercased in this case, so any string used as a
                // drawable name must already match a drawable name exactly.
                String question = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("question");
                String correct = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("correct");
                String userAnswer = (String) ((HashMap) ((Answers) obj).answerRows.get(i)).get("user_answer");
                // rows 0-7 show image answers, rows 8-11 a question image with text answers, the rest text only
                if (i >= 8) {
                    // In this branch the question string names a drawable. If none has that name,
                    // getIdentifier returns 0 and the question area shows no image.
                    if (i < 12) {
                        ((VcAnswerHolder) this.holder).questionText.setText("");
                        ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.VISIBLE);
                        ((VcAnswerHolder) this.holder).questionImage.setBackgroundResource(((Answers) obj).getResources().getIdentifier(question, "drawable", ((Answers) obj).getPackageName()));
                        ((VcAnswerHolder) this.holder).icon1.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon3.setVisibility(View.VISIBLE);
                        ((VcAnswerHolder) this.holder).answerText.setVisibility(View.VISIBLE);
                        ((VcAnswerHolder) this.holder).icon5.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
                        // Wrong answers use the second text pair, icon4 and answerText2, to show
                        // the correct value below the user's pick.
                        if (userAnswer.equals(correct)) {
                            ((VcAnswerHolder) this.holder).icon3.setBackgroundResource(R.drawable.a_icon_correct);
                            ((VcAnswerHolder) this.holder).answerText.setText(correct);
                            ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
                            ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
                        } else if (userAnswer.equals(correct)) {
                            return view;
                        } else {
                            ((VcAnswerHolder) this.holder).icon3.setBackgroundResource(R.drawable.a_icon_wrong);
                            ((VcAnswerHolder) this.holder).icon4.setBackgroundResource(R.drawable.a_icon_correct);
                            ((VcAnswerHolder) this.holder).answerText.setText(userAnswer);
                            ((VcAnswerHolder) this.holder).answerText2.setText(correct);
                            ((VcAnswerHolder) this.holder).icon4.setVisibility(View.VISIBLE);
                            ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.INVISIBLE);
                        ((VcAnswerHolder) this.holder).questionText.setText(question);
                        ((VcAnswerHolder) this.holder).icon1.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon3.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerText.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).icon5.setVisibility(View.VISIBLE);
                        ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.VISIBLE);
                        // The text-only rows use the third pair: icon5 with answerText3 for the
                        // user's answer and icon6 with answerText4 for the correct one.
                        if (userAnswer.equals(correct)) {
                            ((VcAnswerHolder) this.holder).icon5.setBackgroundResource(R.drawable.a_icon_correct);
                            ((VcAnswerHolder) this.holder).answerText3.setText(correct);
                            ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
                            ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
                        } else if (userAnswer.equals(correct)) {
                            return view;
                        } else {
                            ((VcAnswerHolder) this.holder).icon5.setBackgroundResource(R.drawable.a_icon_wrong);
                            ((VcAnswerHolder) this.holder).icon6.setBackgroundResource(R.drawable.a_icon_correct);
                            ((VcAnswerHolder) this.holder).answerText3.setText(userAnswer);
                            ((VcAnswerHolder) this.holder).answerText4.setText(correct);
                            ((VcAnswerHolder) this.holder).icon6.setVisibility(View.VISIBLE);
                            ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ((VcAnswerHolder) this.holder).questionImage.setVisibility(View.INVISIBLE);
                    ((VcAnswerHolder) this.holder).questionText.setText(question);
                    ((VcAnswerHolder) this.holder).icon1.setVisibility(View.VISIBLE);
                    ((VcAnswerHolder) this.holder).answerImage.setVisibility(View.VISIBLE);
                    ((VcAnswerHolder) this.holder).icon3.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).icon4.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).answerText.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).answerText2.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).icon5.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).icon6.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).answerText3.setVisibility(View.GONE);
                    ((VcAnswerHolder) this.holder).answerText4.setVisibility(View.GONE);
                    // Here both answer strings name drawables. answerImage shows the user's pick,
                    // and answerImage2 shows the correct one only when the two differ.
                    if (userAnswer.equals(correct)) {
                        ((VcAnswerHolder) this.holder).icon1.setBackgroundResource(R.drawable.a_icon_correct);
                        ((VcAnswerHolder) this.holder).answerImage.setBackgroundResource(((Answers) obj).getResources().getIdentifier(correct, "drawable", ((Answers) obj).getPackageName()));
                        ((VcAnswerHolder) this.holder).icon2.setVisibility(View.GONE);
                        ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.GONE);
                    } else if (!userAnswer.equals(correct)) {
                        ((VcAnswerHolder) this.holder).icon1.setBackgroundResource(R.drawable.a_icon_wrong);
                        ((VcAnswerHolder) this.holder).icon2.setBackgroundResource(R.drawable.a_icon_correct);
                        ((VcAnswerHolder) this.holder).answerImage.setBackgroundResource(((Answers) obj).getResources().getIdentifier(userAnswer, "drawable", ((Answers) obj).getPackageName()));
                        ((VcAnswerHolder) this.holder).answerImage2.setBackgroundResource(((Answers) obj).getResources().getIdentifier(correct, "drawable", ((Answers) obj).getPackageName()));
                        ((VcAnswerHolder) this.holder).icon2.setVisibility(View.VISIBLE);
                        ((VcAnswerHolder) this.holder).answerImage2.setVisibility(View.VISIBLE);
                    }
                }
                return view;
            }
            // Cases 7, 8 and 9 hand off to helpers that cast the activity to VCAnswers,
            // VCAnswersV3 and XGrammarAnswers respectively.
            case 7:
                return getVcRowView(i, view);
            case 8:
                return getVcV3RowView(i, view);
            case 9:
                return getXGrammarRowView(i, view);
            // XMenuGrammarNouns menu: the same layout, holder and text-size rule as
            // getGrammarRowView, with titles taken from this activity's mapList.
            case 10: {
                if (view == null) {
                    XMenuGrammarNouns xMenuGrammarNouns = (XMenuGrammarNouns) obj;
                    view = ((LayoutInflater) xMenuGrammarNouns.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_gram_row3_en, null);
                    LabelHolder2 labelHolder2 = new LabelHolder2();
                    this.holder = labelHolder2;
                    labelHolder2.label = (TextView) view.findViewById(R.id.text);
                    // 22 dp unless lgeLayout is set, in which case the 30 dp default stays. This
                    // runs opposite to the answer rows, which start at 30 and rise to 40.
                    float textSize = 30.0f;
                    TextView textView = ((LabelHolder2) this.holder).label;
                    if (!xMenuGrammarNouns.lgeLayout) {
                        textSize = 22.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    // Recycled rows keep their LabelHolder2 and their size; only the text is
                    // replaced below.
                    this.holder = view.getTag();
                }
                // Here the limit is 50, not 40. Rows 0 to 49 always show their title, and later
                // rows show it only when the "DALVIVEL" preference is true.
                if (i < 50 || ((XMenuGrammarNouns) obj).prefs.getBoolean("DALVIVEL", false)) {
                    ((LabelHolder2) this.holder).label.setText(((HashMap) ((XMenuGrammarNouns) obj).mapList.get(i)).get("grammar").toString());
                } else {
                    ((LabelHolder2) this.holder).label.setText("?????");
                }
                return view;
            }
            // Also for XMenuGrammarNouns, but with no threshold: each row's text is expList.get(i)
            // cast to CharSequence. expList must hold text values and be at least as long as the
            // adapter's list.
            case 11: {
                if (view == null) {
                    XMenuGrammarNouns xMenuGrammarNouns = (XMenuGrammarNouns) obj;
                    view = ((LayoutInflater) xMenuGrammarNouns.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.z_gram_row3_en, null);
                    LabelHolder2 labelHolder3 = new LabelHolder2();
                    this.holder = labelHolder3;
                    labelHolder3.label = (TextView) view.findViewById(R.id.text);
                    float textSize = 30.0f;
                    TextView textView = ((LabelHolder2) this.holder).label;
                    if (!xMenuGrammarNouns.lgeLayout) {
                        // Same rule as case 10: 22 dp when lgeLayout is false, 30 dp when it is
                        // true.
                        textSize = 22.0f;
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                    view.setTag(this.holder);
                } else {
                    // Case 10 and case 11 build identical holders. The cast below holds either
                    // way, because an adapter uses only one of these rowTypes.
                    this.holder = view.getTag();
                }
                ((LabelHolder2) this.holder).label.setText((CharSequence) ((XMenuGrammarNouns) obj).expList.get(i));
                return view;
            }
            // Any rowType outside 1 to 11 reaches here, so an adapter built with 0 or 12 binds
            // XMenuGrammarOther rows and needs an activity of that class.
            default:
                return getGrammarRowView(i, view);
        }
    }
}
