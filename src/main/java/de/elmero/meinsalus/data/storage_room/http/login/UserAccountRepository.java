/*
 * Sends the forgot-password request to the web service through the inherited runAsync and reports
 * a boolean outcome to a listener. postForgotUserPassword packs its arguments into a
 * ForgotUserRunnable. The runnable's run makes the network call and stores the response in a
 * field. postRun then reads that field, so it relies on being called after run.
 */
package de.elmero.meinsalus.data.storage_room.http.login;

import android.content.Context;

import de.elmero.meinsalus.data.http.HttpConnectorFactory;
import de.elmero.meinsalus.data.http.JsonNetworkObject;
import de.elmero.meinsalus.data.storage_room.db.Repository;

/**
 * @apiNote Repository for the webservice calls regarding user account
 * specific data.
 */
public class UserAccountRepository extends Repository {


    /**
     * Construct a new Repository
     *
     * @param context A reference to a context.
     */
    public UserAccountRepository(Context context) {
        super(context);
    }

    /*
    *****************************************************************************
    * Forgot Password
    *****************************************************************************
     */

    /**
     * @param appId    Unique id of the current app installation.
     * @param clinicId Clinic id sent with the request.
     */
    public void postForgotUserPassword(String appId,
                                       String clinicId,
                                       ForgotPasswordResponseListener listener) {
        runAsync(new ForgotUserRunnable(getContext(), appId, clinicId, listener));
    }

    private class ForgotUserRunnable extends ResultRunnable {
        private Context context;
        private String appId, clinicId;
        private ForgotPasswordResponseListener listener;
        /**
         * Filled by run and read by postRun; null until run has assigned it.
         */
        private JsonNetworkObject response;

        public ForgotUserRunnable(Context context,
                                  String appId,
                                  String clinicId,
                                  ForgotPasswordResponseListener listener) {
            this.context = context;
            this.appId = appId;
            this.clinicId = clinicId;
            this.listener = listener;
        }

        @Override
        public void run() {
            response = HttpConnectorFactory.getHttpConnector().postForgotUserPassword(context, appId, clinicId);
        }

        @Override
        public void postRun() {
            // A null response and any status other than 200 both count as failure, including other
            // 2xx codes such as 204.
            boolean isSuccess = response != null && response.httpStatus == 200;
            listener.onForgotPasswordResponseReceived(isSuccess);
        }
    }

    /**
     * Callback that receives true only when the response is non-null with HTTP status 200.
     */
    public interface ForgotPasswordResponseListener {
        void onForgotPasswordResponseReceived(boolean wasSuccessful);
    }
}
