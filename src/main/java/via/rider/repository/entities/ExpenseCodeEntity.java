/*
 * A Room table row holding one expense code name under an id that Room generates. A unique index
 * keeps any name from appearing in two rows.
 */
package via.rider.repository.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = {@Index(value = "expenseCodeName", unique = true)})
public class ExpenseCodeEntity {

    // Stays 0 after construction; with autoGenerate, Room treats 0 as unset and assigns the next
    // id on insert, writing it back through setId.
    @PrimaryKey(autoGenerate = true)
    private int id;
    @NonNull
    private String expenseCodeName;

    public ExpenseCodeEntity(@NonNull String expenseCodeName) {
        this.expenseCodeName = expenseCodeName;
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getExpenseCodeName() {
        return expenseCodeName;
    }

    public void setId(int id) {
        this.id = id;
    }
}
