/*
 * Read-only list of user rows; success is an int, and every row field keeps its Java default of 0
 * or null when the backend omits it.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

/**
 * Users linked to a panel.
 */
public class DeviceUsersResponse {

    private int success;
    /**
     * Null when the key is absent and possibly empty, so check both before reading rows.
     */
    private List<Data> data;

    public int getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One linked user with its profile and session data.
     */
    public static class Data {

        /**
         * Four separate int ids for the same row; each is 0 when absent.
         */
        private int idpersona;
        private int idabonadopersona;
        private int idusuariosistema;
        private int idperfil;
        /**
         * Only apepaterno is kept beside nombre, unlike Subscriber; Gson ignores keys with no
         * matching field, so any other name part that is sent is dropped.
         */
        private String nombre;
        private String apepaterno;
        private String numerodocumento;
        private String email;
        private String direccion;
        private String sexo;
        private String movil;
        private String rutafoto;
        private int nusec;
        /**
         * Session-related values travel with each row; sessionactiva is an int, not a boolean, so
         * test its number.
         */
        private String token;
        private int sessionactiva;
        private String sistemaoperativo;

        public int getIdpersona() {
            return idpersona;
        }

        public int getIdabonadopersona() {
            return idabonadopersona;
        }

        public int getIdusuariosistema() {
            return idusuariosistema;
        }

        public int getIdperfil() {
            return idperfil;
        }

        public String getNombre() {
            return nombre;
        }

        public String getApepaterno() {
            return apepaterno;
        }

        public String getNumerodocumento() {
            return numerodocumento;
        }

        public String getEmail() {
            return email;
        }

        public String getDireccion() {
            return direccion;
        }

        public String getSexo() {
            return sexo;
        }

        public String getMovil() {
            return movil;
        }

        public String getRutafoto() {
            return rutafoto;
        }

        public int getNusec() {
            return nusec;
        }

        public String getToken() {
            return token;
        }

        public int getSessionactiva() {
            return sessionactiva;
        }

        public String getSistemaoperativo() {
            return sistemaoperativo;
        }
    }
}
