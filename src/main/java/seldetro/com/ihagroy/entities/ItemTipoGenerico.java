/*
 * Only the constructor sets the fields and there are no setters, so id and name cannot change
 * after creation, and select has no getter.
 */
package seldetro.com.ihagroy.entities;

/**
 * An id and a label for a picker row; select marks the chosen row.
 */
public class ItemTipoGenerico {

    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ItemTipoGenerico(int id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }
}
