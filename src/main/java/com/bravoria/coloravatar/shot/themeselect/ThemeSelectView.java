/*
 * Builds a horizontally scrolling row with one item per theme from Theme.loadAll(): a vertical
 * LinearLayout holding an icon loaded by Glide and the theme's idName. selectedPosition is the one
 * piece of shared state. Each item's click handler writes it, and updateSelection reads it to
 * redraw the ring on every item. The constructor builds all items before the first
 * updateSelection, so the ring appears with no tap.
 */
package com.bravoria.coloravatar.shot.themeselect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoria.coloravatar.theme.Theme;
import com.bumptech.glide.Glide;
import com.superapps.util.Dimensions;

import java.util.List;

/**
 * The row of configured themes on the record page, an icon over a name each. The first theme
 * starts selected, as CameraActivity starts with it; a tap selects a theme and reports its
 * position in Theme.loadAll() order.
 */
public class ThemeSelectView extends HorizontalScrollView {

    /**
     * The children are added in Theme.loadAll() order, so a child's index equals the position
     * reported to the listener; updateSelection depends on that.
     */
    private final LinearLayout itemContainer;
    private ThemeItemSelectedListener listener;
    private int selectedPosition = 0;

    public ThemeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so every item goes into this
        // container.
        addView(itemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        List<Theme> themes = Theme.loadAll();
        for (int i = 0; i < themes.size(); i++) {
            itemContainer.addView(createItemView(themes.get(i), i));
        }
        updateSelection();
    }

    public void setOnThemeItemSelectedListener(ThemeItemSelectedListener listener) {
        this.listener = listener;
    }

    private View createItemView(Theme theme, final int position) {
        Context context = getContext();
        int iconSize = Dimensions.pxFromDp(48f);
        int padding = Dimensions.pxFromDp(4f);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(padding * 2, padding, padding * 2, padding);

        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The padding insets the image inside its own bounds, so the ring drawn as its background
        // shows around it.
        iconView.setPadding(padding, padding, padding, padding);
        item.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        Glide.with(context).load(theme.iconUrl).into(iconView);

        TextView nameView = new TextView(context);
        nameView.setText(theme.idName);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setGravity(Gravity.CENTER);
        // The name's width is fixed to the icon's, so a long name wraps instead of widening its
        // item.
        item.addView(nameView, new LinearLayout.LayoutParams(iconSize, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Tapping the theme that is already selected still notifies the listener; with no listener
        // set, only the ring moves.
        item.setOnClickListener(v -> {
            selectedPosition = position;
            updateSelection();
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
        return item;
    }

    /**
     * The selected theme's icon gets a white ring; the others none.
     */
    private void updateSelection() {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            // The cast holds because createItemView is the only source of children.
            LinearLayout item = (LinearLayout) itemContainer.getChildAt(i);
            boolean selected = i == selectedPosition;
            item.setSelected(selected);
            GradientDrawable ring = null;
            if (selected) {
                ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setStroke(Dimensions.pxFromDp(2f), Color.WHITE);
            }
            // Child 0 is the icon. A null background clears the old ring: after a tap on position
            // 2, item 0 loses its ring and item 2 gains one.
            item.getChildAt(0).setBackground(ring);
        }
    }
}
