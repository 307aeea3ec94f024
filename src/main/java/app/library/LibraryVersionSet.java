/*
 * Builds a space-separated "name/version" string from the set given at construction. Each call
 * then appends whatever entries the registry's shared set holds at that time.
 */
package app.library;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {
    public final CallbackWrapper registry;
    public final String versions;

    public static String formatVersions(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.libraryName);
            sb.append('/');
            sb.append(next.version);
            // The space goes only between entries, so {a/1, b/2} gives "a/1 b/2" and an empty set
            // gives "". Order follows the set's iterator.
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public LibraryVersionSet(Set<LibraryVersion> set, CallbackWrapper callbackWrapper) {
        this.versions = formatVersions(set);
        this.registry = callbackWrapper;
    }

    public final String getVersions() {
        String str = this.versions;
        CallbackWrapper callbackWrapper = this.registry;
        Set<LibraryVersion> libraryVersions;
        // The shared set is read under its own lock; when it is empty, only the construction-time
        // string is returned.
        synchronized ((HashSet) callbackWrapper.libraryVersions) {
            libraryVersions = Collections.unmodifiableSet((HashSet) callbackWrapper.libraryVersions);
        }
        if (libraryVersions.isEmpty()) {
            return str;
        }
        Set<LibraryVersion> currentVersions;
        synchronized ((HashSet) callbackWrapper.libraryVersions) {
            currentVersions = Collections.unmodifiableSet((HashSet) callbackWrapper.libraryVersions);
        }
        // With versions "x/1" and registry {y/2} the result is "x/1 y/2".
        return str + ' ' + formatVersions(currentVersions);
    }
}
