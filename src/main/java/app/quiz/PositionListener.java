package app.quiz;

/**
 * Told the list position of the set cell that was tapped (RecyclerItemAdapter.selectionListener).
 */
public interface PositionListener {
    /**
     * The position can be RecyclerView.NO_POSITION (-1) when the tapped cell is no longer bound.
     */
    void onPosition(int position);
}
