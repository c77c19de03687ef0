/*
 * Shows a list of Manual entries. Each row has an icon, a title, a description and a second icon
 * that tells whether the manual's file is already in the device's Download folder. The caller
 * fills the public manuals list and registers a ClickListener. RecyclerView calls
 * onCreateViewHolder to inflate item_manual and onBindViewHolder to fill a row through
 * ViewHolder.bind. Taps on a row's llContext area are passed on with the row's adapter position.
 */
package seldetro.com.ihagroy.adapters;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Manual;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ManualAdapter extends RecyclerView.Adapter<ManualAdapter.ViewHolder> {
    /**
     * Public and read directly by onBindViewHolder and getItemCount, so the caller changes the
     * rows by editing this list and notifying the adapter.
     */
    public List<Manual> manuals = new ArrayList<>();
    /**
     * Static, so the listener set last through any ManualAdapter is the one every ManualAdapter's
     * rows call. It must be set before the first tap.
     */
    private static ClickListener clickListener;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivIcon;
        private ImageView ivPdf;
        private TextView tvTitle;
        private TextView tvDescription;
        private LinearLayout llContext;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            ivPdf = itemView.findViewById(R.id.ivPdf);
            ivIcon = itemView.findViewById(R.id.ivIcon);


            itemView.findViewById(R.id.llContext).setOnClickListener(this);
        }

        public void bind(Manual manual) {
            ivIcon.setImageResource(setIcon(manual.getIcon()));
            tvTitle.setText(manual.getTitle());
            tvDescription.setText(manual.getDescription());

            // The file check runs on every bind, so a file that appears after a row was first
            // shown switches that row to ic_pdf the next time it is bound.
            if (fileExist(manual.getNombre())) {
                ivPdf.setImageResource(R.drawable.ic_pdf);
            } else {
                ivPdf.setImageResource(R.drawable.ic_descargar);
            }

        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(getAdapterPosition(), v);
        }


        /**
         * Every value, matched or not, maps to R.drawable.ic_app. A null icon would throw, since a
         * switch on a String fails on null.
         */
        private Integer setIcon(String icon) {

            switch (icon) {
                case "ic_app":
                    return R.drawable.ic_app;

                default:
                    return R.drawable.ic_app;
            }

        }

        public Boolean fileExist(String nombre) {
            File file;
            // The path is the external storage root followed by "/Download/" and then nombre
            // exactly as given, so nombre must include any file extension.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + nombre;
            file = new File(path);
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manual, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(manuals.get(position));
    }

    @Override
    public int getItemCount() {
        return manuals.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        ManualAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
