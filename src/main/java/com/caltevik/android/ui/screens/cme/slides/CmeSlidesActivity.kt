/*
 * Loads a content item by the id in the launching intent and routes it according to the slide
 * types in its first bundle. A view model built by ApiSessionViewModelFactory fetches the item,
 * and its content LiveData drives showContent. That method either places a CmeAuthorsFragment in
 * R.id.root, or hands the bundle to CmeSlidesPagerActivity and finishes, or sets the view model's
 * failed flag.
 */
package com.caltevik.android.ui.screens.cme.slides

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.R
import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.caltevik.android.ui.infrastructure.activity.BaseActivity
import com.caltevik.android.ui.screens.cme.slides.pager.CmeSlidesPagerActivity
import unnamed.AbstractFrameBinding
import unnamed.ApiSessionViewModelFactory
import unnamed.CmeAuthorsFragment
import unnamed.CmeSlidesViewModel
import com.caltevik.android.api.content.contentitemv3.Bundle as ContentBundle

class CmeSlidesActivity : BaseActivity() {
    private lateinit var binding: AbstractFrameBinding
    private lateinit var viewModel: CmeSlidesViewModel

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, ApiSessionViewModelFactory(this))
            .get(CmeSlidesViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cme_slides)
        // With a lifecycle owner set, LiveData fields bound in the layout refresh the views when
        // their values change.
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        observeContent()

        val args = intent.extras
        val contentId = args?.getString(KEY_CONTENT_ID)
        // Without an id there is nothing to load, so the activity throws during creation instead
        // of showing an empty screen.
        if (contentId != null) {
            viewModel.loadContent(contentId)
        } else {
            throw IllegalStateException("Missing bundle argument KEY_CONTENT_ID")
        }
    }

    private fun observeContent() {
        viewModel.content.observe(this, Observer<ContentItemV3> {
            showContent(it)
        })
    }

    // Front-matter bundles are shown in place; pager slide bundles open the pager screen
    private fun showContent(item: ContentItemV3) {
        val slidesBundle: ContentBundle? = item.bundles.firstOrNull()

        // Front matter takes priority: a bundle holding both a CMEFrontMatter slide and a Basic
        // slide shows the authors fragment and never opens the pager.
        if (slidesBundle != null && hasFrontMatter(slidesBundle)) {

            val fragment = createSlideFragment(item)

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.root, fragment,
                           "main")
            transaction.commit()

        } else if (item.bundles.firstOrNull() != null && hasPagerSlides(item.bundles.firstOrNull())) {

            val pagerSlidesBundle = item.bundles.firstOrNull()

            val intent = Intent(this, CmeSlidesPagerActivity::class.java)
            intent.putExtra("slidesBundle", pagerSlidesBundle)
            intent.putExtra("contentID", item.id)
            startActivity(intent)
            // Finishing removes this screen, so Back from the pager does not return to it.
            finish()
        } else {
            Log.i("CmeSlidesActivity", "Unsupported content type id: " + item.id)
            // Only the first bundle is examined; an item with no bundles, with null slides, or
            // with only other slide types ends up here.
            viewModel.failed.value = true
        }
    }

    private fun hasFrontMatter(slidesBundle: ContentBundle?): Boolean {
        if (slidesBundle == null || slidesBundle.slides == null) {
            return false
        }

        return slidesBundle.slides.any { it.type == "CMEFrontMatter" }
    }

    private fun hasPagerSlides(pagerSlidesBundle: ContentBundle?): Boolean {
        if (pagerSlidesBundle == null || pagerSlidesBundle.slides == null) {
            return false
        }

        // True if at least one slide, not necessarily all of them, has one of the three pager
        // types.
        return pagerSlidesBundle.slides.any {
            listOf("Basic", "CMEPostTestLink", "Question").contains(
                it.type
            )
        }
    }

    private fun createSlideFragment(contentItem: ContentItemV3?): CmeAuthorsFragment {
        val arguments = Bundle()
        // CmeAuthorsFragment receives the whole item, not only its id, under the "content" key.
        arguments.putParcelable("content", contentItem)

        val fragment = CmeAuthorsFragment()
        fragment.arguments = arguments
        return fragment
    }

    companion object {
        const val KEY_CONTENT_ID = "contentID"
    }
}
