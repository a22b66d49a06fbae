/*
 * Shows the user's parking history from the server in a list and prints a chosen entry as a text
 * ticket on a bonded Bluetooth printer. onCreateView queues the request from fetchData, whose
 * response fills the histories list that the adapter also holds, turning each entry's coordinates
 * into an address through getLocation. A long press opens a device picker, where picking a device
 * stores its name in btName, and then the print button calls printData, which builds the ticket
 * and passes it to IntentPrint. IntentPrint calls InitPrinter first, because InitPrinter sets the
 * socket and outputStream that the write uses; InitPrinter also starts the reader thread from
 * beginListenForData.
 */
package biz.rentaren.parkironline.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import biz.rentaren.parkironline.Adapter.AdapterListHistoryParkir;
import biz.rentaren.parkironline.Adapter.AdapterPairedBTList;
import biz.rentaren.parkironline.Model.HistoryParkir;
import biz.rentaren.parkironline.Model.PairedBT;
import biz.rentaren.parkironline.Others.SharedPrefManager;
import biz.rentaren.parkironline.Others.VolleyErrorResponses;
import biz.rentaren.parkironline.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zj.btsdk.BluetoothService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {
    private RequestQueue queue;
    /**
     * Same list instance that is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<HistoryParkir> histories;
    private AdapterListHistoryParkir adapter;
    /**
     * Shown before the request is sent; dismissed by the success callback, or handed to the error
     * handler on failure.
     */
    private ProgressDialog pdialog;
    /**
     * Rebuilt on each long press; the picker's item click indexes into it by row position.
     */
    private List<PairedBT> pairedBTS;
    private BluetoothService btService;
    private BluetoothDevice btDevice;


    //    printer
    volatile boolean stopWorker;
    Thread workerThread;
    /**
     * readBuffer collects received bytes since the last newline; readBufferPosition is the next
     * free index in it.
     */
    byte[] readBuffer;
    int readBufferPosition;

    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket socket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    /**
     * Ticket pieces built by printData; btName is set by the picker's item click and read when the
     * print button is pressed.
     */
    String tvTicketName, tvTicketNumberType, tvTicketDate, tvTicketClosing, tvTicketAmount, tvTicketFooter, tvTicketHeader, tvTicketStruct, btName;
    /**
     * Never cleared, so messages from every failed print accumulate and each log line shows the
     * whole history.
     */
    String printErrors = "";

    public HistoryFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);

        ListView historyListView;

        // A new list for each created view, so rows from an earlier view are not carried over.
        histories = new ArrayList<>();

        pdialog = new ProgressDialog(getActivity());
        pdialog.setTitle("Loading data . . .");
        pdialog.show();

        if (getActivity() != null) {
            queue = Volley.newRequestQueue(getActivity());
        }

        historyListView = v.findViewById(R.id.history_list_history);
        adapter = new AdapterListHistoryParkir(getActivity(), histories);
        historyListView.setAdapter(adapter);
        historyListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_view, null, false);
                final ListView listInflate = dialog.findViewById(R.id.dialog_list_listview);
                final Button button = dialog.findViewById(R.id.dialog_bt);

                // A fresh list on every long press, so devices from an earlier press do not pile
                // up.
                pairedBTS = new ArrayList<>();
                BluetoothService bluetoothService = new BluetoothService(HistoryFragment.this.getActivity(), null);
                Set<BluetoothDevice> pairedDev = bluetoothService.getPairedDev();
                // With no bonded devices, one placeholder row is shown and the list is disabled so
                // it cannot be picked; the loop below then adds nothing.
                if (pairedDev.size() == 0) {
                    pairedBTS.clear();
                    pairedBTS.add(new PairedBT("No device", "0"));
                    listInflate.setEnabled(false);
                }
                for (BluetoothDevice dev : pairedDev) {
                    pairedBTS.add(new PairedBT(dev.getName(), dev.getAddress()));
                }
                listInflate.setAdapter(new AdapterPairedBTList(getActivity(), pairedBTS));
                new AlertDialog.Builder(HistoryFragment.this.getActivity()).setTitle("select bluetooth device").setView(dialog).setNegativeButton("cancel", null).show();

                listInflate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the name is kept; InitPrinter later finds the device by comparing
                        // bonded devices' names with it.
                        btName = pairedBTS.get(position).getName();
                        // Picking a device swaps the list for the print button inside the same
                        // dialog.
                        button.setVisibility(View.VISIBLE);
                        listInflate.setVisibility(View.GONE);
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the long-pressed row, captured as final, and rows follow the
                        // order of histories, so the pressed entry is the one printed.
                        printData(histories.get(position));
                    }
                });
                return true;
            }
        });
        // Runs asynchronously; the response callback fills the list and dismisses the loading
        // dialog.
        queue.add(fetchData());


        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view makes its own queue in onCreateView, so its threads end with that view.
        if (queue != null)
            queue.stop();
    }

    /**
     * Lines are joined in the fixed order header, plate/type, user id/name, date, amount, closing,
     * footer; each piece ends in a newline so it prints on its own line.
     */
    public void printData(HistoryParkir historyParkir) {

        tvTicketHeader = "******** Parkir Online *******\n\n\n";
        tvTicketClosing = "         TERIMA KASIH\n      ATAS KUNJUNGAN ANDA\n\n";
        tvTicketFooter = "=== Powered by vendor.example ===\n\n";

        tvTicketNumberType = historyParkir.getPlat() +" / " + historyParkir.getTipe()+"\n";
        tvTicketName = historyParkir.getUser_id() +" / "+historyParkir.getUsername()+"\n";
        tvTicketDate = "Tanggal = "+historyParkir.getWaktu()+"\n";
        tvTicketAmount = "Sewa Parkir "+historyParkir.getAmount()+"\n\n";

        tvTicketStruct = tvTicketHeader + tvTicketNumberType + tvTicketName + tvTicketDate + tvTicketAmount + tvTicketClosing + tvTicketFooter;


        IntentPrint(tvTicketStruct, btName);
    }

    public StringRequest fetchData() {
        // GET to the server_url resource plus "park"; the body is expected to be a JSON array of
        // parking records.
        StringRequest request = new StringRequest(Request.Method.GET, getResources().getString(R.string.server_url) + "park", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    // Walks the array from its end, so rows appear in reverse of the server's
                    // order; for three elements the indexes are 2, 1, 0.
                    for (int i = array.length() - 1; i >= 0; i--) {
                        JSONObject object = array.getJSONObject(i);
                        JSONObject user = object.getJSONObject("user");
                        JSONObject type = object.getJSONObject("type");
                        JSONObject rate = object.getJSONObject("rate");
                        // getLocation runs once per record inside this callback, so each record
                        // waits for its geocoder lookup before the next one is parsed.
                        histories.add(new HistoryParkir(
                                object.getString("plate_registration_number"),
                                object.getString("created_at"),
                                getLocation(object.getString("latitude"), object.getString("longitude")),
                                type.getString("name"),
                                user.getString("id"),
                                user.getJSONObject("user_data").getString("name"),
                                rate.getString("amount"),
                                null
                        ));
                    }
                } catch (JSONException e) {
                    // A malformed element stops parsing there; records added before it stay, and
                    // the list is still refreshed and the dialog dismissed below.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                pdialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                new VolleyErrorResponses().ifWillUnauthorized(error, pdialog, getActivity());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built each time the request is sent, so the bearer token is read
                // from SharedPrefManager at send time.
                Map<String, String> header = new HashMap<>();
                header.put("Authorization", "Bearer " + SharedPrefManager.getInstance(getActivity()).getBearer());
                header.put("Accept", "application/json");
                return header;
            }
        };
        return request;
    }

    public String getLocation(String lat, String lon) {
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one result for the parsed latitude and longitude.
            addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException above leaves addresses null, so a failed lookup gets the same fallback
        // text as an empty result.
        if (addresses == null || addresses.size() == 0) {
            return "Lokasi tidak dikenali";
        } else {
            Address address = addresses.get(0);
            // Parts that are null are skipped; for example street "Jl. A", locality "B" and postal
            // code "123" give "Jl. A, B, 123", and all parts null gives an empty string.
            String addressString = "";
            if (address.getThoroughfare() != null) addressString += address.getThoroughfare() + ", ";
            if (address.getSubLocality() != null)
                addressString = addressString + address.getSubLocality() + ", ";
            if (address.getLocality() != null)
                addressString = addressString + address.getLocality() + ", ";
            if (address.getSubAdminArea() != null)
                addressString = addressString + address.getSubAdminArea() + ", ";
            if (address.getPostalCode() != null)
                addressString = addressString + address.getPostalCode();

            return addressString;
        }
    }

    /**
     * Each print opens its own connection through InitPrinter, writes the whole ticket, and then
     * closes the stream and the socket.
     */
    public void IntentPrint(String value, String printerName) {
        byte[] valueBytes = value.getBytes();

        byte[] bytes = new byte[]{-86, 85, 2, 0};
        bytes[3] = (byte) valueBytes.length;
        this.InitPrinter(printerName);

        if (bytes.length > 128) {
            this.printErrors += "\nValue is more than 128 size\n";
        } else {
            try {

                // The ticket is encoded with the platform's default charset.
                this.outputStream.write(value.getBytes());
                this.outputStream.close();
                this.socket.close();
            } catch (Exception ex) {
                // When InitPrinter did not connect, outputStream is null or left over from an
                // earlier print whose socket is closed, so the write throws and the failure is
                // reported here.
                this.printErrors = this.printErrors + ex.toString() + "\nExcep IntentPrint \n";
                Log.d("DebuggingBgyed", this.printErrors);
                Toast.makeText(getActivity(), "Print failed!", Toast.LENGTH_SHORT).show();
                try {
                    // Also when the write throws or the connect failed, the socket is not left open.
                    if (this.socket != null)
                        this.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Finds the bonded device by name, opens an RFCOMM socket and starts the reader thread; every
     * failure is logged and appended to printErrors; IntentPrint then reports the print as failed.
     */
    public void InitPrinter(String printerName) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try {
            // Only asks the user to turn Bluetooth on; it does not wait for the answer and goes on
            // to read the bonded devices at once.
            if (!this.bluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                this.startActivityForResult(enableIntent, 0);
            }

            Set pairedDevices = this.bluetoothAdapter.getBondedDevices();
            // With no bonded devices the method returns without a socket, and IntentPrint's write
            // then fails.
            if (pairedDevices.size() <= 0) {
                this.printErrors += "No Devices found";
                return;
            }

            Iterator iterator = pairedDevices.iterator();

            // pick the paired device whose name matches the selected printer
            while (iterator.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) iterator.next();
                // Bonded devices are matched by the name picked in the dialog (btName), not by
                // address.
                if (device.getName().equals(printerName)) {
                    this.bluetoothDevice = device;
                    break;
                }
            }

            // createRfcommSocket(int) is not in the public BluetoothDevice API, so it is looked up
            // by reflection and invoked with channel 1.
            Method createSocket = this.bluetoothDevice.getClass().getMethod("createRfcommSocket", int.class);
            this.socket = (BluetoothSocket) createSocket.invoke(this.bluetoothDevice, 1);
            // Discovery is cancelled before connecting because an ongoing discovery slows down
            // connections.
            this.bluetoothAdapter.cancelDiscovery();
            // Blocks until the connection is made or throws; this runs on the thread that pressed
            // the print button.
            this.socket.connect();
            this.outputStream = this.socket.getOutputStream();
            this.inputStream = this.socket.getInputStream();
            // Started only after both streams are set, since the reader thread reads inputStream.
            this.beginListenForData();
        } catch (Exception ex) {
            this.printErrors = this.printErrors + ex.toString() + "\n InitPrinter \n";
            Log.d("DebuggingBgyed", this.printErrors);
        }

    }

    void beginListenForData() {
        try {
            // Created on the calling thread, so posted runnables run on that thread's looper.
            final Handler handler = new Handler();
            // Byte 10 is the ASCII newline that ends each incoming line.
            final byte delimiter = 10;
            this.stopWorker = false;
            this.readBufferPosition = 0;
            this.readBuffer = new byte[1024];
            this.workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !HistoryFragment.this.stopWorker) {
                        try {
                            // Reads only what is already available, so the loop polls until data
                            // arrives or it is stopped.
                            int available = HistoryFragment.this.inputStream.available();
                            if (available > 0) {
                                byte[] packetBytes = new byte[available];
                                HistoryFragment.this.inputStream.read(packetBytes);

                                for (int i = 0; i < available; ++i) {
                                    final byte b = packetBytes[i];
                                    // On a newline, the bytes gathered so far become one string
                                    // and the buffer restarts; for example, bytes 'O', 'K', '\n'
                                    // log "OK".
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[HistoryFragment.this.readBufferPosition];
                                        System.arraycopy(HistoryFragment.this.readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        HistoryFragment.this.readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Log.d("e", data);
                                            }
                                        });
                                    } else {
                                        HistoryFragment.this.readBuffer[HistoryFragment.this.readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // IntentPrint closes the socket right after writing, so the stream
                            // throws here and this flag ends the loop.
                            HistoryFragment.this.stopWorker = true;
                        }
                    }

                }
            });
            this.workerThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
