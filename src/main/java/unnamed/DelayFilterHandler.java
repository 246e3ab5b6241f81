package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caltevik.android.views.DelayAutoCompleteTextView;

/**
 * Runs the filtering a DelayAutoCompleteTextView put off, with the text held in the message.
 */
public class DelayFilterHandler extends Handler {
    private final DelayAutoCompleteTextView view;

    public DelayFilterHandler(DelayAutoCompleteTextView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override public void handleMessage(Message msg) {
        DelayAutoCompleteTextView.performFilteringNow(view, (CharSequence) msg.obj, 0);
    }
}
