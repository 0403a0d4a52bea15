/*
 * Registers the device with Google Cloud Messaging for a native owner, identified by the handle
 * thiz, and passes the resulting registration id back to native code. The constructor stores the
 * handle and sender id, then starts registration at once. Registration starts an AsyncTask from
 * the UI thread: the blocking register call runs in the background, and the result returns on the
 * UI thread. OnDeviceRegistration then keeps the id and posts the native callback to the render
 * thread. Destroy zeroes the handle, so callbacks that run later carry 0.
 */
package com.galvarex;

import android.app.Application;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class MabPushNotifications {
    private String registration_id = null;
    private GoogleCloudMessaging gcm = null;
    private String sender_id = null;
    /**
     * Opaque native handle, passed back unchanged to each native call; 0 after Destroy.
     */
    private long thiz = 0;

    public MabPushNotifications( long thiz, String sender_id ) {
        this.sender_id = sender_id;
        this.thiz = thiz;
        // With a null sender_id, Register does nothing, so native code never receives a
        // registration callback.
        Register();
    }

    public void Destroy() {
        thiz = 0;
    }

    private void Register() {
        if( sender_id != null ) {

            UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The AsyncTask is created and executed on the UI thread, so onPostExecute
                    // also runs there.
                    new AsyncTask<Void, String, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String registration_id = null;

                            try {
                                // The GCM instance is built once, on the first registration, and
                                // reused afterwards.
                                if( gcm == null ) {
                                    Application application = UnityPlayerGalvaRexActivity.getInstance().getApplication();
                                    gcm = GoogleCloudMessaging.getInstance( application.getApplicationContext() );
                                }

                                MabLog.msg("MabPushNotifications registering with sender_id: " + sender_id);

                                // register blocks on the network. An IOException leaves the id
                                // null, so onPostExecute skips OnDeviceRegistration and native
                                // code gets no callback.
                                registration_id = gcm.register( sender_id );
                            } catch ( IOException ex ) {}

                            return registration_id;
                        }

                        @Override
                        protected void onPostExecute(String registration_id) {
                            MabLog.msg("MabPushNotifications registration returned: " + registration_id);
                            if( registration_id != null ) {
                                OnDeviceRegistration(registration_id);
                            }
                        }
                    }.execute(null, null, null);
                }
            });
        }
    }

    public void OnDeviceRegistration( String registration_id ) {
        this.registration_id = registration_id;

        MabLog.msg("Push Notification Registration: " + this.registration_id);

        UnityPlayerGalvaRexActivity activity = UnityPlayerGalvaRexActivity.getInstance();
        activity.runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                // The id and thiz are read when this runs, not when it is posted. A later
                // OnDeviceRegistration delivers the newer id, and a Destroy in between sends 0.
                nativeOnDeviceRegistration( thiz, MabPushNotifications.this.registration_id );
            }
        });
    }

    private native void nativeOnDeviceRegistration( long thiz, String registration_id);
}
