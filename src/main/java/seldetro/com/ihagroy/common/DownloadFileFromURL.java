/*
 * Fetches an encrypted firmware file for one device model and hands its decrypted text lines to a
 * listener. Callers set the activity, model, model id, delay and listener, then call execute,
 * which builds the URL from the base, a normalized model name and "/stable.hbg". A background
 * thread checks the file with a HEAD request, waits for the delay, buffers the body while
 * reporting progress, and AES-decrypts it into lines. Each run after onPreExecute ends in one
 * onPostExecute carrying either an error or the lines.
 */
package seldetro.com.ihagroy.common;

import android.app.Activity;
import android.util.Log;

import seldetro.com.ihagroy.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DownloadFileFromURL {
    protected final String URL_BASE = Constants.URL_FIRMWARE;
    protected final String EXTENSION = ".hbg";
    /** Hex key of the firmware files, a deployment value (setting "ihagroy.firmware.key"). */
    protected final String HEX_SEED = System.getProperty("ihagroy.firmware.key", "REPLACE_WITH_HEX_KEY");
    /**
     * Used only to look up the not-found message, so it must be set before execute whenever the
     * file may be missing.
     */
    private Activity activity;
    private String modelo = "";
    private String urlFile = "";
    /**
     * Chooses the suffix appended in getModelTeam; values other than 30, 38 and 44 add none.
     */
    private int idmodelo = 0;
    private DownloadListener downloadListener;
    /**
     * Milliseconds the worker sleeps after the existence check and before opening the download.
     */
    private int delay;

    public DownloadFileFromURL() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setIdmodelo(int idmodelo) {
        this.idmodelo = idmodelo;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * The listener must be set first; onPreExecute and the empty-model error run on the caller's
     * thread, while progress and the final result come from the worker thread, so UI work in the
     * listener has to be posted to the main thread.
     */
    public void execute() {
        // An empty model ends at once with an error and without onPreExecute.
        if (modelo.equals("")) {
            downloadListener.onPostExecute("No se ha ingresado el modelo.", null);
        } else {
            downloadListener.onPreExecute();
            final String modelStr = getModelTeam();
            Log.e("MODELSTR", "" + modelStr);
            urlFile = URL_BASE + "/" + modelStr + "/stable" + EXTENSION;
            Log.e("URLFILE", "" + urlFile);
            try {
                new Thread(() -> {
                    // A missing or unreachable file ends with the localized message and no
                    // download.
                    if (!fileExists(urlFile)) {
                        downloadListener.onPostExecute(activity.getResources().getString(R.string.update_firmware_team_20), null);
                    } else {
                        try {
                            Thread.sleep(delay);
                            int count;
                            URL url = new URL(urlFile);
                            URLConnection connection = url.openConnection();
                            connection.connect();
                            // The extra 100 keeps streamed ratios below 100; a 900-byte file gives
                            // 900*100/1000 = 90 at the end, before the final call sets 100.
                            int lengthOfFile = connection.getContentLength() + 100;
                            InputStream is = connection.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte data[] = new byte[4096];
                            long total = 0;
                            // The whole body is kept in memory because decryption happens in one
                            // doFinal call over all bytes.
                            while ((count = is.read(data)) != -1) {
                                total += count;
                                publishProgress((int) ((total * 100) / lengthOfFile));
                                baos.write(data, 0, count);
                            }

                            // Decrypt the downloaded bytes into firmware lines
                            ArrayList<String> firmware;
                            // A wrong key, corrupted data or bad padding makes doFinal throw,
                            // which reaches the catch below as an "Error: " message.
                            firmware = decryptDataV2(baos.toByteArray(), HEX_SEED);

                            baos.flush();
                            baos.close();
                            is.close();
                            publishProgress(100);
                            downloadListener.onPostExecute(null, firmware);
                        } catch (Exception e) {
                            downloadListener.onPostExecute("Error: " + e.getMessage(), null);
                        }
                    }

                }).start();
            } catch (Exception e) {
                downloadListener.onPostExecute("Error: " + e.getMessage(), null);
            }
        }
    }

    public boolean fileExists(String path) {
        int status = 0;

        try {
            // This setting is static and applies to every HttpURLConnection in the process; with
            // it off, a redirect status is not 200 and counts as absent.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
            con.setRequestMethod("HEAD");
            status = con.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status == HttpURLConnection.HTTP_OK;
    }

    public String getModelTeam() {
        // For example "X-100 Pro" becomes "x100pro", and with idmodelo 38 the result is
        // "x100prov2".
        String toR = modelo.replace(" ", "").toLowerCase().replace("-", "");
        if (idmodelo == 30) {
            toR = toR + "s";
        } else if (idmodelo == 38) {
            toR = toR + "v2";
        } else if (idmodelo == 44) {
            toR = toR + "v3";
        }
        return toR;
    }

    /**
     * Updating progress bar.
     **/
    private void publishProgress(int ratio) {
        downloadListener.onProgressUpdate(ratio);
    }

    private static ArrayList<String> decryptDataV2(byte[] encrypted, String key)
            throws Exception {
        ArrayList<String> toR = new ArrayList<>();
        byte[] keyData = dataFromHexString(key);
        // The key and this IV must match those used to encrypt the firmware files.
        byte[] ivData = dataFromHexString("2e406a82c5bd358b46cfab4539aa32db");

        SecretKeySpec sks = new SecretKeySpec(keyData, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(ivData));

        byte[] decrypted = cipher.doFinal(encrypted);
        InputStream decryptedStream = new ByteArrayInputStream(decrypted);

        // The reader uses the platform default charset, and readLine drops the line terminators.
        BufferedReader buffered = new BufferedReader(new InputStreamReader(decryptedStream));
        for (String line; (line = buffered.readLine()) != null; ) {
            System.out.println(line);
            toR.add(line);
        }
        return toR;
    }

    private static byte[] dataFromHexString(String str) throws Exception {
        // Only spaces are removed, so "1F a0" becomes "1fa0" and decodes to the two bytes 0x1f and
        // 0xa0.
        String productText = str.trim().replaceAll("[ ]", "").toLowerCase();
        int len = productText.length();

        // Loop to the trim length of the string
        byte[] buffer = new byte[len / 2];
        String validCharacters = "abcdef0123456789";
        int i = 0;
        int j = 0;
        while (i < len) {
            // Each pair is checked before decoding because Character.digit would otherwise return
            // -1 for a bad character.
            if (!validCharacters.contains("" + productText.charAt(i)) || !validCharacters.contains("" + productText.charAt(i + 1))) {
                throw new Exception("Invalid encryption hex data");
            }

            int data = Character.digit(productText.charAt(i), 16) << 4;
            data += Character.digit(productText.charAt(i + 1), 16);

            // Store the byte at position j
            buffer[j] = (byte) data;

            // Advance to the next byte and hex pair
            j++;
            i += 2;
        }
        return buffer;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface DownloadListener {
        public void onPreExecute();

        public void onProgressUpdate(int i);

        /**
         * Every call from execute passes exactly one of error and firmware as null.
         */
        public void onPostExecute(String error, ArrayList<String> firmware);
    }
}
