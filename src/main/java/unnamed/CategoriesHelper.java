package unnamed;

/**
 * Loads the categories, grouped for display, through the process-wide CategoryCache.
 */
public class CategoriesHelper {

    private static CategoriesHelper instance;

    public static synchronized CategoriesHelper getInstance() {
        if (instance == null) {
            instance = new CategoriesHelper();
        }
        return instance;
    }

    /**
     * invalidate reloads even when a value is cached.
     */
    public void load(boolean invalidate, ValueLoader.Callback<CategoryData> callback) {
        CategoryCache.getInstance().load(invalidate, callback);
    }
}
