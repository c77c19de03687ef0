/*
 * Bundles camera-screen settings: seven ints and five booleans, used by nothing inside the class
 * itself. Every field except codigoAcceso is public, so callers may read and write them either
 * directly or through the getters and setters, and both routes reach the same storage.
 */
package seldetro.com.ihagroy.entities;

public class FuncionesCamaras   {
    /**
     * The only private field, reachable solely through getCodigoAcceso and setCodigoAcceso; it is
     * 0 until set.
     */
    private int codigoAcceso;
    /**
     * The six public ints start at 0 and the five booleans below start at false until something
     * sets them.
     */
    public int verPrimerLinearLayout;
    public int verSegundoLinearLayout;
    public int verCPlayer1;
    public int verCPlayer2;
    public int verCPlayer3;
    public int verCPlayer4;
    /**
     * Nothing here keeps these flags consistent with each other, so play and the two stop flags,
     * or mostrarUnaCamara and mostrarCuatroCamaras, can all be true at once.
     */
    public boolean play;
    public boolean stopDeUno;
    public boolean stopDeTodo;
    public boolean mostrarUnaCamara;
    public boolean mostrarCuatroCamaras;

    /**
     * Sets nothing, so a new instance keeps all default values.
     */
    public FuncionesCamaras() {
    }

    public int getCodigoAcceso() {
        return codigoAcceso;
    }

    public void setCodigoAcceso(int codigoAcceso) {
        this.codigoAcceso = codigoAcceso;
    }

    public int getVerPrimerLinearLayout() {
        return verPrimerLinearLayout;
    }

    public void setVerPrimerLinearLayout(int verPrimerLinearLayout) {
        this.verPrimerLinearLayout = verPrimerLinearLayout;
    }

    public int getVerSegundoLinearLayout() {
        return verSegundoLinearLayout;
    }

    public void setVerSegundoLinearLayout(int verSegundoLinearLayout) {
        this.verSegundoLinearLayout = verSegundoLinearLayout;
    }

    public int getVerCPlayer1() {
        return verCPlayer1;
    }

    public void setVerCPlayer1(int verCPlayer1) {
        this.verCPlayer1 = verCPlayer1;
    }

    public int getVerCPlayer2() {
        return verCPlayer2;
    }

    public void setVerCPlayer2(int verCPlayer2) {
        this.verCPlayer2 = verCPlayer2;
    }

    public int getVerCPlayer3() {
        return verCPlayer3;
    }

    public void setVerCPlayer3(int verCPlayer3) {
        this.verCPlayer3 = verCPlayer3;
    }

    public int getVerCPlayer4() {
        return verCPlayer4;
    }

    public void setVerCPlayer4(int verCPlayer4) {
        this.verCPlayer4 = verCPlayer4;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isStopDeUno() {
        return stopDeUno;
    }

    public void setStopDeUno(boolean stopDeUno) {
        this.stopDeUno = stopDeUno;
    }

    public boolean isStopDeTodo() {
        return stopDeTodo;
    }

    public void setStopDeTodo(boolean stopDeTodo) {
        this.stopDeTodo = stopDeTodo;
    }

    public boolean isMostrarUnaCamara() {
        return mostrarUnaCamara;
    }

    public void setMostrarUnaCamara(boolean mostrarUnaCamara) {
        this.mostrarUnaCamara = mostrarUnaCamara;
    }

    public boolean isMostrarCuatroCamaras() {
        return mostrarCuatroCamaras;
    }

    public void setMostrarCuatroCamaras(boolean mostrarCuatroCamaras) {
        this.mostrarCuatroCamaras = mostrarCuatroCamaras;
    }
}
