/*
 * Shows user actions grouped by category, with each row holding a section title and its own nested
 * list of actions. The caller fills the public actions list. bind hands each section's action
 * list, the activity and the two ids to a new DeviceSettingActionsAdapter, which handles the
 * toggling and the server updates.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.ActionUser;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingActionsSectionAdapter extends RecyclerView.Adapter<DeviceSettingActionsSectionAdapter.ViewHolder>{
    public List<ActionUser> actions = new ArrayList<>();
    private Activity activity;
    private int idabonado;
    private int idusuariosistemaselected;

    public DeviceSettingActionsSectionAdapter(Activity activity, int idabonado, int idusuariosistemaselected) {
        this.activity = activity;
        this.idabonado = idabonado;
        this.idusuariosistemaselected = idusuariosistemaselected;
    }

    @NonNull
    @Override
    public DeviceSettingActionsSectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_section, parent, false);
        return new DeviceSettingActionsSectionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSettingActionsSectionAdapter.ViewHolder holder, int position) {
        holder.bind(actions.get(position));
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvSection;
        private RecyclerView rvActions;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSection = itemView.findViewById(R.id.tvSection);
            rvActions = itemView.findViewById(R.id.rvActions);
        }

        public void bind(ActionUser item){
            tvSection.setText(item.getCategoria());
            // A fresh inner adapter is built on every bind, so a recycled section row drops the
            // previous section's actions. The current user id is not passed here because that
            // adapter reads it itself.
            DeviceSettingActionsAdapter adapter = new DeviceSettingActionsAdapter(item.getDato(), activity, idabonado, idusuariosistemaselected);
            rvActions.setAdapter(adapter);
        }
    }
}
