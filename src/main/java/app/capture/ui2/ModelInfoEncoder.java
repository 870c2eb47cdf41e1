/*
 * Writes a ModelState into a p5.e_2 context as three named fields in a fixed order: model type,
 * download flag, model name. Each key is built once in the static block from its name and a map
 * holding a TypeCodeFactory numbered 1, 2 or 3, following field order.
 */
package app.capture.ui2;

import app.holder.ErrorLog;

import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

import java.io.IOException;
import java.util.HashMap;

public final class ModelInfoEncoder implements p5.d_2 {

    public static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();

    public static final p5.c_2 modelTypeKey;
    public static final p5.c_2 isDownloadedKey;
    public static final p5.c_2 modelNameKey;

    static {
        // Keys are final and built before any encode call, so every call reuses the same three
        // objects.
        HashMap map = a_2.l(ModelRecord.class, new TypeCodeFactory(1));
        modelTypeKey = new p5.c_2("modelType", ErrorLog.n(map));
        HashMap map1 = a_2.l(ModelRecord.class, new TypeCodeFactory(2));
        isDownloadedKey = new p5.c_2("isDownloaded", ErrorLog.n(map1));
        HashMap map2 = a_2.l(ModelRecord.class, new TypeCodeFactory(3));
        modelNameKey = new p5.c_2("modelName", ErrorLog.n(map2));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ModelState model = (ModelState) obj;
        p5.e_2 context = (p5.e_2) obj2;
        ModelType modelEnum = model.model;
        context.add(modelTypeKey, modelEnum);
        // downloaded is a Boolean and is passed through unchanged, including when it is null.
        context.add(isDownloadedKey, model.downloaded);
        // ModelState carries no name, so this field is written as null on every call.
        context.add(modelNameKey, null);
    }
}
