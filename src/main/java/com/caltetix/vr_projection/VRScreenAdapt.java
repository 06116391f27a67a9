package com.caltetix.vr_projection;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.caltetix.vrscreen.ITaskBinder;
import com.caltetix.vrscreen.ITaskCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class VRScreenAdapt {

    private static String TAG = "ucvr VRScreenAdapt";

    private Activity _activity;

    private  String messageCenter ="com.com.caltetix.vr_projection.MessageCenterService";
    private  ITaskBinder messageCenterBinder;

    // code 0 is success 1 unkonow 2 service disconnect
    // code 0 是成功 1 未知错误 2 小魔方服务断开连接
    private int unkonowCode = 1;
    private int servicediconnect = 2;

    /**
     * Every connect and disconnect is reported to Unity through serviceConnect, so the game sees
     * state 0 or 2.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected (ComponentName name, IBinder service){
            messageCenterBinder = ITaskBinder.Stub.asInterface(service);

            try {
                // The receiver is registered before state 0 is reported, so Unity is told the
                // service is connected only once replies can reach it. If registration throws, no
                // connected state is sent.
                messageCenterBinder.registerCallback(new Message());
                serviceConnect(0);
            } catch (RemoteException e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onServiceDisconnected (ComponentName name){

            // With the binder cleared, sendMessage returns 2 until a new connection arrives.
            messageCenterBinder = null;
            serviceConnect(servicediconnect);
            Log.e(TAG,"onServiceDisconnected try agin");
        }

    };

    //packageName 游戏包名 messageCenterName 小魔方服务名 返回0成功 -1失败
    // packageName Game package name
    // messageCenterName XiaoMoFang Service Name
    // Return 0 for success, -1 for failure
    public int init(Activity activity,String packageName,String messageCenterName){
        Log.i(TAG,"init packageName:" + packageName + ";messageCenterName:" + messageCenterName);

        int retval = 0;
        _activity= activity;
        messageCenter = messageCenterName;

        // A binder from an earlier init is reused and the connected state is reported again
        // instead of binding a second time.
        if(messageCenterBinder!=null){
            Log.i(TAG,"onService hadconnected noneedtryconnect");
            serviceConnect(0);
        }else{
            Intent intent = new Intent();
            intent.setClassName(packageName,messageCenter);
            // BIND_AUTO_CREATE starts the service if it is not running. False means no binding was
            // made, so no connection callback will follow, and the connection is released.
            boolean ret = _activity.bindService(intent,mServiceConnection,_activity.BIND_AUTO_CREATE);
            if(!ret) {
                Log.e(TAG,messageCenter + " start failed"+" check it is exit????");
                _activity.unbindService(mServiceConnection);
                retval = -1;
            }
        }
        return retval;
    }

    //key 发送的消息关键字  body 发送的消息体 发送成功0 发送错误 1 小魔方服务异常 2 小魔方服务异常
    // key: message key, body: message body; returns 0 on success, 1 on send error, 2 if the Mini Cube service is disconnected
    public int sendMessage(String key,String body,int type)
    {
        try {
            // 0 means the binder call returned without a RemoteException. It is not a reply from
            // the service.
            if(messageCenterBinder!=null){
                messageCenterBinder.sendMessage(key,body,type);
                return 0;
            }else{
                return servicediconnect;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
            Log.e(TAG,"sendMessage: ", e);
            return unkonowCode;
        }
    }

    //接收小魔方消息处理
    //Receiving Miniature Message Handling
    class Message extends ITaskCallback.Stub {

        @Override
        public void message(String eventName, String eventBody, int type) throws RemoteException {

            // Each callback becomes {"eventName","eventBody","type"} and goes to Unity object
            // cvrMsgNotify, method messageCenterMessage, the same shape serviceConnect sends.
            JSONObject param=new JSONObject();
            try {
                param.put("eventName",eventName);
                param.put("eventBody",eventBody);
                param.put("type",type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UnityPlayer.UnitySendMessage("cvrMsgNotify", "messageCenterMessage", param.toString());
        }
    }

    //小魔方服务连接通知
    //Mini Cube Service Connection Notification
    private void serviceConnect(int connectState) {

        JSONObject param=new JSONObject();
        try {
            param.put("eventName","serviceConnectState");
            // The body here is the number 0 or 2, whereas forwarded messages carry a string body.
            param.put("eventBody",connectState);
            param.put("type",0);
        } catch (JSONException e) {

            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("cvrMsgNotify", "messageCenterMessage", param.toString());
    }
}
