package unnamed;

/**
 * A section that wraps one data holder with an optional leading title and trailing row.
 */
public class AdapterManager extends ExtraItemsDataHolder {
}
