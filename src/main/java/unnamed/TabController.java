package unnamed;

/**
 * Tab queries take a position index; the other calls act on the current page or the app.
 */
public interface TabController {

  String getTabTitle(int position);

  String getTabUrl(int position);

  int getTabId(int position);

  void addTab(DownloadPromptInfo info, String url, CloudProvider source);

  void closeTab(DownloadPromptInfo info);

  String getCurrentUrl();

  String getCurrentTitle();

  int getTabCount();

  void reloadPage();

  void goBack();

  void goForward();

  void saveTimestamp(String conversationGuid, long messageSnowflake);

  boolean isLoading(String url);

  boolean isBlockedUrl(String url);

  void showToast(String message);

  void setFullscreen(boolean fullscreen);

  void addBookmark(String title, String url, String folder, String faviconUrl);

  boolean isBookmarked(String url);
}
