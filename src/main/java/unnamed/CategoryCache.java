/*
 * Keeps one process-wide copy of the category list. A load fetches the categories feed from the
 * API, builds a CategoryData from it on a background thread, and hands the result to every waiting
 * callback through the ValueLoader delivery methods. CachedLoader stores that result, so later
 * loads return it without a new request unless they ask to invalidate. setCategoryFollowing edits
 * the cached Category objects in place, so every holder of that CategoryData sees the change.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CategoriesFeed;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.app.Figure1Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CategoryData.CategoryGroup;

public class CategoryCache extends CachedLoader<CategoryData> {

  /**
   * Held statically for the life of the process; the suppression covers lint's warning about a
   * Context kept in a static field.
   */
  @SuppressLint("StaticFieldLeak")
  private static CategoryCache instance;

  private final Context context;

  /**
   * Creates the single instance on first use; synchronized so two threads calling at once cannot
   * each create one.
   */
  public synchronized static CategoryCache getInstance() {
    if (instance == null) {
      instance = new CategoryCache(Figure1Application.Companion.getInstance());
    }
    return instance;
  }

  private CategoryCache(Context context) {
    this.context = context;
  }

  /**
   * Does nothing before the first successful load or for an id absent from the cache; nothing is
   * broadcast or reloaded.
   */
  public void setCategoryFollowing(String categoryId, boolean following) {
    CategoryData data = getValue();
    if (data != null) {
      Category category = data.getCategoriesById().get(categoryId);
      if (category != null) {
        category.setFollowing(following);
      }
    }
  }

  /**
   * A category of notable_category_type goes into the group named by its subType, after six fixed
   * localized groups, and an unknown subType gets a new group appended at the end; one of
   * common_category_type goes into the flat list; any other type appears only in the id map, where
   * a later duplicate id replaces the earlier one.
   */
  private CategoryData buildCategoryData(List<Category> categories) {
    List<CategoryGroup> groups = new ArrayList<>();
    List<Category> seriesCategories = new ArrayList<>();
    Map<String, Category> categoriesById = new HashMap<>();

    groups.add(new CategoryGroup(context.getText(R.string.organ_system).toString()));
    groups.add(new CategoryGroup(context.getText(R.string.clinical_discipline).toString()));
    groups.add(new CategoryGroup(context.getText(R.string.specialty).toString()));
    groups.add(new CategoryGroup(context.getText(R.string.clinical_presentation).toString()));
    groups.add(new CategoryGroup(context.getText(R.string.image_modality).toString()));
    groups.add(new CategoryGroup(context.getText(R.string.population).toString()));

    // Keyed by display name, so a subType joins a fixed group only when it equals the localized
    // group name exactly.
    Map<String, CategoryGroup> groupsById = new HashMap<>();
    for (CategoryGroup group : groups) {
      groupsById.put(group.name, group);
    }

    for (Category category : categories) {
      categoriesById.put(category.getID(), category);
      if (TextUtils.equals(category.type, context.getString(R.string.notable_category_type))) {
        // group categories of this type by their subtype
        CategoryGroup group = groupsById.get(category.subType);
        if (group == null) {
          group = new CategoryGroup(category.subType);
          groupsById.put(category.subType, group);
          groups.add(group);
        }
        group.categories.add(category);
      } else if (TextUtils.equals(category.type, context.getString(R.string.common_category_type))) {
        seriesCategories.add(category);
      }
    }

    Comparator<Category> comparator = new Comparator<Category>() {
      @Override
      public int compare(Category c1, Category c2) {
        return c1.name.compareTo(c2.name);
      }
    };
    Collections.sort(seriesCategories, comparator);

    for (CategoryGroup group : groups) {
      Collections.sort(group.categories, comparator);
    }

    return new CategoryData(
            Collections.unmodifiableList(groups),
            Collections.unmodifiableList(seriesCategories),
            Collections.unmodifiableMap(categoriesById));
  }

  @Override
  protected void startLoading() {
    final String url = ApiLinks.INSTANCE.getCategoriesLink().getHref();
    ApiHelper.Companion.getInstance().getClient().get(url, CategoriesFeed.class, new ApiCallback<CategoriesFeed>() {
      @SuppressLint("StaticFieldLeak")
      @Override
      public void onSuccess(final CategoriesFeed feed) {
        // Grouping runs on AsyncTask's thread pool, and its result is delivered from
        // onPostExecute, which AsyncTask runs on the main thread.
        new AsyncTask<Void, Void, CategoryData>() {
          public Exception exception;
          @Override
          protected CategoryData doInBackground(Void... params) {
            try {
              return buildCategoryData(feed.getCategories());
            } catch (Exception e) {
              exception = e;
              return null;
            }
          }

          @Override
          protected void onPostExecute(CategoryData data) {
            // buildCategoryData never returns null, so null here means it threw and exception
            // holds the cause.
            if (data != null) {
              deliverValue(data);
            } else {
              deliverError(exception);
            }
          }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }

      @Override
      public void onFailure(Exception e) {
        deliverError(e);
      }
    });
  }
}
