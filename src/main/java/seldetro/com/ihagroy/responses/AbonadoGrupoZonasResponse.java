/*
 * Describes a reply carrying an integer status, a message, a numeric code and a list of Data
 * records, each of which can hold its own list of ItemDetallePlanoBean items. All members are
 * plain storage with getters and setters, so any meaning of the values comes from the code that
 * fills and reads them. Two static nested types are declared. Data is the element type of the
 * list, while Detalle is a separate record that no field of this class is typed as.
 */
package seldetro.com.ihagroy.responses;

import seldetro.com.ihagroy.entities.ItemDetallePlanoBean;

import java.util.List;

public class AbonadoGrupoZonasResponse {

    private int success;
    private String message;
    /**
     * Stored as a primitive int but exposed through Integer accessors, so the value is boxed on
     * read and unboxed on write.
     */
    private int cod;

    /**
     * Null until setData is called. getData returns this same list reference, so changes made
     * through it show up in this object.
     */
    private List<Data> data;

    public int getSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Never returns null, and yields 0 if setCod was never called.
     */
    public Integer getCod() {
        return cod;
    }

    /**
     * Unboxing a null argument into the int field throws NullPointerException, so callers must
     * pass an actual number.
     */
    public void setCod(Integer cod) {
        this.cod = cod;
    }

    /**
     * A static nested type, so it can be constructed without an outer instance. Every numeric
     * field is a primitive int that defaults to 0 when unset.
     */
    public static class Detalle {
        private int c_iddetalleplano;
        private int c_idabonadozona;
        private String c_nombrezona;
        private String c_funcionsensor;
        private String c_nombrealias;
        private int c_icono;
        /**
         * Positions are kept as text, so anything doing arithmetic with them must parse them
         * first. Nothing here checks that they hold numbers.
         */
        private String c_posicionx;
        private String c_posiciony;
        private int c_nusec;
        private int c_numerozona;

        public int getC_iddetalleplano() {
            return c_iddetalleplano;
        }

        public void setC_iddetalleplano(int c_iddetalleplano) {
            this.c_iddetalleplano = c_iddetalleplano;
        }

        public int getC_idabonadozona() {
            return c_idabonadozona;
        }

        public void setC_idabonadozona(int c_idabonadozona) {
            this.c_idabonadozona = c_idabonadozona;
        }

        public String getC_nombrezona() {
            return c_nombrezona;
        }

        public void setC_nombrezona(String c_nombrezona) {
            this.c_nombrezona = c_nombrezona;
        }

        public String getC_funcionsensor() {
            return c_funcionsensor;
        }

        public void setC_funcionsensor(String c_funcionsensor) {
            this.c_funcionsensor = c_funcionsensor;
        }

        public String getC_nombrealias() {
            return c_nombrealias;
        }

        public void setC_nombrealias(String c_nombrealias) {
            this.c_nombrealias = c_nombrealias;
        }

        public int getC_icono() {
            return c_icono;
        }

        public void setC_icono(int c_icono) {
            this.c_icono = c_icono;
        }

        public String getC_posicionx() {
            return c_posicionx;
        }

        public void setC_posicionx(String c_posicionx) {
            this.c_posicionx = c_posicionx;
        }

        public String getC_posiciony() {
            return c_posiciony;
        }

        public void setC_posiciony(String c_posiciony) {
            this.c_posiciony = c_posiciony;
        }

        public int getC_nusec() {
            return c_nusec;
        }

        public void setC_nusec(int c_nusec) {
            this.c_nusec = c_nusec;
        }

        public int getC_numerozona() {
            return c_numerozona;
        }

        public void setC_numerozona(int c_numerozona) {
            this.c_numerozona = c_numerozona;
        }
    }

    /**
     * Mixes boxed Integer fields, which stay null when unset, with the primitive int fields
     * c_idplano and c_particion, which default to 0. Code reading the Integer getters into int
     * variables must handle null first.
     */
    public static class Data {
        private Integer c_idgrupozona;
        private Integer c_idabonado;
        private Integer c_nusec;
        private String c_nombre;
        private String c_descripcion;
        private String c_accion;
        private Integer c_cantidad;
        private int c_idplano;
        private String c_url;
        /**
         * Height and width are text like the Detalle positions, with no check that they hold
         * numbers.
         */
        private String c_alto;
        private String c_ancho;
        private int c_particion;
        /**
         * Typed as ItemDetallePlanoBean rather than the Detalle class above. The two are distinct
         * types, so a Detalle cannot be placed in this list.
         */
        private List<ItemDetallePlanoBean> detalle;

        public Integer getC_idgrupozona() {
            return c_idgrupozona;
        }

        public void setC_idgrupozona(Integer c_idgrupozona) {
            this.c_idgrupozona = c_idgrupozona;
        }

        public Integer getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(Integer c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public Integer getC_nusec() {
            return c_nusec;
        }

        public void setC_nusec(Integer c_nusec) {
            this.c_nusec = c_nusec;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public String getC_descripcion() {
            return c_descripcion;
        }

        public void setC_descripcion(String c_descripcion) {
            this.c_descripcion = c_descripcion;
        }

        public String getC_accion() {
            return c_accion;
        }

        public void setC_accion(String c_accion) {
            this.c_accion = c_accion;
        }

        public Integer getC_cantidad() {
            return c_cantidad;
        }

        public void setC_cantidad(Integer c_cantidad) {
            this.c_cantidad = c_cantidad;
        }

        public int getC_idplano() {
            return c_idplano;
        }

        public void setC_idplano(int c_idplano) {
            this.c_idplano = c_idplano;
        }

        public String getC_url() {
            return c_url;
        }

        public void setC_url(String c_url) {
            this.c_url = c_url;
        }

        public String getC_alto() {
            return c_alto;
        }

        public void setC_alto(String c_alto) {
            this.c_alto = c_alto;
        }

        public String getC_ancho() {
            return c_ancho;
        }

        public void setC_ancho(String c_ancho) {
            this.c_ancho = c_ancho;
        }

        public int getC_particion() {
            return c_particion;
        }

        public void setC_particion(int c_particion) {
            this.c_particion = c_particion;
        }

        public List<ItemDetallePlanoBean> getDetalle() {
            return detalle;
        }

        public void setDetalle(List<ItemDetallePlanoBean> detalle) {
            this.detalle = detalle;
        }
    }
}
