/*
 * Holds what CategoryCache builds: the named groups, the sorted flat list of common-type
 * categories and a map from id to every category, each stored as it is passed in.
 */
package unnamed;

import com.caltevik.android.api.content.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryData {

  /**
   * A named bucket whose list starts empty and is filled by its creator; toString returns the name
   * for display.
   */
  public static class CategoryGroup {
    public final String name;
    public final List<Category> categories;

    public CategoryGroup(String name) {
      this.name = name;
      this.categories = new ArrayList<>();
    }

    @Override
    public String toString() {
      return this.name;
    }
  }

  private final List<CategoryGroup> groups;
  private final List<Category> categories;
  private final Map<String, Category> categoriesById;

  public CategoryData(List<CategoryGroup> groups, List<Category> categories, Map<String, Category> categoriesById) {
    this.groups = groups;
    this.categories = categories;
    this.categoriesById = categoriesById;
  }

  public List<CategoryGroup> getGroups() {
    return groups;
  }

  public List<Category> getCategories() {
    return categories;
  }

  public Map<String, Category> getCategoriesById() {
    return categoriesById;
  }
}
