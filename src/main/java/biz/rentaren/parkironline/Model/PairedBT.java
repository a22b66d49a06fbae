/*
 * An immutable name and address for one paired Bluetooth device, as rows for AdapterPairedBTList.
 */
package biz.rentaren.parkironline.Model;

public class PairedBT {
    private String name, address;

    public PairedBT(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
