/*
 * The builder-style setters only store values. createPopup reads them, inflates the layout, builds
 * the PopupWindow and then runs initViews, so the setters must run before it (subclasses call them
 * from initAttributes) and the show methods after it. Dimming is a translucent drawable added to
 * the root view's overlay when shown and removed by the dismiss listener.
 */
package seldetro.com.ihagroy.utilities.cameras.modal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the camera popups. A subclass sets its layout and look in initAttributes() and finds its
 * views in initViews(); createPopup() builds the PopupWindow. By default the popup takes focus and
 * closes on an outside touch; with dimming on, the screen behind it is darkened while it shows.
 */
public abstract class BaseCustomPopup {

    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int animationStyle;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    /**
     * Fraction of full opacity for the dim layer; 0.7 gives alpha (int) 178.5 = 178.
     */
    private float dimValue = 0.7F;
    private int dimColor = Color.BLACK;
    /**
     * The root whose overlay holds dimDrawable while the popup shows; null when nothing is dimmed.
     */
    private ViewGroup dimmedRoot;
    private ColorDrawable dimDrawable;

    protected BaseCustomPopup(Context context) {
        this.context = context;
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public BaseCustomPopup setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return this;
    }

    public BaseCustomPopup setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public BaseCustomPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public BaseCustomPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        this.backgroundDimEnable = backgroundDimEnable;
        return this;
    }

    public BaseCustomPopup setDimValue(float dimValue) {
        this.dimValue = dimValue;
        return this;
    }

    public BaseCustomPopup setDimColor(int dimColor) {
        this.dimColor = dimColor;
        return this;
    }

    public BaseCustomPopup createPopup() {
        // initAttributes runs first, so a subclass's layout and size are in place before
        // inflating. EasyPopup leaves it empty and relies on setters the caller made earlier.
        initAttributes();
        // Inflated without a parent, so layout_ attributes on the layout's root are not applied;
        // the popup size comes from width and height.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every dismissal, including an outside touch or dismiss(), removes the dim layer.
        popupWindow.setOnDismissListener(this::clearDim);
        initViews(contentView);
        return this;
    }

    /**
     * Null before createPopup. Subclasses call it from initViews, which runs once the view exists.
     */
    public View getView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * createPopup must have run first, since popupWindow is used unchecked.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyDim(parent);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Shows the popup beside anchor. vertGravity: 0 centred on it, 1 above, 2 below, 3 top edges
     * aligned, 4 bottom edges aligned; horizGravity as in HorizontalGravity. x, y shift it further.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        // Measured without limits to learn a WRAP_CONTENT popup's size before it has been laid
        // out.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A fixed positive size is used as given. MATCH_PARENT and WRAP_CONTENT are negative, so
        // they fall back to the measured size.
        int popW = width > 0 ? width : contentView.getMeasuredWidth();
        int popH = height > 0 ? height : contentView.getMeasuredHeight();
        int anchorW = anchor.getWidth(), anchorH = anchor.getHeight();
        switch (vertGravity) {
            // showAsDropDown starts the popup at the anchor's bottom edge, so each shift is upward
            // from there. For an anchor 100 high and a popup 60 high: centred moves up 80, above
            // up 160, top-aligned up 100, bottom-aligned up 60. Case 2, below, needs no shift.
            case 0: y -= (anchorH + popH) / 2; break;
            case 1: y -= anchorH + popH; break;
            case 3: y -= anchorH; break;
            case 4: y -= popH; break;
            default: break;
        }
        switch (horizGravity) {
            // Shifts start from the anchor's left edge. For an anchor 200 wide and a popup 120
            // wide: CENTER adds 40, LEFT subtracts 120 so the popup ends at the anchor's left,
            // RIGHT adds 200 and ALIGN_RIGHT adds 80.
            case HorizontalGravity.CENTER: x += (anchorW - popW) / 2; break;
            case HorizontalGravity.LEFT: x -= popW; break;
            case HorizontalGravity.RIGHT: x += anchorW; break;
            case HorizontalGravity.ALIGN_RIGHT: x += anchorW - popW; break;
            default: break;
        }
        // Dim is added before showing; the popup sits in its own window above the anchor's, so it
        // is not darkened itself.
        applyDim(anchor);
        popupWindow.showAsDropDown(anchor, x, y);
    }

    private void applyDim(View view) {
        // Does nothing when dimming is off or the root is not a ViewGroup. dimmedRoot is then left
        // as it was, so clearDim only removes a layer that was added.
        if (!backgroundDimEnable || !(view.getRootView() instanceof ViewGroup)) {
            return;
        }
        dimmedRoot = (ViewGroup) view.getRootView();
        dimDrawable = new ColorDrawable(dimColor);
        // Bounds are taken from the root's size at show time; a later resize does not change the
        // layer.
        dimDrawable.setBounds(0, 0, dimmedRoot.getWidth(), dimmedRoot.getHeight());
        dimDrawable.setAlpha((int) (255 * dimValue));
        dimmedRoot.getOverlay().add(dimDrawable);
    }

    private void clearDim() {
        if (dimmedRoot != null) {
            dimmedRoot.getOverlay().remove(dimDrawable);
            dimmedRoot = null;
        }
    }
}
