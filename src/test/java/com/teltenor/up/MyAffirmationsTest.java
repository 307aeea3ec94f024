package com.teltenor.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import affirmation.screens.AffirmationListFragment;
import affirmation.screens.AffirmationTabsFragment;
import affirmation.screens.AffirmationTextFragment;
import app.affirmation.AffirmationTextDialog;
import app.affirmation.ShadowButtonDialog;
import app.affirmation2.AffirmationViewModel2;
import app.affirmation3.Affirmation;
import callbacks.ReorderTouchCallback;
import databinding.FragmentAffirmationListBinding;
import databinding.FragmentAffirmationTabsBinding;

import com.google.android.material.tabs.TabLayout;
import com.teltenor.up.data.datastore.AffirmationCache;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.ui.activity.MainActivity;
import com.teltenor.up.ui.activity.PremiumActivityLegacy;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My affirmations (the Library tab) and the affirmation tabs and text screens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyAffirmationsTest {
    /**
     * One backend serves every test in the class.
     */
    @ClassRule
    public static final BackendStandIn backend = new BackendStandIn();

    @Before
    public void returningUser() throws Exception {
        // AlarmManager.canScheduleExactAlarms answers true for every test.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // These statics are cleared so each singleton is built again in this test's application.
        ThinkUpApplicationManager.requestQueue = null;
        ThinkUpApplicationManager.categoriesManager = null;
        CategoriesManager.instance = null;
        ConnectivityChecker.instance = null;
        DeviceHost.start();
        // The application has to exist before the service is bound and before the preferences are
        // touched.
        RuntimeEnvironment.getApplication();
        bindPlayerService();
        // my list's statics outlive Robolectric's per-test application: start from a fresh install
        Field field = AffirmationStore.class.getDeclaredField("s_instance");
        // s_instance is private, so it is cleared through reflection.
        field.setAccessible(true);
        field.set(null, null);
        // Zero makes the store work out the free limit again from the preferences, as
        // theFreeLimitRule relies on.
        AffirmationStore.m_userMaxAff = 0;
        // Cleared so a fresh store starts with its one starting affirmation; the tests count on
        // that first row.
        AffirmationStore.deleteAllStatus = false;
        ThinkUpApplicationManager.preferencesEditor.putBoolean("IsFirstTimeLaunch", false).commit();
    }

    @After
    public void stopQueue() {
        DeviceHost.stopRequestQueue();
    }

    // ---- my affirmations ----

    @Test
    public void aTypedAffirmationJoinsMyListAndIsSaved() {
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        // Only the store's starting affirmation is there.
        assertEquals(1, rows(list));

        typeIn(activity, list, "I am calm and strong.");
        typeIn(activity, list, "I am loved.");
        // the same text again is refused (Callback kind 5, MultiTask kind 25)
        typeIn(activity, list, "I am loved.");
        // The repeated text still leaves three rows.
        assertEquals("This affirmation is already in your list", ShadowToast.getTextOfLatestToast());

        assertEquals(3, rows(list));
        // The starting text is read from the store, since its value is not set in this test.
        assertEquals(Arrays.asList(AffirmationStore.getInstance().getArray()[0].getText(), "I am calm and strong.", "I am loved."),
                texts(AffirmationStore.getInstance().getAffirmations()));
        // saved through the encrypted cache
        assertEquals("I am calm and strong.", AffirmationCache.instance.getAffirmations().get(1).getText());
    }

    @Test
    public void theTextDialogWithoutAReceiverSaysSoAndCloses() {
        MainActivity activity = start();
        AffirmationTextDialog typing = new AffirmationTextDialog();
        Bundle arguments = new Bundle();
        arguments.putString("INITIAL_TEXT_KEY", "");
        typing.setArguments(arguments);
        typing.show(activity.getSupportFragmentManager(), "TypeAffirmationDialogFragmentTAG");
        idle();
        typing.binding.etAffirmation.setText("Nobody receives this.");
        ((android.app.AlertDialog) typing.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter a text", ShadowToast.getTextOfLatestToast());
        assertFalse(typing.isAdded());
    }

    @Test
    public void addFromTheLibraryOpensTheCategoriesTab() {
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        binding(list).getAddAffirmationButton().performClick();
        // Lets the add dialog appear before its button is looked up.
        idle();
        ShadowButtonDialog add = (ShadowButtonDialog) activity.getSupportFragmentManager().findFragmentByTag("AddAffirmationFragmentTAG");
        add.requireDialog().findViewById(R.id.enableButtonDialog).performClick();
        idle();
        // The enable button of the add dialog moves the tab pager to page 2.
        assertEquals(2, MainScreenTest.tabPager(activity).getCurrentItem());
    }

    @Test
    public void aReturnToTheScreenClosesTheAddDialog() {
        ActivityController<MainActivity> screen = screen();
        binding(myList(screen.get())).getAddAffirmationButton().performClick();
        idle();
        ShadowButtonDialog add = (ShadowButtonDialog) screen.get().getSupportFragmentManager().findFragmentByTag("AddAffirmationFragmentTAG");
        assertTrue(add.requireDialog().isShowing());
        // Going round the stop-and-restart cycle dismisses the add dialog.
        screen.pause().stop().restart().start().resume();
        idle();
        assertFalse(add.isAdded());
    }

    @Test
    public void editModeReordersAndSavesTheOrder() {
        // Along with the starting affirmation, the list holds three items.
        fill("Second", "Third");
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        FragmentAffirmationListBinding binding = binding(list);
        assertTrue(binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0));
        idle();
        assertEquals(View.VISIBLE, binding.getEditToolbar().getVisibility());
        assertEquals(View.VISIBLE, binding.getActionButton().getVisibility());
        // Edit mode leaves a callback pending until Save or back.
        assertNotNull(list.getPendingCallback());

        // a drag of the first row onto the second, as the touch helper reports it
        AffirmationViewModel2 viewModel = (AffirmationViewModel2) list.getViewModel();
        RecyclerView recycler = binding.getFavoritesList();
        RecyclerView.ViewHolder first = affirmationRow(recycler, 0);
        RecyclerView.ViewHolder second = affirmationRow(recycler, 1);
        // A callback built here on the view model's move; onMove returns true when it takes the
        // move.
        assertTrue(new ReorderTouchCallback((from, to) -> {
            viewModel.moveAffirmation(from, to);
            return kotlin.Unit.INSTANCE;
        }).onMove(recycler, first, second));
        idle();
        // not saved before "Save"
        assertEquals(3, AffirmationStore.getInstance().getAffirmations().size());
        assertEquals("Second", AffirmationStore.getInstance().getAffirmations().get(1).getText());
        assertEquals("Second", list.getAffirmationAdapter().getCurrentList().get(0).getAffirmation().getText());

        // "Save" writes the order to the store and to the encrypted cache together.
        assertTrue(binding.getEditToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_done, 0));
        idle();
        assertEquals(View.GONE, binding.getEditToolbar().getVisibility());
        List<String> saved = texts(AffirmationStore.getInstance().getAffirmations());
        assertEquals("Second", saved.get(0));
        assertEquals("Third", saved.get(2));
        assertEquals(saved, texts(AffirmationCache.instance.getAffirmations()));
    }

    @Test
    public void deleteSelectedThenDeleteAll() {
        fill("Second", "Third");
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        FragmentAffirmationListBinding binding = binding(list);
        binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0);
        idle();
        // nothing selected: a hint, nothing deleted
        binding.getActionButton().performClick();
        idle();
        assertEquals("Select the affirmations to delete first.", ShadowToast.getTextOfLatestToast());
        // Row 1 is "Second"; row 0 is the starting affirmation.
        affirmationRow(binding.getFavoritesList(), 1).itemView.performClick();
        idle();
        assertTrue(list.getAffirmationAdapter().getCurrentList().get(1).isSelected());
        binding.getActionButton().performClick();
        idle();
        // The adapter drops the row at once; the store changes only on "Save".
        assertEquals(2, list.getAffirmationAdapter().getCurrentList().size());
        binding.getEditToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_done, 0);
        idle();
        assertFalse(texts(AffirmationStore.getInstance().getAffirmations()).contains("Second"));
        assertEquals(2, AffirmationStore.getInstance().getAffirmations().size());

        // delete all asks first; "Yes" deletes
        binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_delete_all, 0);
        idle();
        AlertDialog question = latestAlert();
        assertTrue(question.isShowing());
        // The negative button is the one that deletes here.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(AffirmationStore.getInstance().getAffirmations().isEmpty());
        assertEquals(0, rows(list));
        assertTrue(AffirmationCache.instance.getAffirmations().isEmpty());
        // the delete-all item hides on an empty list
        assertFalse(binding.getToolbar().getMenu().findItem(R.id.affirmation_menu_delete_all).isVisible());
    }

    @Test
    public void deletingARecordedAffirmationAsksFirst() {
        Affirmation recorded = new Affirmation("Recorded", 0);
        // Having a recording is what makes deleting ask first.
        recorded.setHasRecord(true);
        RuntimeEnvironment.getApplication();
        AffirmationStore.getInstance().addAffirmation(recorded);
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        FragmentAffirmationListBinding binding = binding(list);
        binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0);
        idle();
        affirmationRow(binding.getFavoritesList(), 1).itemView.findViewById(R.id.affirmation_item_delete).performClick();
        idle();
        // Nothing is removed while the question is open.
        assertEquals(2, list.getAffirmationAdapter().getCurrentList().size());
        // Here, too, the negative button confirms.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, list.getAffirmationAdapter().getCurrentList().size());
    }

    @Test
    public void theFreeLimitLeadsToThePremiumPrompt() {
        // Four plus the starting affirmation reaches the free limit of 5.
        fill("Two", "Three", "Four", "Five");
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        binding(list).getAddAffirmationButton().performClick();
        idle();
        ShadowButtonDialog add = (ShadowButtonDialog) activity.getSupportFragmentManager().findFragmentByTag("AddAffirmationFragmentTAG");
        // At the limit, "type it in" shows the premium prompt rather than the text dialog.
        add.requireDialog().findViewById(R.id.upgradeBtn).performClick();
        idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("TypeAffirmationDialogFragmentTAG"));
        AlertDialog prompt = latestAlert();
        assertTrue(prompt.isShowing());
        assertEquals("Free users can keep up to 5 affirmations. Go premium to add more.", message(prompt));
        // The negative button opens the premium screen.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivityLegacy.class.getName(), premium.getComponent().getClassName());
        // Nothing was added: the count stays at the limit.
        assertEquals(5, AffirmationStore.getInstance().getAffirmations().size());
    }

    @Test
    public void backWithUnsavedChangesAsksToSave() {
        fill("Second");
        MainActivity activity = start();
        AffirmationListFragment list = myList(activity);
        FragmentAffirmationListBinding binding = binding(list);
        AffirmationViewModel2 viewModel = (AffirmationViewModel2) list.getViewModel();

        // edit mode without edits: back only leaves edit mode
        binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0);
        idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(View.GONE, binding.getEditToolbar().getVisibility());
        // Leaving edit mode does not change the tab.
        assertEquals(0, MainScreenTest.tabPager(activity).getCurrentItem());

        // with an edit, back asks; "No" drops the edit
        binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0);
        idle();
        // A move through the view model counts as an unsaved edit, without any drag.
        viewModel.moveAffirmation(0, 1);
        // a tab switch is refused while editing
        assertFalse(list.accepts(app.state.ListenPage.instance));
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        AlertDialog question = latestAlert();
        assertEquals("Do you want to save your changes?", message(question));
        // The positive button is "No": the edit is dropped, and "Second" stays at index 1.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Second", AffirmationStore.getInstance().getAffirmations().get(1).getText());
        assertEquals(View.GONE, binding.getEditToolbar().getVisibility());

        // again, and "Yes" saves
        binding.getToolbar().getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0);
        idle();
        viewModel.moveAffirmation(0, 1);
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The negative button is "Yes" and saves the move.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Second", AffirmationStore.getInstance().getAffirmations().get(0).getText());
        // Once edit mode ends, a tab switch is accepted again.
        assertTrue(list.accepts(app.state.ListenPage.instance));

        // outside edit mode back goes to the tab host: Home; there back closes the app
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Page 1 is Home.
        assertEquals(1, MainScreenTest.tabPager(activity).getCurrentItem());
        activity.getOnBackPressedDispatcher().onBackPressed();
        // On Home, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAffirmationSelectedInACategoryShowsOnReturn() {
        ActivityController<MainActivity> screen = screen();
        AffirmationListFragment list = myList(screen.get());
        assertEquals(1, rows(list));
        // The store changes while the screen is stopped; the return must reload it.
        screen.pause().stop();
        fill("Chosen in a category");
        screen.restart().start().resume();
        idle();
        assertEquals(2, rows(list));
    }

    /** The free limit: 5, or 3 for a user flagged for the new limit with fewer than 2 affirmations. */
    @Test
    public void theFreeLimitRule() throws Exception {
        RuntimeEnvironment.getApplication();
        // The default is 5, and it is also stored in the preferences under that key.
        assertEquals(5, AffirmationStore.getUserMaxFreemiunAffirmtions());
        assertEquals(5, ThinkUpApplicationManager.preferences.getInt(AffirmationStore.USER_MAX_FREEMIUN_AFFIRMTIONS, -1));

        AffirmationStore.m_userMaxAff = 0;
        ThinkUpApplicationManager.preferencesEditor.remove(AffirmationStore.USER_MAX_FREEMIUN_AFFIRMTIONS)
                .putBoolean("isNewMaxAffFreemiumKey", true).commit();
        AffirmationStore.getInstance();
        // The store holds one affirmation, fewer than 2, so the lower limit of 3 applies.
        assertEquals(3, AffirmationStore.getUserMaxFreemiunAffirmtions());
        AffirmationStore store = AffirmationStore.getInstance();
        store.addAffirmation(new Affirmation("Two", 0));
        store.addAffirmation(new Affirmation("Three", 0));
        // 1 + 2 = 3 reaches the limit of 3.
        assertFalse(store.canAddAffirmtion());
    }

    /** After "delete all" a fresh start stays empty; an edit saved with replaceAffirmations is kept. */
    @Test
    public void deleteAllAndReplaceRules() throws Exception {
        RuntimeEnvironment.getApplication();
        AffirmationStore store = AffirmationStore.getInstance();
        // Only the starting affirmation.
        assertEquals(1, store.getAffirmations().size());
        List<Affirmation> edited = new ArrayList<>(store.getAffirmations());
        edited.add(0, new Affirmation("Mine", 0));
        // Replacing writes through to the encrypted cache.
        store.replaceAffirmations(edited);
        assertEquals("Mine", AffirmationCache.instance.getAffirmations().get(0).getText());

        // Here the flag is set before the delete; the other tests clear first and set it
        // afterwards.
        AffirmationStore.setDeleteAllStatus(true);
        store.removeAllAffirmation(RuntimeEnvironment.getApplication());
        assertTrue(AffirmationStore.getInstance().getAffirmations().isEmpty());
    }

    // ---- the affirmation tabs and text screens ----

    @Test
    public void theTextScreenShowsItsText() {
        MainActivity activity = start();
        AffirmationTextFragment text = new AffirmationTextFragment();
        Bundle arguments = new Bundle();
        arguments.putString("AFFIRMATION_TEXT_KEY", "I deserve good things.");
        text.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, text).addToBackStack(null).commit();
        idle();
        TextView shown = text.requireView().findViewById(R.id.affirmation_text);
        assertEquals("I deserve good things.", shown.getText().toString());

        // the text kept by the view model is shown again on return
        ((viewmodel.AffirmationTextViewModel) text.getViewModel()).setText("I am enough.");
        // Called directly, not through a lifecycle change, so only the fragment's own start logic
        // runs.
        text.onStop();
        text.onStart();
        idle();
        assertEquals("I am enough.", shown.getText().toString());

        text.requireView().findViewById(R.id.affirmation_text_close).performClick();
        idle();
        assertFalse(text.isAdded());
    }

    @Test
    public void theTabsScreenHoldsMyListAndKeepsItWhileEditing() {
        fill("Second");
        MainActivity activity = start();
        AffirmationTabsFragment tabs = new AffirmationTabsFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, tabs).addToBackStack(null).commit();
        idle();
        FragmentAffirmationTabsBinding binding = (FragmentAffirmationTabsBinding) tabs.binding;
        TabLayout tabRow = binding.tabs;
        // Three tabs; the third, "Manage", holds my list.
        assertEquals(3, tabRow.getTabCount());
        assertEquals("Manage", tabRow.getTabAt(2).getText().toString());

        tabRow.selectTab(tabRow.getTabAt(2));
        idle();
        assertEquals(2, binding.viewPager.getCurrentItem());
        AffirmationListFragment page = tabs.currentTabFragment();
        assertNotNull(page);

        // the edit item starts editing the page; then a tab switch is refused
        binding.toolbar.getMenu().performIdentifierAction(R.id.affirmation_menu_edit, 0);
        idle();
        assertTrue(tabs.isEditMode());
        // Swiping is turned off while editing.
        assertFalse(binding.viewPager.isUserInputEnabled());
        ((AffirmationViewModel2) page.getViewModel()).moveAffirmation(0, 1);
        // The refused switch leaves both the pager and the selected tab on 2, and shows a toast.
        tabRow.selectTab(tabRow.getTabAt(0));
        idle();
        assertEquals(2, binding.viewPager.getCurrentItem());
        assertEquals(2, tabRow.getSelectedTabPosition());
        assertEquals("Save or cancel your changes first.", ShadowToast.getTextOfLatestToast());

        // the navigation button leaves editing without saving; then tabs switch again
        ((AffirmationViewModel2) page.getViewModel()).loadAffirmations();
        idle();
        tabRow.selectTab(tabRow.getTabAt(0));
        idle();
        assertEquals(0, binding.viewPager.getCurrentItem());
        // The move was never saved, so the order is unchanged.
        assertEquals("Second", AffirmationStore.getInstance().getAffirmations().get(1).getText());
    }

    // ---- helpers ----

    /** The tab host connects a media browser to the player service: bind it as the device would. */
    private static void bindPlayerService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE);
        // The binder comes from a real service instance; once registered, a bind to that component
        // receives it.
        android.os.IBinder binder = Robolectric.buildService(com.teltenor.up.br.PlayerService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.teltenor.up.br.PlayerService.class), binder);
    }

    /** "Add", "type it in", the text, "OK": through the add dialog and the text dialog. */
    private static void typeIn(MainActivity activity, AffirmationListFragment list, String text) {
        binding(list).getAddAffirmationButton().performClick();
        idle();
        ShadowButtonDialog add = (ShadowButtonDialog) activity.getSupportFragmentManager().findFragmentByTag("AddAffirmationFragmentTAG");
        add.requireDialog().findViewById(R.id.upgradeBtn).performClick();
        idle();
        AffirmationTextDialog typing = (AffirmationTextDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("TypeAffirmationDialogFragmentTAG");
        typing.binding.etAffirmation.setText(text);
        ((android.app.AlertDialog) typing.requireDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Writes straight to the store before any screen exists, after its starting affirmation.
     */
    private static void fill(String... texts) {
        RuntimeEnvironment.getApplication();
        AffirmationStore store = AffirmationStore.getInstance();
        for (String text : texts) {
            store.addAffirmation(new Affirmation(text, 0));
        }
    }

    private static MainActivity start() {
        return screen().get();
    }

    private static ActivityController<MainActivity> screen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("TAB_FRAGMENT_PAGE_POSITION_EXTRA", 0);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        OnboardingTest.layOut(screen.get());
        return screen;
    }

    private static AffirmationListFragment myList(MainActivity activity) {
        idle();
        // "f0" is the tag ViewPager2's FragmentStateAdapter gives the fragment for page 0.
        Fragment page = MainScreenTest.tabHost(activity).getChildFragmentManager().findFragmentByTag("f0");
        assertTrue(page instanceof AffirmationListFragment);
        return (AffirmationListFragment) page;
    }

    private static FragmentAffirmationListBinding binding(AffirmationListFragment list) {
        return (FragmentAffirmationListBinding) list.binding;
    }

    private static int rows(AffirmationListFragment list) {
        return list.getAffirmationAdapter().getItemCount();
    }

    /** The view holder of an affirmation row (the header rows come first in the list). */
    private static RecyclerView.ViewHolder affirmationRow(RecyclerView recycler, int row) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            // Header rows belong to other adapters; row is the position inside AffirmationAdapter
            // itself.
            if (holder.getBindingAdapter() instanceof adapters.AffirmationAdapter && holder.getBindingAdapterPosition() == row) {
                return holder;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static List<String> texts(List<Affirmation> affirmations) {
        List<String> texts = new ArrayList<>();
        for (Affirmation affirmation : affirmations) {
            texts.add(affirmation.getText());
        }
        return texts;
    }

    private static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is put into the failure message, so a wrong dialog type shows what was there.
        assertTrue(String.valueOf(dialog), dialog instanceof AlertDialog);
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper, giving the list adapters' background diffing time to post back. */
    private static void idle() {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
