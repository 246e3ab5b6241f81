package unnamed;

/**
 * A wait screen: a spinner under a short text.
 */
public class LoadingFragment extends DMStepFragment {
    @Override
    protected void setUp() {
        text(R.id.dm_body, getString(R.string.dm_loading));
        showProgress(true);
    }
}
