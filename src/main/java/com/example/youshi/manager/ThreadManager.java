/*
 * Runs a background job supplied by the caller and hands its MyHttpResponse back on the UI thread
 * through ResultListen. The startMultThread variants submit a MultThread to the application's
 * shared executor, may show a LoadingProgress dialog, and dismiss it after the callback.
 * startSingleThread uses an AsyncTask and never touches the dialog. In both paths onThreadRunning
 * runs off the UI thread, then one of returnSuccess, returnError or returnNull runs on it, chosen
 * by a null check and by retCode "0".
 */
package com.example.youshi.manager;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.net.MyHttpResponse;
import com.example.youshi.ui.widget.LoadingProgress;

public class ThreadManager {
    private Thread mThread = null;
    /**
     * Created lazily once per ThreadManager with empty text and then reused; overlapping jobs
     * share it, so the first job to finish dismisses it.
     */
    public LoadingProgress mLoadingProgress;

    public ThreadManager() {
    }

    /**
     * onThreadRunning is called on a background thread; the three return callbacks are called on
     * the UI thread with its result.
     */
    public interface ResultListen {
        public void returnSuccess(MyHttpResponse pHttpResponse);

        public void returnError(MyHttpResponse pHttpResponse);

        public void returnNull();

        public MyHttpResponse onThreadRunning();
    }

    public void startMultThread(Activity pActivity, boolean pShowProgress, ResultListen pResultListen) {
        MultThread mMultThread = new MultThread(pResultListen, pActivity);
        // When pShowProgress is false nothing is shown, but if an earlier call already created the
        // dialog, MultThread still calls progressDismiss on it.
        if (pShowProgress) {
            if (mLoadingProgress == null) {
                mLoadingProgress = new LoadingProgress(pActivity, "");
            }
            mLoadingProgress.showProgressDialog();
        }
        YouShiApplication.getInstance().getExecutors().submit(mMultThread);
    }

    public void startMultThread(Activity pActivity, ResultListen pResultListen) {
        MultThread mMultThread = new MultThread(pResultListen, pActivity);

        if (mLoadingProgress == null) {
            mLoadingProgress = new LoadingProgress(pActivity, "");
        }
        mLoadingProgress.showProgressDialog();
        YouShiApplication.getInstance().getExecutors().submit(mMultThread);
    }

    public void startMultThread(Activity pActivity, String pTips, ResultListen pResultListen) {
        MultThread mMultThread = new MultThread(pResultListen, pActivity);
        if (mLoadingProgress == null) {
            mLoadingProgress = new LoadingProgress(pActivity, "");
        }
        // pTips only sets the text for this showing; the dialog itself was built with "".
        mLoadingProgress.showProgressDialog(pTips);
        YouShiApplication.getInstance().getExecutors().submit(mMultThread);
    }

    public void startSingleThread(Activity pActivity, ResultListen pResultListen) {

        SingleAsyncTask mSingleThread = new SingleAsyncTask(pResultListen, pActivity);
        // execute() queues the task on AsyncTask's default serial executor, so these jobs run one
        // at a time and apart from the shared pool.
        mSingleThread.execute();
    }


    public class SingleAsyncTask extends AsyncTask<Object, Void, MyHttpResponse> {
        private ResultListen mResultListen = null;
        private MyHttpResponse mHttpResponse = null;
        private Activity mActivity = null;

        SingleAsyncTask(ResultListen pResultListen, Activity pActivity) {
            mResultListen = pResultListen;
            this.mActivity = pActivity;
        }

        @Override
        protected MyHttpResponse doInBackground(Object... params) {
            if (mResultListen != null) {
                mHttpResponse = mResultListen.onThreadRunning();
            }

            return mHttpResponse;
        }

        @Override
        protected void onPostExecute(MyHttpResponse pHttpResponse) {

            // Reads the field rather than the parameter; both hold the value returned by
            // doInBackground.
            if (mResultListen != null && mHttpResponse != null) {
                // Example: retCode "0" calls returnSuccess, "1" calls returnError, and a null
                // response calls returnNull.
                if (mHttpResponse.retCode.equals("0")) {
                    mResultListen.returnSuccess(mHttpResponse);
                } else {
                    mResultListen.returnError(mHttpResponse);
                }
            } else {
                mResultListen.returnNull();
            }

            super.onPostExecute(pHttpResponse);
        }
    }

    public class MultThread extends Thread {
        private ResultListen mResultListen = null;
        private MyHttpResponse mHttpResponse = null;
        private Activity mActivity = null;

        public MultThread(ResultListen mResultListen, Activity pActivity) {
            this.mResultListen = mResultListen;
            this.mActivity = pActivity;
        }

        public void run() {
            if (mResultListen != null) {
                ReleaseManager.printLog("chj", "mResultListen_run");
                mHttpResponse = mResultListen.onThreadRunning();
            }

            // The response is written before posting, so the Runnable on the UI thread sees the
            // value from onThreadRunning.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ReleaseManager.printLog("chj", "runOnUiThread");
                    if (mResultListen != null && mHttpResponse != null) {
                        // As in SingleAsyncTask, "0" is success and any other code an error.
                        if (mHttpResponse.retCode.equals("0")) {
                            mResultListen.returnSuccess(mHttpResponse);
                        } else {
                            mResultListen.returnError(mHttpResponse);
                        }
                    } else {
                        mResultListen.returnNull();
                    }

                    // The dismiss comes after the callback, so the dialog stays up while the
                    // result is handled.
                    if (mLoadingProgress != null) {
                        mLoadingProgress.progressDismiss();
                    }
                }
            });
        }
    }
}
