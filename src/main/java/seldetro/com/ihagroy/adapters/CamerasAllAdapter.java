/*
 * RecyclerView adapter for camera rows inside swipe-reveal layouts. Each row shows name,
 * description and code, and has four tappable views (the content area, QR, edit and remove), all
 * of which report the row position and the tapped view to a single static listener.
 * ViewBinderHelper tracks open state per camera id, allows only one open row and closes each row
 * as it is bound. Callers fill the public cameras list and set the listener before rows can be
 * tapped.
 */
package seldetro.com.ihagroy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Camera;

import java.util.ArrayList;
import java.util.List;

public class CamerasAllAdapter extends RecyclerView.Adapter<CamerasAllAdapter.ViewHolder>{
    //VARIABLES
    public List<Camera> cameras = new ArrayList<>();

    /**
     * Keeps the swipe state of each row keyed by camera id.
     */
    public final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        viewBinderHelper.setOpenOnlyOne(true);
        // The camera id is the state key, so cameras that share an id also share open or closed
        // state.
        viewBinderHelper.bind(holder.swipeRevealLayout, cameras.get(position).getIdcamaraip());
        // Closing right after binding means a recycled row never appears already swiped open.
        viewBinderHelper.closeLayout(cameras.get(position).getIdcamaraip());
        holder.bind(cameras.get(position));
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //VARIABLES
        public SwipeRevealLayout swipeRevealLayout;
        private TextView tvName, tvDescription, tvCode;

        public ViewHolder(View itemView) {
            super(itemView);
            swipeRevealLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeRevealLayout);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDescription = (TextView) itemView.findViewById(R.id.tvDescription);
            tvCode = (TextView) itemView.findViewById(R.id.tvCode);

            // The content area is found by the id llContext.
            LinearLayout llContent = (LinearLayout) itemView.findViewById(R.id.llContext);
            llContent.setOnClickListener(this);
            ImageView ivQr = (ImageView) itemView.findViewById(R.id.ivQr);
            ivQr.setOnClickListener(this);
            ImageView ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
            ivEdit.setOnClickListener(this);
            ImageView ivRemove = (ImageView) itemView.findViewById(R.id.ivRemove);
            ivRemove.setOnClickListener(this);
        }

        public void bind(Camera item) {
            tvName.setText(item.getNombre());
            tvDescription.setText(item.getDescripcion());
            tvCode.setText(item.getCodigo());
        }

        @Override
        public void onClick(View v) {
            // The listener must be set before any tap, and it can tell which of the four views was
            // tapped from v. The position can be RecyclerView.NO_POSITION while the row is being
            // removed.
            clickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Static, so it is shared by every CamerasAllAdapter, and setting it on one adapter replaces
     * it for all of them.
     */
    private static ClickListener clickListener;

    public void setOnItemClickListener(ClickListener clickListener) {
        CamerasAllAdapter.clickListener = clickListener;
    }
}
