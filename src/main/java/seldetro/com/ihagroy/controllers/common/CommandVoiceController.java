/*
 * Turns a recognized spoken phrase into a numbered action code and announces it inside the app
 * through a local broadcast whose intent action is "command_voice". validateTextVoice strips acute
 * accents from the phrase, then tests the lowercased result against a fixed, ordered run of string
 * resources. The first resource found as a substring decides the code, and every later test is
 * skipped. When none match, it builds phrases from each Domotics output name and then from each
 * Camera name, and it adds the matching item's list position as an "index" extra. The int fields
 * hold the codes put in the "action" extra, and the validateAction methods sort a received code
 * into its family by literal value.
 */
package seldetro.com.ihagroy.controllers.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Camera;
import seldetro.com.ihagroy.entities.Domotics;

import java.text.Normalizer;
import java.util.List;

/**
 * All members are static, so callers use the class without an instance. The codes come in
 * hundreds-based families: 1 to 5 for group and device commands, 101 to 106 for alerts, 201 and
 * 202 for outputs, and 301 for cameras. The validateAction methods compare against literal
 * numbers, not these fields, so changing a code means changing both places.
 */
public class CommandVoiceController {

    /**
     * Codes 1 to 5 form the family that validateActionGroup accepts. Arming group 1 is 1 and
     * disarming it is 2.
     */
    public static int armar_grupo_1 = 1;
    /**
     * Arming group 2 is 3 and disarming it is 4. In this family the odd codes 1 and 3 arm and the
     * even codes 2 and 4 disarm.
     */
    public static int armar_grupo_2 = 3;
    public static int desarmar_grupo_1 = 2;
    public static int desarmar_grupo_2 = 4;
    /**
     * Code 5 is the last value validateActionGroup accepts, so it is classed with the group
     * commands rather than with the alerts.
     */
    public static int restaurar_dispositivo = 5;

    /**
     * Alert codes start at 101. validateActionAlert accepts exactly 101 through 106, which matches
     * the six fields from here down to enviar_alerta_general.
     */
    public static int enviar_alerta_sos = 101;
    public static int enviar_alert_fuego = 102;
    public static int enviar_alert_medico = 103;
    public static int perifoneo = 104;
    /**
     * Deactivating an alert shares the 101 to 106 family, so validateActionAlert returns true for
     * it as well as for the alert-sending codes.
     */
    public static int desactivar_alerta = 105;
    public static int enviar_alerta_general = 106;

    /**
     * The output codes 201 and 202, like the camera code, travel with an "index" extra. That index
     * is the output's position in the list given to validateTextVoice.
     */
    public static int activar_salida = 201;
    public static int desactivar_salida = 202;

    /**
     * Code 301 is the single camera action. searchNameCameras sends it for all four of its phrase
     * forms, each time with the camera's list position as "index".
     */
    public static int ver_camara = 301;

    /**
     * Returns true once a broadcast has been sent, and false when no phrase matched and nothing
     * was sent. At most one broadcast is sent per call. message must not be null, because
     * Normalizer.normalize rejects null. mOutputs and mCameras must be non-null because the search
     * helpers call size() on them, although those helpers are reached only when no fixed phrase
     * matches. mContext supplies both the string resources and the LocalBroadcastManager instance.
     */
    public static boolean validateTextVoice(String message, List<Domotics> mOutputs, List<Camera> mCameras, Activity mContext) {

        // Logs the raw phrase at error level under the tag "MESSAGE". Concatenating with an empty
        // string turns it into a String before it is logged.
        Log.e("MESSAGE", "" + message);

        // Remover acentos
        String newMessage = Normalizer.normalize(message, Normalizer.Form.NFD);
        // NFD splits each accented letter into its base letter followed by combining marks, and
        // this step removes only the combining acute accent U+0301. For example, "Cámara" becomes
        // "Ca" plus U+0301 plus "mara", and then "Camara". Other marks, such as the tilde in ñ or
        // a diaeresis, are kept.
        newMessage = newMessage.replace("\u0301", "");
        // NFC recombines whatever marks remain, so ñ returns to a single character and matches
        // resources typed in composed form. Because the message is lowercased and stripped this
        // way, a resource can only match if it is itself lowercase and free of acute accents.
        newMessage = Normalizer.normalize(newMessage, Normalizer.Form.NFC);

        // Desarmar Grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_12))) {
            // Each check below has the same shape: lowercase the normalized phrase, test whether
            // it contains one resource string, and on a hit send a new "command_voice" intent
            // whose "action" extra is one code, then return. The first hit ends the call, so the
            // order of these checks is the priority order. Here the first resource tested yields
            // desarmar_grupo_1, code 2.
            Intent mIntent = new Intent("command_voice");
            // The int code travels under the extra key "action", and receivers must read it under
            // that exact key.
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            // LocalBroadcastManager delivers only to receivers registered in this app process with
            // a matching "command_voice" filter. getInstance returns the same process-wide
            // instance on every call.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            // Returning here stops every later check, including the output and camera name
            // searches. A phrase that also names an output therefore triggers only this action.
            return true;
        }

