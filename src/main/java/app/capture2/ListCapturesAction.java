/*
 * Builds the list of saved captures. It scans three folders under the app's external files area:
 * MOV under movies, and PNG and GIF under pictures. It keeps the non-empty regular files and
 * merges them into one list. It then runs that list through T5.n_2.D with a J0.e_2(3) argument and
 * passes the result to capturesState through h. The body never suspends.
 */
package app.capture2;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ListCapturesAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CaptureViewModel viewModel;

    public ListCapturesAction(CaptureViewModel captureViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = captureViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ListCapturesAction(this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListCapturesAction listCapturesAction = (ListCapturesAction) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        listCapturesAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        CaptureViewModel captureViewModel = this.viewModel;
        // getExternalFilesDir can return null when external storage is unavailable. A File built
        // with a null parent then resolves the child path on its own.
        File[] fileArr = {new File(captureViewModel.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "SampleCapture/MOV"), new File(captureViewModel.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SampleCapture/PNG"), new File(captureViewModel.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "SampleCapture/GIF")};
        ArrayList arrayList = new ArrayList();
        for (File file : (Iterable<File>) T5.o_2.c(fileArr)) {
            // listFiles returns null when the folder is missing or unreadable, and that folder
            // then contributes T5.w_2.w instead.
            File[] files = file.listFiles();
            List fileList = null;
            if (files != null) {
                ArrayList arrayList2 = new ArrayList();
                // Only direct entries are checked, and subfolders are not descended into.
                for (File file2 : files) {
                    // only non-empty regular files
                    if (file2.isFile() && file2.length() > 0) {
                        arrayList2.add(file2);
                    }
                }
                fileList = T5.n_2.I(arrayList2);
            }
            if (fileList == null) {
                fileList = T5.w_2.w;
            }
            T5.t.k(arrayList, (Iterable) fileList);
        }
        List sorted = T5.n_2.D(arrayList, new J0.e_2(3));
        t6.L_2 stateFlow = captureViewModel.capturesState;
        // getClass here only throws NullPointerException if the field is null.
        stateFlow.getClass();
        stateFlow.h(null, sorted);
        return Unit.INSTANCE;
    }
}
