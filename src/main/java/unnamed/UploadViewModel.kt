/*
 * Drives an upload screen: it loads an existing content item into the shared UploadSession,
 * detects the description's language, then resubmits a draft, posts an image series or posts an
 * image case through ApiHelper. Results reach the UI only as SingleUse values on uploadEvents and
 * deletedDraftIds, posted from network callbacks. The expected order is applyContentItem
 * (optional), then confirmLanguage, which either submits at once or raises a language dialog whose
 * answer returns through onResult. Clearing the view model deletes the cached camera files listed
 * in the session.
 */
package unnamed

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ContentItemV1Contract
import com.caltevik.android.api.content.ImageSeries
import com.caltevik.android.api.content.ImageSet
import com.caltevik.android.api.content.Language
import com.caltevik.android.api.content.SingleImage
import com.caltevik.android.api.content.Subcommunity
import com.caltevik.android.app.Figure1Application
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

/**
 * Implements LanguageDialogFragment.ConfirmListener so that the language dialog's answer arrives
 * in onResult, which resumes the same submit path.
 */
class UploadViewModel(
	private val apiConfiguration: ApiEndpoints,
	private val apiHelper: ApiHelper,
	private val languageHelper: LanguageRepository,
	private val profile: ProfileManager,
	val sharedState: UploadSession
) : ViewModel(), LanguageDialogFragment.ConfirmListener {
	
	enum class UploadEvent {
		DONE,
		ERROR_DRAFT_DELETE_FAILED,
		ERROR_OFFLINE,
		LANGUAGE_OVERRIDE_DIALOG,
		HIDE_DELETE_DRAFT_PROGRESS_DIALOG,
		SHOW_DELETE_DRAFT_PROGRESS_DIALOG,
		HIDE_UPLOAD_PROGRESS_DIALOG,
		SHOW_UPLOAD_PROGRESS_DIALOG,
		UPLOAD_SUCCESS_TOAST
	}
	
	/**
	 * Values are always posted wrapped in SingleUse, one per step, so a screen sees each
	 * progress-dialog show or hide and each DONE in the order posted.
	 */
	val uploadEvents = ObservableValue<SingleUse<UploadEvent>>()
	/**
	 * Carries a draft ID only after the server confirms its deletion.
	 */
	val deletedDraftIds = ObservableValue<SingleUse<String>>()
	
	override fun onCleared() {
		super.onCleared()
		deleteCachedCameraFiles()
	}
	
	fun deleteDraft() {
		// With a zero draft count or no draftId, nothing is posted, so no progress dialog is left
		// open.
		if (profile.user.draftImageCount > 0) {
			val draftId = sharedState.draftId ?: return
			uploadEvents.post(SingleUse(
				UploadEvent.SHOW_DELETE_DRAFT_PROGRESS_DIALOG))
			apiHelper.deleteImage(draftId, ContentItem.IMAGE_TYPE_DRAFT,
				object : ApiCallback<Void?> {
					override fun onFailure(e: Exception) {
						uploadEvents.post(SingleUse(
							UploadEvent.HIDE_DELETE_DRAFT_PROGRESS_DIALOG))
						uploadEvents.post(SingleUse(
							UploadEvent.ERROR_DRAFT_DELETE_FAILED))
					}
					
					override fun onSuccess(result: Void?) {
						uploadEvents.post(SingleUse(
							UploadEvent.HIDE_DELETE_DRAFT_PROGRESS_DIALOG))
						// Lowered only on success, so a failed delete leaves the local count
						// unchanged.
						profile.user.draftImageCount -= 1
						deletedDraftIds.post(SingleUse(draftId))
						uploadEvents.post(SingleUse(
							UploadEvent.DONE))
					}
				})
		}
	}
	
	fun applyContentItem(content: ContentItem) {
		// Resetting first matters because categories are appended with addAll, and values from a
		// previous item would otherwise remain.
		sharedState.reset()
		sharedState.description = content.caption
		sharedState.draft = content.contentType == 3
		sharedState.categories.addAll(content.categoryVoteCollections.map { it.category })
		// toMutableList makes a new list, so later edits to the session's paging options do not
		// change the content item's list.
		sharedState.pagingOptions = content.pagedSpecialties.toMutableList()
		sharedState.draftId = content.getID()
		
		// The request is asynchronous, so contentItem is filled in later; a submit made before it
		// returns sends whatever contentItem holds at that moment.
		loadConnectedCase(content)
		
		// A content type outside these four, or a subtype that does not match its type, leaves the
		// images as reset.
		when (content.contentType) {
			ContentItemV1Contract.CONTENT_TYPE_IMAGE -> {
				if (content is SingleImage) {
					val image = UploadImage(Uri.parse(content.url))
					image.arrows = content.getMetadata().arrows
					image.selected = true
					sharedState.images[0] = image
				}
			}
			
			ContentItemV1Contract.CONTENT_TYPE_IMAGE_SET -> {
				if (content is ImageSet) {
					// Slots are filled by position, so a set of three images fills images[0],
					// images[1] and images[2].
					for ((i, setImage) in content.imageSet.withIndex()) {
						val image = UploadImage(Uri.parse(setImage.getUrl()))
						image.arrows = setImage.getMetadata().arrows
						image.selected = true
						sharedState.images[i] = image
					}
				}
			}
			
			ContentItemV1Contract.CONTENT_TYPE_IMAGE_SERIES -> {
				if (content is ImageSeries) {
					val image = UploadImage(Uri.parse(content.imageSeries))
					// The series' imageID goes into filePath, which postImageSeries later sends as
					// the series ID.
					image.filePath = content.imageID
					image.locked = true
					image.selected = true
					sharedState.images[0] = image
				}
			}
			
			ContentItemV1Contract.CONTENT_TYPE_TEXT -> sharedState.query = content.title
		}
	}
	
	private fun loadConnectedCase(content: ContentItem) {
		// Locale.US keeps the %d value in ASCII digits whatever the device locale is.
		val url = String.format(Locale.US, "%s/cases/images/%s?imageType=%d",
			apiConfiguration.baseUrl, content.getID(), ContentItem.IMAGE_TYPE_DRAFT)
		apiHelper.client.get(url, ContentItem::class.java, object : ApiCallback<ContentItem> {
			override fun onFailure(e: Exception) {
				Log.e("UploadViewModel", "UploadViewModel.onFailure: Unable to populate " +
					"connected case for draft case " + content.getID())
			}
			
			override fun onSuccess(result: ContentItem) {
				// Takes the first linked image of the first "followups" section; if the section or
				// its linkedImages is null, contentItem becomes null.
				sharedState.contentItem =
					result.getLinkedSection("followups", 0)?.linkedImages?.get(0)
			}
		})
	}
	
	fun confirmLanguage() {
		// The dialog stays up until submit finishes, onUploadOfflineError hides it, or a declined
		// language dialog hides it in onResult.
		uploadEvents.post(SingleUse(UploadEvent.SHOW_UPLOAD_PROGRESS_DIALOG))
		apiHelper.detectLanguage(sharedState.description, object : ApiCallback<Language> {
			override fun onSuccess(detected: Language) {
				sharedState.language = detected
				languageHelper.fetchLanguages(
					false, object : LanguageRepository.LanguageCallback {
						override fun onLanguagesLoaded(languages: List<Language>?) {
							// A null language list counts as no match, so the override dialog is
							// shown; languages are compared by languageCode only.
							if (languages?.any { it.languageCode == detected.languageCode }
								== true) {
								submit()
							} else {
								uploadEvents.post(SingleUse(
									UploadEvent.LANGUAGE_OVERRIDE_DIALOG))
							}
						}
						
						override fun onLoadFailed() {
							onUploadOfflineError()
						}
					})
			}
			
			override fun onFailure(e: Exception) {
				onUploadOfflineError()
			}
		})
	}
	
	private fun submit() {
		val imageSeries = sharedState.selectedImage
		// draftId wins over a selected image, so a draft that also has a selected series image is
		// still resubmitted.
		if (sharedState.draftId != null) {
			resubmitDraft()
		} else if (imageSeries != null) {
			postImageSeries()
		} else {
			postImageCase()
		}
	}
	
	private fun resubmitDraft() {
		apiHelper.postImage(
			sharedState.draftId ?: throw IllegalStateException(
				"Unexpected null ID for draft case"),
			sharedState.description,
			sharedState.query,
			sharedState.buildVotes(profile),
			sharedState.pagingOptions,
			sharedState.contentItem,
			object : ApiCallback<Void?> {
				override fun onFailure(e: Exception) {
					Log.e("UploadActivity", "Could not resubmit draft", e)
					onUploadOfflineError()
				}
				
				override fun onSuccess(result: Void?) {
					// true lowers the local draft count, because the resubmitted draft is no
					// longer a draft.
					finishUpload(true)
				}
			}
		)
	}
	
	private fun postImageSeries() {
		apiHelper.postSeries(
			sharedState.description,
			sharedState.selectedImage?.filePath ?: throw IllegalStateException(
				"Unexpected null ID for image series"),
			sharedState.buildVotes(profile),
			sharedState.pagingOptions,
			sharedState.contentItem,
			getSubcommunityId(),
			object : ApiCallback<String> {
				override fun onFailure(e: Exception) {
					Log.e("UploadActivity", "Could not post image series case", e)
					onUploadOfflineError()
				}
				
				override fun onSuccess(result: String) {
					finishUpload(false)
				}
			}
		)
	}
	
	private fun postImageCase() {
		apiHelper.postImages(
			sharedState.description,
			sharedState.query,
			sharedState.images.filterNotNull(),
			sharedState.buildVotes(profile),
			sharedState.pagingOptions,
			0,
			sharedState.contentItem,
			getSubcommunityId(),
			object : ApiCallback<String> {
				override fun onFailure(e: Exception) {
					Log.e("UploadActivity", "Could not post image case", e)
					onUploadOfflineError()
				}
				
				override fun onSuccess(result: String) {
					finishUpload(false)
				}
			}
		)
	}
	
	private fun finishUpload(isDraft: Boolean) {
		// The dialog is hidden before the toast and DONE are posted, so it is closed before the
		// screen finishes.
		uploadEvents.post(SingleUse(UploadEvent.HIDE_UPLOAD_PROGRESS_DIALOG))
		if (isDraft) {
			profile.user.draftImageCount -= 1
		}
		uploadEvents.post(SingleUse(UploadEvent.UPLOAD_SUCCESS_TOAST))
		uploadEvents.post(SingleUse(UploadEvent.DONE))
	}
	
	private fun onUploadOfflineError() {
		uploadEvents.post(SingleUse(UploadEvent.HIDE_UPLOAD_PROGRESS_DIALOG))
		uploadEvents.post(SingleUse(UploadEvent.ERROR_OFFLINE))
	}
	
	private fun deleteCachedCameraFiles() {
		// The application scope is used because viewModelScope is cancelled once onCleared runs,
		// which would stop the deletion.
		Figure1Application.applicationScope.launch {
			for (uri in sharedState.uris) {
				val file = File(uri.path)
				if (file.exists()) {
					file.delete()
				}
			}
			sharedState.uris.clear()
		}
	}
	
	private fun getSubcommunityId(): String? {
		// Both Subcommunity.all and a null subcommunity give null.
		if (sharedState.subcommunity != Subcommunity.all) {
			return sharedState.subcommunity?.id
		}
		return null
	}
	
	override fun onResult(confirmed: Boolean) {
		if (confirmed) {
			// The detected language stays in sharedState, so confirming submits with that
			// language.
			submit()
		} else {
			uploadEvents.post(SingleUse(UploadEvent.HIDE_UPLOAD_PROGRESS_DIALOG))
		}
	}
}