        // This is a second resource for the same code 2. Because the test uses contains(), the
        // resource text may appear anywhere in the phrase, surrounded by any other words.
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_19))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Desarmar Grupo 2
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_13))) {
            // This resource sends code 4. The group 1 check above runs first, so a phrase
            // containing both that resource and this one disarms only group 1.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Another resource mapped to code 4. toLowerCase() runs again on every test, and the
        // outcome is the same each time because newMessage is not modified between checks.
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_20))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Desarmar Grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_15))) {
            // This resource also maps to code 2. The resource numbers are not tested in order, so
            // the number in a resource's name says nothing about which action it triggers.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Desarmar Grupo 2
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_16))) {
            // Maps to code 4. The disarm checks from the start of the method through
            // command_voice_14 all run before any arm check, so for those resources disarming
            // takes priority over arming.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Desarmar Grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_9))) {
            // Code 2 again. Adding a phrase for an existing action only needs another block with
            // its resource id, placed where its priority should fall.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_10))) {
            // Resources 10 and 11 both send code 2 as well.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_11))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Desarmar Grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_14))) {
            // This is the last check in the leading run of disarm tests; the arm checks begin
            // right after it.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Armar Grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_4))) {
            // First arm check, which sends code 1. It is reached only when none of the disarm
            // resources tested above occurs in the phrase.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_17))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Armar Grupo 2
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_5))) {
            // Code 3 arms group 2 for this resource.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Resource 18 also sends code 3.
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_18))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_7))) {
            // Resources 7 and 8 split between the groups: 7 sends code 1 and 8 sends code 3.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_8))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Resources 1, 2, 3 and 6 in this stretch all send code 1.
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_1))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_2))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_3))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_6))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Armar grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_100))) {
            // From here the resource numbers move into the 90s and 100s. Each one still maps to
            // exactly one code, and the group each block targets is the one named in its putExtra.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_106))) {
            // Resource 106 sends code 3, arming group 2, even though its neighbours arm group 1.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // In this stretch the resources alternate between groups: 96, 92 and 93 send code 1, while
        // 97, 94 and 95 send code 3.
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_96))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_97))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_92))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_94))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_93))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_95))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_98))) {
            // Resources 98, 99 and 101 to 105 all send code 1.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_99))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_101))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_102))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_103))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_104))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_105))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Armar grupo 2
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_107))) {
            // Code 3 is sent for this resource and for the next one.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_108))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_109))) {
            // This check and the ones that follow send disarm codes even though they come after
            // the arm checks. A phrase that matches both an earlier arm resource and one of these
            // therefore arms instead of disarming.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_111))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_112))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Desarmar grupo 2
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_123))) {
            // Code 4 is the only group 2 disarm in this later run; every other check in the run
            // sends code 2.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_2);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_113))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_114))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_110))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desarmar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        // Armar grupo 1
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_91))) {
            // Last of the group commands: it sends code 1 and is tested after every other group
            // resource.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.armar_grupo_1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Restaurar Dispositivo
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_21))) {
            // Six resources, 21 to 26, send code 5. They are tested only after every arm and
            // disarm resource has failed to match.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.restaurar_dispositivo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_22))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.restaurar_dispositivo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_23))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.restaurar_dispositivo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_24))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.restaurar_dispositivo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_25))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.restaurar_dispositivo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_26))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.restaurar_dispositivo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Enviar alerta SOS
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_27))) {
            // The SOS resources start here and send code 101. Numbers 31 and 36 are absent from
            // this run; those two send enviar_alerta_general further down, after every other alert
            // family.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_28))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_29))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_30))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_32))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_33))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_34))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_35))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_37))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_38))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_39))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_40))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_115))) {
            // Resources 115 to 121, except 118, also send 101. Resource 118 is tested later, after
            // the medical run.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_116))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_117))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_119))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_120))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_121))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Enviar alerta de incendio
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_41))) {
            // Fire resources 41 to 48, 122 and 124 to 126 send code 102. They run after the SOS
            // checks, so a phrase containing both an SOS resource and a fire resource sends 101.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_42))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_43))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_44))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_45))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_46))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_47))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_48))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_122))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_124))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_125))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_126))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_fuego);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Enviar alerta de médica
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_49))) {
            // Resources 49 to 56 and 127 to 134 send code 103, the medical alert, and they are
            // tested only after both the SOS and fire runs.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_50))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_51))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_52))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_53))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_54))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_55))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_56))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_127))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_128))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_129))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_130))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_131))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_132))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_133))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_134))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alert_medico);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_118))) {
            // This resource sends the SOS code 101. It is tested after every medical resource, so
            // those win when a phrase contains both.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_sos);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Perifoneo
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_57))) {
            // Resources 57 to 71 send code 104 for perifoneo.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_58))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_59))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_60))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_61))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_62))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_63))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_64))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_65))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_66))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_67))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }


        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_67))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_68))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_69))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_70))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_71))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_71))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.perifoneo);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Desactivar alarma
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_73))) {
            // Resources 73 to 80 send code 105. They are tested after all the alert-sending
            // checks, so a phrase containing both a deactivate resource and an earlier alert
            // resource sends the alert.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_74))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_75))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_76))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_77))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_78))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_79))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_80))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.desactivar_alerta);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Enviar alerta general
        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_31))) {
            // Resources 31, 36, 81 and 82 send code 106. They are the last fixed phrases, tested
            // only when every resource above is absent from the phrase.
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_general);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_36))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_general);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_81))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_general);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        if (newMessage.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_82))) {
            Intent mIntent = new Intent("command_voice");
            mIntent.putExtra("action", CommandVoiceController.enviar_alerta_general);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Buscamos nombre de salida.
        if (searchNameOutput(newMessage, mOutputs, mContext)) {
            // The output search runs before the camera search, so a phrase that fits both an
            // output phrase and a camera phrase acts on the output. The helper receives the
            // accent-stripped phrase and lowercases it itself.
            return true;
        }

        ///////////////////////////////////////////////////////////////////////////////
        // Buscamos nombre de cámara
        if (searchNameCameras(newMessage, mCameras, mContext)) {
            // The camera search gets the same accent-stripped phrase and lowercases both sides on
            // its own.
            return true;
        }

        // false means no broadcast was sent, so callers can treat the phrase as unrecognized.
        return false;
    }

    /**
     * Looks for a command resource followed by one space and an output's name. Outputs are tested
     * in list order, and for each output four resources are tried in fixed order: 84 and 86 send
     * desactivar_salida (202), while 83 and 85 send activar_salida (201). The first hit broadcasts
     * the code together with "index", the output's position i, and returns true. Each output's
     * name must be non-null, because toLowerCase() is called on it.
     */
    private static boolean searchNameOutput(String message, List<Domotics> mOutputs, Activity mContext){
        // An empty list skips the loop and returns false. The loop bound alone would give the same
        // result.
        if(mOutputs.size() > 0) {
            for (int i = 0; i < mOutputs.size(); i++) {
                // The name is lowercased first and then stripped of acute accents in the same way
                // as the phrase. A stored "Lámpara" therefore becomes "lampara" and lines up with
                // a phrase that went through the same steps.
                String name = mOutputs.get(i).getNombre().toLowerCase();
                String newMessage = Normalizer.normalize(name, Normalizer.Form.NFD);
                newMessage = newMessage.replace("\u0301", "");
                // NFC recombines marks other than the acute accent, which produces the same form
                // that validateTextVoice produced for the phrase.
                newMessage = Normalizer.normalize(newMessage, Normalizer.Form.NFC);

                // The search text is the resource text, one space, then the stripped name. With a
                // name "Luz Sala", the phrase must contain the command_voice_84 text directly
                // followed by " luz sala". Because contains() is used, a name that begins another
                // output's name can win. For example, with "luz" at index 0 and "luz sala" at
                // index 1, a phrase with that command and "luz sala" matches index 0 first. An
                // empty name reduces the search text to the command text plus a space.
                if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_84) + " " + newMessage)) {
                    Intent mIntent = new Intent("command_voice");
                    mIntent.putExtra("action", CommandVoiceController.desactivar_salida);
                    // Only the position is sent, not the name, so the receiver must resolve
                    // "index" against a list in the same order as mOutputs.
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;

                } else if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_83) + " " + newMessage)) {
                    Intent mIntent = new Intent("command_voice");
                    // Resource 83 sends 201 for activation. It is tested only after 84 fails for
                    // this same output.
                    mIntent.putExtra("action", CommandVoiceController.activar_salida);
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;

                }else if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_85) + " " + newMessage)){
                    Intent mIntent = new Intent("command_voice");
                    // Resource 85 is a second activation form and also sends 201 with the same
                    // index.
                    mIntent.putExtra("action", CommandVoiceController.activar_salida);
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;

                }else if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_86) + " " + newMessage)){
                    Intent mIntent = new Intent("command_voice");
                    // Resource 86 is a second deactivation form. It is tested last for each output
                    // before the loop moves to the next index.
                    mIntent.putExtra("action", CommandVoiceController.desactivar_salida);
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;
                }
            }
        }

        // Reached when no output produced a match under any of the four forms.
        return false;
    }

    /**
     * Walks the camera list the same way searchNameOutput walks the outputs, but all four
     * resources, 87 to 90, send ver_camara (301) with the camera's position as "index". The
     * lowest-index camera whose phrase appears wins, and each camera name must be non-null.
     */
    private static boolean searchNameCameras(String message, List<Camera> mCameras, Activity mContext){
        // An empty camera list returns false at once.
        if(mCameras.size() > 0){
            for(int i=0; i<mCameras.size(); i++){
                // The camera name gets the same lowercasing and acute-accent removal as output
                // names, so "Cámara Patio" is searched as "camara patio".
                String name = mCameras.get(i).getNombre().toLowerCase();
                String newMessage = Normalizer.normalize(name, Normalizer.Form.NFD);
                newMessage = newMessage.replace("\u0301", "");
                newMessage = Normalizer.normalize(newMessage, Normalizer.Form.NFC);

                // Four phrasings are tried in resource order. Because they all send the same code
                // and index, the order only decides which test finds the match, not what is
                // broadcast.
                if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_87) + " " + newMessage)) {
                    Intent mIntent = new Intent("command_voice");
                    mIntent.putExtra("action", CommandVoiceController.ver_camara);
                    // As with outputs, only the position is sent, so the receiving side must index
                    // the same camera list in the same order.
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;

                } else if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_88) + " " + newMessage)) {
                    Intent mIntent = new Intent("command_voice");
                    mIntent.putExtra("action", CommandVoiceController.ver_camara);
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;

                }else if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_89) + " " + newMessage)){
                    Intent mIntent = new Intent("command_voice");
                    mIntent.putExtra("action", CommandVoiceController.ver_camara);
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;

                }else if (message.toLowerCase().contains(mContext.getResources().getString(R.string.command_voice_90) + " " + newMessage)){
                    Intent mIntent = new Intent("command_voice");
                    mIntent.putExtra("action", CommandVoiceController.ver_camara);
                    mIntent.putExtra("index", i);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
                    return true;
                }
            }
        }

        // No camera phrase matched, so validateTextVoice returns false as well.
        return false;
    }

    /**
     * Returns true for codes 1 through 5, the armar, desarmar and restaurar_dispositivo values,
     * and false for any other int, including 0 and negatives.
     */
    public static boolean validateActionGroup(int valor){
        switch (valor) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            // Any code outside 1 to 5 falls through to false, so a value from another family, such
            // as 101, is not treated as a group command.
            default: return false;
        }
    }

    /**
     * Returns true for 101 through 106: the three alert kinds, perifoneo, desactivar_alerta and
     * enviar_alerta_general. Every other value, including the group and output codes, gives false.
     */
    public static boolean validateActionAlert(int valor){
        switch (valor) {
            case 101: return true;
            case 102: return true;
            case 103: return true;
            case 104: return true;
            case 105: return true;
            case 106: return true;
            default: return false;
        }
    }

    /**
     * True only for 201 and 202, the two codes searchNameOutput sends. Intents built in this class
     * with these codes always carry an "index" extra.
     */
    public static boolean validateActionOoutputs(int valor){
        switch (valor) {
            case 201: return true;
            case 202: return true;
            default: return false;
        }
    }

    /**
     * True only for 301, the code searchNameCameras sends. Intents built in this class with it
     * always carry the camera's "index".
     */
    public static boolean validateActionCameras(int valor){
        switch (valor) {
            case 301: return true;
            default: return false;
        }
    }
}
