/*
 * Plain mutable holder with a getter and setter per field and no validation. Unlike Person, it is
 * not Serializable, so it cannot travel as a Serializable extra. Strings default to null and ints
 * to 0, so an unset id looks the same as an id of 0.
 */
package seldetro.com.ihagroy.entities;

/**
 * Data typed during sign-up, sent field by field to the register and activate calls.
 */
public class Usuario {

    private String nombre;
    private String apepaterno;
    private String apematerno;
    private String nrodocumento;
    /**
     * Called email here, while the matching field in Person is correo, so copying between the two
     * needs the names mapped.
     */
    private String email;
    /**
     * Stored as given; nothing here checks its length or content.
     */
    private String clave;
    private String nromovil;
    /**
     * Both phone numbers are Strings, so leading zeros and a + prefix are kept.
     */
    private String nrotelefono;
    private String direccion;
    private String referencia;
    /**
     * Coordinates are Strings, as in Person, so they are passed on exactly as typed or received.
     */
    private String latitud;
    private String longitud;
    /**
     * Stored as given; nothing here creates or checks it.
     */
    private String token;
    /**
     * idorigen and idapp have no counterpart in Person.
     */
    private int idorigen;
    private int idubigeo;
    private int idzonahoraria;
    /**
     * An int, so a typed value loses any leading zeros: 0123 is stored as 123.
     */
    private int pinsecurity;
    private int idapp;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApepaterno() {
        return apepaterno;
    }

    public void setApepaterno(String apepaterno) {
        this.apepaterno = apepaterno;
    }

    public String getApematerno() {
        return apematerno;
    }

    public void setApematerno(String apematerno) {
        this.apematerno = apematerno;
    }

    public String getNrodocumento() {
        return nrodocumento;
    }

    public void setNrodocumento(String nrodocumento) {
        this.nrodocumento = nrodocumento;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNromovil() {
        return nromovil;
    }

    public void setNromovil(String nromovil) {
        this.nromovil = nromovil;
    }

    public String getNrotelefono() {
        return nrotelefono;
    }

    public void setNrotelefono(String nrotelefono) {
        this.nrotelefono = nrotelefono;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIdorigen() {
        return idorigen;
    }

    public void setIdorigen(int idorigen) {
        this.idorigen = idorigen;
    }

    public int getIdubigeo() {
        return idubigeo;
    }

    public void setIdubigeo(int idubigeo) {
        this.idubigeo = idubigeo;
    }

    public int getIdzonahoraria() {
        return idzonahoraria;
    }

    public void setIdzonahoraria(int idzonahoraria) {
        this.idzonahoraria = idzonahoraria;
    }

    public int getPinsecurity() {
        return pinsecurity;
    }

    public void setPinsecurity(int pinsecurity) {
        this.pinsecurity = pinsecurity;
    }

    public int getIdapp() {
        return idapp;
    }

    public void setIdapp(int idapp) {
        this.idapp = idapp;
    }
}
