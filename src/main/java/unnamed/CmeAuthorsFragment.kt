/*
 * Shows a content item's front matter and its list of authors, and turns the view model's events
 * into navigation. onCreateView reads the required "content" argument and hands it to a view model
 * built by the app factory. It then binds the layout and subscribes to events. onStart logs the
 * slide view through the view model and rebuilds the author adapter. A BACK event finishes the
 * host activity, and START_ACTIVITY opens the slides pager with the content's second bundle.
 * Tapping an author opens that author's profile.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.api.content.Author
import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.caltevik.android.ui.screens.cme.slides.pager.CmeSlidesPagerActivity
import com.caltevik.android.ui.screens.profile.ProfileActivity

class CmeAuthorsFragment : BaseScreenFragment() {

    private lateinit var viewModel: CmeSlidesViewModel2
    private lateinit var binding: ListDataBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.slide_cme_front_matter, container, false)

        // checkNotNull throws IllegalStateException with this message when the argument is absent.
        val content = checkNotNull(arguments?.getParcelable<ContentItemV3>("content")) {
            "Missing bundle argument KEY_CONTENT"
        }

        viewModel = ViewModelProviders.of(this, AppViewModelFactory(requireContext())).get(CmeSlidesViewModel2::class.java)
        // content is lateinit in the view model, so it must be assigned before the binding or
        // onStart reads it.
        viewModel.content = content

        // The view lifecycle owner stops LiveData updates to the binding once this view is
        // destroyed.
        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.setViewModel(viewModel)
        observeEvents()

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        viewModel.onStart()
        // A new adapter is built on every onStart from content.displayAuthors.
        setupAuthorList()
    }

    private fun setupAuthorList() {
        val adapter = AuthorListAdapter(viewModel.content.displayAuthors) {
            onAuthorClicked(it)
        }

        binding.recyclerView.adapter = adapter
    }

    private fun observeEvents() {
        // The observer is tied to the view lifecycle, and the when covers both event values.
        viewModel.events.observe(viewLifecycleOwner, FunctionObserver { event ->
            when (event) {
                CmeSlidesViewModel2.CmeSlidesEvent.BACK -> closeHost()
                CmeSlidesViewModel2.CmeSlidesEvent.START_ACTIVITY -> openSlides()
            }
        })
    }

    private fun closeHost() {
        activity?.finish()
    }

    private fun openSlides() {
        // secondaryBundle is index 1 of content.bundles. With fewer than two bundles, this logs
        // and returns without navigating.
        val bundle = viewModel.secondaryBundle
        if (bundle == null) {
            Log.e("CmeSlidesActivity", "Missing activity slides for content id: ${viewModel.content.id}")
            return
        }

        val intent = Intent(context, CmeSlidesPagerActivity::class.java)
        // The cast selects the Parcelable overload of putExtra for the content API's Bundle type,
        // which is not android.os.Bundle.
        intent.putExtra("slidesBundle", bundle as Parcelable)
        intent.putExtra("contentID", viewModel.content.id)
        startActivity(intent)
    }

    private fun onAuthorClicked(author: Author) {
        val intent = Intent(context, ProfileActivity::class.java)
        intent.putExtra("PARAM_USERNAME", author.username)
        startActivity(intent)
    }

    companion object
}
