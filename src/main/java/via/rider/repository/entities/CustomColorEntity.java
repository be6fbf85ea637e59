/*
 * A Room table row mapping a color name to a string value. The name is the primary key, so it is
 * unique; only the name is declared non-null, so the value may be null.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CustomColorEntity {

    @PrimaryKey
    @NonNull
    private String name;
    private String value;

    public CustomColorEntity(@NonNull String name, String value) {
        this.name = name;
        this.value = value;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
