package app.quiz;

import com.dalvivel.luvlingualanguages.MemoryGame;

/**
 * Holds the memory game that MemoryGameClickListener acts on.
 */
public final class MemoryGameHolder {
    public MemoryGame game;
}
