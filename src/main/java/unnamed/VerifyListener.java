/*
 * Callback contract for the verification screens: name reports onVerified, graduation onSaved,
 * intro onNext, photo onCancel, onUploaded and onVerifyFailure.
 */
package unnamed;

import com.caltevik.android.api.content.VerifyInput;

public interface VerifyListener {
    void onVerified(VerifyInput verifyInput);

    void onCancel();

    void onVerifyFailure(Exception e);

    void onSaved(VerifyInput verifyInput);

    void onUploaded(VerifyInput verifyInput);

    void onRetry(VerifyInput verifyInput);

    void onReviewed(VerifyInput verifyInput);

    void onSkipped(VerifyInput newVerifyInput);

    void onBack();

    void onNext();
}
