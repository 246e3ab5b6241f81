/*
 * Introductory verification screen: creating it stores false through setShowVerification, the next
 * button hands control to the callbacks' onNext, contact us calls contactSupport, and each resume
 * hides the soft keyboard.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class VerifyIntroFragment extends BaseVerificationFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View nextButton = view.findViewById(R.id.next);
        View contactUsButton = view.findViewById(R.id.contact_us);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactSupport();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on each fragment creation, before any view exists, so reaching this screen is
        // enough to store the flag; recreation writes the same false again.
        new AccountPrefs(getContext()).setShowVerification(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the fragment's own view, which is available in onResume
        // because onCreateView always returns the inflated layout.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void goNext() {
            getCallbacks().onNext();


    }
}
