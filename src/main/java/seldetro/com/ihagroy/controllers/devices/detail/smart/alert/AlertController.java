/*
 * Raises an alert on the server, attaches detail media to it, and deactivates alerts, reporting
 * each result to an AlertView. send posts the alert and returns its message id to the view.
 * sendDetail then uploads the non-empty local photo, audio and video to Firebase Storage and
 * stores each download URL on the AbonadoMensaje. Once every started upload has finished,
 * sendDetalleAlarma posts the message and URLs, and deleteFilesSuccess removes the local files.
 * All fields are static, so every instance shares one view, activity, path set and counter set. A
 * controller must be constructed before the static sendDetail is called.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.alert;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.AbonadoMensaje;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemTeam;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.InsertDetalleAlertResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.SendAlarmResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.alert.AlertView;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertController {
    private static AlertView view;
    private static Activity activity;

    /**
     * Root of the default Firebase Storage bucket, obtained when the class is first loaded, so
     * Firebase must already be initialized by then.
     */
    private static StorageReference storageReference = FirebaseStorage.getInstance().getReference();

    /**
     * Local paths remembered by sendDetail so that deleteFilesSuccess can remove the files after
     * the detail is posted.
     */
    private static String image = "";
    private static String audio = "";
    private static String video = "";

    /**
     * The three "with" states share the value 2 and differ from state_empty (1). A state still at
     * 0 has not been set by any sendDetail.
     */
    private static final int  state_with_photo = 2;
    private static final int  state_with_audio = 2;
    private static final int  state_with_video = 2;
    private static final int  state_empty = 1;


    private static int urlPhotoFirebaseState = 0;
    private static int urlAudioFirebaseState = 0;
    private static int urlVideoFirebaseState = 0;

    // number of uploads started and finished for the current detail
    private static int cont1 = 0;
    /**
     * cont counts finished uploads; sendDetalleAlarma runs when it equals cont1. Both are reset
     * at the start of each sendDetail, so they count only the current detail.
     */
    private static int cont = 0;

    /**
     * Assigning through this writes the static fields. Each new controller therefore replaces the
     * view and activity that pending callbacks and the static methods will use.
     */
    public AlertController(AlertView view, Activity activity) {
        this.view=view;
        this.activity=activity;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a non-numeric idabonadopersona before the
     * request is built. The body text comes from Functions.getBodyDefault for the command.
     */
    public void send(ItemTeam team, AbonadoMensaje detalleItem, String type, String fecha) {
        Call<SendAlarmResponse> call = HelperWs.getRegistrarAlarma().create(MethodWs.class)
                .sendAlarm(
                        team.getIdcomunidad(),
                        type,
                        fecha,
                        Functions.getBodyDefault(activity, detalleItem.getComando()),
                        detalleItem.getComando(),
                        detalleItem.getLatitud(),
                        detalleItem.getLongitud(),
                        team.getIdabonado(),
                        Integer.parseInt(team.getIdabonadopersona())
                );
        call.enqueue(new Callback<SendAlarmResponse>() {
            @Override
            public void onResponse(Call<SendAlarmResponse> call, Response<SendAlarmResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    // matches treats "true" as a regex, so only the exact lowercase string passes.
                    // "True" or "1" report common_4.
                    if(response.body().getbEstado().matches("true")){
                        // Integer.valueOf throws on a non-numeric message id. The id is passed on
                        // so the view can build the detail for sendDetail.
                        view.successSend(Integer.valueOf(response.body().getIdAboMensaje()));
                    }else{
                        view.failedSend(activity.getResources().getString(R.string.common_4));
                    }
                }else {
                    view.failedSend(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<SendAlarmResponse> call, Throwable t) {
                // A transport failure uses common_3, while a rejected or non-2xx reply uses
                // common_4.
                view.failedSend(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * Static, so it uses the view and activity of the last constructed controller. Both counters
     * are reset first, and cont1 is raised once per upload started. For example, photo and audio
     * set and video empty gives cont1 = 2 and a video state of 1.
     */
    public static void sendDetail(ItemTeam teamSelected, AbonadoMensaje detalleItem) {
        cont = 0;
        cont1 = 0;
        image = detalleItem.getLocal_foto();
        audio = detalleItem.getLocal_audio();

        // getLocal_foto, getLocal_audio and getLocal_video must not return null, since equals is
        // called on them directly.
        if(!detalleItem.getLocal_foto().equals("")){
            uploadImageToFirebase(activity,detalleItem);
            cont1++;
        }else{
            urlPhotoFirebaseState = state_empty;
        }

        if(!detalleItem.getLocal_audio().equals("")){
            uploadAudioToFirebase(activity, detalleItem);
            cont1++;
        }else{
            urlAudioFirebaseState = state_empty;
        }

        if(!detalleItem.getLocal_video().equals("")){
            uploadVideoToFirebase(activity,detalleItem);
            cont1++;
        }else{
            urlVideoFirebaseState = state_empty;
        }

        // Text-only case: with no media, the detail is posted at once, but only if there is a
        // message. When everything is empty nothing is sent and the view gets no callback.
        if(urlVideoFirebaseState==state_empty && urlAudioFirebaseState==state_empty && urlPhotoFirebaseState==state_empty  ){
            Log.e("MENSAJE",""+detalleItem.getMensaje());
            if(!detalleItem.getMensaje().equals("")) {
                sendDetalleAlarma(activity, detalleItem);
            }
        }
    }


    private static void uploadImageToFirebase(Activity activity, AbonadoMensaje detalleItem) {
        // The state is set before the upload starts, so the other uploads' callbacks see this
        // medium as accounted for.
        urlPhotoFirebaseState = state_with_photo;
        Uri file = Uri.fromFile(new File(detalleItem.getLocal_foto()));

        final StorageReference ref = storageReference.child("Images")
                .child(detalleItem.getComunidad())
                .child(String.valueOf(detalleItem.getIdabonadopersona()))
                .child(file.getLastPathSegment());
        ref.putFile(file)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // The download URL, not the local path, is what sendDetalleAlarma
                                // sends as the photo.
                                detalleItem.setMovil_foto(""+uri.toString());
                                cont++;
                                // Traced with photo and audio set and video empty: photo done
                                // gives cont 1 ≠ 2 and waits; audio done gives cont 2 = cont1 and
                                // posts. If another state is still 0, this callback starts that
                                // upload instead of posting.
                                if(urlAudioFirebaseState==state_empty || urlAudioFirebaseState==state_with_audio){
                                    if(urlVideoFirebaseState==state_empty || urlVideoFirebaseState==state_with_video){
                                        if(cont==cont1){
                                            sendDetalleAlarma(activity,detalleItem);
                                        }
                                    }else{
                                        uploadVideoToFirebase(activity,detalleItem);
                                    }
                                }else{
                                    uploadAudioToFirebase(activity,detalleItem);
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("onFailure"," onFailure " + e);
                        // A failed upload reports to the view and does not raise cont, so the
                        // detail is not posted for this attempt.
                        view.failedSendDetail(activity.getResources().getString(R.string.common_4));
                    }
                });
    }

    private static void uploadAudioToFirebase(Activity activity, AbonadoMensaje detalleItem) {
        // Marks audio as started so the photo and video callbacks wait for it through cont1.
        urlAudioFirebaseState = state_with_audio;
        Uri file = Uri.fromFile(new File(detalleItem.getLocal_audio()));
        // Same folder layout as images, under Audio instead of Images.
        final StorageReference ref = storageReference.child("Audio")
                .child(detalleItem.getComunidad())
                .child(String.valueOf(detalleItem.getIdabonadopersona()))
                .child(file.getLastPathSegment());
        ref.putFile(file)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        ref.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                // The URL saved here is sent as the audio field once all uploads
                                // are done.
                                detalleItem.setMovil_audio(""+uri.toString());
                                cont++;
                                // Mirrors the photo callback with the roles swapped: post only
                                // when the photo and video states are both set and cont has
                                // reached cont1.
                                if(urlPhotoFirebaseState==state_empty || urlPhotoFirebaseState==state_with_photo){
                                    if(urlVideoFirebaseState==state_empty || urlVideoFirebaseState==state_with_video){
                                        if(cont==cont1){
                                            sendDetalleAlarma(activity,detalleItem);
                                        }
                                    }else{
                                        uploadVideoToFirebase(activity,detalleItem);
                                    }
                                }else{
                                    uploadImageToFirebase(activity,detalleItem);
                                }
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("onFailure"," onFailure " + e);
                        view.failedSendDetail(activity.getResources().getString(R.string.common_4));
                    }
                });
    }

    private static void uploadVideoToFirebase(Activity activity, AbonadoMensaje detalleItem) {
        urlVideoFirebaseState = state_with_video;
        // The local file comes from getUrlvideo. The download URL is read through the snapshot's
        // metadata reference, which points to the same object as ref.
        Uri file = Uri.fromFile(new File(detalleItem.getUrlvideo()));
        final StorageReference ref = storageReference.child("Video")
                .child(detalleItem.getComunidad())
                .child(String.valueOf(detalleItem.getIdabonadopersona()))
                .child(file.getLastPathSegment());
        UploadTask uploadTask = ref.putFile(file);
        uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                taskSnapshot.getMetadata().getReference().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri firebaseUri) {
                        detalleItem.setMovil_video(""+firebaseUri.toString());
                        cont++;
                        Log.e("VIDEO"," : " + firebaseUri.toString());

                        // Posts when the photo and audio states are set and every started upload
                        // has finished.
                        if(urlPhotoFirebaseState==state_empty || urlPhotoFirebaseState==state_with_photo){
                            if(urlAudioFirebaseState==state_empty || urlAudioFirebaseState==state_with_audio){
                                if(cont==cont1){
                                    sendDetalleAlarma(activity,detalleItem);
                                }

                            }else{
                                uploadAudioToFirebase(activity,detalleItem);
                            }
                        }else{
                            uploadImageToFirebase(activity,detalleItem);
                        }
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Log.e("onFailure"," onFailure " + exception);
                view.failedSendDetail(activity.getResources().getString(R.string.common_4));
            }
        });
    }

    /**
     * Sends the message id, the text and the three URL fields as they stand on detalleItem. Any
     * medium that was not uploaded keeps whatever value the item already held.
     */
    public static void sendDetalleAlarma(Activity activity, AbonadoMensaje detalleItem){
        Call<InsertDetalleAlertResponse> call = HelperWs.getRegistrarAlarma().create(MethodWs.class)
                .insertDetalleAlerta(
                        detalleItem.getIdabonadomensaje(),
                        detalleItem.getMensaje(),
                        detalleItem.getMovil_foto(),
                        detalleItem.getMovil_audio(),
                        detalleItem.getMovil_video()
                );
        call.enqueue(new Callback<InsertDetalleAlertResponse>() {
            @Override
            public void onResponse(Call<InsertDetalleAlertResponse> call,
                                   Response<InsertDetalleAlertResponse> response) {
                // isSuccessful is not checked; a missing body is reported to the view as a failure.
                if (response.body() != null) {
                    if(response.body().getSuccess()>0){
                        // Every outcome deletes the local files first, so they are removed whether
                        // the server accepted the detail or not.
                        deleteFilesSuccess(audio, image, video);
                        view.successSendDetail();
                    }else{
                        deleteFilesSuccess(audio, image, video);
                        // A zero or negative success value is reported through failedSend, while
                        // the missing-body and network cases use failedSendDetail.
                        view.failedSend(activity.getResources().getString(R.string.common_4));
                    }
                }else {
                    deleteFilesSuccess(audio, image, video);
                    view.failedSendDetail(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<InsertDetalleAlertResponse> call, Throwable t) {
                deleteFilesSuccess(audio, image, video);
                view.failedSendDetail(activity.getResources().getString(R.string.common_4));
            }
        });
    }



    /**
     * Audio and image files are deleted only when the path is non-empty and the file exists, and
     * the static path is cleared only in that case. The result of delete is not checked. For
     * video, only the static field is cleared, and no file is removed.
     */
    public static void deleteFilesSuccess(String audioPath, String imagePath, String videoPath) {
        if(!audioPath.equals("")) {
            File file = new File(audioPath);
            if(file.exists()) {
                file.delete();
                audio = "";
            }
        }
        if(!imagePath.equals("")) {
            File fileImage = new File(imagePath);
            if(fileImage.exists()) {
                fileImage.delete();
                image = "";
            }
        }
        if(!videoPath.equals("")) {
            video = "";
        }
    }




    /**
     * Sends the member's idabonado and MAC, the alert message id, the coordinates and the fixed
     * source tag "APK".
     */
    public void deactivate(ItemTeam team, int idAbonadoMensaje, String latitud, String longitud) {
        Call<ResultadoP2PResponse> call = HelperWs.getRegistrarAlarma().create(MethodWs.class)
                .ihagroy_desactivar_alerta(
                        team.getIdabonado(),
                        team.getMacabonado(),
                        idAbonadoMensaje,
                        latitud,
                        longitud,
                        "APK"
                );
        call.enqueue(new Callback<ResultadoP2PResponse>() {
            @Override
            public void onResponse(Call<ResultadoP2PResponse> call, Response<ResultadoP2PResponse> response) {
                if (response.body() != null && response.isSuccessful()) {
                    if(response.body().isSuccess()){
                        // The id returned in the body is handed to the view on success.
                        view.successDeactivate(response.body().getId());
                    }else{
                        view.failedDeactivate(
                                Functions.getMessageService(activity,
                                        response.body().getCod(),
                                        response.body().getMessage())
                        );
                    }
                }else {
                    HttpResponse errorResponse = Functions.parseErrorBody(response);
                    if (errorResponse == null) {
                        // A non-2xx reply without a parseable error body uses common_4 here, while
                        // a transport failure below uses common_3.
                        view.failedDeactivate(activity.getResources().getString(R.string.common_4));
                        return;
                    }
                    view.failedDeactivate(
                            Functions.getMessageService(activity,
                                    errorResponse.getCod(),
                                    errorResponse.getMessage())
                    );
                }
            }

            @Override
            public void onFailure(Call<ResultadoP2PResponse> call, Throwable t) {
                view.failedDeactivate(activity.getResources().getString(R.string.common_3));
            }
        });
    }
}
