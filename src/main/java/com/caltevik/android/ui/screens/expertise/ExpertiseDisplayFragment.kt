/*
 * Shows the descriptors reported by the hosting ExpertiseWizardActivity as an unnumbered list in
 * one TextView. The fragment listens for descriptor changes from onStart to onStop and rebuilds
 * the text on each change. Each name gets an EmptyActionSpan, plus a DelegatingDescriptorSpan
 * whose callback asks the activity to remove that descriptor. An empty list hides the view.
 */
package com.caltevik.android.ui.screens.expertise

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltevik.android.R
import com.caltevik.android.api.content.Descriptor
import unnamed.BaseScreenFragment
import unnamed.DelegatingDescriptorSpan
import unnamed.EmptyActionSpan
import unnamed.ExpertiseDescriptorsListener
import unnamed.ListTextLayout
import unnamed.SpanStringifier

/**
 * Displays the user's selected expertise descriptors.
 */
class ExpertiseDisplayFragment : BaseScreenFragment(), ExpertiseDescriptorsListener {

  private var wizardActivity: ExpertiseWizardActivity? = null

  private var descriptionView: TextView? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // If the host is not an ExpertiseWizardActivity, this stays null, and listener registration
    // and removal are skipped.
    wizardActivity = (context as? ExpertiseWizardActivity)
  }

  override fun onDetach() {
    super.onDetach()
    wizardActivity = null
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.expertise_display_layout, container, false)
  }

  override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
    super.onViewCreated(v, savedInstanceState)

    descriptionView = v.findViewById(R.id.expertise_display_text)
  }

  override fun onStart() {
    super.onStart()
    // Paired with removeListener in onStop, so changes update the text only while the fragment is
    // started.
    wizardActivity?.addListener(this)
  }

  override fun onStop() {
    super.onStop()
    wizardActivity?.removeListener(this)
  }

  override fun onExpertiseChanged(descriptors: List<Descriptor>) {
    showDescriptors(descriptors, descriptionView)
  }

  private fun showDescriptors(descriptors: List<Descriptor>, view: TextView?) {
    // Changes that arrive before onViewCreated sets descriptionView are dropped.
    if (view == null) {
      return
    }

    if (descriptors.isEmpty()) {
      view.visibility = View.GONE
    } else {
      view.visibility = View.VISIBLE
      ListTextLayout.setListText(view, descriptors, object : SpanStringifier<Descriptor> {
        override fun appendItem(builder: SpannableStringBuilder, item: Descriptor) {
          appendDescriptor(builder, item)
        }

        override fun appendNumber(builder: SpannableStringBuilder, i: Int) {
          // Do nothing; want to display as a list, but don't want numbers.
        }
      })
    }
  }

  private fun appendDescriptor(builder: SpannableStringBuilder, descriptor: Descriptor) {
    // requireContext throws when the fragment is not added, so the item is skipped instead.
    if (!isAdded) {
      return
    }

    builder.append(descriptor.descriptorName)

    val emptyActionSpan = EmptyActionSpan(requireContext())
    // The span covers only the name just appended. For example, with "ab" already built and name
    // "xyz", the length becomes 5 and the span is 2..5.
    builder.setSpan(emptyActionSpan, builder.length - descriptor.descriptorName.length,
        builder.length, 0)

    // Append two zero-width characters; the last one carries the removal span
    builder.append('\uFEFF')
    builder.append('\uFEFF')

    // The span covers only the last of the two zero-width characters, from length-1 to length.
    builder.setSpan(
        DelegatingDescriptorSpan(requireContext(), emptyActionSpan, descriptor) {
          // Posting runs the removal later on the view's queue rather than inside the span
          // callback. With no view, the removal is skipped.
          view?.post {
            wizardActivity?.removeDescriptor(descriptor)
          }
        }, builder.length - 1, builder.length, 0)

    // Zero-width space after this item
    builder.append('\u200B')
  }

  companion object {
  }
}
