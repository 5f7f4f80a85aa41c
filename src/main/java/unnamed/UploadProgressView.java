/*
 * Shows upload progress as percentage text with a cancel control. The constructor inflates the
 * layout into the view itself and routes cancel clicks through CancelClickListener to whichever
 * UploadCancelListener is set at click time. Every touch is consumed, so none reaches views
 * beneath it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UploadProgressView extends FrameLayout {

    private TextView progressText;
    private TextView cancelButton;
    /**
     * Package-private so CancelClickListener can read it; while it is null, cancel clicks do
     * nothing.
     */
    UploadCancelListener cancelListener = null;

    public UploadProgressView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.upload_progress_view, this);
        progressText = (TextView) findViewById(IdRes.upload_progress_text);
        cancelButton = (TextView) findViewById(IdRes.upload_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    public void setOnCancelListener(UploadCancelListener listener) {
        cancelListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume all touch event
        return true;
    }

    public void setProgress(int percent) {
        // The value is not clamped: 150 shows "150%" and -5 shows "-5%".
        progressText.setText(percent + "%");
    }

    public void setUnknownProgress() {
        progressText.setText("??%");
    }
}
