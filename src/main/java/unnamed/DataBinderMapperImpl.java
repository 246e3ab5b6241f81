/*
 * Maps layouts to data-binding objects. getDataBinding turns a layout id into a small internal
 * number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the
 * expected tag string and constructs the matching binding class, throwing when the tag is missing
 * or different. getLayoutId works in the other direction, from tag string to layout id, through
 * InnerLayoutIdLookup.sKeys. Unknown layout ids and unknown tags give null or 0 rather than an
 * error. getBinderMappers returns a list holding one DependencyBinderMapper.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends BaseDataBinderMapper {

  /**
   * Internal numbers for the switch, running from 1 to 32. They start at 1 because
   * SparseIntArray.get returns 0 for an absent key, and getDataBinding treats 0 as an unknown
   * layout.
   */
  private static final int LAYOUT_ACTIVITYCMESLIDES = 1;

  private static final int LAYOUT_ACTIVITYCMESLIDESPAGER = 2;

  private static final int LAYOUT_FRAGMENTCASEANNOTATION = 3;

  private static final int LAYOUT_FRAGMENTCATEGORYSELECTION = 4;

  private static final int LAYOUT_FRAGMENTCMEHUB = 5;

  private static final int LAYOUT_FRAGMENTCMETRACKER = 6;

  private static final int LAYOUT_FRAGMENTEMAILPREFERENCE = 7;

  private static final int LAYOUT_FRAGMENTGALLERY = 8;

  private static final int LAYOUT_FRAGMENTHOME = 9;

  private static final int LAYOUT_FRAGMENTLEADERBOARD = 10;

  private static final int LAYOUT_FRAGMENTWHATSNEWWIZARD = 11;

  private static final int LAYOUT_INCLUDECMEHUBACTIVITYVIEW = 12;

  private static final int LAYOUT_INCLUDECMEHUBHEADER = 13;

  private static final int LAYOUT_INCLUDECMETRACKERCERTIFICATE = 14;

  private static final int LAYOUT_INCLUDECMETRACKERCERTIFICATEHEADER = 15;

  private static final int LAYOUT_INCLUDECMETRACKERFAQ = 16;

  private static final int LAYOUT_INCLUDECMETRACKERHEADER = 17;

  private static final int LAYOUT_INCLUDEEMAILPREFERENCE = 18;

  private static final int LAYOUT_INCLUDEEMAILPREFERENCESUBITEM = 19;

  private static final int LAYOUT_INCLUDEEXTERNALCTABANNERSLIDE = 20;

  private static final int LAYOUT_INCLUDEFEEDLEADERBOARDITEMVIEW = 21;

  private static final int LAYOUT_INCLUDEGALLERYIMAGE = 22;

  private static final int LAYOUT_INCLUDELEADERBOARDITEMVIEW = 23;

  private static final int LAYOUT_INCLUDESELECTEDIMAGE = 24;

  private static final int LAYOUT_INCLUDESLIDEHOMEBUTTON = 25;

  private static final int LAYOUT_INCLUDESLIDEMEDIAIMAGE = 26;

  private static final int LAYOUT_INCLUDESLIDEMEDIAVIDEO = 27;

  private static final int LAYOUT_INCLUDESLIDEQUESTIONOPTION = 28;

  private static final int LAYOUT_SLIDEBASIC = 29;

  private static final int LAYOUT_SLIDECMEFRONTMATTER = 30;

  private static final int LAYOUT_SLIDEPOSTTESTLINK = 31;

  private static final int LAYOUT_SLIDEQUESTION = 32;

  /**
   * Keys are layout ids and values are the internal numbers above. The static block adds 36 keys
   * to an initial capacity of 32; SparseIntArray grows as needed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(32);

  static {
    // Each layout id is a key once, but several keys may share a value, as the media entries
    // further down do. Shared values send different layouts to the same switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cme_slides, LAYOUT_ACTIVITYCMESLIDES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cme_slides_pager, LAYOUT_ACTIVITYCMESLIDESPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_case_annotation, LAYOUT_FRAGMENTCASEANNOTATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_selection, LAYOUT_FRAGMENTCATEGORYSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cme_hub, LAYOUT_FRAGMENTCMEHUB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_cme_tracker, LAYOUT_FRAGMENTCMETRACKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_email_preference, LAYOUT_FRAGMENTEMAILPREFERENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_gallery, LAYOUT_FRAGMENTGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_leaderboard, LAYOUT_FRAGMENTLEADERBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_whatsnew_wizard, LAYOUT_FRAGMENTWHATSNEWWIZARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_cme_hub_activity_view, LAYOUT_INCLUDECMEHUBACTIVITYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_cme_hub_header, LAYOUT_INCLUDECMEHUBHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_cme_tracker_certificate, LAYOUT_INCLUDECMETRACKERCERTIFICATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_cme_tracker_certificate_header, LAYOUT_INCLUDECMETRACKERCERTIFICATEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_cme_tracker_faq, LAYOUT_INCLUDECMETRACKERFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_cme_tracker_header, LAYOUT_INCLUDECMETRACKERHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_email_preference, LAYOUT_INCLUDEEMAILPREFERENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_email_preference_sub_item, LAYOUT_INCLUDEEMAILPREFERENCESUBITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_external_cta_banner_slide, LAYOUT_INCLUDEEXTERNALCTABANNERSLIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_feed_leaderboard_item_view, LAYOUT_INCLUDEFEEDLEADERBOARDITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_gallery_image, LAYOUT_INCLUDEGALLERYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_leaderboard_item_view, LAYOUT_INCLUDELEADERBOARDITEMVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_selected_image, LAYOUT_INCLUDESELECTEDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_slide_home_button, LAYOUT_INCLUDESLIDEHOMEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_slide_media_image, LAYOUT_INCLUDESLIDEMEDIAIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_slide_media_video, LAYOUT_INCLUDESLIDEMEDIAVIDEO);
    // image_view_container shares the media-image number. video_view_container and the Vimeo and
    // YouTube fragment layouts share the media-video number. All of them therefore reach the
    // include_slide_media_image or include_slide_media_video case and are held to that case's tag
    // string.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_view_container, LAYOUT_INCLUDESLIDEMEDIAIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_view_container, LAYOUT_INCLUDESLIDEMEDIAVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_slide_vimeo_media, LAYOUT_INCLUDESLIDEMEDIAVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_slide_youtube_video_media, LAYOUT_INCLUDESLIDEMEDIAVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_slide_question_option, LAYOUT_INCLUDESLIDEQUESTIONOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_basic, LAYOUT_SLIDEBASIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_cme_front_matter, LAYOUT_SLIDECMEFRONTMATTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_post_test_link, LAYOUT_SLIDEPOSTTESTLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.slide_question, LAYOUT_SLIDEQUESTION);
  }

  @Override
  public ViewDataBinding getDataBinding(BindingComponent bindingComponent, View view, int layoutId) {
    // Translates the caller's layout id. For example, slide_question's id yields 32, and a layout
    // id missing from the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids found in the table get a binding; every other id goes straight to the final return
    // of null.
    if(localizedLayoutId > 0) {
      // A null tag is rejected before the switch, so every case below can compare against a
      // non-null tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each number from 1 to 32 has a case. A nonzero lookup result therefore either returns a
      // new binding or throws, and never reaches the final null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCMESLIDES: {
          // Every case has the same shape. The tag must equal "layout/<layout name>_0" through
          // String.equals, so a tag of another type or with another suffix fails. The failure
          // throws IllegalArgumentException naming the layout and the tag received.
          if ("layout/activity_cme_slides_0".equals(tag)) {
            return new ProgressBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cme_slides is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCMESLIDESPAGER: {
          if ("layout/activity_cme_slides_pager_0".equals(tag)) {
            return new PlayerScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_cme_slides_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCASEANNOTATION: {
          if ("layout/fragment_case_annotation_0".equals(tag)) {
            return new ImageSeriesAnnotationBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_case_annotation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCATEGORYSELECTION: {
          if ("layout/fragment_category_selection_0".equals(tag)) {
            return new TagListItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_category_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCMEHUB: {
          if ("layout/fragment_cme_hub_0".equals(tag)) {
            return new ProgressStatusBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cme_hub is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCMETRACKER: {
          if ("layout/fragment_cme_tracker_0".equals(tag)) {
            return new CoordinatorRecyclerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_cme_tracker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILPREFERENCE: {
          if ("layout/fragment_email_preference_0".equals(tag)) {
            return new EmailPreferencesBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_preference is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGALLERY: {
          if ("layout/fragment_gallery_0".equals(tag)) {
            return new GalleryUploadBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new UploadMenuStubBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEADERBOARD: {
          if ("layout/fragment_leaderboard_0".equals(tag)) {
            return new LeaderboardRefreshBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_leaderboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWHATSNEWWIZARD: {
          if ("layout/fragment_whatsnew_wizard_0".equals(tag)) {
            return new ProgressPagerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_whatsnew_wizard is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECMEHUBACTIVITYVIEW: {
          if ("layout/include_cme_hub_activity_view_0".equals(tag)) {
            return new FeedCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_cme_hub_activity_view is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECMEHUBHEADER: {
          if ("layout/include_cme_hub_header_0".equals(tag)) {
            return new CardIconBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_cme_hub_header is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECMETRACKERCERTIFICATE: {
          if ("layout/include_cme_tracker_certificate_0".equals(tag)) {
            return new ItemCmeCertificateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_cme_tracker_certificate is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECMETRACKERCERTIFICATEHEADER: {
          if ("layout/include_cme_tracker_certificate_header_0".equals(tag)) {
            return new FrameLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_cme_tracker_certificate_header is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECMETRACKERFAQ: {
          if ("layout/include_cme_tracker_faq_0".equals(tag)) {
            return new TwoTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_cme_tracker_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDECMETRACKERHEADER: {
          if ("layout/include_cme_tracker_header_0".equals(tag)) {
            return new ContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_cme_tracker_header is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEEMAILPREFERENCE: {
          if ("layout/include_email_preference_0".equals(tag)) {
            return new EmailPreferenceFullBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_email_preference is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEEMAILPREFERENCESUBITEM: {
          if ("layout/include_email_preference_sub_item_0".equals(tag)) {
            return new EmailPreferenceCompactBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_email_preference_sub_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEEXTERNALCTABANNERSLIDE: {
          if ("layout/include_external_cta_banner_slide_0".equals(tag)) {
            return new CardItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_external_cta_banner_slide is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEFEEDLEADERBOARDITEMVIEW: {
          if ("layout/include_feed_leaderboard_item_view_0".equals(tag)) {
            return new LeaderboardRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_feed_leaderboard_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEGALLERYIMAGE: {
          if ("layout/include_gallery_image_0".equals(tag)) {
            return new ActionRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_gallery_image is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDELEADERBOARDITEMVIEW: {
          if ("layout/include_leaderboard_item_view_0".equals(tag)) {
            return new LeaderboardItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_leaderboard_item_view is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESELECTEDIMAGE: {
          if ("layout/include_selected_image_0".equals(tag)) {
            return new ImageOverlayBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_selected_image is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESLIDEHOMEBUTTON: {
          if ("layout/include_slide_home_button_0".equals(tag)) {
            return new ButtonDataBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_slide_home_button is invalid. Received: " + tag);
        }
        // This case also handles image_view_container. Its root still needs the tag
        // "layout/include_slide_media_image_0" to produce an ImageBinding.
        case  LAYOUT_INCLUDESLIDEMEDIAIMAGE: {
          if ("layout/include_slide_media_image_0".equals(tag)) {
            return new ImageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_slide_media_image is invalid. Received: " + tag);
        }
        // This case also handles video_view_container and the Vimeo and YouTube fragment layouts.
        // Each needs the tag "layout/include_slide_media_video_0" to produce a PlayerBinding.
        case  LAYOUT_INCLUDESLIDEMEDIAVIDEO: {
          if ("layout/include_slide_media_video_0".equals(tag)) {
            return new PlayerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_slide_media_video is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESLIDEQUESTIONOPTION: {
          if ("layout/include_slide_question_option_0".equals(tag)) {
            return new QuestionOptionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for include_slide_question_option is invalid. Received: " + tag);
        }
        case  LAYOUT_SLIDEBASIC: {
          if ("layout/slide_basic_0".equals(tag)) {
            return new SlideBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for slide_basic is invalid. Received: " + tag);
        }
        case  LAYOUT_SLIDECMEFRONTMATTER: {
          if ("layout/slide_cme_front_matter_0".equals(tag)) {
            return new MediaFrontMatterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for slide_cme_front_matter is invalid. Received: " + tag);
        }
        case  LAYOUT_SLIDEPOSTTESTLINK: {
          if ("layout/slide_post_test_link_0".equals(tag)) {
            return new PostTestLinkBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for slide_post_test_link is invalid. Received: " + tag);
        }
        case  LAYOUT_SLIDEQUESTION: {
          if ("layout/slide_question_0".equals(tag)) {
            return new QuestionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for slide_question is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not in the lookup table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinding(BindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and only for layout ids in the table; a missing tag
      // throws just as in the single-view overload.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // This overload returns null on every path that does not throw.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, which is the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // sKeys holds the 32 tags ending in "_0", one per switch case, and no entries for the layouts
    // that share a number. For example, "layout/slide_basic_0" gives slide_basic's id, while
    // "layout/slide_basic_1" is absent and yields 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<BaseDataBinderMapper> getBinderMappers() {
    // The list is sized for its single entry.
    final ArrayList<BaseDataBinderMapper> ret = new ArrayList<BaseDataBinderMapper>(1);
    ret.add(new DependencyBinderMapper());
    return ret;
  }

  /**
   * A nested holder class. Its static block runs when sKeys is first used, which is the first
   * getLayoutId call with a non-null tag, so the tag map is filled only then.
   */
  static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(32);

    static {
      sKeys.put("layout/activity_cme_slides_0", R.layout.activity_cme_slides);
      sKeys.put("layout/activity_cme_slides_pager_0", R.layout.activity_cme_slides_pager);
      sKeys.put("layout/fragment_case_annotation_0", R.layout.fragment_case_annotation);
      sKeys.put("layout/fragment_category_selection_0", R.layout.fragment_category_selection);
      sKeys.put("layout/fragment_cme_hub_0", R.layout.fragment_cme_hub);
      sKeys.put("layout/fragment_cme_tracker_0", R.layout.fragment_cme_tracker);
      sKeys.put("layout/fragment_email_preference_0", R.layout.fragment_email_preference);
      sKeys.put("layout/fragment_gallery_0", R.layout.fragment_gallery);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_leaderboard_0", R.layout.fragment_leaderboard);
      sKeys.put("layout/fragment_whatsnew_wizard_0", R.layout.fragment_whatsnew_wizard);
      sKeys.put("layout/include_cme_hub_activity_view_0", R.layout.include_cme_hub_activity_view);
      sKeys.put("layout/include_cme_hub_header_0", R.layout.include_cme_hub_header);
      sKeys.put("layout/include_cme_tracker_certificate_0", R.layout.include_cme_tracker_certificate);
      sKeys.put("layout/include_cme_tracker_certificate_header_0", R.layout.include_cme_tracker_certificate_header);
      sKeys.put("layout/include_cme_tracker_faq_0", R.layout.include_cme_tracker_faq);
      sKeys.put("layout/include_cme_tracker_header_0", R.layout.include_cme_tracker_header);
      sKeys.put("layout/include_email_preference_0", R.layout.include_email_preference);
      sKeys.put("layout/include_email_preference_sub_item_0", R.layout.include_email_preference_sub_item);
      sKeys.put("layout/include_external_cta_banner_slide_0", R.layout.include_external_cta_banner_slide);
      sKeys.put("layout/include_feed_leaderboard_item_view_0", R.layout.include_feed_leaderboard_item_view);
      sKeys.put("layout/include_gallery_image_0", R.layout.include_gallery_image);
      sKeys.put("layout/include_leaderboard_item_view_0", R.layout.include_leaderboard_item_view);
      sKeys.put("layout/include_selected_image_0", R.layout.include_selected_image);
      sKeys.put("layout/include_slide_home_button_0", R.layout.include_slide_home_button);
      sKeys.put("layout/include_slide_media_image_0", R.layout.include_slide_media_image);
      sKeys.put("layout/include_slide_media_video_0", R.layout.include_slide_media_video);
      sKeys.put("layout/include_slide_question_option_0", R.layout.include_slide_question_option);
      sKeys.put("layout/slide_basic_0", R.layout.slide_basic);
      sKeys.put("layout/slide_cme_front_matter_0", R.layout.slide_cme_front_matter);
      sKeys.put("layout/slide_post_test_link_0", R.layout.slide_post_test_link);
      sKeys.put("layout/slide_question_0", R.layout.slide_question);
    }
  }
}
