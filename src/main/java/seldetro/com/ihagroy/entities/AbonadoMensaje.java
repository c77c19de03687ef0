/*
 * Holds one message record as plain fields: numeric ids and flags as boxed Integer, and text,
 * coordinates, media references and dates as String. Each field has a getter and setter that store
 * and return the value as given. Implementing Serializable lets a whole instance be written with
 * Java serialization, which works because every field is an Integer or a String. toString prints
 * nearly all fields for logging.
 */
package seldetro.com.ihagroy.entities;

import java.io.Serializable;

public class AbonadoMensaje implements Serializable {

    /**
     * Every Integer field starts null, and its getter returns null until set. Assigning such a
     * getter's result to an int unboxes it and throws NullPointerException while the value is
     * still null.
     */
    private Integer id;
    private Integer idabonadomensaje;
    private Integer idabonado;
    private Integer idmodelo;
    private Integer idabonadopersona;
    private Integer idpersona;
    /**
     * idmensajetipo has accessors but is left out of toString.
     */
    private Integer idmensajetipo;
    private Integer comando;
    /**
     * All String fields start null, and toString prints an unset one as the word null inside
     * quotes.
     */
    private String comunidad;
    private String title;
    private String body;
    private String beneficiarionombre;
    private String beneficiarioapellido;
    private String mensaje;
    /**
     * latitud and longitud are kept as text; nothing here parses or range-checks them, so callers
     * must convert them before using them as numbers.
     */
    private String latitud;
    private String longitud;
    private String movil_mensaje;
    private String local_foto;
    private String movil_foto;
    private String local_audio;
    private String movil_audio;
    private String local_video;
    private String movil_video;
    private String estadomensaje;
    /**
     * enviado and visto are Integer rather than boolean, so they can hold null as well as any
     * number.
     */
    private Integer enviado;
    private Integer visto;
    private String tipoaplication;
    /**
     * fechacreacion is stored as text, with no date parsing or format check.
     */
    private String fechacreacion;
    /**
     * abonado is printed by toString under the label nombre_abonado.
     */
    private String abonado;
    /**
     * urlvideo is printed by toString under the label urivideo.
     */
    private String urlvideo;
    /**
     * macabonado has accessors but is not printed by toString.
     */
    private String macabonado;
    /**
     * idabonadozona is a String, unlike the Integer id fields above, so its getter and setter take
     * and return text.
     */
    private String idabonadozona;
    private String anulable;
    private String numerozona;
    private String nombre;
    // Getter and Setter methods

    public String getMacabonado() {
        return macabonado;
    }

    /**
     * Setters do no validation; null is accepted and stored for any field.
     */
    public void setMacabonado(String macabonado) {
        this.macabonado = macabonado;
    }

    public String getAbonado() {
        return abonado;
    }

    public void setAbonado(String abonado) {
        this.abonado = abonado;
    }
    public String getAnulable() {
        return anulable;
    }

    public void setAnulable(String anulable) {
        this.anulable = anulable;
    }
    public String getNumerozona() {
        return numerozona;
    }

    public void setNumerozona(String numerozona) {
        this.numerozona = numerozona;
    }
    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getIdabonadozona() {
        return idabonadozona;
    }

    public void setIdabonadozona(String idabonadozona) {
        this.idabonadozona = idabonadozona;
    }

    /**
     * getId returns the boxed value, which is null until setId is called.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdabonadomensaje() {
        return idabonadomensaje;
    }

    public void setIdabonadomensaje(Integer idabonadomensaje) {
        this.idabonadomensaje = idabonadomensaje;
    }

    public Integer getIdabonado() {
        return idabonado;
    }

    /**
     * setIdabonado takes an Integer, so passing an int boxes it and passing null clears it.
     */
    public void setIdabonado(Integer idabonado) {
        this.idabonado = idabonado;
    }

    public Integer getIdmodelo() {
        return idmodelo;
    }

    public void setIdmodelo(Integer idmodelo) {
        this.idmodelo = idmodelo;
    }

    public Integer getIdabonadopersona() {
        return idabonadopersona;
    }

    public void setIdabonadopersona(Integer idabonadopersona) {
        this.idabonadopersona = idabonadopersona;
    }

    public Integer getIdpersona() {
        return idpersona;
    }

    public void setIdpersona(Integer idpersona) {
        this.idpersona = idpersona;
    }

    public Integer getIdmensajetipo() {
        return idmensajetipo;
    }

    public void setIdmensajetipo(Integer idmensajetipo) {
        this.idmensajetipo = idmensajetipo;
    }

