/*
 * Runs the profile editing screen: it copies the signed-in user's data into form widgets, lets the
 * user change it through text fields, picker dialogs and child activities, and saves it through a
 * chain of server calls. Values not read back from widgets (specialty, descriptor lists, years
 * practicing, graduation date and the pending avatar) live in fields and survive recreation
 * through onSaveInstanceState and onCreate; the avatar bitmap travels through ObjectRegistry by
 * id. Which widgets appear depends on the saved user's specialty flags, and the country/state and
 * avatar helpers exist only for HCP users. Saving validates, updates the profile, uploads or
 * deletes the avatar, updates descriptors, then finishes the activity; any failure clears the
 * saving flag and shows an error.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.ArrowKeyMovementMethod
import android.text.method.LinkMovementMethod
import android.text.method.TextKeyListener
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.caltevik.android.api.content.Country
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.DescriptorsList
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.State
import com.caltevik.android.api.content.User
import com.caltevik.android.model.ConnectivityHelper
import com.caltevik.android.ui.screens.expertise.ExpertiseWizardActivity
import com.caltevik.android.ui.screens.profile.edit.ImageCropActivity
import com.caltevik.android.ui.screens.specialty.LowSpecialtyActivity
import com.caltevik.android.ui.widgets.view.OffsetNumberPicker
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlin.math.max

/**
 * Also acts as the ShareListener for the avatar chooser, forwarding chosen targets and cancels to
 * uploadDelegate.
 */
class ProfileEditFragment : BaseScreenFragment(), ShareListener {

    // region Fields

    private val verifyHelper by lazy { VerifyPrompt.getInstance() }

    /**
     * Set in onCreate from Profile; if the profile holds CurrentUser.nullObject the activity is
     * finished before this is assigned.
     */
    private lateinit var user: CurrentUser
    /**
     * Read once from the account configuration; onViewCreated decides banner visibility with its
     * own local value from Profile.canRequestVerification.
     */
    private var canVerify: Boolean = false
    /**
     * The specialty being edited; it can differ from user.specialty, which still decides which
     * fields are shown until the profile is saved.
     */
    private lateinit var specialty: Specialty
    /**
     * Working copy of expertise and interests; removals and wizard results replace or change it,
     * and saveDescriptors sends it to the server only when descriptorsChanged is true.
     */
    private lateinit var userDescriptors: DescriptorsList
    private var descriptorsChanged: Boolean = false
    /**
     * Null means no graduation date; it is saved in the bundle as epoch milliseconds only when
     * set.
     */
    private var gradDate: Date? = null

    private lateinit var errorHelper: MessageToaster
    private lateinit var emailAdapter: MentionSuggestionAdapter

    /**
     * Wraps the photo chooser; a picked image goes to openImageCrop, and a cancel reloads the
     * avatar after clearing the helper's pending change.
     */
    private lateinit var uploadDelegate: ImageUploadDelegate

    /**
     * The layout fields stay null until onViewCreated stores them, and the HCP-only ones stay null
     * for other users, so every later access uses safe calls.
     */
    private var usernameLayout: TextInputLayout? = null
    private var emailLayout: TextInputLayout? = null
    private var specialtyLayout: TextInputLayout? = null
    private var fullNameLayout: TextInputLayout? = null
    private var countryLayout: TextInputLayout? = null
    private var stateLayout: TextInputLayout? = null
    private var institutionLayout: TextInputLayout? = null
    private var bioLayout: TextInputLayout? = null
    private var linkLayout: TextInputLayout? = null
    private var avatarView: ImageView? = null
    private var verifyLink: TextView? = null

    /**
     * True while a save is in flight; onPrepareOptionsMenu disables the save action so a second
     * tap cannot start another save.
     */
    private var saving: Boolean = false

    private var expertiseView: View? = null
    private var expertiseText: TextView? = null
    private var interestsText: TextView? = null
    private var expertiseEditView: TextView? = null
    private var interestsEditView: TextView? = null
    private var yearsPracticingLayout: TextInputLayout? = null
    private var graduationDateLayout: TextInputLayout? = null

    /**
     * Created only for HCP users in onCreate; any use must be guarded by user.specialty.isHCP or
     * come from a view that exists only in the HCP layout.
     */
    private lateinit var countryAndState: CountryAndStateHelper

    private lateinit var avatarHelper: AvatarLoader
    /**
     * Keeps a strong reference to the Picasso target used after an avatar upload, because Picasso
     * holds targets only weakly and the callback could otherwise be collected before it fires.
     */
    private var avatarTarget: Target? = null
    /**
     * Registry id of the avatar bitmap stored during the last onSaveInstanceState; -1 means
     * nothing was stored.
     */
    private var newAvatarId: Int = -1
    /**
     * -1 means not set; 0 is shown as less than one year, positive values as a plural count.
     */
    private var yearsPracticing: Int = -1

    // endregion

    // region UI Callbacks

    override var screenName = "ProfileEdit"

