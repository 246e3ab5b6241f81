package unnamed;

/**
 * The collection helpers under the name some screens use.
 */
public class ListUtils extends CollectionUtils {
}
