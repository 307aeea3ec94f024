package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import affirmation.screens.CategoryListFragment;
import app.affirmation3.Affirmation;
import app.affirmation3.Category;
import backend.BackendServer;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Categories from the backend stand-in, a category's affirmations, selection into my list. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private static BackendServer server;

    static {
        // Starts at class load, before @BeforeClass runs.
        startServer();
    }

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            try {
                server = new BackendServer().start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("thinkup.backend.url", server.url());
    }

    @Before
    public void freshState() throws Exception {
        // App statics outlive Robolectric's per-test application: start each test from scratch.
        DeviceHost.stopRequestQueue();
        CategoriesManager.instance = null;
        ThinkUpApplicationManager.categoriesManager = null;
        ConnectivityChecker.instance = null;
        // s_instance is private, so it is cleared by reflection. The next getInstance reads
        // storage anew.
        setStatic(AffirmationStore.class, "s_instance", null);
        AffirmationStore.m_userMaxAff = 0;
        AffirmationStore.deleteAllStatus = false;
        // Reports Wi-Fi as the active network's transport, so connectivity checks see a network.
        setNetworkUp();
        DeviceHost.start();
    }

    @After
    public void stopQueue() {
        // Stopped after each test as well, so pending requests end before the next test or test
        // class.
        DeviceHost.stopRequestQueue();
    }

    @Test
    public void categoriesTabListsTheStandInsCategories() {
        // sections as a previous start left them; the empty categories list reloads from the backend
        CategoriesManager.getInstance().updateSections(post("{\"query_type\":\"get_sections\"}"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryListFragment fragment = new CategoryListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The four categories arrive only after the backend answers, off the main thread, hence
        // the wait.
        DeviceHost.waitUntil("the condition", () -> CategoryListFragment.listView != null && CategoryListFragment.listView.getAdapter() != null
                && CategoryListFragment.listView.getAdapter().getCount() == 4);
        ListAdapter adapter = CategoryListFragment.listView.getAdapter();
        // "Archived" is in no section, so it is left out; the backend's order is kept
        assertEquals("Self Confidence", ((Category) adapter.getItem(0)).getName());
        assertEquals("Self Love", ((Category) adapter.getItem(1)).getName());
        assertEquals("Health", ((Category) adapter.getItem(2)).getName());
        assertEquals("Abundance", ((Category) adapter.getItem(3)).getName());
        assertEquals(View.GONE, CategoryListFragment.progressBar.getVisibility());
        assertTrue(FirebaseAnalytics.getInstance(host).getLoggedEvents().contains("all_category_a"));

        // a tap opens the category
        CategoryListFragment.listView.performItemClick(null, 2, 2);
        // getNextStartedActivity consumes the recorded intent; another call returns the next one
        // or null.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SelecetAffirmitionInCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Health", next.getStringExtra("CATEGORY_NAME"));
    }

    @Test
    public void openingACategorySelectsAndDeselectsIntoMyList() throws Exception {
        // setup() runs create, start and resume, so the list loads as it does on screen.
        ActivityController<SelecetAffirmitionInCategoryActivity> controller = openCategory("Self Confidence");
        // the bar names the category
        assertEquals("Self Confidence", controller.get().toolbar.getTitle().toString());
        ListView list = SelecetAffirmitionInCategoryActivity.listView;
        DeviceHost.waitUntil("the condition", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // ordered by usedBy, highest first
        assertEquals("I am confident in who I am.", ((Affirmation) list.getAdapter().getItem(0)).getText());
        assertEquals("I believe in myself.", ((Affirmation) list.getAdapter().getItem(1)).getText());
        assertEquals("I speak up for what I need.", ((Affirmation) list.getAdapter().getItem(3)).getText());

        Button first = selectButton(list, 0);
        Button second = selectButton(list, 1);
        first.performClick();
        second.performClick();
        // A selected row's button reads CANCEL, and tapping it again deselects.
        assertEquals("CANCEL", first.getText().toString());
        Affirmation a0 = (Affirmation) list.getAdapter().getItem(0);
        Affirmation a1 = (Affirmation) list.getAdapter().getItem(1);
        assertTrue(AffirmationStore.getInstance().isExist(a0));
        assertTrue(AffirmationStore.getInstance().isExist(a1));

        // the backend counted the additions
        DeviceHost.waitUntil("the condition", () -> usedBy("Self Confidence", "I am confident in who I am.") == 41);

        first.performClick();
        assertEquals("SELECT", first.getText().toString());
        assertFalse(AffirmationStore.getInstance().isExist(a0));
        assertTrue(AffirmationStore.getInstance().isExist(a1));

        // a restart reads my list back from storage
        setStatic(AffirmationStore.class, "s_instance", null);
        // s_instance was cleared, so this checks what was written to storage, not what is held in
        // memory.
        assertTrue(AffirmationStore.getInstance().isExist(a1));
        assertFalse(AffirmationStore.getInstance().isExist(a0));
        assertTrue(FirebaseAnalytics.getInstance(controller.get()).getLoggedEvents().contains("in_category_a_selected_cat"));
    }

    @Test
    public void backAfterAChangeBacksUpMyListForTheSignedInAccount() throws Exception {
        // The signed-in user is set directly on the field. finally clears it so later tests run
        // signed out.
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), new FirebaseUser("user-1"));
        try {
            ActivityController<SelecetAffirmitionInCategoryActivity> controller = openCategory("Health");
            ListView list = SelecetAffirmitionInCategoryActivity.listView;
            DeviceHost.waitUntil("the condition", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
            selectButton(list, 0).performClick();
            // the toolbar's back (ActivityClickListener kind 3)
            Toolbar toolbar = controller.get().toolbar;
            // The navigation button has no id, so it is found as the toolbar's ImageButton child.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
            // Finishing is the sign that the back handler has run.
            DeviceHost.waitUntil("the condition", () -> controller.get().isFinishing());
            Field documents = FirebaseFirestore.class.getDeclaredField("documents");
            documents.setAccessible(true);
            // The in-memory store keeps each document as a map under its path, here
            // "users/user-1".
            Map<String, Map<String, Object>> stored = (Map<String, Map<String, Object>>) documents.get(FirebaseFirestore.getInstance());
            List<?> backedUp = (List<?>) stored.get("users/user-1").get("affirmations");
            // The backup holds the whole list, not just the affirmation selected here.
            assertEquals(AffirmationStore.getInstance().getArray().length, backedUp.size());
        } finally {
            user.set(FirebaseAuth.getInstance(), null);
        }
    }

    @Test
    public void pastTheFreeLimitThePremiumDialogShows() {
        // A limit of 3 includes the default affirmation, so two additions reach it.
        ThinkUpApplicationManager.preferencesEditor.putInt(AffirmationStore.USER_MAX_FREEMIUN_AFFIRMTIONS, 3).commit();
        AffirmationStore store = AffirmationStore.getInstance();
        // a new list starts with the default affirmation
        assertEquals(1, store.getArray().length);
        assertTrue(store.canAddAffirmtion());
        store.addAffirmation(new Affirmation("Health", "one", "0"));
        assertTrue(store.canAddAffirmtion());
        store.addAffirmation(new Affirmation("Health", "two", "0"));
        // At 3 of 3, no further addition is allowed.
        assertFalse(store.canAddAffirmtion());

        openCategory("Abundance");
        ListView list = SelecetAffirmitionInCategoryActivity.listView;
        DeviceHost.waitUntil("the condition", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Button button = selectButton(list, 0);
        button.performClick();
        // The refused selection leaves the button on SELECT and the count at 3.
        assertEquals("SELECT", button.getText().toString());
        assertEquals(3, store.getArray().length);
        // Returns the most recently created alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Go premium", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void categoriesKeepOnlySectionedOnesInOrderAndBadJsonKeepsOldData() {
        CategoriesManager manager = CategoriesManager.getInstance();
        String categories = "[{\"list\":[{\"name\":\"B\",\"num_affs\":\"2\",\"imageurl\":\"u\"},"
                + "{\"name\":\"X\",\"num_affs\":\"1\",\"imageurl\":\"u\"},"
                + "{\"name\":\"A\",\"num_affs\":\"3\",\"imageurl\":\"u\"}]}]";
        // without sections nothing is kept
        manager.updateCategories(categories);
        // A category is kept only when some section names it.
        assertEquals(0, manager.getCategories().length);

        manager.updateSections("[{\"name\":\"S1\",\"categories\":[\"A\"]},{\"name\":\"S2\",\"categories\":[\"B\"]}]");
        manager.updateCategories(categories);
        Category[] kept = manager.getCategories();
        assertEquals(2, kept.length);
        // Order follows the categories answer (B before A), not the sections, where A comes first.
        assertEquals("B", kept[0].getName());
        assertEquals("A", kept[1].getName());
        // num_affs stays a string.
        assertEquals("3", kept[1].getNumOfAffirmations());

        // bad answers change nothing
        manager.updateCategories("not json");
        // An empty list counts as a bad answer too and keeps the current data.
        manager.updateCategories("[{\"list\":[]}]");
        manager.updateSections("{oops");
        assertEquals(2, manager.getCategories().length);
        // The same answer again replaces the list rather than appending to it, so there are still
        // 2.
        manager.updateCategories(categories);
        assertEquals(2, manager.getCategories().length);
    }

    @Test
    public void affirmationsAreSortedByUseAndReplacedPerCategory() {
        CategoriesManager manager = CategoriesManager.getInstance();
        manager.addAffirmations("C", "[{\"list\":[{\"text\":\"low\",\"usedBy\":\"2\"},"
                + "{\"text\":\"high\",\"usedBy\":\"30\"},{\"text\":\"mid\",\"usedBy\":\"9\"}]}]");
        Affirmation[] affirmations = manager.getAffirmations("C");
        assertEquals(3, affirmations.length);
        // usedBy is compared as a number: "30" comes before "9", though as text "9" would sort
        // first.
        assertEquals("high", affirmations[0].getText());
        assertEquals("mid", affirmations[1].getText());
        assertEquals("low", affirmations[2].getText());

        manager.addAffirmations("C", "garbage");
        assertEquals(3, manager.getAffirmations("C").length);
        // A valid answer replaces the category's list as a whole.
        manager.addAffirmations("C", "[{\"list\":[{\"text\":\"only\",\"usedBy\":\"1\"}]}]");
        assertEquals(1, manager.getAffirmations("C").length);
        // An unknown category gives an empty array, not null.
        assertEquals(0, manager.getAffirmations("unknown").length);
    }

    private ActivityController<SelecetAffirmitionInCategoryActivity> openCategory(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelecetAffirmitionInCategoryActivity.class);
        intent.putExtra("CATEGORY_NAME", name);
        return Robolectric.buildActivity(SelecetAffirmitionInCategoryActivity.class, intent).setup();
    }

    private static Button selectButton(ListView list, int position) {
        // With no recycled view, the adapter builds a fresh row bound to the item at this
        // position.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.affSelectButton);
    }

    private static void setNetworkUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Robolectric then reports Wi-Fi transport for the active network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private static int usedBy(String category, String text) {
        String answer = post("{\"query_type\":\"get_top_affirmations\",\"category\":\"" + category + "\"}");
        com.google.gson.JsonArray list = com.google.gson.JsonParser.parseString(answer).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonArray("list");
        for (com.google.gson.JsonElement element : list) {
            if (element.getAsJsonObject().get("text").getAsString().equals(text)) {
                return element.getAsJsonObject().get("usedBy").getAsInt();
            }
        }
        // -1 when the text is missing. It never equals an expected count, so a wait keeps polling.
        return -1;
    }

    private static String post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, which surfaces here as
            // IllegalStateException.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
