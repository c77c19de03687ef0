/*
 * Holds one camera's access and account data in fields that are filled only through the nested
 * Builder. A caller chains Builder methods, each storing one value and returning the same Builder,
 * then calls build, which copies every collected value into a new Camara. Camara itself has only
 * getters, so its values cannot change after it is built. Any value never given to the Builder
 * comes out null for the string fields and 0 for channel and proveedor.
 */
package seldetro.com.ihagroy.entities;

/**
 * Camara declares no constructor, so Java also provides a public no-argument one; a Camara created
 * with it directly has every string null and both ints 0, because only Builder.build fills the
 * fields.
 */
public class Camara {

    private String idusuariosistema;
    private String email;
    private String usuario;
    private String clave;
    private String codigo;
    private String nombre;
    private String descipcion;
    private String idAbonado;
    private String deviceType;
    private int channel;
    private int proveedor;

    public int getChannel() {
        return channel;
    }

    public int getProveedor() {
        return proveedor;
    }

    public String getIdusuariosistema() { return idusuariosistema; }

    public String getEmail() {
        return email;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getClave() {
        return clave;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescipcion() {
        return descipcion;
    }

    public String getIdAbonado() {
        return idAbonado;
    }

    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString(){
        String info = "Camara{";
        info += "idusuariosistema='"+this.idusuariosistema+"', ";
        info += "email='"+this.email+"', ";
        info += "usuario='"+this.usuario+"', ";
        info += "clave='"+this.clave+"', ";
        info += "codigo='"+this.codigo+"', ";
        info += "nombre='"+this.nombre+"', ";
        info += "descipcion='"+this.descipcion+"', ";
        info += "idAbonado='"+this.idAbonado+"', ";
        info += "deviceType='"+this.deviceType+"', ";
        info += "channel='"+this.channel+"', ";
        info += "proveedor='"+this.proveedor+"'";
        info += "}";
        return info;
    }

    /**
     * Keeps its own copy of every Camara field so values can be set in any order before build. Its
     * method names differ from the fields they fill: for example channelDevice sets channel,
     * proveedorDevice sets proveedor and idaboando sets idAbonado.
     */
    public static class Builder {
        private String idusuariosistema;
        private String email;
        private String usuario;
        private String clave;
        private String codigo;
        private String nombre;
        private String descipcion;
        private String idAbonado;
        private String deviceType;
        private int channel;
        private int proveedor;

        public Builder channelDevice(int channel){
            this.channel = channel;
            return  this;
        }

        public Builder proveedorDevice(int proveedor){
            this.proveedor = proveedor;
            return this;
        }

        public Builder usuariosistema(String idusuariosistema){
            this.idusuariosistema = idusuariosistema;
            return this;
        }

        public Builder emailusuario(String email){
            this.email = email;
            return this;
        }

        public Builder usuariocamara(String usuario){
            this.usuario = usuario;
            return this;
        }

        public Builder clavecamara(String clave){
            this.clave = clave;
            return this;
        }

        public Builder codigocamara(String codigo){
            this.codigo = codigo;
            return this;
        }

        public Builder nombrecamara(String nombre){
            this.nombre = nombre;
            return this;
        }

        public Builder descripcioncamara(String descipcion){
            this.descipcion = descipcion;
            return this;
        }

        public Builder idaboando(String idAbonado){
            this.idAbonado = idAbonado;
            return this;
        }

        public Builder tipodispositivo(String deviceType){
            this.deviceType = deviceType;
            return this;
        }

        /**
         * Each call creates a fresh Camara from the Builder's current values, so one Builder can
         * produce several cameras, and later Builder changes do not alter cameras already built.
         * The copy works because a nested class may write Camara's private fields.
         */
        public Camara build(){
            Camara camara = new Camara();
            camara.idusuariosistema = this.idusuariosistema;
            camara.email = this.email;
            camara.usuario = this.usuario;
            camara.clave = this.clave;
            camara.codigo = this.codigo;
            camara.nombre = this.nombre;
            camara.descipcion = this.descipcion;
            camara.idAbonado = this.idAbonado;
            camara.deviceType = this.deviceType;
            camara.channel = this.channel;
            camara.proveedor = this.proveedor;
            return camara;
        }
    }


}
