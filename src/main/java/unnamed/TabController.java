package unnamed;

/**
 * Tab queries take a position index; the download calls act on the engine's download id; the other
 * calls answer the client's connection, bookmark, extension and install-referrer events.
 */
public interface TabController {

  String getTabTitle(int position);

  String getTabUrl(int position);

  int getTabId(int position);

  void handleDownloadChoice(DownloadPromptInfo info, String choice, CloudProvider provider);

  void showDownloadPrompt(DownloadPromptInfo info);

  String exportExtensions();

  String getCurrentTitle();

  int getTabCount();

  void exportBookmarks();

  void onFirstConnect();

  void onInstallReferrerSet();

  void setDownloadProgress(String downloadId, long size);

  boolean importBookmark(String url);

  boolean addExtension(String url);

  void showToast(String message);

  void onConnected(boolean connected);

  void setDownloadState(String downloadId, String state, String filePath, String errorCode);

  boolean removeExtension(String url);
}
