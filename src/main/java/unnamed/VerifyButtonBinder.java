/*
 * Binds a verification prompt with a fixed title string and a button labelled from the signed-in
 * user's specialty. Button taps go to the section listener's onHeaderClick with the tapped view.
 * The label is read from ProfileManager's user, not the bound value, so a signed-in user with a
 * specialty must exist at bind time.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.caltevik.android.api.content.CurrentUser;

public class VerifyButtonBinder extends BaseItemBinder<CurrentUser> {
    private final ProfileSectionAdapter.SectionClickListener listener;
    
    public VerifyButtonBinder(ProfileSectionAdapter.SectionClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        holder.findTextView(R.id.verify_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHeaderClick(view);

            }
        });
    }

    @Override
    public void bindTo(CurrentUser _view, ItemHolder holder) {
        super.bindTo(_view, holder);
        
        TextView verifyButton = holder.findTextView(R.id.verify_button);
        TextView title = holder.findTextView(R.id.verify_title);
        title.setText(holder.getContext().getString(R.string.verify_prompt_title));
        verifyButton.setText(
                ProfileManager.getInstance().getUser().getSpecialty().getVerifyLabel());
    }

}
