/*
 * Holds one message or event record as plain data: identifiers, sender name, title and body, a
 * type code and a command code, coordinates, creation time, media references and a viewed counter.
 * Every field has its own getter and setter, which store and return the value with no validation
 * or conversion. Most values stay strings even where they look numeric, such as the ids, the
 * coordinates and numerozona, so any caller needing a number must parse it. toString renders a
 * subset of the fields as text.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

public class Events implements Serializable{
    private String idabonadomensaje;
    private String idabonado;
    private String idcomunidad;
    private String idabonadopersona;
    private String title;
    private String nombre;
    private String apellido;
    /**
     * Integer rather than int, so this field and comando can be null when never set; unboxing a
     * null into an int throws NullPointerException.
     */
    private Integer idmensajetipo;
    private String body;
    private Integer comando;
    /**
     * The coordinates are kept as strings; nothing here parses them or checks that they fall in a
     * valid range.
     */
    private String latitud;
    private String longitud;
    /**
     * Stored as the string it arrives as; no date parsing or format check happens in this class.
     */
    private String fechacreacion;
    private String movil_mensaje;
    private String movil_foto;
    private String movil_audio;
    private String movil_video;
    private String nombre_abonado;
    /**
     * A primitive int, so unlike idmensajetipo and comando it is 0 when never set and cannot be
     * null.
     */
    private int viewed;
    private String idabonadozona;
    private String mensaje;
    /**
     * Kept apart from idabonado; each has its own accessors and setting one never changes the
     * other.
     */
    private String idabonados;
    private String usuario;
    private String abonado;
    private String idmodelo;
    private String anulable;
    private String numerozona;
    private String macabonado;


    public String getMacabonado() {
        return macabonado;
    }

    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public String getNumerozona() {
        return numerozona;
    }

    public void setNumerozona(String numerozona) {
        this.numerozona = numerozona;
    }

    public String getAnulable() {
        return anulable;
    }

    public void setAnulable(String anulable) {
        this.anulable = anulable;
    }

    public String getIdmodelo() {
        return idmodelo;
    }

    public void setIdmodelo(String idmodelo) {
        this.idmodelo = idmodelo;
    }


    public String getIdabonadozona() {
        return idabonadozona;
    }

    public void setIdabonadozona(String idabonadozona) {
        this.idabonadozona = idabonadozona;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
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

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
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

    /**
     * The only accessor that reads title; its counterpart is setTitle, which takes the value as
     * nametitle.
     */
    public String getUsuariogetTitle() {
        return title;
    }

    public void setTitle(String nametitle) {
        this.title = nametitle;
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

    /**
     * Returns null when no type was ever set, since the field is an Integer.
     */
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



    /**
     * Labels the output ItemNotificationBean rather than Events and covers the fields from
     * idabonadomensaje through idabonadozona only, so mensaje, idabonados, usuario, abonado,
     * idmodelo, anulable, numerozona and macabonado do not appear. String values are quoted, while
     * idmensajetipo, comando and viewed are printed bare, and a null prints as null.
     */
    @Override
    public String toString() {
        return "ItemNotificationBean{" +
                "idabonadomensaje='" + idabonadomensaje + '\'' +
                ", idabonado='" + idabonado + '\'' +
                ", idcomunidad='" + idcomunidad + '\'' +
                ", idabonadopersona='" + idabonadopersona + '\'' +
                ", title='" + title + '\'' +
                ", nombre='" + nombre + '\'' +
                ", apellido='" + apellido + '\'' +
                ", idmensajetipo=" + idmensajetipo +
                ", body='" + body + '\'' +
                ", comando=" + comando +
                ", latitud='" + latitud + '\'' +
                ", longitud='" + longitud + '\'' +
                ", fechacreacion='" + fechacreacion + '\'' +
                ", movil_mensaje='" + movil_mensaje + '\'' +
                ", movil_foto='" + movil_foto + '\'' +
                ", movil_audio='" + movil_audio + '\'' +
                ", movil_video='" + movil_video + '\'' +
                ", nombre_abonado='" + nombre_abonado + '\'' +
                ", viewed=" + viewed +
                "', idabonadozona=" + idabonadozona +

                '}';
    }
}
