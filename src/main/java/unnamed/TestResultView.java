package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the network diagnostics list: the test's name and its result. Results are 0 passed,
 * 1 failed, 2 testing and 3 need Wi-Fi sign-in.
 */
public class TestResultView extends LinearLayout {

    private TextView nameView;
    private TextView resultView;
    private int result = 2;

    public TestResultView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.network_test_item_view, this);
        nameView = (TextView) findViewById(IdRes.test_name);
        resultView = (TextView) findViewById(IdRes.test_result);
    }

    /**
     * Sets the test's name.
     */
    public void setText(String text) {
        nameView.setText(text);
    }

    /**
     * Sets the colour of the test's name.
     */
    public void setTextColor(int color) {
        nameView.setTextColor(color);
    }

    /**
     * Keeps the result and shows its text; a test still running shows no text.
     */
    public void setResult(int result) {
        this.result = result;
        switch (result) {
        case 0:
            resultView.setText(StringResources.network_test_result_passed);
            break;
        case 1:
            resultView.setText(StringResources.network_test_result_failed);
            break;
        case 3:
            resultView.setText(StringResources.network_test_result_need_wifi_login);
            break;
        default:
            resultView.setText("");
            break;
        }
    }

    /**
     * Returns the last result set.
     */
    public int getResult() {
        return result;
    }
}
