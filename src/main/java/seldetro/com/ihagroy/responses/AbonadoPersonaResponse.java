/*
 * Models a reply with a numeric success value and one nested record of text, number and boolean
 * fields. Both outer members are public fields that also have getters and setters, so they can be
 * changed either directly or through the accessors with the same effect. The nested record is a
 * non-static inner class, and every value passes through unchanged with no validation.
 */
package seldetro.com.ihagroy.responses;

public class AbonadoPersonaResponse {
    /**
     * Being public, this field can be written without calling setC_success. The accessor adds no
     * check, so both routes behave the same.
     */
    public int c_success;
    /**
     * Null until assigned, so callers must check it before calling getters on the record.
     */
    public Data data;

    public int getC_success() {
        return c_success;
    }

    public void setC_success(int c_success) {
        this.c_success = c_success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so constructing it from Java code needs an existing outer
     * instance, for example response.new Data().
     */
    public class Data {
        /**
         * Kept as text here, whereas AbonadoSalidasResponse.Data holds its c_idabonado as an
         * Integer, so moving a value between them needs parsing or formatting.
         */
        private String c_idabonado;
        /**
         * The boxed Integer fields c_idgrupo, c_idmodelo and c_nusec can be null. The primitive
         * fields further down default to 0 or false instead.
         */
        private Integer c_idgrupo;
        private String c_idcomunidad;
        private String c_macabonado;
        private Integer c_idmodelo;
        private String c_nombremodelo;
        private String c_estadoequipo;
        private String c_nombre;
        private String c_referencia;
        /**
         * Latitude and longitude are strings, so nothing here ensures they parse as numbers.
         */
        private String c_latitud;
        private String c_longitud;
        private String c_numerosimcard;
        private Integer c_nusec;
        private String c_beneficiario;
        private String c_numerotelefono;
        private String c_direccion;
        private String c_transmisor1;
        private String c_transmisor2;
        private String c_alias;
        /**
         * An int rather than a boolean, so it can hold values other than 0 and 1.
         * AbonadoVersionResponse.Data holds a field of the same name and type.
         */
        private int c_ambasparticiones;
        /**
         * Primitive booleans default to false, so an unset flag reads the same as an explicit
         * false.
         */
        private boolean c_supervisionzona;
        private boolean c_supervisionsirena;
        private int c_tiemposirena;
        private int c_totalusuario;

        /**
         * The accessor pairs follow a different order from the fields, starting with
         * c_totalusuario and the two boolean flags, which has no effect at runtime.
         */
        public int getC_totalusuario() {
            return c_totalusuario;
        }

        public void setC_totalusuario(int c_totalusuario) {
            this.c_totalusuario = c_totalusuario;
        }

        /**
         * Boolean getters use the is prefix rather than get, which matches the JavaBeans
         * convention for primitive boolean properties.
         */
        public boolean isC_supervisionzona() {
            return c_supervisionzona;
        }

        public void setC_supervisionzona(boolean c_supervisionzona) {
            this.c_supervisionzona = c_supervisionzona;
        }

        public boolean isC_supervisionsirena() {
            return c_supervisionsirena;
        }

        public void setC_supervisionsirena(boolean c_supervisionsirena) {
            this.c_supervisionsirena = c_supervisionsirena;
        }

        public String getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(String c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public Integer getC_idgrupo() {
            return c_idgrupo;
        }

        public void setC_idgrupo(Integer c_idgrupo) {
            this.c_idgrupo = c_idgrupo;
        }

        public String getC_idcomunidad() {
            return c_idcomunidad;
        }

        public void setC_idcomunidad(String c_idcomunidad) {
            this.c_idcomunidad = c_idcomunidad;
        }

        public String getC_macabonado() {
            return c_macabonado;
        }

        public void setC_macabonado(String c_macabonado) {
            this.c_macabonado = c_macabonado;
        }

        public Integer getC_idmodelo() {
            return c_idmodelo;
        }

        public void setC_idmodelo(Integer c_idmodelo) {
            this.c_idmodelo = c_idmodelo;
        }

        public String getC_nombremodelo() {
            return c_nombremodelo;
        }

        public void setC_nombremodelo(String c_nombremodelo) {
            this.c_nombremodelo = c_nombremodelo;
        }

        public String getC_estadoequipo() {
            return c_estadoequipo;
        }

        public void setC_estadoequipo(String c_estadoequipo) {
            this.c_estadoequipo = c_estadoequipo;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public String getC_referencia() {
            return c_referencia;
        }

        public void setC_referencia(String c_referencia) {
            this.c_referencia = c_referencia;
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

        public String getC_numerosimcard() {
            return c_numerosimcard;
        }

        public void setC_numerosimcard(String c_numerosimcard) {
            this.c_numerosimcard = c_numerosimcard;
        }

        public Integer getC_nusec() {
            return c_nusec;
        }

        public void setC_nusec(Integer c_nusec) {
            this.c_nusec = c_nusec;
        }

        public String getC_beneficiario() {
            return c_beneficiario;
        }

        public void setC_beneficiario(String c_beneficiario) {
            this.c_beneficiario = c_beneficiario;
        }

        public String getC_numerotelefono() {
            return c_numerotelefono;
        }

        public void setC_numerotelefono(String c_numerotelefono) {
            this.c_numerotelefono = c_numerotelefono;
        }

        public String getC_direccion() {
            return c_direccion;
        }

        public void setC_direccion(String c_direccion) {
            this.c_direccion = c_direccion;
        }

        public String getC_transmisor1() {
            return c_transmisor1;
        }

        public void setC_transmisor1(String c_transmisor1) {
            this.c_transmisor1 = c_transmisor1;
        }

        public String getC_transmisor2() {
            return c_transmisor2;
        }

        public void setC_transmisor2(String c_transmisor2) {
            this.c_transmisor2 = c_transmisor2;
        }

        public String getC_alias() {
            return c_alias;
        }

        public void setC_alias(String c_alias) {
            this.c_alias = c_alias;
        }

        public int getC_ambasparticiones() {
            return c_ambasparticiones;
        }

        public void setC_ambasparticiones(int c_ambasparticiones) {
            this.c_ambasparticiones = c_ambasparticiones;
        }

        public int getC_tiemposirena() {
            return c_tiemposirena;
        }

        public void setC_tiemposirena(int c_tiemposirena) {
            this.c_tiemposirena = c_tiemposirena;
        }
    }
}
