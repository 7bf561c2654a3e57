// Stand-in for the device library's task base (com.privarex.constant.BaseAsyncTask), which no
// registry serves: an AsyncTask run on the shared thread pool.
package com.privarex.constant;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnPool(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
