package unnamed;

import android.view.View;

import java.text.NumberFormat;

/**
 * Maps each row view type to the binder that draws it. The header delegate is kept in a field so
 * setExpanded can reach it after construction.
 */
public class ProfileSectionAdapter extends SectionListAdapter {
    private final ExpertiseInterestsDelegate headerSection;

    public interface SectionClickListener {
        void onHeaderClick(View view);
    }

    public ProfileSectionAdapter(ContentItemListener contentItemListener, RowBinder.RowClickListener rowClickListener, CommentBinder.CommentListener commentListener, AmountBinder.AmountListener amountListener, UserCardBinder.ActionListener actionListener, UserActionsBinder.ActionListener actionListener2, UserBinder.UserActionListener userActionListener, SectionClickListener sectionClickListener, ExpertiseInterestsDelegate.Listener listener, CollectionAdapter.CollectionClickListener collectionClickListener, int screenWidth, boolean showButtons, ParcelableMap stateCache, MetricsHelper metricsHelper) {
        super(rowClickListener, commentListener, userActionListener, collectionClickListener, metricsHelper);
        // One default-locale formatter is shared by the amount and options binders, so both format
        // numbers the same way.
        NumberFormat formatter = NumberFormat.getInstance();
        SingleImageBinder singleImageBinder = new SingleImageBinder(contentItemListener, stateCache, true, true);
        SimpleContentSource contentSource = new SimpleContentSource(contentItemListener, true);
        ImageSeriesAdapter seriesAdapter = new ImageSeriesAdapter(contentItemListener, stateCache, false, screenWidth);
        UserCardBinder userCardBinder = new UserCardBinder(actionListener);
        this.headerSection = new ExpertiseInterestsDelegate(listener);
        UserActionsBinder userActionsBinder = new UserActionsBinder(actionListener2, showButtons);
        VerifyButtonBinder verifyButtonBinder = new VerifyButtonBinder(sectionClickListener);
        AmountBinder amountBinder = new AmountBinder(amountListener, formatter);
        TextResourceAdapter textResourceAdapter = new TextResourceAdapter(2131231174);
        OptionsBinder optionsBinder = new OptionsBinder(formatter, screenWidth);
        TextItemBinder3 textItemBinder3 = new TextItemBinder3(contentItemListener, stateCache);
        // Case binders are made collapsible with quizzes off. The text binder below is only made
        // collapsible.
        singleImageBinder.setCollapsible(true);
        singleImageBinder.setQuizEnabled(false);
        contentSource.setCollapsible(true);
        contentSource.setQuizEnabled(false);
        seriesAdapter.setCollapsible(true);
        seriesAdapter.setQuizEnabled(false);
        textItemBinder3.setCollapsible(true);
        // The three view types given to the stub factory are the same ones registered below for
        // the image, content and series binders.
        setViewFactory(new StubViewFactory().addStub(2131427425, 2131230996, 2131427651, 2131427623, 2131427633));
        registerStrategy(2131427651, singleImageBinder);
        registerStrategy(2131427623, contentSource);
        registerStrategy(2131427633, seriesAdapter);
        registerStrategy(2131427469, userCardBinder);
        registerStrategy(2131427471, this.headerSection);
        registerStrategy(2131427470, userActionsBinder);
        registerStrategy(2131427459, optionsBinder);
        registerStrategy(2131427457, textResourceAdapter);
        registerStrategy(2131427458, amountBinder);
        registerStrategy(2131427473, verifyButtonBinder);
        registerStrategy(2131427430, textItemBinder3);
    }

    /**
     * Only the header section reacts. The other binders keep their state.
     */
    public void setExpanded(boolean editing) {
        this.headerSection.setExpanded(editing);
    }
}
