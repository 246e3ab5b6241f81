/*
 * Picks which bitmap to show for a user's avatar and delivers it to callbacks on the UI thread.
 * The state property chooses between a locally set bitmap, the server image and a generated
 * default. load either answers at once from a held bitmap or starts a Picasso fetch. That fetch's
 * Target stores the result and flushes the queued callbacks. setAvatar and clearAvatar change what
 * state reads, so they must run before load for its answer to reflect them.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.UiThread
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class AvatarLoader(private val context: Context,
                   private val username: String,
                   private val isAvatarSet: Boolean,
                   isDeleted: Boolean,
                   private var avatar: Bitmap?) {
    var isDeleted: Boolean = isDeleted
        private set
    private var loadedAvatar: Bitmap? = null
    private var defaultAvatar: Bitmap? = null
    private val callbacks = ArrayList<(Bitmap) -> Unit>()

    /**
     * A local bitmap wins over everything; the server image counts only if one exists and
     * clearAvatar has not marked it deleted.
     */
    val state: AvatarState
        get() = when {
            avatar != null -> AvatarState.NEW
            isAvatarSet && !isDeleted -> AvatarState.LOADED
            else -> AvatarState.DEFAULT
        }

    fun hasAvatar(): Boolean = state != AvatarState.DEFAULT

    fun getAvatar(): Bitmap? = avatar

    fun setAvatar(newAvatar: Bitmap) {
        avatar = newAvatar
        isDeleted = false
    }

    /**
     * Marks the server image deleted only if there was one, and drops both the local and the
     * cached server bitmap, so state becomes DEFAULT.
     */
    fun clearAvatar() {
        if (isAvatarSet) {
            isDeleted = true
        }
        if (avatar != null) {
            avatar = null
        }
        if (loadedAvatar != null) {
            loadedAvatar = null
        }
    }

    @UiThread
    fun load(callback: (avatar: Bitmap) -> Unit) {
        // Queued before dispatch, so notifyCallbacks also flushes callbacks from earlier calls
        // that are still waiting on a fetch.
        callbacks += callback
        val currentState = state
        when (currentState) {
            AvatarLoader.AvatarState.NEW -> notifyCallbacks(avatar!!)
            AvatarLoader.AvatarState.LOADED -> {
                loadedAvatar?.let { return notifyCallbacks(it) }
                fetchAvatar(currentState)
            }
            AvatarLoader.AvatarState.DEFAULT -> {
                defaultAvatar?.let { return notifyCallbacks(it) }
                fetchAvatar(currentState)
            }
        }
    }

    private fun notifyCallbacks(bitmap: Bitmap) {
        callbacks.forEach {
            it.invoke(bitmap)
        }
        callbacks.clear()
    }

    /**
     * Kept in fields so the targets stay reachable during a request, since Picasso holds its
     * targets only weakly.
     */
    private val loadedTarget = object : Target {

        override fun onBitmapFailed(drawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            loadedAvatar = bitmap
            // The bitmap is cached even if state changed during the fetch, but callbacks fire only
            // while this image still applies.
            if (state == AvatarState.LOADED) {
                notifyCallbacks(bitmap)
            }
        }

        override fun onPrepareLoad(drawable: Drawable?) {
        }
    }

    private val defaultTarget = object : Target {

        override fun onBitmapFailed(drawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            defaultAvatar = bitmap
            if (state == AvatarState.DEFAULT) {
                notifyCallbacks(bitmap)
            }
        }

        override fun onPrepareLoad(drawable: Drawable?) {
        }
    }

    @UiThread
    private fun fetchAvatar(state: AvatarState) {
        val imageSize = context.resources.getDimensionPixelSize(R.dimen.default_avatar_size)
        val signedLink = if (state == AvatarState.DEFAULT) {
            // The default image is keyed on the first character of username, so username must be
            // non-empty here.
            ApiLinks.defaultAvatarLink.getHref(mapOf("username" to username.substring(0, 1)))
        } else {
            ApiLinks.profileImageUserLink.getHref(mapOf("username" to username))
        }

        val target = if (state == AvatarState.DEFAULT) defaultTarget else loadedTarget
        // Both Picasso caches are skipped, so each fetch goes to the network and the bitmap fields
        // act as the cache; a null request builder fetches nothing.
        ImageLoader2.buildRequest(context, signedLink, null, imageSize, imageSize)
                ?.centerInside()?.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)?.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                ?.into(target)
    }

    enum class AvatarState {
        NEW, LOADED, DEFAULT
    }
}
