/*
 * Attribute tables for reading styled attributes. Each int[] lists attribute ids, R.attr for
 * attributes declared by the app and android.R.attr for platform ones, in the order an obtained
 * TypedArray returns their values; each constant named Table_attribute is that attribute's
 * position in its table, used as the index for TypedArray getters. The constants are declared
 * alphabetically, not by position, so only their values matter. Changing the order or length of a
 * table means renumbering every constant that indexes it, or getters would read a neighbouring
 * attribute.
 */
package unnamed;

public final class ResourceIds {
  /**
   * Three app attributes, indexed 0 to 2 by the constants below.
   */
  public static final int[] LoadingImageView = {
    R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop
  };
  /**
   * circleCrop is the third entry, so index 2.
   */
  public static final int LoadingImageView_circleCrop = 2;
  public static final int LoadingImageView_imageAspectRatio = 1;
  public static final int LoadingImageView_imageAspectRatioAdjust = 0;

  /**
   * Platform attributes icon, id and title at indexes 0, 1 and 2.
   */
  public static final int[] MenuItem = {
    android.R.attr.icon, android.R.attr.id, android.R.attr.title
  };

  public static final int MenuItem_android_icon = 0;
  public static final int MenuItem_android_id = 1;
  public static final int MenuItem_android_title = 2;

  /**
   * Seven platform attributes, indexed 0 to 6 in the order listed.
   */
  public static final int[] Preference = {
    android.R.attr.entries, android.R.attr.title, android.R.attr.key,
    android.R.attr.summary, android.R.attr.defaultValue, android.R.attr.dialogTitle,
    android.R.attr.entryValues
  };

  /**
   * Counting from entries at 0: title 1, key 2, summary 3, defaultValue 4.
   */
  public static final int Preference_android_defaultValue = 4;

  public static final int Preference_android_dialogTitle = 5;
  public static final int Preference_android_entries = 0;
  public static final int Preference_android_entryValues = 6;
  public static final int Preference_android_key = 2;
  public static final int Preference_android_summary = 3;
  public static final int Preference_android_title = 1;
  
  /**
   * Nineteen app attributes, indexed 0 to 18.
   */
  public static final int[] PullToRefresh = {
    R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground,
    R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode,
    R.attr.ptrShowIndicator, R.attr.ptrDrawable, R.attr.ptrDrawableStart,
    R.attr.ptrDrawableEnd, R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance,
    R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle,
    R.attr.ptrScrollingWhileRefreshingEnabled,
    R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling,
    R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop,
    R.attr.ptrDrawableBottom
  };
  /**
   * ptrAdapterViewBackground is the seventeenth entry, so 16; ptrDrawableTop and ptrDrawableBottom
   * follow at 17 and 18.
   */
  public static final int PullToRefresh_ptrAdapterViewBackground = 16;
  public static final int PullToRefresh_ptrAnimationStyle = 12;
  public static final int PullToRefresh_ptrDrawable = 6;
  public static final int PullToRefresh_ptrDrawableBottom = 18;
  public static final int PullToRefresh_ptrDrawableEnd = 8;
  public static final int PullToRefresh_ptrDrawableStart = 7;
  public static final int PullToRefresh_ptrDrawableTop = 17;
  /**
   * ptrRefreshableViewBackground is first at 0, so ptrHeaderBackground is 1 and ptrHeaderTextColor
   * 2.
   */
  public static final int PullToRefresh_ptrHeaderBackground = 1;
  public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
  public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
  public static final int PullToRefresh_ptrHeaderTextColor = 2;
  public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
  /**
   * ptrMode is the fifth entry, index 4.
   */
  public static final int PullToRefresh_ptrMode = 4;
  public static final int PullToRefresh_ptrOverScroll = 9;
  public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
  public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
  public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
  public static final int PullToRefresh_ptrShowIndicator = 5;
  public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

