/*
 * Turns an incoming link intent into an activity launch. route ignores data whose scheme differs
 * from the configured one. It records an analytics event when the c and e parameters are both
 * present. It then rewrites the image, imageQuery, verify, profile and collections short forms
 * into the page and parameter form that SchemaAction reads, and checks SchemaAction's pages to
 * pick a target. Signed-out users can reach only the reset-password screen; any case that builds
 * no intent opens MainActivity, and the launch always adds FLAG_ACTIVITY_NEW_TASK. The static
 * builders make view intents aimed at UriResponderActivity, carrying URIs in those short forms
 * with optional c, e and l metrics parameters.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caltevik.android.api.content.RecentActivity;
import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.ui.components.uriresponder.UriResponderActivity;
import com.caltevik.android.ui.screens.cme.slides.CmeSlidesActivity;
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity;
import com.caltevik.android.ui.screens.leaderboard.LeaderboardActivity;
import com.caltevik.android.ui.screens.login.ResetPasswordActivity;
import com.caltevik.android.ui.screens.main.MainActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DeepLinkRouter {

    public void route(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null || !TextUtils.equals(data.getScheme(), ApiHelper.companion.getInstance().getConfig().getScheme())) {
            return;
        }

        String host = data.getHost();
        boolean hierarchical = data.isHierarchical();
        // isHierarchical is checked first because android.net.Uri throws on query lookups for
        // opaque URIs; the l label may be null, and only c and e are required.
        if (hierarchical && data.getQueryParameter("c") != null && data.getQueryParameter("e") != null) {
            AnalyticsTracker.Companion.getOrCreateInstance().trackEventWithLabel(data.getQueryParameter("c"), data.getQueryParameter("e"), data.getQueryParameter("l"));
        }
        // Rewrite short link hosts into the schema action form
        if (TextUtils.equals(host, "image") || TextUtils.equals(host, "imageQuery")) {
            // Example: <scheme>://image/42?comment=7 becomes
            // <scheme>://detail?imageId=42&commentIds=7&comment=7, since copyQueryParams then
            // appends every non-empty original parameter as well.
            Uri.Builder builder = new Uri.Builder().scheme(data.getScheme()).authority("detail");
            if (TextUtils.equals(host, "image")) {
                if (!data.getPathSegments().isEmpty()) {
                    builder.appendQueryParameter("imageId", data.getPathSegments().get(0));
                }
            } else {
                // The imageQuery form reads the id from the imageID parameter, not from the path.
                builder.appendQueryParameter("imageId", data.getQueryParameter("imageID"));
            }
            if (data.getQueryParameterNames().contains("comment")) {
                builder.appendQueryParameter("commentIds", data.getQueryParameter("comment"));
            }
            copyQueryParams(data, builder);
            data = builder.build();
        } else if (TextUtils.equals(host, "verify")) {
            // Verify gets an empty authority and carries its action type as the action parameter,
            // keeping the original parameters.
            Uri.Builder builder = new Uri.Builder().scheme(data.getScheme());
            builder.authority("");
            builder.appendQueryParameter("action", SchemaAction.SchemaActionType.Verify.textValue());
            copyQueryParams(data, builder);
            data = builder.build();
        } else if (TextUtils.equals(host, "profile")) {
            Uri.Builder builder = new Uri.Builder().scheme(data.getScheme()).authority("tab-profile");
            List<String> paths = data.getPathSegments();
            // Only a path of exactly one segment becomes userName; the profile and collections
            // forms keep none of the original query parameters.
            if (paths.size() == 1) {
                builder.appendQueryParameter("userName", paths.get(0));
            }
            data = builder.build();
        } else if (TextUtils.equals(host, "collections") && data.getPathSegments().size() > 0) {
            Uri.Builder builder = new Uri.Builder().scheme(data.getScheme()).authority("collections");
            builder.appendQueryParameter("collectionId", data.getPathSegments().get(0));
            data = builder.build();
        }

        Intent actionIntent = null;
        // Built from the rewritten URI when a short form matched, otherwise from the original
        // data.
        SchemaAction schemaAction = new SchemaAction(data);

        boolean signedIn = AuthManager.Companion.getInstance().isSignedIn();

        if (!signedIn) {
            if (TextUtils.equals(schemaAction.getNextPage(), "resetpassword")) {
                schemaAction.consumePage();
                actionIntent = new Intent(context, ResetPasswordActivity.class);
                actionIntent.putExtra("PARAM_SCHEMA_ACTION_ID", schemaAction);
                actionIntent.putExtra("PARAM_MODE", ChangePasswordFragment.MODE_RESET_PASSWORD);
            } else if (TextUtils.equals(schemaAction.getNextPage(), "account") && schemaAction.emailToken != null) {
                // For a signed-out account link with a token, an error toast is shown and the
                // token is stored as ProfileManager's userName; no intent is built, so
                // MainActivity opens.
                MessageHelper.INSTANCE.showTopToast(context, context.getString(R.string.deeplink_error), Toast.LENGTH_LONG);
                ProfileManager.getInstance().userName = schemaAction.emailToken;
            }
        } else {
            if (!TextUtils.isEmpty(schemaAction.message)) {
                MessageHelper.INSTANCE.showTopToast(context, schemaAction.message, Toast.LENGTH_SHORT);
            }

            if (!TextUtils.isEmpty(schemaAction.inviteTracker)) {
                // Sent with a no-op callback; its result does not affect routing.
                ApiHelper.companion.getInstance().getClient().send(schemaAction.inviteTracker, Void.class, ApiCallback.NoOpCallback.INSTANCE);
            }

            // These action types force a base page of tab-profile or tab-home before the page
            // checks below; other types keep the base page they came with.
            if (schemaAction.actionType == SchemaAction.SchemaActionType.Verify) {
                schemaAction.basePage = "tab-profile";
            } else if (schemaAction.actionType == SchemaAction.SchemaActionType.AddExpertise) {
                schemaAction.basePage = "tab-profile";
            } else if (schemaAction.actionType == SchemaAction.SchemaActionType.Upload || schemaAction.actionType == SchemaAction.SchemaActionType.ShareText) {
                schemaAction.basePage = "tab-home";
            } else if (schemaAction.actionType == SchemaAction.SchemaActionType.Search) {
                schemaAction.basePage = "tab-home";
            } else if (schemaAction.actionType == SchemaAction.SchemaActionType.ChangeLowerSpecialty) {
                schemaAction.basePage = "tab-home";
            }

            // Each matched branch calls consumePage before it builds the intent, so any
            // SchemaAction attached has already had that page consumed.
            if (TextUtils.equals(schemaAction.getNextPage(), "tab-home")) {
                schemaAction.consumePage();
                actionIntent = new Intent(context, MainActivity.class);
                actionIntent.setAction("ACTION_HOME");
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.putExtra("PARAM_SCHEMA_ACTION_ID", schemaAction);
            } else if (TextUtils.equals(schemaAction.getNextPage(), "tab-categories")) {
                schemaAction.consumePage();
                actionIntent = new Intent(context, MainActivity.class);
                actionIntent.setAction("ACTION_BROWSE");
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.putExtra("PARAM_SCHEMA_ACTION_ID", schemaAction);
            } else if (TextUtils.equals(schemaAction.getNextPage(), "tab-profile")) {
                schemaAction.consumePage();
                // Without a user name, the profile tab in MainActivity opens; with one,
                // ProfileActivity opens for that name.
                if (TextUtils.isEmpty(schemaAction.userName)) {
                    actionIntent = new Intent(context, MainActivity.class);
                    actionIntent.setAction("ACTION_PROFILE");
                    actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    actionIntent.putExtra("PARAM_SCHEMA_ACTION_ID", schemaAction);
                } else {
                    actionIntent = new Intent(context, ProfileActivity.class);
                    actionIntent.putExtra("PARAM_USERNAME", schemaAction.userName);
                }
            } else if (TextUtils.equals(schemaAction.getNextPage(), "detail")) {
                schemaAction.consumePage();
                String imageId = schemaAction.imageId;
                // A detail link with no imageId builds no intent and falls through to
                // MainActivity.
                if (imageId != null) {
                    String imageContext = intent.getStringExtra("PARAM_METRICS_CONTEXT");
                    if (imageContext == null) {
                        // Without a caller-supplied context, the raw query of the possibly
                        // rewritten URI is used, e.g.
                        // "External:imageId=42&commentIds=7&comment=7".
                        imageContext = "External:" + data.getQuery();
                    }
                    String imageViewType = intent.getStringExtra("PARAM_METRICS_TYPE");
                    if (imageViewType == null) {
                        imageViewType = "ImageViewTypeLink";
                    }
                    // -1 when the incoming intent carries no feed depth.
                    int feedDepth = intent.getIntExtra("PARAM_METRICS_FEED_DEPTH", -1);
                    DetailIntentBuilder builder = new DetailIntentBuilder(context, imageContext);
                    actionIntent = builder.buildIntentForId(imageId, 0);
                    actionIntent.putExtra("PARAM_SCHEMA_ACTION_ID", schemaAction);
                    if (!TextUtils.isEmpty(schemaAction.commentIds)) {
                        // commentIds is comma-separated; the first id and the whole list go to
                        // addCommentExtras, e.g. "7,9" gives 7 and [7, 9].
                        String[] commentIds = schemaAction.commentIds.split(",");
                        builder.addCommentExtras(actionIntent, true, commentIds[0], Arrays.asList(commentIds), -1);
                    }
                    builder.addMetricsExtras(actionIntent, imageViewType, feedDepth, null);
                }
            } else if (TextUtils.equals(schemaAction.getNextPage(), "content")) {
                schemaAction.consumePage();
                if (schemaAction.type == null) {
                    Log.e("UriResponder", "content link doesn't have type");
                }
                // A missing type is logged but still handled as cme; any other type builds
                // nothing.
                if (schemaAction.type == null || schemaAction.type.equals("cme")) {
                    // Once "content" is consumed, the next page is read as the content id.
                    String contentID = schemaAction.getNextPage();
                    actionIntent = new Intent(context, CmeSlidesActivity.class);
                    actionIntent.putExtra("contentID", contentID);
                }
            } else if (TextUtils.equals(schemaAction.getNextPage(), "account")) {
                schemaAction.consumePage();
                String emailToken = schemaAction.emailToken;
                if (emailToken != null) {
                    // Confirming an email opens no screen of its own, so MainActivity follows.
                    ApiHelper.companion.getInstance().confirmEmail(emailToken);
                }
            } else if (TextUtils.equals(schemaAction.getNextPage(), "collections")) {
                schemaAction.consumePage();
                actionIntent = new Intent(context, CollectionLandingActivity.class);
                actionIntent.putExtra("PARAM_COLLECTION_ID", schemaAction.collectionID);
                actionIntent.putExtra("PARAM_CONTEXT", "External");
            } else if (TextUtils.equals(schemaAction.getNextPage(), "leaderboard")) {
                schemaAction.consumePage();
                actionIntent = new Intent(context, LeaderboardActivity.class);
                // The specialty extra is added only when the link names one.
                if (schemaAction.specialtyID != null) {
                    actionIntent.putExtra("leaderboardSpecialty", schemaAction.specialtyID);
                }
            } else if (TextUtils.equals(schemaAction.getNextPage(), "cme")) {
                schemaAction.consumePage();
                actionIntent = new Intent(context, MainActivity.class);
                actionIntent.setAction("ACTION_CME");
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.putExtra("PARAM_SCHEMA_ACTION_ID", schemaAction);
            }
        }
        // Fallback for every unmatched page and for every branch that built nothing.
        if (actionIntent == null) {
            actionIntent = new Intent(context, MainActivity.class);
        }

        actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(actionIntent);
    }

    private void copyQueryParams(Uri data, Uri.Builder builder) {
        // Only non-empty values are copied, so a parameter given as ?x= is dropped.
        for (String key : data.getQueryParameterNames()) {
            String value = data.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value);
            }
        }
    }

    public static Intent buildNotificationIntent(Context context, int notificationType, String imageId, int stackSize, String lastCommentId, List<String> allCommentIds, String userId, Map<String, String> metricsParams) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ApiHelper.companion.getInstance().getConfig().getScheme());

        // An image notification with an id gets image/<id>, with the full comment list preferred
        // over the last comment id.
        if (RecentActivity.isImageNotification(notificationType) && !TextUtils.isEmpty(imageId)) {
            builder.authority("image");
            builder.appendPath(imageId);
            if (!CollectionUtils.isNullOrEmpty(allCommentIds)) {
                builder.appendQueryParameter("comment", Joiner.join(allCommentIds));
            } else if (!TextUtils.isEmpty(lastCommentId)) {
                builder.appendQueryParameter("comment", lastCommentId);
            }
        } else if (RecentActivity.isUserNotification(notificationType) && !TextUtils.isEmpty(userId)) {
            builder.authority("profile");
            builder.appendPath(userId);
        }
        appendMetricsParams(metricsParams, builder);

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        viewIntent.setData(builder.build());
        // setClass sends the view intent straight to UriResponderActivity instead of resolving a
        // target from the URI.
        viewIntent.setClass(context, UriResponderActivity.class);
        return viewIntent;
    }

    public static Intent buildViewIntent(Context context, String url, Map<String, String> metricsParams) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Parameters already in the url are kept, and the metrics parameters are appended after
        // them.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        appendMetricsParams(metricsParams, builder);
        viewIntent.setData(builder.build());
        viewIntent.setClass(context, UriResponderActivity.class);
        return viewIntent;
    }

    private static void appendMetricsParams(Map<String, String> metricsParams, Uri.Builder builder) {
        // All three keys are appended whenever the map is non-null, even if a key is missing from
        // it.
        if (metricsParams != null) {
            builder.appendQueryParameter("c", metricsParams.get("c"));
            builder.appendQueryParameter("e", metricsParams.get("e"));
            builder.appendQueryParameter("l", metricsParams.get("l"));
        }
    }
}
