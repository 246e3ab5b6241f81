/*
 * Runs a verification wizard through a VerificationFlow. The flow builds the current step's
 * fragment from whether the user's specialty is student. Every listener callback is forwarded to
 * the flow, and the flow's completion callback finishes the activity. A receiver for
 * ACTION_PROFILE_UPDATED is registered only between onResume and onPause. While registered, it
 * rebuilds the fragment when the student status changes.
 */
package com.caltevik.android.ui.screens.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import com.caltevik.android.R;
import com.caltevik.android.api.content.VerifyInput;
import com.caltevik.android.ui.infrastructure.activity.WizardActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.AppAlertDialog;
import unnamed.ContentFragment;
import unnamed.ProfileManager;
import unnamed.VerificationFlow;
import unnamed.VerifyListener;

public class VerifyFormActivity extends WizardActivity implements VerifyListener {

    private boolean isStudent;
    private VerificationFlow verifyController;
    /**
     * Matches the action string broadcast for profile updates. onResume registers the receiver
     * with this filter.
     */
    private final IntentFilter profileUpdateFilter = new IntentFilter("ACTION_PROFILE_UPDATED");
    private BroadcastReceiver profileReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so it is set before any fragment creation the base class
        // does. The completion callback ignores its Boolean argument and always finishes.
        verifyController = new VerificationFlow(this, this.getIntent().getStringExtra("PARAM_METRICS_CONTEXT"), new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean finished) {
                        VerifyFormActivity.this.finish();
                        return Unit.INSTANCE;
                    }
                });
        super.onCreate(savedInstanceState);
        // Each update re-reads the student flag. The fragment is replaced only if the flag differs
        // from isStudent.
        this.profileReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean student = ProfileManager.getInstance().getUser().getSpecialty().isStudent();
                applyStudentMode(student);
            }
        };
    }

    @Override
    public ContentFragment createMainFragment() {
        // Records the mode the first fragment was built for. applyStudentMode compares against
        // this to detect a change.
        this.isStudent = ProfileManager.getInstance().getUser().getSpecialty().isStudent();
        this.verifyController.setFlags(this.isStudent, false);
        return this.verifyController.createFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Broadcasts are not received while paused, so a change made during that time is caught
        // here.
        this.applyStudentMode(ProfileManager.getInstance().getUser().getSpecialty().isStudent());
        // This registration is paired with the unregister in onPause. The receiver is only active
        // while the activity is resumed.
        this.registerReceiver(this.profileReceiver, this.profileUpdateFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unregisterReceiver(this.profileReceiver);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_container;
    }

    /**
     * Does nothing when the value is unchanged, so repeated broadcasts cost nothing. Otherwise it
     * resets the flow's flags and fades a freshly built fragment into R.id.root. It stores the new
     * value afterwards.
     */
    private void applyStudentMode(boolean checked) {
        if (this.isStudent != checked) {
            this.verifyController.setFlags(checked, false);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(com.caltevik.android.R.anim.fade_in, com.caltevik.android.R.anim.fade_out);
            transaction.replace(R.id.root, this.verifyController.createFragment());
            transaction.commit();
            this.isStudent = checked;
        }
    }

    /**
     * This callback and the ones after it pass the wizard's events straight to verifyController.
     */
    @Override
    public void onVerified(VerifyInput info) {
        this.verifyController.onVerified(info);
    }

    @Override
    public void onSkipped(VerifyInput info) {
        this.verifyController.onSkipped(info);
    }

    @Override
    public void onRetry(VerifyInput info) {
        this.verifyController.onRetry(info);
    }

    @Override
    public void onSaved(VerifyInput info) {
        this.verifyController.onSaved(info);
    }

    @Override
    public void onReviewed(VerifyInput info) {
        this.verifyController.onReviewed(info);
    }

    @Override
    public void onCancel() {
        this.verifyController.onCancel();
    }

    @Override
    public void onVerifyFailure(Exception e) {
        this.verifyController.onVerifyFailure(e);
    }

    @Override
    public void onUploaded(VerifyInput info) {
        this.verifyController.onUploaded(info);
    }

    @Override
    public void onBack() {
        this.verifyController.onBack();
    }

    @Override
    public void onNext() {
        this.verifyController.onNext();
    }

    @Override
    public void onBackPressed() {
        // While physician verification is still pending and the back stack is empty, back shows a
        // dialog that cannot be cancelled and the activity stays. If a fragment tagged "finish"
        // exists, back finishes the activity instead of popping.
        if (ProfileManager.getInstance().shouldShowPhysicianVerification() && this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            (new AppAlertDialog.Builder(this)).setTitle(R.string.verify_required_title).setCancelable(false).setPositiveButton(R.string.decline_dialog_ok, null).show();
        } else if (this.getSupportFragmentManager().findFragmentByTag("finish") != null) {
            this.finish();
        } else {
            super.onBackPressed();
        }

    }
}
