package collections;

import java.util.ArrayList;

/**
 * The per-line action of ResourceNames.readRecords: each item it is given is added to the list.
 * kind is the action id the caller passes; 1 (collect into the list) is the only one.
 */
public final class ListCollector {
    private final ArrayList list;

    /**
     * kind is not stored, so every instance collects.
     */
    public ListCollector(int kind, ArrayList list) {
        this.list = list;
    }

    public void invoke(Object item) {
        // Null items and duplicates are added too, in call order.
        list.add(item);
    }
}
