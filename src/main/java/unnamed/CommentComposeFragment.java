/*
 * Screen for writing a new comment, a reply to a comment, or an edit of an existing comment.
 * onCreate reads the target item, any parent comment and any comment being edited from the
 * arguments. A non-null edited comment puts the fragment into edit mode. onViewCreated shows
 * either the item's header card or the parent comment, fills the input, and adds a watcher that
 * shows how many characters are left and reports draft changes. Submitting first detects the
 * text's language, then posts or edits through ApiHelper and reports the resulting comment id to
 * the attached listener.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.facebook.R;
import com.facebook.appevents.AppEventsLogger;
import com.caltevik.android.api.content.Comment;
import com.caltevik.android.api.content.CommentNode;
import com.caltevik.android.api.content.CommentTrees;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.Language;
import com.caltevik.android.model.ConnectivityHelper;
import com.caltevik.android.ui.widgets.view.ImpactFactorView;

public class CommentComposeFragment extends ContentFragment implements LanguagePickerDialog.OnLanguagePickedListener {
   private EditText commentInput;
   private MessageToaster notifier;
   /**
    * Set only when the host context implements CommentListener. It is cleared on detach, so later
    * callbacks reach no listener.
    */
   private CommentComposeFragment.CommentListener listener;
   /**
    * Created in onViewCreated and shown from language detection until a post succeeds or fails, or
    * the language picker returns no language.
    */
   private ProgressDialog progressDialog;
   private String imageId;
   private int imageType;
   private int contentType;
   private String imageUrl;
   private int imageWidth;
   private int imageHeight;
   private String caption;
   private String title;
   private Comment parentComment;
   private Comment editingComment;
   /**
    * True exactly when PARAM_EDITING_COMMENT was supplied. It chooses editComment over postComment
    * and sets the title of the post menu item.
    */
   private boolean isEditing;
   private PrefsHelper settings;
   /**
    * One reused toast, so fast typing updates a single message instead of queuing one toast per
    * keystroke.
    */
   private Toast counterToast;
   /**
    * Read from resources in onViewCreated and used only to work out how many characters remain.
    */
   private int maxLength;
   private AppEventsLogger analytics;
   private String metricsContext;
   private MetricsReporter eventTracker;
   private ConnectivityHelper connectivity;

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      if(context instanceof CommentComposeFragment.CommentListener) {
         this.listener = (CommentComposeFragment.CommentListener)context;
      }

   }

   @Override
   public void onDetach() {
      super.onDetach();
      this.listener = null;
      // Dismissing here keeps the progress dialog from staying on screen after the fragment
      // detaches in the middle of a submit.
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.connectivity = new ConnectivityHelper(this.getActivity());
      this.notifier = new MessageToaster(this.getActivity());
      this.eventTracker = new MetricsReporter(this.getActivity());
      // The SDK has to be initialised before AppEventsLogger.newLogger on the next line creates
      // the logger.
      if(!FacebookSdk.isInitialized()) {
         FacebookSdk.sdkInitialize(this.getContext().getApplicationContext());
      }

      this.analytics = AppEventsLogger.newLogger(this.getActivity());
      // getArguments must return a bundle here, because every parameter field below is read from
      // it.
      Bundle args = this.getArguments();
      this.imageId = args.getString("PARAM_IMAGE_ID");
      this.imageType = args.getInt("PARAM_IMAGE_TYPE");
      this.contentType = args.getInt("PARAM_CONTENT_TYPE");
      this.imageUrl = args.getString("PARAM_IMAGE_URL");
      this.imageWidth = args.getInt("PARAM_IMAGE_WIDTH");
      this.imageHeight = args.getInt("PARAM_IMAGE_HEIGHT");
      this.caption = args.getString("PARAM_CAPTION");
      this.title = args.getString("PARAM_TITLE");
      this.metricsContext = args.getString("PARAM_METRICS_CONTEXT");
      this.settings = new PrefsHelper(this.requireContext());
      this.parentComment = (Comment)args.getParcelable("PARAM_PARENT_COMMENT");
      this.editingComment = (Comment)args.getParcelable("PARAM_EDITING_COMMENT");
      this.isEditing = this.editingComment != null;
      // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called, and the post
      // button would not appear.
      this.setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_comment_compose, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.progressDialog = new ProgressDialog(this.getActivity());
      this.progressDialog.setTitle(R.string.comment_translating_title);
      this.progressDialog.setMessage(this.getString(R.string.comment_translating_message));
      // Because it cannot be cancelled, only code dismisses it: notifyCommentPosted, a failure
      // callback, a null language pick, or onDetach.
      this.progressDialog.setCancelable(false);
      View commentImageCardHeaderView = view.findViewById(R.id.stub_image_card_header);
      View commentPreloader = view.findViewById(R.id.stub_comment_preloader);
      View divider = view.findViewById(R.id.reply_divider);
      // A top-level comment shows the item's header card. A reply shows the parent comment, with
      // the divider, in place of the header.
      if(this.parentComment == null) {
         commentImageCardHeaderView.setVisibility(View.VISIBLE);
         commentPreloader.setVisibility(View.GONE);
         divider.setVisibility(View.GONE);
         ImageView imageView = commentImageCardHeaderView.findViewById(R.id.thumbnail);
         TextView captionView = commentImageCardHeaderView.findViewById(R.id.caption);
         TextView titleView = commentImageCardHeaderView.findViewById(R.id.title);
         // Text-only items show the title in place of the thumbnail.
         Boolean imageDoesntLoad = this.contentType == ContentItem.CONTENT_TYPE_TEXT;
         titleView.setVisibility(imageDoesntLoad.booleanValue()?View.VISIBLE:View.GONE);
         imageView.setVisibility(imageDoesntLoad.booleanValue()?View.GONE:View.VISIBLE);
         // The image is sized with ImageSize.pickSize from the source dimensions and the view's
         // layout-param size, then center-cropped into the view at that size.
         if(this.contentType != ContentItem.CONTENT_TYPE_TEXT && this.imageUrl != null && !this.imageUrl.isEmpty()) {
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            ImageSize imageSize = ImageSize.pickSize(this.imageWidth, this.imageHeight, width, height);
            ImageLoader2.buildRequest(this.getContext(), this.imageUrl, imageSize, width, height).centerCrop().into(imageView);
         } else {
            titleView.setText(this.title);
         }

         captionView.setText(this.caption);
      } else {
         commentImageCardHeaderView.setVisibility(View.GONE);
         commentPreloader.setVisibility(View.VISIBLE);
         divider.setVisibility(View.VISIBLE);
         ImageView authorImageView = commentPreloader.findViewById(R.id.avatar);
         TextView authorView = commentPreloader.findViewById(R.id.username);
         TextView textView = commentPreloader.findViewById(R.id.comment);
         ImpactFactorView impactView = commentPreloader.findViewById(R.id.impact_factor);
         // The avatar is loaded by the parent comment's username, not from its author object.
         ContentTextFormatter.loadThumbnail(this.getContext(), authorImageView, this.parentComment.username);
         authorView.setText(this.parentComment.username);
         textView.setText(this.parentComment.text);
         impactView.setImpactScore(this.parentComment.author.getImpactScore());
      }

      this.maxLength = this.getResources().getInteger(R.integer.max_comment_length);
      this.counterToast = Toast.makeText(this.getContext(), "", Toast.LENGTH_SHORT);
      this.commentInput = view.findViewById(R.id.comment_input);
      this.commentInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }

         @Override
         public void afterTextChanged(Editable s) {
            // Remaining characters. For example, with a limit of 500 and 460 typed, length is 40;
            // that is at most 50, so the toast shows "40". With 400 typed, 100 remain and no toast
            // appears.
            int length = CommentComposeFragment.this.maxLength - s.length();
            if(length <= 50) {
               CommentComposeFragment.this.counterToast.setText(Integer.toString(length));
               CommentComposeFragment.this.counterToast.show();
            }

            // Makes onPrepareOptionsMenu run again, so the post button turns on or off as
            // non-blank text appears or disappears.
            CommentComposeFragment.this.getActivity().invalidateOptionsMenu();
            if(CommentComposeFragment.this.listener != null) {
               CommentComposeFragment.this.listener.onDraftChanged(s);
            }
         }
      });
      // The watcher is already attached, so this prefill also triggers onDraftChanged and possibly
      // the counter toast. A missing PARAM_DRAFT_TEXT leaves the field empty.
      if(this.editingComment != null) {
         this.commentInput.setText(this.editingComment.text);
      } else {
         this.commentInput.setText(this.getArguments().getCharSequence("PARAM_DRAFT_TEXT"));
      }

      // Moves the cursor to the end of the prefilled text.
      int length1 = this.commentInput.getText().length();
      this.commentInput.setSelection(length1, length1);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.comment_compose, menu);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      MenuItem submitButton = menu.findItem(R.id.action_post);
      submitButton.setTitle(this.isEditing?R.string.action_comment_save:R.string.action_comment_submit);
      // The check uses the trimmed length, so input made only of spaces keeps the button disabled.
      submitButton.setEnabled(TextUtils.getTrimmedLength(this.commentInput.getText()) > 0);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      if(id == R.id.action_post) {
         this.submitComment();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   private String getInputText() {
      // Uses the same trimming as the menu check, so posted text never has leading or trailing
      // whitespace.
      return this.commentInput.getText().toString().trim();
   }

   /**
    * When offline, only an error message is shown. When online, a supported detected language
    * posts at once. An unsupported language opens LanguagePickerDialog, whose result comes back in
    * onLanguagePicked. A detection failure posts with en-US.
    */
   public void submitComment() {
      if(this.connectivity.isConnected()) {
         this.setProgressVisible(true);
         final String text = this.getInputText();
         // Tracked before any request is made, so the event is logged even if posting later fails.
         this.trackSubmit();
         ApiHelper.Companion.getInstance().detectLanguage(text, new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
               this.onLanguageLoaded((Language)result);
            }

            public void onLanguageLoaded(Language language) {
               // If the fragment is no longer added when detection returns, nothing is posted and
               // no dialog is opened.
               if(CommentComposeFragment.this.isAdded()) {
                  if(!language.commentsSupported) {
                     LanguagePickerDialog dialog = LanguagePickerDialog.newInstance(language);
                     // The target fragment lets the dialog send the chosen language back through
                     // onLanguagePicked.
                     dialog.setTargetFragment(CommentComposeFragment.this, 0);
                     dialog.show(CommentComposeFragment.this.getFragmentManager(), "dialog");
                  } else {
                     CommentComposeFragment.this.postComment(text, language.languageCode);
                  }
               }

            }

            @Override
            public void onFailure(Exception failure) {
               if(CommentComposeFragment.this.isAdded()) {
                  // A detection failure does not stop the post; the comment is sent tagged as
                  // en-US.
                  CommentComposeFragment.this.postComment(text, "en-US");
               }
            }
         });
      } else {
         this.notifier.showMessage(R.string.error_comment);
      }

   }

   private void setProgressVisible(boolean progressVisible) {
      // The dialog is only shown or dismissed while the fragment is attached.
      if(this.isAdded()) {
         if(progressVisible) {
            this.progressDialog.show();
         } else {
            this.progressDialog.dismiss();
         }
      }

   }

   private void trackSubmit() {
      this.eventTracker.logEvent(this.imageId, "Submit Comment", this.metricsContext);
   }

   @Override
   public void onLanguagePicked(Language language) {
      // A null language posts nothing and only hides the progress dialog.
      if(language != null) {
         // Reads the trimmed input again at the moment of picking, rather than reusing the text
         // that was sent for detection.
         this.postComment(this.getInputText(), language.languageCode);
      } else {
         this.setProgressVisible(false);
      }

   }

   private void postComment(final String text, final String languageCode) {
      final FragmentActivity activity = this.getActivity();
      // Captured as final values so the success callback can find the new comment in the returned
      // item by parent, text and author.
      final String parentId = this.parentComment != null?this.parentComment._id:null;
      final String username = ProfileManager.getInstance().getUsername();
      if(!this.isEditing) {
         ApiHelper.Companion.getInstance().postComment(text, this.imageId, this.contentType, this.imageType, parentId, languageCode, new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
               this.onItemPosted((ContentItem)result);
            }

            public void onItemPosted(ContentItem item) {
               AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Engagement", "Comment");
               // Broadcasts the item's updated comment count and has-commented flag under the
               // item's id.
               ContentBroadcasts.broadcastCommentsChanged(activity, item.getID(), item.getCommentCount(), item.getHasCommented());
               CommentComposeFragment.this.analytics.logEvent("left-a-comment");
               CommentTrees commentTrees = item.getCommentTrees();
               // First searches the default tree for the user's saved sort, then the paged tree.
               // If neither has a node matching parent, text and username, the listener is given a
               // null id.
               CommentNode posted = CommentNode.find(commentTrees.getDefault(item, CommentComposeFragment.this.settings.getCommentSort(), null), parentId, text, username);
               if(posted == null) {
                  posted = CommentNode.find(item.getCommentTrees().getPaged(item, CommentComposeFragment.this.settings.getCommentSort(), null), parentId, text, username);
               }

               String postedId = posted != null?posted._id:null;
               CommentComposeFragment.this.notifyCommentPosted(postedId);
            }

            @Override
            public void onFailure(Exception failure) {
               // The input is not cleared, so the typed text is still there after the error. The
               // message is only shown while the fragment is still attached.
               CommentComposeFragment.this.setProgressVisible(false);
               if(CommentComposeFragment.this.isAdded()) {
                  CommentComposeFragment.this.notifier.showMessage(0, R.string.error_comment);
               }

               Log.e("AddComment", "Could not save comment", failure);
            }
         });
         // Sent right after the post request starts, not on success, so it fires even when posting
         // later fails. setPackage limits delivery to this app's package.
         activity.sendBroadcast(new Intent("ACTION_COMMENT").setPackage(activity.getPackageName()));
      } else {
         ApiHelper.Companion.getInstance().editComment(text, this.editingComment._id, this.imageId, this.contentType, this.imageType, languageCode, new ApiRequest.ApiCallback() {
            @Override
            public void onSuccess(Object result) {
               this.onItemEdited((ContentItem)result);
            }

            public void onItemEdited(ContentItem item) {
               AnalyticsTracker.Companion.getOrCreateInstance().trackCategoryAction("Engagement", "CommentEdit");
               // After an edit, the listener gets the parent comment's id, not the edited
               // comment's id. For a top-level comment this is null.
               CommentComposeFragment.this.notifyCommentPosted(parentId);
            }

            @Override
            public void onFailure(Exception failure) {
               CommentComposeFragment.this.setProgressVisible(false);
               if(CommentComposeFragment.this.isAdded()) {
                  CommentComposeFragment.this.notifier.showMessage(0, R.string.error_comment);
               }

               Log.e("AddComment", "Could not edit comment", failure);
            }
         });
      }

   }

   /**
    * The id may be null. The dialog is dismissed only while attached, and the listener is called
    * only if one is still set.
    */
   private void notifyCommentPosted(String commentId) {
      if(this.isAdded()) {
         this.progressDialog.dismiss();
      }

      if(this.listener != null) {
         this.listener.onCommentSaved(commentId);
      }

   }

   public void showSupportEmail(Language language) {
      String subject = this.getString(R.string.comment_language_email_subject);
      String message = this.getString(R.string.comment_language_email_message, new Object[]{language.displayName});
      // Opens an email chooser with a localized subject and a message that names the language's
      // display name.
      EmailIntentBuilder.Builder.from(this.getActivity()).setType("message/rfc822").addEmailTo("support@app.example").setSubject(subject).setText((CharSequence)message).setChooserTitle(R.string.comment_language_email_body).startChooser();
   }

   /**
    * Implemented by the host activity. onDraftChanged fires on every text change, including the
    * initial prefill. onCommentSaved fires after a post or edit succeeds.
    */
   public interface CommentListener {
      void onDraftChanged(CharSequence draft);

      void onCommentSaved(String commentId);
   }
}
