/*
 * Abstract list fragment that shows a recycler layout with a progress bar and a retry button, and
 * calls the subclass's loadItems once the activity is created and again on each retry tap.
 * Subclasses show or hide the two views through the package-private setters and report a chosen
 * file path through the Listener.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class RetryListFragment extends BaseFragment {

    private View retryButton;
    private View progressBar;
    private Listener listener;
    /**
     * Retrying only reruns loadItems; toggling the progress and retry views is left to it.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RetryListFragment.this.loadItems();
        }
    };

    protected Listener getListener() {
        return this.listener;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(MediaPickerLayouts.mp_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.progressBar = view.findViewById(MediaPickerIds.mp_progress_bar);
        this.retryButton = view.findViewById(MediaPickerIds.mp_button_retry);
        this.retryButton.setOnClickListener(this.retryClickListener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The null check covers calls before onViewCreated has looked the view up; errors from
     * setVisibility are ignored, and setProgressVisibility below works the same way.
     */
    void setRetryVisibility(int visibility) {
        View button = this.retryButton;
        if (button != null) {
            try {
                button.setVisibility(visibility);
            } catch (Throwable ignored) {
            }
        }
    }

    void setProgressVisibility(int visibility) {
        View bar = this.progressBar;
        if (bar != null) {
            try {
                bar.setVisibility(visibility);
            } catch (Throwable ignored) {
            }
        }
    }

    protected abstract void loadItems();

    public interface Listener {
        void onSelected(String filePath);

    }
}
