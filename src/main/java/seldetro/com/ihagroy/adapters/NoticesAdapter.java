/*
 * Shows Marketing notices as either a text card or an image card, chosen per item by whether its
 * image link is empty. The hosting Activity is kept so that Functions.cambiarImagen can load
 * images and the item's info link can be opened. Each ViewHolder records the row's inflated height
 * once. bind then uses that height for text cards and a height derived from the adapter's public
 * height field for image cards. Tapping the image opens the info link with an ACTION_VIEW intent.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Marketing;

import java.util.ArrayList;
import java.util.List;

public class NoticesAdapter extends RecyclerView.Adapter<NoticesAdapter.ViewHolder> {
    private Activity activity;
    public List<Marketing> notices = new ArrayList<>();
    /**
     * Base height for image cards. bind halves it, so the default 800 gives image rows of 400, and
     * 0 falls back to 800.
     */
    public int height = 800;

    public NoticesAdapter(Activity activity) {
        this.activity = activity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llContext;
        private FrameLayout flText;
        private LinearLayout llText;
        private CardView llImage;

        private TextView tvTitle;
        private TextView tvMessage;

        private ImageView ivImage;
        private ImageView ivBackground;
        /**
         * Captured from the inflated item_news layout before any bind changes it, so the text
         * branch can restore the original height on a reused row.
         */
        private final int contextHeight;

        public ViewHolder(View v) {
            super(v);

            llContext = v.findViewById(R.id.llContext);
            flText = v.findViewById(R.id.flText);
            llText = v.findViewById(R.id.llText);
            llImage = v.findViewById(R.id.llImage);

            tvTitle = v.findViewById(R.id.tvTitle);
            tvMessage = v.findViewById(R.id.tvMessage);

            ivBackground = v.findViewById(R.id.ivBackground);
            ivImage = v.findViewById(R.id.ivImage);
            contextHeight = llContext.getLayoutParams().height;

        }

        public void bind(final Marketing item) {

            tvTitle.setText(item.getTitulo());
            tvMessage.setText(item.getDescripcion());
            llImage.setVisibility(View.GONE);
            final double scale = 0.5;
            // getLinkimagen must not be null here, because equals is called on it. Only the empty
            // string selects the text card.
            if(item.getLinkimagen().equals("")){
                flText.setVisibility(View.VISIBLE);
                llImage.setVisibility(View.GONE);
                llContext.getLayoutParams().height = contextHeight;
                llContext.requestLayout();
                // Size the background once the text block has been laid out
                llText.post(new Runnable() {
                    @Override
                    public void run() {
                        ivBackground.setImageResource(R.drawable.ic_background_marketing);
                        ivBackground.getLayoutParams().height = llText.getHeight();
                        ivBackground.requestLayout();
                    }
                });
            } else {
                flText.setVisibility(View.GONE);
                llImage.setVisibility(View.VISIBLE);

                // Item views are reused, so this height is set on every image bind. The text
                // branch restores the inflated height.
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) llContext.getLayoutParams();
                // With scale 0.5, a height of 1920 gives 960 and a height of 0 gives 800. The
                // field is read at bind time, so a new value only affects rows bound after it is
                // set.
                mParams.height = height==0? 800: (int)(height*scale);

                Functions.cambiarImagen(activity,item.getLinkimagen(),ivImage,R.drawable.ic_picture);
                // Same rule as the row height, written in the reverse form: a non-zero height
                // gives half of it, and zero gives 800.
                ivImage.getLayoutParams().height = height!=0? (int)(height*scale): 800;
                ivImage.requestLayout();
            }

            // The listener is attached on every bind, so it refers to the current item rather than
            // the one a reused row showed before.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty info link makes the tap do nothing. Otherwise the link is parsed as
                    // a URI and handed to whatever app handles ACTION_VIEW.
                    if (item.getLinkinfo().equals(""))
                        return;
                    Uri uri = Uri.parse(item.getLinkinfo());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(notices.get(position));
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }
}
