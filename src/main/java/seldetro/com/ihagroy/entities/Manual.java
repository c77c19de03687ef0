/*
 * Plain holder of strings with a getter and setter each and no logic. Every field is null until
 * set, and icon is kept as text rather than a loaded image.
 */
package seldetro.com.ihagroy.entities;

/**
 * One user manual entry: title, description, icon, the file name and its URL.
 */
public class Manual {

    private String title;
    private String description;
    private String icon;
    private String nombre;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Stored as given; nothing here checks that the URL is well formed.
        this.url = url;
    }
}
