/*
 * Groups an optional alarm block with an open map of zone values. The nested Alarms class holds
 * three ints with plain accessors.
 */
package seldetro.com.ihagroy.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * Clase: NodesFirebase
 *
 * <pre>
 *     <b>Descripción:</b>
 *     clases que me sirven como mapeadores de datos recibidos.
 * </pre>
 *
 */
public class NodesFirebase {

    /**
     * Null until setAlarmas is called.
     */
    private Alarms alarmas;
    /**
     * Public and starts as an empty HashMap, so reads do not hit null unless a caller assigns
     * null. Values are Object, so readers must cast each one.
     */
    public Map<String, Object> zonas = new HashMap<>();

    public Alarms getAlarmas() {
        return alarmas;
    }

    public void setAlarmas(Alarms alarmas) {
        this.alarmas = alarmas;
    }

    /**
     * Static, so an Alarms can be created without a NodesFirebase instance.
     */
    public static class Alarms {

        private int alerta;
        private int grupozona1;
        private int grupozona2;

        public int getAlerta() {
            return alerta;
        }

        public void setAlerta(int alerta) {
            this.alerta = alerta;
        }

        public int getGrupozona1() {
            return grupozona1;
        }

        public void setGrupozona1(int grupozona1) {
            this.grupozona1 = grupozona1;
        }

        public int getGrupozona2() {
            return grupozona2;
        }

        public void setGrupozona2(int grupozona2) {
            this.grupozona2 = grupozona2;
        }
    }
}
