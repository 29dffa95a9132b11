/*
 * Holds one tile of a bitmap grid: its image, column, row and index from the constructor, a fixed
 * bounds rectangle, and mutable flagged, attempts and letter state starting at false, 0 and "A".
 */
package app.quiz;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class BitmapTile
{
    public Bitmap bitmap;
	public int col;
    public boolean flagged;
    public int index;
    public final Rect bounds;
	public int row;
	public int attempts;
	public String letter; 

    public BitmapTile(Bitmap bitmap, int i, int j, int k, Rect rect)
    {
        this.bitmap = bitmap;
        this.flagged = false;
        this.col = i;
        this.row = j;
        this.attempts = 0;
        this.index = k;
        this.bounds = rect;
	    this.letter = "A";			// tile letter
    }
}
