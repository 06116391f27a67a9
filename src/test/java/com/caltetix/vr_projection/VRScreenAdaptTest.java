/*
 * Checks VRScreenAdapt against the real MessageCenterService under Robolectric by reading back
 * what reaches the game: the UnityPlayer stub logs each forwarded message, and game() collects
 * those log lines in order. connect() must idle the main looper after init, because the bind
 * result is delivered there. The tests cover connection-state reports, a refused bind, the reply
 * to each key, a lost service, and how separate binders of one service share the registered
 * callback.
 */
package com.caltetix.vr_projection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.caltetix.vrscreen.ITaskBinder;
import com.caltetix.vrscreen.ITaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VRScreenAdaptTest {

    /**
     * Every logged line starts with the game object, a dot, the method name and a space, followed
     * by the JSON event.
     */
    private static final String GAME = "cvrMsgNotify.messageCenterMessage ";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final VRScreenAdapt adapt = new VRScreenAdapt();

    /**
     * Returns the code from init only after pending main-looper work has run, so any connection
     * callback has already reached the game.
     */
    private int connect() {
        int ret = adapt.init(activity, activity.getPackageName(), MessageCenterService.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    /**
     * Oldest first, since it reads the log lines the UnityPlayer stub wrote under its tag.
     */
    private List<String> game() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void initBindsTheServiceAndReportsConnected() {
        assertEquals(0, connect());
        assertEquals(List.of(GAME + "{\"eventName\":\"serviceConnectState\",\"eventBody\":0,\"type\":0}"), game());

        // A repeated init still returns 0 and logs the same connected state again, yet the
        // application keeps only one bound connection.
        assertEquals(0, connect());
        assertEquals(2, game().size());
        assertEquals(game().get(0), game().get(1));
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void refusedBindReturnsMinusOneAndSendsNoState() {
        shadowOf(activity.getApplication()).declareComponentUnbindable(
                new ComponentName(activity.getPackageName(), MessageCenterService.class.getName()));
        // Stops the unbind that follows the refused bind from also firing a disconnect, which
        // would otherwise put a state message in the game log.
        shadowOf(activity.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        assertEquals(-1, connect());
        assertTrue(game().isEmpty());
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void messagesGetTheServiceRepliesOnceConnected() {
        // Without a connected service, sendMessage returns 2.
        assertEquals(2, adapt.sendMessage("VRStartSTB", "", 0));
        connect();

        assertEquals(0, adapt.sendMessage("VRStartSTB", "", 0));
        assertEquals(0, adapt.sendMessage("gameRuning", "", 0));
        assertEquals(0, adapt.sendMessage("VRStopSTB", "", 0));
        List<String> game = game();
        // The first entry is the connected state, so it is skipped; gameRuning gets no reply,
        // VRStartSTB gets VRFirstFrame and VRStopSTB gets VRCloseReady.
        assertEquals(List.of(
                GAME + "{\"eventName\":\"VRFirstFrame\",\"eventBody\":\"\",\"type\":0}",
                GAME + "{\"eventName\":\"VRCloseReady\",\"eventBody\":\"\",\"type\":0}"),
                game.subList(1, game.size()));
    }

    @Test
    public void lostServiceReportsStateTwoAndStopsMessages() {
        connect();
        ServiceConnection connection = shadowOf(activity.getApplication()).getBoundServiceConnections().get(0);
        // Calling the callback directly imitates the service going away without unbinding it.
        connection.onServiceDisconnected(new ComponentName(activity, MessageCenterService.class));

        assertEquals(GAME + "{\"eventName\":\"serviceConnectState\",\"eventBody\":2,\"type\":0}", game().get(1));
        assertEquals(2, adapt.sendMessage("VRStartSTB", "", 0));
    }

    @Test
    public void serviceBindersShareTheLastRegisteredCallback() throws Exception {
        // The service is built directly, not through the adapter, and each onBind result is
        // wrapped as its own ITaskBinder.
        ServiceController<MessageCenterService> controller =
                Robolectric.buildService(MessageCenterService.class).create().startCommand(0, 1);
        ITaskBinder first = ITaskBinder.Stub.asInterface(controller.get().onBind(new Intent()));
        ITaskBinder second = ITaskBinder.Stub.asInterface(controller.get().onBind(new Intent()));
        List<String> early = new ArrayList<>();
        List<String> late = new ArrayList<>();
        first.registerCallback(recorder(early));
        second.registerCallback(recorder(late));

        // The reply goes to the callback registered through the second binder, even though the
        // message was sent through the first.
        first.sendMessage("VRStartSTB", "", 0);
        assertEquals(List.of(), early);
        assertEquals(List.of("VRFirstFrame"), late);

        // After unregisterCallback(null), the VRStopSTB reply never reaches the late recorder.
        first.unregisterCallback(null);
        second.sendMessage("VRStopSTB", "", 0);
        assertEquals(List.of("VRFirstFrame"), late);
        controller.destroy();
    }

    /**
     * Records only event names, in arrival order, and drops the body and type.
     */
    private static ITaskCallback recorder(List<String> names) {
        return new ITaskCallback.Stub() {
            @Override
            public void message(String eventName, String eventBody, int type) {
                names.add(eventName);
            }
        };
    }
}
