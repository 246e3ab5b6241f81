package unnamed;

/**
 * Base of the app's screen fragments.
 */
public class BaseFragment extends ContentFragment {
}
