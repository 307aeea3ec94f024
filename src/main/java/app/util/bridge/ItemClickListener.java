package app.util.bridge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import app.affirmation3.Category;
import app.ui.adapter.MixedItemHolder;
import kotlin.jvm.functions.Function1;

import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

/**
 * List row taps; kind selects the action. Kind 1: a category row of CategoryListFragment opens
 * SelecetAffirmitionInCategoryActivity for that category. Kind 5: a tap on a row (a hashtag or a plan) of
 * MixedItemHolder hands the row's item to the holder's listener.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener, View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object items;

    /**
     * items is read only for kind 5; kind 1 takes the tapped row from the list instead.
     */
    public ItemClickListener(int kind, Object owner, Object items) {
        this.kind = kind;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps do anything only for kind 1, and clicks only for kind 5.
        if (kind == 1) {
            // For kind 1, owner must be a Fragment; its activity is the one that launches the
            // category screen.
            Fragment fragment = (Fragment) owner;
            // Read from the list's current adapter: a reload replaces the adapter, so the array
            // given at creation may be stale.
            Category category = (Category) parent.getItemAtPosition(position);
            Intent intent = new Intent(fragment.getActivity(), SelecetAffirmitionInCategoryActivity.class);
            intent.putExtra("CATEGORY_NAME", category.getName());
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (kind == 5) {
            ((Function1<Object, ?>) ((MixedItemHolder) owner).getListener()).invoke(items);
        }
    }
}
