/*
 * Shows the privacy policy, with one inline link made clickable in each of two text blocks. The
 * create-account button is enabled only after both agree buttons have been pressed, and pressing
 * it returns RESULT_OK.
 */
package com.caltevik.android.screens.login;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.screens.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Matches a link written as [[text|url]]; group 1 is the text to show and group 2 is the url.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("\\[\\[(.*)\\|(.*)\\]\\]");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView textView;

        textView = (TextView) findViewById(R.id.body_2);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(getString(R.string.privacy_policy_body_2));
        Matcher matcher = LINK_PATTERN.matcher(builder2);
        if (matcher.find()) {
            String text = matcher.group(1);
            String url = matcher.group(2);
            // Example: "Read [[terms|url]] now" becomes "Read terms now". matcher.start() still
            // reports the old match start, which is where the replacement text begins, so the span
            // covers exactly the inserted text. Since find is called once, only the first link in
            // the string is converted.
            builder2.replace(matcher.start(), matcher.end(), text);
            builder2.setSpan(new URLSpan(url), matcher.start(), matcher.start() + text.length(), 0);
        }
        textView.setText(builder2);

        textView = (TextView) findViewById(R.id.disclaimer);
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.privacy_policy_disclaimer));
        matcher = LINK_PATTERN.matcher(builder);
        if (matcher.find()) {
            String text = matcher.group(1);
            String url = matcher.group(2);
            builder.replace(matcher.start(), matcher.end(), text);
            builder.setSpan(new URLSpan(url), matcher.start(), matcher.start() + text.length(), 0);
        }
        textView.setText(builder);

        final Button agree1Button = (Button) findViewById(R.id.agree_1);
        final Button agree2Button =  (Button) findViewById(R.id.agree_2);
        final Button createAccountButton = (Button) findViewById(R.id.create_account);
        // Starts disabled; the click listener enables it only when both agree buttons are
        // disabled.
        createAccountButton.setEnabled(false);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.agree_1) {
                    // scrolls to the second section
                    View view = findViewById(R.id.section_2);
                    ((ScrollView) findViewById(R.id.scroll_root)).smoothScrollTo(0, view.getTop());
                }
                Button button = (Button) v;
                // Pressing an agree button disables it and switches its label to the agreed text.
                // A disabled button gets no more clicks, so agreement cannot be taken back. After
                // agree_1 alone, agree_2 is still enabled and create stays off; after both, create
                // turns on.
                button.setEnabled(!button.isEnabled());
                button.setText(getString(button.isEnabled() ? R.string.privacy_policy_click_to_agree : R.string.privacy_policy_agreed));
                createAccountButton.setEnabled(!(agree1Button.isEnabled() || agree2Button.isEnabled()));
            }
        };
        agree1Button.setOnClickListener(clickListener);
        agree2Button.setOnClickListener(clickListener);

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
