/*
 * Stand-in for the printer vendor's Bluetooth SDK, which no registry serves: only the members the
 * app calls, answering from the default Bluetooth adapter's bonded devices.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.Set;

public class BluetoothService {
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothService(Context context, Handler handler) {
    }

    public Set<BluetoothDevice> getPairedDev() {
        return adapter.getBondedDevices();
    }
}
