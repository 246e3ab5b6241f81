/*
 * Shows two check boxes for the direct-message settings. It fetches their current values from
 * DMApi behind a spinner, then saves both values each time either box is toggled. The change
 * listener is attached only after the fetched values are set, so filling in the boxes does not
 * cause a save. Toggling a box before the fetch succeeds saves nothing.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.caltevik.android.api.content.DMSettings;

/**
 * Direct-message settings: whether colleagues can find me, and whether my contacts are matched.
 */
public class DMSettingsFragment extends DMStepFragment {
    /**
     * Both boxes come from the shared dm_step layout through text(), which also makes them
     * visible.
     */
    private CheckBox discoverable, contacts;

    @Override
    protected void setUp() {
        text(R.id.dm_title, getString(R.string.dm_settings_title));
        discoverable = (CheckBox) text(R.id.dm_check1, getString(R.string.dm_discoverable));
        contacts = (CheckBox) text(R.id.dm_check2, getString(R.string.dm_contacts));
        showProgress(true);
        DMApi.getInstance().fetchSettings(new ApiCallback<DMSettings>() {
            @Override public void onSuccess(DMSettings result) {
                // The fragment may have been detached while the request ran, so the callback
                // returns early and changes no views.
                if (!isAdded()) return;
                showProgress(false);
                discoverable.setChecked(result.discoverable);
                contacts.setChecked(result.contacts);
                CompoundButton.OnCheckedChangeListener save = new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Sends the current state of both boxes, not only the toggled one, so each
                        // request carries the full settings.
                        DMApi.getInstance().updateSettings(discoverable.isChecked(), contacts.isChecked(), new ApiCallback<DMSettings>() {
                            @Override public void onSuccess(DMSettings result) {
                            }

                            @Override public void onFailure(Exception e) {
                                if (isAdded()) ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
                            }
                        });
                    }
                };
                discoverable.setOnCheckedChangeListener(save);
                contacts.setOnCheckedChangeListener(save);
            }

            // On a failed fetch the listeners are never attached, so later toggles are not saved.
            @Override public void onFailure(Exception e) {
                if (!isAdded()) return;
                showProgress(false);
                ToastHelper.show(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
            }
        });
    }
}
