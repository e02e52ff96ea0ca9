// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk;

import android.content.Context;
import android.net.Uri;

import com.kastle.kastlesdk.logging.KSLogger;
import com.kastle.kastlesdk.logging.model.KSPDFDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Exports the lines logged through KSLogger to a text file in the app's cache folder. */
public final class KSLoggingInteractor {
    private final Context context;

    KSLoggingInteractor(Context context) {
        this.context = context;
    }

    /** The callback gets a model with a null file Uri when the SDK has no context or the file cannot be written. */
    public void exportLogs(KSGeneratePDFCallback callback) {
        Uri fileUri = null;
        if (context != null) {
            File file = new File(context.getCacheDir(), "access_sdk_logs.txt");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(KSLogger.export().getBytes(StandardCharsets.UTF_8));
                fileUri = Uri.fromFile(file);
            } catch (IOException e) {
                fileUri = null;
            }
        }
        callback.onPDFFileGenerate(new KSPDFDataModel(fileUri));
    }
}
