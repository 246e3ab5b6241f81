/*
 * Shows the session's images in a list, with each cell bound to its own ImageEditViewModel from
 * the fragment's view model store. Binding a cell points its view model at the image for that
 * position. The holder then draws the thumbnail and arrows, and turns the view model's edit
 * requests into a launch of ImageEditActivity from the fragment.
 */
package unnamed

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.caltevik.android.ui.screens.upload.annotation.edit.ImageEditActivity
import com.caltevik.android.ui.widgets.view.RatioedImageView

class ImagesAdapter(private val fragment: CaseAnnotationFragment,
                    private val sharedState: UploadSession,
                    private val images: List<UploadImage>)
    : BindingAdapter2<ImageOverlayBinding, ImageEditViewModel, ImagesAdapter.ImageViewHolder>() {

    override fun getLayoutId() = R.layout.include_selected_image

    override fun createViewHolder(binding: ImageOverlayBinding): ImageViewHolder {
        return ImageViewHolder(fragment, binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // The position string is the view model key, so a position keeps the same view model for
        // the fragment's lifetime. After a removal, the view model for, say, position 2 gets
        // whichever image now sits there through setImage.
        val id = position.toString()

        val viewModelProvider: ViewModelProvider =
            ViewModelProviders.of(fragment,
                ApiSessionViewModelFactory(holder.context, sharedState))

        val imageModel = viewModelProvider.get(id, ImageEditViewModel::class.java)

        imageModel.setImage(getImageAt(position))

        holder.bind(imageModel)
    }

    override fun getItemCount() = getImageList().size

    /**
     * Each call copies the list, so the count and each lookup read a fresh snapshot.
     */
    private fun getImageList() = this.images.toList()

    private fun getImageAt(index: Int) = getImageList()[index]

    override fun onViewRecycled(holder: ImageViewHolder) {
        super.onViewRecycled(holder)
        holder.subscription?.reset()
    }

    class ImageViewHolder(private val fragment: CaseAnnotationFragment,
                          binding: ImageOverlayBinding) : BindingViewHolder<ImageEditViewModel, ImageOverlayBinding>(fragment, binding) {
        var subscription: Resettable? = null
            private set

        override fun bindViewModel(viewModel: ImageEditViewModel) {
            binding.viewModel = viewModel
            updateViews()
        }

        override fun onViewBound() {
            // handle VM edit requests
            viewModel.editRequests.observe(this, FunctionObserver<ImageEditViewModel.Action> {
                when (it) {
                    ImageEditViewModel.Action.EDIT_IMAGE -> {
                        // Started from the fragment with request code 1, so the result goes to the
                        // fragment's onActivityResult; the current image travels as the
                        // PARAM_IMAGE extra.
                        fragment.startActivityForResult(Intent(
                                            context, ImageEditActivity::class.java).apply {
                                            putExtra("PARAM_IMAGE", viewModel.currentImage.value)
                                        }, 1)
                    }
                }
            })
            // load image thumbnail when present
            viewModel.imageMissing.observe(fragment.viewLifecycleOwner, Observer<Boolean> {
                updateViews()
            })
        }

        private fun updateViews() {
            // With no image or thumbnail the view's bitmap is cleared.
            viewModel.currentImage.value?.let {
                bytes -> bytes.thumbnail?.let {
                    thumbnail -> binding.ratioImage.apply {
                        // For a RatioedImageView the ratio comes from the thumbnail's size: a 400
                        // by 300 thumbnail gives setRatio(400, 300).
                        setImageBitmap(thumbnail)
                        (binding.ratioImage as? RatioedImageView)?.setRatio(
                            thumbnail.width, thumbnail.height
                        )
                    }
                }
            } ?: binding.ratioImage.setImageBitmap(null)
            // Arrows reach the overlay only when the image has them.
            viewModel.currentImage.value?.arrows?.let {
                arrows -> binding.arrowOverlay.setData(arrows)
            }
        }
    }
}
