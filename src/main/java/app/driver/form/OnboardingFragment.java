/*
 * Shows a looping carousel of five illustration pages with a dot indicator, advancing one page on
 * a timer, and opens the login screen when the skip area is tapped. setupPager builds one PageItem
 * per illustration, starts the pager at a large multiple of the page count, and maps every
 * position to an index with modulo. A java.util.Timer runs its task on its own thread, which only
 * posts scrollRunnable through handler. Dragging or settling cancels the timer, and returning to
 * idle starts a fresh one.
 */
package app.driver.form;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.popup.FragmentUtils;
import app.popup.Logger;
import app.ui.binding.SplashFragmentBinding;

import adapters.PageAdapter;

import com.talterio.android.androidhktvsubcontractor.R;

import items.Illustration;

import views.PageItem;

import ui.fragment.BaseFragment;

import config.AppConfig;
import config.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnboardingFragment extends BaseFragment {
  private SplashFragmentBinding binding;
  private final Illustration[] illustrations = {
      new Illustration(R.drawable.bg_illustration_1,
          R.string.illustration_title_1,
          R.string.illustration_content_1),
      new Illustration(R.drawable.bg_illustration_2,
          R.string.illustration_title_2,
          R.string.illustration_content_2),
      new Illustration(R.drawable.bg_illustration_3,
          R.string.illustration_title_3,
          R.string.illustration_content_3),
      new Illustration(R.drawable.bg_illustration_4,
          R.string.illustration_title_4,
          R.string.illustration_content_4),
      new Illustration(R.drawable.bg_illustration_5,
          R.string.illustration_title_5,
          R.string.illustration_content_5)
  };

  private final List<PageItem> pageItems = new ArrayList<>();
  private final PageAdapter adapter = new PageAdapter();
  /**
   * Replaced on every start, because a cancelled Timer cannot be scheduled again.
   */
  private Timer autoScrollTimer = new Timer();
  /**
   * Created with the fragment, so it posts to that thread's looper; the timer thread never touches
   * views itself.
   */
  private final Handler handler = new Handler();
  /**
   * One dot per illustration, in the same order as illustrations.
   */
  private ImageView[] dotViews;

  /**
   * Each start needs a new task, because a TimerTask cannot be scheduled twice.
   */
  private TimerTask createScrollTask() {
    return new TimerTask() {
      public void run() {
        handler.post(scrollRunnable);
      }
    };
  }

  private final Runnable scrollRunnable =
      () ->
          advancePage();

  @Override
  public void onResume() {
    super.onResume();
    setWindowColors(R.color.green_primary, R.color.white);
    // Restarts the timer that onStop cancelled.
    startAutoScroll();
  }

  @Override
  public void onStop() {
    stopAutoScroll();
    super.onStop();
  }

  @Override
  public void onFragmentResume() {
    super.onFragmentResume();
    setWindowColors(R.color.green_primary, R.color.white);
  }

  @Override
  public boolean handleKeyEvent(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is consumed, and the app moves to the background.
      moveToBackground();
      return true;
    }
    return super.handleKeyEvent(keyCode, event);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = SplashFragmentBinding.inflate(inflater, container, false);
    setWindowColors(R.color.green_primary, R.color.white);
    setupPager();
    return binding.getRoot();
  }

  @Override
  public void onDestroy() {
    stopAutoScroll();
    super.onDestroy();
  }

  private void onSkipClick(View view) {
    if (isLoggedOut()) {
      return;
    }
    goToLogin();
  }

  private void goToLogin() {
    if (getActivity() != null) {
      stopAutoScroll();
      // Stores false under FIRST_TIME_INSTALL, then shows LoginFragment tagged "LOGIN", the tag
      // ApplicationResultFragment pops back to.
      PreferenceStore.putBoolean(getActivity(), "FIRST_TIME_INSTALL", false);
      FragmentUtils.showLogonFragmentWithTag(getActivity(), new LoginFragment(), "LOGIN", true);
    }
  }

  private void advancePage() {
    // Moves one position forward with animation; onPageSelected maps the new position to a dot.
    binding.illustrationPager.setCurrentItem(binding.illustrationPager.getCurrentItem() + 1, true);
  }

  private void setupPager() {
    if (getActivity() != null) {
      pageItems.clear();
      for (Illustration item : illustrations) {
        PageItem pageItem = new PageItem(getActivity());
        pageItem
            .setImage(item.getImageRes())
            .setTitle(item.getTitleRes())
            .setDescription(item.getDescriptionRes());
        pageItems.add(pageItem);
      }
      adapter.setItems(pageItems);
      binding.illustrationPager.setAdapter(adapter);
      // Start far from both ends so the pager can loop in either direction
      int init = ((1073741823 / illustrations.length) * illustrations.length);
      // With five illustrations, 1073741823 / 5 = 214748364 and 214748364 * 5 = 1073741820, and
      // 1073741820 % 5 is 0, so the first page and first dot line up.
      Logger.log(tag, "Init: " + init + ", position: " + (init % illustrations.length));
      binding.illustrationPager.setCurrentItem(init);
      binding.illustrationPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
          // Maps the absolute pager position back to an illustration index.
          selectIndicatorAt(position % illustrations.length);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          // User drags and the settling of advancePage's smooth scroll both pause the timer. Idle
          // restarts it, so each advance is followed by a full interval.
          if (state == ViewPager.SCROLL_STATE_IDLE) {
            startAutoScroll();
          } else if (state == ViewPager.SCROLL_STATE_DRAGGING
              || state == ViewPager.SCROLL_STATE_SETTLING) {
            stopAutoScroll();
          }
        }
      });
      dotViews = new ImageView[illustrations.length];
      for (int i = 0; i < illustrations.length; i++) {
        ImageView dot = new ImageView(getActivity());
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.splash_dot_side_length),
                getResources().getDimensionPixelSize(R.dimen.splash_dot_side_length));
        params.setMargins(
            getResources().getDimensionPixelSize(R.dimen.splash_dot_margin_horizontal),
            0,
            getResources().getDimensionPixelSize(R.dimen.splash_dot_margin_horizontal),
            0);
        dot.setLayoutParams(params);
        dotViews[i] = dot;
        // The first dot starts focused to match index 0 of the starting item.
        dot.setBackgroundResource(
            (i == 0)
                ? R.drawable.bg_page_indicator_focused
                : R.drawable.bg_page_indicator_unfocused);
        binding.pageIndicator.addView(dot);
      }
      binding.startLayout
          .setOnClickListener(view ->
              onSkipClick(view));
    }
  }

  private void startAutoScroll() {
    Logger.log(tag, "Start scroll");
    // Cancelling first keeps at most one timer active across repeated starts from onResume and the
    // idle state.
    autoScrollTimer.cancel();
    autoScrollTimer = new Timer();
    // The first advance comes after one interval and later ones every interval, in milliseconds.
    autoScrollTimer.schedule(createScrollTask(), AppConfig.config.getIntervals().getScrollInterval(),
        AppConfig.config.getIntervals().getScrollInterval());
  }

  private void stopAutoScroll() {
    Logger.log(tag, "Stop scroll");
    autoScrollTimer.cancel();
  }

  /**
   * Gives position the focused background and every other dot the unfocused one. position must be
   * between 0 and length - 1, as the modulo in onPageSelected produces.
   */
  private void selectIndicatorAt(int position) {
    Logger.log(tag, "Select position: " + position);
    for (int i = 0; i < dotViews.length; i++) {
      dotViews[position].setBackgroundResource(
          R.drawable.bg_page_indicator_focused);
      if (position != i) {
        dotViews[i].setBackgroundResource(
            R.drawable.bg_page_indicator_unfocused);
      }
    }
  }
}
