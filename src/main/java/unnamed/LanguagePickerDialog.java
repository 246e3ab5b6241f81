/*
 * Dialog fragment that lets the user confirm or change a detected language. The detected language
 * comes in the arguments, appears in the title, and is the spinner's first entry. The full
 * language list, fetched in onCreate, is inserted ahead of it. The choice goes to a listener found
 * on attach: the selected Language on Translate, or null on Cancel or when the dialog is
 * cancelled.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.caltevik.android.api.content.Language;

import java.util.List;

public class LanguagePickerDialog extends BaseDialogFragment {
    /**
     * Created in onCreate, filled partly then and partly when the fetch returns.
     */
    private ArrayAdapter<Language> languageAdapter;
    private Spinner languageSpinner;
    /**
     * The host activity if it implements the interface, otherwise the target fragment; set to null
     * on detach.
     */
    private LanguagePickerDialog.OnLanguagePickedListener listener;

    public static LanguagePickerDialog newInstance(Language detectedLanguage) {
        LanguagePickerDialog dialogFragment = new LanguagePickerDialog();
        Bundle args = new Bundle();
        args.putParcelable("PARAM_DETECTED_LANGUAGE", detectedLanguage);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * The activity wins over the target fragment when both implement the listener.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof LanguagePickerDialog.OnLanguagePickedListener) {
            this.listener = (LanguagePickerDialog.OnLanguagePickedListener)context;
        } else if(this.getTargetFragment() instanceof LanguagePickerDialog.OnLanguagePickedListener) {
            this.listener = (LanguagePickerDialog.OnLanguagePickedListener)this.getTargetFragment();
        }

    }

    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.languageAdapter = new ArrayAdapter<>(this.getActivity(), R.layout.listitem_language);
        // The detected language starts as the adapter's only entry and ends up as its last.
        Language detectedLanguage = (Language)this.getArguments().getParcelable("PARAM_DETECTED_LANGUAGE");
        this.languageAdapter.add(detectedLanguage);
        // A failed fetch leaves only the detected language in the spinner.
        ApiHelper.Companion.getInstance().getLanguages(new ApiCallback<List<? extends Language>>() {
            public void onSuccess(List<? extends Language> list) {
                this.onGetLanguages((List)list);
            }

            public void onFailure(Exception exception) {
            }

            public void onGetLanguages(List<Language> languages) {
                int size = languages.size();

                // the other languages go before the detected one, which stays last
                for(int i = 0; i < size; ++i) {
                    LanguagePickerDialog.this.languageAdapter.insert(languages.get(i), i);
                }

                // Reselects the detected language, now at index count - 1; for example, three
                // fetched languages put it at index 3. This needs languageSpinner, which
                // buildDialog assigns.
                LanguagePickerDialog.this.languageSpinner.setSelection(LanguagePickerDialog.this.languageAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Wires up the buttons and the spinner; the positive button is enabled only while the spinner
     * has a selection.
     */
    protected AlertDialog.Builder buildDialog(View contentView) {
        AlertDialog.Builder dialogBuilder = super.buildDialog(contentView);
        Language detectedLanguage = (Language)this.getArguments().getParcelable("PARAM_DETECTED_LANGUAGE");
        dialogBuilder.setTitle(this.getString(R.string.choose_detected_language, new Object[]{detectedLanguage.nativeName}));
        dialogBuilder.setPositiveButton(R.string.language_picker_translate, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends the spinner's current item, which is the detected language unless the user
                // changed it.
                LanguagePickerDialog.this.listener.onLanguagePicked((Language)LanguagePickerDialog.this.languageSpinner.getSelectedItem());
            }
        }).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // null means no language was chosen.
                LanguagePickerDialog.this.listener.onLanguagePicked((Language)null);
            }
        });
        this.languageSpinner = contentView.findViewById(R.id.language_spinner);
        this.languageSpinner.setAdapter(this.languageAdapter);
        this.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // -1 is DialogInterface.BUTTON_POSITIVE.
                Button positiveButton = ((AlertDialog)LanguagePickerDialog.this.getDialog()).getButton(-1);
                positiveButton.setEnabled(true);
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Button positiveButton = ((AlertDialog)LanguagePickerDialog.this.getDialog()).getButton(-1);
                positiveButton.setEnabled(false);
            }
        });
        return dialogBuilder;
    }

    /**
     * Cancelling the dialog reports null, just like the Cancel button.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        this.listener.onLanguagePicked((Language)null);
    }

    protected int getLayoutId() {
        return R.layout.dialog_language_picker;
    }

    public interface OnLanguagePickedListener extends BaseDialogFragment.DialogListener {
        void onLanguagePicked(Language language);
    }
}
