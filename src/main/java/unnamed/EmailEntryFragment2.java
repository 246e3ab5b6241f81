/*
 * Collects an email address during verification and hands it to the host callbacks. The submit
 * button is enabled only while the text passes EmailValidatorKt.isValidEmail. submit runs from the
 * button or the keyboard action: it checks validity, then looks up the part after the last '@' in
 * a static list of common mail domains. A listed domain shows the unknown_domain toast, and only
 * an address whose domain is absent from the list is stored in the verify input and passed to
 * onSaved. The "don't have" button skips entry and passes the verify input to onReviewed without
 * an email.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EmailEntryFragment2 extends BaseVerificationFragment {
    /**
     * Built once on first use by getKnownDomains and then shared by every instance of the
     * fragment.
     */
    private static List<String> domains;

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is only usable while the view
     * exists.
     */
    private EditText emailField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.email_test_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailField = view.findViewById(R.id.email);
        View dontHaveBtn = view.findViewById(R.id.form_button_dont_have_email);
        View submitButton = view.findViewById(R.id.form_button_submit);
        TextView addEmailTitle = view.findViewById(R.id.add_your_e_mail_title);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        dontHaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the skip, then passes the verify input on without setting an email on it.
                getMetricsHelper().logEvent(null, "verification2donthave", getScreenName());
                getCallbacks().onReviewed(getVerifyInput());
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware key sends a down and an up event, and the up is consumed without
                // acting, so one key press submits once. A null event, as sent for an IME action,
                // falls through to submit.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                submit();
                return true;
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so the button follows the validity of the current
                // text.
                submitButton.setEnabled(EmailValidatorKt.isValidEmail(s, getContext()));
            }
        };
        emailField.addTextChangedListener(textWatcher);

        // Students see a title asking for their student address and everyone else sees the general
        // title. The current user is read from ProfileManager each time the view is created.
        int titleString = ProfileManager.getInstance().getUser().getSpecialty().isStudent() ?
                R.string.add_your_student_e_mail_title :
                R.string.add_your_e_mail_title;

        addEmailTitle.setText(titleString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the field each time the fragment resumes, and a screen-view event is
        // logged.
        emailField.requestFocus();
        getMetricsHelper().logScreenView("verification2", getScreenName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // itself stays alive.
        emailField = null;
    }


    /**
     * Returns true when the address's domain is not in the known list. It is protected, so
     * subclasses can change which addresses pass this step.
     */
    protected boolean isUnknownDomain(CharSequence email) {
        return isUnlistedDomain(email);
    }

    public void submit() {
        // Logged before validation, so every attempt is counted, including rejected ones.
        getMetricsHelper().logEvent(null, "verification2finish", getScreenName());
        Editable emailAddress = this.emailField.getText();

        if (!EmailValidatorKt.isValidEmail(emailAddress, getContext())) {
            showToast(R.string.invalid_email);
        } else if (!isUnknownDomain(emailAddress)) {
            showToastText(getString(R.string.unknown_domain, this.extractDomain(emailAddress)));
        } else {
            // The text is read from the field again rather than from emailAddress, and both hold
            // the same value at this point.
            getVerifyInput().setEmail(this.emailField.getText().toString());
            this.getCallbacks().onSaved(this.getVerifyInput());
        }
    }

    /**
     * Because the method is synchronized, the null check and fill happen only once even if two
     * threads call it first at the same time. Some domains are added twice, which makes no
     * difference to contains.
     */
    private static synchronized List<String> getKnownDomains() {
        if (domains == null) {
            domains = new ArrayList<String>();
            domains.add("126.com");
            domains.add("163.com");
            domains.add("abv.bg");
            domains.add("ail.com");
            domains.add("aim.com");
            domains.add("ameritech.net");
            domains.add("aol.com");
            domains.add("aol.fr");
            domains.add("att.com");
            domains.add("att.net");
            domains.add("austin.rr.com");
            domains.add("bellsouth.net");
            domains.add("bigpond.com");
            domains.add("bluewin.ch");
            domains.add("blueyonder.co.uk");
            domains.add("btinternet.com");
            domains.add("ca.rr.com");
            domains.add("cableone.net");
            domains.add("carolina.rr.com");
            domains.add("centurylink.net");
            domains.add("centurytel.net");
            domains.add("cfl.rr.com");
            domains.add("charter.net");
            domains.add("cinci.rr.com");
            domains.add("cogeco.ca");
            domains.add("comcast.com");
            domains.add("comcast.net");
            domains.add("cox.net");
            domains.add("cox.net");
            domains.add("cs.com");
            domains.add("cytanet.com.cy");
            domains.add("earthlink.net");
            domains.add("eircom.net");
            domains.add("email.com");
            domains.add("embarqmail.com");
            domains.add("excite.com");
            domains.add("free.fr");
            domains.add("frontier.com");
            domains.add("frontiernet.net");
            domains.add("fuse.net");
            domains.add("globo.com");
            domains.add("glocalnet.net");
            domains.add("gmail.com");
            domains.add("gmx.com");
            domains.add("gmx.de");
            domains.add("gmx.net");
            domains.add("google.com");
            domains.add("googlemail.com");
            domains.add("hanmail.net");
            domains.add("hawaii.rr.com");
            domains.add("home.nl");
            domains.add("hoteltonight.com");
            domains.add("hotmail.ca");
            domains.add("hotmail.co.uk");
            domains.add("hotmail.com");
            domains.add("hotmail.de");
            domains.add("hotmail.es");
            domains.add("hotmail.fr");
            domains.add("hotmail.it");
            domains.add("iafrica");
            domains.add("icc.com");
            domains.add("icloud.com");
            domains.add("illnet.net.au");
            domains.add("inbox.com");
            domains.add("insightbb.com");
            domains.add("juno.com");
            domains.add("libero.it");
            domains.add("live.ca");
            domains.add("live.cn");
            domains.add("live.co.uk");
            domains.add("live.com.au");
            domains.add("live.com.mx");
            domains.add("live.com");
            domains.add("live.fr");
            domains.add("live.it");
            domains.add("live.nl");
            domains.add("mac.com");
            domains.add("mail.com");
            domains.add("mail.ru");
            domains.add("mchsi.com");
            domains.add("me.com");
            domains.add("mindspring.com");
            domains.add("msn.com");
            domains.add("mweb.co.za");
            domains.add("nate.com");
            domains.add("naver.com");
            domains.add("nc.rr.com");
            domains.add("netscape.net");
            domains.add("netvigator.com");
            domains.add("netzero.com");
            domains.add("netzero.net");
            domains.add("ntlworld.com");
            domains.add("ntlworld.com");
            domains.add("nycap.rr.com");
            domains.add("onestream.com");
            domains.add("optonline.com");
            domains.add("optonline.net");
            domains.add("outlook.com");
            domains.add("pacbell.net");
            domains.add("prodigy.net");
            domains.add("proxymail.facebook.com");
            domains.add("ptd.net");
            domains.add("q.com");
            domains.add("qq.com");
            domains.add("rambler.ru");
            domains.add("rcn.com");
            domains.add("redriffmail");
            domains.add("roadrunner.com");
            domains.add("rochester.rr.com");
            domains.add("rocketmail.com");
            domains.add("rogers.com");
            domains.add("san.rr.com");
            domains.add("sasktel.net");
            domains.add("sbcglobal.net");
            domains.add("shaw.ca");
            domains.add("sina.com");
            domains.add("sky.com");
            domains.add("snet.net");
            domains.add("suddenlink.net");
            domains.add("swbell.net");
            domains.add("sympatico.ca");
            domains.add("t-online.de");
            domains.add("talktalk.net");
            domains.add("tampabay.rr.com");
            domains.add("tds.net");
            domains.add("telkomsa");
            domains.add("telus.net");
            domains.add("terra.com.br");
            domains.add("tx.rr.com");
            domains.add("uol.com.br");
            domains.add("upcmail.hu");
            domains.add("usa.net");
            domains.add("verizon.net");
            domains.add("videotron.ca");
            domains.add("walla.co.il");
            domains.add("walla.com");
            domains.add("wanadoo.fr");
            domains.add("web.de");
            domains.add("wi.rr.com");
            domains.add("windowslive.com");
            domains.add("windstream.net");
            domains.add("wowway.com");
            domains.add("yahoo.ca");
            domains.add("yahoo.cn");
            domains.add("yahoo.co.id");
            domains.add("yahoo.co.in");
            domains.add("yahoo.co.uk");
            domains.add("yahoo.com.au");
            domains.add("yahoo.com.br");
            domains.add("yahoo.com.cn");
            domains.add("yahoo.com.hk");
            domains.add("yahoo.com.mx");
            domains.add("yahoo.com.sg");
            domains.add("yahoo.com.tw");
            domains.add("yahoo.com.vn");
            domains.add("yahoo.com");
            domains.add("yahoo.de");
            domains.add("yahoo.es");
            domains.add("yahoo.fr");
            domains.add("yahoo.gr");
            domains.add("yahoo.it");
            domains.add("yandex.com");
            domains.add("yandex.ru");
            domains.add("ymail.com");
            domains.add("ymail.com");
        }

        return domains;
    }


    private boolean isUnlistedDomain(CharSequence email) {
            String domain = this.extractDomain(email);
            // Only the extracted domain is lowercased, and the list entries are all lowercase, so
            // case never matters. Otherwise the match is exact: "mail.gmail.com" does not match
            // "gmail.com".
            return !getKnownDomains().contains(domain.toLowerCase());
    }


    private String extractDomain(CharSequence email) {
        return TextUtils.substring(email, TextUtils.lastIndexOf(email, '@') + 1, email.length());
    }
}
