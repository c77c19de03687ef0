/*
 * Holds one person record inside a result envelope. The outer object carries an int success code,
 * a message and a single nested Data object whose fields are plain values with getters and
 * setters. Neither class declares a constructor, so each gets Java's public no-argument one. Every
 * field starts at its default: 0 for int, and null for String and Data. No setter validates or
 * converts its argument, so dates, coordinates and identifiers stay exactly the strings they were
 * set to.
 */
package seldetro.com.ihagroy.responses;

public class DatosPersonaResponse {
    /**
     * success is a primitive int, so a response whose success was never set reports 0, the same as
     * one set to 0 on purpose. Nothing here ties this value to Data.c_success.
     */
    private int success;
    private String message;
    /**
     * Stays null until setData is called, so code calling getData must handle null before reading
     * any Data field.
     */
    private Data data;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the stored Data reference itself, not a copy, so changes made through it are visible
     * in this response.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared static, so a Data can be created and used without any DatosPersonaResponse
     * instance, and it holds no reference to one.
     */
    public static class Data {

        /**
         * c_success, c_codmensaje and c_mensaje are separate from the outer success and message. A
         * caller that checks only one level sees only that level's values, and the two levels may
         * disagree.
         */
        private int c_success;
        private int c_codmensaje;
        private String c_mensaje;
        private String c_idusuariosistema;
        private String c_idpersona;
        private String c_usuario;
        private String c_clave;
        /**
         * Like c_bsession, c_idubigeo and c_idzonahoraria, this int field cannot hold null, so an
         * unset value reads as 0 and cannot be told apart from a real 0.
         */
        private int c_idtipopregunta;
        private String c_respuestapregunta;
        private String c_modomapa;
        private String c_nombre;
        private String c_apepaterno;
        private String c_apematerno;
        /**
         * c_nombrecompleto is its own field, and nothing here builds it from c_nombre,
         * c_apepaterno and c_apematerno, so the stored values can disagree.
         */
        private String c_nombrecompleto;
        private String c_nrotelefono;
        private String c_movil;
        private String c_numerodocumento;
        private String c_email;
        private String c_sexo;
        /**
         * c_departamento, c_provincia and c_localidad are Strings independent of the int
         * c_idubigeo, and setting one never updates the others.
         */
        private String c_departamento;
        private String c_provincia;
        private String c_localidad;
        private String c_direccion;
        /**
         * Kept as a String with no date parsing or format check, so any text, including an empty
         * string, is accepted and returned unchanged.
         */
        private String c_fechanacimiento;
        /**
         * An int rather than a boolean, and setC_bsession stores any int it is given, with no
         * restriction to 0 and 1.
         */
        private int c_bsession;
        private String c_estadoregistro;
        private int c_idubigeo;
        private int c_idzonahoraria;
        /**
         * c_country and c_pais are two separate fields with their own accessors, and neither is
         * derived from the other.
         */
        private String c_country;
        /**
         * c_latitud and c_longitud are Strings, so a caller that needs numbers must parse them
         * itself and handle null or non-numeric text.
         */
        private String c_latitud;
        private String c_longitud;
        private String c_referencia;
        private String c_pais;
        private String c_rutafoto;

        public String getC_rutafoto() {
            return c_rutafoto;
        }

        public void setC_rutafoto(String c_rutafoto) {
            this.c_rutafoto = c_rutafoto;
        }

        public int getC_success() {
            return c_success;
        }

        public void setC_success(int c_success) {
            this.c_success = c_success;
        }

        public int getC_codmensaje() {
            return c_codmensaje;
        }

        public void setC_codmensaje(int c_codmensaje) {
            this.c_codmensaje = c_codmensaje;
        }

        public String getC_mensaje() {
            return c_mensaje;
        }

        public void setC_mensaje(String c_mensaje) {
            this.c_mensaje = c_mensaje;
        }

        public String getC_idusuariosistema() {
            return c_idusuariosistema;
        }

        public void setC_idusuariosistema(String c_idusuariosistema) {
            this.c_idusuariosistema = c_idusuariosistema;
        }

        public String getC_idpersona() {
            return c_idpersona;
        }

        public void setC_idpersona(String c_idpersona) {
            this.c_idpersona = c_idpersona;
        }

        public String getC_usuario() {
            return c_usuario;
        }

        public void setC_usuario(String c_usuario) {
            this.c_usuario = c_usuario;
        }

        public String getC_clave() {
            return c_clave;
        }

