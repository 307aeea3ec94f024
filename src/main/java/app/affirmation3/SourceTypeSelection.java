/*
 * Two selection constants; getEntries returns them in declaration order, USER_INPUT first, as an
 * unmodifiable list built once.
 */
package app.affirmation3;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum SourceTypeSelection {
    USER_INPUT,
    SELECT_FROM_LIBRARY;

    private static final List<SourceTypeSelection> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public static List<SourceTypeSelection> getEntries() {
        return SourceTypeSelection.entries;
    }
}
