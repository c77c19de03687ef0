/*
 * Read-only wrapper whose rows mix typed ints with untyped JSON values.
 */
package seldetro.com.ihagroy.responses;

import java.util.List;

/**
 * Advanced configuration of a panel. Only the first Data entry is read.
 */
public class AdvancedConfigurationResponse {

    private boolean success;
    private int cod;
    private String message;
    /**
     * Null when the key is absent and possibly empty, so taking the first entry needs both checks.
     */
    private List<Data> data;

    public boolean isSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * One configuration row. autoarmado, autodesarmado, notificaciones and particiones are free-
     * form JSON objects that callers re-read as AdvancedConfiguration.
     */
    public static class Data {

        private int idconfiguracionavanzada;
        /**
         * Read as raw ints that are 0 when absent; any meaning of their values is left to the
         * caller.
         */
        private int biparmadodesarmado;
        private int reporteparalelo;
        /**
         * Declared as Object so any JSON shape maps; with Gson a JSON object arrives as a map and
         * a number as a Double, so these values cannot be cast straight to a model class.
         */
        private Object autoarmado;
        private Object autodesarmado;
        private Object notificaciones;
        private Object particiones;

        public int getIdconfiguracionavanzada() {
            return idconfiguracionavanzada;
        }

        public int getBiparmadodesarmado() {
            return biparmadodesarmado;
        }

        public int getReporteparalelo() {
            return reporteparalelo;
        }

        public Object getAutoarmado() {
            return autoarmado;
        }

        public Object getAutodesarmado() {
            return autodesarmado;
        }

        public Object getNotificaciones() {
            return notificaciones;
        }

        public Object getParticiones() {
            return particiones;
        }
    }
}
