// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk;

import com.kastle.kastlesdk.logging.model.KSPDFDataModel;

public interface KSGeneratePDFCallback {
    void onPDFFileGenerate(KSPDFDataModel pdfDataModel);
}
