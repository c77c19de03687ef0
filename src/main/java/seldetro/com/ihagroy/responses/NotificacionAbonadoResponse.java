/*
 * Holds notification records in two lists, messages and data, both typed as List of the inner
 * Messages class, next to a boolean success flag. success is a primitive boolean, so it reads
 * false until set, and its getter uses the isSuccess form rather than getSuccess. Messages is an
 * inner class, not a static one. Creating one needs an enclosing response, as in response.new
 * Messages(), and each instance keeps a hidden reference to that response. Every field is stored
 * and returned exactly as set, with no parsing or validation.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class NotificacionAbonadoResponse {
    private boolean success;

    /**
     * messages and data are independent fields of the same element type. Setting one leaves the
     * other untouched, and each stays null until its own setter is called.
     */
    private List<Messages> messages;
    private List<Messages> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Messages> getMessages() {
        return messages;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getMessages.
     */
    public void setMessages(List<Messages> messages) {
        this.messages = messages;
    }

    public List<Messages> getData() {
        return data;
    }

    public void setData(List<Messages> data) {
        this.data = data;
    }

    /**
     * Because this is an inner class, a static context or code without a
     * NotificacionAbonadoResponse instance cannot create one with new Messages() alone.
     */
    public class Messages {
        private String idabonadomensaje;
        private String idabonado;
        private String idcomunidad;
        private String idabonadopersona;
        private String title;
        private String nombre;
        private String apellido;
        /**
         * idmensajetipo and comando are Integer, so they read as null when never set, and unboxing
         * either to int in that state throws NullPointerException.
         */
        private Integer idmensajetipo;
        private String body;
        private Integer comando;
        /**
         * The coordinates are Strings, so callers that need numbers must parse them and handle
         * null or malformed text.
         */
        private String latitud;
        private String longitud;
        /**
         * Plain text, with no date format enforced in this class.
         */
        private String fechacreacion;
        /**
         * The four movil_ fields are independent Strings, and any of them may be null while the
         * others hold values.
         */
        private String movil_mensaje;
        private String movil_foto;
        private String movil_audio;
        private String movil_video;
        private String abonado;
        /**
         * idabonados is a separate field from idabonado, with its own accessors, and nothing keeps
         * the two in step.
         */
        private String idabonados;
        private String macabonado;
        private String mensaje;
        private String usuario;
        private String nombre_abonado;
        private String idabonadozona;


        public String getMacabonado() {
            return macabonado;
        }

        public void setMacabonado(String macabonado) {
            this.macabonado = macabonado;
        }

        public String getMensaje() {
            return mensaje;
        }

        public String getIdabonados() {
            return idabonados;
        }

        public void setIdabonados(String idabonados) {
            this.idabonados = idabonados;
        }

        public String getUsuario() {
            return usuario;
        }

        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }

        public String getAbonado() {
            return abonado;
        }

        public void setAbonado(String abonado) {
            this.abonado = abonado;
        }

        public String getIdabonadomensaje() {
            return idabonadomensaje;
        }

        public void setIdabonadomensaje(String idabonadomensaje) {
            this.idabonadomensaje = idabonadomensaje;
        }

        public String getIdabonado() {
            return idabonado;
        }

        public void setIdabonado(String idabonado) {
            this.idabonado = idabonado;
        }

        public String getIdcomunidad() {
            return idcomunidad;
        }

        public void setIdcomunidad(String idcomunidad) {
            this.idcomunidad = idcomunidad;
        }

        public String getIdabonadopersona() {
            return idabonadopersona;
        }

        public void setIdabonadopersona(String idabonadopersona) {
            this.idabonadopersona = idabonadopersona;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getApellido() {
            return apellido;
        }

        public void setApellido(String apellido) {
            this.apellido = apellido;
        }

        public Integer getIdmensajetipo() {
            return idmensajetipo;
        }

        public void setIdmensajetipo(Integer idmensajetipo) {
            this.idmensajetipo = idmensajetipo;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public Integer getComando() {
            return comando;
        }

        public void setComando(Integer comando) {
            this.comando = comando;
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

        public String getFechacreacion() {
            return fechacreacion;
        }

        public void setFechacreacion(String fechacreacion) {
            this.fechacreacion = fechacreacion;
        }

        public String getMovil_mensaje() {
            return movil_mensaje;
        }

        public void setMovil_mensaje(String movil_mensaje) {
            this.movil_mensaje = movil_mensaje;
        }

        public String getMovil_foto() {
            return movil_foto;
        }

        public void setMovil_foto(String movil_foto) {
            this.movil_foto = movil_foto;
        }

        public String getMovil_audio() {
            return movil_audio;
        }

        public void setMovil_audio(String movil_audio) {
            this.movil_audio = movil_audio;
        }

        public String getMovil_video() {
            return movil_video;
        }

        public void setMovil_video(String movil_video) {
            this.movil_video = movil_video;
        }

        public String getNombre_abonado() {
            return nombre_abonado;
        }

        public void setNombre_abonado(String nombre_abonado) {
            this.nombre_abonado = nombre_abonado;
        }

        public String getIdabonadozona() {
            return idabonadozona;
        }
    }
}
