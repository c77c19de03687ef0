/*
 * Carries one int session value through a getter and setter; it stays 0 until it is set or filled
 * from stored data.
 */
package seldetro.com.ihagroy.entities;

/**
 * Session node of the mobile user in the realtime database; session holds the session state.
 */
public class UsuarioMovilFirebase {

    private int session;

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }
}
