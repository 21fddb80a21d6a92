package com.zalnolix.sdk.net;

import android.os.AsyncTask;

/**
 * The background task the SDK's requests run on: android.os.AsyncTask does the work.
 */
public abstract class PreReadTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
