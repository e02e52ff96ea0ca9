// Stand-in for the mobile-keys door-lock SDK (com.assaabloy.mobilekeys), which is not served (a credential server and
// lock readers, devices). The endpoint is set up from the invitation code the app's backend issues (Base64 JSON whose
// "keys" each give an identifier and a label), an update lists those keys, and a foreground scan with Bluetooth on
// finds one reader, made from the first key, in range a moment later: the opening triggers hear it and the reader
// opens when one of them asks. An empty or unreadable code, no endpoint, or Bluetooth off fail or find nothing.
// Only the members the app calls.
package com.assaabloy.mobilekeys.api.ble;

public enum BluetoothMode {
    DUAL
}