    /**
     * Builds the non-view state: the upload delegate, the user, and the edited values, taken from
     * the bundle on recreation or else from the user.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        errorHelper = MessageToaster(requireContext())
        uploadDelegate = object : ImageUploadDelegate(this@ProfileEditFragment) {
            override fun onImageChosen(id: String?, uri: Uri) {
                openImageCrop(uri)
            }

            override fun onCancel() {
                avatarHelper.clearAvatar()
                avatarHelper.load { avatarView?.setImageBitmap(it) }
            }
        }

        val profile = Profile.getInstance()
        val user = profile.user
        // Without a signed-in user there is nothing to edit, so the host activity is finished and
        // the rest of setup is skipped.
        if (user == CurrentUser.nullObject) {
            activity?.finish()
            return
        }
        this.user = user

        canVerify = profile.accountConfiguration.canVerify

        var avatarDeleted = false
        var bitmap: Bitmap? = null
        if (savedInstanceState != null) {
            // On recreation the descriptor list and specialty must be in the bundle; a missing
            // entry throws instead of silently falling back to the server copy.
            userDescriptors = savedInstanceState.getParcelable(PARAM_USER_DESCRIPTORS)
                ?: throw IllegalStateException("Missing savedInstanceState argument PARAM_USER_DESCRIPTORS")
            descriptorsChanged = savedInstanceState.getBoolean(PARAM_DESCRIPTORS_CHANGED)

            specialty = savedInstanceState.getParcelable(PARAM_SPECIALTY)
                ?: throw IllegalStateException("Missing bundle argument PARAM_SPECIALTY")
            avatarDeleted = savedInstanceState.getBoolean(PARAM_DELETE_AVATAR)
            // The crop result bitmap is not stored in the bundle; only its registry id is, and
            // take reclaims the object stored under that id.
            bitmap = ObjectRegistry.getInstance().take(
                savedInstanceState.getInt(
                    PARAM_NEW_AVATAR
                )
            ) as Bitmap?
            yearsPracticing = savedInstanceState.getInt(PARAM_YEARS_PRACTICING, -1)
            if (savedInstanceState.containsKey(PARAM_GRAD_DATE)) gradDate =
                Date(savedInstanceState.getLong(PARAM_GRAD_DATE))
        } else {
            userDescriptors = DescriptorsList(user.expertise, user.interests)
            specialty = user.specialty
            yearsPracticing = user.yearsPracticing
            gradDate = user.gradDate
        }

        // Country/state and avatar helpers exist only for HCP users; restored Country and State
        // objects take precedence over the user's saved profile values inside
        // CountryAndStateHelper.
        if (user.specialty.isHCP) {
            val userCountry: Country? = savedInstanceState?.getParcelable(PARAM_COUNTRY_OBJECT)
            val userState: State? = savedInstanceState?.getParcelable(PARAM_STATE_OBJECT)
            countryAndState = CountryAndStateHelper(
                user.profileCountry, userCountry,
                user.profileState, userState
            )
            avatarHelper = AvatarLoader(
                requireContext(),
                user.username,
                user.hasSetProfileImage,
                avatarDeleted,
                bitmap
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.screen_edit_profile, container, false)
    }

    /**
     * Fills every widget from the user and edited state, hides fields that do not apply to the
     * user's specialty, and wires the pickers, child screens and verification banner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isVerified = user.verified
        val isHcp = user.specialty.isHCP

        val avatarButton = view.findViewById<View>(R.id.avatar_container)

        val usernameLayout = view.findViewById<TextInputLayout>(R.id.username_view_layout)
        val emailLayout = view.findViewById<TextInputLayout>(R.id.email_view_layout)
        val specialtyLayout = view.findViewById<TextInputLayout>(R.id.specialty_view_layout)
        val fullNameLayout = view.findViewById<TextInputLayout>(R.id.full_name_view_layout)
        val countryLayout = view.findViewById<TextInputLayout>(R.id.country_view_layout)
        val stateLayout = view.findViewById<TextInputLayout>(R.id.state_view_layout)
        val bioLayout = view.findViewById<TextInputLayout>(R.id.bio_view_layout)
        val bioCount = view.findViewById<TextView>(R.id.bio_view_length)
        val institutionLayout = view.findViewById<TextInputLayout>(R.id.institution_view_layout)
        val linkLayout = view.findViewById<TextInputLayout>(R.id.link_view_layout)
        val yearsPracticingLayout =
            view.findViewById<TextInputLayout>(R.id.years_practicing_view_layout)
        val graduationDateLayout =
            view.findViewById<TextInputLayout>(R.id.grad_date_view_layout)
        val expertiseContainer = view.findViewById<View>(R.id.expertise_container)
        val expertiseEdit = view.findViewById<TextView>(R.id.user_expertise_edit)
        val interestsEdit = view.findViewById<TextView>(R.id.user_interests_edit)

        val usernameEdit = usernameLayout.editText!!
        usernameEdit.setText(user.username)
        // Filters run in array order, so disallowed characters are stripped before the
        // 20-character cap is applied.
        usernameEdit.filters =
            arrayOf<InputFilter>(UsernameInputFilter, InputFilter.LengthFilter(20))
        usernameLayout.isHintAnimationEnabled = true
        this.usernameLayout = usernameLayout
        usernameLayout.visibility = View.VISIBLE

        val emailEdit = emailLayout.editText as AutoCompleteTextView
        emailAdapter = MentionSuggestionAdapter()
        emailEdit.setAdapter(emailAdapter)
        emailEdit.setText(user.email)
        // For an unverified HCP user the IME action opens the specialty screen; verified or
        // non-HCP users get default handling by returning false.
        emailEdit.setOnEditorActionListener { _: TextView, _: Int, event: KeyEvent? ->
            if (!isHcp || isVerified) return@setOnEditorActionListener false
            // Key events arrive as a down and an up pair; the up is consumed without acting so the
            // screen opens once, while a null event (a soft keyboard action) opens it directly.
            if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
            openLowSpecialtyScreen()
            true
        }
        emailLayout.isHintAnimationEnabled = true
        this.emailLayout = emailLayout

        val specialtyEdit = specialtyLayout.editText!!
        // Specialty is never typed; the field is made read-only but clickable, and only unverified
        // users get a click that opens the specialty screen.
        setFieldEditable(specialtyEdit, false)
        specialtyLayout.visibility = if (isHcp) View.VISIBLE else View.GONE
        specialtyEdit.setText(specialty.label)
        if (!isVerified) specialtyEdit.setOnClickListener { openLowSpecialtyScreen() }
        specialtyEdit.isClickable = !isVerified
        specialtyLayout.isHintAnimationEnabled = true
        this.specialtyLayout = specialtyLayout

        val verifyMessageView = view.findViewById<TextView>(R.id.verify_message)

        // Shown only to verified HCP users, who cannot change specialty here and are offered the
        // contact link instead.
        verifyMessageView.visibility = if (isHcp && isVerified) View.VISIBLE else View.GONE
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        verifyMessageView.movementMethod = LinkMovementMethod.getInstance()
        var verifyMessage = SpannableStringBuilder()
        verifyMessage.append(getString(R.string.label_no_specialty))
            .append(' ')
        // The span starts after the label and its trailing space, so only the contact text is
        // tappable.
        val verifyLinkIndex = verifyMessage.length
        verifyMessage.append(getString(R.string.action_contact_us))
            .setSpan((object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val sendIntent = Intent(Intent.ACTION_SENDTO)
                    sendIntent.data = Uri.parse("mailto:verification@company.example")
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_verify_email_subject))
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_verify_email_body, user.username))
                    startActivity(sendIntent)
                }

                // Only the colour is set; super is not called, so the default link styling of
                // ClickableSpan is not applied.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = DrawableUtils.getColor(resources, R.color.colorAccent, null)
                }
            }), verifyLinkIndex, verifyMessage.length, 0)
        verifyMessageView.text = verifyMessage


        val yearsPracticingEdit = yearsPracticingLayout.editText!!
        val gradDateEdit = graduationDateLayout.editText!!
        // Both fields are filled only from dialogs, so typing is disabled and taps open the
        // pickers.
        setFieldEditable(yearsPracticingEdit, false)
        setFieldEditable(gradDateEdit, false)

        if (!isHcp) {
            avatarButton.visibility = View.GONE
            fullNameLayout.visibility = View.GONE
            countryLayout.visibility = View.GONE
            stateLayout.visibility = View.GONE
            institutionLayout.visibility = View.GONE
            linkLayout.visibility = View.GONE
            yearsPracticingLayout.visibility = View.GONE
            graduationDateLayout.visibility = View.GONE
        } else {
            // Students see a graduation date; other HCP users see years practicing, and the unused
            // layout is never stored in its field.
            if (user.specialty.isStudent) {
                yearsPracticingLayout.visibility = View.GONE
                graduationDateLayout.visibility = View.VISIBLE

                user.gradDate?.let {
                    val gradEntryText = getString(R.string.label_graduation, DateTimeUtils.formatMonthYear(it))
                    gradDateEdit.setText(gradEntryText)
                }

                gradDateEdit.setOnClickListener { showGraduationDialog() }
                graduationDateLayout.isHintAnimationEnabled = true
                this.graduationDateLayout = graduationDateLayout

            } else {
                graduationDateLayout.visibility = View.GONE
                yearsPracticingLayout.visibility = View.VISIBLE

                val years = user.yearsPracticing
                // 0 shows the less-than-one label, positive counts use the plural resource, and -1
                // (unset) leaves the field empty.
                if (years == 0) {
                    yearsPracticingEdit.setText(R.string.label_less_than_one)
                } else if (years >= 0) {
                    yearsPracticingEdit.setText(resources.getQuantityString(R.plurals.label_years_practicing, years, years))
                }
                yearsPracticingEdit.setOnClickListener { showYearsDialog() }
                yearsPracticingLayout.isHintAnimationEnabled = true
                this.yearsPracticingLayout = yearsPracticingLayout
            }

            avatarButton.setOnClickListener {
                // The chooser offers a delete option only when an avatar currently exists.
                val hasExistingAvatar = avatarHelper.hasAvatar()
                startAvatarUpload(hasExistingAvatar)
            }
            avatarView = view.findViewById(R.id.avatar_view)
            avatarHelper.load { avatarView?.setImageBitmap(it) }

            val fullNameEdit = fullNameLayout.editText!!
            fullNameEdit.setText(user.fullName)
            // Pressing the IME action on the full name moves on to the country picker; the up
            // event is consumed so the picker opens once.
            fullNameEdit.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
                if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
                this.showCountryPicker()
                true
            }
            fullNameLayout.isHintAnimationEnabled = true
            this.fullNameLayout = fullNameLayout

            val countryEdit = countryLayout.editText!!
            val stateEdit = stateLayout.editText!!
            setFieldEditable(countryEdit, false)
            countryEdit.setOnClickListener { v: View -> this.showCountryPicker() }
            this.countryLayout = countryLayout
            // Once the country loads, the state field becomes typable only for countries without a
            // list of states or provinces, where free text is the only input.
            countryAndState.loadCountry(object : ValueLoader.Callback<Country> {
                override fun onResult(country: Country) {
                    countryEdit.setText(country.name)
                    setFieldEditable(stateEdit, !country.haveStatesOrProvinces)
                    countryLayout.isHintAnimationEnabled = true
                }
            })

            stateEdit.setOnClickListener { v: View -> this@ProfileEditFragment.showStatePicker() }
            this.stateLayout = stateLayout
            // With no known State object the user's stored free-text state name is shown instead.
            countryAndState.loadState(object : ValueLoader.Callback<State> {
                override fun onResult(state: State?) {
                    if (state != null) {
                        stateEdit.setText(state.name)
                    } else {
                        stateEdit.setText(user.profileState)
                    }
                    stateLayout.isHintAnimationEnabled = true
                }
            })

            val instEdit = institutionLayout!!.editText!!
            instEdit.setText(user.institution)
            institutionLayout!!.isHintAnimationEnabled = true
            this.institutionLayout = institutionLayout

            val linkEdit = linkLayout!!.editText!!
            linkEdit.setText(user.link)
            linkEdit.onFocusChangeListener =
                ProfileEditFragment.LinkFocusListener(linkEdit)
            linkLayout!!.isHintAnimationEnabled = true
            this.linkLayout = linkLayout
        }

        val bioEdit = bioLayout!!.editText!!
        val bioMaxLength = resources.getInteger(R.integer.max_bio_length)
        // The watcher is added before setText so the counter is filled for the initial bio, not
        // only after the first edit.
        bioEdit.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    bioCount.text = getString(R.string.format_length, it.length, bioMaxLength)
                }
            }
        })
        bioEdit.setText(user.bio)

        bioLayout!!.isHintAnimationEnabled = true
        this.bioLayout = bioLayout

        // The expertise section is shown only when the user's specialty allows expertise;
        // otherwise expertiseText stays null and bindDescriptorList skips it.
        if (user.specialty.canAddExpertise) {
            expertiseContainer.visibility = View.VISIBLE
            expertiseView = expertiseContainer
            expertiseText = view.findViewById(R.id.user_expertise)
        } else {
            expertiseContainer.visibility = View.GONE
        }

        interestsText = view.findViewById(R.id.user_interests)
        // One listener serves both edit links; the mode and load-defaults extras are true only
        // when the expertise link was tapped, and the result comes back under
        // REQUEST_EDIT_INTERESTS.
        val listener = View.OnClickListener { v ->
            AnalyticsTracker.getOrCreateInstance().trackEvent("Expertise", "ClickEditExpertiseProfile")
            val intent = Intent(activity, ExpertiseWizardActivity::class.java)
            intent.putExtra(PARAM_USER_DESCRIPTORS, userDescriptors)
            intent.putExtra(PARAM_TRACKING_EVENT, "EditedExpertise")
            intent.putExtra(
                PARAM_MODE,
                v.id == R.id.user_expertise_edit
            )
            intent.putExtra(PARAM_LOAD_DEFAULTS, v.id == R.id.user_expertise_edit)
            startActivityForResult(intent, REQUEST_EDIT_INTERESTS)
        }
        expertiseEdit.setOnClickListener(listener)
        interestsEdit.setOnClickListener(listener)
        this.expertiseEditView = expertiseEdit
        this.interestsEditView = interestsEdit

        val verifyLinkView = view.findViewById<TextView>(R.id.verify_banner)
        // Decides the banner with a fresh query rather than the canVerify field read in onCreate.
        val canVerify = Profile.getInstance().canRequestVerification()
        verifyLinkView.visibility = if (!canVerify) View.GONE else View.VISIBLE
        if (canVerify) {
            verifyLinkView.setText(user.specialty.verifyLabel)
            verifyLinkView.setOnClickListener {
                verifyHelper.showVerification(context, screenName)
            }
            verifyLink = verifyLinkView
        }

        showDescriptorList(userDescriptors)
    }

    /**
     * Read-only mode removes the key listener and movement method and blocks focus, but keeps the
     * field clickable so its click listener opens a picker; editable mode restores arrow-key
     * movement and typing with word capitalization. The editable branch does not reset
     * clickability.
     */
    private fun setFieldEditable(field: EditText, editable: Boolean) {
        if (!editable) {
            field.movementMethod = null
            field.keyListener = null
            field.isFocusable = false
            field.isClickable = true
        } else {
            field.movementMethod = ArrowKeyMovementMethod.getInstance()
            field.keyListener = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.WORDS)
            field.isFocusableInTouchMode = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Email suggestions are reloaded on every resume so the dropdown reflects the current
        // activity's sources.
        emailAdapter.loadSuggestions(activity)
    }

