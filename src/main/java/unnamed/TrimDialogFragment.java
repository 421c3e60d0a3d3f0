/*
 * Shows a bottom sheet for trimming an audio range and forwards the user's choices to a
 * TrimDialogListener. newInstance stores the title and duration in the arguments. setupDialog
 * builds the views from them, sets the duration on the TrimAudioView and shows it as the end time.
 * While a trim handle moves, the start or end label is updated, and when the trim ends the range
 * goes to the listener. The turn button keeps its on/off state in the image level, and the trim
 * action dismisses the sheet before confirming. Every listener call checks for a null listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.widget.TrimAudioView;
import com.jalvomex.videoeditor.photos.music.widget.TrimView;

public class TrimDialogFragment extends BaseDialogFragment implements TrimView.OnTrimListener, View.OnClickListener {

    private TrimAudioView trimView;
    private TrimDialogListener listener;
    private ImageView turnButton;
    private TextView trimStartText;
    private TextView trimEndText;
    private TextView startTimeText;
    private TextView endTimeText;


    // ==========================================================================================================
    // Public Inner
    // ==========================================================================================================

    public interface TrimDialogListener {
        void onTrimConfirmed();

        void onTrimChanged(float startPos, float endPos, boolean isUpdating);

        void onTurnToggled(boolean isTurned, boolean isUpdating);

        void onDismiss();
    }

    // ==========================================================================================================
    // Public
    // ==========================================================================================================

    public static TrimDialogFragment newInstance(String songTitle, float duration) {
        TrimDialogFragment fragment = new TrimDialogFragment();
        Bundle args = new Bundle();
        // These keys are read back in setupDialog, where a missing duration is read as 0.
        args.putString("title", songTitle);
        args.putFloat("duration", duration);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(TrimDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The drawable level is the only state. Level 0 switches to 1 and reports true; any other
     * level switches to 0 and reports false, and isUpdating is always true. Errors, such as a null
     * button before setupDialog, are swallowed and no callback is made.
     */
    public void toggleTurn() {
        try {
            Drawable drawable = turnButton.getDrawable();
            if (drawable.getLevel() == 0) {
                turnButton.setImageLevel(1);
                if (listener != null) listener.onTurnToggled(true, true);
            } else {
                turnButton.setImageLevel(0);
                if (listener != null) listener.onTurnToggled(false, true);
            }
        } catch (Throwable e) {
        }
    }

    // ==========================================================================================================
    // Private
    // ==========================================================================================================

    private void dismissAndNotify() {
        // If dismiss throws, the listener is not told and the error is swallowed.
        try {
            dismiss();
            if (listener != null) listener.onDismiss();
        } catch (Throwable e) {
        }
    }

    // ==========================================================================================================
    // Overrides
    // ==========================================================================================================

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The base setup runs first, and this method then replaces the content view with the
        // inflated layout.
        super.setupDialog(dialog, style);

        try {
            View rootView = activity.getLayoutInflater().inflate(R.layout.simple_dialog_bottom_sheet, null, false);
            dialog.setContentView(rootView);
            contentPanel = rootView.findViewById(R.id.contentPanel);
            TextView titleView = rootView.findViewById(R.id.title);
            // The duration stays 0 when no arguments are set, and the title is then left as it is
            // in the layout.
            float duration = 0;
            Bundle args = getArguments();
            if (args != null) {
                duration = args.getFloat("duration");
                titleView.setText(args.getString("title"));
            }
            trimStartText = rootView.findViewById(R.id.trim_start);
            trimEndText = rootView.findViewById(R.id.trim_end);
            startTimeText = rootView.findViewById(R.id.text_start);
            endTimeText = rootView.findViewById(R.id.text_end);
            turnButton = rootView.findViewById(R.id.turn_button);
            // The button starts at level 1, so the first toggleTurn switches it to 0 and reports
            // false.
            turnButton.setImageLevel(1);
            turnButton.setOnClickListener(this);
            rootView.findViewById(R.id.action_trim).setOnClickListener(this);
            trimView = rootView.findViewById(R.id.trim_view);
            trimView.setOnTrimListener(this);
            trimView.setDuration(duration);
            // The duration is read back from the view rather than taken from the local value.
            // formatElapsedTime takes whole seconds, so 125.7 is cut to 125 and shown as 02:05.
            String durationStr = DateUtils.formatElapsedTime((int) trimView.getDuration());
            trimEndText.setText(durationStr);
            endTimeText.setText(durationStr);
        } catch (Throwable e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() can be null, and then no show listener is installed.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The listener runs once the dialog is shown, when the sheet has a height to use as
            // its peek height.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    try {
                        // A dialog of any other type throws here, and the exception is caught and
                        // ignored below.
                        com.google.android.material.bottomsheet.BottomSheetDialog sheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;

                        FrameLayout bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
                        if (bottomSheet == null) return;

                        ViewParent parent = bottomSheet.getParent();
                        if ((parent != null) && (parent instanceof CoordinatorLayout)) {
                            CoordinatorLayout coordinator = (CoordinatorLayout) parent;
                            // Expand the sheet to its full height
                            BottomSheetBehavior.from(bottomSheet).setPeekHeight(bottomSheet.getHeight());
                            // The layout pass is requested on the coordinator's parent so that the
                            // new peek height takes effect.
                            coordinator.getParent().requestLayout();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // DialogFragment is the dialog's dismiss listener, so back and outside touches end here too.
        super.onDismiss(dialog);
        if (listener != null) listener.onDismiss();
    }

    @Override
    public void onTrimStart(View view, int t, int direction, float time, boolean isLeft) {
        // The first touch updates the label the same way a drag step does.
        onTrimProgress(view, t, direction, time, isLeft);
    }

    @Override
    public void onTrimProgress(View view, int t, int direction, float time, boolean isLeft) {
        // isLeft picks the start label, and otherwise the end label is used; the time is truncated
        // to whole seconds before formatting.
        if (isLeft) {
            trimStartText.setText(DateUtils.formatElapsedTime((int) time));
        } else {
            trimEndText.setText(DateUtils.formatElapsedTime((int) time));
        }
    }

    @Override
    public void onTrimEnd(float startTime, float endTime, boolean isUser) {
        // Only the end of a trim reaches the listener, with isUser passed as isUpdating.
        if (listener != null) listener.onTrimChanged(startTime, endTime, isUser);
    }


    public void setTextStartTime(int seconds) {
        // The label exists only after setupDialog, so earlier calls do nothing.
        if (startTimeText != null)
            startTimeText.setText(DateUtils.formatElapsedTime(seconds));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_trim: {
                // Dismissal comes first, so the listener gets onDismiss before onTrimConfirmed,
                // unless dismiss throws.
                dismissAndNotify();
                if (listener != null) listener.onTrimConfirmed();
                break;
            }
            case R.id.turn_button: {
                toggleTurn();
                break;
            }
        }
    }
}
