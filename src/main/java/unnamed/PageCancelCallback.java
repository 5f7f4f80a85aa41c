/*
 * On upload cancel, restores the page. If a pepper view is set, it is asked to update and is
 * cleared; otherwise invokeCufc runs when the overview is hidden and invokeAu when it is shown.
 * The upload dialog is then always removed and cleared.
 */
package unnamed;

import com.fenvoro.lemonade.PuffinPage;

public class PageCancelCallback implements UploadCancelListener {
    final PuffinPage page;

    public PageCancelCallback(PuffinPage page) {
        this.page = page;
    }

    @Override
    public void onCancel() {
        if (PuffinPage.getPepperView(page) != null) {
            PuffinPage.getPepperView(page).requestUpdate();
            PuffinPage.setPepperView(page, null);
        } else if (!PuffinPage.isOverviewVisible(page)) {
            page.invokeCufc();
        } else {
            page.invokeAu();
        }

        page.getContentLayout().removeView(PuffinPage.getUploadDialog(page));
        PuffinPage.setUploadDialog(page, null);
    }
}
