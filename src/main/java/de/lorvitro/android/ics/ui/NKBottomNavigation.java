/*
 * Draws a bottom tab bar as a FrameLayout that holds a background view and a horizontal row of
 * item views, one per AHBottomNavigationItem. addItems and setForceTitlesDisplay rebuild every
 * view through createItems, which chooses classic or small items and then builds them. The colour
 * setters, setCurrentItem and refresh only restyle the existing views through updateItems. A tap
 * goes through setCurrentItem, which moves currentItem, restyles the items and informs the
 * OnTabSelectedListener.
 */
package de.lorvitro.android.ics.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar with one item per AHBottomNavigationItem, each showing its icon and title. The current
 * item is tinted with the accent colour, all others with the inactive colour. Subclasses change
 * the layout through setViewLayoutParams and createItems.
 */
public class NKBottomNavigation extends FrameLayout {

    /**
     * wasSelected is true when the tapped item was already the current one.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean wasSelected);
    }

    Context context;
    List<AHBottomNavigationItem> items = new ArrayList<>();
    /**
     * Item views in the same order as items. updateItems reads child 0 as the icon and child 1 as
     * the title, so createItemViews must add them in that order.
     */
    List<View> views = new ArrayList<>();
    /**
     * Null until the first createItems, which is why updateItems checks it.
     */
    View backgroundColorView;
    /**
     * Only createItems reads this, so a change takes effect at the next rebuild.
     * setForceTitlesDisplay starts that rebuild itself.
     */
    boolean forceTitlesDisplay;

    private OnTabSelectedListener tabSelectedListener;
    /**
     * Index into items. An index past the last item leaves every item tinted with the inactive
     * colour in updateItems.
     */
    private int currentItem = 0;
    /**
     * Set by createClassicItems or createSmallItems. When true, updateItems hides every title
     * except the current one.
     */
    private boolean smallItems;
    private int defaultBackgroundColor = Color.WHITE;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;

    public NKBottomNavigation(Context context) {
        super(context);
        init(context);
    }

    public NKBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NKBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Runs in the constructor: a layout file replaces these params when it adds the view.
        setViewLayoutParams();
    }

    public void setViewLayoutParams() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rebuilds all item views from items.
     */
    void createItems() {
        // The old background and row are removed as well, so repeated rebuilds do not stack views
        // on top of each other.
        removeAllViews();
        views.clear();

        // Added first, so it lies under the row and fills the whole bar behind the items.
        backgroundColorView = new View(context);
        addView(backgroundColorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Exactly 3 items, or forced titles, use classic items. Any other count uses small items.
        if (items.size() == 3 || forceTitlesDisplay) {
            createClassicItems(layout);
        } else {
            createSmallItems(layout);
        }
    }

    /**
     * Every item shows its title.
     */
    void createClassicItems(LinearLayout layout) {
        smallItems = false;
        createItemViews(layout);
    }

    /**
     * Only the current item shows its title.
     */
    void createSmallItems(LinearLayout layout) {
        smallItems = true;
        createItemViews(layout);
    }

    private void createItemViews(LinearLayout layout) {
        // 6 dp of padding and 24 dp icons are converted to pixels for the screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        for (int i = 0; i < items.size(); i++) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setFocusable(true);
            view.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setSingleLine();
            view.addView(title);

            // Copied into a final local, because the click listener runs later, after the loop
            // variable has moved on.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap always informs the listener. wasSelected is true when the current tab
                    // is tapped again.
                    setCurrentItem(position, true);
                }
            });

            // Equal weights with MATCH_PARENT share the space evenly in either orientation.
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            views.add(view);
        }
        // Styles the new views at once with the current colours and selection.
        updateItems();
    }

    /**
     * Applies icons, titles and colours to the existing item views.
     */
    private void updateItems() {
        if (backgroundColorView != null) {
            backgroundColorView.setBackgroundColor(defaultBackgroundColor);
        }
        // Stops at the end of the shorter list, so a restyle before the first createItems does
        // nothing.
        for (int i = 0; i < views.size() && i < items.size(); i++) {
            LinearLayout view = (LinearLayout) views.get(i);
            ImageView icon = (ImageView) view.getChildAt(0);
            TextView title = (TextView) view.getChildAt(1);
            // With currentItem 1 of three items, item 1 is tinted with accentColor, and items 0
            // and 2 with inactiveColor.
            int color = i == currentItem ? accentColor : inactiveColor;

            icon.setImageDrawable(items.get(i).getDrawable(context));
            icon.setColorFilter(color);
            title.setText(items.get(i).getTitle(context));
            title.setTextColor(color);
            title.setVisibility(!smallItems || i == currentItem ? View.VISIBLE : View.GONE);
        }
    }

    public void addItems(List<AHBottomNavigationItem> items) {
        // New items are appended to those already added, and the whole bar is rebuilt.
        this.items.addAll(items);
        createItems();
    }

    public void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
        updateItems();
    }

    /**
     * The bar never hides on scroll, so only false is supported.
     */
    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    public void setAccentColor(int color) {
        accentColor = color;
        updateItems();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateItems();
    }

    public void setForceTitlesDisplay(boolean forceTitlesDisplay) {
        this.forceTitlesDisplay = forceTitlesDisplay;
        createItems();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Marks the item at position as current. Only with useCallback is the listener told.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        // Compared before currentItem changes, so tapping the current tab again reports true.
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateItems();

        if (useCallback && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    /**
     * Redraws the items, e.g. after AHBottomNavigationItem.setDrawable.
     */
    public void refresh() {
        updateItems();
    }
}
