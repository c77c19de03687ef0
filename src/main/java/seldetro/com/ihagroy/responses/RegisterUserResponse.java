/*
 * Maps a nested JSON document through Gson annotations. The top level holds success, message,
 * idmessage and one Usuario. The Usuario holds its account and personal fields plus a list of
 * Abonado records, and each Abonado holds device, location and contact fields plus a list of
 * ModeloMensajeTipo entries. Data is reached downward through getters, as
 * getUsuario().getAbonados().get(i).getModeloMensajeTipos(), and any link in that chain can be
 * null. @SerializedName fixes each JSON key, and @Expose marks the fields kept when Gson is set to
 * exclude unannotated ones.
 */
package seldetro.com.ihagroy.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegisterUserResponse {

    /**
     * Abonado is an inner, non-static class, so code that creates one itself needs an enclosing
     * RegisterUserResponse, as outer.new Abonado().
     */
    public class Abonado {

        @Expose
        @SerializedName("macabonado")
        private String macabonado;
        @Expose
        @SerializedName("nombre")
        private String nombre;
        @Expose
        @SerializedName("alias")
        private String alias;
        /**
         * Numeric ids use Integer rather than int, so a key missing from the JSON leaves null
         * instead of 0, and unboxing such a value into an int throws NullPointerException.
         */
        @Expose
        @SerializedName("idgrupo")
        private Integer idgrupo;
        /**
         * idcomunidad is a String, while the other ids here are Integer, so compare it as text
         * with equals.
         */
        @Expose
        @SerializedName("idcomunidad")
        private String idcomunidad;


        @Expose
        @SerializedName("idmodelo")
        private Integer idmodelo;

        @Expose
        @SerializedName("nombremodelo")
        private String nombremodelo;

        @Expose
        @SerializedName("estadoequipo")
        private String estadoequipo;

        @Expose
        @SerializedName("idabonado")
        private Integer idabonado;


        @Expose
        @SerializedName("referencia")
        private String referencia;

        /**
         * Coordinates are kept as Strings, so any distance or map calculation must parse them:
         * "-12.05" becomes -12.05 through Double.parseDouble, which throws on null or empty text.
         */
        @Expose
        @SerializedName("latitud")
        private String latitud;

        @Expose
        @SerializedName("longitud")
        private String longitud;

        @Expose
        @SerializedName("numerosimcard")
        private String numerosimcard;

        @Expose
        @SerializedName("perimetro")
        private Integer perimetro;

        /**
         * idpersona appears both here and in Usuario; each object keeps its own value, and nothing
         * here keeps the two equal.
         */
        @Expose
        @SerializedName("idpersona")
        private Integer idpersona;

        @Expose
        @SerializedName("idabonadopersona")
        private Integer idabonadopersona;

        @Expose
        @SerializedName("nusec")
        private Integer nusec;

        @Expose
        @SerializedName("beneficiario")
        private String beneficiario;

        @Expose
        @SerializedName("numerotelefono")
        private String numerotelefono;

        @Expose
        @SerializedName("transmisor1")
        private String transmisor1;

        @Expose
        @SerializedName("transmisor2")
        private String transmisor2;

        @Expose
        @SerializedName("direccion")
        private String direccion;


        /**
         * Starts as null, not as an empty list, and stays null when the JSON omits the key or
         * sends null, so iterate only after a null check.
         */
        @Expose
        @SerializedName("modeloMensajeTipos")
        private List<ModeloMensajeTipo> modeloMensajeTipos = null;

        /**
         * The accessors below only read and write fields and validate nothing, so a setter accepts
         * null or any text.
         */
        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public Integer getIdabonado() {
            return idabonado;
        }

        public void setIdabonado(Integer idabonado) {
            this.idabonado = idabonado;
        }

        public Integer getIdgrupo() {
            return idgrupo;
        }

        public void setIdgrupo(Integer idgrupo) {
            this.idgrupo = idgrupo;
        }

        public String getIdcomunidad() {
            return idcomunidad;
        }

        public void setIdcomunidad(String idcomunidad) {
            this.idcomunidad = idcomunidad;
        }

        public String getMacabonado() {
            return macabonado;
        }

        public void setMacabonado(String macabonado) {
            this.macabonado = macabonado;
        }

        public Integer getIdmodelo() {
            return idmodelo;
        }

        public void setIdmodelo(Integer idmodelo) {
            this.idmodelo = idmodelo;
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

        public String getNumerosimcard() {
            return numerosimcard;
        }

        public void setNumerosimcard(String numerosimcard) {
            this.numerosimcard = numerosimcard;
        }

        public Integer getPerimetro() {
            return perimetro;
        }

        public void setPerimetro(Integer perimetro) {
            this.perimetro = perimetro;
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

        public Integer getNusec() {
            return nusec;
        }

        public void setNusec(Integer nusec) {
            this.nusec = nusec;
        }

        public String getBeneficiario() {
            return beneficiario;
        }

        public void setBeneficiario(String beneficiario) {
            this.beneficiario = beneficiario;
        }

        public String getNumerotelefono() {
            return numerotelefono;
        }

        public void setNumerotelefono(String numerotelefono) {
            this.numerotelefono = numerotelefono;
        }

        public String getDireccion() {
            return direccion;
        }

        public void setDireccion(String direccion) {
            this.direccion = direccion;
        }

        public String getTransmisor1() {
            return transmisor1;
        }

        public void setTransmisor1(String transmisor1) {
            this.transmisor1 = transmisor1;
        }

        public String getTransmisor2() {
            return transmisor2;
        }

        public void setTransmisor2(String transmisor2) {
            this.transmisor2 = transmisor2;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this Abonado.
         */
        public List<ModeloMensajeTipo> getModeloMensajeTipos() {
            return modeloMensajeTipos;
        }

        public void setModeloMensajeTipos(List<ModeloMensajeTipo> modeloMensajeTipos) {
            this.modeloMensajeTipos = modeloMensajeTipos;
        }

        public String getNombremodelo() {
            return nombremodelo;
        }

        public void setNombremodelo(String nombremodelo) {
            this.nombremodelo = nombremodelo;
        }
    }

    /**
     * Usuario is also an inner class, built outside as outer.new Usuario(); it is the only path
     * from the top-level reply to the Abonado list.
     */
    public class Usuario {

        @Expose
        @SerializedName("idusuariomovil")
        private Integer idusuariomovil;

        /**
         * The document number is text, so leading zeros such as "00123" are kept, which an Integer
         * would drop.
         */
        @Expose
        @SerializedName("numerodocumento")
        private String numerodocumento;

        @Expose
        @SerializedName("idpersona")
        private Integer idpersona;

        @Expose
        @SerializedName("clave")
        private String clave;

        @Expose
        @SerializedName("idusuariosistema")
        private Integer idusuariosistema;

        /**
         * Stored as an Integer rather than a Boolean, so callers test its numeric value, and it is
         * null when the key is absent.
         */
        @Expose
        @SerializedName("bsession")
        private Integer bsession;

        @Expose
        @SerializedName("nombre")
        private String nombre;

        @Expose
        @SerializedName("apepaterno")
        private String apepaterno;

        @Expose
        @SerializedName("nombrecompleto")
        private String nombrecompleto;

        @Expose
        @SerializedName("movil")
        private String movil;

        @Expose
        @SerializedName("sexo")
        private String sexo;

        @Expose
        @SerializedName("direccion")
        private String direccion;

        /**
         * The birth date is kept as raw text; nothing here parses it or checks its format.
         */
        @Expose
        @SerializedName("fechanacimiento")
        private String fechanacimiento;

        @Expose
        @SerializedName("usuario")
        private String usuario;

        @Expose
        @SerializedName("idtipopregunta")
        private String idtipopregunta;

        @Expose
        @SerializedName("respuestapregunta")
        private String respuestapregunta;

        @Expose
        @SerializedName("estadoregistro")
        private String estadoregistro;

        @Expose
        @SerializedName("modomapa")
        private String modomapa;


        /**
         * An Integer, so a missing key gives null; comparing two Integers with == compares
         * references outside the cached range of -128 to 127, so 1234 == 1234 can be false and
         * equals is needed.
         */
        @Expose
        @SerializedName("pinsecurity")
        private Integer pinsecurity;

        /**
         * Has the same null default as modeloMensajeTipos, so a user with no abonados key yields
         * null from getAbonados(), not an empty list.
         */
        @Expose
        @SerializedName("abonados")
        private List<Abonado> abonados = null;


        public Integer getIdusuariosistema() {
            return idusuariosistema;
        }

        public void setIdusuariosistema(Integer idusuariosistema) {
            this.idusuariosistema = idusuariosistema;
        }

        public Integer getIdusuariomovil() {
            return idusuariomovil;
        }

        public void setIdusuariomovil(Integer idusuariomovil) {
            this.idusuariomovil = idusuariomovil;
        }

        public Integer getIdpersona() {
            return idpersona;
        }

        public void setIdpersona(Integer idpersona) {
            this.idpersona = idpersona;
        }

        public String getUsuario() {
            return usuario;
        }

        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }

        public String getClave() {
            return clave;
        }

        public void setClave(String clave) {
            this.clave = clave;
        }

        public String getIdtipopregunta() {
            return idtipopregunta;
        }

        public void setIdtipopregunta(String idtipopregunta) {
            this.idtipopregunta = idtipopregunta;
        }

        public String getRespuestapregunta() {
            return respuestapregunta;
        }

        public void setRespuestapregunta(String respuestapregunta) {
            this.respuestapregunta = respuestapregunta;
        }

        public String getModomapa() {
            return modomapa;
        }

        public void setModomapa(String modomapa) {
            this.modomapa = modomapa;
        }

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

        public String getNombrecompleto() {
            return nombrecompleto;
        }

        public void setNombrecompleto(String nombrecompleto) {
            this.nombrecompleto = nombrecompleto;
        }

        public String getNumerodocumento() {
            return numerodocumento;
        }

        public void setNumerodocumento(String numerodocumento) {
            this.numerodocumento = numerodocumento;
        }

        public String getMovil() {
            return movil;
        }

        public void setMovil(String movil) {
            this.movil = movil;
        }

        public String getSexo() {
            return sexo;
        }

        public void setSexo(String sexo) {
            this.sexo = sexo;
        }

        public String getDireccion() {
            return direccion;
        }

        public void setDireccion(String direccion) {
            this.direccion = direccion;
        }

        public String getFechanacimiento() {
            return fechanacimiento;
        }

        public void setFechanacimiento(String fechanacimiento) {
            this.fechanacimiento = fechanacimiento;
        }

        public Integer getBsession() {
            return bsession;
        }

        public void setBsession(Integer bsession) {
            this.bsession = bsession;
        }

        public String getEstadoregistro() {
            return estadoregistro;
        }

        public void setEstadoregistro(String estadoregistro) {
            this.estadoregistro = estadoregistro;
        }

        public List<Abonado> getAbonados() {
            return abonados;
        }

        public void setAbonados(List<Abonado> abonados) {
            this.abonados = abonados;
        }

        public Integer getPinsecurity() {
            return pinsecurity;
        }

        public void setPinsecurity(Integer pinsecurity) {
            this.pinsecurity = pinsecurity;
        }
    }

    /**
     * Unlike Abonado and Usuario, this class is static nested, so it can be created with new
     * RegisterUserResponse.ModeloMensajeTipo() without an outer instance.
     */
    public static class ModeloMensajeTipo {

        private String tipoevento;
        private Integer idmodelo;
        private Integer idmodelomensajetipo;
        private Integer comando;
        private String modelo;
        private Integer idmensajetipo;

        public Integer getIdmodelomensajetipo() {
            return idmodelomensajetipo;
        }

        public void setIdmodelomensajetipo(Integer idmodelomensajetipo) {
            this.idmodelomensajetipo = idmodelomensajetipo;
        }

        public Integer getIdmodelo() {
            return idmodelo;
        }

        public void setIdmodelo(Integer idmodelo) {
            this.idmodelo = idmodelo;
        }

        public Integer getIdmensajetipo() {
            return idmensajetipo;
        }

        public void setIdmensajetipo(Integer idmensajetipo) {
            this.idmensajetipo = idmensajetipo;
        }

        public String getTipoevento() {
            return tipoevento;
        }

        public void setTipoevento(String tipoevento) {
            this.tipoevento = tipoevento;
        }

        public Integer getComando() {
            return comando;
        }

        public void setComando(Integer comando) {
            this.comando = comando;
        }

        public String getModelo() {
            return modelo;
        }

        public void setModelo(String modelo) {
            this.modelo = modelo;
        }

    }

    /**
     * The top-level fields come after the nested classes, and Gson binds by name, so their place
     * in the file has no effect. success is an Integer, so a reply without it leaves null, and if
     * (getSuccess() == 1) then throws NullPointerException on unboxing.
     */
    @SerializedName("success")
    @Expose
    private Integer success;

    @Expose
    @SerializedName("message")
    private String message;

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
     * idmessage is independent of message, and either one may be null.
     */
    @Expose
    @SerializedName("idmessage")
    private Integer idmessage;

    /**
     * Null when the key is absent, so check getUsuario() before walking down to the abonados.
     */
    @Expose
    @SerializedName("usuario")
    private Usuario usuario;

    public Integer getIdmessage() {
        return idmessage;
    }

    public void setIdmessage(Integer idmessage) {
        this.idmessage = idmessage;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
