/*
 * Shows the user's whole descriptor set as one sorted section, followed by a browse section of
 * top-level descriptors from the server. Loading starts in onCreate through RootLoader.
 * updateDescriptors rebuilds the user's section each time the activity passes new lists. The
 * section title depends on whether the user's specialty allows expertise.
 */
package com.caltevik.android.screens.expertise;

import android.os.Bundle;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.DescriptorRelations;
import com.caltevik.android.api.content.DescriptorsList;
import com.caltevik.android.api.content.Specialty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.AppSession;
import unnamed.ContentLoader;
import unnamed.ExpertiseFragment;
import unnamed.ExpertiseView;
import unnamed.InviteRepository;
import unnamed.LoaderTask;

/**
 * A view to hold full list of user's expertise and interests.
 */
public class ExpertiseRootFragment extends ExpertiseFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The browse data is fetched once for each creation of the fragment.
        loadContent();
    }

    @Override
    protected ContentLoader.TaskFactory createTaskFactory() {
        return new RootLoader();
    }

    @Override
    public void updateDescriptors(final DescriptorsList descriptors) {
        super.updateDescriptors(descriptors);
        ((ExpertiseView)getExpertiseView()).setDescriptors(descriptors);

        // Expertise and interests are joined and sorted by DescriptorRelations' natural order. For
        // example, two expertise and three interests give one section of five, with no mark of
        // which list each came from, and a descriptor held in both lists appears twice.
        final List<DescriptorRelations> expertise = descriptors.getExpertise();
        final List<DescriptorRelations> interests = descriptors.getInterests();
        List<DescriptorRelations> merged = new ArrayList<>(expertise.size() + interests.size());
        merged.addAll(expertise);
        merged.addAll(interests);
        Collections.sort(merged);

        final String sectionTitle = getString(canAddExpertise()
                ? R.string.expertise_your_areas
                : R.string.expertise_your_areas_interests);
        ((ExpertiseView)getExpertiseView()).setSection(sectionTitle, merged);
    }

    /**
     * Same rule as the activity's check: false without a user or specialty; it uses getActivity,
     * so the fragment must be attached.
     */
    protected boolean canAddExpertise() {
        final CurrentUser user = AppSession.get(getActivity()).getCurrentUser();
        if (user != null) {
            final Specialty specialty = user.getSpecialty();
            return specialty != null && specialty.canAddExpertise;
        }
        return false;
    }

    class RootLoader extends LoaderTask {

        private RootLoader() {}

        @Override
        public int performLoad(final ContentLoader.TaskContext taskContext) {

            ((ExpertiseView)getExpertiseView()).setLoading(true);
            InviteRepository.getInstance(getActivity()).loadRootDescriptors(new ApiCallback.Callback<DescriptorRelations>() {
                @Override
                public void onSuccess(final DescriptorRelations browseRoot) {
                    // When detached, the section is not added, but the loading flag is still
                    // cleared and the task finished.
                    if (isAdded())
                        ((ExpertiseView) getExpertiseView()).addSection(
                                getString(R.string.expertise_browse),
                                browseRoot.children);
                    ((ExpertiseView) getExpertiseView()).setLoading(false);
                    taskContext.finish();
                }

                @Override
                public void onError(final Exception e) {
                    ((ExpertiseView)getExpertiseView()).setLoading(false);
                    taskContext.fail(e);
                }
            });
            // one request started
            return 1;
        }
    }
}
