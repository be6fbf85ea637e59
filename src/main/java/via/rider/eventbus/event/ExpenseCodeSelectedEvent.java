/*
 * Carries an expense code, notes and a source string, fixed in that constructor order; all three
 * are unchecked and may be null.
 */
package via.rider.eventbus.event;

public class ExpenseCodeSelectedEvent {
    private String expenseCode;
    private String notes;
    private String source;

    public ExpenseCodeSelectedEvent(String expenseCode, String notes, String source) {
        this.expenseCode = expenseCode;
        this.notes = notes;
        this.source = source;
    }

    public String getExpenseCode() {
        return this.expenseCode;
    }

    public String getNotes() {
        return this.notes;
    }

    public String getSource() {
        return this.source;
    }
}
