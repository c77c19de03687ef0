/*
 * Holds an int c_idregistro and the Strings c_usuario and c_codigo, each behind a plain getter and
 * setter; the int starts at 0 and the Strings at null until set.
 */
package seldetro.com.ihagroy.responses;

public class UpdateEmailResponse {

    private int c_idregistro;
    private String c_usuario;
    private String c_codigo;

    public int getC_idregistro() {
        return c_idregistro;
    }

    public void setC_idregistro(int c_idregistro) {
        this.c_idregistro = c_idregistro;
    }

    public String getC_usuario() {
        return c_usuario;
    }

    public void setC_usuario(String c_usuario) {
        this.c_usuario = c_usuario;
    }

    public String getC_codigo() {
        return c_codigo;
    }

    public void setC_codigo(String c_codigo) {
        this.c_codigo = c_codigo;
    }
}
