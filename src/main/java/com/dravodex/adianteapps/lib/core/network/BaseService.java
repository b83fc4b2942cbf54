/*
 * A subclass starts itself through startHelper, which adds the ResultReceiver and starts the
 * service with the app context. IntentService then calls onHandleIntent on its worker thread, one
 * intent at a time. Any Throwable from the subclass is logged and turned into an error result
 * instead of escaping the service.
 */
package com.dravodex.adianteapps.lib.core.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

/**
 * Runs onExecuteService on the service's worker thread and sends what it returns to the caller's
 * ResultReceiver with RESULT_OK, or RESULT_ERROR and the error's message under ERROR_MESSAGE.
 */
public abstract class BaseService extends IntentService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final String ERROR_MESSAGE = "error_message";

    /**
     * Key under which startHelper stores the receiver; a caller parameter under the same key is
     * overwritten.
     */
    private static final String RESULT_RECEIVER = "result_receiver";

    public BaseService() {
        super("BaseService");
    }

    protected static void startHelper(Class<? extends BaseService> serviceClass, Bundle parameters, ResultReceiver resultReceiver) {
        Intent intent = new Intent(Configuration.getContext(), serviceClass);
        intent.putExtras(parameters);
        intent.putExtra(RESULT_RECEIVER, resultReceiver);
        Configuration.getContext().startService(intent);
    }

    protected abstract Bundle onExecuteService(Bundle parameters) throws Throwable;

    @Override
    protected void onHandleIntent(Intent intent) {
        ResultReceiver resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER);
        int resultCode = RESULT_OK;
        Bundle result;
        try {
            // The extras hold the receiver under RESULT_RECEIVER as well as the caller's
            // parameters.
            result = onExecuteService(intent.getExtras());
        } catch (Throwable e) {
            Log.e(Configuration.TAG, getClass().getSimpleName() + " failed", e);
            resultCode = RESULT_ERROR;
            result = new Bundle();
            // getMessage can be null, and then ERROR_MESSAGE holds null.
            result.putString(ERROR_MESSAGE, e.getMessage());
        }
        // Without a receiver the result is dropped; a failure has still been logged above.
        if (resultReceiver != null) {
            resultReceiver.send(resultCode, result);
        }
    }
}
