/*
 * Shows the user's affirmations from AffirmationStore in a RecyclerView whose rows can be dragged,
 * and lets the user add affirmations (from the library page or typed in), delete all of them, or
 * open the upgrade screen. Most state sits in static fields (context, adapter, the status
 * TextView) that onViewCreated fills, so the static helpers refreshListView, onAddAffirmationClick
 * and showPremiumDialog work only after a view has been created. A status line is rebuilt by
 * updateRecordHowManyAffNeedRecord whenever the list changes. The result of refreshPurchases()
 * decides between the upgrade button and the edit menu. addAffirmationToList and emptyLine pad a
 * list with "Add affirmation" placeholder rows.
 */
package com.teltenor.up.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.R;
import com.teltenor.up.ui.activity.PremiumActivityLegacy;
import com.teltenor.up.adapter.RecordAffirmitionsAdapter;
import com.teltenor.up.helper.OnStartDragListener;
import com.teltenor.up.helper.SimpleItemTouchHelperCallback;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import app.affirmation3.Affirmation;
import app.billing.AppServiceContainer;
import logging.AnalyticsLog;
import com.teltenor.up.utils.ThinkUpUtils;

import java.util.Collections;
import java.util.List;

public class RecordFragment extends Fragment implements OnStartDragListener {

    /**
     * Static, so every instance and the static helpers share the activity last stored in
     * onViewCreated.
     */
    private static Context context;
    private static TextView addAffirmation;
    static Bundle params;
    static Affirmation[] selectedAffArray;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private static RecordAffirmitionsAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;
    private OnStartDragListener mDragStartListener;
    /**
     * Nulled in onDestroyView; updateRecordHowManyAffNeedRecord checks it, so a call after the
     * view is gone builds the text but sets nothing.
     */
    private static TextView recordHowManyAffNeedRecord;
    /**
     * Base count for the placeholder padding in addAffirmationToList; doubled to 8, it is the
     * threshold for the recommendation line in the status text.
     */
    private static final int START_AFFIRMATIONS = 4;
    private ImageView menuEditList;
    public TextView upgradeToPremiun;
    RecyclerView recyclerView;

