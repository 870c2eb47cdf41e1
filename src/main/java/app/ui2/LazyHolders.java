/*
 * Two Lazy values; each is built by its DefaultProvider on the first getValue and then kept.
 */
package app.ui2;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 遅延初期化される値の保持クラス。
 */
public abstract class LazyHolders {
    public static final Lazy primaryLazy = LazyKt.lazy(new DefaultProvider(15));
    public static final Lazy secondaryLazy = LazyKt.lazy(new DefaultProvider(16));
}
