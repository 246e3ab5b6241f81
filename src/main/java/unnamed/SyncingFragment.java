package unnamed;

/**
 * Shown while the contacts are matched.
 */
public class SyncingFragment extends DMStepFragment {
    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_syncing));
        showProgress(true);
    }
}
