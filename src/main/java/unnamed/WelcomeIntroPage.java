package unnamed;

import com.fenvoro.app.welcomePage.WelcomePageActivity;
import com.fenvoro.puffinFB.R;

/**
 * First welcome page: the introduction, shown from layout welcome_intro_page.
 */
public class WelcomeIntroPage extends WelcomePageLayout {

    public WelcomeIntroPage(WelcomePageActivity activity) {
        super(activity);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.welcome_intro_page;
    }
}
