package com.fenvoro.singletab;

import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoro.puffinFB.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ActiveTabProvider;
import unnamed.PageAction;
import unnamed.PuffinSurfaceView;

/**
 * The views of a single-tab screen, laid into global_view: a toolbar with the active URL and the
 * overflow menu, the page content inside a pull-to-refresh layout, and a control layer over the
 * content that tells the connection state.
 */
public class SingleTabMainView implements PageAction {

    public final SingleTabActivity mActivity;
    public final RelativeLayout mContainerView;
    public final LinearLayout mToolbarView;
    public final TextView mUrlView;
    public final PullToRefreshLayout mPullToRefreshLayout;
    public final FrameLayout mWebContentView;
    public final FrameLayout mControlContainerView;
    public final TextView mConnectionView;

    public final View mContent;
    private ViewGroup mContentParent;
    private int mContentIndex;
    private ViewGroup.LayoutParams mContentParams;

    public WeakReference<? extends ActiveTabProvider> mActiveTabProvider;
    public ArrayList<Pair<String, Runnable>> mMenuItems = new ArrayList<>();
    public PopupMenu mMenu;

    public SingleTabMainView(SingleTabActivity activity) {
        mActivity = activity;
        mContainerView = new RelativeLayout(activity);

        mToolbarView = new LinearLayout(activity);
        mToolbarView.setId(View.generateViewId());
        mToolbarView.setBackgroundResource(R.color.toolbar_bg);
        mUrlView = new TextView(activity);
        mUrlView.setSingleLine(true);
        mUrlView.setTextColor(activity.getResources().getColor(R.color.text_dark));
        mUrlView.setPadding(24, 24, 24, 24);
        mToolbarView.addView(mUrlView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView menuButton = new TextView(activity);
        menuButton.setText("\u22ee");
        menuButton.setContentDescription(activity.getString(R.string.menu));
        menuButton.setTextColor(activity.getResources().getColor(R.color.text_dark));
        menuButton.setPadding(24, 24, 24, 24);
        menuButton.setOnClickListener(v -> showMenu(v));
        mToolbarView.addView(menuButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mContainerView.addView(mToolbarView, toolbarParams);

        // The pages of all tabs draw into the one shared content view.
        mWebContentView = new FrameLayout(activity);
        mContent = PuffinSurfaceView.getContentContainer(activity);
        takeContent();
        // A pull reloads the active tab. The layout turns itself off after each gesture; the page
        // turns it on again when it cannot scroll up (perform).
        mPullToRefreshLayout = new PullToRefreshLayout(activity);
        mPullToRefreshLayout.addView(mWebContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPullToRefreshLayout.setEnabled(false);
        mPullToRefreshLayout.setOnRefreshListener(() -> {
            mPullToRefreshLayout.setRefreshing(false);
            mActivity.reloadActiveTab();
        });
        mContainerView.addView(mPullToRefreshLayout, belowToolbar());

        mControlContainerView = new FrameLayout(activity);
        mConnectionView = new TextView(activity);
        mConnectionView.setBackgroundResource(R.color.panel_bg);
        mConnectionView.setTextColor(activity.getResources().getColor(R.color.text_light));
        mConnectionView.setGravity(Gravity.CENTER);
        mConnectionView.setPadding(24, 24, 24, 24);
        mConnectionView.setVisibility(View.GONE);
        mControlContainerView.addView(mConnectionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mContainerView.addView(mControlContainerView, belowToolbar());

        ((ViewGroup) activity.findViewById(R.id.global_view)).addView(mContainerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private RelativeLayout.LayoutParams belowToolbar() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, mToolbarView.getId());
        return params;
    }

    public void setActiveTabProvider(WeakReference<? extends ActiveTabProvider> tabProvider) {
        mActiveTabProvider = tabProvider;
        mPullToRefreshLayout.setActiveTabProvider(tabProvider);
    }

    /**
     * Shows the active tab's URL in the toolbar.
     */
    public void updateToolbar() {
        ActiveTabProvider provider = mActiveTabProvider != null ? mActiveTabProvider.get() : null;
        String url = provider != null ? provider.getActiveUrl() : null;
        mUrlView.setText(url != null ? url : "");
    }

    /**
     * Offline, a notice under the toolbar says whether the screen is connecting, reconnecting or
     * has no connection (an error code other than -1); online it is hidden.
     */
    public void setConnectionState(boolean connected, int error, boolean hasConnectedOnce, boolean pageLoaded) {
        if (connected) {
            mConnectionView.setVisibility(View.GONE);
            return;
        }
        if (error != -1) {
            mConnectionView.setText(R.string.no_internet_connection);
        } else {
            mConnectionView.setText(hasConnectedOnce ? R.string.connection_reconnecting : R.string.connection_connecting);
        }
        mConnectionView.setVisibility(View.VISIBLE);
        mConnectionView.bringToFront();
    }

    /**
     * The overflow menu's items: a title and what choosing it runs.
     */
    public void setMenuItems(ArrayList<Pair<String, Runnable>> menuItems) {
        mMenuItems = menuItems;
    }

    public void showMenu(View anchor) {
        mMenu = new PopupMenu(mActivity, anchor);
        for (int i = 0; i < mMenuItems.size(); i++) {
            mMenu.getMenu().add(0, i, i, mMenuItems.get(i).first);
        }
        mMenu.setOnMenuItemClickListener(item -> {
            mMenuItems.get(item.getItemId()).second.run();
            return true;
        });
        mMenu.setOnDismissListener(menu -> mMenu = null);
        mMenu.show();
    }

    public boolean isMenuShowing() {
        return mMenu != null;
    }

    public void hideMenu() {
        if (mMenu != null) {
            mMenu.dismiss();
            mMenu = null;
        }
    }

    public void onStart() {
        takeContent();
        updateToolbar();
    }

    public void onStop() {
        hideMenu();
        giveContentBack();
    }

    /**
     * Moves the shared page container into this screen, keeping where it stood (parent, position
     * and layout params) so that giveContentBack can put it there again.
     */
    private void takeContent() {
        if (mContent.getParent() == mWebContentView) {
            return;
        }
        mContentParent = (ViewGroup) mContent.getParent();
        if (mContentParent != null) {
            mContentIndex = mContentParent.indexOfChild(mContent);
            mContentParams = mContent.getLayoutParams();
            mContentParent.removeView(mContent);
        }
        mWebContentView.addView(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Puts the shared page container back where takeContent found it.
     */
    private void giveContentBack() {
        if (mContentParent != null && mContent.getParent() == mWebContentView) {
            mWebContentView.removeView(mContent);
            mContentParent.addView(mContent, Math.min(mContentIndex, mContentParent.getChildCount()), mContentParams);
        }
    }

    /**
     * In fullscreen the page gets the whole screen.
     */
    public void onEnterFullscreen() {
        mToolbarView.setVisibility(View.GONE);
    }

    public void onExitFullscreen() {
        mToolbarView.setVisibility(View.VISIBLE);
    }

    /**
     * The page cannot scroll up, so a pull may start.
     */
    @Override
    public void perform() {
        mPullToRefreshLayout.setEnabled(true);
    }
}
