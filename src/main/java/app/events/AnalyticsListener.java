/*
 * Event listener with two modes chosen by kind, each forwarding a new bundle through the target's
 * u method. Kind 0 forwards only event names in the target's watched set, under the key events,
 * with code 2. Any other kind forwards name, timestamp and params with code 3. It does so only for
 * events that have an origin and are not in EventNames.excludedNames.
 */
package app.events;

import android.os.Bundle;

import d4.j_2;

import g1.k;

import j3.D0_2;
import j3.F0_2;

import java.util.HashSet;

import k1.c_2;
import k1.t_2;

public final class AnalyticsListener implements F0_2 {
    public final Object target;
    public final int kind;

    public AnalyticsListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void a(String str, String str2, Bundle bundle, long j) {
        switch (this.kind) {
            case 0:
                c_2 registration = (c_2) this.target;
                if (((HashSet) registration.b).contains(str2)) {
                    Bundle bundle2 = new Bundle();
                    j_2 excluded = EventNames.excludedNames;
                    String mappedName = D0_2.g(str2, D0_2.c, D0_2.a);
                    // Falls back to the raw event name when the lookup gives null.
                    bundle2.putString("events", mappedName != null ? mappedName : str2);
                    ((t_2) registration.c).u(2, bundle2);
                    return;
                }
                return;
            default:
                // A null origin drops the event before the excluded-name check.
                if (str != null) {
                    j_2 excludedNames = EventNames.excludedNames;
                    if (!excludedNames.contains(str2)) {
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("name", str2);
                        bundle3.putLong("timestampInMillis", j);
                        bundle3.putBundle("params", bundle);
                        ((t_2) ((k) this.target).a).u(3, bundle3);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
