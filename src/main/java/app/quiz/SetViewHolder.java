package app.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.silvermoonapps.learnfunthailanguage.R;

/** Views of one set cell of the sets menus; a tap reports the cell's position to the menu. */
public final class SetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final RecyclerItemAdapter adapter;
    public final View rowLayout;
    public final ImageView icon;
    public final ImageView prize;
    public final TextView setName;
    public final TextView score;
    public final View topSpace;

    public SetViewHolder(RecyclerItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.rowLayout = itemView.findViewById(R.id.rLayout);
        this.icon = itemView.findViewById(R.id.iIcon);
        this.prize = itemView.findViewById(R.id.iPrize);
        this.setName = itemView.findViewById(R.id.tSetName);
        this.score = itemView.findViewById(R.id.tScore);
        this.topSpace = itemView.findViewById(R.id.topSpace);
        // The whole cell is the tap target, not a single child view.
        itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // getAdapterPosition returns the current position. It can be -1 during a pending layout or
        // after the item is removed.
        this.adapter.selectionListener.onPosition(getAdapterPosition());
    }
}
