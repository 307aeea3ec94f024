/*
 * Builds the sign-in API descriptor once, in the static initializer, from a new client key and a
 * ClientBuilder, under the name "SignIn.API".
 */
package app.signin;

import app.gms.ClientBuilder;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i_2;

public abstract class SignInApi {
    public static final ClientBuilder clientBuilder;
    public static final i_2 API;

    static {
        h clientKey = new h();
        clientBuilder = new ClientBuilder(8);
        // These Scope objects are not stored in any field.
        new Scope(1, "profile");
        new Scope(1, "email");
        API = new i_2("SignIn.API", clientBuilder, clientKey);
    }
}
