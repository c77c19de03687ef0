/*
 * Holds the result of an authentication call as a tree of plain mutable beans. The top level
 * carries success, cod, state and message, plus one Usuario and one Usuariomovil. Each Usuario
 * holds lists of Abonado and Token, and each Abonado holds a list of ModeloMensajeTipo. No method
 * validates, converts or copies anything: each getter hands back the stored reference and each
 * setter replaces it, so callers share nested objects and lists. The same kind of identifier
 * appears in several types with different Java types, so comparisons across types need care.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so an instance starts with every field null
 * and is filled one setter at a time; nothing requires any field to be set.
 */
public class AuthenticateResponse {

    /**
     * Boxed, so it stays null until set; comparing getSuccess() == 1 unboxes it and throws
     * NullPointerException when it was never assigned.
     */
    private Integer success;
    private String message;
    private Usuario usuario;
    /**
     * Kept apart from usuario even though both types carry idpersona and idusuariomovil; nothing
     * here keeps the two objects' values in agreement.
     */
    private Usuariomovil usuariomovil;
    /**
     * cod and state are independent of success; no relation among the three is enforced, so each
     * must be checked on its own and each may be null.
     */
    private Integer cod;
    private Integer state;

    /**
     * Returns the field exactly as stored, null included; there is no fallback value.
     */
    public Integer getSuccess() {
        return success;
    }

    /**
     * Accepts null, which puts the field back to its unset state.
     */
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
     * Returns the same Usuario object held here, so changes made through it alter this response; a
     * caller reaching getUsuario().getAbonados() must null-check both levels.
     */
    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Returns the held Usuariomovil itself, or null if setUsuariomovil was never called.
     */
    public Usuariomovil getUsuariomovil() {
        return usuariomovil;
    }

    public void setUsuariomovil(Usuariomovil usuariomovil) {
        this.usuariomovil = usuariomovil;
    }

    public Integer getCod() {
        return cod;
    }

