/*
 * Shows one descriptor as two sections, its children and its siblings, alongside the user's
 * current lists. showDescriptor records the descriptor's id, draws whatever relations the object
 * already holds, then starts loading. ResultLoader fetches the full relations for that id and
 * redraws both sections from the response. The current descriptor is read back from the view when
 * saving state, so recreation shows it again and reloads it.
 */
package com.caltevik.android.screens.expertise;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltevik.android.R;
import com.caltevik.android.api.content.DescriptorRelations;
import com.caltevik.android.api.content.DescriptorsList;

import unnamed.ApiCallback;
import unnamed.ContentLoader;
import unnamed.ExpertiseFragment;
import unnamed.ExpertiseView;
import unnamed.InviteRepository;
import unnamed.LoaderTask;

/**
 * Displays descriptors related to given parent.
 */
public class ExpertiseResultFragment extends ExpertiseFragment {

    /**
     * Used by ResultLoader; while it is null or empty, a load fetches nothing and only stops the
     * refresh indicator.
     */
    private String descriptorId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            final DescriptorRelations descriptor = savedInstanceState.getParcelable("PARAM_CURRENT_DESCRIPTOR");
            showDescriptor(descriptor);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read from the view rather than a field, so the saved object is the last one drawn,
        // including relations loaded from the server.
        DescriptorRelations currentDescriptor = ((ExpertiseView) getExpertiseView()).getDescriptor();
        savedInstanceState.putParcelable("PARAM_CURRENT_DESCRIPTOR", currentDescriptor);
    }

    @Override
    protected ContentLoader.TaskFactory createTaskFactory() {
        return new ResultLoader();
    }

    public void showDescriptor(final DescriptorRelations descriptor) {
        if (descriptor != null) {
            descriptorId = descriptor.descriptorID;
            // Drawing before loading shows the passed data at once, even when it holds only an id
            // and a name, until the request returns.
            showRelations(descriptor);

            loadContent();
        }
    }

    /**
     * Children always form the first section and siblings the one after it, each titled with the
     * descriptor's name.
     */
    private void showRelations(final DescriptorRelations relations) {
        ((ExpertiseView) getExpertiseView()).setDescriptor(relations);

        ((ExpertiseView) getExpertiseView())
                .setSection(getString(R.string.expertise_within_descriptor, relations.descriptorName), relations.children);
        ((ExpertiseView) getExpertiseView())
                .addSection(getString(R.string.expertise_related_to_descriptor, relations.descriptorName), relations.siblings);
    }

    @Override
    public void updateDescriptors(final DescriptorsList descriptors) {
        // The view also receives the user's lists on every update from the activity.
        super.updateDescriptors(descriptors);
        ((ExpertiseView) getExpertiseView()).setDescriptors(descriptors);
    }

    class ResultLoader extends LoaderTask {

        private ResultLoader() {}

        @Override
        public int performLoad(final ContentLoader.TaskContext taskContext) {

            // With no id there is nothing to fetch, so the refresh indicator is stopped and 0 is
            // returned, meaning no request is pending.
            if (!TextUtils.isEmpty(descriptorId)) {
                ((ExpertiseView) getExpertiseView()).setLoading(true);
                InviteRepository.getInstance(getActivity()).loadDescriptorRelations(descriptorId, new ApiCallback.Callback<DescriptorRelations>() {
                    @Override
                    public void onSuccess(final DescriptorRelations relations) {
                        ((ExpertiseView) getExpertiseView()).setLoading(false);
                        // The response may arrive after the fragment is detached; drawing is
                        // skipped then, but the task is still finished so the loader is not left
                        // waiting.
                        if (isAdded())
                            ExpertiseResultFragment.this.showRelations(relations);
                        taskContext.finish();
                    }

                    @Override
                    public void onError(final Exception e) {
                        ((ExpertiseView) getExpertiseView()).setLoading(false);
                        // The loading flag is cleared before the task is failed, matching the
                        // success path.
                        taskContext.fail(e);
                    }
                });

                // one request started
                return 1;
            } else {
                getRefreshLayout().setRefreshing(false);
                return 0;
            }
        }
    }
}
