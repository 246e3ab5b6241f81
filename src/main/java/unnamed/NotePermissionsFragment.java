/*
 * Lists the current user's note permissions as compact switch rows under an info row, reading them
 * from the user held by ProfileManager. Toggling a switch changes the permission model at once and
 * sends that one permission to the user link. A failed request restores the earlier flag and row
 * state and shows an error message.
 */
package unnamed;

import android.os.Bundle;

import com.caltevik.android.api.content.CurrentUser;

import java.util.List;

public class NotePermissionsFragment extends BaseSelectableFragment {
    private List<CurrentUser.NotePermission> permissions;
    private MessageToaster toaster;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toaster = new MessageToaster(getActivity());
        CurrentUser user = ProfileManager.getInstance().getUser();
        permissions = user.getNotePermissions();
        // Rows are added in onCreate, before any view exists, from the permissions list held at
        // that moment.
        bindPermissions();
    }

    private void bindPermissions() {
        addInfo(R.string.settings_note_permissions_info);
        for (final CurrentUser.NotePermission permission : permissions) {
            addCheckable(permission.getDesc(), permission.getEnabled(),
                    new BaseSelectableFragment.EmptyCheckListener() {
                        @Override
                        public void onSwitchChanged(ItemHolder holder, ListItem item, boolean selected) {
                            // The model flag changes before the request is sent. On failure a
                            // message is shown and the flag and switch go back to their previous value.
                            final boolean previous = permission.getEnabled();
                            permission.setEnabled(selected);
                            // The user link is looked up on each toggle rather than stored.
                            String link = ApiLinks.INSTANCE.getUserLink().getHref();
                            ApiHelper.Companion.getInstance().updateNotePermissions(link, permission, new ApiRequest.ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    onSaved(result);
                                }

                                @Override
                                public void onFailure(Exception error) {
                                    // previous was read before setEnabled, so this undoes the
                                    // value this toggle set.
                                    permission.setEnabled(previous);
                                    ((SelectableItem) item).setDismissable(previous);
                                    // The adapter is notified so the restored row state is
                                    // redrawn.
                                    getItemAdapter().notifyChanged();
                                    toaster.showMessage(0, R.string.error_note_permissions);
                                }

                                public void onSaved(Void result) {
                                }
                            });
                        }
                    }).withCompact(true);
        }
    }
}
