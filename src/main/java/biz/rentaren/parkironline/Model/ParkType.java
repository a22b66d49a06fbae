/*
 * Describes one selectable parking type by id, name and amount strings. It carries a checked flag
 * that starts false and is the only value that can change after construction.
 */
package biz.rentaren.parkironline.Model;

public class ParkType {
    private String id;
    private String name, amount;
    private boolean isChecked;

    public ParkType(String id, String name, String amount) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.isChecked = false;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
