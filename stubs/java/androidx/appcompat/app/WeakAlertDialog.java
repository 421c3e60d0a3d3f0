/*
 * Builds an appcompat AlertDialog subclass by filling AlertController.AlertParams through chained
 * setters and applying them to the dialog's controller in create. create also sets cancelability,
 * cancel on touch outside when cancelable, and the dismiss listener, and show creates and then
 * shows the dialog. The static dismiss skips a null or hidden dialog.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;

/**
 * Stand-in for the maker's dialog helper (not part of appcompat): an appcompat AlertDialog built
 * by its own Builder, whose setters chain as WeakAlertDialog.Builder, plus a safe static dismiss.
 * It sits in appcompat's package to fill the dialog's controller as AlertDialog.Builder does.
 */
public class WeakAlertDialog extends AlertDialog {

  protected WeakAlertDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /** Does nothing for a null dialog or one that is not showing. */
  public static void dismiss(WeakAlertDialog dialog) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public static class Builder {
    private final AlertController.AlertParams P;
    private final int themeResId;

    public Builder(Context context) {
      this(context, 0);
    }

    public Builder(Context context, int themeResId) {
      P = new AlertController.AlertParams(new ContextThemeWrapper(context, resolveDialogTheme(context, themeResId)));
      this.themeResId = themeResId;
    }

    public Builder setCancelable(boolean cancelable) {
      P.mCancelable = cancelable;
      return this;
    }

    public Builder setTitle(int titleId) {
      return setTitle(P.mContext.getText(titleId));
    }

    public Builder setTitle(CharSequence title) {
      P.mTitle = title;
      return this;
    }

    public Builder setCustomTitle(View view) {
      P.mCustomTitleView = view;
      return this;
    }

    public Builder setMessage(int messageId) {
      return setMessage(P.mContext.getText(messageId));
    }

    public Builder setMessage(CharSequence message) {
      P.mMessage = message;
      return this;
    }

    public Builder setView(View view) {
      P.mView = view;
      P.mViewLayoutResId = 0;
      P.mViewSpacingSpecified = false;
      return this;
    }

    public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
      P.mPositiveButtonText = P.mContext.getText(textId);
      P.mPositiveButtonListener = listener;
      return this;
    }

    public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
      P.mNegativeButtonText = P.mContext.getText(textId);
      P.mNegativeButtonListener = listener;
      return this;
    }

    public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
      P.mNeutralButtonText = P.mContext.getText(textId);
      P.mNeutralButtonListener = listener;
      return this;
    }

    public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
      P.mItems = items;
      P.mOnClickListener = listener;
      return this;
    }

    public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
      P.mItems = items;
      P.mOnClickListener = listener;
      P.mCheckedItem = checkedItem;
      P.mIsSingleChoice = true;
      return this;
    }

    public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
      P.mOnDismissListener = listener;
      return this;
    }

    public WeakAlertDialog create() {
      WeakAlertDialog dialog = new WeakAlertDialog(P.mContext, themeResId);
      P.apply(dialog.mAlert);
      dialog.setCancelable(P.mCancelable);
      if (P.mCancelable) {
        dialog.setCanceledOnTouchOutside(true);
      }
      dialog.setOnDismissListener(P.mOnDismissListener);
      return dialog;
    }

    public WeakAlertDialog show() {
      WeakAlertDialog dialog = create();
      dialog.show();
      return dialog;
    }
  }
}