  /**
   * Three app attributes for a sign-in button; buttonSize, colorScheme and scopeUris take 0, 1 and
   * 2 in the order listed.
   */
  public static final int[] SignInButton = {
    R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris
  };
  public static final int SignInButton_buttonSize = 0;
  public static final int SignInButton_colorScheme = 1;
  public static final int SignInButton_scopeUris = 2;
  /**
   * Forty-five platform view attributes, indexed 0 to 44, so every valid index stays below 45.
   */
  public static final int[] View = {
    android.R.attr.scrollbarSize, android.R.attr.scrollbarThumbHorizontal,
    android.R.attr.scrollbarThumbVertical, android.R.attr.scrollbarTrackHorizontal,
    android.R.attr.scrollbarTrackVertical, android.R.attr.scrollbarAlwaysDrawHorizontalTrack,
    android.R.attr.scrollbarAlwaysDrawVerticalTrack, android.R.attr.scrollbarStyle,
    android.R.attr.id, android.R.attr.tag, android.R.attr.scrollX, android.R.attr.scrollY,
    android.R.attr.background, android.R.attr.padding, android.R.attr.paddingLeft,
    android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom,
    android.R.attr.focusable, android.R.attr.focusableInTouchMode,
    android.R.attr.visibility, android.R.attr.fitsSystemWindows,
    android.R.attr.scrollbars, android.R.attr.fadingEdge, android.R.attr.fadingEdgeLength,
    android.R.attr.nextFocusLeft, android.R.attr.nextFocusRight,
    android.R.attr.nextFocusUp, android.R.attr.nextFocusDown,
    android.R.attr.clickable, android.R.attr.longClickable, android.R.attr.saveEnabled,
    android.R.attr.drawingCacheQuality, android.R.attr.duplicateParentState,
    android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.soundEffectsEnabled,
    android.R.attr.keepScreenOn, android.R.attr.isScrollContainer,
    android.R.attr.hapticFeedbackEnabled, android.R.attr.onClick,
    android.R.attr.contentDescription, android.R.attr.scrollbarFadeDuration,
    android.R.attr.scrollbarDefaultDelayBeforeFade, android.R.attr.fadeScrollbars
  };
  /**
   * background follows the eight scrollbar entries, then id, tag, scrollX and scrollY, so it lands
   * at 12.
   */
  public static final int View_android_background = 12;
  /**
   * clickable at 29 comes right after the nextFocus entries, which end at 28.
   */
  public static final int View_android_clickable = 29;
  public static final int View_android_contentDescription = 41;
  public static final int View_android_drawingCacheQuality = 32;
  public static final int View_android_duplicateParentState = 33;
  /**
   * fadeScrollbars is the last of the 45 entries, hence 44.
   */
  public static final int View_android_fadeScrollbars = 44;
  public static final int View_android_fadingEdge = 23;
  public static final int View_android_fadingEdgeLength = 24;
  public static final int View_android_fitsSystemWindows = 21;
  public static final int View_android_focusable = 18;
  public static final int View_android_focusableInTouchMode = 19;
  public static final int View_android_hapticFeedbackEnabled = 39;
  public static final int View_android_id = 8;
  public static final int View_android_isScrollContainer = 38;
  public static final int View_android_keepScreenOn = 37;
  public static final int View_android_longClickable = 30;
  public static final int View_android_minHeight = 35;
  public static final int View_android_minWidth = 34;
  /**
   * The four nextFocus entries run left 25, right 26, up 27, down 28, matching their order in the
   * table.
   */
  public static final int View_android_nextFocusDown = 28;
  public static final int View_android_nextFocusLeft = 25;
  public static final int View_android_nextFocusRight = 26;
  public static final int View_android_nextFocusUp = 27;
  public static final int View_android_onClick = 40;
  /**
   * padding comes right after background at 13, followed by the four sides: left 14, top 15, right
   * 16, bottom 17.
   */
  public static final int View_android_padding = 13;
  public static final int View_android_paddingBottom = 17;
  public static final int View_android_paddingLeft = 14;
  public static final int View_android_paddingRight = 16;
  public static final int View_android_paddingTop = 15;
  public static final int View_android_saveEnabled = 31;
  public static final int View_android_scrollX = 10;
  public static final int View_android_scrollY = 11;
  public static final int View_android_scrollbarAlwaysDrawHorizontalTrack = 5;
  public static final int View_android_scrollbarAlwaysDrawVerticalTrack = 6;
  public static final int View_android_scrollbarDefaultDelayBeforeFade = 43;
  public static final int View_android_scrollbarFadeDuration = 42;

  /**
   * scrollbarSize is the first entry of the View table.
   */
  public static final int View_android_scrollbarSize = 0;

  public static final int View_android_scrollbarStyle = 7;
  public static final int View_android_scrollbarThumbHorizontal = 1;
  public static final int View_android_scrollbarThumbVertical = 2;
  public static final int View_android_scrollbarTrackHorizontal = 3;
  public static final int View_android_scrollbarTrackVertical = 4;
  public static final int View_android_scrollbars = 22;
  public static final int View_android_soundEffectsEnabled = 36;
  public static final int View_android_tag = 9;
  public static final int View_android_visibility = 20;
}
