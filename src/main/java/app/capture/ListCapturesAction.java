/*
 * Coroutine body that gathers the saved captures from three app-specific folders (movies, PNG
 * pictures, GIF pictures), drops empty files, sorts the rest newest first and publishes the list
 * to the view model's currentScreenFlow. Nothing in it suspends, so invoke runs the whole scan
 * synchronously on the calling thread and returns Unit.
 */
package app.capture;


import app.capture2.CaptureViewModel;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.capture3.CaptureUtils2;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ListCapturesAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CaptureViewModel controller;

    public ListCapturesAction(CaptureViewModel controller, Continuation continuation) {
        super(2, continuation);
        this.controller = controller;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListCapturesAction(this.controller, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListCapturesAction listCapturesAction = (ListCapturesAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        listCapturesAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object coroutineScope) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(coroutineScope);
        CaptureViewModel captureViewModel = this.controller;
        // Folders are listed in MOV, PNG, GIF order; because the later sort is stable, files with
        // equal timestamps keep that order.
        Iterable files = CollectionsKt.listOf(new File[]{new File(captureViewModel.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "ExampleCapture/MOV"), new File(captureViewModel.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ExampleCapture/PNG"), new File(captureViewModel.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ExampleCapture/GIF")});
        ArrayList arrayList = new ArrayList();
        Iterator it = files.iterator();
        while (it.hasNext()) {
            // Each folder's files come from CaptureUtils2.listReplayFiles and are filtered into a
            // per-folder list before being appended.
            ArrayList listReplayFiles = CaptureUtils2.listReplayFiles((File) it.next());
            ArrayList arrayList2 = new ArrayList();
            Iterator it2 = listReplayFiles.iterator();
            while (it2.hasNext()) {
                // length() is also 0 for a file that does not exist, so such entries drop out in
                // the check below as well.
                Object next = it2.next();
                // Skip empty files
                if (((File) next).length() > 0) {
                    arrayList2.add(next);
                }
            }
            CollectionsKt.addAll(arrayList, arrayList2);
        }
        // Example: files modified at 100, 300 and 200 ms end up in the order 300, 200, 100.
        List sortedWith = CollectionsKt.sortedWith(arrayList, new LastModifiedComparator());
        MutableStateFlow stateFlow = captureViewModel.currentScreenFlow;
        // The whole list replaces the previous value; a MutableStateFlow skips emitting when the
        // new list equals the old one element for element.
        stateFlow.setValue(sortedWith);
        return Unit.INSTANCE;
    }
}
