package app.util.bridge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.affirmation3.Category;

import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

/**
 * List row taps; kind selects the action. Kind 1: a category row of CategoryListFragment opens
 * SelecetAffirmitionInCategoryActivity for that category.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object owner;
    public final Object items;

    public ItemClickListener(int kind, Object owner, Object items) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 1) {
            Fragment fragment = (Fragment) owner;
            // Read from the list's current adapter: a reload replaces the adapter, so the array
            // given at creation may be stale.
            Category category = (Category) parent.getItemAtPosition(position);
            Intent intent = new Intent(fragment.getActivity(), SelecetAffirmitionInCategoryActivity.class);
            intent.putExtra("CATEGORY_NAME", category.getName());
            fragment.startActivity(intent);
        }
    }
}
