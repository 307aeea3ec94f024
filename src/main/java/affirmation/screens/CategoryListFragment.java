/*
 * Shows the category list: it takes the categories CategoriesManager holds, puts them in a list
 * with an item click listener, and hides the spinner only when some are already present. With none
 * and a network connection, it asks for the initial data load and leaves the spinner showing. The
 * activity, views and analytics instance sit in static fields, so every instance shares them. As a
 * PageFilter it lets the tab screen switch away at any time.
 */
package affirmation.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.up.R;
import com.teltenor.up.adapter.SelectCategoriesAdapter;
import com.teltenor.up.manager.CategoriesManager;
import com.teltenor.up.manager.ConnectivityChecker;
import com.teltenor.up.manager.ThinkUpApplicationManager;

import app.affirmation3.Category;
import app.callbacks.PageFilter;
import app.state.PageKey;
import app.util.bridge.ItemClickListener;

public class CategoryListFragment extends Fragment implements PageFilter {
    public static FragmentActivity activity;
    public static ProgressBar progressBar;
    public static ListView listView;
    public static FirebaseAnalytics firebaseAnalytics;

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        new Bundle();

        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        CategoriesManager manager = CategoriesManager.getInstance();

        View view = inflater.inflate(2131558601, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        listView = view.findViewById(R.id.list);
        Category[] categories = manager.getCategories();
        SelectCategoriesAdapter adapter = new SelectCategoriesAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(1, this, categories));
        if (categories.length > 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            // Offline with no categories, nothing is loaded here and the spinner stays visible.
            if (ConnectivityChecker.getInstance(getActivity().getApplicationContext()).isNetworkAvailable()) {
                ThinkUpApplicationManager.loadInitialData(null, true);
            }
        }

        Bundle params = new Bundle();
        // Logged with an empty bundle on every view creation.
        firebaseAnalytics.logEvent("all_category_a", params);

        // getIdentifier returns 0 when the name is unknown, hence the positive check before
        // reading the dimension.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            // keep the content below the status bar
            view.setPadding(0, getResources().getDimensionPixelSize(statusBarHeightId), 0, 0);
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // activity and firebaseAnalytics stay set; only the two views are released.
        progressBar = null;
        listView = null;
    }

    @Override
    public final boolean accepts(final PageKey pageKey) {
        // Never blocks a tab change, whatever page key is asked for.
        return true;
    }
}
