/*
 * Shows a list of user actions as rows, each with a label and a switch, and sends a server update
 * when the user flips a switch. Each ViewHolder's bind localizes the label and sets the switch
 * from the item's onoff value. For the camera action, bind swaps the switch for an icon that opens
 * the camera permissions screen. updateAction enqueues the request and, on success, writes the
 * switch state back into the item. On a rejection or failure it flips the switch back, and the
 * holder's foco flag keeps that revert from sending a second request. The three ids held by the
 * adapter go into every request and into the camera intent.
 */
package seldetro.com.ihagroy.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.devices.detail.smart.setting.CamerasPermissionActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.UserActionResponse;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceSettingActionsAdapter extends RecyclerView.Adapter<DeviceSettingActionsAdapter.ViewHolder>{
    /**
     * Backing list, used as given and not copied. Each element is one row, and its onoff field is
     * updated in place after a successful change.
     */
    private List<ActionUser.Dato> actions;
    private Activity activity;
    private int idabonado;
    /**
     * Read once in the constructor through Functions.getIdusuariosistema. It is sent with every
     * update and with the camera screen intent, next to idusuariosistemaselected.
     */
    private int idusuariosistema;
    private int idusuariosistemaselected;

    public DeviceSettingActionsAdapter(List<ActionUser.Dato> actions, Activity activity, int idabonado, int idusuariosistemaselected) {
        this.actions = actions;
        this.activity = activity;
        this.idabonado = idabonado;
        this.idusuariosistemaselected = idusuariosistemaselected;
        this.idusuariosistema = Functions.getIdusuariosistema(activity);
    }

    @NonNull
    @Override
    public DeviceSettingActionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action, parent, false);
        return new DeviceSettingActionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSettingActionsAdapter.ViewHolder holder, int position) {
        holder.bind(actions.get(position));
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvAction;
        private Switch swAction;
        private ImageView ivGoCamera;
        /**
         * Per-holder guard. True means a switch change came from the user and must be sent. The
         * callback sets it to false just before it reverts the switch after a failed update, and
         * the listener then resets it to true instead of sending.
         */
        boolean foco = true;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAction = itemView.findViewById(R.id.tvAction);
            swAction = itemView.findViewById(R.id.swAction);
            ivGoCamera = itemView.findViewById(R.id.ivGoCamera);
        }

        public void bind(ActionUser.Dato item){
            // Only an English default locale gets translated labels; any other language shows the
            // server's text in lowercase. Example: "Ver Camara" is upper-cased to "VER CAMARA",
            // mapped to "VIEW CAMERA" and shown as "view camera".
            if (Locale.getDefault().getLanguage().equals("en")){
                String accion = convertSpanishToIngles(item.getAccion().toUpperCase());
                tvAction.setText(accion.toLowerCase());
            }else{
                tvAction.setText(item.getAccion().toLowerCase());
                // In the non-English branch this one long action name is shortened on screen. The
                // comparison uses the upper-cased name, so any casing of it matches.
                if (item.getAccion().toUpperCase().equals("DEFINIR TIEMPO SIRENA INALAMBRICA")){
                    tvAction.setText("definir tiempo sirena");
                }
            }
            // Detach the listener of a recycled holder so setting the state does not trigger an update
            swAction.setOnCheckedChangeListener(null);
            // Any onoff value other than 1, including 0 or an unexpected code, shows the switch
            // off.
            if (item.getOnoff() == 1){
                swAction.setChecked(true);
            }else{
                swAction.setChecked(false);
            }

            // The camera action opens a screen instead of toggling, so its switch is hidden. Other
            // rows reset the switch and the icon, since a recycled holder may have shown the camera.
            if (item.getAccion().toUpperCase().equals("VER CAMARA")){
                swAction.setVisibility(View.GONE);
                ivGoCamera.setVisibility(View.VISIBLE);
                // The click handler reads only the adapter's ids, so it needs nothing from the
                // bound item.
                ivGoCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, CamerasPermissionActivity.class);
                        intent.putExtra("idabonado", idabonado);
                        intent.putExtra("idusuariosistemaselected", idusuariosistemaselected);
                        intent.putExtra("idusuariosistema", idusuariosistema);
                        activity.startActivity(intent);
                    }
                });
            }else{
                swAction.setVisibility(View.VISIBLE);
                ivGoCamera.setVisibility(View.GONE);
                // Clearing the click listener keeps a recycled row from opening the camera screen
                // while its icon is hidden.
                ivGoCamera.setOnClickListener(null);
            }
            // Attached after setChecked, so only later changes reach it, whether from the user or
            // from a revert. It captures the item bound now, so a recycled holder updates its new
            // item and not the old one.
            swAction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (foco){
                        // The loading indicator shown here is hidden again in every branch of the
                        // request callback.
                        Functions.showLoading(activity);
                        updateAction(item);
                    }else{
                        foco = true;
                    }
                }
            });
        }

        /**
         * Builds the call from the subscriber id, the selected user id, the action's idaccion and
         * the current user id. The switch's new value is not part of the request.
         */
        public void updateAction(ActionUser.Dato item){
            Call<UserActionResponse> call = HelperWs.getRegistrarUsuario().create(MethodWs.class).updateActionUser(idabonado, idusuariosistemaselected, item.getIdaccion(),
                    idusuariosistema);
            // enqueue runs the request in the background and, as Retrofit does on Android,
            // delivers the callbacks on the main thread, so they may touch the views directly.
            call.enqueue(new Callback<UserActionResponse>() {
                @Override
                public void onResponse(Call<UserActionResponse> call, Response<UserActionResponse> response) {
                    // A result counts only when the HTTP status is successful, a body was parsed
                    // and its success field is above 0. A body with success 0 or less shows the
                    // server's code and message through getMessageService.
                    if (response.body() != null && response.isSuccessful()) {
                        if (response.body().getSuccess() > 0){
                            // Storing the switch's current state keeps the item in line with the
                            // screen, so rebinding after a scroll shows the confirmed value.
                            item.setOnoff(swAction.isChecked() ? 1:0);
                            Functions.hideLoading();
                            Functions.showAlert(activity.getResources().getString(R.string.common_10),
                                    activity.getResources().getString(R.string.common_35), activity);
                        }else{
                            // Example: the user turns the switch on and the server replies with
                            // success 0. foco becomes false, and setChecked(false) fires the
                            // listener, which only sets foco back to true. The switch ends off and
                            // no second request is sent.
                            foco = false;
                            swAction.setChecked(!swAction.isChecked());
                            Functions.hideLoading();
                            Functions.showAlert(activity.getResources().getString(R.string.common_7),
                                    Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()), activity);
                        }
                    }else{
                        // An HTTP error or an empty body reverts the switch in the same way but
                        // shows the generic common_4 message.
                        foco = false;
                        swAction.setChecked(!swAction.isChecked());
                        Functions.hideLoading();
                        Functions.showAlert(activity.getResources().getString(R.string.common_7), activity.getResources().getString(R.string.common_4), activity);
                    }
                }

                @Override
                public void onFailure(Call<UserActionResponse> call, Throwable t) {
                    // A network or conversion failure also reverts the switch, this time with the
                    // common_3 message.
                    foco = false;
                    swAction.setChecked(!swAction.isChecked());
                    Functions.hideLoading();
                    Functions.showAlert(activity.getResources().getString(R.string.common_7), activity.getResources().getString(R.string.common_3), activity);
                }
            });
        }

        /**
         * Maps an upper-cased Spanish action name to its English label. The match is exact, so any
         * name not listed, or one spelled or spaced differently, returns an empty string and the
         * row shows no label.
         */
        public String convertSpanishToIngles(String accion){
            switch(accion){
                case "ARMAR DESARMAR":
                    return "ARM DISARM";
                case "VER CAMARA":
                    return "VIEW CAMERA";
                case "DESACTIVAR ALERTA":
                    return "DISABLE ALERT";
                case "ENVIAR ALERTA":
                    return "SEND ALERT";
                case "ACTUALIZAR MODO ACTIVACION":
                    return "UPDATE ACTIVATION MODE";
                case "PERIFONEAR":
                    return "PERIPHONE";
                case "ACTUALIZAR FIRMWARE":
                    return "UPDATE FIRMWARE";
                case "ACTUALIZAR SUPERVISION SIRENA":
                    return "UPDATE SIREN SUPERVISION";
                case "ACTUALIZAR CONTRASEÑA":
                    return "UPDATE PASSWORD";
                case "AGREGAR PULSADOR":
                    return "ADD TRANSMITTER";
                case "EDITAR DATOS EQUIPO":
                    return "EDIT EQUIPMENT DATA";
                case "ACTUALIZAR AUTO ARMADO":
                    return "UPDATE AUTO ARMING";
                case "ACTUALIZAR AUTO DESARMADO":
                    return "UPDATE AUTO DISARM";
                case "ACTUALIZAR PARTICIONES":
                    return "UPDATE PARTITIONS";
                case "AGREGAR CAMARA":
                    return "ADD CAMERA";
                case "EDITAR CAMARA":
                    return "EDIT CAMERA";
                case "EDITAR PLANO":
                    return "EDIT PLANE";
                case "AGREGAR PLANO":
                    return "ADD PLANE";
                case "AGREGAR IMAGEN SENSOR":
                    return "ADD IMAGE SENSOR";
                case "ELIMINAR IMAGEN SENSOR":
                    return "DELETE IMAGE SENSOR";
                case "EDITAR NOMBRE GRUPO":
                    return "EDIT GROUP NAME";
                case "ASOCIAR CAMARA SENSOR":
                    return "ASSOCIATE CAMERA SENSOR";
                case "DESVINCULAR CAMARA SENSOR":
                    return "UNPAIR CAMERA SENSOR";
                case "ANULAR SENSOR":
                    return "BYPASS SENSOR";
                case "AGREGAR SENSOR":
                    return "ADD SENSOR";
                case "AGREGAR SALIDA":
                    return "ADD OUTPUT";
                case "EDITAR SENSOR":
                    return "EDIT SENSOR";
                case "EDITAR SALIDA":
                    return "EDIT OUTPUT";
                case "ACCIONAR SALIDA":
                    return "ACTIVATE OUTPUT";
                case "AGREGAR SIRENA INALAMBRICA":
                    return "ADD WIRELESS SIREN";
                case "DESACTIVAR SIRENA INALAMBRICA":
                    return "DISABLE WIRELESS SIREN";
                case "ACTUALIZAR SUPERVISION ZONA":
                    return "UPDATE ZONE SUPERVISION";
                case "ACTUALIZAR NOTIFICACIONES":
                    return "UPDATE NOTIFICATIONS";
                case "ELIMINAR CAMARA":
                    return "DELETE CAMERA";
                case "DEFINIR TIEMPO SIRENA INALAMBRICA":
                    return "DEFINE SIREN TIME";
                default:
                    return "";
            }
        }
    }
}
