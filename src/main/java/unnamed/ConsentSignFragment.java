/*
 * Captures a handwritten signature on a DrawingOverlayView that serves as the whole fragment view,
 * then emails the signed consent. Next is enabled only once something is drawn. It fills the
 * form's email template with title, body, patient name, date, relationship and a Base64 PNG of the
 * signature, writes the result to consent.html in the external files directory, and opens an email
 * chooser with that file attached through a FileProvider. The emailSent flag spans the trip to the
 * email app: on resume a dialog asks for confirmation, and OK reports onSignatureConfirmed to the
 * host activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.caltevik.android.api.content.ConsentForm;
import com.caltevik.android.api.content.ConsentInput;
import com.caltevik.android.ui.widgets.view.DrawingOverlayView;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class ConsentSignFragment extends ContentFragment implements DrawingOverlayView.UndoListener
{
	public interface SignatureListener
	{
		void onSignatureConfirmed();
	}

	private ConsentForm consentForm;
	private DrawingOverlayView drawingOverlay;
	private ConsentInput consentInput;
	/**
	 * Set only after the chooser starts and cleared on the next onResume, so the confirmation
	 * dialog appears once per send.
	 */
	private boolean emailSent;

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		consentForm = getArguments().getParcelable("PARAM_CONSENT_FORM");
		consentInput = getArguments().getParcelable("PARAM_CONSENT_INPUT");

		// Show the appropriate signing message
		String consentSignMsg;
		// ConsentInputFragment assigns repRelationship only when the representative section is
		// visible, so null here means the patient is signing.
		if(consentInput.repRelationship == null) {
			// Patient is signing after agreeing
			consentSignMsg = consentForm.patientSignMsg;
		}
		else {
			// A representative is signing after agreeing
			consentSignMsg = consentForm.representativeSignMsg;
		}

		FragmentActivity activity = getActivity();
		if(activity != null) {
			MessageHelper.INSTANCE.showTopToast(activity, consentSignMsg, Toast.LENGTH_LONG);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The overlay is built in code rather than inflated; registering the undo listener lets
		// onUndoChanged refresh the menu as strokes change.
		drawingOverlay = new DrawingOverlayView(container.getContext());
		drawingOverlay.setDrawingWidth(container.getResources().getDimension(R.dimen.drawing_line_width));
		drawingOverlay.setUndoListener(this);

		return drawingOverlay;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override public void onResume() {
		super.onResume();

		if(emailSent) {
			emailSent = false;
			// Cancel only dismisses the dialog; the flag is already cleared, so the user stays
			// here and can send again.
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.consent_email_sent)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							onSignDialogConfirmed();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

	/**
	 * Hook for confirming a sign dialogue.
	 */
	protected void onSignDialogConfirmed() {
		getListener().onSignatureConfirmed();
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.consent_signature, menu);
	}

	@Override public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.action_consent_next);
		// Next stays disabled while the overlay is empty; onUndoChanged invalidates the menu so
		// this is checked again.
		item.setEnabled(!drawingOverlay.isEmpty()).setTitle(consentForm.nextBtnText);
		item = menu.findItem(R.id.action_consent_clear);
		item.setTitle(consentForm.clearBtnText);
	}


	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		int i = item.getItemId();
		if (i == R.id.action_consent_clear) {
			drawingOverlay.clear();
		} else if (i == R.id.action_consent_next) {
			sendConsentEmail();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}


	private void sendConsentEmail()
	{
		// Get today's date
		String today = DateFormat.format("MMMM d, yyyy", System.currentTimeMillis()).toString();

		// Get patient signature
		String sigBase64 = captureSignatureBase64();

		// Get and update consent template
		String consentText = getEmailTemplate();

		// Each placeholder is replaced by the value at the same index in replacementArray, so both
		// arrays must keep the same length and order.
		String[] replaceArray = new String[]{
				"[ConsentTitle]", "[ConsentText]", "[PatientName]", "[Date]", "[RepresentativeRelationship]",
				"[PatientSignature]"
		};

		CharSequence[] replacementArray = new CharSequence[]{
				consentForm.consentTitle, consentForm.getConsentBodyWithInput(consentInput), consentInput.patientName, today,
				consentInput.repRelationship, sigBase64
		};

		// A patient signing has no relationship, and a failed capture gives a null signature; both
		// become empty strings, so the placeholder is blanked instead of a null reaching
		// TextUtils.replace.
		for (int i = 0; i < replacementArray.length; i++)
			if (replacementArray[i] == null)
				replacementArray[i] = "";

		consentText = android.text.TextUtils.replace(consentText, replaceArray, replacementArray).toString();

		// Write failures are logged, and the chooser is not started.
		if (!writeConsentFile(consentText)) {
			Toast.makeText(getContext(), R.string.error_generic_retry, Toast.LENGTH_LONG).show();
			return;
		}

		// Start email intent
		String emailSubject = getString(R.string.consent_subject, consentInput.patientName);
		String emailBody = getString(R.string.consent_body);

		String emailAddress = ProfileManager.getInstance().getUser().getEmail();
		// This is the same path writeConsentFile wrote to; the authority must match a declared
		// FileProvider, or getUriForFile throws IllegalArgumentException.
		File attachment = new File(getActivity().getExternalFilesDir(null), "consent.html");
		Uri uri = FileProvider.getUriForFile(getContext(),
				"com.caltevik.android.provider", attachment);
		EmailIntentBuilder.Builder.from(getActivity())
				.setType("message/rfc822")
				.addEmailTo(emailAddress)
				.setText(emailBody)
				.setSubject(emailSubject)
				.setStream(uri)
				.setChooserTitle(R.string.consent_email_to)
				.startChooser();

		// Set after startChooser returns, so the dialog appears when the user comes back to this
		// fragment.
		emailSent = true;
	}

	private String captureSignatureBase64() {
		String base64 = null;

		// Write patient signature from overlay to bitmap
		int sigWidth = 200;
		int sigHeight = 133;
		// RGB_565 has no alpha, so the canvas is filled white first and the PNG is a fixed 200 by
		// 133 picture on a white background.
		Bitmap bitmap = Bitmap.createBitmap(sigWidth, sigHeight, Bitmap.Config.RGB_565);
		Canvas compCanvas = new Canvas(bitmap);
		compCanvas.drawColor(Color.WHITE);

		drawingOverlay.draw(compCanvas, sigWidth, sigHeight, true);

		// Write bitmap to base64
		ByteArrayOutputStream outputStream = null;
		try {
			outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, outputStream);
			byte[] bitmapBytes = outputStream.toByteArray();
			// Flag 0 is Base64.DEFAULT, which breaks the output into lines; base64 stays null if
			// compression throws.
			base64 = android.util.Base64.encodeToString(bitmapBytes, 0);
		} catch (Exception ex) {
			Log.e("ConsentSignActivity", "Could not compress image.", ex);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception ex) {
				Log.e("ConsentSignActivity", "Could not close output stream", ex);
			}
		}

		return base64;
	}

	private boolean writeConsentFile(CharSequence consentText) {
		// Write updated consent form to external file storage
		BufferedWriter out = null;
		boolean written = false;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(getActivity().getExternalFilesDir(null), "consent.html")), StandardCharsets.UTF_8));
			out.write(consentText.toString());
			// Set before close, but buffered text is only guaranteed in the file once close
			// flushes it, so a failing close resets the result to false.
			written = true;
		}
		catch (Exception ex) {
			Log.e("ConsentSignActivity", "Could not write consent form to temporary file", ex);
		}
		finally {
			if (out != null) {
				try {
					out.close();
				}
				catch (IOException ex) {
					written = false;
					Log.e("ConsentSignActivity", "Could not close output stream.", ex);
				}
			}
		}
		return written;
	}

	private String getEmailTemplate() {
		return consentForm.emailTemplate;
	}

	@Override
	public void onUndoChanged(DrawingOverlayView overlayView, boolean undoStackEmpty, boolean fill) {
		// Rebuilds the menu so onPrepareOptionsMenu checks again whether Next should be enabled.
		getActivity().invalidateOptionsMenu();
	}

	private SignatureListener getListener() {
		return (SignatureListener) getActivity();
	}
}
