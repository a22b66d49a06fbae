/*
 * Holds one parking record as text fields plus an image. All values are set once by the
 * constructor and only read back through getters, since the class has no setters.
 */
package biz.rentaren.parkironline.Model;

import android.graphics.Bitmap;

public class HistoryParkir {

    private String plat, waktu, lokasi, tipe, user_id, username, amount;
    /**
     * Only the reference is stored, so the image stays in memory for as long as this record is
     * reachable.
     */
    private Bitmap bitmap;

    public HistoryParkir(String plat, String waktu, String lokasi, String tipe, String user_id, String username, String amount, Bitmap bitmap) {
        this.plat = plat;
        this.waktu = waktu;
        this.lokasi = lokasi;
        this.tipe = tipe;
        this.user_id = user_id;
        this.username = username;
        this.amount = amount;
        this.bitmap = bitmap;
    }

    public String getPlat() {
        return plat;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getLokasi() {
        return lokasi;
    }

    public String getTipe() {
        return tipe;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
