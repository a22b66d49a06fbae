/*
 * Plain JUnit checks of model mapping: HistoryTopup turns stored codes into display text, and
 * ParkType carries a checked flag.
 */
package biz.rentaren.parkironline.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModelTest {

    @Test
    public void topupShowsChannelAndResponseByTheirCodes() {
        // The two objects differ in every code field, and each getter returns mapped text that
        // matches none of the constructor arguments.
        HistoryTopup alfa = new HistoryTopup("50000", "SUCCESS", "35", "8881", "2026-12-01", "1", "0000");
        assertEquals("ALFA", alfa.getPayment_channel());
        assertEquals("Sukses", alfa.getResponse_code());

        HistoryTopup bank = new HistoryTopup("50000", "PENDING", "035", "8882", "2026-12-02", "2", "5511");
        assertEquals(" BANK MANDIRI", bank.getPayment_channel());
        assertEquals("Menunggu", bank.getResponse_code());
    }

    @Test
    public void parkTypeStartsUncheckedUntilSet() {
        // A new type starts unchecked whatever its other fields are, and setChecked alone changes
        // that.
        ParkType type = new ParkType("1", "Mobil", "5000");
        assertFalse(type.isChecked());
        type.setChecked(true);
        assertTrue(type.isChecked());
    }
}
