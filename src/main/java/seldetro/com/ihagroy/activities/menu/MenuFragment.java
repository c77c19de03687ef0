/*
 * Shows the account menu: the user's name and round profile photo, rows that open other screens, a
 * badge when remote config holds a newer app version, photo upload and sign-out. init runs from
 * onCreateView. It reads the ids and profile fields from the private preferences and wires the
 * menu rows. A new photo comes from the camera or a picker and is compressed and uploaded to
 * Firebase Storage. Its download URL then goes to PersonController, which answers through
 * successUpdatePhoto. Sign-out starts server calls, stops the session service, wipes the
 * preferences and returns to login.
 */
package seldetro.com.ihagroy.activities.menu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.quarador.android.widget.iosdialog.IOSSheetDialog;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.activities.login.LoginActivity;
import seldetro.com.ihagroy.activities.menu.account.AccountSettingActivity;
import seldetro.com.ihagroy.activities.menu.events.EventsActivity;
import seldetro.com.ihagroy.activities.menu.pay.SubscribePayActivity;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.account.LoginController;
import seldetro.com.ihagroy.controllers.menu.profile.PersonController;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.TeamAbonadoResponse;
import seldetro.com.ihagroy.services.SesionFirebaseService;
import seldetro.com.ihagroy.views.account.LoginView;
import seldetro.com.ihagroy.views.menu.profile.PersonView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both PersonView and LoginView so the two controllers built in init can call back into
 * this fragment.
 */
public class MenuFragment extends Fragment implements PersonView, LoginView {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;
    private ImageView ivPhoto, ivExclamation;
    private TextView tvName;

    private SharedPreferences sharedPreferences;
    private PersonController controller;
    private LoginController loginController;

    //Storage
    private StorageReference mStorage;
    /**
     * Starts as a placeholder and is replaced by the installed versionName in
     * getVersionCurrentApp. It also seeds the remote config default in getDefaults.
     */
    private String version_current = "1.0.0";
    /**
     * Holds the remote config key to look up, not a version number.
     */
    private String version_new = "ihagroy_version_playstore";
    /**
     * Set once the remote version is found to be higher, and passed to AppActivity as the
     * newversion extra.
     */
    private boolean newVersion = false;

    /**
     * Read from preferences in init, with 0 when a key is missing. idpersona names the upload
     * folder, and all three ids feed the sign-out calls.
     */
    private int idpersona, idusuariosistema, idusuariomovil;


