/*
 * Holds a list of Data records plus an Integer success; each record mixes String, boxed Integer,
 * int and boolean fields. The outer object keeps only the list reference: getData returns the same
 * List that was passed to setData, so changes made through either reference are seen by both.
 * Every accessor assigns or returns its field directly, with no validation, trimming or parsing.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class TeamAbonadoResponse {
    /**
     * Null until setData is called; an empty list and a missing list are different states that
     * callers must check separately.
     */
    private List<Data> data;
    /**
     * Boxed, so null means it was never set.
     */
    private Integer success;

    public Integer getSuccess() {
        return success;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Static nested class; instances are built on their own and then gathered into the outer list.
     * It holds three kinds of fields: Strings and boxed Integers that may be null, and primitive
     * int or boolean fields that can never be null and start at 0 or false.
     */
    public static class Data {
        /**
         * Held as a String here, whereas SensorDetailResponse.Data keeps a field of the same name
         * as an int, so moving a value between the two needs an explicit conversion such as
         * Integer.parseInt, which throws on non-numeric text.
         */
        private String c_idabonado;
        private String c_idabonadopersona;
        private String c_idcomunidad;
        private String c_nombre;
        private String c_macabonado;
        /**
         * c_idmodelo and c_nusec are boxed, so unlike the int fields below they can be null;
         * unboxing either into an int while it is null throws NullPointerException.
         */
        private Integer c_idmodelo;
        private Integer c_nusec;
        /**
         * c_latitud and c_longitud are kept as text; nothing here parses them, so any format,
         * blank or null string is stored unchanged and numeric checks fall to the caller.
         */
        private String c_latitud;
        private String c_longitud;
        private String c_referencia;
        private String c_numerotelefono;
        private String c_numerosimcard;
        private String c_direccion;
        private String c_transmisor1;
        private String c_transmisor2;
        private String c_alias;
        private String c_nombremodelo;
        private String c_versionequipo;
        private String c_compilacion;
        private String c_compilacionestable;
        /**
         * The int fields from here on start at 0 when not set, so a 0 read from a getter may mean
         * either an explicit zero or a value that was never assigned.
         */
        private int c_ambasparticiones;
        private int c_tiemposirena;
        private int c_maximozonas;
        private int c_maximosalidas;
        private int c_totaluser;
        /**
         * The only field with an explicit initial value: it starts at -1 instead of 0, so a record
         * whose c_idmodo was never set reads -1 from getC_idmodo, which stays distinct from a real
         * 0.
         */
        private int c_idmodo= -1;
        /**
         * Boolean fields default to false; their getters use the is prefix (isC_boot,
         * isC_supervisionzona, isC_supervisionsirena) while their setters keep the set prefix.
         */
        private boolean c_boot;
        private boolean c_supervisionzona;
        private boolean c_supervisionsirena;
        private int c_validapeticion;

        /**
         * These accessors appear before the field they use; Java resolves instance fields anywhere
         * in the class body, so the declaration order has no effect on behaviour.
         */
        public int getC_tiempocaidatierra() {
            return c_tiempocaidatierra;
        }

        public void setC_tiempocaidatierra(int c_tiempocaidatierra) {
            this.c_tiempocaidatierra = c_tiempocaidatierra;
        }

        private int c_tiempocaidatierra;

        public int getC_tiempoarcotierra() {
            return c_tiempoarcotierra;
        }

        public void setC_tiempoarcotierra(int c_tiempoarcotierra) {
            this.c_tiempoarcotierra = c_tiempoarcotierra;
        }

        private int c_tiempoarcotierra;

        public int getC_idversionabonado() {
            return c_idversionabonado;
        }

        public void setC_idversionabonado(int c_idversionabonado) {
            this.c_idversionabonado = c_idversionabonado;
        }

        private int c_idversionabonado;

        /**
         * Each getter returns its own field and each setter overwrites it, so when a setter is
         * called twice the last value wins.
         */
        public int getC_validapeticion() {
            return c_validapeticion;
        }

        public void setC_validapeticion(int c_validapeticion) {
            this.c_validapeticion = c_validapeticion;
        }

        public boolean isC_boot() {
            return c_boot;
        }

        public void setC_boot(boolean c_boot) {
            this.c_boot = c_boot;
        }

        public boolean isC_supervisionzona() {
            return c_supervisionzona;
        }

        public void setC_supervisionzona(boolean c_supervisionzona) {
            this.c_supervisionzona = c_supervisionzona;
        }

        public boolean isC_supervisionsirena() {
            return c_supervisionsirena;
        }

        public void setC_supervisionsirena(boolean c_supervisionsirena) {
            this.c_supervisionsirena = c_supervisionsirena;
        }

        public int getC_idmodo() {
            return c_idmodo;
        }

        public void setC_idmodo(int c_idmodo) {
            this.c_idmodo = c_idmodo;
        }

        public int getC_totaluser() {
            return c_totaluser;
        }

        public void setC_totaluser(int c_totaluser) {
            this.c_totaluser = c_totaluser;
        }

        public String getC_compilacion() {
            return c_compilacion;
        }

        public void setC_compilacion(String c_compilacion) {
            this.c_compilacion = c_compilacion;
        }

        public String getC_compilacionestable() {
            return c_compilacionestable;
        }

        public void setC_compilacionestable(String c_compilacionestable) {
            this.c_compilacionestable = c_compilacionestable;
        }

        public String getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(String c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public String getC_idcomunidad() {
            return c_idcomunidad;
        }

        public void setC_idcomunidad(String c_idcomunidad) {
            this.c_idcomunidad = c_idcomunidad;
        }

        public String getC_macabonado() {
            return c_macabonado;
        }

        public void setC_macabonado(String c_macabonado) {
            this.c_macabonado = c_macabonado;
        }

        public Integer getC_idmodelo() {
            return c_idmodelo;
        }

        public void setC_idmodelo(Integer c_idmodelo) {
            this.c_idmodelo = c_idmodelo;
        }

        public String getC_nombremodelo() {
            return c_nombremodelo;
        }

        public void setC_nombremodelo(String c_nombremodelo) {
            this.c_nombremodelo = c_nombremodelo;
        }

        public String getC_nombre() {
            return c_nombre;
        }

        public void setC_nombre(String c_nombre) {
            this.c_nombre = c_nombre;
        }

        public String getC_referencia() {
            return c_referencia;
        }

        public void setC_referencia(String c_referencia) {
            this.c_referencia = c_referencia;
        }

        public String getC_latitud() {
            return c_latitud;
        }

        public void setC_latitud(String c_latitud) {
            this.c_latitud = c_latitud;
        }

        public String getC_longitud() {
            return c_longitud;
        }

        public void setC_longitud(String c_longitud) {
            this.c_longitud = c_longitud;
        }

        public String getC_numerosimcard() {
            return c_numerosimcard;
        }

        public void setC_numerosimcard(String c_numerosimcard) {
            this.c_numerosimcard = c_numerosimcard;
        }

        public String getC_idabonadopersona() {
            return c_idabonadopersona;
        }

        public void setC_idabonadopersona(String c_idabonadopersona) {
            this.c_idabonadopersona = c_idabonadopersona;
        }

        public Integer getC_nusec() {
            return c_nusec;
        }

        public void setC_nusec(Integer c_nusec) {
            this.c_nusec = c_nusec;
        }

        public String getC_numerotelefono() {
            return c_numerotelefono;
        }

        public void setC_numerotelefono(String c_numerotelefono) {
            this.c_numerotelefono = c_numerotelefono;
        }

        public String getC_direccion() {
            return c_direccion;
        }

        public void setC_direccion(String c_direccion) {
            this.c_direccion = c_direccion;
        }

        public String getC_transmisor1() {
            return c_transmisor1;
        }

        public void setC_transmisor1(String c_transmisor1) {
            this.c_transmisor1 = c_transmisor1;
        }

        public String getC_transmisor2() {
            return c_transmisor2;
        }

        public void setC_transmisor2(String c_transmisor2) {
            this.c_transmisor2 = c_transmisor2;
        }

        public String getC_alias() {
            return c_alias;
        }

        public void setC_alias(String c_alias) {
            this.c_alias = c_alias;
        }

        public int getC_ambasparticiones() {
            return c_ambasparticiones;
        }

        /**
         * No range check: any int passed here, negative included, is kept and returned by
         * getC_ambasparticiones.
         */
        public void setC_ambasparticiones(int c_ambasparticiones) {
            this.c_ambasparticiones = c_ambasparticiones;
        }

        public String getC_versionequipo() {
            return c_versionequipo;
        }

        public void setC_versionequipo(String c_versionequipo) {
            this.c_versionequipo = c_versionequipo;
        }

        public int getC_tiemposirena() {
            return c_tiemposirena;
        }

        public void setC_tiemposirena(int c_tiemposirena) {
            this.c_tiemposirena = c_tiemposirena;
        }

        /**
         * Nothing ties c_maximozonas or c_maximosalidas to each other or to other fields; the
         * record keeps whatever numbers it is given.
         */
        public int getC_maximozonas() {
            return c_maximozonas;
        }

        public void setC_maximozonas(int c_maximozonas) {
            this.c_maximozonas = c_maximozonas;
        }

        public int getC_maximosalidas() {
            return c_maximosalidas;
        }

        public void setC_maximosalidas(int c_maximosalidas) {
            this.c_maximosalidas = c_maximosalidas;
        }
    }
}
