/*
 * Runs as a bound service that hands clients a binder, keeps the one callback last registered
 * through it, and answers start and stop messages through that callback. The lifecycle methods
 * only log and defer to the base Service.
 */
package com.caltetix.vr_projection;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.caltetix.vrscreen.ITaskBinder;
import com.caltetix.vrscreen.ITaskCallback;

public class MessageCenterService extends Service {

    /**
     * Shared by every MyBinder this service returns, so a registration through any bind replaces
     * the earlier callback.
     */
    private ITaskCallback _cb;

    @Override
    public void onCreate() {
        System.out.println("onCreate invoke");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("onStartCommand invoke");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object, but all of them read and write the same callback
        // field.
        return new MyBinder();
    }

    class MyBinder extends ITaskBinder.Stub {
        @Override
        public void registerCallback(ITaskCallback cb) throws RemoteException {
            _cb = cb;
        }

        @Override
        public void unregisterCallback(ITaskCallback cb) throws RemoteException {
            // Clears the slot whatever callback is passed, even one that was never registered.
            _cb = null;
        }

        @Override
        public void sendMessage(String eventName, String eventBody, int type) throws RemoteException {
            // Replies go back through the registered callback with an empty body and type 0.
            // "gameRuning" gets no reply, and any other name is ignored, as is every message while
            // no callback is registered.
            if(_cb == null){
                return;
            }
            if(eventName.equals("VRStartSTB")){
                _cb.message("VRFirstFrame", "", 0);
            }else if(eventName.equals("VRStopSTB")){
                _cb.message("VRCloseReady", "", 0);
            }else if(eventName.equals("gameRuning")){
            }

        }
    }

    @Override
    public void onDestroy() {
        System.out.println("onDestroy invoke");
        super.onDestroy();
    }
}
