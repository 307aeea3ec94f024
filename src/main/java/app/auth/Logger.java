/*
 * Supplies one of many values from invoke(), chosen by the index fixed at construction. Most
 * branches create a fresh object on every call. Case 0 returns an empty descriptor array. Cases 1
 * and 17 return Unit. Case 2 validates and builds the sign-in provider configs for password,
 * google.com and facebook.com, throwing at the first misconfiguration. The two constructors differ
 * only in an ignored first argument.
 */
package app.auth;

import android.accounts.Account;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.D_2;

import app.affirmation2.AffirmationPlayerViewModel;
import app.authui.AuthUI;
import app.authui.IdpConfig;
import app.availability.ProviderAvailability;
import app.blocks.Block;
import app.collections.CollectionUtils;
import app.coroutine.PlayerViewModel;
import app.descriptors.Descriptor;
import app.errors.ErrorHandler;
import app.lang.Unit;
import app.options.IconOptions;
import app.pager.ItemAdapter;
import app.pager.NoticeRenderer;
import app.state.StateHolder;
import app.support.Delegate;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.I_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class Logger
implements Block {
	// constructor
	
	/** Selects the value produced by {@link #invoke()}. */
	private final int index;
	
	public Logger(final int i) {
		this.index = i;
	}
	
	
	/**
	 * Object-creating cases build a new instance per call, so two calls with the same index return
	 * distinct objects.
	 */
	@Override
	public final Object invoke() {
		final Unit unit = Unit.INSTANCE;
		switch (this.index) {
			case 0: {
				// The list is created empty and never filled, so it is always nulled and the
				// method returns DescriptorArrays.EMPTY; the toArray branch never runs.
				Collection collection = new ArrayList<>(0);
				if (collection.isEmpty()) {
					collection = null;
				}
				Descriptor[] descriptors;
				if (collection != null) {
					descriptors = (Descriptor[]) collection.toArray(new Descriptor[0]);
					if (descriptors != null) {
						return descriptors;
					}
				}
				descriptors = DescriptorArrays.EMPTY;
				return descriptors;
			}
			case 1:
				return unit;
			case 2: {
				final Bundle passwordParams = new Bundle();
				// Each provider id must appear in SUPPORTED_PROVIDERS or SOCIAL_PROVIDERS, or
				// building the list fails with IllegalArgumentException before any config is
				// returned.
				if (!AuthUI.SUPPORTED_PROVIDERS.contains("password") && !AuthUI.SOCIAL_PROVIDERS.contains("password")) {
					throw new IllegalArgumentException("Unknown provider: ".concat("password"));
				}
				// The password config is the only one given a flag in its bundle.
				passwordParams.putBoolean("extra_allow_new_emails", true);
				final IdpConfig passwordConfig = new IdpConfig(passwordParams, "password");
				final Bundle googleParams = new Bundle();
				if (!AuthUI.SUPPORTED_PROVIDERS.contains("google.com") && !AuthUI.SOCIAL_PROVIDERS.contains("google.com")) {
					throw new IllegalArgumentException("Unknown provider: ".concat("google.com"));
				}
				// googleParams was just created, so this key is never present and the options are
				// always built here.
				if (!googleParams.containsKey("extra_google_sign_in_options")) {
					// A string resource still holding the placeholder CHANGE-ME aborts with
					// IllegalStateException; the same check repeats before that resource is used
					// as the client id.
					if (AuthUI.appContext.getString((new int[]{2131951764})[0]).equals("CHANGE-ME")) {
						throw new IllegalStateException("Check your google-services plugin configuration, the default_web_client_id string wasn't populated.");
					}
					final List scopeNames = Collections.EMPTY_LIST;
					// The first options object copies its account, client id, domain, extensions
					// and flags from GoogleSignInOptions.s.
					final GoogleSignInOptions defaults = GoogleSignInOptions.s;
					new HashSet<>();
					new HashMap<>();
					I_2.g(defaults);
					final HashSet scopes = new HashSet<>(defaults.b);
					final boolean serverAuthCodeRequested = defaults.e;
					final boolean forceCodeForRefreshToken = defaults.f;
					final boolean idTokenRequested = defaults.d;
					final String serverClientId = defaults.o;
					final Account account = defaults.c;
					final String hostedDomain = defaults.p;
					final HashMap extensions = GoogleSignInOptions.i(defaults.q);
					final String logSessionId = defaults.r;
					scopes.add(GoogleSignInOptions.t);
					// scopeNames is empty, so this loop adds nothing.
					for (final String scopeName : (List<String>) scopeNames) {
						final Scope scope = new Scope(1, scopeName);
						final Scope[] extraScopes = new Scope[0];
						scopes.add(scope);
						scopes.addAll(Arrays.asList(extraScopes));
					}
					// When w is in the set, v is dropped; the same rule is applied again to the
					// final scope set below.
					if (scopes.contains(GoogleSignInOptions.w)) {
						final Scope replaced = GoogleSignInOptions.v;
						if (scopes.contains(replaced)) {
							scopes.remove(replaced);
						}
					}
					// u is added only if the defaults request an id token and there is no account
					// or the set is non-empty.
					if (idTokenRequested && (account == null || !scopes.isEmpty())) {
						scopes.add(GoogleSignInOptions.u);
					}
					final ArrayList scopeList = new ArrayList<>(scopes);
					final GoogleSignInOptions options = new GoogleSignInOptions(3, scopeList,
					account, idTokenRequested, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId,
					hostedDomain, extensions, logSessionId);
					// Nothing has been put into googleParams yet, so this guard cannot fire here.
					if (googleParams.containsKey((new String[]{"extra_google_sign_in_options"})[0])) {
						throw new IllegalStateException("Cannot overwrite previously set sign-in options.");
					}
					new HashSet<>();
					new HashMap<>();
					final HashSet requestedScopes = new HashSet<>(scopeList);
					final HashMap optionExtensions = GoogleSignInOptions.i(options.q);
					final String clientId;
					// Falls back to the string resource when the defaults carry no server client
					// id.
					if (serverClientId == null) {
						if (AuthUI.appContext.getString((new int[]{2131951764})[0]).equals("CHANGE-ME")) {
							throw new IllegalStateException("Check your google-services plugin configuration, the default_web_client_id string wasn't populated.");
						}
						clientId = AuthUI.appContext.getString(2131951764);
					} else {
						clientId = serverClientId;
					}
					final ArrayList scopeCopy = new ArrayList<>(scopeList);
					// With scopes [a, email] the loop reads a, then email, and stops without
					// logging; with no scopes size is 0 and the warning is logged at once.
					final int size = scopeCopy.size();
					int i = 0;
					Object item;
					// warns when no requested scope is "email"
					do {
						if (i >= size) {
							Log.w("AuthUI",
							"The GoogleSignInOptions passed to setSignInOptions does not request the 'email' scope. In most cases this is a mistake! Call requestEmail() on the GoogleSignInOptions object.");
							break;
						}
						item = scopeCopy.get(i);
						i++;
					} while (!"email".equals(((Scope) item).b));
					I_2.d(clientId);
					// The condition always holds here, because clientId equals serverClientId
					// whenever the latter is non-null.
					I_2.a("two different server client ids provided", serverClientId == null || serverClientId.equals(clientId));
					if (requestedScopes.contains(GoogleSignInOptions.w)) {
						final Scope replaced = GoogleSignInOptions.v;
						if (requestedScopes.contains(replaced)) {
							requestedScopes.remove(replaced);
						}
					}
					// Unlike the earlier rule, u is added without checking idTokenRequested,
					// matching the final options, which set the id-token flag to true.
					if (account == null || !requestedScopes.isEmpty()) {
						requestedScopes.add(GoogleSignInOptions.u);
					}
					// The stored options use the resolved client id, the reduced scope set and the
					// log session id of the intermediate options.
					googleParams.putParcelable("extra_google_sign_in_options",
					new GoogleSignInOptions(3, new ArrayList<>(requestedScopes), account, true,
					serverAuthCodeRequested, forceCodeForRefreshToken, clientId, hostedDomain, optionExtensions,
					options.r));
				}
				final IdpConfig googleConfig = new IdpConfig(googleParams, "google.com");
				final Bundle facebookParams = new Bundle();
				if (!AuthUI.SUPPORTED_PROVIDERS.contains("facebook.com") && !AuthUI.SOCIAL_PROVIDERS.contains("facebook.com")) {
					throw new IllegalArgumentException("Unknown provider: facebook.com");
				}
				// Without the login dependency the whole list fails with RuntimeException.
				if (!ProviderAvailability.FACEBOOK_AVAILABLE) {
					throw new RuntimeException("Facebook provider cannot be configured without dependency. Did you forget to add 'com.facebook.android:facebook-login:VERSION' dependency?");
				}
				if (AuthUI.appContext.getString((new int[]{2131951787})[0]).equals("CHANGE-ME")) {
					throw new IllegalStateException("Facebook provider unconfigured. Make sure to add a `facebook_application_id` string. See the docs for more info: https://github.com/firebase/FirebaseUI-Android/blob/master/auth/README.md#facebook");
				}
				// This placeholder only logs a warning; configuration continues.
				if (AuthUI.appContext.getString(2131951789).equals("fbYOUR_APP_ID")) {
					Log.w("FacebookBuilder", "Facebook provider unconfigured for Chrome Custom Tabs.");
				}
				// Returned in the order password, google.com, facebook.com; the third config gets
				// an empty bundle.
				return CollectionUtils.listOf(new IdpConfig[]{passwordConfig, googleConfig,
				new IdpConfig(facebookParams, "facebook.com")});
			}
			case 3:
				return 201326592;
			case 4:
				return new StateHolder();
			case 5:
				return new StateHolder();
			case 6:
				return new StateHolder();
			case 7:
				// Current date and time from the default-locale calendar.
				return Calendar.getInstance().getTime();
			case 8:
				return new com.google.gson.j_2();
			case 9:
				return new ErrorHandler();
			case 10:
				// Cases 10 and 11 differ only in the wrapper type and the PlayerViewModel
				// argument, 12 versus 10.
				return new NoticeRenderer(
				new Delegate(
				new PlayerViewModel(12),
				2));
			case 11:
				return new ItemAdapter(
				new Delegate(
				new PlayerViewModel(10),
				2));
			case 12:
				return new D_2();
			case 13:
				return new D_2();
			case 14:
				return new D_2();
			case 15:
				return new IconOptions(true, true, false,
				2131230973);
			case 16:
				return new StateHolder();
			case 17: {
				// reading the field forces the class to be initialized
				final int state = AffirmationPlayerViewModel.state;
				return unit;
			}
			case 18:
				return new D_2();
			case 19:
				return new D_2();
			// Any index not matched above, such as 20 or -1, also returns a new D_2.
			default:
				return new D_2();
		}
	}
	
	/**
	 * The first argument is ignored; this behaves exactly like the single-argument constructor.
	 */
	public Logger(final Object unused, final int i) {
		this.index = i;
	}
}
