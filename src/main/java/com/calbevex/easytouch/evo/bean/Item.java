/*
 * Binds one entry of a touch panel to its cell view. It picks an Action implementation from the
 * entry's type and draws that action's icon, background and label into the cell. bind must run
 * first: it sets the context, view and listener, creates the action, draws the cell, then wires
 * either a gesture detector (when the action wants double taps) or plain click and long-click
 * listeners. Each tap, double tap or long press reaches the caller as an OnItemClickListener
 * callback that carries this item. showFromPosition animates the cell in from a given point, and
 * the static calcBounds places up to nine items on a panel's 3 by 3 grid.
 */
package com.calbevex.easytouch.evo.bean;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.easytouch.evo.iphone.R;
import com.calbevex.easytouch.evo.manager.SettingManager;
import com.calbevex.easytouch.evo.manager.ThemeManager;
import com.calbevex.easytouch.evo.model.Action;
import com.calbevex.easytouch.evo.model.AirPlaneModeAction;
import com.calbevex.easytouch.evo.model.AppShortcutAction;
import com.calbevex.easytouch.evo.model.AutoRotationAction;
import com.calbevex.easytouch.evo.model.AutoSyncAction;
import com.calbevex.easytouch.evo.model.BackAction;
import com.calbevex.easytouch.evo.model.BackKeyAction;
import com.calbevex.easytouch.evo.model.BlueToothAction;
import com.calbevex.easytouch.evo.model.ConfigAction;
import com.calbevex.easytouch.evo.model.FavorAction;
import com.calbevex.easytouch.evo.model.FlashlightAction;
import com.calbevex.easytouch.evo.model.GPSAction;
import com.calbevex.easytouch.evo.model.HomeAction;
import com.calbevex.easytouch.evo.model.LockScreenAction;
import com.calbevex.easytouch.evo.model.MenuKeyAction;
import com.calbevex.easytouch.evo.model.NetworkAction;
import com.calbevex.easytouch.evo.model.RecentAppAction;
import com.calbevex.easytouch.evo.model.RecycleMemoryAction;
import com.calbevex.easytouch.evo.model.ScreenAction;
import com.calbevex.easytouch.evo.model.ScreenshotAction;
import com.calbevex.easytouch.evo.model.SecondPanelAction;
import com.calbevex.easytouch.evo.model.SwitchAction;
import com.calbevex.easytouch.evo.model.VolumeAction;
import com.calbevex.easytouch.evo.model.VolumeModeAction;
import com.calbevex.easytouch.evo.model.WifiAction;
import com.calbevex.easytouch.evo.utils.StringUtils;

/**
 * The item is its own touch, click and long-click listener, but bind attaches only one of these
 * routes to the view, depending on whether the action allows double clicks.
 */
