/*
 * Popup showing a talk image, time and tip, sized to wrap its layout. initAttributes sets the
 * layout and window options, and initViews caches the three child views. Each setter does nothing
 * while its view is null, so values set before initViews runs are lost.
 */
package seldetro.com.ihagroy.utilities.cameras.modal;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import seldetro.com.ihagroy.R;

public class TalkPopup extends BaseCustomPopup {

    private Context context;
    private TextView mTalkTime, mTalkTip;
    private ImageView mTalkImg;

    public TalkPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initAttributes() {
        // Touch outside, focus and dimming are off, though a half-strength black dim is still
        // stored.
        setContentView(R.layout._pop_talk, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(false).setDimValue(0.5F).setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view) {
        // The layout must hold TextViews at these ids, else the cast throws ClassCastException.
        mTalkTime = (TextView) getView(R.id.talk_time);
        mTalkTip = (TextView) getView(R.id.talk_tip);
        mTalkImg = (ImageView) getView(R.id.talk_img);
    }

    public void setTalkImage(int id){
        if (mTalkImg!=null) {
            mTalkImg.setImageResource(id);
        }
    }
    public void setTalkTime(String time){
        if (mTalkTime!=null) {
            mTalkTime.setText(time);
        }
    }
    public void setTalkTip(String tip){
        if (mTalkTip!=null) {
            mTalkTip.setText(tip);
        }
    }

}
