/*
 * Builds the profile settings list from the current user and the account configuration. Rows are
 * added conditionally, and each one opens a screen, toggles a server-backed setting, or confirms
 * logout or account deletion. The language list is restored from saved state, fetched in onResume
 * when still missing, and replaced by broadcasts to a receiver that lives from onCreate to
 * onDestroy. updateLanguageText renders that list into the language row. After the rows exist,
 * handleSchemaAction may open the language or notification screen that a pending schema action
 * asks for.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caltevik.android.api.content.AccountConfiguration;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.Language;
import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.api.content.User;
import com.caltevik.android.model.ConnectivityHelper;
import com.caltevik.android.model.broadcast.ChangeBroadcastReceiver;
import com.caltevik.android.ui.screens.login.ResetPasswordActivity;
import com.caltevik.android.ui.screens.prefs.LanguageActivity;
import com.caltevik.android.ui.screens.prefs.NotificationSettingActivity;
import com.caltevik.android.ui.screens.profile.prefs.EmailPreferenceActivity;
import com.caltevik.android.ui.screens.termsofservice.TermsOfServiceActivity;
import com.caltevik.android.ui.screens.webview.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class ProfileSettingsFragment extends SettingsListFragment {

  private ChangeBroadcastReceiver changeReceiver;
  private MessageToaster toaster;
  /**
   * Null until onViewCreated adds the row; updateLanguageText returns early before then, so
   * languages arriving earlier are only stored.
   */
  private ActionSheetItem languageRow;
  /**
   * Null means not yet known. It drives both the fetch in onResume and whether the language row is
   * enabled.
   */
  private ArrayList<Language> languages;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    toaster = new MessageToaster(getActivity());
    changeReceiver = new ChangeBroadcastReceiver();
    changeReceiver.setListener(new EmptyContentListener() {
      @Override
      public void onLanguagesChanged(ArrayList<Language> languages) {
        ProfileSettingsFragment.this.languages = languages;
        updateLanguageText();
      }
    });
    // Registered on the activity and paired with unregisterReceiver in onDestroy; the two must
    // stay together or the receiver outlives the fragment.
    getActivity()
        .registerReceiver(changeReceiver, ChangeBroadcastReceiver.settingsFilter);

    if (savedInstanceState != null) {
      // A restored list lets onResume skip the network fetch.
      languages = savedInstanceState.getParcelableArrayList("PARAM_LANGUAGES");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getActivity().unregisterReceiver(changeReceiver);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ProfileManager manager = ProfileManager.getInstance();
    CurrentUser user = manager.getUser();
    AccountConfiguration configuration = manager.getAccountConfiguration();
    // nullObject is compared by identity. Without a configuration or a real user no rows are
    // built, but a pending schema action is still handled.
    if (configuration == null || user == CurrentUser.nullObject) {
      handleSchemaAction();
      return;
    }

    addItem(R.string.settings_item_1, new EmptyItemListener() {
      @Override
      public void onItemClick(ItemHolder holder, ListItem item) {
        openEmailPreferences();
      }
    });

    // Only verified users whose specialty can be paged see this toggle. The stored user flag
    // changes only after the server accepts the change, so a failed request leaves it, and the
    // switch, as it was.
    if (user.getSpecialty().getCanBePaged() && user.getVerified()) {
      // The switch starts from the stored flag and sends each change to the server.
      addCheckable(R.string.settings_allow_pages, user.getAllowPages(), new EmptyCheckListener() {
        public void onSwitchChanged(ItemHolder holder, ListItem item, final boolean allowed) {
          ApiHelper api = ApiHelper.Companion.getInstance();
          api.updateAllowPages(allowed, new Api.ApiCallback<User>() {
            @Override
            public void onSuccess(User response) {
              ProfileManager.getInstance().getUser().setAllowPages(allowed);
            }
            @Override
            public void onFailure(Exception t) {
              ((SelectableItem) item).setDismissable(!allowed);
              getListAdapter().notifyDataSetChanged();
            }
          });
        }
      });
    }

    if (!ProfileManager.getInstance().getUser().getRestrictedUX()) {
      addItem(R.string.settings_item_3, new EmptyItemListener() {
        @Override
        public void onItemClick(ItemHolder holder, ListItem item) {
          openNotificationSettings();
        }
      });
    }

    // The tap passes the current list, which may be null; updateLanguageText keeps the row
    // disabled until a list exists.
    languageRow = addItem(R.string.settings_language, new EmptyItemListener() {
      @Override
      public void onItemClick(ItemHolder holder, ListItem item) {
        Intent intent = new Intent(getActivity(), LanguageActivity.class);
        intent.putExtra("PARAM_LANGUAGES", languages);
        startActivity(intent);
      }
    });
    // The subtitle stays blank until updateLanguageText has languages to show.
    languageRow.setSubtitle(" ");
    updateLanguageText();

    // Shown only to users with at least one upload when the configuration allows uploads.
    boolean showAttributionSetting =
        user.getProfileUploadsCount() > 0 && configuration.getUpload();
    if (showAttributionSetting) {
      // Labels the switch with the stored attribution name, falling back to the full name when
      // none is set.
      String firstName = user.getAttributeImagesName();
      if (TextUtils.isEmpty(firstName)) {
        firstName = user.getFullName();
      }
      addCheckable(firstName, user.getAttributeImages(),
          new EmptySwitchListener() {
            @Override
            public void onSelectionChanged(ItemHolder holder, ToggleItem item, boolean isChecked) {
              // Toggling saves the current label together with the new state.
              saveAttributeImages(isChecked, item.getLabel(), false);
            }

            @Override
            public void onLabelChanged(ItemHolder holder, ToggleItem item, String text) {
              // Editing the label saves it with the current state and hides the keyboard, because
              // lostFocus is true.
              saveAttributeImages(item.isSelected(), text, true);
            }

            @Override
            public void onLabelClick(ItemHolder holder, ToggleItem item) {
              // Tapping the label only shows an explanation; it changes nothing.
              new AlertDialog.Builder(getActivity())
                  .setTitle(R.string.settings_dialog_title)
                  .setMessage(R.string.settings_dialog_message)
                  .setPositiveButton(R.string.ok, null)
                  .show();
            }
          });
    }

    addDivider();

    addItem(R.string.community_guidelines, new EmptyItemListener() {
      @Override
      public void onItemClick(ItemHolder holder, ListItem item) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("PARAM_TITLE", getString(R.string.community_guidelines));
        intent.putExtra("PARAM_URL", new UrlBuilder().buildUrl());
        startActivity(intent);
      }
    }).setExpanded(true);

    addItem(R.string.settings_item_4,
        new EmptyItemListener() {
          @Override
          public void onItemClick(ItemHolder holder, ListItem item) {
            Intent intent = new Intent(getActivity(), TermsOfServiceActivity.class);
            startActivity(intent);
          }
        })
        .setExpanded(true);

    ActionSheetItem resetPassword = addItem(R.string.settings_reset_password,
        new EmptyItemListener() {
          @Override
          public void onItemClick(ItemHolder holder, ListItem item) {
            Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
            intent.putExtra("PARAM_MODE", 1);
            startActivity(intent);
          }
        });
    resetPassword.setExpanded(true);
    resetPassword.setExtra("ProfileSettings_ResetPassword");


    addItem(R.string.contact_support, new EmptyItemListener() {
      @Override
      public void onItemClick(ItemHolder holder, ListItem item) {
        String subject = getString(R.string.support_email_subject);
        Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:support@company.example"));
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        // If no app can take the mail, the failure is only logged and the user sees nothing.
        try {
          startActivity(Intent.createChooser(email, "Send mail using..."));
        } catch (ActivityNotFoundException ex) {
          Log.e("Support email", "Fail to find email client");
        }
      }
    }).setExpanded(true);

    // A full ItemListener because this row needs both actions: a tap confirms logout and a long
    // press offers account deletion.
    ActionSheetItem logoutAction = addItem(R.string.logout, new ItemListener() {
      @Override
      public void onItemClick(ItemHolder holder, ListItem item) {
        new AlertDialog.Builder(getActivity())
            .setMessage(R.string.confirm_logout)
            .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                signOut();
              }
            })
            .setNegativeButton(R.string.cancel, null)
            .show();
      }

      @Override
      public boolean onItemLongClick(ItemHolder holder, ListItem item) {
        // The deletion dialog is offered only while a connection is available. Offline, a long
        // press shows nothing.
        ConnectivityHelper chelp = new ConnectivityHelper(getActivity());
        if (chelp.isConnected()) {
          new AlertDialog.Builder(getActivity())
              .setTitle(R.string.delete_account_title)
              .setMessage(R.string.delete_account_message)
              .setPositiveButton(R.string.delete_account_confirm,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                      final ApiHelper api = ApiHelper.Companion.getInstance();
                      api.deleteProfile(new Api.ApiCallback<Void>() {
                        @Override
                        public void onSuccess(Void response) {
                          // The activity may be gone by the time the response arrives. The toast
                          // is then skipped, but signOut still runs.
                          final FragmentActivity activity = getActivity();
                          if (activity != null) {
                            MessageHelper.INSTANCE.showToast(activity, R.string.delete_account_toast, Toast.LENGTH_LONG);
                          }
                          signOut();
                        }

                        @Override
                        public void onFailure(Exception t) {
                          toaster.showMessage(0, R.string.error_settings);
                        }
                      });
                    }
                  })
              .setNegativeButton(R.string.cancel, null)
              .show();
        }
        // Returning true consumes the long press whether or not the dialog was shown.
        return true;
      }
    });
    logoutAction.setExpanded(true);
    logoutAction.setExtra("ProfileSettings_Logout");

    // Appends the app's version name as footer text; if the package lookup fails, no footer is
    // added.
    try {
      PackageInfo pinfo = getActivity().getPackageManager()
          .getPackageInfo(getActivity().getPackageName(), 0);
      addText(pinfo.versionName);
    } catch (PackageManager.NameNotFoundException ignore) {
    }

    // Runs after all rows are added, so screens opened from a schema action sit above a fully
    // built list.
    handleSchemaAction();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A failed fetch leaves the list null, so every resume retries until one succeeds.
    if (languages == null) {
      loadLanguages();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // A null list is saved as null, and the restored fragment then fetches again in onResume.
    outState.putParcelableArrayList("PARAM_LANGUAGES", languages);
  }

  /**
   * Joins the native names of the selected languages with ", " and drops the trailing separator.
   * For example, selected English and Deutsch give "English, Deutsch, ", which becomes "English,
   * Deutsch". With nothing selected the subtitle is empty. The row is enabled only once a list
   * exists.
   */
  private void updateLanguageText() {
    if (languageRow == null) {
      return;
    }
    if (languages != null) {
      StringBuilder names = new StringBuilder();
      for (Language language : languages) {
        if (language.selected) {
          names.append(language.nativeName).append(", ");
        }
      }
      if (names.length() > 0) {
        names.delete(names.length() - 2, names.length());
      }
      languageRow.setSubtitle(names.toString());
    }
    languageRow.setEnabled(languages != null);
    getListAdapter().notifyDataSetChanged();
  }

  private void loadLanguages() {
    ApiHelper api = ApiHelper.Companion.getInstance();
    api.getLanguages(new Api.ApiCallback<List<Language>>() {
      @Override
      public void onSuccess(List<Language> response) {
        languages = CollectionBundles.toArrayList(response);
        updateLanguageText();
        if (languageRow != null) {
          languageRow.setEnabled(true);
          getListAdapter().notifyDataSetChanged();
        }
      }

      @Override
      public void onFailure(Exception t) {
        // ignore
      }
    });
  }

  /**
   * Sends the attribution setting and name to the server and updates the stored user only after
   * success. A failure changes nothing locally.
   */
  private void saveAttributeImages(final boolean attr, final String name, boolean lostFocus) {
    // The keyboard is hidden only for label edits, and only while the fragment is added, because
    // getActivity and getView need it attached.
    if (lostFocus && isAdded()) {
      InputMethodManager imm = (InputMethodManager)
          getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    // Turning attribution on with an empty name sends nothing. For example, true with "" returns
    // here, but false with "" is still sent.
    if (attr && TextUtils.isEmpty(name)) {
      return;
    }

    ApiHelper api = ApiHelper.Companion.getInstance();
    api.updateAttributeImages(attr, name, new Api.ApiCallback<User>() {
      @Override
      public void onSuccess(User response) {
        CurrentUser user = ProfileManager.getInstance().getUser();
        user.setAttributeImages(attr);
        user.setAttributeImagesName(name);
      }

      @Override
      public void onFailure(Exception t) {
      }
    });
  }

  /**
   * Opens the screen named by the pending schema action. The page is consumed before acting, so
   * handling the action again does not reopen it.
   */
  @Override
  public void handleSchemaAction() {
    SchemaAction schemaAction = getSchemaAction();
    if (schemaAction != null) {
      String nextRow = schemaAction.getNextPage();
      if (nextRow != null) {
        schemaAction.consumePage();
        if (TextUtils.equals(nextRow, "language")) {
          Intent intent = new Intent(getActivity(), LanguageActivity.class);
          intent.putExtra("PARAM_LANGUAGES", languages);
          startActivity(intent);
        } else if (TextUtils.equals(nextRow, "notification")) {
          boolean isRestricted = ProfileManager.getInstance().getUser().getRestrictedUX();
          if (!isRestricted) {
            openNotificationSettings();
          }
        }
      }
    }
    super.handleSchemaAction();
  }

  private void openEmailPreferences() {
    startActivity(new Intent(getActivity(), EmailPreferenceActivity.class));
  }

  private void openNotificationSettings() {
    startActivity(new Intent(getActivity(), NotificationSettingActivity.class));
  }

  /**
   * Signing out clears the stored authorization through AuthManager.
   */
  protected void signOut() {
    AuthManager authManager = AuthManager.Companion.getInstance();
    authManager.setAuthorization(null);
  }

}
