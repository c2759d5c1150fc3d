/*
 * Lets the user pick a country from an indexed list and returns that choice to the activity that
 * started it. On create it lays out the list and starts a CountryListLoader with this activity as
 * listener. It then shows a loading dialog whose message is filled from a string resource. When
 * onCountriesLoaded delivers the list, the adapter is refilled, the list made visible, and the
 * dialog dismissed 750 ms later. Tapping a country puts its code and locale country into a
 * RESULT_OK intent and finishes. DividerDecoration draws thin colored lines between rows and
 * reserves space for them.
 */
package com.bravoria.coloravatar.auth.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravoria.coloravatar.auth.country.CountryItem;
import com.bravoria.coloravatar.auth.country.CountryListLoader;
import com.bravoria.coloravatar.auth.country.CountryListLoader.CountryListListener;
import com.bravoria.coloravatar.auth.ui.progress.LoadingDialog;
import com.bravoria.coloravatar.messaging.ActivityHelper;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.ihs.app.framework.activity.BaseActivity;
import com.phone.call.color.avatar.R;
import com.superapps.util.Dimensions;
import com.superapps.util.Handlers;

import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;

/**
 * This activity displays a list of countries and allows user to choose one of them
 */

public class CountryPickerActivity extends BaseActivity implements CountryListListener {
    private IndexableLayout countryList;
    /**
     * Created in setupRecyclerView before the loader starts, so onCountriesLoaded always finds it
     * set.
     */
    private CountryAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Set in onDestroy only.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_picker);
        ActivityHelper.applyTheme(this);
        setupRecyclerView();
        // The loader starts before showLoading runs, so the loading message appears as soon as
        // onCreate shows it.
        new CountryListLoader(this).execute(new Void[0]);
        showLoading(R.string.loading_countries);
        setupNavBack();

        EventLogger.logEvent("Avatar_Enter_Phone_Number_Page_Area_Page_Show");
    }

    @Override
    public void onCountriesLoaded(List<CountryItem> countries) {
        // The new list replaces the adapter's data and notifyDataSetChanged redraws every row; the
        // layout only becomes visible here.
        adapter.setCountries(countries);
        adapter.notifyDataSetChanged();
        // The 750 ms delay keeps the loading dialog on screen briefly even when loading is fast.
        Handlers.getMain().postDelayed(this::dismissLoading, 750L);
        countryList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        dismissLoading();
    }

    private void setupRecyclerView() {
        countryList = (IndexableLayout) findViewById(R.id.country_recycler_view);
        countryList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CountryAdapter(this);
        // The result carries two extras: "country_code" from the tapped item and "local_country",
        // the ISO country part of its Locale, then the picker closes.
        adapter.setOnItemContentClickListener((view, originalPosition, currentPosition, country) -> {
            Intent intent = new Intent();
            intent.putExtra("country_code", country.getCode());
            intent.putExtra("local_country", country.getLocale().getCountry());
            setResult(RESULT_OK, intent);
            finish();
        });
        // Sticky headers and the full letter index are both off, so the side index shows only
        // letters that occur.
        countryList.setStickyEnable(false);
        countryList.showAllLetter(false);
        countryList.setAdapter(adapter);

        // Built from resource ids so the color and height come from the theme resources, vertical
        // to match the LinearLayoutManager.
        final DividerDecoration dividerDecoration = new DividerDecoration(getResources(),
                R.color.auth_button_country_list_divider, R.dimen.recycler_view_divider_height, LinearLayoutManager.VERTICAL);
        countryList.getRecyclerView().addItemDecoration(dividerDecoration);
    }

    private void setupNavBack() {
        View navBack = findViewById(R.id.nav_back);
        navBack.setOnClickListener(v -> onBackPressed());
    }

    private void showLoading(@StringRes int message) {
        // Any current dialog is dismissed first; dismissLoading nulls the field, so a fresh dialog
        // is shown, unless the activity is finishing, in which case the old one is reused.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(getSupportFragmentManager());
        }
        loadingDialog.setMessage(getString(message));
    }

    final void dismissLoading() {
        // Skipped while finishing, so the field keeps its dialog reference in that state.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Paints a solid ColorDrawable line after each visible row except the last, in either
     * orientation, and reserves its thickness in item offsets.
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {

        private final Drawable divider;
        private final int dividerSize;

        private final int orientation;

        public DividerDecoration(final Resources resources, final @ColorRes int colorRes, final @DimenRes int dividerSizeRes, final int orientation) {
            divider = new ColorDrawable(resources.getColor(colorRes));
            dividerSize = resources.getDimensionPixelSize(dividerSizeRes);
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left;
            int right;
            int top;
            int bottom;
            int childCount;

            if (orientation == LinearLayoutManager.HORIZONTAL) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();

                // Loops to childCount - 1, so with 5 visible children 4 dividers are drawn, each
                // just right of a child's right margin.
                childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    left = child.getRight() + params.rightMargin;
                    right = left + dividerSize;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            } else {
                // left is computed from padding but the drawn bounds below use a fixed 16 dp start
                // instead.
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();

                childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + dividerSize;
                    // Example: a child bottom of 200 px, bottomMargin 0 and dividerSize 1 give
                    // bounds (16 dp in px, 200, right, 201).
                    divider.setBounds(Dimensions.pxFromDp(16.0F), top, right, bottom);
                    divider.draw(c);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, the last included, gets dividerSize of extra space on its right or
            // bottom edge.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                outRect.set(0, 0, dividerSize, 0);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        }

    }

}