    public void setCod(Integer cod) {
        this.cod = cod;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Static nested, so it can be created without an AuthenticateResponse instance. Fields carry a
     * c_ prefix while accessors drop it, e.g. c_imei is read with getImei and written with
     * setImei.
     */
    public static class Token {

        /**
         * c_idpersona is Integer like Usuario.idpersona, but Abonado.idpersona is a String, so an
         * equals between this value and that one is always false without conversion.
         */
        private Integer c_idpersonatoken;
        private Integer c_idpersona;
        private Integer c_nusec;
        /**
         * Free String with no length or format check; no code here links it to Usuariomovil.token.
         */
        private String c_token;
        private String c_phonenumber;
        /**
         * Device details are separate Strings with no cross-check, e.g. a model can be set without
         * a manufacturer.
         */
        private String c_imei;
        private String c_manufacturer;
        private String c_model;
        /**
         * Origin and the two state values are Strings, not enums, so any text, including empty, is
         * accepted.
         */
        private String c_origencreacion;
        private String c_estadosession;
        private String c_estadoregistro;
        /**
         * All three date fields are plain Strings; nothing parses or checks a format, so ordering
         * or comparing them needs parsing by the caller.
         */
        private String c_fechacreacion;
        private String c_fechaconexion;
        private String c_fechadesconexion;

        /**
         * Reads c_idpersonatoken; the c_ prefix is dropped only in the accessor names.
         */
        public Integer getIdpersonatoken() {
            return c_idpersonatoken;
        }

        public void setIdpersonatoken(Integer c_idpersonatoken) {
            this.c_idpersonatoken = c_idpersonatoken;
        }

        public Integer getIdpersona() {
            return c_idpersona;
        }

        public void setIdpersona(Integer c_idpersona) {
            this.c_idpersona = c_idpersona;
        }

        public Integer getNusec() {
            return c_nusec;
        }

        public void setNusec(Integer c_nusec) {
            this.c_nusec = c_nusec;
        }

        public String getToken() {
            return c_token;
        }

        public void setToken(String c_token) {
            this.c_token = c_token;
        }

        public String getPhonenumber() {
            return c_phonenumber;
        }

        public void setPhonenumber(String c_phonenumber) {
            this.c_phonenumber = c_phonenumber;
        }

        public String getImei() {
            return c_imei;
        }

        public void setImei(String c_imei) {
            this.c_imei = c_imei;
        }

        public String getManufacturer() {
            return c_manufacturer;
        }

        public void setManufacturer(String c_manufacturer) {
            this.c_manufacturer = c_manufacturer;
        }

        public String getModel() {
            return c_model;
        }

        public void setModel(String c_model) {
            this.c_model = c_model;
        }

        public String getOrigencreacion() {
            return c_origencreacion;
        }

        public void setOrigencreacion(String c_origencreacion) {
            this.c_origencreacion = c_origencreacion;
        }

        public String getEstadosession() {
            return c_estadosession;
        }

        public void setEstadosession(String c_estadosession) {
            this.c_estadosession = c_estadosession;
        }

        public String getEstadoregistro() {
            return c_estadoregistro;
        }

        public void setEstadoregistro(String c_estadoregistro) {
            this.c_estadoregistro = c_estadoregistro;
        }

        public String getFechacreacion() {
            return c_fechacreacion;
        }

        public void setFechacreacion(String c_fechacreacion) {
            this.c_fechacreacion = c_fechacreacion;
        }

        public String getFechaconexion() {
            return c_fechaconexion;
        }

        public void setFechaconexion(String c_fechaconexion) {
            this.c_fechaconexion = c_fechaconexion;
        }

        public String getFechadesconexion() {
            return c_fechadesconexion;
        }

        public void setFechadesconexion(String c_fechadesconexion) {
            this.c_fechadesconexion = c_fechadesconexion;
        }

    }

    /**
     * Static nested bean and the only type here that links to the Abonado and Token lists.
     */
    public static class Usuario {

        /**
         * Integer, so it can be null; Token.c_idpersona shares this type while Abonado.idpersona
         * does not.
         */
        private Integer idpersona;
        private String usuario;
        private String clave;
        private Integer idtipopregunta;
        private String respuestapregunta;
        /**
         * Free String; no allowed values are checked here.
         */
        private String modomapa;
        private String nombre;
        private String apepaterno;
        private String apematerno;
        /**
         * Stored independently of nombre, apepaterno and apematerno; setting the parts does not
         * update it, nor the reverse.
         */
        private String nombrecompleto;
        private String numerodocumento;
        /**
         * movil and email are stored as given, with no format check.
         */
        private String movil;
        private String email;
        private String sexo;
        private String direccion;
        /**
         * A String, so no date is parsed or validated.
         */
        private String fechanacimiento;
        /**
         * Integer rather than boolean, so any numeric value is accepted and no range is enforced;
         * Usuariomovil.session is a separate field.
         */
        private Integer bsession;
        /**
         * A String here and in Token, while CamerasReponse.Camara keeps c_estado_registro as an
         * int.
         */
        private String estadoregistro;
        private String rutafoto;
        /**
         * Explicitly null, the same as the default, so an instance never given a list has none at
         * all rather than an empty one; iterate only after a null check.
         */
        private List<Abonado> abonados = null;
        /**
         * Same null default as abonados; holds instances of the nested Token class.
         */
        private List<Token> tokens = null;
        private String area;
        private String localidad;
        /**
         * A String here while Usuariomovil.idusuariosistema is Integer, so "12" here and 12 there
         * compare unequal with equals until one side is converted.
         */
        private String idusuariosistema;
        /**
         * Integer, the same type as Usuariomovil.idusuariomovil, so the two compare directly with
         * equals once the receiver is non-null.
         */
        private Integer idusuariomovil;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getLocalidad() {
            return localidad;
        }

        public void setLocalidad(String localidad) {
            this.localidad = localidad;
        }

        public String getIdusuariosistema() {
            return idusuariosistema;
        }

        public void setIdusuariosistema(String idusuariosistema) {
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

        public Integer getIdtipopregunta() {
            return idtipopregunta;
        }

        public void setIdtipopregunta(Integer idtipopregunta) {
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

        public String getApematerno() {
            return apematerno;
        }

        public void setApematerno(String apematerno) {
            this.apematerno = apematerno;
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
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

        /**
         * Returns the stored list itself, so adding to or removing from the result changes this
         * Usuario's list; null if never set.
         */
        public List<Abonado> getAbonados() {
            return abonados;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through getAbonados.
         */
        public void setAbonados(List<Abonado> abonados) {
            this.abonados = abonados;
        }

        /**
         * Returns the live tokens list, not an unmodifiable view, or null when none was set.
         */
        public List<Token> getTokens() {
            return tokens;
        }

        /**
         * Stores the reference as given; passing null clears the tokens.
         */
        public void setTokens(List<Token> tokens) {
            this.tokens = tokens;
        }

        public String getRutafoto() {
            return rutafoto;
        }

        public void setRutafoto(String rutafoto) {
            this.rutafoto = rutafoto;
        }

    }

    /**
     * Static nested bean, distinct from CodeProduccionResponse.Abonado despite the shared simple
     * name; here idabonado is a String, there it is an Integer.
     */
    public static class Abonado {

        private String alias;
        private String idabonado;
        private Integer idgrupo;
        private String idcomunidad;
        /**
         * Stored as given; no format or case normalization is applied.
         */
        private String macabonado;
        private Integer idmodelo;
        private String estadoequipo;
        private String nombre;
        private String referencia;
        /**
         * latitud and longitud are Strings with no numeric check; a caller using
         * Double.parseDouble gets NumberFormatException on non-numeric text and
         * NullPointerException on null.
         */
        private String latitud;
        private String longitud;
        /**
         * Kept as a String, so leading zeros and symbols survive as given, which a numeric type
         * would not preserve.
         */
        private String numerosimcard;
        /**
         * Boxed Integer that may be null; no range or sign is enforced.
         */
        private Integer perimetro;
        private String idabonadopersona;
        /**
         * A String here although Usuario.idpersona and Token.c_idpersona are Integer;
         * Integer.equals with a String argument is always false, so convert first.
         */
        private String idpersona;
        private Integer nusec;
        private String beneficiario;
        private String numerotelefono;
        private String direccion;
        /**
         * Two independent String slots with no ordering or uniqueness rule between them.
         */
        private String transmisor1;
        private String transmisor2;
        /**
         * Null until set, like the Usuario lists; each entry's own idmodelo is stored
         * independently of this Abonado's idmodelo.
         */
        private List<ModeloMensajeTipo> modeloMensajeTipos = null;
        /**
         * Stored apart from idmodelo and from each ModeloMensajeTipo's modelo; nothing keeps them
         * in step.
         */
        private String nombremodelo;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getIdabonado() {
            return idabonado;
        }

        public void setIdabonado(String idabonado) {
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

        public String getIdabonadopersona() {
            return idabonadopersona;
        }

        public void setIdabonadopersona(String idabonadopersona) {
            this.idabonadopersona = idabonadopersona;
        }

        public String getIdpersona() {
            return idpersona;
        }

        public void setIdpersona(String idpersona) {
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
         * Returns the live list, so edits through it change this Abonado; null when never set.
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
     * Static nested bean whose identifiers are all Integer, unlike Usuario, which keeps
     * idusuariosistema as a String.
     */
    public static class Usuariomovil {

        private Integer idusuariomovil;
        /**
         * Integer here, String in Usuario, e.g. 12 here versus "12" there, so matching them needs
         * a conversion.
         */
        private Integer idusuariosistema;
        private Integer idpersona;
        /**
         * Integer that may be null; Usuario.bsession is a separate field and nothing keeps the two
         * consistent.
         */
        private Integer session;
        private Integer idsistemaoperativo;
        /**
         * A single String, while Usuario can hold many Token objects; no link to any Token's
         * c_token is kept.
         */
        private String token;
        /**
         * imei, manufacturer and model echo Token's c_imei, c_manufacturer and c_model by name,
         * but nothing copies values between the two types.
         */
        private String imei;
        private String manufacturer;
        private String model;
        private String device;
        /**
         * A date held as an unparsed String.
         */
        private String fechareconexion;

        public Integer getIdusuariomovil() {
            return idusuariomovil;
        }

        public void setIdusuariomovil(Integer idusuariomovil) {
            this.idusuariomovil = idusuariomovil;
        }

        public Integer getIdusuariosistema() {
            return idusuariosistema;
        }

        public void setIdusuariosistema(Integer idusuariosistema) {
            this.idusuariosistema = idusuariosistema;
        }

        public Integer getIdpersona() {
            return idpersona;
        }

        public void setIdpersona(Integer idpersona) {
            this.idpersona = idpersona;
        }

        public Integer getSession() {
            return session;
        }

        public void setSession(Integer session) {
            this.session = session;
        }

        public Integer getIdsistemaoperativo() {
            return idsistemaoperativo;
        }

        public void setIdsistemaoperativo(Integer idsistemaoperativo) {
            this.idsistemaoperativo = idsistemaoperativo;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getFechareconexion() {
            return fechareconexion;
        }

        public void setFechareconexion(String fechareconexion) {
            this.fechareconexion = fechareconexion;
        }

    }

    /**
     * Static nested bean listed under each Abonado; all fields are independent and may be null.
     */
    public static class ModeloMensajeTipo {

        private Integer idmodelomensajetipo;
        private Integer idmodelo;
        private Integer idmensajetipo;
        private String tipoevento;
        /**
         * Integer that may be null; no allowed set of values is checked.
         */
        private Integer comando;
        /**
         * A String beside the Integer idmodelo; the two are stored independently.
         */
        private String modelo;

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

}
