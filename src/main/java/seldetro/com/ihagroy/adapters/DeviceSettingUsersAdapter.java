/*
 * Shows a list of people as rows, each with a round photo, a name and an email, and reports taps
 * to a registered listener. The caller fills the public users list or swaps it through filterList.
 * Each tap passes the row's adapter position, which indexes into whichever list is current at that
 * moment. The listener is held in a static field, so every instance of this adapter shares it.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.Person;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingUsersAdapter extends RecyclerView.Adapter<DeviceSettingUsersAdapter.ViewHolder> {

    /**
     * Static, so calling setOnItemClickListener on any instance replaces the listener for all of
     * them.
     */
    private static ClickListener clickListener;
    public List<Person> users = new ArrayList<>();
    private Activity activity;

    public DeviceSettingUsersAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public DeviceSettingUsersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_user, parent, false);
        return new DeviceSettingUsersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSettingUsersAdapter.ViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvEmail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            tvName = itemView.findViewById(R.id.tvName);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            // Only the llContext area takes taps, and the holder itself serves as its click
            // listener.
            LinearLayout llContext = itemView.findViewById(R.id.llContext);
            llContext.setOnClickListener(this);
        }

        public void bind(Person person){
            Functions.cambiarImagenCirculo(activity, person.getRutafoto(), ivPhoto, R.drawable.ic_foto_perfil);
            // The display name joins the name and the paternal surname (the ones getUsers fills) in lowercase.
            tvName.setText(person.getNombre().toLowerCase() + " " + person.getApepaterno().toLowerCase());
            tvEmail.setText(person.getCorreo());
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's place in the current users list. After
            // filterList, the listener must look the person up in the filtered list, not the
            // original one.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public void filterList(List<Person> filteredList) {
        // The given list is taken as is, not copied, and the whole list is redrawn because no
        // finer change notice is sent.
        users = filteredList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        DeviceSettingUsersAdapter.clickListener = clickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