    /**
     * Saves all edited state not held by widgets; the avatar bitmap goes into ObjectRegistry and
     * only its id goes into the bundle, because bitmaps can be too large for a saved-state bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(PARAM_SPECIALTY, specialty)
        // The country, state and avatar helpers exist only for HCP users, so their state is saved
        // only then.
        if (user.specialty.isHCP) {
            outState.putParcelable(PARAM_COUNTRY_OBJECT, countryAndState.country)
            outState.putParcelable(PARAM_STATE_OBJECT, countryAndState.state)
            outState.putBoolean(PARAM_DELETE_AVATAR, avatarHelper.isDeleted)
            newAvatarId = ObjectRegistry.getInstance().add(avatarHelper.getAvatar())
            outState.putInt(PARAM_NEW_AVATAR, newAvatarId)
        }
        outState.putParcelable(PARAM_USER_DESCRIPTORS, userDescriptors)
        outState.putBoolean(PARAM_DESCRIPTORS_CHANGED, descriptorsChanged)
        outState.putInt(PARAM_YEARS_PRACTICING, yearsPracticing)
        gradDate?.let {
            outState.putLong(PARAM_GRAD_DATE, it.time)
        }
    }

    /**
     * Reclaims the bitmap registered by onSaveInstanceState when it will not be restored; nothing
     * is done when no id was stored.
     */
    fun releaseAvatarBitmap() {
        if (newAvatarId > -1)
            ObjectRegistry.getInstance().take(newAvatarId)
    }