public class Item implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

    public int id;
    /**
     * bind reads type.type to choose which Action class to create.
     */
    public Type type;

    public String data1;
    public String data2;
    public String data3;
    public String data4;
    public int position;

    public int panel;

    /**
     * Null until bind runs, because it is taken from the parent view there.
     */
    public Context context;

    public View parent;
    /**
     * The cell view; initView looks up its icon and label children by id and fills them.
     */
    public View view;

    /**
     * Created in bind from the type. initView reads its icon, background and label from it, and
     * its isDoubleClickEnable decides how touches are wired.
     */
    public Action action;

    /**
     * Receives every click callback. It is set only in bind, so the view must not get touches
     * before bind has run.
     */
    public OnItemClickListener onItemClickListener;
    /**
     * The item's own position, stored by bind. showFromPosition subtracts these from its start
     * point to get an offset relative to the item.
     */
    public int x;
    public int y;
    /**
     * Looked up again on each initView call, not just once.
     */
    private ImageView vIcon;
    private TextView vLabel;

    /**
     * The only way gestures leave this class. onItemDoubleClick is reached only through the
     * gesture detector, which is attached only when the action enables double clicks.
     */
    public interface OnItemClickListener {

        public void onItemClick(Item item);

        public void onItemDoubleClick(Item item);

        public void onItemLongClick(Item item);
    }

    /**
     * Leaves every field at its default. bind reads type, so type must be set before bind is
     * called.
     */
    public Item() {

    }

    /**
     * Only stores the values. No view or action exists until bind is called.
     */
    public Item(int id, int panel, int position, Type type, String data1, String data2, String data3, String data4) {
        this.id = id;
        this.panel = panel;
        this.position = position;
        this.type = type;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;

    }

    /**
     * Stores the coordinates, views and listener, creates the action for the type, draws the cell,
     * then attaches the touch handling. Calling it again replaces the action and listeners that
     * were set before.
     */
    public void bind(final int x, final int y, View parent, View view, OnItemClickListener onItemClickListener) {
        // This must come first, because the action constructors below and the theme lookup in
        // initView use the context.
        context = parent.getContext();
        this.x = x;
        this.y = y;
        this.parent = parent;
        this.view = view;
        this.onItemClickListener = onItemClickListener;

        // Each listed type code maps to exactly one Action class, and each action gets this item
        // so it can read the item's fields.
        switch (type.type) {
            case Type.TYPE_FAVOR:
                action = new FavorAction(context, this);
                break;
            case Type.TYPE_SWITCH:
                action = new SwitchAction(context, this);
                break;
            case Type.TYPE_LOCK_SCREEN:
                action = new LockScreenAction(context, this);
                break;
            case Type.TYPE_HOME:
                action = new HomeAction(context, this);
                break;
            case Type.TYPE_2ND_PANEL:
                action = new SecondPanelAction(context, this);
                break;
            case Type.TYPE_BACK_KEY:
                action = new BackKeyAction(context, this);
                break;
            case Type.TYPE_MENU_KEY:
                action = new MenuKeyAction(context, this);
                break;
            case Type.TYPE_SCREEN_SHOT:
                action = new ScreenshotAction(context, this);
                break;
            case Type.TYPE_RECYCLE_MEMORY:
                action = new RecycleMemoryAction(context, this);
                break;
            case Type.TYPE_FLASHLIGHT:
                action = new FlashlightAction(context, this);
                break;
            case Type.TYPE_APP_SHORTCUT:
                action = new AppShortcutAction(context, this);
                break;
            case Type.TYPE_SCREEN:
                action = new ScreenAction(context, this);
                break;
            case Type.TYPE_WIFI:
                action = new WifiAction(context, this);
                break;
            case Type.TYPE_NETWORK:
                action = new NetworkAction(context, this);
                break;
            case Type.TYPE_GPS:
                action = new GPSAction(context, this);
                break;
            case Type.TYPE_AUTO_SYNC:
                action = new AutoSyncAction(context, this);
                break;
            case Type.TYPE_BLUETOOTH:
                action = new BlueToothAction(context, this);
                break;
            case Type.TYPE_AUTO_ROTATION:
                action = new AutoRotationAction(context, this);
                break;
            case Type.TYPE_AIRPLANE_MODE:
                action = new AirPlaneModeAction(context, this);
                break;
            case Type.TYPE_VOLUME:
                action = new VolumeAction(context, this);
                break;
            case Type.TYPE_VOLUME_MODE:
                action = new VolumeModeAction(context, this);
                break;
            case Type.TYPE_BACK:
                action = new BackAction(context, this);
                break;
            case Type.TYPE_RECENT_APP:
                action = new RecentAppAction(context, this);
                break;
            case Type.TYPE_EASYTOUCH_CONFIG:
                action = new ConfigAction(context, this);
                break;

            // A type code that is not listed creates no action, so action keeps whatever value it
            // had before.
            default:
                break;
        }

        // Must run after the action is chosen, because it reads the icon, background and label
        // from the action.
        initView();
        // With double clicks on, one tap has to wait until no second tap follows, so the raw touch
        // stream goes to the gesture detector instead of the click callbacks.
        if (action.isDoubleClickEnable()) {
            // A long-clickable view handles the down event itself. That keeps the rest of each
            // gesture coming to onTouch, even though the detector usually does not claim the down.
            view.setLongClickable(true);
            this.view.setOnTouchListener(this);
        } else {
            // Without double clicks, a click reaches the listener at once, with no wait for a
            // possible second tap.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

    }

    /**
     * Redraws the icon, background and label from the action's current values. Call it when those
     * values may have changed.
     */
    public void invalidate() {
        initView();
    }

    /**
     * Fills the cell from the action. It can run many times, because it looks up the child views
     * on every call and overwrites their content.
     */
    private void initView() {
        // Selection passes down to the child views, so state lists on them, such as the label's
        // text color, resolve to their selected entry.
        view.setSelected(true);
        vIcon = (ImageView) view.findViewById(R.id.icon);
        vLabel = (TextView) view.findViewById(R.id.label);
        // The icon is set even when it is null, which clears any earlier image.
        Drawable drawable = action.getIcon();
        Drawable bgDrawable = action.getBackgound();
        vIcon.setImageDrawable(drawable);
        // A null background leaves the earlier background in place and does not clear it.
        if (bgDrawable != null)
            vIcon.setBackgroundDrawable(bgDrawable);
        String label = action.getLabel();
        // An empty label is hidden with GONE, so it takes up no room in the cell.
        if (StringUtils.isNotNull(label)) {
            vLabel.setText(label);
            vLabel.setVisibility(View.VISIBLE);
        } else
            vLabel.setVisibility(View.GONE);
        // The color list comes from ThemeManager by name, so the label follows the current theme
        // each time the view is redrawn.
        vLabel.setTextColor(ThemeManager.getInstance(context).getColorStateList("selector_text_color_main_panel"));
        view.invalidate();
    }

    /**
     * Turns raw touches into single tap, double tap and long press, and sends each to the
     * listener. It is used only when bind takes the double-click route.
     */
    private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning false does not consume the event. The callback has already been sent
            // either way.
            onItemClickListener.onItemDoubleClick(Item.this);
            return false;
        }

        // The detector finds the long press on its own, so the view needs no long-click listener
        // on this route.
        @Override
        public void onLongPress(MotionEvent e) {
            onItemClickListener.onItemLongClick(Item.this);
        }

        // Fires only after the double-tap timeout has passed with no second tap, so a double tap
        // never also sends a single click.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onItemClickListener.onItemClick(Item.this);
            return false;
        }

    });

    /**
     * Returns what the detector returns, which decides whether the view's own touch handling still
     * sees the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Returning true consumes the long press, so the view does not also send onClick when the
     * finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        onItemClickListener.onItemLongClick(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(this);
    }

    /**
     * Animates the cell from an absolute start point back to its own place while it fades in. For
     * example, an item at x=200, y=300 shown from (100, 100) starts 100 px to the left and 200 px
     * above its place, and slides to offset 0 while alpha goes from 0 to 1.
     */
    public void showFromPosition(int fromX, int fromY) {
        // Turns the absolute start point into an offset from the item's position stored by bind,
        // because a translate animation works in the view's own offsets.
        fromX -= x;
        fromY -= y;

        // ABSOLUTE means the values are pixels, not fractions of the view or parent size. The end
        // values of 0 are the view's real place.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, fromY,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));
        // true makes the two animations share one interpolator, so the slide and the fade move
        // together.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set's duration is applied to its children as well, so all three use the same setting
        // value.
        animationSet.setDuration(SettingManager.getInstance(context).getAnimDuration(context, "default"));
        view.startAnimation(animationSet);
    }


    /**
     * Returns the pixel rectangle for slot index among count items on panel p, using a grid of
     * thirds. For counts 5 to 9, index 0 is the center cell and the other slots go clockwise
     * around it. Some top or bottom slots are half the panel wide, so two of them fill a row. A
     * count outside 4 to 9, or an index outside 0 to count - 1, matches no case and returns an
     * all-zero Rect.
     */
    public static Rect calcBounds(Panel p, int count, int index) {

        // x and y are grid column and row, not pixels. Each case turns them into pixels by
        // multiplying by the cell width and height.
        int x = 0, y = 0, width, height;

        // Left empty unless a case below fills it. That empty result is what callers get for an
        // unsupported count or index.
        Rect rect = new Rect();

        // Every case sizes a cell with integer division, so any remainder is dropped. On a 301 by
        // 301 panel, a third is 100, and the last cell ends at 300, one pixel short of the edge.
        switch (count) {
            // Four items form a diamond with an empty center: top, right, bottom, then left. On a
            // 300 by 300 panel, index 0 is (100, 0, 200, 100) and index 1 is (200, 100, 300, 200).
            case 4:
                switch (index) {
                    case 0:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 0;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 1:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 1;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                    case 2:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 2;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 3:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 1;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                }

                break;
            // Five items: the center first, then the four edge middles clockwise from the top.
            // Index 0 on a 300 by 300 panel is (100, 100, 200, 200).
            case 5:
                switch (index) {
                    case 0:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 1;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 1:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 0;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                    case 2:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 1;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 3:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 2;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                    case 4:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 1;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                }
                break;

            // Six items: the center, then two half-width cells across the top, then the bottom row
            // from right to left. The middle row's side cells stay empty.
            case 6:
                switch (index) {
                    case 0:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 1:
                        // Half-width cell: on a 300 by 300 panel, column 0 is (0, 0, 150, 100) and
                        // column 1, in the next case, is (150, 0, 300, 100).
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 0;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 2:
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 1;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 3:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 4:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 5:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                }
                break;
            // Seven items: the center, two half-width top cells, the right middle, two half-width
            // bottom cells from right to left, then the left middle.
            case 7:
                switch (index) {
                    case 0:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 1:
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 0;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 2:
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 1;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 3:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 4:
                        // Column 1 at half width starts at the panel's horizontal middle. On a
                        // 300-wide panel that is (150, 200, 300, 300).
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 1;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 5:
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 0;
                        y = 2;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 6:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                }
                break;

            // Eight items: the center, then clockwise starting at the left middle: two half-width
            // top cells, right middle, then the bottom row from right to left.
            case 8:
                switch (index) {
                    case 0:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 1:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 2:
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 0;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 3:
                        width = p.width / 2;
                        height = p.height / 3;
                        x = 1;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 4:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 5:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 2;

                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 6:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 7:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                }
                break;

            // Nine items fill every third-sized cell: the center, then clockwise from the top-left
            // corner, ending at the left middle.
            case 9:
                switch (index) {
                    case 0:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 1:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 2:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 3:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 0;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 4:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 5:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 2;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 6:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 1;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 7:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 2;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;

                    case 8:
                        width = p.width / 3;
                        height = p.height / 3;
                        x = 0;
                        y = 1;
                        rect.left = width * x;
                        rect.top = height * y;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        break;
                }
                break;
        }
        // If no case matched, this is the all-zero Rect from the start.
        return rect;
    }

}
