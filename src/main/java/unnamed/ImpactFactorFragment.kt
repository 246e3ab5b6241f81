/*
 * Shows the impact factor screen. On each start it shows a get-verified button only to unverified
 * users, and tapping the button logs a tap and opens the verification prompt.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

class ImpactFactorFragment : BaseScreenFragment() {

    private val profile by lazy { ProfileManager.getInstance() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.impact_factor_content_view, null)
    }


    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so the button's visibility follows the current verified flag
        // each time the screen comes back.
        view?.let { top ->
            top.findViewById<Button>(R.id.btn_get_verified)?.let { button ->
                button.visibility = if (profile.user.verified) View.GONE else View.VISIBLE
                button.setOnClickListener {
                    MetricsReporter(requireContext()).logButtonTap(null, "ImpactFactorGetVerified", "ProfileOther")
                    VerifyPrompt.getInstance().showVerification(requireContext(), "AboutImpactFactor")
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
