package ctrip.base.logical.model.exchangeModel;

import ctrip.android.activity.model.CtripDialogType;

/**
 * Stand-in for the host app's dialog description: kind, tag, title, text, button texts and whether
 * back or a touch outside closes it. CtripDialogManager.showDialogFragment shows it.
 */
public class CtripDialogExchangeModel {
    private final CtripDialogType dialogType;
    private final String tag;
    private CharSequence dialogTitle;
    private CharSequence dialogContext;
    private CharSequence postiveText;
    private CharSequence negativeText;
    private CharSequence singleText;
    private boolean backable;
    private boolean spaceable;
    private boolean bussinessCancleable;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        dialogType = builder.dialogType;
        tag = builder.tag;
        dialogTitle = builder.dialogTitle;
        dialogContext = builder.dialogContext;
        postiveText = builder.postiveText;
        negativeText = builder.negativeText;
        singleText = builder.singleText;
        backable = builder.backable;
        spaceable = builder.spaceable;
        bussinessCancleable = builder.bussinessCancleable;
    }

    public CtripDialogType getDialogType() {
        return dialogType;
    }

    /** The dialog's fragment tag, handed back to the button callbacks. */
    public String getTag() {
        return tag;
    }

    public CharSequence getDialogTitle() {
        return dialogTitle;
    }

    public CharSequence getDialogContext() {
        return dialogContext;
    }

    public CharSequence getPostiveText() {
        return postiveText;
    }

    public CharSequence getNegativeText() {
        return negativeText;
    }

    public CharSequence getSingleText() {
        return singleText;
    }

    /** Whether back closes the dialog. */
    public boolean isBackable() {
        return backable;
    }

    /** Whether a touch outside closes the dialog. */
    public boolean isSpaceable() {
        return spaceable;
    }

    /** Whether the user may cancel a progress dialog (and with it the request). */
    public boolean isBussinessCancleable() {
        return bussinessCancleable;
    }

    /** Collects the dialog's settings; each setter returns the builder. */
    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogType dialogType;
        private final String tag;
        private CharSequence dialogTitle;
        private CharSequence dialogContext;
        private CharSequence postiveText;
        private CharSequence negativeText;
        private CharSequence singleText;
        private boolean backable = true;
        private boolean spaceable;
        private boolean bussinessCancleable = true;

        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType == null ? CtripDialogType.SINGLE : dialogType;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(CharSequence dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(CharSequence dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(CharSequence postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(CharSequence singleText) {
            this.singleText = singleText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.bussinessCancleable = bussinessCancleable;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
