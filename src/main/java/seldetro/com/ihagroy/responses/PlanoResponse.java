/*
 * Carries a result with an int success flag, a cod code, two separate text fields (mensaje and
 * message) and a list of Data rows. Each row describes one placed element: ids that tie it to a
 * plano, a detail row, an abonado, a zone, a zone group and a zone type, along with its position
 * and size, its labels and a URL. There is no logic, and values move in and out only through
 * getters and setters.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

public class PlanoResponse {

    private int success;
    /**
     * Kept apart from message below, so filling one leaves the other null.
     */
    private String mensaje;
    /**
     * Null until setData is called, and null is not the same as an empty list, so iterate only
     * after a null check.
     */
    private List<Data> data;
    private String message;
    /**
     * Stored as a primitive int, so an unset code reads as 0.
     */
    private int cod;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Autoboxes the int field, so this never returns null even though the return type is Integer.
     */
    public Integer getCod() {
        return cod;
    }

    /**
     * Unboxes its argument into the int field, so setCod(3) stores 3 and setCod(null) throws
     * NullPointerException.
     */
    public void setCod(Integer cod) {
        this.cod = cod;
    }

    /**
     * Data is a non-static inner class, so building one directly takes an enclosing PlanoResponse,
     * as plano.new Data().
     */
    public class Data {

        /**
         * Id fields are primitive ints, so any id left unset reads as 0 and cannot be told apart
         * from a real id of 0.
         */
        private int c_idplano;
        private int c_iddetalleplano;
        private String c_nombrezona;
        /**
         * Position and size are Strings, not numbers, so callers must parse them: "12.5" becomes
         * 12.5 through Double.parseDouble, which throws on null or non-numeric text.
         */
        private String c_posiciony;
        private String c_posicionx;
        private int c_idabonado;
        private int c_nusec;
        private int c_particion;
        private String c_aliassensor;
        private String c_macabonado;
        private String c_funcionsensor;
        private String c_nombresensor;
        private String c_ancho;
        private String c_alto;
        private int c_idabonadozona;
        /**
         * c_numerozona is the numeric zone number, while c_nombrezona and c_nombrealias hold text
         * labels; they are independent fields, and nothing here keeps them consistent.
         */
        private int c_numerozona;
        private String c_nombrealias;
        private int c_idgrupozona;
        private String c_url;
        private int c_idtipozona;
        private int c_icono;

        public int getC_idabonadozona() {
            return c_idabonadozona;
        }

        public void setC_idabonadozona(int c_idabonadozona) {
            this.c_idabonadozona = c_idabonadozona;
        }

        public int getC_idtipozona() {
            return c_idtipozona;
        }

        public void setC_idtipozona(int c_idtipozona) {
            this.c_idtipozona = c_idtipozona;
        }

        public String getC_aliassensor() {
            return c_aliassensor;
        }

        public void setC_aliassensor(String c_aliassensor) {
            this.c_aliassensor = c_aliassensor;
        }

        public String getC_funcionsensor() {
            return c_funcionsensor;
        }

        public void setC_funcionsensor(String c_funcionsensor) {
            this.c_funcionsensor = c_funcionsensor;
        }

        public String getC_nombresensor() {
            return c_nombresensor;
        }

        public void setC_nombresensor(String c_nombresensor) {
            this.c_nombresensor = c_nombresensor;
        }

        public int getC_icono() {
            return c_icono;
        }

        public void setC_icono(int c_icono) {
            this.c_icono = c_icono;
        }

        public int getC_numerozona() {
            return c_numerozona;
        }

        public void setC_numerozona(int c_numerozona) {
            this.c_numerozona = c_numerozona;
        }

        public int getC_idplano() {
            return c_idplano;
        }

        public void setC_idplano(int c_idplano) {
            this.c_idplano = c_idplano;
        }

        public int getC_idabonado() {
            return c_idabonado;
        }

        public void setC_idabonado(int c_idabonado) {
            this.c_idabonado = c_idabonado;
        }

        public int getC_idgrupozona() {
            return c_idgrupozona;
        }

        public void setC_idgrupozona(int c_idgrupozona) {
            this.c_idgrupozona = c_idgrupozona;
        }

        public int getC_iddetalleplano() {
            return c_iddetalleplano;
        }

        public void setC_iddetalleplano(int c_iddetalleplano) {
            this.c_iddetalleplano = c_iddetalleplano;
        }

        public String getC_macabonado() {
            return c_macabonado;
        }

        public void setC_macabonado(String c_macabonado) {
            this.c_macabonado = c_macabonado;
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

        public int getC_particion() {
            return c_particion;
        }

        public void setC_particion(int c_particion) {
            this.c_particion = c_particion;
        }

        public String getC_nombrezona() {
            return c_nombrezona;
        }

        public void setC_nombrezona(String c_nombrezona) {
            this.c_nombrezona = c_nombrezona;
        }

        public String getC_nombrealias() {
            return c_nombrealias;
        }

        public void setC_nombrealias(String c_nombrealias) {
            this.c_nombrealias = c_nombrealias;
        }

    }



}