    public Integer getComando() {
        return comando;
    }

    public void setComando(Integer comando) {
        this.comando = comando;
    }

    public String getComunidad() {
        return comunidad;
    }

    public void setComunidad(String comunidad) {
        this.comunidad = comunidad;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBeneficiarionombre() {
        return beneficiarionombre;
    }

    public void setBeneficiarionombre(String beneficiarionombre) {
        this.beneficiarionombre = beneficiarionombre;
    }

    public String getBeneficiarioapellido() {
        return beneficiarioapellido;
    }

    public void setBeneficiarioapellido(String beneficiarioapellido) {
        this.beneficiarioapellido = beneficiarioapellido;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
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

    public String getMovil_mensaje() {
        return movil_mensaje;
    }

    public void setMovil_mensaje(String movil_mensaje) {
        this.movil_mensaje = movil_mensaje;
    }

    public String getLocal_foto() {
        return local_foto;
    }

    public void setLocal_foto(String local_foto) {
        this.local_foto = local_foto;
    }

    public String getMovil_foto() {
        return movil_foto;
    }

    public void setMovil_foto(String movil_foto) {
        this.movil_foto = movil_foto;
    }

    public String getLocal_audio() {
        return local_audio;
    }

    public void setLocal_audio(String local_audio) {
        this.local_audio = local_audio;
    }

    public String getMovil_audio() {
        return movil_audio;
    }

    public void setMovil_audio(String movil_audio) {
        this.movil_audio = movil_audio;
    }

    public String getLocal_video() {
        return local_video;
    }

    public void setLocal_video(String local_video) {
        this.local_video = local_video;
    }

    public String getMovil_video() {
        return movil_video;
    }

    public void setMovil_video(String movil_video) {
        this.movil_video = movil_video;
    }

    public String getEstadomensaje() {
        return estadomensaje;
    }

    public void setEstadomensaje(String estadomensaje) {
        this.estadomensaje = estadomensaje;
    }

    public Integer getEnviado() {
        return enviado;
    }

    public void setEnviado(Integer enviado) {
        this.enviado = enviado;
    }

    public Integer getVisto() {
        return visto;
    }

    public void setVisto(Integer visto) {
        this.visto = visto;
    }

    public String getTipoaplication() {
        return tipoaplication;
    }

    public void setTipoaplication(String tipoaplication) {
        this.tipoaplication = tipoaplication;
    }

    public String getFechacreacion() {
        return fechacreacion;
    }

    public void setFechacreacion(String fechacreacion) {
        this.fechacreacion = fechacreacion;
    }

    public String getUrlvideo() {
        return urlvideo;
    }

    public void setUrlvideo(String urlvideo) {
        this.urlvideo = urlvideo;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order, skipping idmensajetipo and macabonado, and prints two
        // fields under labels that differ from their names. Anything that reads these log lines
        // must match the printed labels, not the field names.
        return "AbonadoMensaje{" +
                "id=" + id +
                ", idabonadomensaje=" + idabonadomensaje +
                ", idabonado=" + idabonado +
                ", idmodelo=" + idmodelo +
                ", idabonadopersona=" + idabonadopersona +
                ", idpersona=" + idpersona +
                ", comando=" + comando +
                ", comunidad='" + comunidad + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", beneficiarionombre='" + beneficiarionombre + '\'' +
                ", beneficiarioapellido='" + beneficiarioapellido + '\'' +
                ", mensaje='" + mensaje + '\'' +
                ", latitud='" + latitud + '\'' +
                ", longitud='" + longitud + '\'' +
                ", movil_mensaje='" + movil_mensaje + '\'' +
                ", local_foto='" + local_foto + '\'' +
                ", movil_foto='" + movil_foto + '\'' +
                ", local_audio='" + local_audio + '\'' +
                ", movil_audio='" + movil_audio + '\'' +
                ", local_video='" + local_video + '\'' +
                ", movil_video='" + movil_video + '\'' +
                ", estadomensaje='" + estadomensaje + '\'' +
                ", enviado=" + enviado +
                ", visto=" + visto +
                ", tipoaplication='" + tipoaplication + '\'' +
                ", fechacreacion='" + fechacreacion + '\'' +
                ", nombre_abonado='" + abonado + '\'' +
                ", urivideo='" + urlvideo + '\'' +
                ", idabonadozona='" + idabonadozona + '\'' +
                ", anulable='" + anulable + '\'' +
                ", numerozona='" + numerozona + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
