/*
 * Shows a list of expertise descriptors with a selectable subset, and keeps that selection across
 * recreation and a round trip to ExpertiseWizardActivity. The default list and the starting
 * selection arrive as arguments built by newInstance, and onCreate loads both into the adapter.
 * The field selectedDescriptors holds the last snapshot of the adapter's selection. onPause and
 * the search click refresh it, onSaveInstanceState writes it out, and onActivityResult replaces it
 * with the wizard's result. Each selection change in the adapter goes to the host activity when
 * that activity implements OnExpertiseChangedListener.
 */
package unnamed

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.DescriptorsList
import com.caltevik.android.ui.screens.expertise.ExpertiseWizardActivity

open class ExpertiseFragment : RecyclerFragment<ExpertiseAdapter>() {

    /**
     * Holds the last known selection. onCreate assigns it before any other use, so reading it
     * earlier throws. Between snapshots it can lag behind the adapter.
     */
    private lateinit var selectedDescriptors : List<Descriptor>

    private var listener: OnExpertiseChangedListener? = null

    override fun createDefaultAdapter(): ExpertiseAdapter = newAdapter()
    /**
     * The adapter calls this lambda when the selection changes. It reads the whole current
     * selection back from the adapter, not just the change, and drops it when no listener is
     * attached.
     */
    protected fun newAdapter() = ExpertiseAdapter {
        listener?.onExpertiseChanged(adapter.getSelectedItems())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The safe cast leaves listener null when the host does not implement the interface, and
        // selection changes are then not reported.
        listener = context as? OnExpertiseChangedListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A saved state takes priority over arguments, so a recreated fragment keeps the user's
        // edits. A saved state without the key throws, while missing arguments just mean an empty
        // selection.
        selectedDescriptors = when {
            savedInstanceState != null -> savedInstanceState.getParcelableArrayList<Descriptor>("PARAM_SELECTED_DESCRIPTORS") ?:
                    throw IllegalStateException("Missing savedInstanceState extra PARAM_SELECTED_DESCRIPTORS")
            else -> arguments?.getParcelableArrayList<Descriptor>("PARAM_SELECTED_DESCRIPTORS") ?: ArrayList()
        }

        val defaults = arguments?.getParcelableArrayList<Descriptor>("PARAM_DEFAULT_DESCRIPTORS") ?: ArrayList()
        // The defaults fill the list first, and then the selection is applied on top of them.
        adapter.setItems(defaults)
        adapter.setSelectedItems(selectedDescriptors)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expertise, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val searchBtn = view.findViewById<View>(R.id.search_btn) as TextView
        searchBtn.setOnClickListener {
            ApiHelper.getInstance().trackEvent("fragmentedReg_practiceAreasSearch", ApiCallback.NoOpCallback)

            val intent = Intent(view.context, ExpertiseWizardActivity::class.java).apply {
                // Inside apply the receiver is the Intent, but this assignment still targets the
                // fragment's field. It snapshots the selection that is then sent to the wizard.
                selectedDescriptors = adapter.getSelectedItems()
                putExtra("PARAM_USER_DESCRIPTORS", DescriptorsList(selectedDescriptors, null))
                putExtra("PARAM_NO_SAVE", true)
                putExtra("PARAM_MODE", true)
                putExtra("PARAM_LOAD_DEFAULTS", false)
            }
            // Request code 0 is the only code that onActivityResult acts on.
            startActivityForResult(intent, 0)
        }

        val htmlText = getString(R.string.search_specialties)
        // replaceParams hands each placeholder value to this block. The block appends the value,
        // then colours exactly the range it now occupies. For example, a builder holding 7 chars
        // plus the param "specialties" (11 chars) gets a span from 7 to 18.
        searchBtn.text = htmlText.replaceParams { param, builder ->
            builder.append(param)

            val span = ForegroundColorSpan(ColorResolver.resolveColor(requireContext(), R.color.blue))
            builder.setSpan(span, builder.length - param.length, builder.length, 0)
        }
    }

    override fun onPause() {
        super.onPause()

        // Snapshotting here matters because onSaveInstanceState reads only the field, so without
        // this step it would save a stale selection.
        selectedDescriptors = adapter.getSelectedItems()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putParcelableArrayList("PARAM_SELECTED_DESCRIPTORS", toArrayList(selectedDescriptors))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result or one with no data leaves both the field and the adapter unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // The wizard's expertise list replaces the whole selection rather than being merged
            // into it.
            selectedDescriptors = data.getParcelableExtra<DescriptorsList>("PARAM_USER_DESCRIPTORS").expertise
            adapter.setSelectedItems(selectedDescriptors)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    interface OnExpertiseChangedListener {
        fun onExpertiseChanged(descriptors: List<Descriptor>)
    }

    companion object {

        fun newInstance(selectedDescriptors: List<Descriptor>, defaultDescriptors: List<Descriptor>): ExpertiseFragment {
            val fragment = ExpertiseFragment()

            val args = Bundle()
            // These keys match the ones onCreate reads. The lists are copied because
            // putParcelableArrayList takes an ArrayList.
            args.putParcelableArrayList("PARAM_SELECTED_DESCRIPTORS", toArrayList(selectedDescriptors))
            args.putParcelableArrayList("PARAM_DEFAULT_DESCRIPTORS", toArrayList(defaultDescriptors))

            fragment.arguments = args
            return fragment
        }
    }
}
