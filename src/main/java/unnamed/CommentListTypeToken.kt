/*
 * Subclassing keeps the List<Comment> element type at runtime, which erasure would lose.
 */
package unnamed

import com.caltevik.android.api.content.Comment
import com.google.gson.reflect.TypeToken

class CommentListTypeToken : TypeToken<List<Comment>>()
