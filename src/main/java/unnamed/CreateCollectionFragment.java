/*
 * Creates a new collection holding one case, using the shared collection edit form. The case comes
 * from the PARAM_CASE_ITEM argument, read in onResume. onSaveClick sends the title, an optional
 * description, the case's URL token and ID, the user's ID and the public flag in one request. On
 * success the host activity returns RESULT_OK with the created collection; on failure the form
 * leaves saving mode and shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class CreateCollectionFragment extends CollectionEditFragment {

    private ContentItem item;

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (args != null) {
            item = args.getParcelable("PARAM_CASE_ITEM");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View deleteButton = view.findViewById(R.id.button_delete);
        View divider = view.findViewById(R.id.divider_button);

        // The delete button and its divider are hidden on this create screen.
        deleteButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    @Override
    public void onSaveClick() {
        setSaving(true);
        final String username = ProfileManager.getInstance().getUser().getID();
        final boolean isPublic = isPublicAllowed() && publicCheckBox.isChecked();
        // A description is sent only for a public collection; a private one gets null even if text
        // was typed.
        final String description = isPublic ? descriptionInput.getText().toString() : null;
        ApiHelper.Companion.getInstance().createCollection(titleInput.getText().toString(),
                description,
                getItemUrlToken(),
                username,
                isPublic,
                getItemIds(),
                new ApiCallback<Collection>() {
                    @Override
                    public void onSuccess(Collection collection) {
                        final Intent result = new Intent();
                        result.putExtra("PARAM_COLLECTION", collection);
                        final Activity activity = getActivity();
                        // If the fragment was detached in the meantime, no result is set and the
                        // activity is not finished.
                        if (activity == null) {
                            return;
                        }
                        activity.setResult(Activity.RESULT_OK, result);
                        activity.finish();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        setSaving(false);
                        final Context context = getContext();
                        if (context != null) {
                            MessageHelper.INSTANCE.showTopToast(context, getString(R.string.collection_create_failed), 0);
                        }
                    }
                });
    }

    /**
     * Always a one-element list. It requires onResume to have read the item first.
     */
    private List<String> getItemIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(item.getID());
        return ids;
    }

    private String getItemUrlToken() {
        return item.getUrlToken();
    }
}
