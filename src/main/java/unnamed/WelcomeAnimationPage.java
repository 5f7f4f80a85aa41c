/*
 * Welcome page that differs from WelcomeIntroPage only in the layout resource id it returns from
 * getLayoutResId.
 */
package unnamed;

import com.fenvoro.app.welcomePage.WelcomePageActivity;
import com.fenvoro.puffinFB.R;

/**
 * Last welcome page, shown from layout welcome_animation_page.
 */
public class WelcomeAnimationPage extends WelcomePageLayout {

    public WelcomeAnimationPage(WelcomePageActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.welcome_animation_page;
    }
}
