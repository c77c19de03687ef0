/*
 * Holds a response made of two nested beans, a Licencia and an Abonado, plus success and message
 * at the top level. Each of the three levels has its own message field and nothing relates them,
 * so a caller must pick which one to read. Numeric fields mix boxed Integer, which may be null,
 * with primitive int and boolean, which default to 0 and false.
 */
package seldetro.com.ihagroy.responses;

public class CodeProduccionResponse {
    private Licencia licencia;
    /**
     * Boxed, so an unset success is null and unboxing it, as in getSuccess() == 1, throws
     * NullPointerException.
     */
    private Integer success;
    private String message;
    private Abonado abonado;

    public Licencia getLicencia() {
        return licencia;
    }

    public void setLicencia(Licencia licencia) {
        this.licencia = licencia;
    }

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the held Abonado itself, or null if none was set.
     */
    public Abonado getAbonado() {
        return abonado;
    }

    public void setAbonado(Abonado abonado) {
        this.abonado = abonado;
    }
    /**
     * Static nested bean, separate from AuthenticateResponse.Abonado; here idabonado is Integer
     * and idmodelo a primitive int, so ids from the two types need conversion before comparing.
     */
    public static class Abonado{
        private Integer idabonado;
        private String estadoequipo;
        private String nombre;
        private String macabonado;
        private String idcomunidad;
        private String autenticacion;
        /**
         * Primitive boolean, so an unset value reads as false.
         */
        private boolean locked;
        /**
         * A third message slot beside the response's and Licencia's; no method copies one into
         * another.
         */
        private String message;
        private String latitud;
        private String longitud;
        private Integer perimetro;
        /**
         * int, so an unset value reads 0, unlike the nullable Integer perimetro above.
         */
        private int idmodelo;

        public Integer getIdabonado() {
            return idabonado;
        }

        public void setIdabonado(Integer idabonado) {
            this.idabonado = idabonado;
        }

        public String getEstadoequipo() {
            return estadoequipo;
        }

        public void setEstadoequipo(String estadoequipo) {
            this.estadoequipo = estadoequipo;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getMacabonado() {
            return macabonado;
        }

        public void setMacabonado(String macabonado) {
            this.macabonado = macabonado;
        }

        public String getLatitud() {
            return latitud;
        }

        public void setLatitud(String latitud) {
            this.latitud = latitud;
        }

        public String getLongitud() {
            return longitud;
        }

        public void setLongitud(String longitud) {
            this.longitud = longitud;
        }

        public Integer getPerimetro() {
            return perimetro;
        }

        public void setPerimetro(Integer perimetro) {
            this.perimetro = perimetro;
        }

        public String getIdcomunidad() {
            return idcomunidad;
        }

        public void setIdcomunidad(String idcomunidad) {
            this.idcomunidad = idcomunidad;
        }

        public String getAutenticacion() {
            return autenticacion;
        }

        public void setAutenticacion(String autenticacion) {
            this.autenticacion = autenticacion;
        }

        /**
         * Uses the is prefix that the JavaBeans convention gives a primitive boolean property.
         */
        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getIdmodelo() {
            return idmodelo;
        }

        public void setIdmodelo(int idmodelo) {
            this.idmodelo = idmodelo;
        }

    }
    /**
     * Static nested bean of primitive counters and flags; every int defaults to 0 and enproceso to
     * false, so a never-set Licencia looks like one with zero cuentas.
     */
    public static class Licencia{
        private int idlicencia;
        private String keylicencia;
        private String message;
        /**
         * A String rather than a boolean or number; nothing here parses or checks it.
         */
        private String disponible;
        private int cuentas;
        /**
         * No relation between cuentas and cuentasenuso is enforced, e.g. cuentas 5 with
         * cuentasenuso 7 is stored as is.
         */
        private int cuentasenuso;
        /**
         * int with no sign or range check.
         */
        private int diascaducidad;
        private boolean enproceso;

        public int getIdlicencia() {
            return idlicencia;
        }

        public void setIdlicencia(int idlicencia) {
            this.idlicencia = idlicencia;
        }

        public String getKeylicencia() {
            return keylicencia;
        }

        public void setKeylicencia(String keylicencia) {
            this.keylicencia = keylicencia;
        }

        public String getDisponible() {
            return disponible;
        }

        public void setDisponible(String disponible) {
            this.disponible = disponible;
        }

        public int getCuentas() {
            return cuentas;
        }

        public void setCuentas(int cuentas) {
            this.cuentas = cuentas;
        }

        public int getCuentasenuso() {
            return cuentasenuso;
        }

        public void setCuentasenuso(int cuentasenuso) {
            this.cuentasenuso = cuentasenuso;
        }

        public int getDiascaducidad() {
            return diascaducidad;
        }

        public void setDiascaducidad(int diascaducidad) {
            this.diascaducidad = diascaducidad;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * is prefix, as for Abonado.isLocked, because the field is a primitive boolean.
         */
        public boolean isEnproceso() {
            return enproceso;
        }

        public void setEnproceso(boolean enproceso) {
            this.enproceso = enproceso;
        }

    }
}