    @SuppressLint("InflateParams")
    private fun showYearsDialog() {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.label_years_practicing_long)

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_years_exp, null, false)
        val picker = view as OffsetNumberPicker
        picker.setupForExperience(yearsPracticing)

        builder.setView(picker)

        builder.setPositiveButton(R.string.action_ok) { _, _ ->
            yearsPracticing = picker.offsetValue
            if (yearsPracticing == 0) {
                yearsPracticingLayout?.editText?.setText(R.string.label_less_than_one)
            } else if (yearsPracticing > 0) {
                yearsPracticingLayout?.editText?.setText(
                        resources.getQuantityString(R.plurals.label_years_practicing, yearsPracticing, yearsPracticing)
                )
            } else {
                yearsPracticingLayout?.editText?.setText("")
            }
        }
        builder.show()
    }

    @SuppressLint("InflateParams")
    private fun showGraduationDialog() {
        val builder = AlertDialog.Builder(context)
                .setTitle(R.string.label_graduation_long)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_grad_date, null, false)
        val cal = GregorianCalendar()
        val minYear = cal.get(Calendar.YEAR)
        val year: Int
        val month: Int
        gradDate.let {
            if (it != null) {
                cal.time = it
                month = cal.get(Calendar.MONTH)
                year = cal.get(Calendar.YEAR)
            } else {
                month = -1
                year = minYear - 1
            }
        }

        val monthPicker = view.findViewById<OffsetNumberPicker>(R.id.month)
        monthPicker.setupForMonth(month)
        val yearPicker = view.findViewById<NumberPicker>(R.id.year)
        yearPicker.setupForGraduationYear(rootYear = year)

        builder.setView(view)

        builder.setPositiveButton(R.string.action_ok) { _, _ ->
            val yyyy = yearPicker.value
            // An unset month of -1 is clamped to 0, the first month in Calendar's zero-based
            // numbering, so a year-only choice becomes the first of January.
            val mm = max(0, monthPicker.offsetValue)
            // A year at or after the current year stores the first day of the chosen month; an
            // earlier year, such as the default root of last year, clears the date and the field.
            if (yyyy >= minYear) {
                cal.set(yyyy, mm, 1)
                gradDate = cal.time
                gradDate?.let {
                    val gradEntryText = getString(R.string.label_graduation, DateTimeUtils.formatMonthYear(it))
                    graduationDateLayout?.editText?.setText(gradEntryText)
                }
            } else {
                gradDate = null
                graduationDateLayout?.editText?.setText("")
            }
        }
        builder.show()
    }

    /**
     * Starts the crop screen for the picked image; the cropped bitmap returns by registry id in
     * onActivityResult under REQUEST_CROP_PHOTO.
     */
    fun openImageCrop(uri: Uri) {
        val intent = Intent(activity, ImageCropActivity::class.java)
        intent.putExtra("PARAM_URI", uri)
        startActivityForResult(intent, REQUEST_CROP_PHOTO)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.profile_edit, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val menuItemDone = menu.findItem(R.id.action_save)
        // Keeps the save action disabled while saving is true; submitProfile and onSaveError call
        // invalidateOptionsMenu to re-run this.
        menuItemDone.isEnabled = !saving
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) saveProfile()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Routes child results by request code: specialty, cropped photo and descriptor wizard; any
     * other result goes to uploadDelegate, which handles the image chooser's results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_EDIT_SPECIALTY && resultCode == Activity.RESULT_OK) {
            val newSpecialty = data?.getParcelableExtra<Specialty>(PARAM_SPECIALTY)
            if (newSpecialty != null) {
                specialty = newSpecialty
                specialtyLayout?.editText?.setText(newSpecialty.label)
            }
        } else if (requestCode == REQUEST_CROP_PHOTO && resultCode == Activity.RESULT_OK) {
            // The crop screen returns a registry id under "bmp"; a missing extra gives -1 and a
            // missing bitmap leaves the avatar unchanged.
            val objectId = data?.getIntExtra("bmp", -1) ?: -1
            val bitmap = ObjectRegistry.getInstance().take(objectId) as Bitmap?
            if (bitmap != null) {
                avatarHelper.setAvatar(bitmap)
                avatarHelper.load { avatarView?.setImageBitmap(it) }
            }
        } else if (requestCode == REQUEST_EDIT_INTERESTS && resultCode != Activity.RESULT_CANCELED) {
            data?.getParcelableExtra<DescriptorsList>(PARAM_USER_DESCRIPTORS)?.let {
                showDescriptorList(it)
            }
        } else {
            uploadDelegate.handleActivityResult(requestCode, resultCode, data)
        }
    }

    // endregion

    // region UI Actions

    private fun showDescriptorList(userDescriptors: DescriptorsList) {
        // Stores the list as the working copy before binding, so later removals and saves act on
        // it.
        this.userDescriptors = userDescriptors
        if (user.specialty.canAddExpertise)
            bindDescriptorList(
                userDescriptors.expertise,
                expertiseText,
                expertiseEditView,
                true
            )
        bindDescriptorList(
            userDescriptors.interests,
            interestsText,
            interestsEditView,
            false
        )
    }

    private fun bindDescriptorList(
        descriptors: List<Descriptor>,
        descriptorListView: TextView?,
        emptyTextView: TextView?,
        isExpertise: Boolean
    ) {
        // The views are null before onViewCreated, or for expertise when the specialty cannot add
        // expertise; binding is then skipped.
        if (descriptorListView == null || emptyTextView == null) return
        if (descriptors.isEmpty()) {
            descriptorListView.visibility = View.GONE
            // With an empty list the list view is hidden and the edit link shows the matching
            // empty-state text; otherwise it shows the edit label.
            emptyTextView.setText(
                if (isExpertise)
                    R.string.expertise_edit_no_expertise
                else
                    R.string.expertise_edit_no_interests
            )
        } else {
            descriptorListView.visibility = View.VISIBLE
            ListTextLayout.setListText(
                descriptorListView,
                descriptors,
                object : SpanStringifier<Descriptor> {
                    override fun appendItem(sb: SpannableStringBuilder, item: Descriptor) {
                        appendDescriptorSpan(sb, item, isExpertise)
                    }

                    // Left empty so list items are not numbered.
                    override fun appendNumber(sb: SpannableStringBuilder, index: Int) {}
                }
            )
            emptyTextView.setText(R.string.expertise_edit_edit_list)
        }
    }

    /**
     * Appends one descriptor as a highlighted name followed by a tappable remove marker and a
     * separator.
     */
    private fun appendDescriptorSpan(
        sb: SpannableStringBuilder,
        descriptor: Descriptor,
        isExpertise: Boolean
    ) {
        sb.append(descriptor.descriptorName)
        val bgSpan = EmptyActionSpan(requireContext())
        // The background span covers just the name that was appended, from its first character to
        // the end of the builder.
        sb.setSpan(bgSpan, sb.length - descriptor.descriptorName.length, sb.length, 0)
        // Zero-width characters that carry the remove action
        sb.append('\ufeff')
        sb.append('\ufeff')

        // The delegating span triggers the removal; the change flag makes saveDescriptors send the
        // list, and the rebuild is posted so the text is not replaced while its own span click is
        // still being dispatched.
        val descSpan = DelegatingDescriptorSpan(requireContext(), bgSpan, descriptor) {
            if (isExpertise) userDescriptors.removeExpertise(descriptor) else userDescriptors.removeInterest(descriptor)
            descriptorsChanged = true
            view?.post { showDescriptorList(userDescriptors) }
        }
        // Only the last of the two zero-width characters carries the remove span.
        sb.setSpan(descSpan, sb.length - 1, sb.length, 0)

        sb.append('\u200b')
    }

    /**
     * Loads the country list, then shows it in a dialog; choosing one updates the helper, clears
     * the state text, sets whether the state is typed, and opens the state picker.
     */
    private fun showCountryPicker() {
        countryAndState.loadCountries(object : ValueLoader.Callback<java.util.ArrayList<Country>> {
            override fun onResult(countries: ArrayList<Country>) {
                // The load can finish after the fragment is detached; with no context no dialog is
                // shown.
                context?.let { ctx ->
                    val countryNames = countries.map { it.name }
                    AlertDialog.Builder(ctx)
                        .setTitle(R.string.label_country_long)
                        .setItems(countryNames.toTypedArray<CharSequence>()) { _, which ->
                            countryAndState.setCountry(countries[which])
                            countryLayout?.editText?.setText(countries[which].name)
                            stateLayout?.editText?.setText("")
                            stateLayout?.editText?.let { field ->
                                setFieldEditable(field, !countries[which].haveStatesOrProvinces)
                            }
                            showStatePicker()
                        }
                        .show()
                }
            }
        })
    }

    /**
     * With no state list (null) the state field is focused for free-text entry; otherwise a dialog
     * sets the chosen state and moves focus to the bio.
     */
    private fun showStatePicker() {
        countryAndState.loadStates(object : ValueLoader.Callback<java.util.ArrayList<State>> {
            override fun onResult(states: ArrayList<State>?) {
                context?.let {
                    if (states == null) {
                        stateLayout?.requestFocus()
                        return
                    }
                    val builder = AlertDialog.Builder(activity)
                        .setTitle(R.string.label_state_long)
                    val stateNames = states.map { it.name }
                    builder.setItems(stateNames.toTypedArray<CharSequence>()) { _, which ->
                        countryAndState.setState(states[which])
                        stateLayout?.editText?.setText(states[which].name)
                        bioLayout?.requestFocus()
                    }
                    builder.show()
                }
            }
        })
    }

    private fun toWebUri(url: String?): Uri? {
        if (url.isNullOrEmpty()) return null
        try {
            var uri = Uri.parse(url)
            if (uri.scheme.isNullOrEmpty())
                uri = Uri.parse("http://$url")
            return when {
                uri.host.isNullOrEmpty() -> null
                else -> uri
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Validates in a fixed order, stopping at the first failure: connection, username present,
     * username length 4 to 20, email present, email format (checked only while attached).
     */
    private fun saveProfile() {
        val username = usernameLayout?.editText?.text
        val email = emailLayout?.editText?.text
        val bio = bioLayout?.editText?.text

        if (!ConnectivityHelper(activity).isConnected) {
            errorHelper.showMessage(R.string.msg_error_check_connection)
            return
        } else if (username.isNullOrEmpty()) {
            errorHelper.showMessage(R.string.msg_message_required_username)
            return
        } else if (username.length !in 4..20) {
            errorHelper.showText(getString(R.string.format_warning_rules_username, 4, 20))
            return
        } else if (email.isNullOrEmpty()) {
            errorHelper.showMessage(R.string.msg_message_required_email_profile)
            return
        } else if (isAdded && !isValidEmail(email, requireContext())) {
            errorHelper.showMessage(R.string.msg_message_valid_email)
            return
        }

        // Non-HCP users have no location, institution or link fields, so only the basic values are
        // sent.
        if (!user.specialty.isHCP) {
            submitProfile(username, email, bio, yearsPracticing, gradDate)
            return
        }

        val fullName = fullNameLayout?.editText?.text
        val stateName = stateLayout?.editText?.text
        val institution = institutionLayout?.editText?.text
        val link = linkLayout?.editText?.text
        // The parsed URI is used only for this check; the raw link text is what is submitted. A
        // value parsed with a scheme other than http or https is rejected.
        val linkUri = toWebUri(link?.toString())
        if (linkUri != null && linkUri.scheme != "http" && linkUri.scheme != "https") {
            errorHelper.showMessage(R.string.msg_message_valid_url)
            return
        }

        // Country and state are loaded through the helper's callbacks so their ids are known
        // before submitting; the typed state name is passed along for countries without a state
        // list.
        countryAndState.loadCountry(object : ValueLoader.Callback<Country> {
            override fun onResult(country: Country) {
                countryAndState.loadState(object : ValueLoader.Callback<State> {
                    override fun onResult(state: State?) {
                        submitProfile(
                            username, email, bio, yearsPracticing, gradDate, fullName, country._id,
                            state?._id, stateName, institution, link
                        )
                    }
                })
            }
        })
    }

    /**
     * Marks the save as in flight, then sends the profile; on success the cached username and
     * stored email are updated and the chain continues with the avatar. Returns without doing
     * anything if the fragment has no activity.
     */
    private fun submitProfile(
        username: CharSequence, email: CharSequence, bio: CharSequence?,
        yearsPracticing: Int?, gradDate: Date?,
        fullName: CharSequence? = null, country: CharSequence? = null,
        stateId: CharSequence? = null, state: CharSequence? = null, institution: CharSequence? = null,
        link: CharSequence? = null
    ) {
        val activity = activity ?: return
        saving = true
        activity.invalidateOptionsMenu()

        ApiHelper.getInstance().updateProfile(
            username.toString(), email.toString(), specialty, bio?.toString(),
            fullName?.toString(), institution?.toString(), link?.toString(), country?.toString(), stateId?.toString(),
            if (stateId.isNullOrEmpty()) state?.toString() else null,
            yearsPracticing ?: -1,
            DateTimeUtils.formatIso(gradDate) ?: "",
            object : ApiCallback<User> {
                override fun onSuccess(result: User) {
                    Profile.getInstance().user.username = username.toString()
                    PrefsHelper(activity).saveEmail(email.toString())
                    uploadAvatar(username, activity)
                }

                override fun onFailure(exception: Exception) = onSaveError(exception)
            })
    }

    /**
     * Uploads a new avatar or deletes the existing one, then continues to saveDescriptors; users
     * who are not HCP, or who have no pending avatar change, go straight to descriptors.
     */
    private fun uploadAvatar(username: CharSequence, activity: FragmentActivity) {
        if (!user.specialty.isHCP) {
            saveDescriptors(activity)
            return
        }

        if (avatarHelper.getAvatar() == null && !avatarHelper.isDeleted) {
            saveDescriptors(activity)
            return
        }

        val fileName = ImageLoader2.profileImagePath(username.toString())
        val callback = object : ApiCallback<Void?> {
            override fun onSuccess(result: Void?) {
                // After the server call succeeds the avatar is reloaded without memory or network
                // caching so the fresh image is fetched; either load outcome continues the save.
                object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {
                        saveDescriptors(activity)
                    }

                    override fun onBitmapLoaded(
                        bitmap: Bitmap,
                        from: Picasso.LoadedFrom
                    ) {
                        saveDescriptors(activity)
                    }
                }.let { target ->
                    ImageLoader2.buildRequest(activity, fileName, null, 10, 10)
                        ?.memoryPolicy(MemoryPolicy.NO_CACHE)?.networkPolicy(NetworkPolicy.NO_CACHE)?.into(target)
                    avatarTarget = target
                }
            }

            override fun onFailure(exception: Exception) = onSaveError(exception)
        }

        // Cached copies of the old avatar are removed before the change so stale images are not
        // shown.
        ImageLoader2.removeByPathPrefix(activity, fileName)
        val bitmap = avatarHelper.getAvatar()
        if (bitmap != null) {
            ApiHelper.getInstance().uploadProfilePhoto(bitmap, callback)
        } else if (avatarHelper.isDeleted) {
            ApiHelper.getInstance().deleteProfilePhoto(callback)
        }
    }

    /**
     * Sends descriptors only if the user removed some; either way the activity is finished with
     * RESULT_OK after this step.
     */
    private fun saveDescriptors(activity: FragmentActivity) {
        if (descriptorsChanged) {
            ApiHelper.getInstance().updateDescriptors(userDescriptors, object : ApiCallback<Void?> {
                override fun onSuccess(result: Void?) {
                    finishWithResult(activity)
                }

                override fun onFailure(exception: Exception) = onSaveError(exception)
            })
        } else {
            finishWithResult(activity)
        }
    }

    private fun finishWithResult(activity: FragmentActivity) {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * Ends the in-flight state and re-enables the save action so the user can retry after seeing
     * the error.
     */
    private fun onSaveError(exception: Exception) {
        saving = false
        activity?.invalidateOptionsMenu()
        showSaveError(exception)
    }

    private fun openLowSpecialtyScreen() {
        val intent = Intent(activity, LowSpecialtyActivity::class.java)
        intent.putExtra(PARAM_SPECIALTY, specialty)
        startActivityForResult(intent, REQUEST_EDIT_SPECIALTY)
    }

    private fun startAvatarUpload(showDelete: Boolean) {
        // Passes a delete label only when an avatar exists; a null label gives a chooser without a
        // delete option.
        uploadDelegate.showChooserDialog(if (showDelete) getString(R.string.label_delete_photo) else null, true, true, false)
    }

    override fun onShareTargetChosen(chosenTarget: Intent, chosenTargetType: ShareType) {
        uploadDelegate.onShareTargetChosen(chosenTarget, chosenTargetType)
    }

    override fun onCancel() {
        uploadDelegate.onCancel()
    }

    /**
     * Server error codes 420, 421 and 422 map to username, email and link messages; any other
     * response, a missing response or a non-API exception shows the generic save error. Every
     * error is also logged.
     */
    private fun showSaveError(throwable: Throwable) {
        when (throwable) {
            is ApiCallback.ApiException -> {
                val response = throwable.response
                if (response == null) {
                    showToast(R.string.msg_error_save)
                } else {
                    when (response.code) {
                        420 -> showToast(R.string.msg_error_username)
                        421 -> showToast(R.string.msg_error_email)
                        422 -> showToast(R.string.msg_error_profile_link)
                        else -> showToast(R.string.msg_error_save)
                    }
                }
            }
            else -> showToast(R.string.msg_error_save)
        }

        Log.e("ProfileEdit", "Could not save changes", throwable)
    }

    private fun showToast(@StringRes messageId: Int) {
        // Save callbacks can arrive after the fragment is detached, when requireContext would
        // throw, so the toast is skipped then.
        if (isAdded)
            MessageHelper.showToast(requireContext(), messageId, Toast.LENGTH_SHORT)
    }

    // endregion

    companion object {
        private val PARAM_USER_DESCRIPTORS = "PARAM_USER_DESCRIPTORS"
        private val PARAM_DESCRIPTORS_CHANGED = "PARAM_DESCRIPTORS_CHANGED"
        private val PARAM_SPECIALTY = "PARAM_SPECIALTY"
        private val PARAM_TRACKING_EVENT = "PARAM_TRACKING_EVENT"
        private val PARAM_MODE = "PARAM_MODE"
        private val PARAM_LOAD_DEFAULTS = "PARAM_LOAD_DEFAULTS"
        private val PARAM_COUNTRY_OBJECT = "PARAM_COUNTRY_OBJECT"
        private val PARAM_STATE_OBJECT = "PARAM_STATE_OBJECT"
        private val PARAM_DELETE_AVATAR = "PARAM_DELETE_AVATAR"
        private val PARAM_NEW_AVATAR = "PARAM_NEW_AVATAR"
        private val PARAM_YEARS_PRACTICING = "PARAM_YEARS_PRACTICING"
        private val PARAM_GRAD_DATE = "PARAM_GRAD_DATE"

        /**
         * Request codes must stay distinct because onActivityResult dispatches on them and sends
         * unmatched codes to uploadDelegate.
         */
        private val REQUEST_EDIT_SPECIALTY = 0
        private val REQUEST_CROP_PHOTO = 300
        private val REQUEST_EDIT_INTERESTS = 1
    }

    private class LinkFocusListener internal constructor(
        private val linkInput: EditText
    ) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus && linkInput.text.isEmpty()) {
                linkInput.setText("http://")
                linkInput.setSelection(7)
            }
            if (!hasFocus && TextUtils.equals(linkInput.text, "http://"))
                linkInput.setText("")
        }
    }

    /**
     * Returns null to accept the input unchanged when every character passes isDomainChar;
     * otherwise returns only the characters that pass, so a pasted value keeps its allowed
     * characters in order.
     */
    private object UsernameInputFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val sequence = source.subSequence(start, end)
            return when {
                sequence.all { isDomainChar(it) } -> null
                else -> sequence.filter { isDomainChar(it) }
            }
        }
    }
}
