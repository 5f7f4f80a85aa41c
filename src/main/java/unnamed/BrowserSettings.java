/*
 * Plain mutable holder for per-client browser preferences, read and written through public fields.
 * The constructor sets only five defaults: mobileBrowser off, popups blocked, flashMode 2,
 * flashQuality 4 and fixed positioning on. Every other field keeps its Java default of false, 0 or
 * null.
 */
package unnamed;

import com.fenvoro.lemonade.BrowserClient;

public class BrowserSettings {
  final BrowserClient client;
  public String homepage;
  public boolean imageCompressionEnabled;
  public boolean proxyErrorFallback;
  public boolean httpTunnel;
  public boolean textReflow;
  public boolean doNotTrack;
  public boolean mobileBrowser;
  public boolean savePassword;
  public boolean blockPopups;
  public boolean httpTunnelFallback;
  public boolean overflowScroll;
  public String searchEngineUrl;
  public int imageCompressionLevel;
  public int imageCompressionOccasion;
  public int flashMode;
  public int flashQuality;
  public boolean fixedPosition;

  public BrowserSettings (BrowserClient client) {
    this . client = client;
    mobileBrowser = false;
    blockPopups = true;
    flashMode = 2;
    flashQuality = 4;
    fixedPosition = true;
  }
}
