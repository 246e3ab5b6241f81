/*
 * Builds AppCompat alert dialogs in two stages. Builder setters only record values in an
 * AlertParams, and create() constructs the dialog, has AlertParams.apply push title, icon,
 * message, buttons, body view and an optional list onto it, and then sets cancel, touch-outside
 * and key behaviour. The Builder and the dialog constructor both pass theme ids through
 * resolveThemeId, so a caller may pass 0 to get the current theme's alertDialogTheme style. show()
 * is create() followed by Dialog.show().
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog whose Builder collects its settings and applies them through the dialog's public
 * setters.
 */
public class AppAlertDialog extends AlertDialog implements DialogInterface {

    /**
     * The id is resolved here as well as in the Builder; an id that is already resolved has a
     * nonzero top byte and passes through unchanged, so resolving twice gives the same theme.
     */
    protected AppAlertDialog(Context context, int themeResId) {
        super(context, resolveThemeId(context, themeResId));
    }

    // A theme id with a package byte is used as is; otherwise the theme's alertDialogTheme attribute is resolved.
    static int resolveThemeId(Context context, int themeResId) {
        // (x >>> 24) & 255 takes the top byte, because >>> binds tighter than &. For example,
        // 0x01020304 gives 1 and is returned unchanged, while 0 gives 0 and falls through to the
        // attribute lookup.
        if ((themeResId >>> 24 & 255) >= 1) {
            return themeResId;
        } else {
            TypedValue outValue = new TypedValue();
            // Passing true makes resolveAttribute follow references, so outValue.resourceId holds
            // the final style id rather than an intermediate reference.
            context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        }
    }

    public static class Builder {
        /**
         * Holds every value the setters record; its context is the themed wrapper built in the
         * constructor, so getText and the list views use the dialog theme.
         */
        private final AlertParams controller;
        /**
         * Kept as the caller passed it and handed to the dialog constructor in create(), which
         * resolves it again.
         */
        private final int themeResId;

        public Builder(Context context) {
            // Passes the already-resolved default theme, which the two-argument constructor then
            // leaves unchanged.
            this(context, resolveThemeId(context, 0));
        }

        public Builder(Context context, int themeResId) {
            this.controller = new AlertParams(new ContextThemeWrapper(context, resolveThemeId(context, themeResId)));
            this.themeResId = themeResId;
        }

        public Context getContext() {
            return this.controller.mContext;
        }

        public AppAlertDialog.Builder setMessage(int messageId) {
            // The text is read immediately through the themed context, so an unknown resource id
            // fails here rather than in create().
            this.controller.mMessage = this.controller.mContext.getText(messageId);
            return this;
        }

        public AppAlertDialog.Builder setMessage(CharSequence message) {
            this.controller.mMessage = message;
            return this;
        }

        public AppAlertDialog.Builder setCustomView(View view) {
            // The view is stored as the custom title and applied with setCustomTitle, not as the
            // dialog body; setView sets the body.
            this.controller.mCustomTitleView = view;
            return this;
        }

        public AppAlertDialog.Builder setTitle(int titleId) {
            this.controller.mTitle = this.controller.mContext.getText(titleId);
            return this;
        }

        public AppAlertDialog.Builder setTitle(CharSequence title) {
            this.controller.mTitle = title;
            return this;
        }

        public AppAlertDialog.Builder setIcon(Drawable icon) {
            this.controller.mIcon = icon;
            return this;
        }

        public AppAlertDialog.Builder setPositiveButton(int textId, OnClickListener listener) {
            // The listener may be null; it is handed as is to setButton when the dialog is
            // created.
            this.controller.mPositiveButtonText = this.controller.mContext.getText(textId);
            this.controller.mPositiveButtonListener = listener;
            return this;
        }

        public AppAlertDialog.Builder setNegativeButton(int textId, OnClickListener listener) {
            this.controller.mNegativeButtonText = this.controller.mContext.getText(textId);
            this.controller.mNegativeButtonListener = listener;
            return this;
        }

        public AppAlertDialog.Builder setNeutralButton(int textId, OnClickListener listener) {
            this.controller.mNeutralButtonText = this.controller.mContext.getText(textId);
            this.controller.mNeutralButtonListener = listener;
            return this;
        }

        public AppAlertDialog.Builder setCancelable(boolean cancelable) {
            this.controller.mCancelable = cancelable;
            return this;
        }

        public AppAlertDialog.Builder setOnCancelListener(OnCancelListener listener) {
            this.controller.mOnCancelListener = listener;
            return this;
        }

        public AppAlertDialog.Builder setOnKeyListener(OnKeyListener listener) {
            this.controller.mOnKeyListener = listener;
            return this;
        }

        public AppAlertDialog.Builder setAdapter(ListAdapter adapter, OnClickListener listener) {
            // Adapter and item list share one click listener, so whichever of setAdapter or
            // setSingleChoiceItems runs last sets it; in apply a non-null adapter takes priority
            // over the items.
            this.controller.mAdapter = adapter;
            this.controller.mOnClickListener = listener;
            return this;
        }

