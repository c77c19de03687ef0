/*
 * Shows a list of Camera items as swipeable rows, with each row's name and description. Taps on
 * the row body or on the remove icon go to one ClickListener, along with the adapter position. The
 * caller fills the public cameras list, and the item count follows its size. ViewBinderHelper
 * keeps each row's swipe state keyed by camera id, and every bind closes the row.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Camera;

import java.util.ArrayList;
import java.util.List;

public class SmartCamerasAdapter extends RecyclerView.Adapter<SmartCamerasAdapter.ViewHolder> {

    public List<Camera> cameras = new ArrayList<>();
    /**
     * Static, so every instance of this adapter shares one listener, and the last
     * setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;

    public final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();


    public SmartCamerasAdapter() {}

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Makes opening one row close any other open row; it is repeated on every bind with the
        // same effect.
        viewBinderHelper.setOpenOnlyOne(true);
        // Ties the swipe layout to the camera id, so the helper tracks open/closed state per
        // camera rather than per recycled view.
        viewBinderHelper.bind(holder.swipeRevealLayout, cameras.get(position).getIdcamaraip());
        // Forces the freshly bound row closed, so a recycled view never shows the previous
        // camera's open state.
        viewBinderHelper.closeLayout(cameras.get(position).getIdcamaraip());
        holder.bind(cameras.get(position));
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName;
        private TextView tvDescription;
        public SwipeRevealLayout swipeRevealLayout;

        public ViewHolder(View view) {
            super(view);

            swipeRevealLayout = view.findViewById(R.id.swipeRevealLayout);
            tvName = view.findViewById(R.id.tvName);
            tvDescription = view.findViewById(R.id.tvDescription);

            LinearLayout llContext = view.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);

            ImageView ivRemove = view.findViewById(R.id.ivRemove);
            ivRemove.setOnClickListener(this);
        }

        public void bind(Camera item) {
            tvName.setText(item.getNombre());
            tvDescription.setText(item.getDescripcion());

        }

        @Override
        public void onClick(View v) {
            // The listener must be set before any tap; the caller tells the row body from the
            // remove icon by the clicked view.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        SmartCamerasAdapter.clickListener = clickListener;
    }

}
