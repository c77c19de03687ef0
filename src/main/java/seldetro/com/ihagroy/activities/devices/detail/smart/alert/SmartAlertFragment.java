/*
 * Lists the alerts of a smart device and keeps the header in sync through local broadcasts. Alerts
 * are sent or deactivated through AlertController. A row tap, the header's broadcast and a voice
 * command all end in confirmSend, which checks the permission and the position and asks for
 * confirmation. send then builds an AbonadoMensaje. The controller answers through AlertView.
 * successSend stores the new alert id, which validateDeactivate needs later, and sends the detail
 * only when there is text or media. photo, audio and video hold local paths filled by
 * mediaLauncher and cleared once a detail has gone out.
 */
package seldetro.com.ihagroy.activities.devices.detail.smart.alert;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.CommandVoiceController;
import seldetro.com.ihagroy.controllers.common.UserAdminController;
import seldetro.com.ihagroy.controllers.devices.detail.smart.alert.AlertController;
import seldetro.com.ihagroy.database.SQLite_OpenHelper;
import seldetro.com.ihagroy.entities.AbonadoMensaje;
import seldetro.com.ihagroy.entities.ActionUser;
import seldetro.com.ihagroy.entities.Alert;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.views.devices.detail.smart.alert.AlertView;

/**
 * Alerts tab of SmartDetailActivity. The alerts it offers are the five commands the push service
 * treats as alarms (66, 69, 77, 81, 88); the list and the shortcut kept in SQLite go to the header
 * through "change_data_alerts", and the header's button comes back as "alert_sos" {cmd}. Sending
 * (permission "ENVIAR ALERTA", known position) registers the alarm; a typed message follows as its
 * detail with the photo, audio and video attached through the phone's camera app and recorder
 * (AlertController.sendDetail uploads them). The last alert sent can be deactivated ("DESACTIVAR ALERTA").
 */
public class SmartAlertFragment extends Fragment implements AlertView {

    /**
     * commandVoice indexes this array from the SOS voice action, so reordering it changes which
     * alert each voice command sends.
     */
    private static final int[] COMMANDS = {66, 69, 77, 81, 88};

    private View view;
    private RelativeLayout rlAlert;
    private EditText etMessage;
    private AlertController controller;
    private UserAdminController userAdminController;
    private ItemTeam device;
    private AbonadoMensaje detail;
    /**
     * Id of the last alert sent, set by successSend; 0 means none, which blocks deactivation, and
     * successDeactivate resets it to 0.
     */
    private int idabonadomensaje = 0;
    /**
     * Empty means nothing attached; showMedia and successSend test these with isEmpty and string
     * concatenation, so they are never null.
     */
    private String photo = "", audio = "", video = "";
    /**
     * Action of the last capture launched; the result callback uses it to decide which field the
     * result fills.
     */
    private String pending;
    /**
     * File given to the camera app; set only for photo and video, since the recorder gets no
     * output file.
     */
    private File capture;

