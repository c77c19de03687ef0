/*
 * Holds a registration result: an int c_succes flag, an int c_idregistro, and the text fields
 * c_codigo and c_usuario, each reached only through its getter and setter.
 */
package seldetro.com.ihagroy.responses;

public class RegisterEmailResponse {

    /**
     * Primitive ints default to 0, so an unset flag or id reads as 0.
     */
    private int c_succes;
    private int c_idregistro;
    private String c_codigo;
    private String c_usuario;

    public int getC_succes() {
        return c_succes;
    }

    public void setC_succes(int c_succes) {
        this.c_succes = c_succes;
    }

    public int getC_idregistro() {
        return c_idregistro;
    }

    public void setC_idregistro(int c_idregistro) {
        this.c_idregistro = c_idregistro;
    }

    public String getC_codigo() {
        return c_codigo;
    }

    public void setC_codigo(String c_codigo) {
        this.c_codigo = c_codigo;
    }

    public String getC_usuario() {
        return c_usuario;
    }

    /**
     * The setters check nothing, so null or empty text is stored as given.
     */
    public void setC_usuario(String c_usuario) {
        this.c_usuario = c_usuario;
    }


}
