package app.affirmation3;

import app.enums.EntryList;

public enum SourceTypeSelection {
    USER_INPUT,
    SELECT_FROM_LIBRARY;

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final EntryList entries = app.collections.ListUtil.entriesOf(values());

    public static EntryList getEntries() {
        return SourceTypeSelection.entries;
    }
}
