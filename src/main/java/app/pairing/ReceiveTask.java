/*
 * Runnable that makes one receive attempt on the owning receiver and, if it fails, tears the
 * session down and reports why. It trims the payload text into a host, passes it to receive, and
 * wipes the invitation's pairing secret afterwards. Any throwable is captured, not propagated.
 * Failures are handled only while the session still matches the receiver's current generation. In
 * that case recovery tracking, logging, ingress reset, decoder release, the phase update and a
 * failed session event follow in that order.
 */
package app.pairing;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import app.capture.FileLogger;
import app.collections.ByteArrays;
import app.result.ResultUtils;
import kotlin.text.StringsKt;

import com.brariria.capturestudio.screenshare.BraririaLinkIngressLimitException;
import com.brariria.capturestudio.screenshare.BraririaLinkNetworkRouteException;
import com.brariria.capturestudio.screenshare.ProtocolException;
import com.brariria.capturestudio.screenshare.BraririaLinkSecurityV2TransportException;
import com.brariria.capturestudio.screenshare.BraririaLinkSenderStoppedBeforeVideoException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLException;

import kotlin.ResultKt;

import org.json.JSONException;

public final class ReceiveTask implements Runnable {
    public final int attempt;
    public final Invitation listener;
    public final String name;
    public final String payloadText;
    public final ReceiveSession session;
    public final Surface surface;
    public final ScreenShareReceiver owner;

    public ReceiveTask(ScreenShareReceiver screenShareReceiver, String payloadText, int attempt, String name, Surface surface, ReceiveSession receiveSession, Invitation invitation) {
        this.owner = screenShareReceiver;
        this.payloadText = payloadText;
        this.attempt = attempt;
        this.name = name;
        this.surface = surface;
        this.session = receiveSession;
        this.listener = invitation;
    }

    @Override
    public final void run() {
        ScreenShareReceiver screenShareReceiver = this.owner;
        String payloadText = this.payloadText;
        int attempt = this.attempt;
        String name = this.name;
        Surface surface = this.surface;
        ReceiveSession receiveSession = this.session;
        Invitation invitation = this.listener;
        Object result;
        try {
            // Surrounding whitespace in the payload is dropped before the payload is used as the
            // host.
            String host = StringsKt.trim(payloadText).toString();
            try {
                screenShareReceiver.receive(host, attempt, name, surface, receiveSession, invitation);
            } finally {
                // The pairing secret is wiped whether or not receiving succeeded.
                if (invitation != null) {
                    ByteArrays.wipe(invitation.pairingSecret);
                }
            }
            result = kotlin.Unit.INSTANCE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        Throwable failure = ResultUtils.exceptionOrNull(result);
        // A failure from a superseded session, whose start time no longer matches the current
        // generation, is dropped after the secret wipe, with no logging and no state change.
        if (failure != null && receiveSession.startTime == screenShareReceiver.generation.get()) {
            RecoveryTracker recoveryTracker = screenShareReceiver.recoveryTracker;
            boolean recoveryPending;
            synchronized (recoveryTracker) {
                recoveryPending = recoveryTracker.pending;
            }
            // A pending recovery is marked failed, and recoveryPending is also passed to the error
            // mapper below.
            if (recoveryPending) {
                RecoveryTracker tracker = screenShareReceiver.recoveryTracker;
                synchronized (tracker) {
                    tracker.pending = false;
                    tracker.failed = true;
                }
            }
            // When black frames were detected, the failure is reported as an ingress-limit error
            // in place of the original throwable.
            Throwable error = receiveSession.blackFrameDetected ? new BraririaLinkIngressLimitException() : failure;
            Log.e("BraririaLinkReceiver", "Corvo Link receive failed", error);
            FileLogger.INSTANCE.error("BraririaLinkReceiver", "session=" + receiveSession.host + " failed stage=" + receiveSession.state.name() + " type=" + error.getClass().getSimpleName() + " code=" + Handshake.errorCode(error, receiveSession.state));
            // Teardown order is: stop receiving, reset ingress, release decoder and audio, then
            // update the phase.
            receiveSession.receiving = false;
            Object rtpServer = RTPServer.INSTANCE;
            RTPServer.resetIngress(screenShareReceiver.ingressOwner);
            screenShareReceiver.releaseDecoderAndAudio();
            screenShareReceiver.updateSessionPhase(receiveSession, new ReceiveErrorMapper(invitation, recoveryPending, screenShareReceiver, error, receiveSession, payloadText));
            synchronized (screenShareReceiver.sessionLock) {
                // The owner's session is cleared only if it is still this one, so a newer session
                // set in the meantime is kept.
                if (screenShareReceiver.session == receiveSession) {
                    screenShareReceiver.session = null;
                }
            }
            // Elapsed milliseconds since receiveSession.port, floored at 1; equal timestamps give
            // 1, not 0.
            long elapsed = Math.max(1L, SystemClock.elapsedRealtime() - receiveSession.port);
            String reason;
            // Reasons are checked in this order: ingress limit, receiver limit, sender stopped,
            // network, protocol, security, then unknown; the first match wins.
            if (error instanceof BraririaLinkIngressLimitException) {
                reason = "ingress_limit_reached";
            } else {
                String message = error.getMessage();
                // A null message is treated as empty, so it matches no text rule and the reason
                // comes from the exception type.
                String code = StringsKt.trim(message == null ? "" : message).toString();
                if (StringsKt.contains(code, "Invalid pairing code", true)) {
                    code = "pairing_code_mismatch";
                } else if (StringsKt.contains(code, "Too many pairing attempts", true)) {
                    code = "pairing_rate_limited";
                } else if (code.equals("receiver_limit_reached") || StringsKt.contains(code, "Receiver limit reached", true)) {
                    code = "receiver_limit_reached";
                }
                // For example, "Invalid pairing code" becomes pairing_code_mismatch, which is not
                // receiver_limit_reached, so a SocketException carrying that message still gives
                // the reason network.
                if (code.equals("receiver_limit_reached")) {
                    reason = "receiver_limit_reached";
                } else if (error instanceof BraririaLinkSenderStoppedBeforeVideoException) {
                    reason = "sender_stopped";
                } else if (error instanceof SocketException || error instanceof SocketTimeoutException
                        || error instanceof BraririaLinkNetworkRouteException) {
                    reason = "network";
                } else if (error instanceof ProtocolException
                        || error instanceof IllegalArgumentException || error instanceof JSONException) {
                    reason = "protocol";
                } else if (error instanceof BraririaLinkSecurityV2TransportException || error instanceof SSLException
                        || error instanceof GeneralSecurityException) {
                    reason = "security";
                } else {
                    reason = "unknown";
                }
            }
            // Emits a failed session event with the elapsed time and the classified reason.
            ScreenShareReceiver.emitSessionEvent$default(screenShareReceiver, receiveSession, "failed", elapsed, "error", null, null, null, reason, 112);
        }
    }
}
