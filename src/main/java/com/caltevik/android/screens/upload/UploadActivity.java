/*
 * Runs the upload wizard for new image, series and text cases and for editing drafts, hosting one
 * fragment at a time and taking their callbacks through the listener interfaces. Images from the
 * camera or a content picker are wrapped as ModifiedImage, kept in a map keyed by Uri, and handed
 * to form fragments. Caption, audience, categories, paging options and draft id build up in a
 * single UploadMetadata that each new fragment gets as bundle arguments. After the review screen,
 * category selection calls submitUpload, which sends either a draft submission or a new upload
 * through InviteRepository and returns to the main screen on success. Wizard state and camera file
 * paths are saved in the instance state bundle, and camera files are deleted once the activity
 * finishes.
 */
package com.caltevik.android.screens.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.caltevik.android.R;
import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CategoryVote;
import com.caltevik.android.api.content.CategoryVoteCollection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageSeries;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;
import com.caltevik.android.api.content.SingleImage;
import com.caltevik.android.api.content.TextItem;
import com.caltevik.android.api.content.UploadOptions;
import com.caltevik.android.screens.MainActivity;
import com.caltevik.android.screens.WebActivity;
import com.caltevik.android.screens.consent.ConsentWizardActivity;
import com.caltevik.android.screens.shared.WizardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.ApiCallback;
import unnamed.ActionSheetBuilder;
import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.CaseUploadFragment;
import unnamed.ChoiceDialog;
import unnamed.ConfigStore;
import unnamed.DraftListFragment;
import unnamed.ErrorDialog;
import unnamed.ImageFormFragment;
import unnamed.ImageItemFragment;
import unnamed.ImageSeriesFragment;
import unnamed.InviteRepository;
import unnamed.ListUtils;
import unnamed.Messenger;
import unnamed.ModifiedImage;
import unnamed.NavAdapter;
import unnamed.NewContentFragment;
import unnamed.PagingCategoryFragment;
import unnamed.ReviewFragment;
import unnamed.TextCaseFragment;
import unnamed.Toaster;
import unnamed.UploadMetadata;

/**
 * Acts as the single listener for every wizard fragment and dialog: they report user actions here,
 * and this activity decides which fragment comes next and keeps the shared upload state.
 */
