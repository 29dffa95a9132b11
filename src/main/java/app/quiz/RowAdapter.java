/*
 * Supplies rows to an Android list in one of two layouts chosen by kind: kind 0 renders
 * QuizSetItem entries as phrase-set rows, any other kind renders QuizMenuItem entries as menu rows
 * whose layout also depends on the language code. getView inflates a layout only when no recycled
 * view is offered, caches the child views in a holder stored as the view's tag, then fills the
 * row. Each row shows either its own icon or a crown, decided by premium and the row position.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.util.TypedValue;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public final class RowAdapter extends BaseAdapter {
   /**
    * 0 selects phrase rows, anything else menu rows; getCount, getItem and getItemId give the same
    * result either way.
    */
   public final int kind;
   public final Context context;
   public final boolean premium;
   public final String language;
   /**
    * Reassigned on every getView call, so it only refers to the holder of the row most recently
    * bound and is read within that same call.
    */
   public Object holder;
   /**
    * Picks 30 dip text instead of 22 dip, applied only when a row is first inflated.
    */
   public final boolean bigText;
   /**
    * Elements must be QuizSetItem when kind is 0 and QuizMenuItem otherwise, or getView throws
    * ClassCastException.
    */
   public final ArrayList items;

   @Override
   public final int getCount() {
      switch (kind) {
         case 0:
            return items.size();
         default:
            return items.size();
      }
   }

   @Override
   public final Object getItem(int index) {
      switch (kind) {
         case 0:
            return items.get(index);
         default:
            return items.get(index);
      }
   }

   @Override
   public final long getItemId(int index) {
      // The id is just the position, so ids shift when items are inserted or removed.
      switch (kind) {
         case 0:
            return (long) index;
         default:
            return (long) index;
      }
   }

   @Override
   public final View getView(int index, View convertView, ViewGroup parent) {
      View returnedView;

      switch (kind) {

         case 0: {
            // backgroundRes, key and prizeRes are drawable names resolved by getIdentifier below;
            // a name with no matching drawable resolves to 0, which clears that background.
            QuizSetItem phrases = (QuizSetItem) items.get(index);

            if (convertView == null) {
               returnedView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                     .inflate(R.layout.vc_phrases_row, null);
               holder = new ItemViewHolder();
               ((ItemViewHolder) holder).root = (RelativeLayout) returnedView.findViewById(R.id.rLayout);
               ((ItemViewHolder) holder).leftIcon = (ImageView) returnedView.findViewById(R.id.iIcon);
               ((ItemViewHolder) holder).titleText = (TextView) returnedView.findViewById(R.id.tSetName);
               ((ItemViewHolder) holder).subtitleText = (TextView) returnedView.findViewById(R.id.tScore);
               ((ItemViewHolder) holder).rightIcon = (ImageView) returnedView.findViewById(R.id.iCup);

               if (!bigText) {
                  ((ItemViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
                  ((ItemViewHolder) holder).subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
               } else {
                  ((ItemViewHolder) holder).titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                  ((ItemViewHolder) holder).subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
               }

               returnedView.setTag((ItemViewHolder) holder);
            } else {
               returnedView = convertView;
               // A recycled view must come from this same kind, since its tag is cast to
               // ItemViewHolder.
               holder = (ItemViewHolder) convertView.getTag();
            }

            ((ItemViewHolder) holder).root.setBackgroundResource(
                  context.getResources().getIdentifier(phrases.backgroundRes, "drawable", context.getPackageName()));
            ((ItemViewHolder) holder).leftIcon.setBackgroundResource(
                  context.getResources().getIdentifier(phrases.key, "drawable", context.getPackageName()));
            ((ItemViewHolder) holder).titleText.setText(phrases.label);
            ((ItemViewHolder) holder).subtitleText.setText(phrases.scoreText);

            // Rows from the eighth on show a crown unless premium is unlocked
            if (index < 7 || premium) {
               ((ItemViewHolder) holder).rightIcon.setBackgroundResource(
                     context.getResources().getIdentifier(phrases.prizeRes, "drawable", context.getPackageName()));
            } else {
               ((ItemViewHolder) holder).rightIcon.setBackgroundResource(R.drawable.a_crown);
            }

            return returnedView;
         }
         default: {
            // language must not be null, because equals is called on it.
            String lang = language;
            QuizMenuItem test = (QuizMenuItem) items.get(index);

            if (convertView == null) {

               LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

               // th and vi use the single-line z_row_one layout with title and arrow only, leaving
               // subtitle null in that holder.
               if (lang.equals("th") || lang.equals("vi")) {
                  returnedView = li.inflate(R.layout.z_row_one, null);

                  holder = new RowHolder2();
                  ((RowHolder2) holder).title = (TextView) returnedView.findViewById(R.id.tTitle);
                  ((RowHolder2) holder).icon = (ImageView) returnedView.findViewById(R.id.iArrow);
               } else {
                  returnedView = li.inflate(R.layout.z_gram_row2_en, null);

                  holder = new RowHolder2();
                  ((RowHolder2) holder).title = (TextView) returnedView.findViewById(R.id.tSetName);
                  ((RowHolder2) holder).subtitle = (TextView) returnedView.findViewById(R.id.tScore);
                  ((RowHolder2) holder).icon = (ImageView) returnedView.findViewById(R.id.iCup);

                  if (!bigText) {
                     ((RowHolder2) holder).title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
                     ((RowHolder2) holder).subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0F);
                  } else {
                     ((RowHolder2) holder).title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                     ((RowHolder2) holder).subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
                  }
               }

               returnedView.setTag((RowHolder2) holder);

            } else {
               returnedView = convertView;
               holder = (RowHolder2) convertView.getTag();
            }


            // Must match the test at inflation, since only the other layout fills subtitle.
            if (lang.equals("th") || lang.equals("vi")) {

               ((RowHolder2) holder).title.setText(test.name);

               // Free rows here are positions 0 to 5, six rows, against seven in kind 0.
               if (index <= 5 || premium) {
                  ((RowHolder2) holder).icon.setBackgroundResource(R.drawable.a_icon_arrow);
               } else {
                  ((RowHolder2) holder).icon.setBackgroundResource(R.drawable.a_crown);
               }

            } else {
               // flag marks a row locked behind premium; the free range depends on the language
               boolean flag = true;

               // Example without premium: ja frees positions 0 to 4, en 0 to 14, other languages 0
               // to 11, and es additionally frees 62 upward, so es position 40 shows a crown while
               // 70 shows its icon.
               if (lang.equals("ja")) {
                  if (index < 5 || premium) {
                     flag = false;
                  }
               } else if (lang.equals("en")) {
                  if (index < 15 || premium) {
                     flag = false;
                  }
               } else {
                  if (premium)
                     flag = false;
                  else if (index < 12)
                     flag = false;
                  if (lang.equals("es"))
                     if (index > 61)
                        flag = false;
               }

               if (flag) {
                  ((RowHolder2) holder).icon.setBackgroundResource(R.drawable.a_crown);
               } else {
                  ((RowHolder2) holder).icon.setBackgroundResource(
                        context.getResources().getIdentifier(test.icon, "drawable", context.getPackageName()));
               }

               ((RowHolder2) holder).title.setText(test.name);
               ((RowHolder2) holder).subtitle.setText(test.percent);
            }

            return returnedView;
         }
      }
   }

		/**
		 * premium, bigText and language are fixed here, so a change of premium state needs a new
		 * adapter.
		 */
		public RowAdapter(int kind, Context context, String lang, ArrayList items, boolean premium, boolean bigText) {
			this.kind = kind;
			this.context = context;
			this.items = items;
			this.premium = premium;
			this.bigText = bigText;
			this.language = lang;
		}
}
