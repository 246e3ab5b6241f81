/*
 * Lists the activities that can take a photo into outputUri or pick an image or zip file, for use
 * in an AdapterView. The constructor queries PackageManager for each allowed intent in the order
 * camera, image, zip, then merges activities found more than once into a single generic target.
 * getView shows each target's icon above its label, and callers get the chosen ShareTarget through
 * getTarget.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

class ShareIntentAdapter(
  context: Context,
  private val outputUri: Uri,
  allowCamera: Boolean,
  allowImages: Boolean,
  allowZip: Boolean
) : BaseAdapter() {
  private val targets: MutableList<ShareTarget> = mutableListOf()
  private val packageManager: PackageManager = context.packageManager
  private val cameraIntent: Intent
  private val imageIntent: Intent
  private val zipIntent: Intent
  private val genericIntent: Intent

  init {
    cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
      // The capture app is told to write its photo to outputUri.
      putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
    }

    imageIntent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("image/*")
        .addCategory(Intent.CATEGORY_OPENABLE)

    zipIntent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("application/zip")
        .addCategory(Intent.CATEGORY_OPENABLE)

    // This intent is never queried itself; dedupeTargets assigns it to activities that matched
    // more than one request.
    genericIntent = Intent(Intent.ACTION_GET_CONTENT)
        .setType("*/*")
        .addCategory(Intent.CATEGORY_OPENABLE)

    // The order of adding (camera, image, zip) decides which entry distinctBy keeps for each
    // activity.
    val mutable = ArrayList<ShareTarget>()
    if (allowCamera) {
      packageManager.queryIntentActivities(cameraIntent, 0)
          .map { ShareTarget(cameraIntent, it, ShareType.CAMERA) }
          .forEach { mutable.add(it) }
    }

    if (allowImages) {
      packageManager.queryIntentActivities(imageIntent, 0)
          .map { ShareTarget(imageIntent, it, ShareType.IMAGE) }
          .forEach { mutable.add(it) }
    }

    if (allowZip) {
      packageManager.queryIntentActivities(zipIntent, 0)
          .map { ShareTarget(zipIntent, it, ShareType.ZIP) }
          .forEach { mutable.add(it) }
    }

    targets.addAll(dedupeTargets(mutable))
  }

  override fun getItem(i: Int): Any {
    return getTarget(i)
  }

  override fun getItemId(i: Int): Long {
    return i.toLong()
  }

  override fun getCount(): Int {
    return targets.size
  }

  fun getTarget(i: Int): ShareTarget {
    return targets[i]
  }

  override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
    // A recycled TextView is reused; otherwise share_item is inflated, and its root must be a
    // TextView or the cast throws.
    var target: TextView = view as? TextView ?: LayoutInflater.from(viewGroup?.context).inflate(
      R.layout.share_item, viewGroup, false
    ) as TextView

    val info = getTarget(i).info
    val icon = info.loadIcon(packageManager)
    // setCompoundDrawables uses the drawable's existing bounds, so they are set to its intrinsic
    // size here first.
    icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
    target.setCompoundDrawables(null, icon, null, null)
    target.text = info.loadLabel(packageManager)
    return target
  }

  private fun dedupeTargets(list: List<ShareTarget>): List<ShareTarget> {
    // An activity that handles more than one requested intent is offered once, with the generic intent
    list
      .asSequence()
      .groupBy { it.info.activityInfo.name }
      .filter { it.value.size > 1 }
      .flatMap { it.value }
      .forEach {
        // Targets are changed in place, so the distinctBy below sees the new intent; for example,
        // an activity matching both image and zip becomes one GENERIC entry.
        it.intent = genericIntent
        it.intentType = ShareType.GENERIC
      }

    return list
      .distinctBy { it.info.activityInfo.name }
  }

  /**
   * intent and intentType are mutable because dedupeTargets rewrites them after the queries.
   */
  class ShareTarget(
    var intent: Intent,
    val info: ResolveInfo,
    var intentType: ShareType
  )

  companion object
}
