/*
 * Item binder that gives each row view the app-bar state-list animator when it is attached, on API
 * 21 and above.
 */
package unnamed;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public abstract class StateAnimatorAdapter<T> extends LoadOnLayoutBinder<T> {

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);

        // StateListAnimator exists only from Lollipop, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStateListAnimator(holder);
        }
    }

    @Override
    public void bindItem(T item, ItemHolder holder) {
        super.bindItem(item, holder);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStateListAnimator(ItemHolder holder) {
        // A new animator is inflated for each attach, so views never share one animator instance.
        StateListAnimator animator = AnimatorInflater.loadStateListAnimator(holder.getContext(),
                R.animator.appbar_state_list_animator);
        View view = holder.getItemView();
        view.setStateListAnimator(animator);
    }
}
