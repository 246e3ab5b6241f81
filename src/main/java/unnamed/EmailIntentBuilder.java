/*
 * Wraps ShareCompat.IntentBuilder in a fluent Builder. from(activity) creates it, and each setter
 * forwards to the wrapped builder and returns this for chaining. startChooser then launches the
 * chooser with everything set so far. Setters may come in any order but must all come before
 * startChooser.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import androidx.core.app.ShareCompat;

/**
 * Builds an e-mail intent and starts it through a chooser.
 */
public class EmailIntentBuilder {

    public static class Builder {
        private final ShareCompat.IntentBuilder builder;

        /**
         * Private, so from() is the only way to get a Builder.
         */
        private Builder(Activity activity) {
            builder = ShareCompat.IntentBuilder.from(activity);
        }

        public static Builder from(Activity activity) {
            return new Builder(activity);
        }

        public Builder setType(String type) {
            builder.setType(type);
            return this;
        }

        public Builder addEmailTo(String address) {
            builder.addEmailTo(address);
            return this;
        }

        public Builder setSubject(String subject) {
            builder.setSubject(subject);
            return this;
        }

        public Builder setText(CharSequence text) {
            builder.setText(text);
            return this;
        }

        public Builder setStream(Uri stream) {
            builder.setStream(stream);
            return this;
        }

        public Builder setChooserTitle(int titleRes) {
            builder.setChooserTitle(titleRes);
            return this;
        }

        public void startChooser() {
            builder.startChooser();
        }
    }
}
