/*
 * Shows a simple undimmed message bubble with an optional title and at most one action button,
 * which runs a Runnable and then closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.R;

public class MessageDialog extends BubbleDialog {


    public MessageDialog(Context context, String title, String message, String buttonText, final Runnable action) {
        super(context);

        setDimAmount(0);
        setColor(ColorResolver.getColorResource(context, R.color.white_background));

        inflateContent(R.layout.dialog_message);
        setWrapWidth(true);

        TextView titleText = findViewById(R.id.title);
        TextView messageText = findViewById(R.id.message);

        View buttonBar = findViewById(R.id.button);
        TextView buttonLabel = findViewById(R.id.button_text);

        // The title goes through setTextOrHide, while the message text is always set.
        ContentTextFormatter.setTextOrHide(titleText, title);
        messageText.setText(message);

        // The button appears only when the text is non-empty and the action is non-null. For
        // example, text with a null action still hides the button.
        if (!TextUtils.isEmpty(buttonText) && action != null) {
            buttonBar.setVisibility(View.VISIBLE);
            buttonLabel.setText(buttonText);

            buttonBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                    dismiss();
                }
            });
        } else {
            buttonBar.setVisibility(View.GONE);
        }
    }
}
