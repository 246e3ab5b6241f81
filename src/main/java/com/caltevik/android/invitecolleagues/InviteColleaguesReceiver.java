/*
 * Counts app launches and comment events in stored account preferences and sometimes opens a
 * dialog asking the user to invite colleagues. It counts only while the account allows invites. A
 * count qualifies when it equals one of the early step values or is a multiple of the last step.
 * It must also be at least 21 days since the last invite and 120 days since the last prompt. The
 * matching step index picks the title and message, and the prompt time is stored before the dialog
 * starts.
 */
package com.caltevik.android.invitecolleagues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltevik.android.R;
import com.caltevik.android.ui.screens.share.InviteColleaguesActivity;
import com.caltevik.android.ui.screens.share.InviteColleaguesDialogActivity;

import unnamed.AccountPrefs;
import unnamed.ProfileManager;

public class InviteColleaguesReceiver extends BroadcastReceiver
{
	/**
	 * Only the last step repeats. For launches, counts 4, 25, 60, 100, 200, 300 qualify, but 50
	 * does not. Each resource title and message array must have at least as many entries as its
	 * step array.
	 */
	private static final int[] appLaunchSteps = {4, 25, 60, 100};
	private static final int[] commentSteps = {4, 12, 30};

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ProfileManager.getInstance().getAccountConfiguration().getCanInvite())
		{
			AccountPrefs config = new AccountPrefs(context);
			String action = intent.getAction();
			// Any other action, including a null one, is counted as a comment event.
			boolean isAppLaunch = TextUtils.equals(action, "ACTION_APP_LAUNCH");
			int value;
			int index;

			if (isAppLaunch)
			{
				// The counter is incremented and saved on every broadcast, whether or not a prompt
				// follows.
				value = config.getLaunchCount() + 1;
				config.setLaunchCount(value);

				index = findPromptIndex(appLaunchSteps, value);
			}
			else
			{
				value = config.getCommentCount() + 1;
				config.setCommentCount(value);

				index = findPromptIndex(commentSteps, value);
			}

			// Only show a prompt if our value hits one of the steps
			if (index >= 0)
			{
				long now = System.currentTimeMillis();
				long timeSinceStart = now - config.getLastInviteColleagues();

				// The L suffix keeps the arithmetic in long. 21 days is 1,814,400,000 ms, and 120
				// days is 10,368,000,000 ms, which would overflow an int.
				long startThreshold = 21L * 24 * 60 * 60 * 1000; // 21 days
				long rethreshold = 120L * 24 * 60 * 60 * 1000; // 120 days

				long timeSincePrompt = now - config.getLastInviteColleaguesAsk();

				// Both gaps must hold: at least 21 days since the last invite confirmed in the
				// prompt and 120 days since the last prompt.
				if (timeSinceStart >= startThreshold &&
						timeSincePrompt >= rethreshold)
				{
					// Stored before the dialog starts, so the 120-day gap applies even if the
					// dialog is dismissed.
					config.setLastInviteColleaguesAsk(now);

					boolean isStudent = ProfileManager.getInstance().getUser().getSpecialty().isStudent();

					showPrompt(context, isStudent, isAppLaunch, value, index);
				}
			}
		}
	}

	/**
	 * Calculate the prompt index, if the value matches a step then
	 * that will be returned, or if it is a multiple of the maximum step
	 * then the maximum step will be returned (index value N-1). Otherwise
	 * -1 will be returned if the value doesn't match any step.
	 */
	private int findPromptIndex(int[] steps, int value)
	{
		// Worked example with commentSteps and the value 60: 60 matches neither 4 nor 12, and 60 %
		// 30 == 0, so the result is 2. With the value 12 the result is 1, and with 45 it is -1.
		int index = -1;
		int last = steps.length - 1;
		int i = 0;

		// The loop stops before the last entry, which is tested only by the modulo check below.
		for (; i < last; i++)
		{
			if (value == steps[i])
			{
				index = i;
				break;
			}
		}

		// The last step must be non-zero, or the modulo throws ArithmeticException; both arrays
		// here end with a positive value.
		if (index < 0 && value % steps[last] == 0)
		{
			index = last;
		}

		return index;
	}

	private void showPrompt(Context context, boolean isStudent, boolean isAppLaunch, int value, int index)
	{

		int titleRes = isAppLaunch ?
				R.array.invite_colleagues_prompt_app_titles :
				R.array.invite_colleagues_prompt_comment_titles;
		// The message array depends on student status and on launch versus comment. The attending
		// launch case keeps this default.
		int messageRes = R.array.invite_colleagues_prompt_attending_messages;

		if (isStudent)
		{
			messageRes = isAppLaunch ?
					R.array.invite_colleagues_prompt_student_messages :
					R.array.invite_colleagues_prompt_student_comment_messages;
		}
		else
		{
			if (!isAppLaunch)
			{
				messageRes = R.array.invite_colleagues_prompt_attending_comment_messages;
			}
		}

		String[] titles = context.getResources().getStringArray(titleRes);
		String[] messages = context.getResources().getStringArray(messageRes);

		// The index comes from findPromptIndex, so a step array longer than its resource array
		// would throw here.
		String title = titles[index];
		String message = messages[index];
		String yes = context.getResources().getString(isAppLaunch ?
				R.string.invite_colleagues_prompt_invite : R.string.invite_colleagues_invite);
		String no = context.getResources().getString(isAppLaunch ?
				R.string.invite_colleagues_prompt_not_now : R.string.invite_colleagues_prompt_no_thanks);

		Intent dialogIntent = new Intent(context, InviteColleaguesDialogActivity.class);
		// The receiver's context is not an activity, so a new task flag is required to start one
		// from it.
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("PARAM_TITLE", title);
		dialogIntent.putExtra("PARAM_MESSAGE", message);
		dialogIntent.putExtra("PARAM_YES", yes);
		dialogIntent.putExtra("PARAM_NO", no);
		// The intent for the invite screen travels as an extra, for the dialog to use.
		dialogIntent.putExtra("PARAM_INTENT", new Intent(context, InviteColleaguesActivity.class));
		dialogIntent.putExtra("PARAM_VALUE", value);

		// Separate event names are used for showing, accepting and declining, each depending on
		// the prompt source.
		dialogIntent.putExtra("PARAM_ACTION_SHOW",
				isAppLaunch ? "ReturnAppPrompt" : "CommentPrompt");
		dialogIntent.putExtra("PARAM_ACTION_YES",
				isAppLaunch ? "ReturnAppPromptInvite" : "CommentPromptYes");
		dialogIntent.putExtra("PARAM_ACTION_NO",
				isAppLaunch ? "ReturnAppPromptNotNow" : "CommentPromptNo");

		context.startActivity(dialogIntent);
	}
}
