/*
 * Signs the user out when the Firebase Realtime Database marks their session as disabled.
 * onStartCommand reads idusuariosistema and idusuariomovil from the start intent. Once per service
 * instance, it attaches a listener to usuarios/{idusuariosistema}/tokens/{idusuariomovil}, and
 * onDestroy detaches it. Each snapshot is mapped to UsuarioMovilFirebase, and a session equal to
 * Constants.SESSION_DESACTIVADA launches SignOffActivity in a fresh task.
 */
package seldetro.com.ihagroy.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import seldetro.com.ihagroy.activities.login.session.SignOffActivity;
import seldetro.com.ihagroy.common.Constants;
import seldetro.com.ihagroy.entities.UsuarioMovilFirebase;

public class SesionFirebaseService extends Service {

    private String TAG = "SESSION";
    /**
     * reference and valueEventListener are set and cleared together, so both being non-null means
     * a listener is attached.
     */
    private ValueEventListener valueEventListener;
    private DatabaseReference reference;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        reference = null;
        valueEventListener = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ( intent != null ) { // Verificamos si esta llego para poder inicializar
            // Further starts while a listener is attached are ignored, even when they carry
            // different ids.
            if ( reference == null && valueEventListener == null ) { // Verificamos que no exista atributos inicializados

                // Obtenemos los valores necesarios para realizar la consulta
                int idUsuario = intent.getIntExtra("idusuariosistema", 0);
                // A missing extra reads as 0, which leaves the service idle until it is started
                // with both ids positive.
                int idPersona = intent.getIntExtra("idusuariomovil", 0);
                // Verificamos los valores para hacer la consulta
                if ( idUsuario > 0 && idPersona > 0 ) {
                    //Iniciamos la instancia del origen y el publisher para escuchar las respuestas del listener
                    FirebaseDatabase database = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID.firebaseio.com/");
                    DatabaseReference databaseReference = database.getReference();

                    reference = databaseReference.child("usuarios").child(String.valueOf(idUsuario)).child("tokens").child(String.valueOf(idPersona));
                    // Firebase calls onDataChange once with the current value right after
                    // registration, then again on every change, on the main thread.
                    valueEventListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Verificar el estado de la sesion
                            UsuarioMovilFirebase usuario = dataSnapshot.getValue(UsuarioMovilFirebase.class);
                            // A missing node yields null, and the session is then neither ended
                            // nor logged as active.
                            if ( usuario == null ) {
                                Log.e(TAG, "No existe");
                                return;
                            }

                            if ( usuario.getSession() == Constants.SESSION_DESACTIVADA ) {
                                Intent i = new Intent(getApplicationContext(), SignOffActivity.class);
                                i.putExtra("service", true);
                                // NEW_TASK is required to start an activity from a service, and
                                // CLEAR_TASK removes the existing activities so the sign-off
                                // screen starts alone.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                            } else {
                                Log.e(TAG, "activo: " + usuario.getSession());
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e(TAG, "Cancelado...");
                        }
                    };

                    reference.addValueEventListener(valueEventListener);
                }
            }
        }

        // The default Service result lets the system restart the service with a null intent, and
        // the first check turns such a start into a no-op.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The listener is removed only if one was attached; reference is always non-null whenever
        // the listener is.
        if ( valueEventListener != null ) {
            reference.removeEventListener(valueEventListener);
        }
        reference = null;
        valueEventListener = null;
    }
}
