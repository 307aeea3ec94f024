package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import affirmation.screens.BackgroundTracksFragment;
import affirmation.screens.ItemListFragment;
import affirmation.screens.MenuFragment;
import affirmation.screens.PrimaryFragment;
import app.affirmation3.Affirmation;
import app.billing.AppServiceContainer;
import app.billing.AuthRepository;
import app.auth.ActivityDelegate;
import app.billing.FirebaseAuthSession;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.teltenor.up.br.PlayerService;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.AccountActivity;
import com.teltenor.up.ui.activity.FeedbackActivity;
import com.teltenor.up.ui.activity.MainActivity;
import com.teltenor.up.ui.activity.PremiumActivityLegacy;
import com.teltenor.up.ui.activity.RemindersActivity;
import com.teltenor.up.utils.exception.AuthorizationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The menu, feedback, and the account with the backup and restore of my list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MenuAccountTest {
    /**
     * One backend serves every test in the class, so what one test stores stays for the next; the
     * account tests use different user ids.
     */
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();

    @Before
    public void signedOut() {
        // Dropped before the host starts, so no queue from an earlier test carries over.
        ThinkUpApplicationManager.requestQueue = null;
        DeviceHost.start();
        // Every test begins with no current user; the cancel test checks that nobody is left
        // signed in.
        FirebaseAuth.getInstance().signOut();
    }

    @After
    public void stopQueue() {
        // Pairs with DeviceHost.start in signedOut.
        DeviceHost.stopRequestQueue();
    }


    /** The answer of the Google account chooser for that account. */
    private static Intent chosenAccount(String id, String email) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, id).putExtra(GoogleSignIn.EXTRA_ACCOUNT_EMAIL, email);
    }

    /**
     * The device list's texts in store order; tests compare it to cloudList with equals, so order
     * counts.
     */
    private static List<String> myList() {
        List<String> texts = new ArrayList<>();
        for (Affirmation affirmation : AffirmationStore.getInstance().getArray()) {
            texts.add(affirmation.getText());
        }
        return texts;
    }

    /**
     * The document fields come back as plain objects; the casts expect "affirmations" to be a list
     * of maps, each with a "text" string.
     */
    @SuppressWarnings("unchecked")
    private static List<String> cloudList(String uid) throws Exception {
        // the Firestore stand-in answers at once
        DocumentSnapshot snapshot = FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
        // Null means no document exists for that uid, which is not the same as an empty stored
        // list.
        if (!snapshot.exists()) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        // A document without an "affirmations" field fails here with a NullPointerException.
        for (Object item : (List<Object>) snapshot.get("affirmations")) {
            texts.add((String) ((Map<String, Object>) item).get("text"));
        }
        return texts;
    }

    /** Clicks the account button, answers the account chooser with that account. */
    private static void signIn(AccountActivity screen, String id, String email) {
        screen.findViewById(R.id.account_button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, chosenAccount(id, email));
    }

    private static MenuFragment menuOf(MainActivity main) throws InterruptedException {
        // The tab host's view may not exist yet, so wait for it before reaching into its pager.
        DeviceHost.waitUntil("tabs shown", () -> primaryOf(main) != null && primaryOf(main).getView() != null);
        ViewPager2 pager = primaryOf(main).getView().findViewById(R.id.tab_pager);
        // The menu is page 3 of the pager; false turns off the smooth scroll.
        pager.setCurrentItem(3, false);
        // The menu fragment attaches to the pager after the switch, so it is looked up again on
        // every poll.
        DeviceHost.waitUntil("menu shown", () -> menuIn(primaryOf(main)) != null && menuIn(primaryOf(main)).getView() != null);
        return menuIn(primaryOf(main));
    }

    private static PrimaryFragment primaryOf(MainActivity main) {
        // Null until the activity has added its PrimaryFragment.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrimaryFragment) return (PrimaryFragment) fragment;
        }
        return null;
    }

    private static MenuFragment menuIn(PrimaryFragment primary) {
        // Accepts null so the waitUntil lambdas can call it before the tab host exists.
        if (primary == null) return null;
        for (Fragment fragment : primary.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment) return (MenuFragment) fragment;
        }
        return null;
    }

    @Test
    public void profileTabMenuOpensEachScreen() throws Exception {
        // The application loads lazily; touching it first sets up the static preferences used on
        // the next line.
        RuntimeEnvironment.getApplication();
        // Written before buildActivity, so the activity reads it during setup.
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnboardingTest.layOut(main);
        MenuFragment menu = menuOf(main);
        View root = menu.requireView();
        ShadowActivity shadow = shadowOf(main);

        // The rows and screens arrays pair up by index; a new row needs its activity class at the
        // same position.
        int[] rows = {R.id.accountItem, R.id.premiumItem, R.id.remindersItem, R.id.feedbackItem};
        Class<?>[] screens = {AccountActivity.class, PremiumActivityLegacy.class, RemindersActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            // Runs the click's posted work before the started intent is read.
            ShadowLooper.idleMainLooper();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent from its own click.
            Intent started = shadow.getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        root.findViewById(R.id.shareItem).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.teltenor.up"));

        root.findViewById(R.id.instagramItem).performClick();
        ShadowLooper.idleMainLooper();
        Intent instagram = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instagram.getAction());
        assertTrue(instagram.getDataString().startsWith("https://www.instagram.com/"));

        // the background-tracks row opens the tracks screen in place of the tabs; back returns to the menu
        root.findViewById(R.id.backgroundTracksItem).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BackgroundTracksFragment);
        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Looked up again, since the menu has to be resumed once the tracks screen is popped.
        assertTrue(menuOf(main).isResumed());
    }

    @Test
    public void meetUsShowsItsCardWhoseButtonsOpenFeedbackAndTheStore() throws Exception {
        RuntimeEnvironment.getApplication();
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnboardingTest.layOut(main);
        menuOf(main).requireView().findViewById(R.id.meetUsItem).performClick();
        ShadowLooper.idleMainLooper();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(screen instanceof ItemListFragment);
        OnboardingTest.layOut(main);
        View card = screen.requireView();
        assertEquals(main.getString(R.string.meet_us_title), ((TextView) card.findViewById(R.id.item_title)).getText().toString());
        assertEquals(main.getString(R.string.meet_us_message), ((TextView) card.findViewById(R.id.item_message)).getText().toString());

        // The content button opens feedback; the action button opens the store listing.
        card.findViewById(R.id.item_content_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.item_action_button).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.teltenor.up"));

        main.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(menuOf(main).isResumed());
    }

    @Test
    public void feedbackSendsAnEmail() {
        RuntimeEnvironment.getApplication();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView text = screen.findViewById(R.id.feedback_text);
        assertTrue(text.getText().toString().startsWith(screen.getString(R.string.feedback_text_title)));
        // the title is white on the screen's dark bar
        androidx.appcompat.widget.Toolbar bar = screen.findViewById(R.id.toolbar);
        TextView title = null;
        // Keeps the last TextView child of the toolbar; with none, title stays null and the next
        // assert throws.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof TextView) title = (TextView) bar.getChildAt(i);
        assertEquals(screen.getString(R.string.feedback_title), title.getText().toString());
        assertEquals(screen.getColor(R.color.colorWhite), title.getCurrentTextColor());

        screen.findViewById(R.id.feedback_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(screen.getString(R.string.feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void signInBacksUpMyListAndASecondSignInRestoresIt() throws Exception {
        RuntimeEnvironment.getApplication();
        AffirmationStore store = AffirmationStore.getInstance();
        Affirmation calm = new Affirmation("I am calm", 0);
        // Tags are given here so their return after the round trip can be checked.
        calm.setHashTags(new ArrayList<>(List.of("peace", "breath")));
        store.addAffirmation(calm);
        store.addAffirmation(new Affirmation("I am strong", 0));
        // Taken before any sign-in, so it holds only what the device had.
        List<String> before = myList();

        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.account_title);
        TextView subtitle = screen.findViewById(R.id.account_subtitle);
        // The account state is shown asynchronously, so it is polled for.
        DeviceHost.waitUntil("signed-out state shown", () -> screen.getString(R.string.account_title_signed_out).contentEquals(title.getText()));
        assertEquals(View.GONE, subtitle.getVisibility());

        // backup: signing in stores my list under the account
        signIn(screen, "user-1", "ann@example.com");
        DeviceHost.waitUntil("signed-in state shown", () -> screen.getString(R.string.account_title_signed_in).contentEquals(title.getText()));
        assertEquals("Signed in as ann@example.com", subtitle.getText().toString());
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        // The stored copy has the same texts in the same order as the device.
        assertEquals(before, cloudList("user-1"));

        // signing out, then losing the list (a new device)
        screen.findViewById(R.id.account_button).performClick();
        DeviceHost.waitUntil("signed out", () -> screen.getString(R.string.account_title_signed_out).contentEquals(title.getText()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // signing out stops the player (AuthStateHandler kind 1) and leaves premium off
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.ACTION_STOP, stop.getAction());
        assertFalse(AppServiceContainer.create(screen).getBillingRepository().getPurchased());
        AffirmationStore.getInstance().removeAllAffirmation(screen);
        // With the delete-all flag set, the store is not refilled, so it holds only what the test
        // adds next.
        AffirmationStore.setDeleteAllStatus(true);
        // A text only the device has, so the restore has to merge rather than copy.
        AffirmationStore.getInstance().addAffirmation(new Affirmation("I am new here", 0));

        // restore: signing in again brings the stored list back, after what the device holds
        signIn(screen, "user-1", "ann@example.com");
        // containsAll, not equals: the device's own text stays in front of the restored ones.
        DeviceHost.waitUntil("list restored", () -> myList().containsAll(before));
        assertEquals("I am new here", myList().get(0));
        // the stored "#peace #breath " string comes back as the affirmation's tags
        assertEquals(List.of("peace", "breath"), AffirmationStore.getInstance().getArray()[myList().indexOf("I am calm")].getHashTags());
        // an untagged one comes back with no tags, not one empty tag (an empty playlist)
        assertEquals(List.of(), AffirmationStore.getInstance().getArray()[myList().indexOf("I am strong")].getHashTags());
        // After the restore the merged list is stored again; poll until the cloud copy equals the
        // device list.
        DeviceHost.waitUntil("merged list stored", () -> {
            try {
                return myList().equals(cloudList("user-1"));
            } catch (Exception e) {
                // The checked exception from cloudList is rethrown unchecked inside the poll.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void signedOutNothingIsBackedUp() throws Exception {
        RuntimeEnvironment.getApplication();
        AuthRepository auth = new AuthRepository(RuntimeEnvironment.getApplication(), FirebaseAuth.getInstance(), null, ActivityDelegate.INSTANCE);
        // Built straight on the repository, without any screen, so it can be called while signed
        // out.
        FirebaseAuthSession session = new FirebaseAuthSession(FirebaseFirestore.getInstance(), auth);
        List<Affirmation> list = List.of(new Affirmation("I am here", 0));

        // test().await() blocks until the source ends; both saving and fetching fail with
        // NotAuthorized before any sign-in.
        session.saveAffirmations(list).test().await().assertError(AuthorizationException.NotAuthorized.class);
        session.fetchAffirmationsSource().test().await().assertError(AuthorizationException.NotAuthorized.class);

        // an account signed in and out again: its copy is not touched while signed out
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        signIn(screen, "user-2", "bob@example.com");
        TextView title = screen.findViewById(R.id.account_title);
        // the signed-in state shows once the backup is done
        DeviceHost.waitUntil("backed up", () -> screen.getString(R.string.account_title_signed_in).contentEquals(title.getText()));
        // The copy written when signing in, kept to compare after the save attempt that fails.
        List<String> stored = cloudList("user-2");
        assertNotNull(stored);
        screen.findViewById(R.id.account_button).performClick();
        DeviceHost.waitUntil("signed out", () -> FirebaseAuth.getInstance().getCurrentUser() == null);
        // The same session object, after the account has signed out.
        session.saveAffirmations(list).test().await().assertError(AuthorizationException.NotAuthorized.class);
        assertEquals(stored, cloudList("user-2"));
    }

    @Test
    public void cancelledOrUnknownSignInLeavesNoOneSignedIn() throws Exception {
        RuntimeEnvironment.getApplication();
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        screen.findViewById(R.id.account_button).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // A cancelled chooser comes back with no data.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // an answer without an account fails the sign-in
        AuthRepository auth = new AuthRepository(RuntimeEnvironment.getApplication(), FirebaseAuth.getInstance(), null, ActivityDelegate.INSTANCE);
        // An intent with no account extras; any error type passes.
        ActivityDelegate.INSTANCE.signIn(auth, new Intent()).test().await().assertError(Exception.class);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void mergeKeepsMyOrderAndAddsOnlyMissingTexts() {
        RuntimeEnvironment.getApplication();
        AffirmationStore store = AffirmationStore.getInstance();
        store.removeAllAffirmation(RuntimeEnvironment.getApplication());
        AffirmationStore.setDeleteAllStatus(true);
        // Fetched again after the delete-all, so the additions go to the instance getInstance now
        // returns.
        store = AffirmationStore.getInstance();
        store.addAffirmation(new Affirmation("B", 0));
        store.addAffirmation(new Affirmation("A", 0));
        List<Affirmation> merged = FirebaseAuthSession.mergeInto(store,
                List.of(new Affirmation("A"), new Affirmation("C"), new Affirmation("B")));
        List<String> texts = new ArrayList<>();
        for (Affirmation affirmation : merged) texts.add(affirmation.getText());
        assertEquals(List.of("B", "A", "C"), texts);
        // The merge also writes its result into the store.
        assertEquals(texts, myList());
    }
}
