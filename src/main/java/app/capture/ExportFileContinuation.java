/*
 * Finds, by id, one inbox session in the view model's current UI state and writes that session's
 * feedback to the given file. create and invoke only rebind the captured owner, file and key to a
 * new continuation, and the work happens in invokeSuspend. invokeSuspend holds owner.lock for both
 * the search and the write, so other code synchronized on that lock cannot run in between. When no
 * id matches, nothing is written and the body still returns Unit.
 */
package app.capture;

import java.io.File;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import highlight.HighlightInboxSession;
import highlight.SessionStore;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ExportFileContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InboxViewModel owner;
    public final File file;
    public final String key;

    public ExportFileContinuation(InboxViewModel inboxViewModel, File file, String str, Continuation continuation) {
        super(2, continuation);
        this.owner = inboxViewModel;
        this.file = file;
        this.key = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExportFileContinuation(this.owner, this.file, this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ExportFileContinuation) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when obj is a failed Result; a call through invoke passes Unit, which goes
        // through.
        ResultKt.throwOnFailure(obj);
        InboxViewModel inboxViewModel = this.owner;
        Object lock = inboxViewModel.lock;
        File file = this.file;
        String str = this.key;
        synchronized (lock) {
            // The first session whose id equals key is taken, so a later session with the same id
            // is never reached; a null key matches nothing.
            Iterator it = ((StudioUiState) inboxViewModel.uiState.getValue()).sessions.iterator();
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it.next();
                if (((HighlightInboxSession) obj).id.equals(str)) {
                    break;
                }
            }
            HighlightInboxSession highlightInboxSession = (HighlightInboxSession) obj;
            if (highlightInboxSession != null) {
                b7.e_2 pattern = SessionStore.pattern;
                // Only the matched session's feedback is written, and the file is passed on
                // exactly as captured.
                SessionStore.writeFeedback(file, highlightInboxSession.feedback);
            }
        }
        return Unit.INSTANCE;
    }
}
