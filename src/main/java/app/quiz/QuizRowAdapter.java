/*
 * Binds a list of quiz menu entries to rows of a list view. getView inflates a row layout only
 * when no recycled row is given, stores its views in a holder kept as the row's tag, and then
 * fills the icon, name, score and cup from the entry at that position. Icons are found by drawable
 * name, and the cup shows the entry's own icon when everything is unlocked or the row is among the
 * first eight; later rows show a crown.
 */
package app.quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.silvermoonapps.learnfunthailanguage.R;

import java.util.ArrayList;

public final class QuizRowAdapter extends BaseAdapter
{
    public final Context context;
    /**
     * Every element must be a QuizMenuItem, since getView casts each one.
     */
    public final ArrayList items;
    /**
     * Side length applied to the row icon's layout width and height, in pixels.
     */
    public final int size;
    public final boolean allUnlocked;
    public final String language;
    /**
     * Shared across calls and overwritten on each getView, so it only refers to the row bound most
     * recently.
     */
    public QuizRowHolder holder;

    public QuizRowAdapter(Context context, ArrayList items, int size, boolean allUnlocked, String language)
    {
        this.context=context;
        this.items=items;
        this.size = size;
        this.allUnlocked = allUnlocked;
        this.language = language;
    }
    @Override
    public int getCount()
    {
        return items.size();
    }
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        QuizMenuItem quizMenuItem = (QuizMenuItem) items.get(position);

        // A recycled row already carries its holder as its tag, so inflating and findViewById are
        // only needed for new rows.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the row's own root layout parameters are not
            // applied from a parent.
            convertView = inflater.inflate(R.layout.row_quiz, null);

            holder = new QuizRowHolder();
            holder.icon = convertView.findViewById(R.id.iIcon);
            holder.setName = convertView.findViewById(R.id.tSetName);
            holder.score = convertView.findViewById(R.id.tScore);
            holder.cup = convertView.findViewById(R.id.iCup);

            convertView.setTag(holder);
        }
        else
        {
            holder = (QuizRowHolder) convertView.getTag();
        }

        int aSize = this.size;
        Context context = this.context;
        boolean allUnlocked = this.allUnlocked;
        
        // language must not be null; every branch here fills the same views and applies the same
        // cup rule.
        if(language.equals("kanji"))
        {
            holder.icon.setBackgroundResource(context.getResources().getIdentifier(quizMenuItem.circleIcon, "drawable", context.getPackageName()));
            holder.icon.setImageResource(context.getResources().getIdentifier(quizMenuItem.menuIcon, "drawable", context.getPackageName()));
            holder.icon.requestLayout();
            holder.icon.getLayoutParams().height = aSize;
            holder.icon.getLayoutParams().width = aSize;
            holder.setName.setText(quizMenuItem.name);
            holder.score.setText(quizMenuItem.percent);

            // Set cup display based on unlock status
            if(allUnlocked || position < 8)
            {
                // Example: with allUnlocked false, position 7 shows the entry's icon and position
                // 8 shows a_crown.
                holder.cup.setBackgroundResource(context.getResources().getIdentifier(quizMenuItem.icon, "drawable", context.getPackageName()));
            }
            else
            {
                holder.cup.setBackgroundResource(R.drawable.a_crown);
            }
        }
        
        else
        {
            holder.icon.setBackgroundResource(context.getResources().getIdentifier(quizMenuItem.circleIcon, "drawable", context.getPackageName()));
            holder.icon.setImageResource(context.getResources().getIdentifier(quizMenuItem.menuIcon, "drawable", context.getPackageName()));
            holder.icon.requestLayout();
            holder.icon.getLayoutParams().height = aSize;
            holder.icon.getLayoutParams().width = aSize;
            holder.setName.setText(quizMenuItem.name);
            holder.score.setText(quizMenuItem.percent);

            if(language.equals("thai"))
            {
                if(allUnlocked || position < 8)
                {
                    holder.cup.setBackgroundResource(context.getResources().getIdentifier(quizMenuItem.icon, "drawable", context.getPackageName()));
                }
                else
                {
                    holder.cup.setBackgroundResource(R.drawable.a_crown);
                }

            }
            else
            {
                if(allUnlocked || position < 8)
                {
                    holder.cup.setBackgroundResource(context.getResources().getIdentifier(quizMenuItem.icon, "drawable", context.getPackageName()));
                }
                else
                {
                    holder.cup.setBackgroundResource(R.drawable.a_crown);
                }
            }
        }
        return convertView;
    }
}