    /**
     * Builds the status text from how many stored affirmations report hasRecord(). Example with 5
     * affirmations, 3 recorded and refreshPurchases() false: neither opening sentence applies, so
     * the text becomes "Great job! You recorded 3 affirmations.", and because 5 is under 8 the
     * recommendation line is appended after a newline.
     */
    private static void updateRecordHowManyAffNeedRecord() {
        String updateMessage = "";
        Affirmation[] affirmationsList = AffirmationStore.getInstance().getArray();
        int numofAffirmationsRecorded = 0;
        for( Affirmation mAff : affirmationsList){
            if( mAff.hasRecord() ) {
                numofAffirmationsRecorded ++;
            }
        }
        //User num of affirmations
        if( affirmationsList.length == 0 || numofAffirmationsRecorded == 0){
            // An empty list, or one with nothing recorded, starts with this sentence; when
            // refreshPurchases() returns true and at least one is recorded, the "Keep adding"
            // sentence is used instead, and otherwise the text starts empty.
            updateMessage = "Add and record affirmations to your personal list. Our own voice is key for success.";
        }
        else if( AppServiceContainer.create(ThinkUpApplicationManager.appContext).getBillingRepository().refreshPurchases() && numofAffirmationsRecorded >= 1 )
            updateMessage += "Keep adding and recording affirmations." + "\n" +
                    "Our own voice is key for success."  ;

        //User recorded num affirmations
        updateMessage += (numofAffirmationsRecorded >= 1)?
                ( (updateMessage == "" ? "" : "\n") + "Great job! You recorded " + numofAffirmationsRecorded + " affirmations." ) :
                "";

        // Added only when refreshPurchases() returns false and either the list has fewer than 8
        // entries or fewer than 8 are recorded, so 10 entries with 6 recorded still get it.
        if( !AppServiceContainer.create(ThinkUpApplicationManager.appContext).getBillingRepository().refreshPurchases() && (affirmationsList.length < START_AFFIRMATIONS*2 || numofAffirmationsRecorded < START_AFFIRMATIONS*2) ) {
            // As with the "Great job" sentence, a newline is put in front only when earlier text
            // exists.
            updateMessage += (updateMessage == "" ? "" : "\n") +
                    "We recommend to add and record at least 8 affirmations for best results.";
        }

        if( recordHowManyAffNeedRecord != null ) {
            recordHowManyAffNeedRecord.setText(updateMessage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recordHowManyAffNeedRecord = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not resolved
        // against the container.
        View view =inflater.inflate(R.layout.record_layout, null);
        setHasOptionsMenu(true);
        params = new Bundle();

        return view;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Context and analytics are stored first because the first-time dialog and the later
        // static helpers read them.
        context = getActivity();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // The adapter gets the store's array as it is now; later changes reach the screen through
        // refreshListView or, after delete all, through a new adapter.
        selectedAffArray = AffirmationStore.getInstance().getArray();
        // Passed to the adapter so that it can call back into onStartDrag.
        mDragStartListener = this;

        adapter = new RecordAffirmitionsAdapter(getActivity(), mDragStartListener, selectedAffArray);
        recyclerView = view.findViewById(R.id.affirmations_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The value 1 is the vertical orientation, giving a divider between rows.
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), 1));

        // The helper built from this callback is the one onStartDrag uses to begin row drags, so
        // it must be attached before any drag starts.
        ItemTouchHelper.Callback callback =  new SimpleItemTouchHelperCallback( adapter , getActivity());

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // The preference defaults to true, so the intro dialog shows on the first visit, and
        // writing false right after keeps it from showing again.
        if (ThinkUpApplicationManager.preferences.getBoolean(ThinkUpApplicationManager.firstTimeRecordTabKey, true)){
            showFirstTimeScreenDialog();
            ThinkUpApplicationManager.preferencesEditor.putBoolean(ThinkUpApplicationManager.firstTimeRecordTabKey, false).apply();
        }

        recordHowManyAffNeedRecord = (TextView) view.findViewById(R.id.recordHowManyAffNeedRecord);
        addAffirmation = (TextView) view.findViewById(R.id.add_affirmation);

        // The click goes to the static onAddAffirmationClick, which relies on the static context
        // set above.
        addAffirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddAffirmationClick(view);
            }
        });

        // Runs only after the status TextView has been looked up, so the text actually appears.
        updateRecordHowManyAffNeedRecord();
        TextView title = view.findViewById(R.id.recordTitle);
        title.setText(R.string.record_title);
        menuEditList = view.findViewById(R.id.menuEditList);
        upgradeToPremiun = view.findViewById(R.id.upgrade);

        // When refreshPurchases() returns false the upgrade button replaces the edit-list menu,
        // otherwise the menu shows and the button is hidden; the menu's click listener is set in
        // both cases.
        if (!AppServiceContainer.create(ThinkUpApplicationManager.appContext).getBillingRepository().refreshPurchases()) {
            upgradeToPremiun.setVisibility(View.VISIBLE);
            menuEditList.setVisibility(View.GONE);
            upgradeToPremiun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(view.getContext());
                    Bundle itemParams = new Bundle();
                    mFirebaseAnalytics.logEvent("record_and_manage_a_upgrade_btn",itemParams);
                    // The current page of TabFragment's static pager is passed to the premium
                    // screen as TAB_NUMBER, together with the caller name.
                    int tabPosition = TabFragment.viewPager.getCurrentItem();
                    Intent intent = new Intent(context, PremiumActivityLegacy.class);
                    intent.putExtra("TAB_NUMBER", tabPosition);
                    intent.putExtra("CALLER_ACTIVITY", "MainActivity");
                    startActivity(intent);
                }
            });
        } else {
            upgradeToPremiun.setVisibility(View.GONE);
            menuEditList.setVisibility(View.VISIBLE);
        }
        menuEditList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                //inflate menu file.
                popupMenu.getMenuInflater().inflate(R.menu.edit_list_aff, popupMenu.getMenu());
                //implement click listener for item in menu
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item instanceof MenuBuilder) {

                            ((MenuBuilder)item).setOptionalIconsVisible(true);

                        }
                        // Only deleteAll is handled; it returns true to consume the click, and any
                        // other item returns false.
                        int id = item.getItemId();
                        if (id == R.id.deleteAll) {
                            showDeleteAllDialog();
                            return true;
                        }
                        return false;
                    }
                });
                //displaying the popup
                popupMenu.show();
            }
        });
    }

    /**
     * Asks for confirmation, and on "Delete All" clears the store, sets its delete-all status and
     * rebuilds the list; any exception during those steps is logged through AnalyticsLog instead
     * of being thrown.
     */
    public void showDeleteAllDialog() {

        FirebaseAnalytics.getInstance(context).logEvent("Show Delete All Dialod", null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete All Affirmations and recordings")
                .setMessage( Html.fromHtml ("<br> Are you sure you want to delete all your affirmations and recordings? <br><br> This will delete all your affirmations <b>permanently.</b>"))
                .setCancelable(false)
                .setNeutralButton("Delete All",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    if(AffirmationStore.getInstance() != null){
                                        // The size is read before removal and handed to the
                                        // refresh.
                                        int arraySize = AffirmationStore.getInstance().getArray().length;
                                        AffirmationStore.getInstance().removeAllAffirmation(context);
                                        AffirmationStore.setDeleteAllStatus(true);

                                        refreshListViewAfterDeleteAll(arraySize);

                                        FirebaseAnalytics.getInstance(context).logEvent("Delete all finish", null);
                                        Log.d("Record Fragment", "Delete all finish");
                                    }
                                }
                                catch(Exception ex){
                                    AnalyticsLog.logException(ex);
                                }
                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });
        // This later call overrides the earlier setCancelable(false), so the built dialog can be
        // cancelled with back.
        builder.setCancelable(true);
        AlertDialog alert = builder.create();
        // A failure in show() is logged rather than thrown.
        try {
            alert.show();
        }
        catch (Exception e) {
            AnalyticsLog.logException(e);
        }


    }

    /**
     * Needs the static adapter, so it must run after onViewCreated has set it; refreshes the
     * status line, then redraws every row.
     */
    public static void refreshListView() {
        updateRecordHowManyAffNeedRecord();
        adapter.notifyDataSetChanged();
    }
    /**
     * Installs a new adapter built on the store's current array instead of notifying the old one,
     * so the rows match the store after removal; if anything fails, the error is logged and the
     * list stays as it was.
     */
    public void refreshListViewAfterDeleteAll(final int arraySize) {

        try {
            updateRecordHowManyAffNeedRecord();

            // The static array and adapter are replaced as well, so later calls to refreshListView
            // act on this new adapter.
            selectedAffArray = AffirmationStore.getInstance().getArray();
            adapter = new RecordAffirmitionsAdapter(getActivity(), mDragStartListener, selectedAffArray);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.d("Delete All", "refresh the list after delete");
        }
        catch (Exception ex) {
            AnalyticsLog.logException(ex);
            Log.d("Record Fragment", "refreshListViewAfterDeleteAll error");
        }

    }

    /**
     * Called when the add limit is reached; the list's current length is logged with the event.
     */
    public static void showPremiumDialog() {
        // Reuses the static analytics instance, or creates one from the static context when it is
        // still null.
        mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(context);
        Bundle pdParams = new Bundle();
        pdParams.putInt("number_of_affirmation_on_premium_dialog", AffirmationStore.getInstance().getArray().length);
        mFirebaseAnalytics.logEvent("record_and_manage_a_p_dialog",pdParams);
        ThinkUpUtils.showPremiumOrRecordDialogDialog(context,"MainActivity", null);
    }

    public static void showFirstTimeScreenDialog() {
        // Shows nothing until a context has been stored.
        if (context != null) {
            ThinkUpUtils.showFirstTimeScreenDialog(context, "Here is your first recommended affirmation, Add affirmations to your personal list and record." + "\n",  "Manage your affirmations");
        }
    }

    /**
     * When the store allows another affirmation, opens a chooser dialog with three actions (go to
     * the library page, type one in, or cancel); otherwise it shows the premium dialog and logs
     * that the add was refused.
     */
    public static void onAddAffirmationClick(View view){
        if (AffirmationStore.getInstance().canAddAffirmtion()) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.record_add_affirmation_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Set the view
            builder.setView(dialogView);
            builder.setTitle("Add Affirmation");

            final Dialog dialog = builder.create();
            TextView selectFromLibraryTextView = dialogView.findViewById(R.id.selectFromLibraryTextView);
            selectFromLibraryTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(context);
                    Bundle cRParams = new Bundle();
                    mFirebaseAnalytics.logEvent("record_and_manage_a_add_library",cRParams);
                    dialog.dismiss();
                    // Switches the shared pager to page 2, the same page that TabFragment's
                    // inspiration item opens.
                    TabFragment.viewPager.setCurrentItem(2);
                }
            });
            TextView typeYourOwnTextView = dialogView.findViewById(R.id.typeYourOwnTextView);
            typeYourOwnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Create custom dialog object
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogView = inflater.inflate(R.layout.record_add_your_own_affirmation_dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(dialogView);
                    // Read later by the Add button and by the show listener that raises the
                    // keyboard.
                    final EditText userInput = (EditText) dialogView.findViewById(R.id.typeYourOwnAffDialogEditTextBox);
                    builder.setCancelable(true)
                            .setPositiveButton("Add",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(context);
                                            String newAff =  userInput.getText().toString();
                                            // An empty entry adds nothing; other text is added as typed.
                                            if (newAff.trim().isEmpty()) return;
                                            // The new affirmation is stored, then appended to the
                                            // adapter, and then the status line and all rows are
                                            // refreshed, in that order.
                                            Affirmation aff = new Affirmation(newAff, 1);
                                            AffirmationStore.getInstance().addAffirmation(aff);
                                            adapter.onItemAddInEnd(aff);
                                            refreshListView();
                                            Bundle cRParams = new Bundle();
                                            mFirebaseAnalytics.logEvent("record_and_manage_a_add_own",cRParams);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(context);
                                            Bundle cRParams = new Bundle();
                                            mFirebaseAnalytics.logEvent("record_and_manage_a_own_cancel",cRParams);
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alert = builder.create();
                    // The chooser is dismissed before the typing dialog appears, so only one
                    // dialog is on screen.
                    dialog.dismiss();
                    // The keyboard is requested once the dialog is shown, because the EditText has
                    // no window to take input before then.
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                        alert.show();
                }
            });
            // Closes the chooser and logs the cancel event.
            Button cancelBtn = (Button) dialogView.findViewById(R.id.dialogButtonCancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(context);
                    dialog.dismiss();
                    Bundle cRParams = new Bundle();
                    mFirebaseAnalytics.logEvent("record_and_manage_a_add_cancel",cRParams);
                }
            });

            // Display the custom alert dialog on interface
            dialog.show();
        }
        else{
            mFirebaseAnalytics = mFirebaseAnalytics!= null ? mFirebaseAnalytics : FirebaseAnalytics.getInstance(context);
            showPremiumDialog();
            Bundle cRParams = new Bundle();
            mFirebaseAnalytics.logEvent("record_and_manage_a_cant_go_p",cRParams);
        }
    }

    /**
     * Removes placeholder rows (those equal to a fresh emptyLine()) and then adds new ones, so
     * that the list ends with max(real, 3) + 1 rows and its last row is always a placeholder. For
     * example, 0 real rows get 4 placeholders, 2 real rows get 2 (the loop runs only for i = 1,
     * then one more is added), and 5 real rows get 1. The list passed in is changed in place and
     * returned.
     */
    public static List<Affirmation> addAffirmationToList(List<Affirmation> affList){

        int numberEmptyLines = Collections.frequency(affList, RecordFragment.emptyLine());
        int affRealCount = affList.size() - numberEmptyLines;
        affList.removeAll(Collections.singleton(RecordFragment.emptyLine()));
        if( affRealCount < START_AFFIRMATIONS-1 ){
            for ( int i =1 ; i < START_AFFIRMATIONS-affRealCount ; i++){
                affList.add( RecordFragment.emptyLine() );
            }
        }
        affList.add( RecordFragment.emptyLine() );
        return affList;
    }

    /**
     * Builds a new placeholder on each call; the counting and removal above find placeholders only
     * through equality with it.
     */
    public static Affirmation emptyLine() {
        return new Affirmation("Add affirmation");
    }

    /**
     * When the page becomes visible, swiping between pages is turned back on through TabFragment's
     * static flag and pager.
     */
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            TabFragment.s_isViewPagerGestureEnables = true;
            if (TabFragment.viewPager != null)
                TabFragment.viewPager.setPagingEnabled(true);
        }
    }

    /**
     * Called by the adapter through the listener passed to it; begins dragging the row with the
     * helper attached in onViewCreated.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
