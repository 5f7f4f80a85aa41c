package unnamed;

import com.fenvoro.lemonade.BrowserClient;

public class BrowserSettings {
  final BrowserClient client;
  public String homepage;
  public boolean privateMode;
  public boolean saveData;
  public boolean zoomEnabled;
  public boolean javascriptEnabled;
  public boolean imagesEnabled;
  public boolean loadImagesLazily;
  public boolean cookiesEnabled;
  public boolean showTabPreview;
  public boolean desktopMode;
  public boolean popupsBlocked;
  public String userAgentOverride;
  public int textZoom;
  public int fontSize;
  public int scrollMode;
  public int renderMode;
  public boolean autoSave;

  /**
   * Only these fields get explicit defaults; the rest keep Java defaults: false, 0 or null.
   */
  public BrowserSettings (BrowserClient client) {
    this . client = client;
    loadImagesLazily = false;
    showTabPreview = true;
    scrollMode = 2;
    renderMode = 4;
    autoSave = true;
  }
}
