/*
 * Links several views so pressing one shows all of them as pressed, and gives them a common click
 * listener. Each added view gets the same touch listener. After each touch event, it copies the
 * touched view's pressed state to every other view in the group. Views added later receive the
 * current click listener, and setClickListener updates every view already added.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class PressStateGroup {

    private final PressStateTouchListener touchListener = new PressStateTouchListener();
    private View.OnClickListener clickListener;
    private final ArrayList<View> views = new ArrayList<>();

    public PressStateGroup(View... views) {
        addViews(views);
    }

    public void addViews(View... views) {
        // Null views are kept in the list but skipped wherever listeners are set or state is
        // copied.
        Collections.addAll(this.views, views);
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(touchListener);
                // Until setClickListener is called, this sets a null listener.
                view.setOnClickListener(clickListener);
            }
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    class PressStateTouchListener implements View.OnTouchListener {

        private PressStateTouchListener() {
        }

        @Override
        public boolean onTouch(final View touched, MotionEvent motionEvent) {
            // Posted so the other views copy the touched view's pressed state after it has been updated
            touched.post(new Runnable() {
                @Override
                public void run() {
                    for (View view : views) {
                        if (view != null && view != touched) {
                            view.setPressed(touched.isPressed());
                        }
                    }
                }
            });
            // Returns false so the view still handles the touch itself, which updates its pressed
            // state and fires clicks.
            return false;
        }
    }
}