        public void setC_clave(String c_clave) {
            this.c_clave = c_clave;
        }

        public int getC_idtipopregunta() {
            return c_idtipopregunta;
        }

        public void setC_idtipopregunta(int c_idtipopregunta) {
            this.c_idtipopregunta = c_idtipopregunta;
        }

        public String getC_respuestapregunta() {
            return c_respuestapregunta;
        }

        public void setC_respuestapregunta(String c_respuestapregunta) {
            this.c_respuestapregunta = c_respuestapregunta;
        }

        public String getC_modomapa() {
            return c_modomapa;
        }

        public void setC_modomapa(String c_modomapa) {
            this.c_modomapa = c_modomapa;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public String getC_apepaterno() {
            return c_apepaterno;
        }

        public void setC_apepaterno(String c_apepaterno) {
            this.c_apepaterno = c_apepaterno;
        }

        public String getC_apematerno() {
            return c_apematerno;
        }

        public void setC_apematerno(String c_apematerno) {
            this.c_apematerno = c_apematerno;
        }

        public String getC_nombrecompleto() {
            return c_nombrecompleto;
        }

        public void setC_nombrecompleto(String c_nombrecompleto) {
            this.c_nombrecompleto = c_nombrecompleto;
        }

        public String getC_nrotelefono() {
            return c_nrotelefono;
        }

        public void setC_nrotelefono(String c_nrotelefono) {
            this.c_nrotelefono = c_nrotelefono;
        }

        public String getC_movil() {
            return c_movil;
        }

        public void setC_movil(String c_movil) {
            this.c_movil = c_movil;
        }

        public String getC_numerodocumento() {
            return c_numerodocumento;
        }

        public void setC_numerodocumento(String c_numerodocumento) {
            this.c_numerodocumento = c_numerodocumento;
        }

        public String getC_email() {
            return c_email;
        }

        public void setC_email(String c_email) {
            this.c_email = c_email;
        }

        public String getC_sexo() {
            return c_sexo;
        }

        public void setC_sexo(String c_sexo) {
            this.c_sexo = c_sexo;
        }

        public String getC_departamento() {
            return c_departamento;
        }

        public void setC_departamento(String c_departamento) {
            this.c_departamento = c_departamento;
        }

        public String getC_provincia() {
            return c_provincia;
        }

        public void setC_provincia(String c_provincia) {
            this.c_provincia = c_provincia;
        }

        public String getC_localidad() {
            return c_localidad;
        }

        public void setC_localidad(String c_localidad) {
            this.c_localidad = c_localidad;
        }

        public String getC_direccion() {
            return c_direccion;
        }

        public void setC_direccion(String c_direccion) {
            this.c_direccion = c_direccion;
        }

        public String getC_fechanacimiento() {
            return c_fechanacimiento;
        }

        public void setC_fechanacimiento(String c_fechanacimiento) {
            this.c_fechanacimiento = c_fechanacimiento;
        }

        public int getC_bsession() {
            return c_bsession;
        }

        public void setC_bsession(int c_bsession) {
            this.c_bsession = c_bsession;
        }

        public String getC_estadoregistro() {
            return c_estadoregistro;
        }

        public void setC_estadoregistro(String c_estadoregistro) {
            this.c_estadoregistro = c_estadoregistro;
        }

        public int getC_idubigeo() {
            return c_idubigeo;
        }

        public void setC_idubigeo(int c_idubigeo) {
            this.c_idubigeo = c_idubigeo;
        }

        public int getC_idzonahoraria() {
            return c_idzonahoraria;
        }

        public void setC_idzonahoraria(int c_idzonahoraria) {
            this.c_idzonahoraria = c_idzonahoraria;
        }

        public String getC_country() {
            return c_country;
        }

        public void setC_country(String c_country) {
            this.c_country = c_country;
        }

        public String getC_latitud() {
            return c_latitud;
        }

        public void setC_latitud(String c_latitud) {
            this.c_latitud = c_latitud;
        }

        public String getC_longitud() {
            return c_longitud;
        }

        public void setC_longitud(String c_longitud) {
            this.c_longitud = c_longitud;
        }

        public String getC_referencia() {
            return c_referencia;
        }

        public void setC_referencia(String c_referencia) {
            this.c_referencia = c_referencia;
        }

        public String getC_pais() {
            return c_pais;
        }

        public void setC_pais(String c_pais) {
            this.c_pais = c_pais;
        }
    }
}
