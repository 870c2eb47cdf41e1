package app.capture;

import java.io.File;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import highlight.HighlightInboxSession;
import highlight.SessionStore;

public final class ExportFileContinuation extends L6.i_2 implements T6.e_2 {
    public final InboxViewModel owner;
    public final File file;
    public final String key;

    /**
     * Writes the feedback of the session whose id equals key to file.
     */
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
    public final Object e(Object obj, Object obj2) {
        return ((ExportFileContinuation) create((d7.x_2) obj, (Continuation) obj2)).invokeSuspend(E6.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        K6.i_2.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        InboxViewModel inboxViewModel = this.owner;
        Object lock = inboxViewModel.lock;
        File file = this.file;
        String str = this.key;
        // The search and the write both happen while holding the view model's lock.
        synchronized (lock) {
            Iterator it = ((StudioUiState) inboxViewModel.uiState.getValue()).sessions.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // If no session has this key, obj ends up null and nothing is written.
                    obj = null;
                    break;
                }
                obj = it.next();
                // When ids repeat, the first match wins. A null key never matches, and a session
                // with a null id throws.
                if (((HighlightInboxSession) obj).id.equals(str)) {
                    break;
                }
            }
            HighlightInboxSession highlightInboxSession = (HighlightInboxSession) obj;
            if (highlightInboxSession != null) {
                b7.e_2 pattern = SessionStore.pattern;
                SessionStore.writeFeedback(file, highlightInboxSession.feedback);
            }
        }
        return E6.s_2.a;
    }
}
