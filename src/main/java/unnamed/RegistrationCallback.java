/*
 * Starts the presenter's registration service once BrowserClient reports a refresh.
 */
package unnamed;

class RegistrationCallback implements RefreshCallback {
    final HomePagePresenter owner;

    RegistrationCallback(HomePagePresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.startRegistrationService();
    }
}
