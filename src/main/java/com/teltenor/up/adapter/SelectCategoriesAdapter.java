/*
 * Fills a list with categories from a fixed array. Each call to getView inflates a new row instead
 * of reusing convertView, loads the category image asynchronously with Picasso and writes the name
 * and the affirmation count. getIconByCategoryName maps category names to bundled drawables.
 */
package com.teltenor.up.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.teltenor.up.R;
import app.affirmation3.Category;
import com.teltenor.up.utils.CircleTransformation;

public class SelectCategoriesAdapter extends ArrayAdapter<Category> {
    private final Context context;
    private final Category[] values;

    public SelectCategoriesAdapter(Context context, Category[] categories) {
        // The resource id -1 is never inflated, because ArrayAdapter uses it only in its own
        // getView, which is overridden here.
        super(context, -1, categories);
        this.context = context;
        // values keeps the same array that was handed to super, so getView indexes it with the
        // adapter's positions.
        this.values = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false because the list view adds the returned row itself.
        View rowView = inflater.inflate(R.layout.select_category_list_item, parent, false);

        TextView categoryName = (TextView) rowView.findViewById(R.id.categoryName);
        TextView numOfAff = (TextView) rowView.findViewById(R.id.numOfAff);
        ImageView categoryIcon = (ImageView) rowView.findViewById(R.id.categoryIcon);

        Category cat = values[position];
        String strCategoryName = cat.getName();
        // The count arrives as a String and is shown with a suffix; for example, "12" becomes "12
        // affirmations".
        String numOfAffirmitions = cat.getNumOfAffirmations();
        String categoryImageUrl = cat.getImageUrl();

        // Picasso loads the URL off the main thread, applies CircleTransformation and sets the
        // result into the icon; if the load fails, cat_library_orange is shown.
        Picasso.get()
                .load(categoryImageUrl)
                .error(R.drawable.cat_library_orange)
                .transform(new CircleTransformation())
                .into(categoryIcon);

        categoryName.setText(strCategoryName);
        numOfAff.setText(numOfAffirmitions + " affirmations");


        return rowView;
    }

    /**
     * Returns a drawable id by exact, case-sensitive name match and falls back to
     * cat_library_orange when no name matches. A null name throws NullPointerException from
     * equals.
     */
    private int getIconByCategoryName(String strCategoryName) {
        int retIcon = R.drawable.cat_library_orange;

        if (strCategoryName.equals("Recommended")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Self Confidence")) {
            retIcon = R.drawable.cat_self_confidence;
        } else if (strCategoryName.equals("Body Image")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Abundance")) {
            retIcon = R.drawable.cat_abundence;
        } else if (strCategoryName.equals("Health")) {
            retIcon = R.drawable.cat_health;
        } else if (strCategoryName.equals("New Career")) {
            retIcon = R.drawable.cat_career;
        } else if (strCategoryName.equals("Parenthood")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Love & Relationships")) {
            retIcon = R.drawable.cat_relationship;
        } else if (strCategoryName.equals("Entrepreneurship")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Stress Relief")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Better Sleep")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Pregnancy")) {
            retIcon = R.drawable.cat_pregnancy;
        } else if (strCategoryName.equals("Studies")) {
            retIcon = R.drawable.cat_studies;
        } else if (strCategoryName.equals("Creativity")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Better Sleep")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Spiritual & Inner Peace")) {
            retIcon = R.drawable.cat_library_orange;
        } else if (strCategoryName.equals("Suggested by users")) {
            retIcon = R.drawable.cat_library_orange;
        }

        // Several names map to the same fallback drawable, so the result alone does not identify
        // the category.
        return retIcon;
    }
}
