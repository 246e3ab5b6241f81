/*
 * Edits or deletes an existing collection in the shared edit form. onViewCreated fills the inputs
 * from the PARAM_COLLECTION argument and wires a confirmed delete. Save sends an update map to the
 * collection's edit link. Results go back by result code: 1002 with the updated collection after a
 * save, 1001 after a delete. CollectionFragment's onActivityResult turns these into showing the
 * collection again or closing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Collection;

import java.util.HashMap;
import java.util.Map;

public class EditCollectionFragment extends CollectionEditFragment {

    private Collection collection;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View deleteButton = view.findViewById(R.id.button_delete);
        saveButton.setText(R.string.save_changes);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAlertDialog.Builder builder = new AppAlertDialog.Builder(getContext());
                builder.setTitle(R.string.delete_collection_prompt);
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCollection();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();
            }
        });

        // Without arguments the collection stays null and the inputs keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            collection = args.getParcelable("PARAM_COLLECTION");
            isInputValid();
        }
    }

    /**
     * Copies the title, description and public flag from the collection into the form, and does
     * nothing when the collection is null.
     */
    private void isInputValid() {
        if (collection != null) {
            titleInput.setText(collection.getTitle());
            descriptionInput.setText(collection.getDescription());
            publicCheckBox.setChecked(collection.isPublic());
        }
    }

    @Override
    public void onSaveClick() {
        setSaving(true);

        // id, title, isPublic, size and updated always go into the map. description goes in only
        // when the collection is public and the text is non-empty. Example: a private collection
        // with typed text sends no description key.
        Map<String, Object> args = new HashMap<>();
        args.put("id", collection.getId());
        final String title = titleInput.getText().toString();
        args.put("title", title);

        final boolean isPublic = isPublicAllowed() && publicCheckBox.isChecked();
        args.put("isPublic", isPublic);
        final String description = isPublic ? descriptionInput.getText().toString() : null;
        if (!TextUtils.isEmpty(description)) {
            args.put("description", description);
        }
        args.put("size", collection.getSize());
        args.put("updated", collection.getUpdated());

        ApiClient apiClient = ApiHelper.Companion.getInstance().getClient();
        apiClient.update(collection.getEditLink(), args, Collection.class,
                new ApiCallback<Collection>() {
        @Override
        public void onSuccess(Collection returnedCollection) {
            // The returned collection is not used. The local copy is patched with the sent values,
            // so a private save sets its description to null, and is then passed back with result
            // 1002.
            collection.setTitle(title);
            collection.setDescription(description);
            collection.setPublic(isPublic);

            final Intent result = new Intent();
            result.putExtra("PARAM_COLLECTION", collection);
            final Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(1002, result);
                activity.finish();
            }
        }

        @Override
        public void onFailure(Exception error) {
            setSaving(false);
            final Context context = getContext();
            if (context != null) {
                MessageHelper.INSTANCE.showTopToast(context, getString(R.string.collection_save_failed), Toast.LENGTH_SHORT);
            }
        }
    });
    }

    /**
     * The 1001 result is set and the activity finished before the delete request is sent, so the
     * caller closes without waiting for it. A failure toast appears only if this fragment still
     * has a context.
     */
    private void deleteCollection() {
        final Intent intent = new Intent();
        getActivity().setResult(1001, intent);
        getActivity().finish();

        ApiClient apiClient = ApiHelper.Companion.getInstance().getClient();
        apiClient.delete(collection.getFirstLink("self").getHref(), Void.class, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void carry) {}

            @Override
            public void onFailure(Exception error) {
                final Context context = getContext();
                if (context != null) {
                    MessageHelper.INSTANCE.showTopToast(context, getString(R.string.collection_delete_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
