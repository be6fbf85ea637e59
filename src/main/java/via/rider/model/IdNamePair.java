/*
 * Serializable pair of a numeric id and a name, both fixed at construction because there are no
 * setters.
 */
package via.rider.model;

import java.io.Serializable;

public class IdNamePair implements Serializable {
    private long id;
    private String name;

    public IdNamePair(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