    /**
     * The camera app writes the photo or the video into the file it was given (FileProvider); the
     * recorder answers with the audio's address, copied into a file of the app.
     */
    private final ActivityResultLauncher<Intent> mediaLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled capture leaves the earlier attachment of that kind in place.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pending)) {
                    photo = capture.getPath();
                } else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(pending)) {
                    video = capture.getPath();
                } else if (result.getData() != null && result.getData().getData() != null) {
                    audio = copyAudio(result.getData().getData());
                }
                showMedia();
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_smart_alert_list, container, false);
        controller = new AlertController(this, getActivity());
        userAdminController = new UserAdminController(null, getActivity());
        // Every send and deactivation uses device; dataAdmin and arrayActions are what getAction
        // checks permissions against.
        device = (ItemTeam) getArguments().getSerializable("device");
        userAdminController.dataAdmin = (ActionUser) getArguments().getSerializable("dataAdmin");
        userAdminController.arrayActions = (List) getArguments().getSerializable("arrayActions");
        rlAlert = view.findViewById(R.id.rlAlert);
        etMessage = view.findViewById(R.id.etMessage);
        view.findViewById(R.id.btDeactivate).setOnClickListener(v -> validateDeactivate());
        view.findViewById(R.id.btPhoto).setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE, Environment.DIRECTORY_PICTURES, ".jpg"));
        view.findViewById(R.id.btAudio).setOnClickListener(v -> capture(MediaStore.Audio.Media.RECORD_SOUND_ACTION, null, null));
        view.findViewById(R.id.btVideo).setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE, Environment.DIRECTORY_MOVIES, ".mp4"));
        // The result is not used here; send and validateDeactivate read the position again.
        Functions.getCoordenate(getActivity());
        setAlerts();
        // Registered here and unregistered in onDestroy, so both receivers stay live for the
        // fragment's whole life, not only while its view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(alertSos, new IntentFilter("alert_sos"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(commandVoice, new IntentFilter("command_voice"));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(alertSos);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(commandVoice);
    }

    /** One row per alert; the list and the stored shortcut are handed to the header. */
    private void setAlerts() {
        // The rows and the list sent to the header are built from the same Alert objects, in
        // COMMANDS order.
        ArrayList<Alert> alerts = new ArrayList<>();
        LinearLayout llAlerts = view.findViewById(R.id.llAlerts);
        for (int i = 0; i < COMMANDS.length; i++) {
            Alert alert = new Alert();
            alert.setCmd(COMMANDS[i]);
            alert.setAlert(Functions.getBodyDefault(getActivity(), COMMANDS[i]));
            alert.setIcon(Functions.getIntResourceAlarma(COMMANDS[i]));
            alert.setIdabonado(device.getIdabonado());
            alerts.add(alert);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_smart_alert_row, llAlerts, false);
            row.setText(alert.getAlert());
            row.setCompoundDrawablesWithIntrinsicBounds(alert.getIcon(), 0, 0, 0);
            // Each lambda captures its own alert, so a tap sends that row's command.
            row.setOnClickListener(v -> confirmSend(alert.getCmd(), alert.getAlert()));
            llAlerts.addView(row);
        }
        Alert alertCore = null;
        // A failing shortcut lookup is swallowed and leaves alertCore null, which is still sent to
        // the header.
        try {
            alertCore = new SQLite_OpenHelper(getActivity(), "SHORTCUTS", null, 1).getAlert(device.getIdabonado(), Functions.getIdpersona(getActivity()));
        } catch (Exception ignored) { }
        Intent intent = new Intent("change_data_alerts");
        intent.putExtra("alerts", (Serializable) alerts);
        intent.putExtra("alertCore", alertCore);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private final BroadcastReceiver alertSos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", 0);
            // Only commands found in COMMANDS act; an unknown or missing cmd (0) does nothing.
            for (int i = 0; i < COMMANDS.length; i++) if (COMMANDS[i] == cmd) confirmSend(cmd, Functions.getBodyDefault(getActivity(), cmd));
        }
    };

    /** Voice 101-104 and 106 send the alert of the same row (SOS, fire, medical, siren call, general); 105 deactivates. */
    private final BroadcastReceiver commandVoice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int action = intent.getIntExtra("action", 0);
            // Actions that are not alert actions are ignored here.
            if (!CommandVoiceController.validateActionAlert(action)) return;
            if (action == CommandVoiceController.desactivar_alerta) { validateDeactivate(); return; }
            // General maps to the last row, and the others are offsets from SOS: with SOS at 101,
            // action 103 gives index 2 (medical).
            int i = action == CommandVoiceController.enviar_alerta_general ? 4 : action - CommandVoiceController.enviar_alerta_sos;
            confirmSend(COMMANDS[i], Functions.getBodyDefault(getActivity(), COMMANDS[i]));
        }
    };

    private void confirmSend(int cmd, String name) {
        // Nothing is sent without the permission and a valid position; the dialog appears only
        // when both pass.
        if (!userAdminController.getAction("ENVIAR ALERTA")) return;
        if (!Functions.validateCoordenate(getActivity())) return;
        new iOSDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.smart_alert_7, name))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    send(cmd);
                }).setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> dialog.dismiss())
                .build().show();
    }

    private void send(int cmd) {
        // The position is read when the user confirms, not when the row was tapped.
        double[] c = Functions.getCoordenate(getActivity());
        detail = new AbonadoMensaje();
        detail.setComando(cmd);
        detail.setIdabonado(device.getIdabonado());
        detail.setLatitud(String.valueOf(c[0]));
        detail.setLongitud(String.valueOf(c[1]));
        // The typed message and the current attachments are captured now; the fields are cleared
        // only after the detail succeeds.
        detail.setMensaje(etMessage.getText().toString().trim());
        detail.setComunidad(device.getIdcomunidad());
        // idabonadopersona is kept as text on the device and must parse as an integer here.
        detail.setIdabonadopersona(Integer.parseInt(device.getIdabonadopersona()));
        detail.setLocal_foto(photo);
        detail.setLocal_audio(audio);
        detail.setLocal_video(video);
        // AlertController uploads the video from urlvideo.
        detail.setUrlvideo(video);
        detail.setMovil_foto("");
        detail.setMovil_audio("");
        detail.setMovil_video("");
        Functions.showLoading(rlAlert, getActivity());
        // sendAlarm's second and third fields are the sender's first name and surname.
        controller.send(device, detail, Functions.getFirstName(getActivity()), Functions.getSurName(getActivity()));
    }

    /** Opens the phone's app for the action, as the profile photo does; the camera app gets a file of ours to write. */
    private void capture(String action, String folder, String extension) {
        Intent intent = new Intent(action);
        // With no app to handle the action, the button does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            return;
        }
        if (folder != null) {
            capture = mediaFile(folder, extension);
            // The camera app writes through this content address; the authority string must match
            // the app's declared provider.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "seldetro.com.ihagroy.fileprovider", capture));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Set after the file, just before launch, so the callback reads the matching capture.
        pending = action;
        mediaLauncher.launch(intent);
    }

    private File mediaFile(String folder, String extension) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Lives in the app's own external folder for that media type, named from the current time
        // to the second.
        return new File(getActivity().getExternalFilesDir(folder), "ALERTA-" + timeStamp + extension);
    }

    private String copyAudio(Uri uri) {
        File file = mediaFile(Environment.DIRECTORY_MUSIC, ".m4a");
        // try-with-resources closes the stream; a read error returns an empty path, so no audio is
        // attached.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }

    /** The names of the attached files, under the message. */
    private void showMedia() {
        StringBuilder names = new StringBuilder();
        for (String path : new String[]{photo, audio, video}) {
            if (!path.isEmpty()) {
                // Joins only the non-empty names, e.g. a photo and a video give "a.jpg, b.mp4".
                names.append(names.length() == 0 ? "" : ", ").append(new File(path).getName());
            }
        }
        TextView tvMedia = view.findViewById(R.id.tvMedia);
        tvMedia.setText(getResources().getString(R.string.smart_alert_16, names));
        // The line is hidden when nothing is attached.
        tvMedia.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void validateDeactivate() {
        // Without an alert sent from this fragment there is nothing to deactivate.
        if (idabonadomensaje == 0) {
            Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.smart_alert_8), getActivity());
            return;
        }
        if (!userAdminController.getAction("DESACTIVAR ALERTA")) return;
        if (!Functions.validateCoordenate(getActivity())) return;
        double[] c = Functions.getCoordenate(getActivity());
        Functions.showLoading(rlAlert, getActivity());
        controller.deactivate(device, idabonadomensaje, String.valueOf(c[0]), String.valueOf(c[1]));
    }

    @Override
    public void successSend(int enabled) {
        // The id returned for the alarm becomes both the target of a later deactivation and the
        // parent of the detail.
        idabonadomensaje = enabled;
        detail.setIdabonadomensaje(enabled);
        // With no text and no media the detail call is skipped and the success path runs directly.
        if (detail.getMensaje().isEmpty() && (photo + audio + video).isEmpty()) {
            successSendDetail();
            return;
        }
        detail.setMovil_mensaje(detail.getMensaje());
        AlertController.sendDetail(device, detail);
    }

    @Override
    public void successSendDetail() {
        Functions.hideLoading(rlAlert);
        etMessage.setText("");
        // Cleared only on success; after a failure the same message and files remain for another
        // try.
        photo = "";
        audio = "";
        video = "";
        showMedia();
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.smart_alert_9), getActivity());
    }

    @Override
    public void successDeactivate(String message) {
        // Reset so a second deactivation is refused until a new alert is sent.
        idabonadomensaje = 0;
        Functions.hideLoading(rlAlert);
        Functions.showAlert(getResources().getString(R.string.common_10), getResources().getString(R.string.smart_alert_10), getActivity());
    }

    @Override
    public void failedDeactivate(String communicationError) {
        failedSend(communicationError);
    }

    @Override
    public void failedSend(String message) {
        Functions.hideLoading(rlAlert);
        Functions.showAlert(getResources().getString(R.string.common_7), message, getActivity());
    }

    @Override
    public void failedSendDetail(String message) {
        failedSend(message);
    }
}
