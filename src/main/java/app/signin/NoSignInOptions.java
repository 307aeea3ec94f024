/*
 * Stateless options value for the sign-in API, shared through INSTANCE.
 */
package app.signin;

import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.internal.I_2;

import java.util.Arrays;

public final class NoSignInOptions implements e_2 {
    public static final NoSignInOptions INSTANCE = new NoSignInOptions();

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof NoSignInOptions)) {
            return false;
        }
        // No field is compared, so any two NoSignInOptions are equal once the type check passes.
        return I_2.j(null, null) && I_2.j(null, null) && I_2.j(null, null) && I_2.j(null, null) && I_2.j(null, null);
    }

    @Override
    public final int hashCode() {
        // The array is fixed, so every instance returns the same hash, which keeps hashCode
        // consistent with equals.
        return Arrays.hashCode(new Object[]{false, false, null, false, false, null, null, null, null});
    }
}
