/*
 * Shows a list of upload-image slots as square thumbnails that can be reordered by dragging. Each
 * position gets a GalleryImageViewModel from the activity's ViewModel store, keyed by its position
 * string, so a model belongs to a slot and not to an image. A move swaps entries in the list the
 * adapter was given and then reports the new order to the listener. When a cell's model emits a
 * delete event, it is forwarded as onImageSelected. The drag callbacks switch the model's
 * selectedFlag on and off.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections.swap

public class GalleryImageAdapter(
        private val activity: FragmentActivity,
        private val images: MutableList<UploadImage?>,
        private val listener: AdapterListener
) : BindingAdapter2<AbstractThumbnailBinding, GalleryImageViewModel, GalleryImageAdapter.ImageViewHolder>(),
        ImageDragListener {

    override fun getLayoutId(): Int = R.layout.include_gallery_image

    public override fun createViewHolder(binding: AbstractThumbnailBinding): ImageViewHolder {
        return ImageViewHolder(activity, binding)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(getLayoutId(), parent, false)
        // bind returns null when the inflated layout is not a data-binding layout, so that case
        // fails here.
        val binding = DataBindingUtil.bind<AbstractThumbnailBinding>(view)
                ?: throw IllegalStateException("Failed to bind view")
        // Sizing reads the parent's measured width, so it gives sensible sizes only once the
        // parent has been measured.
        sizeItemView(parent, view)
        return createViewHolder(binding)
    }

    public override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = images[position]
        val factory = ApiSessionViewModelFactory(activity)
        val key = position.toString()
        // The same position string always returns the same activity-scoped model, so a rebind
        // reuses the slot's state instead of making a new model.
        val viewModel = ViewModelProviders.of(activity, factory)[key,
                GalleryImageViewModel::class.java]
        viewModel.bindImage(item, position)
        holder.bind(viewModel)
        holder.getViewModel().deleteEvents.observe(activity,
                FunctionObserver { listener.onImageSelected(it) })
    }

    public override fun getItemCount(): Int {
        return images.size
    }

    private fun sizeItemView(parent: ViewGroup, view: View) {
        val params = view.layoutParams
        val margin = view.resources.getDimensionPixelOffset(R.dimen.spacing)
        val spanSize = parent.measuredWidth - parent.paddingLeft - parent.paddingRight
        // Integer math, for example: width 1080 with 20px padding on each side leaves 1040,
        // divided by 5 slots gives 208, and subtracting twice an 8px margin gives a 192px square.
        val size = (spanSize / images.size) - (2 * margin)
        params.height = size
        params.width = size
    }

    public override fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Adjacent swaps carry the item along and shift the others. For 1→3 the swaps are (1,2)
        // then (2,3); for 3→1 they are (3,2) then (2,1). When the positions are equal nothing is
        // swapped, but the move is still notified and reported.
        if (fromPosition < toPosition) {
            (fromPosition until toPosition).forEach { i -> swap(images, i, i + 1) }
        } else if (fromPosition >= toPosition + 1) {
            (fromPosition downTo toPosition + 1).forEach { i -> swap(images, i, i - 1) }
        }
        notifyItemMoved(fromPosition, toPosition)
        // The listener receives the adapter's own mutable list, not a copy.
        listener.onImagesChanged(images)
        return true
    }

    public override fun onDragStarted(viewHolder: RecyclerView.ViewHolder?) {
        (viewHolder as? ImageViewHolder)?.getViewModel()?.selectedFlag?.value = true
    }

    public override fun onDragEnded(viewHolder: RecyclerView.ViewHolder?) {
        (viewHolder as? ImageViewHolder)?.getViewModel()?.selectedFlag?.value = false
        // Moves only shift the cells, whose models are keyed by their old slots, so every cell is
        // rebound once the drag ends to show its new slot.
        notifyDataSetChanged()
    }

    /**
     * Holds one thumbnail cell; the base class stores the model that bindViewModel hands to the
     * binding.
     */
    public class ImageViewHolder(
            activity: FragmentActivity,
            binding: AbstractThumbnailBinding
    ) : BaseViewHolder<AbstractThumbnailBinding, GalleryImageViewModel>(activity, binding) {

        /**
         * Binds the slot's model to the cell.
         */
        override fun bindViewModel(viewModel: GalleryImageViewModel) {
            getBinding().setItem(viewModel)
        }
    }

    /**
     * Receives the image whose delete was confirmed and each new order after a move.
     */
    public interface AdapterListener {
        public fun onImageSelected(image: UploadImage?)
        public fun onImagesChanged(images: List<UploadImage?>)
    }
}
