/*
 * Shows cameras as rows, each with a name, a code and a switch, and sends an update for a camera
 * when its switch is flipped. The caller fills the public cameras field. bind sets each switch
 * from the camera's onoff value before it attaches the listener. updateAction enqueues the request
 * and writes a confirmed change back into the camera's onoff. On a rejection or failure it flips
 * the switch back, and the foco flag keeps that revert from sending another request. Unlike the
 * action list, this adapter gets the current user id through its constructor.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.CameraAction;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.UserActionResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingActionsCamerasAdapter extends RecyclerView.Adapter<DeviceSettingActionsCamerasAdapter.ViewHolder>{

    /**
     * Public, and filled or replaced by the caller. It starts empty, so the list shows no rows
     * until data is set, and RecyclerView only shows changes after a notify call.
     */
    public List<CameraAction> cameras = new ArrayList<>();
    private Activity activity;
    private int idabonado;
    private int idusuariosistemaselected;
    private int idusuariosistema;

    public DeviceSettingActionsCamerasAdapter(int idabonado, int idusuariosistemaselected, int idusuariosistema, Activity activity) {
        this.idabonado = idabonado;
        this.idusuariosistemaselected = idusuariosistemaselected;
        this.idusuariosistema = idusuariosistema;
        this.activity = activity;
    }

    @NonNull
    @Override
    public DeviceSettingActionsCamerasAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_camera, parent, false);
        return new DeviceSettingActionsCamerasAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSettingActionsCamerasAdapter.ViewHolder holder, int position) {
        holder.bind(cameras.get(position));
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private TextView tvDescription;
        private Switch swAction;
        /**
         * Same guard as in the actions list. False marks the next switch change as the revert of a
         * failed update, and the listener absorbs that change by resetting the flag instead of
         * calling the server.
         */
        private boolean foco = true;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            swAction = itemView.findViewById(R.id.swAction);
        }

        public void bind(CameraAction item){
            // The name is shown upper-cased, and the second line shows the camera code as the
            // server sent it.
            tvName.setText(item.getNombre().toUpperCase());
            tvDescription.setText(item.getCodigocamara());

            // Detach the listener of a recycled holder so setting the state does not trigger an update
            swAction.setOnCheckedChangeListener(null);
            // onoff 1 shows the switch on; every other value shows it off.
            if (item.getOnoff() == 1){
                swAction.setChecked(true);
            }else{
                swAction.setChecked(false);
            }

            swAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (foco){
                        Functions.showLoading(activity);
                        updateAction(item);
                    }else{
                        foco = true;
                    }
                }
            });
        }

        private void updateAction(CameraAction item){
            // The request carries the camera's idcamaraip, the selected user, the subscriber and
            // the current user, in that order. The new switch value is not sent.
            Call<UserActionResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).updateActionCamera(item.getIdcamaraip(), idusuariosistemaselected,
                    idabonado, idusuariosistema);
            call.enqueue(new Callback<UserActionResponse>() {
                @Override
                public void onResponse(Call<UserActionResponse> call, Response<UserActionResponse> response) {
                    // Success needs a successful HTTP status, a parsed body and a success field
                    // above 0. Only then is the switch's state copied into the camera item.
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().getSuccess() > 0){
                            item.setOnoff(swAction.isChecked() ? 1:0);
                            Functions.hideLoading();
                            Functions.showAlert(activity.getResources().getString(R.string.common_10),
                                    activity.getResources().getString(R.string.common_35), activity);
                        }else{
                            // Example: the user turns a camera off and the server answers with
                            // success 0. foco becomes false, and setChecked(true) fires the
                            // listener, which only restores foco. The switch returns to on and the
                            // server's message is shown.
                            foco = false;
                            swAction.setChecked(!swAction.isChecked());
                            Functions.hideLoading();
                            Functions.showAlert(activity.getResources().getString(R.string.common_7),
                                    Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()), activity);
                        }
                    }else{
                        // An HTTP error or an empty body reverts the switch the same way and shows
                        // the generic common_4 message.
                        foco = false;
                        swAction.setChecked(!swAction.isChecked());
                        Functions.hideLoading();
                        Functions.showAlert(activity.getResources().getString(R.string.common_7), activity.getResources().getString(R.string.common_4), activity);
                    }
                }

                @Override
                public void onFailure(Call<UserActionResponse> call, Throwable t) {
                    // A network or conversion failure reverts the switch and shows common_3.
                    foco = false;
                    swAction.setChecked(!swAction.isChecked());
                    Functions.hideLoading();
                    Functions.showAlert(activity.getResources().getString(R.string.common_7), activity.getResources().getString(R.string.common_3), activity);
                }
            });
        }


    }
}
