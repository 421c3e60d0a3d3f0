package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom-sheet dialog base: keeps the host activity and the content panel for subclasses.
 */
public abstract class BaseDialogFragment extends BottomSheetDialogFragment {
    protected Activity activity;
    protected View contentPanel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