    // [ IMAGEN ]
    private Uri photoURI;
    private String currentPhotoPath;
    /**
     * Compared against the result code a child screen returns, not used as a request code.
     */
    private int request_profile_10 = 10;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is started. The camera intent and the menu screens share this launcher, so only the
     * result code picks the branch.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    // RESULT_OK is treated as a finished capture. The camera wrote into the file
                    // behind photoURI, so that URI is uploaded.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        try {
                            saveStorage(photoURI, false);
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    } else if (result.getResultCode() == request_profile_10) {
                        // For example, a screen that finishes with setResult(10, data) lands here
                        // and refreshes the displayed name.
                        validateResulProfile(result);
                    }

                }
            });

    /**
     * GetContent hands back the chosen content URI directly, unlike the camera, which writes into
     * a file this fragment supplied.
     */
    ActivityResultLauncher<String> someActivityResultLauncher2 = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // Picker cancelled, nothing to upload
                    if (uri == null) {
                        return;
                    }
                    try {
                        saveStorage(uri, true);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });


    // [ CONSTRUCTOR ]

    public MenuFragment() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the argument bundle so they survive recreation, because the fragment
     * must keep an empty constructor.
     */
    public static MenuFragment newInstance(String param1, String param2) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            Log.e("PARAMS_1", mParam1 + "");
            Log.e("PARAMS_2", mParam2 + "");
        }
    }

    // [ MÉTODOS PÚBLICOS HEREDADOS ]

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_menu, container, false);

        // init needs the view field already set, because every findViewById in it goes through
        // that field.
        init();
        return view;
    }

    // [ VISTA PERSONA ]

    @Override
    public void successUpdatePhoto(String urlFoto) {
        // Stored so that setData shows the new photo the next time the menu is built.
        sharedPreferences.edit().putString("rutafoto", urlFoto).apply();
        Functions.cambiarImagenCirculo(getActivity(), urlFoto, ivPhoto, R.drawable.ic_foto_perfil);
        Functions.hideLoading();
    }

    @Override
    public void failedUpdatePhoto(String message) {

    }

    // [ VISTA AUTENTICAR USUARIO ]

    @Override
    public void successCloseSessionActive() {

    }

    @Override
    public void failedCloseSessionActive(String detalle_mensaje) {

    }

    // [ MÉTODOS PRIVADOS ]

    private void init() {

        controller = new PersonController(this, getActivity());
        loginController = new LoginController(this, getActivity());

        // All profile fields and ids shared with the login flow live in this private preferences
        // file.
        sharedPreferences = getActivity().getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);

        // Root reference; saveStorage builds the per-person path under it.
        mStorage = FirebaseStorage.getInstance().getReference();

        ivPhoto = view.findViewById(R.id.ivPhoto);
        tvName = view.findViewById(R.id.tvName);
        ivExclamation = view.findViewById(R.id.ivExclamation);

        idpersona = sharedPreferences.getInt("idpersona", 0);
        idusuariosistema = sharedPreferences.getInt("idusuariosistema", 0);
        idusuariomovil = sharedPreferences.getInt("idusuariomovil", 0);



        // Storage and camera access are requested together, with request code 1000, only when
        // neither permission is held.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1000);
            }
        }

        // The version check completes asynchronously. setData and the listeners do not wait for
        // it, and the badge can appear later.
        getVersionPlayStore();
        setData();
        setOnClickListener();
    }

    private void setOnClickListener() {

        LinearLayout llPhoto = view.findViewById(R.id.llPhoto);
        // Opens the choice between camera and gallery.
        llPhoto.setOnClickListener(view -> confirmPhoto());

        LinearLayout llProfile = view.findViewById(R.id.llProfile);
        // The menu rows all launch through the shared launcher, so results such as the profile
        // refresh come back to its callback.
        llProfile.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), ProfileActivity.class)));

        LinearLayout llAccount = view.findViewById(R.id.llAccount);
        llAccount.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), AccountSettingActivity.class)));

        LinearLayout llPay = view.findViewById(R.id.llPay);
        llPay.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), SubscribePayActivity.class)));

        LinearLayout llEvents = view.findViewById(R.id.llEvents);
        llEvents.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), EventsActivity.class)));


        LinearLayout llReports = view.findViewById(R.id.llReports);
        llReports.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), ReportsActivity.class)));

        LinearLayout llApp = view.findViewById(R.id.llApp);
        llApp.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), AppActivity.class);
            // Lets the app screen know whether an update exists without repeating the remote
            // config check.
            intent.putExtra("newversion", newVersion);
            someActivityResultLauncher.launch(intent);
        });

        LinearLayout llNotices = view.findViewById(R.id.llNotices);
        llNotices.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), NoticesActivity.class)));

        LinearLayout llSuggestions = view.findViewById(R.id.llSuggestions);
        llSuggestions.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), SuggestionActivity.class)));

        LinearLayout llManual = view.findViewById(R.id.llManual);
        llManual.setOnClickListener(view -> someActivityResultLauncher.launch(new Intent(getActivity(), ManualsActivity.class)));

        LinearLayout llSignOff = view.findViewById(R.id.llSignOff);
        llSignOff.setOnClickListener(view -> confirmLogout());

    }

    private void setData() {
        // Falls back to the stored email when no name is saved: an empty nombre with a set correo
        // shows the email.
        String nombre = sharedPreferences.getString("nombre", "").isEmpty() ? sharedPreferences.getString("correo", "") : sharedPreferences.getString("nombre", "");
        tvName.setText(nombre);

        String photo = sharedPreferences.getString("rutafoto", "");
        // With no stored photo URL, the default avatar drawable is shown and nothing is loaded.
        if (!photo.isEmpty())
            Functions.cambiarImagenCirculo(getActivity(), photo, ivPhoto, R.drawable.ic_foto_perfil);
        else
            ivPhoto.setImageResource(R.drawable.ic_foto_perfil);
    }

    private void getVersionPlayStore() {

        // Without the installed versionName there is nothing to compare, so the check is skipped.
        if (!getVersionCurrentApp()) {
            return;
        }

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        // Default settings come first, then a default that maps the key to the installed version.
        // A missing remote value therefore compares as equal, and no badge shows.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(getDefaults());
        // activate applies the last fetched values, and a new fetch starts only after it succeeds.
        // That fetch is not awaited, so the value read below is the one active now; newer values
        // are read on a later run.
        mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.fetchAndActivate();
                }

                String version_firebase = mFirebaseRemoteConfig.getString(version_new);
                // Every punctuation character, dots included, is stripped from both strings so
                // they can be parsed as integers.
                version_firebase = version_firebase.replaceAll("\\p{Punct}", "");
                String version_app = version_current.replaceAll("\\p{Punct}", "");


                // Example: installed 1.0.0 becomes 100 and remote 1.0.1 becomes 101; 100 < 101, so
                // newVersion is set and the badge is shown.
                if (Integer.parseInt(version_app) < Integer.parseInt(version_firebase)) {
                    newVersion = true;
                    ivExclamation.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Returns false only when the package manager cannot find this app's own package.
     * version_current then keeps its previous value.
     */
    private boolean getVersionCurrentApp() {

        boolean correct = true;

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version_current = (pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            correct = false;
            e.printStackTrace();
        }

        return correct;
    }

    private void takePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Continues only when some app can handle the capture intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {

            File imageFile = null;

            try {
                imageFile = createImageFile();
            } catch (IOException ignored) {
            }

            // If the file could not be created, the IOException above is ignored and no capture
            // starts.
            if (imageFile != null) {
                // The camera app writes into a content URI from the FileProvider with this
                // authority. photoURI is kept in a field because the RESULT_OK callback gets no
                // URI back.
                photoURI = FileProvider.getUriForFile(getActivity(), "seldetro.com.ihagroy.fileprovider", imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                someActivityResultLauncher.launch(intent);

            }

        }
    }

    private void selectPhoto() {
        Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPicker.setType("image/*");

        someActivityResultLauncher2.launch(photoPicker.getType());
    }

    private void saveStorage(Uri path, boolean isFromExternal) throws IOException {

        // Shows the loading overlay; either successUpdatePhoto or the failure listener below hides
        // it.
        Functions.showLoading(getActivity());

        // The path is ihagroy/perfil/<idpersona>/<idpersona>.png, so every upload for one person
        // goes to the same object and replaces the earlier photo.
        StorageReference filePath = mStorage.child("ihagroy").child("perfil").child(idpersona + "").child(idpersona + ".png");

        // The decoded bitmap is passed to validateOrientation along with its source URI before
        // compression.
        Bitmap bitmap = Functions.validateOrientation(MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), path), path, getActivity());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the upload small, and the byte array is sent whole with
        // putBytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] data = baos.toByteArray();

        filePath.putBytes(data).addOnSuccessListener(taskSnapshot -> {

            // The download URL takes a second request, and the loop below waits until that task is
            // done before reading its result.
            Task<Uri> uri = taskSnapshot.getStorage().getDownloadUrl();
            while (!uri.isComplete()) ;
            Uri urlDownload = uri.getResult();
            Log.e("URLDOWNLOAD", urlDownload.toString());
            // After an upload, photoURI points at the uploaded source, including for gallery
            // picks.
            photoURI = path;
            // The server update reports back through successUpdatePhoto, which stores the URL,
            // redraws the photo and hides the overlay.
            controller.updatePhoto(idpersona, urlDownload.toString());

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                Log.e("ERROR", e.getMessage());
                // The overlay is hidden here because successUpdatePhoto will not be reached on
                // this path.
                Functions.hideLoading();
                Functions.showAlert(getActivity().getResources().getString(R.string.common_7), getActivity().getResources().getString(R.string.common_4), getActivity());

            }
        });
    }

    private File createImageFile() throws IOException {

        // Files are named IMG-yyyyMMdd_HHmmss.png and go in the app-specific external Pictures
        // folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG-" + timeStamp;
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".png");
        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    private void confirmPhoto() {
        IOSSheetDialog.SheetItem[] sheetItems = {
                new IOSSheetDialog.SheetItem(getActivity().getResources().getString(R.string.menu_12), IOSSheetDialog.SheetItem.BLUE),
                new IOSSheetDialog.SheetItem(getActivity().getResources().getString(R.string.menu_13), IOSSheetDialog.SheetItem.BLUE),};
        IOSSheetDialog.Builder dialog = new IOSSheetDialog.Builder(getContext())
                .setData(sheetItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first sheet item (camera) and 1 the second (gallery);
                        // cancel starts neither.
                        if (which == 0) {
                            takePhoto();
                        } else if (which == 1) {
                            selectPhoto();
                        }
                    }
                })
                .setCancelText(getActivity().getResources().getString(R.string.common_11));

        dialog.show();
    }

    private void confirmLogout() {
        IOSSheetDialog.SheetItem[] sheetItems = {new IOSSheetDialog.SheetItem(getActivity().getResources().getString(R.string.common_38), IOSSheetDialog.SheetItem.RED)};
        IOSSheetDialog.Builder dialog = new IOSSheetDialog.Builder(getContext())
                .setTitle(getActivity().getResources().getString(R.string.menu_11))
                .setData(sheetItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The sheet has a single item, so index 0 is the only choice that signs
                        // off.
                        if (which == 0) {
                            signOff();
                        }
                    }
                })
                .setCancelText(getActivity().getResources().getString(R.string.common_11));

        dialog.show();
    }

    /**
     * Order matters. The calls below read the ids from fields loaded in init, so they keep them
     * after the preferences are cleared. They are asynchronous and may finish after goMain has
     * closed this screen.
     */
    public void signOff() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Sends a null token for this person through LoginController.
        loginController.updateToken(idpersona, null);

        getDevices();
        closeSessionActive();
        getActivity().stopService(new Intent(getActivity(), SesionFirebaseService.class));

        // clear followed by apply removes every key in the IHAGROY file, including the ids and the
        // photo URL.
        editor.clear();
        editor.apply();

        goMain();
    }

    public void goMain() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // CLEAR_TASK with NEW_TASK throws away the back stack, so Back cannot return to the menu
        // after sign-out.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();

    }

    public void getDevices() {

        // Lists the person's communities so their push topics can be unsubscribed and no more
        // notifications arrive for them. The callbacks may run after the fragment is detached, so
        // they toast through the application context.
        Context context = getActivity().getApplicationContext();
        // Requests the person's community list; each returned community id is used as a topic name
        // below.
        Call<TeamAbonadoResponse> call = HelperWs.getVerificarEstadoAbonado().create(MethodWs.class).getListTeams(idpersona, 2);
        call.enqueue(new Callback<TeamAbonadoResponse>() {

            @Override
            public void onResponse(Call<TeamAbonadoResponse> call, Response<TeamAbonadoResponse> response) {

                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        // A successful response with an empty list unsubscribes from nothing and
                        // shows no message.
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(response.body().getData().get(i).getC_idcomunidad());
                            }
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.common_4), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.common_4), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<TeamAbonadoResponse> call, Throwable t) {
                // Transport failures use common_3, while unsuccessful or empty responses above use
                // common_4.
                Toast.makeText(context, context.getString(R.string.common_3), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void closeSessionActive() {

        // Uses the application context because the callbacks may run after signOff has finished
        // the activity.
        Context context = getActivity().getApplicationContext();
        // Closes the active session on the server for this pair of system user and mobile user
        // ids.
        Call<ResultadoResponse> call = HelperWs.getAutenticarUsuario().create(MethodWs.class).ihagroy_cerrar_sesionactiva(idusuariosistema, idusuariomovil);
        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {

                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().getSuccess() > 0) {
                        Log.i("getSuccess", "Se cerró con exito la sesión.");
                    } else {
                        Toast.makeText(context, context.getString(R.string.common_4), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.common_4), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.common_3), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private Map<String, Object> getDefaults() {
        Map<String, Object> configDefaults = new HashMap<>();
        // Example: with installed 1.0.0, the key maps to 1.0.0, so with no remote value both sides
        // parse to 100.
        configDefaults.put(version_new, version_current);
        return configDefaults;
    }

    private void validateResulProfile(ActivityResult result) {
        // Only results that carry an Intent refresh the name, with the same name-or-email fallback
        // as setData.
        if (result.getData() != null) {

            String nombre = sharedPreferences.getString("nombre", "").isEmpty() ? sharedPreferences.getString("correo", "") : sharedPreferences.getString("nombre", "");
            tvName.setText(nombre);
        }
    }

    /**
     * This and the remaining PersonView and LoginView callbacks have empty bodies; among them,
     * only successUpdatePhoto changes this screen.
     */
    @Override
    public void successGetPerson(Person person) {

    }

    @Override
    public void failedGetPerson(String message) {

    }

    @Override
    public void successUpdatePerson(String message) {

    }

    @Override
    public void failedUpdatePerson(String message) {

    }

    @Override
    public void successEnter(AuthenticateResponse.Usuario usuario, AuthenticateResponse.Usuariomovil usuariomovil) {

    }

    @Override
    public void failedEnter(String message) {

    }

    @Override
    public void failedRegisterNewSession(String message) {

    }

    @Override
    public void successSessionUserActive() {

    }

    @Override
    public void successGetIdSubscriber(int idSubcriber) {

    }

    @Override
    public void failedGetIdSubscriber(String message) {

    }
}