        public AppAlertDialog.Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, OnClickListener listener) {
            this.controller.mItems = items;
            this.controller.mOnClickListener = listener;
            this.controller.mCheckedItem = checkedItem;
            // Single choice selects the radio-button row layout, CHOICE_MODE_SINGLE and the
            // pre-checked row, and keeps the dialog open when a row is clicked.
            this.controller.mIsSingleChoice = true;
            return this;
        }


        public AppAlertDialog.Builder setView(View view) {
            // If items or an adapter are also set, apply later calls setView again with the list,
            // and that list replaces this view.
            this.controller.mView = view;
            this.controller.mViewLayoutResId = 0;
            this.controller.mViewSpacingSpecified = false;
            return this;
        }

        public AppAlertDialog create() {
            AppAlertDialog dialog = new AppAlertDialog(this.controller.mContext, this.themeResId);
            // apply only copies values that are non-null, so unset parts keep the dialog's
            // defaults.
            this.controller.apply(dialog);
            dialog.setCancelable(this.controller.mCancelable);
            // Touch-outside cancelling is switched on only for cancelable dialogs; otherwise it
            // stays at the dialog's default.
            if (this.controller.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // The cancel and dismiss listeners are set even when null, but the key listener is set
            // only when one was given.
            dialog.setOnCancelListener(this.controller.mOnCancelListener);
            dialog.setOnDismissListener(this.controller.mOnDismissListener);
            if (this.controller.mOnKeyListener != null) {
                dialog.setOnKeyListener(this.controller.mOnKeyListener);
            }

            return dialog;
        }

        public AppAlertDialog show() {
            AppAlertDialog dialog = this.create();
            dialog.show();
            return dialog;
        }
    }

    /**
     * The settings a Builder collects, applied to the dialog through AlertDialog's public setters.
     */
    static class AlertParams {
        final Context mContext;
        CharSequence mTitle, mMessage, mPositiveButtonText, mNegativeButtonText, mNeutralButtonText;
        CharSequence[] mItems;
        View mCustomTitleView, mView;
        Drawable mIcon;
        OnClickListener mPositiveButtonListener, mNegativeButtonListener, mNeutralButtonListener, mOnClickListener;
        OnCancelListener mOnCancelListener;
        OnDismissListener mOnDismissListener;
        OnKeyListener mOnKeyListener;
        ListAdapter mAdapter;
        /**
         * Dialogs are cancelable unless setCancelable(false) is called; the single-choice and
         * spacing flags start false.
         */
        boolean mCancelable = true, mIsSingleChoice, mViewSpacingSpecified;
        /**
         * -1 means no row is pre-checked; the layout resource id starts at 0.
         */
        int mCheckedItem = -1, mViewLayoutResId;

        AlertParams(Context context) {
            mContext = context;
        }

        /**
         * Runs once per create(), before the cancel settings, and writes in a fixed order: custom
         * title, title, icon, message, then the three buttons, then the body view, then the list.
         */
        void apply(final AppAlertDialog dialog) {
            if (mCustomTitleView != null) dialog.setCustomTitle(mCustomTitleView);
            if (mTitle != null) dialog.setTitle(mTitle);
            if (mIcon != null) dialog.setIcon(mIcon);
            if (mMessage != null) dialog.setMessage(mMessage);
            // Button text decides whether a button is added; a null listener still produces a
            // button, wired with that null listener.
            if (mPositiveButtonText != null) dialog.setButton(BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener);
            if (mNegativeButtonText != null) dialog.setButton(BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener);
            if (mNeutralButtonText != null) dialog.setButton(BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener);
            if (mView != null) dialog.setView(mView);
            // A list is built when either items or an adapter exists, for example after
            // setSingleChoiceItems or setAdapter.
            if (mItems != null || mAdapter != null) {
                ListView list = new ListView(mContext);
                // With items {"A","B"} and single choice, the rows use
                // simple_list_item_single_choice; without single choice they use
                // simple_list_item_1. A given adapter is used as is and ignores both layouts.
                list.setAdapter(mAdapter != null ? mAdapter : new ArrayAdapter<>(mContext, mIsSingleChoice
                        ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, mItems));
                if (mIsSingleChoice) {
                    list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // Marks the initially selected row; mCheckedItem is whatever index the caller
                    // passed to setSingleChoiceItems.
                    list.setItemChecked(mCheckedItem, true);
                }
                // The listener receives the dialog and the clicked position; a plain list
                // dismisses after the listener runs, while a single-choice list stays open.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (mOnClickListener != null) mOnClickListener.onClick(dialog, position);
                    if (!mIsSingleChoice) dialog.dismiss();
                });
                // This call comes after any setView(mView) earlier in apply, so the list becomes
                // the body.
                dialog.setView(list);
            }
        }
    }
}
