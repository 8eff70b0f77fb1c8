/*
 * Tests that drive VoipHelper end to end against an in-process Backend. One test places a single
 * SIP call through PjManager and VoiceCallActivity; the other places a double call through the
 * backend and then queries it. Results are observed on EventBus's default bus: this test instance
 * subscribes and collects every MessageEvent in arrival order, and the call record arrives as JSON
 * content of the last event. Parts of the flow run on real threads and a real java.util.Timer
 * while the main looper is paused, so the helpers alternate idling the looper, which advances the
 * fake clock, with short real sleeps. tearDown logs out and removes the floating view so the next
 * test starts unregistered and without an overlay.
 */
package com.mivaro.mobile.yunxin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvivia.backend.Backend;
import com.lanvivia.backend.VoipApi;
import com.mivaro.mobile.yunxin.voip.event.MessageEvent;
import com.mivaro.mobile.yunxin.voip.pj.PjManager;
import com.mivaro.mobile.yunxin.voip.ui.VoiceCallActivity;
import com.mivaro.mobile.yunxin.voip.ui.floating.FloatingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A single call placed through VoipHelper: login auth against the call cloud stand-in, SIP
 * registration, then the call screen rings, connects, counts, shrinks to the floating view and ends.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

    /**
     * Static and started on the first setUp only, then reused by later tests; port 0 lets it pick
     * a free port.
     */
    private static Backend backend;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MessageEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (backend == null) {
            backend = new Backend().start(0);
        }
        // Points the app's VoIP API at this backend before any call is placed.
        VoipApi.pointAppAt(backend.baseUrl());
        // Granted up front for the app under test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // This is null when no VoipHelper was built, so the logout is skipped.
        if (VoipHelper.getInstance() != null) {
            VoipHelper.getInstance().logout();
        }
        FloatingView.get().remove();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    /** Runs the main looper and the fake clock until start() names an activity, or fails after 10 s. */
    static Intent awaitStarted(Activity from) throws InterruptedException {
        // 200 rounds of 100 ms fake time plus a 50 ms real sleep: the looper clock moves 20 s
        // while the wall clock waits about 10 s.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen once.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Advances the paused main looper's clock by millis and runs everything that falls due within
     * that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void callRingsConnectsCountsFloatsAndEnds() throws Exception {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        new VoipHelper.Builder()
                .setSingleCall(true)
                .setCanReturn(true)
                .setContext(host.get())
                .setUserName("merchant01")
                .setCalledNumber("13800001111")
                .setDisplayName("王教练")
                .build()
                .call();

        // The call screen is started asynchronously, after login and SIP registration.
        Intent intent = awaitStarted(host.get());
        assertEquals(VoiceCallActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(PjManager.getInstance().isRegistered());

        // Built from the started intent, so the screen gets the call's extras, such as the display
        // name checked below.
        ActivityController<VoiceCallActivity> screen = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup();
        VoiceCallActivity call = screen.get();
        TextView state = call.findViewById(R.id.av_call_state);
        assertEquals("王教练", ((TextView) call.findViewById(R.id.av_call_name)).getText().toString());
        assertEquals("正在呼叫…", state.getText().toString());

        // 400 ms in, the call's state is EARLY, which means it is ringing.
        idle(400);
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_EARLY, PjManager.getInstance().getCurrentCall().getInfo().getState());

        // After about 3.4 s of fake time the call is answered, and the latest event is
        // single_call_connected.
        idle(3000);
        assertEquals("single_call_connected", events.get(events.size() - 1).getType());

        // 65 s into the call; the screen's timer (a real java.util.Timer) shows it on its next tick
        idle(65_000);
        // The display timer is a real Timer, so a real 1.2 s sleep lets it tick, and idle(0) then
        // runs what it posted. 65 s shows as 01:05, hence the match on :05.
        Thread.sleep(1200);
        idle(0);
        assertTrue(state.getText().toString(), state.getText().toString().matches("\\d\\d:05"));

        // back: the call goes on in the floating view, shown over the app's screen
        call.findViewById(R.id.av_call_back).performClick();
        // The screen goes to the background and the host comes back, which attaches the floating
        // view over the host.
        screen.pause().stop();
        host.pause().resume();
        TextView floatTime = host.get().findViewById(R.id.voip_float_time);
        assertNotNull("floating view over the app", floatTime);
        // The floating view counts on the same call time, so it also shows :05 after the next
        // tick.
        Thread.sleep(1200);
        idle(0);
        assertTrue(floatTime.getText().toString(), floatTime.getText().toString().matches("\\d\\d:05"));

        // tapping it reopens the call screen and takes it away
        ((android.view.View) floatTime.getParent().getParent()).performClick();
        // The tap clicks the time text's grandparent. The restart is read from the application's
        // shadow, not the host's, and the floating view is gone afterwards.
        assertEquals(VoiceCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(host.get().findViewById(R.id.voip_float_time));
        host.pause();
        // Brings the existing screen back to the front instead of building a new one, so its views
        // are the ones under test.
        screen.start().resume();

        call.findViewById(R.id.av_call_actions_audio_handup).performClick();
        idle(200);
        assertTrue(call.isFinishing());
        MessageEvent ended = events.get(events.size() - 1);
        assertEquals("single_call_disconnected", ended.getType());
        // The record reports that the call connected and lasted 65 (the fake clock's seconds), and
        // it names the called number.
        JSONObject record = new JSONObject(ended.getContent());
        assertTrue(record.getBoolean("isConnected"));
        assertEquals("65", record.getString("callTimeLong"));
        assertEquals("13800001111", record.getString("callNumber"));
        // Hanging up also clears the current call and ends the SIP registration.
        assertNull(PjManager.getInstance().getCurrentCall());
        assertTrue(!PjManager.getInstance().isRegistered());
    }

    /** Runs the main looper until an event of type arrives, or fails after 10 s. */
    private MessageEvent awaitEvent(String type) throws InterruptedException {
        // Scans the whole list every round, so an event that arrived before the wait began also
        // counts.
        for (int i = 0; i < 200; i++) {
            idle(0);
            for (MessageEvent event : events) {
                if (type.equals(event.getType())) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void doubleCallIsPlacedByTheCloudAndQueried() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoipHelper.Builder builder = new VoipHelper.Builder()
                .setSingleCall(false)
                .setContext(host)
                .setUserName("merchant01")
                .setCallerNumber("13900001111")
                .setCalleeNumber("13800001111");
        builder.build().call();
        // The backend answers the placed double call with a uuid, which is used to query its
        // result.
        String uuid = new JSONObject(awaitEvent("double_call_initiate_success").getContent()).getString("uuid");

        // The same builder is reused, so the query carries the same numbers plus the uuid.
        builder.setDoubleUuid(uuid).build().getDoubleCallResult();
        JSONObject result = new JSONObject(awaitEvent("double_call_result").getContent());
        assertEquals(200, result.getInt("status"));
        assertEquals("13800001111", result.getString("calleeNumber"));

        // An empty callee number fails without a wait: the failure is already the latest event
        // when call() returns.
        builder.setCalleeNumber("").build().call();
        assertEquals("double_call_initiate_fail ", events.get(events.size() - 1).getType());
    }
}
