/*
 * Carries one set of advanced settings for an idabonado: int flags and counts that start at 0,
 * four timing values that start at 30, and two Particion schedules. Fields are read and written
 * only through plain accessors with no range checks. The class does not implement Serializable.
 */
package seldetro.com.ihagroy.entities;

public class AdvancedConfiguration {
    private int idconfiguracionavanzada;
    private int idabonado;
    private int reportesirena;
    private int reporteacbat;
    private int reintentosms;
    private int reintentoethernet;
    private int biparmadodesarmado;
    private int reporteparalelo;
    /**
     * The four timing fields default to 30, so a new object carries these values before any setter
     * runs; the setters accept any int, negative ones included.
     */
    private int tiempoentrada1 = 30;
    private int tiemposalida1 = 30;
    private int tiempoentrada2 = 30;
    private int tiemposalida2 = 30;
    //particiones
    private Particion particion1;
    private Particion particion2;

    public int getIdabonado() {
        return idabonado;
    }

    public void setIdabonado(int idabonado) {
        this.idabonado = idabonado;
    }

    public int getIdconfiguracionavanzada() {
        return idconfiguracionavanzada;
    }

    public void setIdconfiguracionavanzada(int idconfiguracionavanzada) {
        this.idconfiguracionavanzada = idconfiguracionavanzada;
    }

    public int getReportesirena() {
        return reportesirena;
    }

    public void setReportesirena(int reportesirena) {
        this.reportesirena = reportesirena;
    }

    public int getReporteacbat() {
        return reporteacbat;
    }

    public void setReporteacbat(int reporteacbat) {
        this.reporteacbat = reporteacbat;
    }

    public int getReintentosms() {
        return reintentosms;
    }

    public void setReintentosms(int reintentosms) {
        this.reintentosms = reintentosms;
    }

    public int getReintentoethernet() {
        return reintentoethernet;
    }

    public void setReintentoethernet(int reintentoethernet) {
        this.reintentoethernet = reintentoethernet;
    }

    public int getBiparmadodesarmado() {
        return biparmadodesarmado;
    }

    public void setBiparmadodesarmado(int biparmadodesarmado) {
        this.biparmadodesarmado = biparmadodesarmado;
    }

    public int getReporteparalelo() {
        return reporteparalelo;
    }

    public void setReporteparalelo(int reporteparalelo) {
        this.reporteparalelo = reporteparalelo;
    }

    public int getTiempoentrada1() {
        return tiempoentrada1;
    }

    public void setTiempoentrada1(int tiempoentrada1) {
        this.tiempoentrada1 = tiempoentrada1;
    }

    public int getTiemposalida1() {
        return tiemposalida1;
    }

    public void setTiemposalida1(int tiemposalida1) {
        this.tiemposalida1 = tiemposalida1;
    }

    public int getTiempoentrada2() {
        return tiempoentrada2;
    }

    public void setTiempoentrada2(int tiempoentrada2) {
        this.tiempoentrada2 = tiempoentrada2;
    }

    public int getTiemposalida2() {
        return tiemposalida2;
    }

    public void setTiemposalida2(int tiemposalida2) {
        this.tiemposalida2 = tiemposalida2;
    }

    public Particion getParticion1() {
        return particion1;
    }

    public void setParticion1(Particion particion1) {
        this.particion1 = particion1;
    }

    public Particion getParticion2() {
        return particion2;
    }

    public void setParticion2(Particion particion2) {
        this.particion2 = particion2;
    }

    /**
     * Being static nested, a Particion can be created on its own with new
     * AdvancedConfiguration.Particion() and then passed to setParticion1 or setParticion2.
     */
    public static class Particion {
        private int check = 0;
        /**
         * Defaults are check 0, hora 23 and minuto 59. setHora and setMinuto store any int, so
         * values outside 0-23 or 0-59 are kept as given.
         */
        private int hora = 23;
        private int minuto = 59;

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public int getHora() {
            return hora;
        }

        public void setHora(int hora) {
            this.hora = hora;
        }

        public int getMinuto() {
            return minuto;
        }

        public void setMinuto(int minuto) {
            this.minuto = minuto;
        }

    }
}
