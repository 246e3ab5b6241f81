/*
 * Builds the row adapter for profile screens by creating one binder per kind of profile row and
 * registering each one for the layout resource it draws, so that a row's layout ID picks its
 * binder. Content rows share one stub layout whose content_stub is filled by one of three include
 * layouts. Those content binders are collapsed, and the three that support it have quizzes turned
 * off. Five binders each serve two layouts, a cell and a card variant. setExpanded reaches the
 * expertise header binder kept in a field.
 */
package unnamed;

import java.text.NumberFormat;

public class ProfileSections extends ContentListAdapter {
    /**
     * Kept as a field so that setExpanded can toggle its add control after construction; it is
     * registered for both the section header and expertise card layouts.
     */
    private final ExpertiseInterestsDelegate headerSection;

    public ProfileSections(ContentItemListener contentItemListener, ContentRowBinder.RowClickListener rowClickListener, CommentPreviewBinder.CommentListener commentListener, AmountBinder.AmountListener amountListener, UserCardBinder.ActionListener actionListener, UserActionsBinder.ActionListener actionListener2, FollowUserBinder.UserActionListener userActionListener, ProfileSectionAdapter.SectionClickListener sectionClickListener, ExpertiseInterestsDelegate.Listener listener, CollectionAdapter.CollectionClickListener collectionClickListener, int screenWidth, boolean showButtons, ParcelableMap stateCache, MetricsReporter metricsHelper) {
        // The parent takes the row, comment, follow and collection listeners; every other listener
        // goes to a binder created here.
        super(rowClickListener, commentListener, userActionListener, collectionClickListener, metricsHelper);
        // One locale-default number formatter is shared by the amount and options binders.
        NumberFormat formatter = NumberFormat.getInstance();
        SingleImageBinder singleImageBinder = new SingleImageBinder(contentItemListener, stateCache, true, true);
        SimpleContentSource contentSource = new SimpleContentSource(contentItemListener, true);
        ImageSeriesAdapter seriesAdapter = new ImageSeriesAdapter(contentItemListener, stateCache, false, screenWidth);
        UserCardBinder userCardBinder = new UserCardBinder(actionListener);
        this.headerSection = new ExpertiseInterestsDelegate(listener);
        UserActionsBinder userActionsBinder = new UserActionsBinder(actionListener2, showButtons);
        VerifyButtonBinder verifyButtonBinder = new VerifyButtonBinder(sectionClickListener);
        AmountBinder amountBinder = new AmountBinder(amountListener, formatter);
        TextResourceAdapter textResourceAdapter = new TextResourceAdapter(R.id.header);
        OptionsBinder optionsBinder = new OptionsBinder(formatter, screenWidth);
        TextItemBinder3 textItemBinder3 = new TextItemBinder3(contentItemListener, stateCache);
        // Profile content is shown collapsed, with quizzes turned off where the binder supports
        // it; the text binder only gets the collapsed setting.
        singleImageBinder.setCollapsed(true);
        singleImageBinder.setQuizEnabled(false);
        contentSource.setCollapsed(true);
        contentSource.setQuizEnabled(false);
        seriesAdapter.setCollapsed(true);
        seriesAdapter.setQuizEnabled(false);
        textItemBinder3.setCollapsed(true);
        // The base cell's content_stub is filled by one of the same three include layouts
        // registered just below.
        setViewFactory(new StubViewFactory().addStub(R.layout.cell_profile_stub_base, R.id.content_stub, R.layout.include_single_image, R.layout.include_profile_content, R.layout.include_image_series));
        registerStrategy(R.layout.include_single_image, singleImageBinder);
        registerStrategy(R.layout.include_profile_content, contentSource);
        registerStrategy(R.layout.include_image_series, seriesAdapter);
        registerStrategy(R.layout.cell_profile_user_card, userCardBinder);
        registerStrategy(R.layout.cell_profile_section_header, this.headerSection);
        registerStrategy(R.layout.cell_profile_user_actions, userActionsBinder);
        registerStrategy(R.layout.cell_profile_options, optionsBinder);
        registerStrategy(R.layout.cell_profile_header, textResourceAdapter);
        registerStrategy(R.layout.cell_profile_amount, amountBinder);
        registerStrategy(R.layout.cell_profile_verify, verifyButtonBinder);
        registerStrategy(R.layout.cell_profile_text, textItemBinder3);
        registerStrategy(R.layout.card_profile, userCardBinder);
        registerStrategy(R.layout.card_my_expertise, this.headerSection);
        registerStrategy(R.layout.card_my_verification, verifyButtonBinder);
        registerStrategy(R.layout.card_my_interests, userActionsBinder);
        registerStrategy(R.layout.card_profile_tabs, optionsBinder);
    }

    public void setExpanded(boolean editing) {
        // Editing mode turns on the add control in the expertise header.
        this.headerSection.setAddEnabled(editing);
    }
}
