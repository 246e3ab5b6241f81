/*
 * Shows the expertise list from ExpertiseFragment with its own layout and options menu, and hands
 * the chosen descriptors to the host when the next action is picked. The host receives them only
 * if its Context implements Listener; otherwise the selection is dropped. newInstance stores the
 * starting descriptors as a parcelable list in the arguments under PARAM_DEFAULT_DESCRIPTORS.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.caltevik.android.api.content.Descriptor

class ExpertiseSelectorFragment : ExpertiseFragment() {

    interface Listener {
        fun onExpertisesSelected(selectedExpertise: List<Descriptor>?)
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that the menu callbacks below are called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_expertise_selector, container, false)
    }

    override fun onResume() {
        super.onResume()

        ApiHelper.getInstance().trackEvent("fragmentedReg_practiceAreas", ApiCallback.NoOpCallback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.expertise_selector, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The menu resource holds a done action that this screen hides, which leaves next as the
        // way forward.
        menu.findItem(R.id.action_done).setVisible(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_next) {
            // The cast assumes the parent class set an ExpertiseAdapter; any other adapter throws
            // here.
            val adapter: ExpertiseAdapter = (getAdapter() as ExpertiseAdapter)
            val selected: List<Descriptor> = adapter.getSelectedItems()

            // The selection goes through CollectionBundles.toArrayList before it reaches the
            // listener. Returning true marks the item as handled even when no listener is
            // attached.
            listener?.onExpertisesSelected(CollectionBundles.toArrayList(selected))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(defaultDescriptors: List<Descriptor?>): ExpertiseSelectorFragment {
            val fragment = ExpertiseSelectorFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("PARAM_DEFAULT_DESCRIPTORS", CollectionBundles.toArrayList(defaultDescriptors))
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
