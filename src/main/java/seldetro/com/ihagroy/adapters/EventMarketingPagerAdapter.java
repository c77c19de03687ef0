/*
 * Builds one ViewPager page per Marketing item from item_event_marketing, showing either the
 * item's image or its scrolling title and message. A non-empty image link switches the page to the
 * image, loaded through Functions.cambiarImagen with ic_picture as the fallback, and a tap on the
 * image reports that page's position to the shared ClickListener.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Marketing;

import java.util.ArrayList;
import java.util.List;

public class EventMarketingPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<Marketing> items = new ArrayList<>();
    /**
     * Static: one listener for all instances, and the last setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;

    public EventMarketingPagerAdapter(List<Marketing> marketings, Activity activity) {
        this.items = marketings;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast needs the root of item_event_marketing to be a LinearLayout, since
        // instantiateItem returns that root as the page key.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_event_marketing, container, false);

        ScrollView  swText      = view.findViewById(R.id.swText);
        TextView    tvTitle     = view.findViewById(R.id.tvTitle);
        TextView    tvMessage   = view.findViewById(R.id.tvMessage);
        LinearLayout llImage    = view.findViewById(R.id.llImage);
        ImageView   ivImage     = view.findViewById(R.id.ivImage);

        llImage.setVisibility(View.GONE);

        tvTitle.setText(items.get(position).getTitulo());
        tvMessage.setText(items.get(position).getDescripcion());

        // An image page hides the scroll view, so its title and message are not shown.
        if(!items.get(position).getLinkimagen().equals("")) {
            llImage.setVisibility(View.VISIBLE);
            swText.setVisibility(View.GONE);

            Functions.cambiarImagen(activity, items.get(position).getLinkimagen(), ivImage, R.drawable.ic_picture);
        }else {
            swText.setVisibility(View.VISIBLE);
            llImage.setVisibility(View.GONE);
        }

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this page was created.
                clickListener.onItemClick(position, v);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added to the container.
        container.removeView((LinearLayout) object);
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
