/*
 * Robolectric tests of HistoryFragment's location text, long-press printing and empty device list,
 * each after a real sign-in against the local server. A shadow replaces Geocoder.getFromLocation
 * for every instance, and Robolectric's Bluetooth shadows supply the bonded devices. The printed
 * bytes are read back from the socket shadow's output sink. The tests reach package-visible
 * fragment members such as getLocation, stopWorker, bluetoothDevice and socket directly, so this
 * class sits in the fragment's package.
 */
package biz.rentaren.parkironline.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;

import biz.rentaren.parkironline.AppTestBase;
import biz.rentaren.parkironline.MainActivity;
import biz.rentaren.parkironline.Model.PairedBT;
import biz.rentaren.parkironline.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistoryFragmentTest.SharedGeocoder.class)
public class HistoryFragmentTest extends AppTestBase {

    /** A geocoder whose answer holds for every instance, as HistoryFragment makes its own. */
    @Implements(Geocoder.class)
    public static class SharedGeocoder {
        /**
         * Static so that a value set in a test reaches whichever Geocoder the fragment creates;
         * tests assign it before the code under test runs.
         */
        static List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and returns the configured list as is.
            return addresses;
        }
    }

    @Test
    public void locationIsFirstMatchWithoutMissingPartsElseUnknown() throws Exception {
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare("Jl. Merdeka");
        address.setLocality("Jakarta Pusat");
        address.setSubAdminArea("DKI Jakarta");
        address.setPostalCode("10110");
        // One address with all four parts set; the expected text joins thoroughfare, locality,
        // sub-admin area and postal code with a comma and space.
        SharedGeocoder.addresses = new ArrayList<>(List.of(address));
        ListView list = history(signIn("budi@parkir.test", "rahasia"));
        HistoryFragment fragment = fragment(list);

        // Coordinates are passed as strings, as they are read from the park records.
        assertEquals("Jl. Merdeka, Jakarta Pusat, DKI Jakarta, 10110", fragment.getLocation("-6.2", "106.8"));
        SharedGeocoder.addresses = new ArrayList<>();
        // An empty geocoder result falls back to the fixed unknown-location text.
        assertEquals("Lokasi tidak dikenali", fragment.getLocation("-6.2", "106.8"));
    }

    @Test
    public void longPressPrintsThatRowOnThePickedPrinter() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        BluetoothDevice headset = bluetooth.getRemoteDevice("00:11:22:33:44:01");
        BluetoothDevice printer = bluetooth.getRemoteDevice("00:11:22:33:44:02");
        shadowOf(headset).setName("Headset");
        shadowOf(printer).setName("Printer");
        // Two bonded devices give the dialog a real choice; the order they are listed in is not
        // relied on below.
        shadowOf(bluetooth).setBondedDevices(new LinkedHashSet<>(List.of(headset, printer)));
        ListView list = history(signIn("budi@parkir.test", "rahasia"));
        HistoryFragment fragment = fragment(list);

        ListView devices = longPress(list, 1);
        // Finds whichever row is the printer instead of assuming position 0, then checks that row
        // carries the printer's address.
        int picked = ((PairedBT) devices.getItemAtPosition(0)).getName().equals("Printer") ? 0 : 1;
        assertEquals("00:11:22:33:44:02", ((PairedBT) devices.getItemAtPosition(picked)).getAddress());
        // Choosing a device hides the device list and shows the print button in the same dialog.
        devices.performItemClick(null, picked, picked);
        View print = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bt);
        assertEquals(View.VISIBLE, print.getVisibility());
        assertEquals(View.GONE, devices.getVisibility());
        print.performClick();
        fragment.stopWorker = true;

        // The print click resolved the picked address to this exact device and wrote the ticket to
        // its socket.
        assertEquals(printer, fragment.bluetoothDevice);
        // The sink holds every byte written to the socket, and decoding it as UTF-8 gives the
        // ticket text.
        String ticket = new String(shadowOf(fragment.socket).getOutputStreamSink().readAllBytes(), StandardCharsets.UTF_8);
        // Row 1 is the older record, so the ticket carries its plate, type, time and amount
        // together with the user id and name; only the start and end are compared.
        assertTrue(ticket.startsWith("******** Parkir Online *******\n\n\n"
                + "B 1234 CD / Mobil\n7 / Budi Santoso\nTanggal = 2026-12-01 08:15:00\nSewa Parkir 5000\n\n"));
        assertTrue(ticket.endsWith("TERIMA KASIH\n      ATAS KUNJUNGAN ANDA\n\n=== Powered by vendor.example ===\n\n"));
        // No toast means the first print raised no error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The printer is no longer paired when print is pressed again.
        shadowOf(bluetooth).setBondedDevices(new LinkedHashSet<>());
        // The same button, now with the bonded set empty, fails and shows a toast.
        print.performClick();
        assertEquals("Print failed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressWithNothingPairedShowsDisabledNoDevice() throws Exception {
        // With nothing bonded, the dialog still shows one placeholder row.
        ListView devices = longPress(history(signIn("budi@parkir.test", "rahasia")), 0);

        assertEquals(1, devices.getCount());
        assertEquals("No device", ((PairedBT) devices.getItemAtPosition(0)).getName());
        // The list is disabled, so the placeholder cannot be picked.
        assertFalse(devices.isEnabled());
    }

    private static HistoryFragment fragment(ListView list) {
        // MainActivity added HistoryFragment to android.R.id.content, so it is found by that
        // container id.
        return (HistoryFragment) ((MainActivity) list.getContext()).getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Long-presses a history row and gives the device list of the dialog it opens. */
    private static ListView longPress(ListView list, int position) {
        // Calls the listener directly with a null row view, so the fragment's handler must not
        // rely on it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that this is the device picker dialog before returning its list.
        assertEquals("select bluetooth device", shadowOf(dialog).getTitle());
        return dialog.findViewById(R.id.dialog_list_listview);
    }
}
