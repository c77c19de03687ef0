/*
 * Holds one marketing entry with plain getters and setters and no logic or validation. Ints
 * default to 0 and strings to null until set.
 */
package seldetro.com.ihagroy.entities;

/**
 * A news or marketing event from the server: title, text, image and info links, and its validity.
 */
public class Marketing {

    /**
     * Defaults to 0, so an unset id cannot be told apart from an id of 0.
     */
    private int idmarketing;
    private String titulo;
    private String descripcion;
    /**
     * linkimagen and linkinfo are stored as given, without any check that they are URLs.
     */
    private String linkimagen;
    private String linkinfo;
    /**
     * Start and end of validity are kept as text. Any check of whether the event is current needs
     * the caller to parse them, and this class fixes no format.
     */
    private String fechainicio;
    private String fechafin;
    private int idusuariosistema;
    /**
     * Free text; nothing here limits it to particular values.
     */
    private String estadoregistro;
    /**
     * A single String, so if it lists several countries, the caller must split it.
     */
    private String paises;

    public int getIdmarketing() {
        return idmarketing;
    }

    public void setIdmarketing(int idmarketing) {
        this.idmarketing = idmarketing;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getLinkimagen() {
        return linkimagen;
    }

    public void setLinkimagen(String linkimagen) {
        this.linkimagen = linkimagen;
    }

    public String getLinkinfo() {
        return linkinfo;
    }

    public void setLinkinfo(String linkinfo) {
        this.linkinfo = linkinfo;
    }

    public String getFechainicio() {
        return fechainicio;
    }

    public void setFechainicio(String fechainicio) {
        this.fechainicio = fechainicio;
    }

    public String getFechafin() {
        return fechafin;
    }

    public void setFechafin(String fechafin) {
        this.fechafin = fechafin;
    }

    public int getIdusuariosistema() {
        return idusuariosistema;
    }

    public void setIdusuariosistema(int idusuariosistema) {
        this.idusuariosistema = idusuariosistema;
    }

    public String getEstadoregistro() {
        return estadoregistro;
    }

    public void setEstadoregistro(String estadoregistro) {
        this.estadoregistro = estadoregistro;
    }

    public String getPaises() {
        return paises;
    }

    public void setPaises(String paises) {
        this.paises = paises;
    }
}
