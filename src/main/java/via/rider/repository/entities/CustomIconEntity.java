/*
 * A Room table row mapping an icon name to the path of a file. The name is the primary key; only
 * the name is declared non-null, so the path may be null.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CustomIconEntity {

    @PrimaryKey
    @NonNull
    private String name;
    private String filePath;

    public CustomIconEntity(@NonNull String name, String filePath) {
        this.name = name;
        this.filePath = filePath;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
