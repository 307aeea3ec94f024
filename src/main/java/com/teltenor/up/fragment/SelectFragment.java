/*
 * Lists the categories held by CategoriesManager and opens SelecetAffirmitionInCategoryActivity
 * with the name of the tapped category. When no categories are present yet and a network is
 * available, it asks ThinkUpApplicationManager to load data; the static refreshAffList later
 * re-reads the categories, swaps in a new adapter and hides the progress bar. The list, the
 * progress bar and the context are static so that refreshAffList can reach them, and onDestroyView
 * clears the two view fields, which makes refreshAffList change nothing until a new view exists.
 */
package com.teltenor.up.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.R;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;
import com.teltenor.up.adapter.SelectCategoriesAdapter;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import app.affirmation3.Category;
import com.teltenor.up.utils.ThinkUpUtils;

public class SelectFragment extends Fragment {
    private static ProgressBar categories_progressBar;
    private static ListView lv1;
    private static Context context;
    static Bundle params;
    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if (ThinkUpApplicationManager.preferences.getBoolean(ThinkUpApplicationManager.firstTimeSelectTabKey, true)){
                // The context is stored here too, because this hint can arrive before onCreateView
                // and the first-time dialog shows nothing while context is null; the flag is then
                // cleared so the dialog shows only once.
                context = getActivity();
                showFirstTimeScreenDialog();
                ThinkUpApplicationManager.preferencesEditor.putBoolean(ThinkUpApplicationManager.firstTimeSelectTabKey, false).apply();
            }
            TabFragment.s_isViewPagerGestureEnables = true;
            if (TabFragment.viewPager != null)
                TabFragment.viewPager.setPagingEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        categories_progressBar = null;
        lv1 = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        params = new Bundle();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        CategoriesManager categoriesManager = CategoriesManager.getInstance();

        View view = inflater.inflate(R.layout.select_category_layout, container, false);

        categories_progressBar = (ProgressBar) view.findViewById(R.id.categories_progressBar);
        lv1 = (ListView) view.findViewById(R.id.categories_list);

        final Category[] categoriesArray = categoriesManager.getCategories();

        final SelectCategoriesAdapter categoriesAdapter = new SelectCategoriesAdapter(getActivity(), categoriesArray);

        lv1.setAdapter(categoriesAdapter);
        lv1.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The row is read from the adapter shown now, so a list swapped in by
                        // refreshAffList opens the category that was tapped.
                        if (adapterView.getCount() > 0) {
                            Intent intent = new Intent(getActivity(), SelecetAffirmitionInCategoryActivity.class);
                            intent.putExtra("CATEGORY_NAME", ((Category) adapterView.getItemAtPosition(position)).getName());
                            startActivity(intent);
                        }
                    }
                }
        );
        // With categories already loaded the spinner is hidden; otherwise it stays as the layout
        // sets it until refreshAffList runs, and with no network nothing is requested.
        if(categoriesArray.length > 0){
            categories_progressBar.setVisibility(View.GONE);
        }
        else {
            if( ConnectivityChecker.getInstance(getActivity().getApplicationContext()).isNetworkAvailable() ) {
                //Call Update categories
                ThinkUpApplicationManager.loadInitialData(null, true );
            }
        }
        TextView title = view.findViewById(R.id.selectTitle);
        title.setText(R.string.browse_and_add_from_categories);
        Bundle cFParams = new Bundle();
        // Logged on each view creation.
        mFirebaseAnalytics.logEvent("all_category_a",cFParams);
        return view;
    }

    /**
     * Builds the adapter from the static context before the null check; inside the check,
     * categories_progressBar is set whenever lv1 is, since both are assigned and cleared together.
     */
    public static void refreshAffList() {
        final Category[] categoriesArray = CategoriesManager.getInstance().getCategories();
        final SelectCategoriesAdapter categoriesAdapter = new SelectCategoriesAdapter(context, categoriesArray);
        if(lv1 != null ) {
            lv1.setAdapter(categoriesAdapter);
            ((BaseAdapter) lv1.getAdapter()).notifyDataSetChanged();
            categories_progressBar.setVisibility(View.GONE);
        }
    }

    public static void  showFirstTimeScreenDialog(){
        // Shows nothing until a context has been stored.
        if (context != null) {
            ThinkUpUtils.showFirstTimeScreenDialog(context, "Browse and add affirmations from our expert-approved library." + "\n", "Browse and Add");
        }
    }
}
