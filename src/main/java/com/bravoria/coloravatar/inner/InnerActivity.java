/*
 * Main screen with two tabs, a Me view and a Friends view, swapped inside one frame container, and
 * a bottom share sheet that slides in and out. currentTab sends the lifecycle calls to the visible
 * tab only. Each tab view is created on first use and kept for later switches. AutopilotConfig
 * picks the starting tab. Back presses close the share sheet first and otherwise use exitPending
 * to require a confirming press.
 */
package com.bravoria.coloravatar.inner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravoria.coloravatar.AvatarApplication;
import com.bravoria.coloravatar.inner.friends.FriendsFrame;
import com.bravoria.coloravatar.inner.me.MeFrameView;
import com.bravoria.coloravatar.inner.tab.BottomTabView;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.AutopilotConfig;
import com.bravoria.coloravatar.shot.CameraActivity;
import com.ihs.app.framework.activity.BaseActivity;
import com.ihs.commons.utils.Logger;
import com.phone.call.color.avatar.R;
import com.superapps.util.Dimensions;
import com.superapps.util.Navigations;
import com.superapps.util.Threads;

public class InnerActivity extends BaseActivity {

  /**
   * -1 means no tab yet, so the first showFriendsTab or showHomeTab call passes its guard; 0 is Me
   * and 1 is Friends.
   */
  private int currentTab = -1;
  private FrameLayout container;
  private BottomTabView bottomTab;
  private FriendsFrame friendsView;
  private MeFrameView homeView;
  /**
   * Armed by a first back press and cleared by a delayed task; while true, the next back press
   * leaves.
   */
  boolean exitPending;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The light status bar flag, which gives dark status bar icons, exists from API 23 (M) on, so
    // older versions skip it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    setContentView(R.layout.activity_inner);

    container = (FrameLayout) findViewById(R.id.frame_container);

   // The shoot action opens the camera with a flag telling it the main screen started it; only the
   // two tab buttons change currentTab.
   bottomTab = (BottomTabView) findViewById(R.id.bottom_tab);
   bottomTab.setTabClickListener(new BottomTabView.TabListener() {
     @Override
     public void onMeTabClick() {
       showHomeTab();
     }

     @Override
     public void onShootClick() {
       Intent i = new Intent(InnerActivity.this, CameraActivity.class);
       i.putExtra("extra_from_inner_activity", true);
       Navigations.startActivitySafely(InnerActivity.this, i);
     }

     @Override
     public void onFriendsTabClick() {
       showFriendsTab();
     }
   });

    // The cancel button and the cover both close the sheet through hideShareBottomView.
    shareBottomContainer = findViewById(R.id.share_bottom_container);
    shareBottomContainer.findViewById(R.id.btn_cancel).setOnClickListener(InnerCancelListener.create(this));

    shareBottomCover = shareBottomContainer.findViewById(R.id.share_bottom_click_cover);
    shareBottomCover.setOnClickListener(InnerCoverListener.create(this));

    // Because currentTab starts at -1, whichever show method runs here does its full setup.
    if (AutopilotConfig.isMainTabFriends()) {
      showFriendsTab();
    } else {
      showHomeTab();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    ActivityHelper.onWindowAttached(this);
    findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Only the visible tab gets lifecycle calls; a hidden tab was already paused or reset when it
    // was switched away.
    if (currentTab == 0 && homeView != null) {
      homeView.onResume();
    }

    if (currentTab == 1 && friendsView != null) {
      friendsView.refresh();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (currentTab == 0 && homeView != null) {
      homeView.onPause();
    }

    if (currentTab == 1 && friendsView != null) {
      friendsView.reset();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Teardown goes to the current tab only.
    if (currentTab == 0 && homeView != null) {
      homeView.onDestroy();
    }

    if (currentTab == 1 && friendsView != null) {
      friendsView.unregisterListener();
    }
  }

  /**
   * Does nothing when Friends is already shown. Otherwise it notifies the application, puts the
   * friends view into the container, switches the bottom bar to its dark look, pauses the Me view
   * if one exists, refreshes the list and logs the page view. Example: with Me shown (0), a
   * Friends tap sets currentTab to 1, calls homeView.onPause and then friendsView.refresh.
   */
  private void showFriendsTab() {
    if (currentTab != 1) {
      ((AvatarApplication) getApplication()).onFriendsTabShown();

      currentTab = 1;

      if (friendsView == null) {
        // Created once and reused, so returning to this tab shows the same view instance.
        friendsView = new FriendsFrame(this);
      }
      // Cleared first because the container shows one tab at a time and a view can have only one
      // parent.
      container.removeAllViews();
      container.addView(friendsView);
      bottomTab.applyDarkTheme();

      if (homeView != null) {
        homeView.onPause();
      }
      friendsView.refresh();
      AutopilotConfig.logFriendsPageShow();
    }
  }


  /**
   * Mirrors showFriendsTab for the Me tab with the light bar style; it resets the friends view
   * instead of pausing it and doesn't notify the application.
   */
  private void showHomeTab() {
    if (currentTab != 0) {
      currentTab = 0;

      if (homeView == null) {
        homeView = new MeFrameView(this);
      }
      container.removeAllViews();
      container.addView(homeView);
      bottomTab.applyLightTheme();

      if (friendsView != null) {
        friendsView.reset();
      }
      homeView.onResume();
      AutopilotConfig.logMePageShow();
    }
  }

  /**
   * Checked in order: an open share sheet is closed, a pending exit lets super finish the
   * activity, and otherwise the exit is armed and a toast shown.
   */
  @Override
  public void onBackPressed() {
    if (shareBottomShown) {
      hideShareBottomView();
    } else if (exitPending) {
      super.onBackPressed();
    } else {
      exitPending = true;
      Toast.makeText(getApplicationContext(), R.string.main_quit_message, Toast.LENGTH_SHORT).show();
      // Second back press within 3 seconds quits
      Threads.postOnMainThreadDelayed(new Runnable() {
        @Override
        public void run() {
          exitPending = false;
        }
      }, 3000L);
    }
  }

  /**
   * Holds the target state and flips as soon as show or hide is called, not when the animation
   * ends.
   */
  private boolean shareBottomShown = false;
  private View shareBottomCover;
  private View shareBottomContainer;

  public void showShareBottomView() {
    Logger.d(InnerActivity.class.getSimpleName(), "showShareBottomView");
    if (!shareBottomShown) {

      // Starts 160 dp below its resting place and slides up to 0 over 350 ms.
      shareBottomContainer.setTranslationY(Dimensions.pxFromDp(160.0F));
      shareBottomContainer.setVisibility(View.VISIBLE);

      // Set before the slide starts, so repeated calls during it are ignored.
      shareBottomShown = true;
      shareBottomContainer.clearAnimation();
      shareBottomContainer.animate()
          .translationY(0)
          .setDuration(350)
          .setInterpolator(new DecelerateInterpolator())
          .start();

    }
  }

  public void hideShareBottomView() {
    Logger.d(InnerActivity.class.getSimpleName(), "hideShareBottomView");
    if (shareBottomShown) {

      shareBottomShown = false;

      shareBottomContainer.clearAnimation();
      // The end listener checks the flag instead of assuming it. If showShareBottomView ran during
      // the slide-out, shareBottomShown is true again and the sheet must stay visible.
      shareBottomContainer.animate()
          .setInterpolator(new DecelerateInterpolator())
          .translationY(Dimensions.pxFromDp(160.0F))
          .setDuration(350).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (!shareBottomShown) {
            shareBottomContainer.setVisibility(View.GONE);
          }
        }
      }).start();
    }
  }
}
