/*
 * Builds its four children in code, with no layout file. The arrow and the right image fill the
 * bar's height at the start and end edges, the title is centred, and the right text copies the
 * image's layout params so it also sits at the end. The setters only change text, image, listener
 * or visibility of these fixed children.
 */
package seldetro.com.ihagroy.utilities.cameras;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import seldetro.com.ihagroy.R;

/**
 * Title bar of the camera screens: back button on the left, title in the middle, and on the right
 * an image button (the switch icon unless set, shown once it has an image or a listener) or a text button
 * (hidden until set).
 */
public class TitleView extends RelativeLayout {

    private final TextView leftButton;
    private final TextView title;
    private final ImageView rightImg;
    private final TextView rightText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels for this screen, used as side padding on the arrow, image and
        // text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftButton = new TextView(context);
        // A Unicode left arrow drawn as text, not an icon.
        leftButton.setText("\u2190");
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(pad, 0, pad, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(leftButton, lp);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);

        rightImg = new ImageView(context);
        // Only the image gets an id; the other children have none.
        rightImg.setId(R.id.ivTitleRight);
        rightImg.setImageResource(R.mipmap.icon_switch_3x);
        rightImg.setPadding(pad, 0, pad, 0);
        // Starts hidden. setRightImg or setRightOnClickListener makes it visible, and nothing here
        // hides it again.
        rightImg.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_END);
        addView(rightImg, lp);

        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(pad, 0, pad, 0);
        rightText.setVisibility(GONE);
        // A copy of the image's params, so the text is also aligned to the end edge and fills the
        // height.
        addView(rightText, new LayoutParams(lp));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightImg(int resId) {
        rightImg.setImageResource(resId);
        rightImg.setVisibility(VISIBLE);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        rightImg.setOnClickListener(listener);
        rightImg.setVisibility(VISIBLE);
    }

    public void setTitleRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        // Unlike the image's listener setter, this does not make the text visible;
        // setTitleRightText must be called for it to show.
        rightText.setOnClickListener(listener);
    }
}