public class UploadActivity extends WizardActivity implements
        ChoiceDialog.Listener,
        ErrorDialog.Listener,
        NewContentFragment.Listener,
        ReviewFragment.Listener,
        DraftListFragment.Listener,
        CaseUploadFragment.Listener,
        ImageItemFragment.Listener,
        ImageFormFragment.Listener,
        PagingCategoryFragment.Listener,
        TextCaseFragment.Listener
{
    public static final String[] AUDIENCES = new String[]{"everyone", "followers"};

    /**
     * Read as a Serializable from the PARAM_ENTRY_PAGE extra in createMainFragment to choose the
     * first fragment the wizard shows.
     */
    public enum EntryPage
    {
        CaseUpload,
        PagingCategory,
        DraftList,
    }

    private Spinner navSpinner;
    private NavAdapter navAdapter;
    /**
     * Keyed by Uri, so choosing the same image again reuses its ModifiedImage and keeps earlier
     * edits. It is saved as a flat list and rebuilt by uri in onCreate.
     */
    private Map<Uri, ModifiedImage> modifiedImages;
    private UploadMetadata uploadMetadata;
    /**
     * Path of the most recent capture target, set by createCameraFile before the camera starts and
     * read back in onActivityResult. It is saved with the instance state because the activity can
     * be recreated while the camera app is in front.
     */
    private String cameraFile;
    /**
     * Paths the camera actually wrote to; a path is added only on a RESULT_OK capture, and these
     * files are deleted in onDestroy once the activity finishes.
     */
    private ArrayList<String> cameraFiles;
    private AppEventsLogger eventLogger;
    private Messenger messenger;
    /**
     * Draft chosen in the draft list, kept so onEditRequested can reopen the same item later.
     */
    private ContentItem contentItem;
    /**
     * Set from the PARAM_TEXT_CASE extra and restored from saved state; true selects
     * TextCaseFragment instead of CaseUploadFragment.
     */
    private boolean textCase;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up Facebook SDK
        if (!FacebookSdk.isInitialized())
        {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        // Kept for the install-tracking event logged in onUploadFinished.
        eventLogger = AppEventsLogger.newLogger(this);

        // Set up messenger for error handling
        messenger = new Messenger(this);

        // Set up navigation bar
        navSpinner = (Spinner)findViewById(R.id.spinner_nav);
        navAdapter = new NavAdapter();
        navSpinner.setAdapter(navAdapter);
        navSpinner.setVisibility(View.GONE);
        // Maps the chosen spinner position to a page name through the adapter and asks the main
        // case fragment to show that page.
        navSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String category = navAdapter.getPage(position);
                selectMainPage(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // Set up state
        modifiedImages = new HashMap<>(5);
        // On recreation all state comes from the bundle; the saved list of images is turned back
        // into the uri-keyed map.
        if (savedInstanceState != null)
        {
            List<ModifiedImage> images = savedInstanceState.getParcelableArrayList("PARAM_MODIFIED_IMAGES");
            if (images != null)
            {
                for (ModifiedImage image : images)
                {
                    modifiedImages.put(image.uri, image);
                }
            }
            uploadMetadata = savedInstanceState.getParcelable("PARAM_UPLOAD_METADATA");
            cameraFile = savedInstanceState.getString("PARAM_CAMERA_FILE");
            cameraFiles = savedInstanceState.getStringArrayList("PARAM_CAMERA_FILES");
            textCase = savedInstanceState.getBoolean("PARAM_TEXT_CASE");
        }
        else
        {
            // Fresh start: empty metadata, optionally seeded with a category the caller passed in.
            uploadMetadata = new UploadMetadata();

            // Get the category from the intent
            Category category = getIntent().getParcelableExtra("PARAM_CATEGORY");
            // Prefills one category vote so the upload starts tagged with the caller's category:
            // the user vote has type 2 and the upvote weight from the app config, and the
            // collection score is set to that same weight, e.g. a configured weight of 3 gives a
            // vote weight of 3 and a score of 3.
            if (category != null)
            {
                CategoryVoteCollection categoryVoteCollection = new CategoryVoteCollection();
                CategoryVote categoryVote = new CategoryVote();
                categoryVote.category = category.getID();
                categoryVote.type = 2;
                categoryVote.weight = ConfigStore.getInstance(this).getConfig().uploadCategoryVoteWeights.upvoteWeight;
                categoryVoteCollection.setCategory(category);
                categoryVoteCollection.setUserVote(categoryVote);
                categoryVoteCollection.score = categoryVote.weight;
                uploadMetadata.categoryVotes = ListUtils.toArrayList(new CategoryVoteCollection[]{categoryVoteCollection});
            }

            // Only created on a fresh start; on recreation the list comes from the saved bundle
            // instead.
            cameraFiles = new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Deleting only when finishing matters because on a configuration change the saved state
        // still points at these files and the new instance will need them.
        if (isFinishing())
        { // Delete camera files asynchronously when finishing
            // File deletion runs off the main thread; THREAD_POOL_EXECUTOR lets it run in parallel
            // rather than queue behind other AsyncTasks on the serial default executor.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    for (String fileName : cameraFiles)
                    {
                        File file = new File(fileName);
                        if (file.exists())
                        {
                            file.delete();
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The map's values are stored as a list; onCreate rebuilds the keys from each image's uri.
        outState.putParcelableArrayList("PARAM_MODIFIED_IMAGES", ListUtils.toArrayList(modifiedImages.values()));
        outState.putParcelable("PARAM_UPLOAD_METADATA", uploadMetadata);
        outState.putString("PARAM_CAMERA_FILE", cameraFile);
        outState.putStringArrayList("PARAM_CAMERA_FILES", cameraFiles);
        outState.putBoolean("PARAM_TEXT_CASE", textCase);
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.activity_upload;
    }

    @Override
    protected BaseFragment createMainFragment()
    {
        // Returns no fragment when the intent has no extras or no entry page. textCase is re-read
        // from the intent each time this runs.
        Bundle params = getIntent().getExtras();
        if (params == null)
        {
            return null;
        }
        
        EntryPage entryPage = (EntryPage)params.getSerializable("PARAM_ENTRY_PAGE");
        textCase = params.getBoolean("PARAM_TEXT_CASE");
        if (entryPage == null)
        {
            return null;
        }

        switch (entryPage)
        {
            case CaseUpload:
                // The CaseUpload entry splits by textCase into the text form or the image case
                // screen.
                return textCase ? new TextCaseFragment() : new CaseUploadFragment();
            case PagingCategory:
                return new PagingCategoryFragment();
            case DraftList:
                return new DraftListFragment();
            default:
                return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 comes from onCameraRequested and 1 from launchPicker.
        if (requestCode == 0)
        { // Camera
            if (resultCode == Activity.RESULT_OK)
            { // Add picture to main screen
                // The camera wrote into cameraFile through the EXTRA_OUTPUT URI, so the result
                // intent is not used here. The path is tracked for deletion only after a
                // successful capture.
                addImageToMain(Uri.fromFile(new File(cameraFile)));
                cameraFiles.add(cameraFile);
            }
        }
        else if (requestCode == 1)
        { // Content picker
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null)
            { // Make sure there is a zip file or an image
                Uri content = data.getData();
                // Prefers the type the picker reported and falls back to asking the content
                // resolver for the Uri's type.
                String type = data.getType() != null ? data.getType() : getContentResolver().getType(content);
                handleSelection(type, content);
            }
        }
    }

    /**
     * Routes a picked item by MIME type: exact application/zip opens the series editor, any image/
     * type goes to the main screen, a null type falls back to guessing from the Uri text, and
     * every other type shows an error. For example image/png is added as an image, while
     * application/pdf is rejected.
     */
    protected void handleSelection(String type, Uri content)
    {
        if (TextUtils.equals(type, "application/zip"))
        {
            showZipEditor(content);
        }
        else if (type != null && type.startsWith("image/"))
        {
            addImageToMain(content);
        }
        else if (type == null)
        { // Fallback checker if type is not provided
            String lower = content.toString();
            if (lower.contains("jpeg") || lower.contains("jpg") || lower.contains("image") || lower.contains("photo"))
            {
                addImageToMain(content);
            }
            else if (lower.contains("zip"))
            {
                showZipEditor(content);
            }
            else
            {
                showInvalidFileError();
            }
        }
        else
        {
            showInvalidFileError();
        }
    }

    private void showInvalidFileError()
    {
        Messenger messenger = new Messenger(this);
        messenger.showError(R.string.error_upload_invalid_file);
    }

    /**
     * Hands the image to the fragment tagged "main"; if no such fragment is attached, the image is
     * not added.
     */
    private void addImageToMain(Uri content)
    {
        CaseUploadFragment fragmentMain = (CaseUploadFragment)getSupportFragmentManager().findFragmentByTag("main");
        if (fragmentMain != null)
        {
            fragmentMain.addImage(null, content);
        }
    }

    // Case upload fragment messages

    @Override
    public void addImages(List<Uri> chosenUris)
    {
        // A Uri already in the map reuses its existing ModifiedImage, keeping edits from an
        // earlier pass; new Uris are registered first so later addImage calls can replace them.
        ArrayList<ModifiedImage> images = new ArrayList<>(5);

        for (Uri uri : chosenUris)
        {
            if (modifiedImages.get(uri) == null)
            {
                ModifiedImage image = new ModifiedImage(uri);
                modifiedImages.put(uri, image);
            }

            images.add(modifiedImages.get(uri));
        }
        // A null draft id marks this as a new upload, which decides the branch later taken in
        // submitUpload.
        startImageItemForm(images, null, null);
    }

    protected void startImageItemForm(ArrayList<ModifiedImage> images, String draftId, String rejectionComment)
    {
        // Overwrites any earlier draft id, so opening a new-image form clears a draft selected
        // before it.
        uploadMetadata.draftId = draftId;

        ImageItemFragment fragment = new ImageItemFragment();
        Bundle arguments = new Bundle();
        Bundle params = getIntent().getExtras();
        if (params != null)
        {
            // Intent extras are copied first, so the metadata and draft keys put below replace any
            // extras with the same names.
            arguments.putAll(params);
        }

        arguments.putParcelableArrayList("PARAM_IMAGES", ListUtils.toArrayList(images));
        arguments.putCharSequence("PARAM_CAPTION", uploadMetadata.caption);
        arguments.putInt("PARAM_AUDIENCE", uploadMetadata.audience);
        arguments.putParcelableArrayList("PARAM_CATEGORY_VOTES", ListUtils.toArrayList(uploadMetadata.categoryVotes));
        arguments.putParcelableArrayList("PARAM_PAGED_SPECIALTIES", ListUtils.toArrayList(uploadMetadata.pagedSpecialties));
        arguments.putString("PARAM_PAGING_HEADLINE_HINT", uploadMetadata.pagingHeadlineHint);
        arguments.putString("PARAM_DRAFT_ID", draftId);
        arguments.putString("PARAM_REJECTION_COMMENT", rejectionComment);
        fragment.setArguments(arguments);
        // The "new_image_item" tag is how updateSubmitting finds this form again.
        showFragmentWithTag(fragment, "new_image_item");
    }

    @Override
    public void updateNavigation(List<String> pages, Map<String, List<Uri>> contents, String currentPage)
    {
        navAdapter.setData(pages, contents);
        // The spinner is hidden when there are no pages and shown otherwise.
        navSpinner.setSelection(pages.indexOf(currentPage));
        navSpinner.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void selectMainPage(String page)
    {
        // Expects the fragment tagged "main" to be a CaseUploadFragment that is attached.
        CaseUploadFragment f = (CaseUploadFragment)getSupportFragmentManager().findFragmentByTag("main");
        f.selectPage(page);
    }

    @Override
    public void showNavSpinner()
    {
        navSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNavSpinner()
    {
        navSpinner.setVisibility(View.GONE);
    }

    /**
     * A local zip opens the series editor in editable mode, addressed by its content Uri.
     */
    private void showZipEditor(Uri content)
    { // Show image series editor
        ImageSeriesFragment fragment = new ImageSeriesFragment();
        Bundle params = new Bundle();
        params.putParcelable("PARAM_URI", content);
        params.putBoolean("PARAM_EDITABLE", true);
        startFragment(fragment, params);
    }

    /**
     * An existing series draft opens by its remote URL, read-only, with its draft id and any
     * rejection comment.
     */
    private void startSeriesForm(String url, String draftId, String rejectionComment)
    {
        ImageSeriesFragment fragment = new ImageSeriesFragment();
        Bundle params = new Bundle();
        params.putString("PARAM_SERIES_URL", url);
        params.putString("PARAM_DRAFT_ID", draftId);
        params.putString("PARAM_REJECTION_COMMENT", rejectionComment);
        params.putBoolean("PARAM_EDITABLE", false);
        startFragment(fragment, params);
    }

    /**
     * Fills the caller's bundle in place. Intent extras are copied after the caller's keys, so an
     * extra with the same name replaces the caller's value, while the four metadata keys are put
     * last and replace both.
     */
    private void startFragment(ImageSeriesFragment fragment, Bundle params)
    {
        Bundle arguments = params;
        Bundle paramsIntent = getIntent().getExtras();
        if (paramsIntent != null)
        {
            arguments.putAll(paramsIntent);
        }

        arguments.putCharSequence("PARAM_CAPTION", uploadMetadata.caption);
        arguments.putParcelableArrayList("PARAM_CATEGORY_VOTES", ListUtils.toArrayList(uploadMetadata.categoryVotes));
        arguments.putParcelableArrayList("PARAM_PAGED_SPECIALTIES", ListUtils.toArrayList(uploadMetadata.pagedSpecialties));
        arguments.putString("PARAM_PAGING_HEADLINE_HINT", uploadMetadata.pagingHeadlineHint);

        fragment.setArguments(arguments);
        // The "new_image_series" tag is how updateSubmitting finds this form.
        showFragmentWithTag(fragment, "new_image_series");
    }

    @Override
    public void onCameraRequested()
    {
        // The photo is written to the FileProvider URI instead of being returned in the result;
        // request code 0 matches the camera branch of onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraUri());
        startActivityForResult(intent, 0);
    }

    /**
     * Calling this also sets cameraFile as a side effect. FileProvider resolves the authority
     * against a provider declared for the app and throws if the file is outside its configured
     * paths.
     */
    protected Uri getCameraUri()
    {
        File file = createCameraFile();
        return FileProvider.getUriForFile(this, "com.caltevik.android.provider", file);
    }

    protected File createCameraFile()
    {
        // A random UUID gives each capture its own file name in the cache directory, so earlier
        // captures are not overwritten.
        UUID id = UUID.randomUUID();
        File file = new File(getCacheDir(), id.toString());
        cameraFile = file.getAbsolutePath();
        return file;
    }

    @Override
    public void onChoiceRequested()
    {
        ChoiceDialog.newInstance(new ActionSheetBuilder(this).build(), true, null, false).show(getSupportFragmentManager(), "upload");
    }

    @Override
    public void onConsentRequested()
    {
        startActivity(new Intent(this, ConsentWizardActivity.class));
    }

    @Override
    public void onDraftsRequested()
    {
        showFragment(new DraftListFragment());
    }

    private void openMainScreen()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("VALUE_NEW_PUBLIC_IMAGE");
        startActivity(intent);
    }

    @Override
    public void launchPicker(Intent chooser)
    {
        // Request code 1 sends the result to the picker branch of onActivityResult.
        startActivityForResult(chooser, 1);
    }

    @Override
    public void onCancelled()
    {
    }

    @Override
    public void onDisclaimerAccepted()
    {
        // Stores the acceptance in app settings so it outlives this activity.
        AppSettings settings = AppSettings.getInstance(this);
        settings.setDisclaimerAccepted(true);
    }

    @Override
    public void onInstructionsRequested()
    {
        // Opens the identifying-information instructions in a web screen with up navigation turned
        // off; leaving it shows a toast asking the user to tap the confirm button.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("PARAM_TITLE", getString(R.string.instructions));
        intent.putExtra("PARAM_HTML_DATA", getString(R.string.identifying_info_html));
        intent.putExtra("PARAM_OK", getString(R.string.i_understand));
        intent.putExtra("PARAM_BACK_MESSAGE", getString(R.string.toast_tap_understand));
        intent.putExtra("PARAM_ALLOW_UP", false);
        startActivity(intent);
    }

    @Override
    public void showErrorDialog(boolean isEdit)
    {
        ErrorDialog.newInstance(isEdit).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void setCaption(CharSequence caption)
    {
        // Caption and audience are kept in the shared metadata so later fragments and submitUpload
        // read the latest values.
        uploadMetadata.caption = caption;
    }

    @Override
    public void setAudience(int audience)
    {
        uploadMetadata.audience = audience;
    }

    @Override
    public void updateSubmitting(boolean loading)
    {
        // Tries the image form first and then the series form; when neither is attached, the
        // submitting state is dropped.
        NewContentFragment fragment = (NewContentFragment)getSupportFragmentManager().findFragmentByTag("new_image_item");
        if (fragment == null)
        {
            fragment = (NewContentFragment)getSupportFragmentManager().findFragmentByTag("new_image_series");
        }
        if (fragment != null)
        {
            fragment.setSubmitting(loading);
        }
    }

    @Override
    public void addImage(ModifiedImage newImage)
    {
        // Replaces any earlier entry for the same uri, so the latest edit wins.
        modifiedImages.put(newImage.uri, newImage);
    }

    @Override
    public void onContentItemSelected(ContentItem item)
    {
        // Remembered so a later edit request reopens this draft. A paging case goes first through
        // the paging category screen in draft mode; any other item loads directly with its stored
        // paging options.
        contentItem = item;
        if (item.isPagingCase)
        {
            PagingCategoryFragment fragment = new PagingCategoryFragment();
            Bundle params = new Bundle();
            params.putParcelableArrayList("PARAM_PAGING_SPECIALTIES", ListUtils.toArrayList(item.getPagedSpecialties()));
            params.putBoolean("PARAM_DRAFT_MODE", true);
            fragment.setArguments(params);
            showFragment(fragment);
        }
        else
        {
            loadContentItem(item, true);
        }
    }

    /**
     * Turns a draft into the form for its type: 0 single image, 1 image set, 2 series, 3 text,
     * each cast to its class. Remote images are marked existing and not editable. With
     * initialSubmit false, from onEditRequested, paging options set via setPagingOptions are kept
     * instead of being reset from the item.
     */
    private void loadContentItem(ContentItem item, Boolean initialSubmit)
    {
        uploadMetadata.caption = item.caption;
        uploadMetadata.categoryVotes = item.categoryVoteCollections;
        if (initialSubmit)
        {
            uploadMetadata.pagedSpecialties = item.getPagedSpecialties();
        }

        if (item.contentType == 0)
        { // Show single image
            SingleImage singleImage = (SingleImage)item;
            ModifiedImage modifiedImage = new ModifiedImage(Uri.parse(singleImage.getUrl()));
            modifiedImage.arrows = singleImage.getMetadata().arrows;
            modifiedImage.isExisting = true;
            modifiedImage.isEditable = false;
            modifiedImage.isRemote = true;
            // The draft id is stored in the metadata through startImageItemForm.
            startImageItemForm(ListUtils.toArrayList(new ModifiedImage[]{modifiedImage}), item.getID(), singleImage.rejectionComment);
        }
        else if (item.contentType == 1)
        { // Show image set
            ImageSet imageSet = (ImageSet)item;
            ArrayList<ModifiedImage> images = new ArrayList<>();
            for (SetImage setImage : imageSet.imageSet)
            {
                ModifiedImage modifiedImage = new ModifiedImage(Uri.parse(setImage.getUrl()));
                modifiedImage.arrows = setImage.getMetadata().arrows;
                modifiedImage.isExisting = true;
                modifiedImage.isEditable = false;
                modifiedImage.isRemote = true;
                images.add(modifiedImage);
            }
            startImageItemForm(images, item.getID(), ((ImageSet)item).rejectionComment);
        }
        else if (item.contentType == 2)
        { // Show series
            ImageSeries imageSeries = (ImageSeries)item;
            // startSeriesForm does not touch the metadata, so the draft id is stored here for
            // submitUpload.
            uploadMetadata.draftId = item.getID();
            startSeriesForm(imageSeries.imageSeries, item.getID(), imageSeries.rejectionComment);
        }
        else if (item.contentType == 3)
        {
            // Text drafts pass their caption as the body text and keep title and draft id in the
            // metadata.
            uploadMetadata.title = ((TextItem)item).title;
            uploadMetadata.draftId = item.getID();
            Bundle params = new Bundle();
            params.putString("PARAM_CONTENT", item.caption);
            params.putString("PARAM_TITLE", ((TextItem)item).title);
            params.putString("PARAM_DRAFT_ID", item.getID());
            TextCaseFragment textCase = new TextCaseFragment();
            textCase.setArguments(params);
            showFragment(textCase);
        }
    }

    @Override
    public void setPagingOptions(ArrayList<UploadOptions.PagingOptionsItem> pagedSpecialties)
    {
        uploadMetadata.pagedSpecialties = pagedSpecialties;
    }

    @Override
    public void onEditRequested()
    {
        // Reopens the chosen draft if there is one; otherwise restarts the new-content form
        // matching textCase.
        if (contentItem != null)
        {
            loadContentItem(contentItem, false);
        }
        else
        {
            showFragment(textCase ? new TextCaseFragment() : new CaseUploadFragment());
        }
    }

    @Override
    public void onCategoriesSelected(List<CategoryVoteCollection> categoryVotes)
    {
        // Choosing categories is the last step and starts the submission.
        uploadMetadata.categoryVotes = categoryVotes;
        submitUpload();
    }

    @Override
    public void onDoneRequested()
    {
        openMainScreen();
    }

    @Override
    public void onDiscardRequested()
    {
        // Lowers the draft count in the in-memory config, the same as onCloseRequested and a
        // successful draft submission.
        ConfigStore.getInstance(this).getConfig().draftImageCount--;
        finish();
    }

    @Override
    public void onCloseRequested()
    {
        ConfigStore.getInstance(this).getConfig().draftImageCount--;
        finish();
    }

    @Override
    public void onImagesReady(List<ModifiedImage> images)
    {
        // A null list keeps the images already set, so only a non-null list replaces them.
        if (images != null)
        {
            uploadMetadata.images = images;
        }
        ReviewFragment fragment = new ReviewFragment();
        fragment.setCategoryVotes(uploadMetadata.categoryVotes);
        showFragment(fragment);
    }

    @Override
    public void onBackPressed()
    {
        NewContentFragment newItem = (NewContentFragment)getSupportFragmentManager().findFragmentByTag("new_image_item");
        if (newItem == null)
        {
            newItem = (NewContentFragment)getSupportFragmentManager().findFragmentByTag("new_image_series");
        }

        super.onBackPressed();
    }

    @Override
    public void onSeriesDetails(String title, String caption)
    {
        // Series details go into the metadata before the review screen, where category selection
        // leads to submitUpload.
        uploadMetadata.caption = caption;
        uploadMetadata.title = title;
        ReviewFragment fragment = new ReviewFragment();
        fragment.setCategoryVotes(uploadMetadata.categoryVotes);
        showFragment(fragment);
    }

    // Call the web service to submit the upload

    private void submitUpload()
    {
        // The review screen shows loading until onUploadFinished or onUploadFailed clears it.
        setLoading(true);

        // Safeguard from crash
        if (uploadMetadata.pagedSpecialties == null)
        {
            // Both branches pass this list on, and the new-upload branch calls isEmpty on it.
            uploadMetadata.pagedSpecialties = new ArrayList<>();
        }

        // A non-empty draft id submits an existing draft by id without sending images; otherwise
        // the collected images go up as a new upload. The caption must be set, as it is converted
        // and trimmed in both branches.
        if (!TextUtils.isEmpty(uploadMetadata.draftId))
        { // Submit an existing draft
            InviteRepository.getInstance(this).submitDraftUpload(uploadMetadata.draftId, uploadMetadata.caption.toString().trim(), uploadMetadata.title, uploadMetadata.categoryVotes, uploadMetadata.pagedSpecialties, new ApiCallback.Callback<Void>()
            {
                @Override
                public void onError(Exception ex)
                {
                    messenger.showError(0, R.string.error_upload_offline);
                    onUploadFailed();
                }

                @Override
                public void onSuccess(Void result)
                {
                    onUploadFinished(true);
                }
            });
        }
        else
        {
            // Paging uploads send audience 0: with no paged specialties and audience 1 the request
            // carries 1, but with one specialty it carries 0.
            int audience = uploadMetadata.pagedSpecialties.isEmpty() ? uploadMetadata.audience : 0;
            InviteRepository.getInstance(this).submitNewUpload(uploadMetadata.caption.toString().trim(), uploadMetadata.title, uploadMetadata.images, uploadMetadata.categoryVotes, uploadMetadata.pagedSpecialties, audience, new ApiCallback.Callback<String>()
            {
                @Override
                public void onError(Exception ex)
                {
                    Log.e("UploadActivity", "Could not post image", ex);
                    messenger.showError(0, R.string.error_upload_offline);
                    onUploadFailed();
                }

                @Override
                public void onSuccess(String id)
                {
                    onUploadFinished(false);
                }
            });
        }
    }

    /**
     * Only new uploads are tracked; a submitted draft instead lowers the draft count. Both paths
     * then show a success toast and return to the main screen.
     */
    private void onUploadFinished(boolean isDraftSubmission)
    {
        setLoading(false);
        if (!isDraftSubmission)
        { // Track the upload with Adjust, analytics and Facebook
            Adjust.trackEvent(new AdjustEvent("ADJUST_UPLOAD_EVENT_TOKEN"));

            Analytics.logEvent(this, "Engagement", "Upload");

            // Paging uploads also log a separate paging event.
            if (!ListUtils.isEmpty(uploadMetadata.pagedSpecialties))
            {
                Analytics.logEvent(this, "Paging", "PagingPostUploaded");
            }

            if (eventLogger != null)
            {
                eventLogger.logEvent("uploaded-an-image");
            }
        }
        else
        { // The submitted draft no longer counts as a draft
            ConfigStore.getInstance(this).getConfig().draftImageCount--;
        }

        Toaster.show(this, getString(R.string.case_upload_success), 0);
        openMainScreen();
    }

    private void onUploadFailed()
    {
        setLoading(false);
    }

    private void setLoading(boolean isLoading)
    {
        // Pass the loading state to the review screen if it is on top
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Treats the last fragment in the manager's list as the one on screen; only a
        // ReviewFragment receives the loading state.
        Fragment currentFragment = fragments.get(fragments.size() - 1);
        if (currentFragment instanceof ReviewFragment)
        {
            ((ReviewFragment)currentFragment).setLoading(isLoading);
        }
    }
}
