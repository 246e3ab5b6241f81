/*
 * A RecyclerView item animator that can be switched off. When animations are enabled, each animate
 * call goes to DefaultItemAnimator. When they are off, the holder is reported finished at once and
 * false is returned, which tells RecyclerView that no animation is pending, so views take their
 * end state immediately.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists' item animator; its animations can be switched off, so changes show at once.
 */
public class AnimatorSettings extends DefaultItemAnimator {

    private boolean animationsEnabled = true;

    public void setAnimationsEnabled(boolean enabled) {
        animationsEnabled = enabled;
    }

    @Override
    public boolean animateAppearance(@NonNull RecyclerView.ViewHolder holder, @Nullable ItemHolderInfo pre, @NonNull ItemHolderInfo post) {
        return animationsEnabled ? super.animateAppearance(holder, pre, post) : skip(holder);
    }

    @Override
    public boolean animateDisappearance(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo pre, @Nullable ItemHolderInfo post) {
        return animationsEnabled ? super.animateDisappearance(holder, pre, post) : skip(holder);
    }

    @Override
    public boolean animatePersistence(@NonNull RecyclerView.ViewHolder holder, @NonNull ItemHolderInfo pre, @NonNull ItemHolderInfo post) {
        return animationsEnabled ? super.animatePersistence(holder, pre, post) : skip(holder);
    }

    @Override
    public boolean animateChange(@NonNull RecyclerView.ViewHolder oldHolder, @NonNull RecyclerView.ViewHolder newHolder,
            @NonNull ItemHolderInfo pre, @NonNull ItemHolderInfo post) {
        if (animationsEnabled) {
            return super.animateChange(oldHolder, newHolder, pre, post);
        }
        // RecyclerView waits for each holder passed in to finish. The old holder is finished here
        // and the new one by skip; when both are the same holder it is finished only once.
        if (oldHolder != newHolder) {
            dispatchAnimationFinished(oldHolder);
        }
        return skip(newHolder);
    }

    private boolean skip(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
        return false;
    }
}
