/*
 * Shows a list of descriptors inside the expertise wizard and keeps it in step with the host
 * activity. The fragment holds the host only while attached and only when it is an
 * ExpertiseWizardActivity. It listens to the host between onStart and onStop and passes each
 * reported descriptor list to its DescriptorAdapter.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.ui.screens.expertise.ExpertiseWizardActivity

abstract class BaseListFragment : SwipeListFragment(), ExpertiseDescriptorsListener {

    private var expertiseActivity: ExpertiseWizardActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With any other host this stays null, so the adapter gets a null listener and the start
        // and stop registration is skipped.
        expertiseActivity = if (context is ExpertiseWizardActivity) context else null
    }

    override fun onDetach() {
        super.onDetach()
        this.expertiseActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expertise_list, container, false)
    }

    protected open fun createAdapter(): DescriptorAdapter {
        return DescriptorAdapter(expertiseActivity as DescriptorAdapter2.Listener?)
    }

    override fun onStart() {
        super.onStart()
        expertiseActivity?.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        expertiseActivity?.removeListener(this)
    }

    public override fun createDefaultAdapter(): RecyclerView.Adapter<*> {
        return createAdapter()
    }

    override fun onExpertiseChanged(descriptors: List<Descriptor>) {
        (adapter as DescriptorAdapter?)?.setItems(descriptors)
    }
}
